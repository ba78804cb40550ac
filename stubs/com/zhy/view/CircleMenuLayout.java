/*
 * Stand-in for the circular menu view CircleMenuLayout: one item, icon over text, for each pair
 * of setMenuItemIconsAndTexts, placed evenly on a circle around a centre button.
 */
package com.zhy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CircleMenuLayout extends ViewGroup {
	public interface OnMenuItemClickListener {
		void itemClick(View view, int pos);

		void itemLongClick(View view, int pos);

		void itemCenterClick(View view);
	}

	private final View center;
	private OnMenuItemClickListener listener;

	public CircleMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		center = new View(context);
		center.setBackgroundColor(0xFF90A4AE);
		center.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.itemCenterClick(v);
				}
			}
		});
		addView(center);
	}

	public void setMenuItemIconsAndTexts(int[] icons, String[] texts) {
		removeViews(1, getChildCount() - 1);
		for (int i = 0; i < icons.length; i++) {
			final int pos = i;
			LinearLayout item = new LinearLayout(getContext());
			item.setOrientation(LinearLayout.VERTICAL);
			item.setGravity(Gravity.CENTER);
			ImageView icon = new ImageView(getContext());
			icon.setImageResource(icons[i]);
			item.addView(icon);
			TextView text = new TextView(getContext());
			text.setText(texts[i]);
			item.addView(text);
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.itemClick(v, pos);
					}
				}
			});
			item.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (listener != null) {
						listener.itemLongClick(v, pos);
					}
					return true;
				}
			});
			addView(item);
		}
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int side = Math.min(width, height) / 4;
		int spec = MeasureSpec.makeMeasureSpec(side, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(spec, spec);
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int cx = (r - l) / 2;
		int cy = (b - t) / 2;
		int side = center.getMeasuredWidth();
		center.layout(cx - side / 2, cy - side / 2, cx + side / 2, cy + side / 2);
		int items = getChildCount() - 1;
		double radius = Math.min(cx, cy) - side / 2.0;
		for (int i = 0; i < items; i++) {
			double angle = 2 * Math.PI * i / items - Math.PI / 2;
			int x = cx + (int) (radius * Math.cos(angle));
			int y = cy + (int) (radius * Math.sin(angle));
			getChildAt(i + 1).layout(x - side / 2, y - side / 2, x + side / 2, y + side / 2);
		}
	}
}
