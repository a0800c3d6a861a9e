/*
 * Shows a phone-number directory split into six groups. getData reads the asset "special" once in
 * onCreate into dataList, one inner list per group, and the six tabs only change dataIndex and
 * refresh the adapter. The adapter and the row click handler both read dataList.get(dataIndex), so
 * the selected group decides what is listed and which number is used. Tapping a row opens the
 * dialer prefilled with that number.
 */
package com.ai.selfdomcall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class NumberActivity extends Activity {
	/**
	 * Maps the six tabs to dataIndex 0 to 5. An unknown id keeps the current index but still
	 * scrolls and refreshes.
	 */
	class gridViewOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.number_item1:
				dataIndex=0;
				break;
			case R.id.number_item2:
				dataIndex=1;
				break;
			case R.id.number_item3:
				dataIndex=2;
				break;
			case R.id.number_item4:
				dataIndex=3;
				break;
			case R.id.number_item5:
				dataIndex=4;
				break;
			case R.id.number_item6:
				dataIndex=5;
				break;
			default:
				break;
			}
			
			// Scrolls back to the top before the refresh, so a newly chosen group starts at its
			// first entry.
			listView.smoothScrollToPosition(0);
			adapter.notifyDataSetChanged();
		};
	}
	/**
	 * Starts at 0, so the first group is shown. It must stay below dataList.size(), which means
	 * the asset has to define six groups for every tab to work.
	 */
	int dataIndex;
	gridViewOnClickListener clickListen;
	ListView listView;
	NumberAdapter adapter;
	TextView item1,item2,item3,item4,item5,item6;
	/**
	 * Filled by getData before the adapter is attached; the adapter reads it live rather than
	 * holding a copy.
	 */
	List<List<NumberItem>> dataList=new ArrayList<List<NumberItem>>();
	public class NumberAdapter extends BaseAdapter {
		LayoutInflater inflater;

		@Override
		public int getCount() {
			return dataList.get(dataIndex).size();
		}
		@Override
		public Object getItem(int position) {
			// Returns the position rather than the NumberItem; callers look the item up in
			// dataList themselves.
			return position;
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		public NumberAdapter(Context c) {
			this.inflater = LayoutInflater.from(c);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
		    ViewHolder viewHolder;
			// New rows are inflated and their holder is stored as the tag. Recycled rows reuse
			// that holder, and both texts are reset below for the new position.
			if (convertView == null) {
				convertView = (LinearLayout) inflater.inflate(R.layout.number_list_item, null);
				viewHolder=new ViewHolder();
				viewHolder.tv1 = (TextView) convertView.findViewById(R.id.number_title);
				viewHolder.tv2 = (TextView) convertView.findViewById(R.id.number_num);
				convertView.setTag(viewHolder);
			}else{
			    viewHolder=(ViewHolder)convertView.getTag();
			}
            
			NumberItem sub=dataList.get(dataIndex).get(position);
			viewHolder.tv1.setText(sub.title);
			viewHolder.tv2.setText(sub.number);
			return convertView;
		}
		
		class ViewHolder{
			TextView tv1;
			TextView tv2;
		}
	}
	class NumberItem{
		String title;
		String number;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.number);
		
		ImageView backBtn=(ImageView) findViewById(R.id.btn_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    finish();
			}
		});

		getData();

		item1=(TextView) findViewById(R.id.number_item1);
		item2=(TextView) findViewById(R.id.number_item2);
		item3=(TextView) findViewById(R.id.number_item3);
		item4=(TextView) findViewById(R.id.number_item4);
		item5=(TextView) findViewById(R.id.number_item5);
		item6=(TextView) findViewById(R.id.number_item6);
		clickListen=new gridViewOnClickListener();
		item1.setOnClickListener(clickListen);
		item2.setOnClickListener(clickListen);
		item3.setOnClickListener(clickListen);
		item4.setOnClickListener(clickListen);
		item5.setOnClickListener(clickListen);
		item6.setOnClickListener(clickListen);
		listView=(ListView) findViewById(R.id.number_list);
		
		adapter=new NumberAdapter(NumberActivity.this);
		listView.setAdapter(adapter);
		listView.setCacheColorHint(0);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				NumberItem sub= dataList.get(dataIndex).get(position);
				// ACTION_DIAL only opens the dialer with the tel: number filled in; the user still
				// has to place the call.
				Intent it = new Intent();  
                it.setAction(Intent.ACTION_DIAL); 
                it.setData(Uri.parse("tel:"+sub.number));  
                startActivity(it); 
			}
		});
	}

	/**
	 * Reads GBK text one line at a time and splits each line on single spaces. A line whose first
	 * field is "*" starts a new group. Any other line is read as "number title" and appended to
	 * the latest group, so the lines "*", then "12345 Name", give group 0 one entry. Only the
	 * second field becomes the title.
	 */
	void getData(){
		try {
			InputStream is=getAssets().open("special");
			BufferedReader br=new BufferedReader(new InputStreamReader(is, "gbk"));
			String line;
			while ((line=br.readLine())!=null) {
		        String[] numLine = line.split(" ");
		        if(numLine[0].equals("*")){
		        	List<NumberItem> list=new ArrayList<NumberItem>();
					dataList.add(list);
		        }else{
		        	NumberItem numberItem=new NumberItem();
			        numberItem.number = numLine[0];
			        numberItem.title = numLine[1];
			        dataList.get(dataList.size()-1).add(numberItem);
		        }
			}
			br.close();
			is.close();
		} catch (IOException e) {
		}
	}
}
