// Stand-in for the linj camera library's file helper; not the real library.
package com.linj;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import android.content.Context;

/**
 * The camera's folders under the app's files directory: &lt;root&gt;/images (type 1, photos),
 * &lt;root&gt;/thumbnail (type 2, thumbnails; a recording's thumbnail is named video_*.jpg) and
 * &lt;root&gt;/video (type 3, recordings).
 */
public class CameraFileUtils {

	public static final int TYPE_IMAGE = 1;
	public static final int TYPE_THUMBNAIL = 2;
	public static final int TYPE_VIDEO = 3;

	public static String getFolderPath(Context context, int type, String rootPath) {
		File base = context.getExternalFilesDir(null);
		if (base == null) {
			base = context.getFilesDir();
		}
		String sub = type == TYPE_IMAGE ? "images" : type == TYPE_THUMBNAIL ? "thumbnail" : "video";
		File folder = new File(new File(base, rootPath), sub);
		folder.mkdirs();
		return folder.getAbsolutePath();
	}

	/** The files in the folder whose names end with the extension, newest first. */
	public static List<File> listFiles(String folderPath, String extension) {
		List<File> list = new ArrayList<File>();
		File[] files = new File(folderPath).listFiles();
		if (files == null) {
			return list;
		}
		for (File f : files) {
			if (f.isFile() && f.getName().endsWith(extension)) {
				list.add(f);
			}
		}
		Collections.sort(list, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				if (a.lastModified() != b.lastModified()) {
					return a.lastModified() > b.lastModified() ? -1 : 1;
				}
				return stamp(b).compareTo(stamp(a));
			}
		});
		return list;
	}

	private static String stamp(File f) {
		return f.getName().replaceAll("\\D", "");
	}
}
