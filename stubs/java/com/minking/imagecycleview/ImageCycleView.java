// Stand-in for minking's ImageCycleView in the app's own variant (drawable ids): a banner whose picture advances on a timer.
package com.minking.imagecycleview;

import java.util.ArrayList;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class ImageCycleView extends FrameLayout {
	public static interface ImageCycleViewListener {
		void onImageClick(int position, View imageView);

		void displayImage(int imageURL, ImageView imageView);
	}

	private static final long INTERVAL = 3000;
	/**
	 * One ImageView is swapped in place, so there is no swiping, whereas the library's banner
	 * pages its images in a ViewPager.
	 */
	private final ImageView image;
	private final LinearLayout dots;
	private ArrayList<Integer> images = new ArrayList<Integer>();
	private ImageCycleViewListener listener;
	private int index;
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (!images.isEmpty()) {
				show((index + 1) % images.size());
			}
			postDelayed(this, INTERVAL);
		}
	};

	public ImageCycleView(Context context) {
		this(context, null);
	}

	public ImageCycleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		image = new ImageView(context);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onImageClick(index, v);
				}
			}
		});
		addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dots = new LinearLayout(context);
		addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
	}

	public void setImageResources(ArrayList<Integer> imageIds, ImageCycleViewListener listener) {
		this.images = imageIds;
		this.listener = listener;
		dots.removeAllViews();
		for (int i = 0; i < imageIds.size(); i++) {
			View dot = new View(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(16, 16);
			lp.setMargins(6, 6, 6, 12);
			dots.addView(dot, lp);
		}
		show(0);
	}

	private void show(int i) {
		index = i;
		if (i < images.size()) {
			listener.displayImage(images.get(i), image);
		}
		for (int k = 0; k < dots.getChildCount(); k++) {
			GradientDrawable d = new GradientDrawable();
			d.setShape(GradientDrawable.OVAL);
			d.setColor(k == i ? Color.WHITE : Color.GRAY);
			dots.getChildAt(k).setBackground(d);
		}
	}

	public int getIndex() {
		return index;
	}

	public void startImageCycle() {
		removeCallbacks(next);
		postDelayed(next, INTERVAL);
	}

	public void pushImageCycle() {
		removeCallbacks(next);
	}
}
