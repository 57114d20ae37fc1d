/*
 * The constructor stacks three TextViews (title, value, time) through addText and sets the title
 * from the layout once. The host supplies the value and the time later as ready-made strings.
 */
package com.selrorex.ems.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Demand overview card: a title (android:text in the layout), the value and the time it was
 * recorded.
 */
public class DemandOverviewItemView extends LinearLayout {
    /**
     * There is one attribute, so the title is read back at index 0.
     */
    private static final int[] ATTRS = {android.R.attr.text};

    private final TextView mTitleView;
    private final TextView mValueView;
    private final TextView mTimeView;

    public DemandOverviewItemView(Context context) {
        this(context, null);
    }

    public DemandOverviewItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        // Each addText call appends a child, so the order of these calls sets the order on screen.
        mTitleView = addText(context, 12, Color.parseColor("#888888"));
        mValueView = addText(context, 20, Color.parseColor("#00cccc"));
        mTimeView = addText(context, 11, Color.parseColor("#888888"));

        if (attrs != null) {
            TypedArray styledAttrs = context.obtainStyledAttributes(attrs, ATTRS);
            try {
                // With no android:text attribute, getText returns null and the title stays empty.
                mTitleView.setText(styledAttrs.getText(0));
            } finally {
                styledAttrs.recycle();
            }
        }
    }

    /**
     * Sizes are in sp so they follow the user's font scale. The view is returned so the
     * constructor can keep a reference to it.
     */
    private TextView addText(Context context, int sizeSp, int color) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setTextColor(color);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return textView;
    }

    /**
     * The string is shown exactly as given; no formatting is done here.
     */
    public void setTime(String time) {
        mTimeView.setText(time);
    }

    public void setValue(String value) {
        mValueView.setText(value);
    }
}
