// Stand-in for the linj album library's FilterImageView; not the real library. A plain ImageView.
package com.linj.album.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FilterImageView extends ImageView {

	public FilterImageView(Context context) {
		super(context);
	}

	public FilterImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
