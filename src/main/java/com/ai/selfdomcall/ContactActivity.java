/*
 * Shows the phone contacts in a grid, with a letter sidebar for jumping between first-letter
 * groups. onCreate wires the views, adds a letter overlay window, decodes a small default
 * thumbnail, sizes the grid cells and starts an asynchronous query of phone rows sorted by
 * sort_key. When the query completes, onQueryComplete fills contacts, setContactRecord attaches
 * saved image filenames by name, and a new ListAdapter builds the letter index used by the sidebar
 * listener. Tapping a cell opens PreviewActivity with the contact name; onResume re-matches
 * images, and onDestroy removes the overlay window.
 */
package com.ai.selfdomcall;

import android.app.Activity;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Pattern;

public class ContactActivity extends Activity {
    private Handler handler;
    private OverlayThread overlayThread;
    private ContactLetterView letterListView;
    private GridView personList;
	List<RecordItem> records=new LinkedList<RecordItem>();
	/**
	 * Grid rows in cursor order; adapter positions, alphaIndexer values and sections indices all
	 * refer to this list.
	 */
	List<ContactItem> contacts=new LinkedList<ContactItem>();
	LinearLayout.LayoutParams itemLps;
	/**
	 * Subsampled copy of bg1.jpg, shown for contacts without a usable saved image.
	 */
	Bitmap bgSmall;
	
	

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contact);
        ImageView backBtn=(ImageView)findViewById(R.id.btn_back);
        backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
        personList = (GridView) findViewById(R.id.list_view);
        personList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// arg2 is the clicked position, which indexes contacts directly.
				ContactItem contactItem=contacts.get(arg2);
				Intent it=new Intent(getApplicationContext(),PreviewActivity.class);
				it.putExtra("name", contactItem.name);
				startActivity(it);
			}
		});
        letterListView = (ContactLetterView) findViewById(R.id.MyLetterListView01);
        letterListView
                .setOnTouchingLetterChangedListener(
						new LetterListViewListener());
        asyncQuery = new MyAsyncQueryHandler(getContentResolver());
        
        alphaIndexer = new HashMap<String, Integer>();
        handler = new Handler();
        overlayThread = new OverlayThread();
        initOverlay();
        
        BitmapFactory.Options opts=new BitmapFactory.Options(); 
	    opts.inTargetDensity = (new TypedValue()).density; 
	    // Subsampling keeps the single shared thumbnail far smaller than the full background
	    // image.
	    opts.inSampleSize=5;
	    bgSmall = AppUtils.decodeResource(this.getClass(), "/res/drawable/bg1.jpg", opts); 
	    
	    DisplayMetrics dm = this.getResources().getDisplayMetrics();
	    final float scale = dm.density;
	    int w=dm.widthPixels;
	    // Each cell is a fifth of the screen width, and its height keeps the screen's proportion
	    // after 25 dp is removed; e.g. 480x800 at density 1.5 gives h=763, iw=96, factor=0.2,
	    // ih=152.
	    int h=dm.heightPixels - (int)((float)25*scale);
	    int iw=(int)((float)w/5);
	    float factor=(float)iw*1.0f/w;
	    int ih=(int)((float)h*factor);
	    itemLps = new LinearLayout.LayoutParams(iw,ih);
        // 获取通讯录数据
        Uri uri = Uri.parse("content://com.android.contacts/data/phones");
		String[] projection = new String[] { 
				"display_name", 
				"sort_key",  
		};
        // Sorting by sort_key keeps names with the same first letter next to each other, which the
        // letter index and the duplicate check rely on.
        asyncQuery.startQuery(0, null, uri, projection, null, null,
                "sort_key COLLATE LOCALIZED asc");
    }

    @Override
    protected void onDestroy() {
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        // The overlay was added to the window manager directly in initOverlay, so it must be
        // removed here or the window outlives the activity.
        wm.removeView(overlay);
        super.onDestroy();
    }

    private void setAdapter() {
        // A new adapter is built after each completed query so the letter index matches the new
        // list.
        adapter = new ListAdapter(this);
        personList.setAdapter(adapter);
    }

    private class ListAdapter extends BaseAdapter {
        private LayoutInflater inflater;

        public ListAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
            // alphaIndexer maps each first letter to the first position of its group, and sections
            // holds the letter only at those positions; e.g. sort keys Alice, Amy, Bob give A to 0
            // and B to 2, with sections[1] left null.
            alphaIndexer = new HashMap<String, Integer>();
            sections = new String[ contacts.size()];

            for (int i = 0; i < contacts.size(); i++) {
                // 当前汉语拼音首字母
                String currentStr = getAlpha(contacts.get(i).sortKey);
                // 上一个汉语拼音首字母，如果不存在为" "
                String previewStr = (i - 1) >= 0 ? getAlpha(contacts.get(i-1).sortKey) : " ";
                if (!previewStr.equals(currentStr)) {
                    String name = getAlpha(contacts.get(i).sortKey);
                    alphaIndexer.put(name, i);
                    sections[i] = name;
                }
            }

        }

        public int getCount() {
            return contacts.size();
        }

        public Object getItem(int position) {
            return contacts.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.contact_item, null);
                holder = new ViewHolder();
                holder.headView=(ImageView)convertView.findViewById(R.id.image_view);
                
                holder.name = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            ContactItem item=contacts.get(position);
            // Names longer than six characters show only their first six.
            if(item.name.length()>6)
            	holder.name.setText(item.name.substring(0, 6));
            else
            	holder.name.setText(item.name);
            
            holder.headView.setLayoutParams(itemLps);
            if(item.filename==null || item.filename.length()==0 || item.filename.equals("默认炫图")==true)
	    		holder.headView.setBackgroundDrawable(new BitmapDrawable(bgSmall));
            else
            {
            	// When the saved image cannot be loaded, filename is cleared so later redraws of
            	// this cell skip the decode until setContactRecord sets it again.
            	Bitmap bitmap=TuyaImageManager.getHeadImageBitmap(item.filename);
            	if(bitmap==null)
            	{
            		item.filename="";
            		holder.headView.setBackgroundDrawable(new BitmapDrawable(bgSmall));
            	}
            	else
            		holder.headView.setBackgroundDrawable(new BitmapDrawable(bitmap));
            }
            

            return convertView;
        }
        
        private class ViewHolder {
            ImageView headView;
            TextView name;
        }
        
    }

    private class LetterListViewListener implements LetterChangeListener {

		public boolean onTouchingLetterChanged(final String s) {
		    // A letter with no contacts returns false and leaves the list and the overlay
		    // untouched.
		    if (alphaIndexer.get(s) != null) {
		        int position = alphaIndexer.get(s);
		        personList.setSelection(position);
		        // position is a group start, so sections holds its letter there.
		        overlay.setText(sections[position]);
		        overlay.setVisibility(View.VISIBLE);
		        // The pending hide is cancelled first, so the overlay stays until one second after
		        // the last letter change.
		        handler.removeCallbacks(overlayThread);
		        // 延迟一秒后执行，让overlay为不可见
		        handler.postDelayed(overlayThread, 1000);
		        return true;
		    }
		    return false;
		}

    }
    // 设置overlay不可见
    private class OverlayThread implements Runnable {
        public void run() {
            overlay.setVisibility(View.GONE);
        }
    }
    // 初始化汉语拼音首字母弹出提示框
    private void initOverlay() {
        LayoutInflater inflater = LayoutInflater.from(this);
        overlay = (TextView) inflater.inflate(R.layout.overlay, null);
        overlay.setVisibility(View.INVISIBLE);
        // The overlay cannot take focus or touches, so input goes to the activity beneath it.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        wm.addView(overlay, lp);
    }
    
    private TextView overlay;
	private HashMap<String, Integer> alphaIndexer;
	private String[] sections;
	private BaseAdapter adapter;
	private AsyncQueryHandler asyncQuery;
	    
    private class MyAsyncQueryHandler extends AsyncQueryHandler {

        public MyAsyncQueryHandler(ContentResolver cr) {
            super(cr);
        }

        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {

            // A null or empty result leaves the previous contacts and adapter in place.
            if (cursor != null && cursor.getCount() > 0) {
            	
				contacts.clear();
				cursor.moveToFirst();
				String preName="";
				for(int m = 0; m < cursor.getCount(); m++){
			    	cursor.moveToPosition(m);
			    	ContactItem item = new ContactItem();
					String name = cursor.getString(0); 
					// Skips null or empty names and any name equal to the previous kept one, so
					// repeated rows for a name are dropped only when they are consecutive in the
					// sorted cursor.
					if(name!=null && name.length()>0 && preName.equals(name)==false)
					{
						String sortKey = cursor.getString(1);
						item.name=name;
						item.sortKey=sortKey;
						contacts.add(item);
						preName=name;
					}
			    }
				setContactRecord();
                setAdapter();

            }
            if (cursor != null)
                cursor.close();
        }

    }
    
    /**
     * Gives each contact the filename of the first record with the same name; a contact with no
     * matching record keeps the filename it had.
     */
    void setContactRecord()
    {
    	records.clear();
    	// The clear above empties the old list; this line replaces it with a freshly queried one.
    	records= RecordHelper.queryAllRecord(this);
    	for(int i=0;i<contacts.size();i++)
    	{
    		ContactItem item=contacts.get(i);
    		for(int j=0;j<records.size();j++)
    		{
    			RecordItem record=records.get(j);
    			if(record.name.equals(item.name)==true)
    			{
    				item.filename=record.filename;
    				break;
    			}
    		}
    	}
    }
    @Override
    protected void onResume() {
    	super.onResume();
    	// Picks up records that changed while another activity was in front; on the first resume,
    	// before the query completes, contacts is empty and nothing is matched.
    	setContactRecord();
    	if(adapter!=null)
    		adapter.notifyDataSetChanged();
    }
    /**
     * Returns the uppercased first non-space character if it is an ASCII letter, and "#"
     * otherwise; null and blank input also give "#". E.g. "zhang san" gives Z and "3com" gives #.
     */
    private String getAlpha(String str) {
    
        if (str == null) {
            return "#";
        }

        if (str.trim().length() == 0) {
            return "#";
        }

        char c = str.trim().substring(0, 1).charAt(0);
        // 正则表达式，判断首字母是否是英文字母
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(c + "").matches()) {
            return (c + "").toUpperCase();
        } else {
            return "#";
        }
    }
    /**
     * One grid entry; filename stays null until a record with the same name is matched.
     */
    class ContactItem
    {
    	String name;
    	String sortKey;
    	String filename;
    }
}
