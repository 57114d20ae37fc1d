/*
 * Shows one sensor reading as a name, value and unit, plus an alert icon. init inflates the
 * layout, finds the child views, hides the icon and fills the icon and texts from optional styled
 * attributes. setActivated switches between alert and normal display by showing or hiding the icon
 * and changing the value colour. The setters replace the texts at any time after construction.
 */
package com.selrorex.ems.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrorex.ems.R;

public class WaterOverviewSensorView extends BaseCustomView {
    private ImageView mAlertIconView = null;
    private TextView mAttrNameView = null;
    private TextView mAttrValueView = null;
    private TextView mAttrUnitView = null;

    public WaterOverviewSensorView(Context context) {
        super(context);
        init(context, null);
    }

    public WaterOverviewSensorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @Override
    public void setActivated(boolean activated) {
        super.setActivated(activated);

        // When activated, the alert icon is shown and the value text uses the alert colour;
        // otherwise the icon is hidden but keeps its space, and the value uses the normal colour.
        if (activated) {
            mAlertIconView.setVisibility(View.VISIBLE);
            mAttrValueView.setTextColor(Color.parseColor("#eb6968"));
        } else {
            mAlertIconView.setVisibility(View.INVISIBLE);
            mAttrValueView.setTextColor(Color.parseColor("#00cccc"));
        }
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);

        mRootView = LayoutInflater.from(context).inflate(R.layout.view_overview_water_sensor, this, true);
        mAlertIconView = (ImageView) mRootView.findViewById(R.id.item_alert_icon);
        mAttrNameView = (TextView) mRootView.findViewById(R.id.item_attr_name_view);
        mAttrValueView = (TextView) mRootView.findViewById(R.id.item_attr_value_view);
        mAttrUnitView = (TextView) mRootView.findViewById(R.id.item_attr_unit_view);

        // Icon starts hidden, so it appears only after setActivated(true).
        mAlertIconView.setVisibility(View.INVISIBLE);

        if (attrs != null) {
            Resources.Theme theme = context.getTheme();
            TypedArray styledAttrs = theme.obtainStyledAttributes(
                    attrs, R.styleable.WaterOverviewSensorView, 0, 0);

            try {
                // If no icon is given, it falls back to the water alarm drawable. Texts come from
                // the styleable positions, and an absent string leaves its TextView empty.
                mAlertIconView.setImageResource(styledAttrs.getResourceId(3, R.drawable.ic_overview_water_alarm));
                mAttrNameView.setText(styledAttrs.getString(0));
                mAttrValueView.setText(styledAttrs.getString(2));
                mAttrUnitView.setText(styledAttrs.getString(1));
            } finally {
                styledAttrs.recycle();
            }
        }
    }

    /**
     * Setters need init to have run, since they write to views found there.
     */
    public void setAttributeName(String name) {
        mAttrNameView.setText(name);
    }

    public void setAttributeValue(String value) {
        mAttrValueView.setText(value);
    }

    public void setAttributeUnit(String unit) {
        mAttrUnitView.setText(unit);
    }
}
