/*
 * The constructor builds the icon and the title in code, then applies any layout attributes to
 * them. Both children copy their drawable state from this layout, so one setActivated call on the
 * item updates the icon's selector and the title's colour list together.
 */
package com.selrorex.ems.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

/**
 * Bottom tab: an icon above a title. The activated state marks the selected tab; it reaches the
 * icon (state selectors) and switches the title colour. The icon and title can also be given in
 * the layout with android:src and android:text.
 */
public class BottomMenuItem extends LinearLayout {
    /**
     * Values are read back by position below: index 0 is the icon, index 1 the title.
     */
    private static final int[] ATTRS = {android.R.attr.src, android.R.attr.text};

    private final ImageView mIconView;
    private final TextView mTitleView;

    public BottomMenuItem(Context context) {
        this(context, null);
    }

    public BottomMenuItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        mIconView = new ImageView(context);
        // Without this, activating the item would not reach the icon's state-list drawable.
        mIconView.setDuplicateParentStateEnabled(true);
        // The icon is 24 dp square in pixels, e.g. 72 px at density 3.
        int iconSize = (int) (24 * getResources().getDisplayMetrics().density);
        addView(mIconView, new LayoutParams(iconSize, iconSize));

        mTitleView = new TextView(context);
        mTitleView.setDuplicateParentStateEnabled(true);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTitleView.setGravity(Gravity.CENTER);
        // The first matching state set wins: activated gives teal, and anything else falls to the
        // empty set, which matches every state and so must come last.
        mTitleView.setTextColor(new ColorStateList(
                new int[][]{{android.R.attr.state_activated}, {}},
                new int[]{Color.parseColor("#00cccc"), Color.parseColor("#888888")}));
        addView(mTitleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        if (attrs != null) {
            TypedArray styledAttrs = context.obtainStyledAttributes(attrs, ATTRS);
            try {
                int iconRes = styledAttrs.getResourceId(0, 0);
                // A resource id of 0 means no android:src was given, and the icon stays empty.
                if (iconRes != 0) {
                    mIconView.setImageResource(iconRes);
                }
                // With no android:text attribute, getText returns null and the title is left
                // empty.
                mTitleView.setText(styledAttrs.getText(1));
            } finally {
                // Recycling in finally gives the TypedArray back even when setting the icon
                // throws.
                styledAttrs.recycle();
            }
        }
    }

    public void setIcon(@DrawableRes int resId) {
        mIconView.setImageResource(resId);
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }
}
