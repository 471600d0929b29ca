/*
 * Photo grid. onCreate collects the .jpg files from CameraFileUtils' folder for ROOT_PATH, and the
 * inner AlbumAdapter serves them as square thumbnails. Each thumbnail is decoded from disk
 * whenever its cell is bound.
 */
package com.obdenia.ezhao.camera;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.linj.CameraFileUtils;
import com.obdenia.ezhao.activity.BaseActivity;
import com.obdenia.tongxin.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

//相册: 显示相机拍下的照片
public class AlbumAty extends BaseActivity {

	// 与 CameraFragment 的 rootPath 相同
	private static final String ROOT_PATH = "test";

	private GridView albumGrid;
	private List<File> files;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_album);
		albumGrid = (GridView) findViewById(R.id.album_grid);
		files = CameraFileUtils.listFiles(
				CameraFileUtils.getFolderPath(this, 1, ROOT_PATH), ".jpg");
		// A null listing becomes an empty list, so getCount returns 0 and the grid shows nothing
		// instead of throwing.
		if (files == null) {
			files = new ArrayList<File>();
		}
		albumGrid.setAdapter(new AlbumAdapter());
	}

	private class AlbumAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return files.size();
		}

		@Override
		public Object getItem(int position) {
			return files.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageView imageView = (ImageView) convertView;
			if (imageView == null) {
				imageView = new ImageView(AlbumAty.this);
				// Three cells per screen width, set once when the view is created; for example, a
				// 1080 px wide screen gives 360 px squares.
				int size = getResources().getDisplayMetrics().widthPixels / 3;
				imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes at a quarter of each side, a sixteenth of the pixels; a 4000 by 3000 photo
			// becomes 1000 by 750.
			options.inSampleSize = 4;
			imageView.setImageBitmap(BitmapFactory.decodeFile(files.get(position)
					.getAbsolutePath(), options));
			return imageView;
		}
	}
}
