/* Stand-in for the ResideMenu library's ResideMenuItem: a row with an icon and a white title. */
package com.special.ResideMenu;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ResideMenuItem extends LinearLayout {
	public ResideMenuItem(Context context, int iconResId, String title) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int pad = (int) (getResources().getDisplayMetrics().density * 16);
		setPadding(pad, pad, pad, pad);
		ImageView icon = new ImageView(context);
		icon.setImageResource(iconResId);
		addView(icon);
		TextView text = new TextView(context);
		text.setText(title);
		text.setTextColor(Color.WHITE);
		text.setPadding(pad, 0, 0, 0);
		addView(text);
	}
}
