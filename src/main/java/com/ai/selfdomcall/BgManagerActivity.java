/*
 * Shows the background images kept in TuyaImageManager.TUYA_PATH in a grid, led by one built-in
 * default entry, and lets the user add, delete or pick one. Each onResume runs ScanTask, which
 * clears the adapter on the UI thread and streams entries back through publishProgress. Adding
 * launches a crop picker whose output file name is stored in preferences under nextFile before the
 * picker starts, so onActivityResult can find the file. In choose mode a tap returns the file name
 * to the caller; otherwise it opens a menu whose delete skips the default entry at index 0.
 */
package com.ai.selfdomcall;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BgManagerActivity extends Activity {

	private ImageListAdapter adapter;
	private GridView listView;
	TextView topText;
	/**
	 * Set true by ScanTask.onPreExecute and false by onPostExecute.
	 */
	boolean isProgress;

	/**
	 * One params instance shared by every grid thumbnail, sized in onCreate.
	 */
	RelativeLayout.LayoutParams itemLps;
	int screenWidth;
	int screenHeight;
	Bitmap bgSmall;
	SharedPreferences prefs;

	/**
	 * Read from the chooseMode extra; when true a tap returns a name instead of opening the menu.
	 */
	boolean chooseMode;

	/**
	 * kind 1 marks the built-in default entry and other entries keep 0; for scanned files name is
	 * the file name without .jpg.
	 */
	class Image {
		int kind;
		String name;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bgmanager);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		Intent intent = getIntent();
		chooseMode = intent.getBooleanExtra("chooseMode", false);
		if (chooseMode) {
			TextView note = (TextView) findViewById(R.id.choose_note_view);
			note.setVisibility(View.VISIBLE);
		}

		ImageView backBtn = (ImageView) findViewById(R.id.btn_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		TextView addBtn = (TextView) findViewById(R.id.btn_add_bg);
		addBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startPhotoZoom();
			}
		});

		topText = (TextView) findViewById(R.id.bg_top_text);
		listView = (GridView) findViewById(R.id.file_grid);
		adapter = new ImageListAdapter(this);
		listView.setAdapter(adapter);
		listView.setCacheColorHint(0);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				if (chooseMode) {
					Intent intent = new Intent(getApplicationContext(),
							PreviewActivity.class);
					Image image = adapter.getItem(position);
					// Scanned entries pass their name without the extension; the default entry
					// passes HEAD_NAME.
					intent.putExtra("filename", image.name);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					// Kept in a field because the menu and delete dialogs read it later, after
					// this callback returns.
					chooseIndex = position;
					showMenuDialog();
				}
			}
		});

		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inTargetDensity = new TypedValue().density;
		// inSampleSize 3 decodes about one third of each dimension, enough for a thumbnail.
		opt.inSampleSize = 3;
		bgSmall = AppUtils.decodeResource(getClass(), "/res/drawable/bg1.jpg", opt);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		float density = dm.density;
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// Takes 25 dp off the height before the item aspect ratio is derived from it.
		screenHeight -= (int) (25.f * density);

		// Three columns share the width minus 50 dp and the height keeps the screen ratio. For
		// 1080 px wide, 1920 px high and density 3: height becomes 1845, minWidth (1080 - 150) / 3
		// = 310, ratio about 0.287, minHeight 529.
		int minWidth = (int) ((screenWidth - 50 * density) / 3.f);
		float ratio = minWidth * 1.f / screenWidth;
		int minHeight = (int) (screenHeight * ratio);
		itemLps = new RelativeLayout.LayoutParams(minWidth, minHeight);
	}

	/**
	 * The name is committed to preferences before startActivityForResult so onActivityResult can
	 * rebuild the output path, even if this activity was recreated meanwhile. When getNextFileName
	 * returns null nothing is launched.
	 */
	public void startPhotoZoom() {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", screenWidth);
		intent.putExtra("aspectY", screenHeight);
		intent.putExtra("outputX", screenWidth);
		intent.putExtra("outputY", screenHeight);
		intent.putExtra("outputFormat", "JPEG");
		String name = getNextFileName();
		if (name != null) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString("nextFile", name);
			editor.commit();
			name = TuyaImageManager.TUYA_PATH + name;
			intent.putExtra("output", Uri.fromFile(new File(name)));
			startActivityForResult(intent, 1);
			showToast("选择图片进行裁剪");
		} else {
			showToast("sdcard错误，无法添加");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK is handled. For request 1, a missing output file reveals the add note
		// view instead of the success toast; any other request code shows the failure toast.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				String name = prefs.getString("nextFile", "");
				if (name.length() > 0) {
					name = TuyaImageManager.TUYA_PATH + name;
					File file = new File(name);
					if (file.exists()) {
						showToast("添加成功");
					} else {
						TextView note = (TextView) findViewById(R.id.bg_add_note_view);
						note.setVisibility(View.VISIBLE);
					}
				}
			} else {
				showToast("添加失败");
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		ScanTask task = new ScanTask();
		task.execute();
	}

	final static String DEFAULT_NAME = "个性炫图";
	final static String EX = ".jpg";
	final static String HEAD_NAME = "默认炫图";

	/**
	 * Returns DEFAULT_NAME plus one past the highest number among files named DEFAULT_NAME +
	 * number + .jpg, starting at 1; files numbered 1, 2 and 5 give 6. A middle part that is not an
	 * integer is skipped by the inner catch, while a failure such as listFiles returning null
	 * lands in the outer catch and yields null.
	 */
	static String getNextFileName() {
		String name = null;
		int number = 1;

		try {
			File dir = new File(TuyaImageManager.TUYA_PATH);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			File[] files = dir.listFiles();
			for (int i = 0; i < files.length; i++) {
				File f = files[i];
				if (!f.isFile())
					continue;
				String fName = f.getName();
				if (fName.startsWith(DEFAULT_NAME) && fName.endsWith(EX)) {
					try {
						String str = fName.substring(DEFAULT_NAME.length(),
								fName.length() - EX.length());
						int newNum = Integer.parseInt(str);
						if (newNum >= number) {
							number = newNum + 1;
						}
					} catch (Exception e) {

					}
				}
			}

			name = DEFAULT_NAME + number + EX;
		} catch (Exception e) {

		}

		return name;
	}

	/**
	 * Grid position of the last tapped item, used by both dialogs.
	 */
	int chooseIndex;
	final static String[] menuArray = { "删除" };

	void showMenuDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("请选择操作：");

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				switch (item) {
				case 0:
					// Index 0 is the default entry published first by ScanTask, so it is never
					// offered for deletion.
					if (chooseIndex > 0) {
						showDeleteNoteDialog();
					}
					break;
				}
			}
		};
		builder.setNegativeButton("取消", null);
		builder.setItems(menuArray, listener);
		AlertDialog alert = builder.create();
		alert.show();
	}

	void showDeleteNoteDialog() {
		AlertDialog.Builder alerBuilder = new AlertDialog.Builder(this);
		alerBuilder.setIcon(android.R.drawable.ic_dialog_info);
		alerBuilder.setTitle("温馨提示");
		alerBuilder.setMessage("如果联系人有设置这张炫图，将使用默认炫图，确定删除这张炫图？");

		alerBuilder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Bounds are checked again because a rescan can change the list while the
						// dialog is open.
						if (chooseIndex > 0
								&& chooseIndex < adapter.getCount()) {
							Image image = adapter.getItem(chooseIndex);
							// Scanned names lack the extension, so .jpg is appended to rebuild the
							// file path.
							File file = new File(TuyaImageManager.TUYA_PATH
									+ image.name + ".jpg");
							file.delete();
							// Also drops the name from TuyaImageManager once the file is deleted.
							TuyaImageManager.removeHeadImage(image.name);

							adapter.remove(image);
							adapter.notifyDataSetChanged();
							// The count shown includes the default entry.
							topText.setText("炫图管理(" + adapter.getCount() + ")");
						}
					}
				});

		alerBuilder.setNegativeButton("取消", null);
		alerBuilder.create().show();
	}

	void showToast(String note) {
		Toast.makeText(getApplicationContext(), note, Toast.LENGTH_LONG).show();
	}

	static class ImageItemView {
		View baseView;
		ImageView imageView;
		TextView name;

		public ImageItemView() {

		}

		public void setItems(View view) {

			this.baseView = view;
			imageView = (ImageView) view.findViewById(R.id.file_item_icon);
			name = (TextView) view.findViewById(R.id.file_item_name);
		}

	}

	class ImageListAdapter extends ArrayAdapter<Image> {

		public ImageListAdapter(Context context) {
			super(context, 0);
		}

		/**
		 * A recycled row reuses the ImageItemView stored as its tag, so the child lookups run once
		 * per inflated row.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {

			final ImageItemView imageItemView;
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.file_item_layout, null, false);
				imageItemView = new ImageItemView();
				imageItemView.setItems(convertView);
				convertView.setTag(imageItemView);
			} else {
				imageItemView = (ImageItemView) convertView.getTag();
			}
			Image image = getItem(position);
			if (image != null) {
				imageItemView.baseView.setVisibility(View.VISIBLE);
				updateImageItemView(imageItemView, image, position, 0);
			} else {
				imageItemView.baseView.setVisibility(View.INVISIBLE);
			}

			return convertView;
		}

		protected void updateImageItemView(
				final ImageItemView imageItemView,
				Image image,
				int position, int scrollState) {
			// Every thumbnail gets the same itemLps instance.
			imageItemView.imageView.setLayoutParams(itemLps);

			if (image.kind == 1) {
				imageItemView.name.setText(HEAD_NAME);
				imageItemView.imageView.setBackgroundDrawable(new BitmapDrawable(
						bgSmall));
			} else {
				imageItemView.name.setText(image.name);
				// Falls back to the default thumbnail when TuyaImageManager returns no bitmap for
				// the name.
				Bitmap bitmap = TuyaImageManager.getHeadImageBitmap(image.name);
				if (bitmap == null) {
					imageItemView.imageView.setBackgroundDrawable(new BitmapDrawable(
							bgSmall));
				} else {
					imageItemView.imageView.setBackgroundDrawable(new BitmapDrawable(
							bitmap));
				}
			}

		}
	}

	class ScanTask extends AsyncTask<String, Image, String> {

		@Override
		protected String doInBackground(String... path) {
			// The default entry is published before the directory is read, so it is index 0 even
			// when the scan fails.
			Image image = new Image();
			image.name = HEAD_NAME;
			image.kind = 1;
			publishProgress(image);

			try {
				List<String> fileList = new ArrayList<String>();

				File dir = new File(TuyaImageManager.TUYA_PATH);
				dir.mkdirs();
				int exLen = EX.length();

				File[] files = dir.listFiles();
				for (int i = 0; i < files.length; i++) {
					File f = files[i];
					if (!f.isFile())
						continue;
					String fName = f.getName();
					if (fName.startsWith(DEFAULT_NAME) && fName.endsWith(EX)) {
						// Keeps the DEFAULT_NAME prefix and drops only the .jpg suffix.
						String str = fName.substring(0, fName.length() - exLen);
						fileList.add(str);
					}
				}

				// Longer names (higher numbers) first, then descending order
				Collections.sort(fileList, new Comparator<String>() {
					@Override
					public int compare(String lhs, String rhs) {
						int result = 0;
						int lhsLen = lhs.length();
						int rhsLen = rhs.length();
						if (lhsLen > rhsLen) {
							result = -1;
						} else if (lhsLen < rhsLen) {
							result = 1;
						} else {
							int r = lhs.compareTo(rhs);
							if (r > 0) {
								result = -1;
							} else if (r < 0) {
								result = 1;
							}
						}
						return result;
					}
				});

				for (String name : fileList) {
					Image item = new Image();
					item.name = name;
					publishProgress(item);
				}
			} catch (Exception e) {

			}

			// The return value is unused by onPostExecute except being passed through.
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			isProgress = false;
			topText.setText("炫图管理(" + adapter.getCount() + ")");
		}

		protected void onPreExecute() {
			super.onPreExecute();
			isProgress = true;
			adapter.clear();
			// With automatic notification off, each add in onProgressUpdate is followed by an
			// explicit notifyDataSetChanged.
			adapter.setNotifyOnChange(false);

		}

		protected void onProgressUpdate(Image... values) {
			super.onProgressUpdate(values);
			// Runs on the UI thread once per publishProgress call, each carrying a single Image.
			adapter.add(values[0]);
			adapter.notifyDataSetChanged();
		}
	}

}
