/*
 * Binds one air-quality attribute per row: the attribute's name, value and unit symbol, an icon,
 * and, where the layout has an indicator bar, a coloured description and a bar position. Each
 * attribute ID becomes its own view type, and ID 400700 gets a separate layout. For each ID with
 * an indicator, binding loads a set of description texts, upper bounds and colours, picks the
 * first bound the value does not exceed, and colours the description to match. Rows without an
 * indicator show only an icon and a hint colour.
 */
package com.selrorex.ems.adapter.overview;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.BaseListAdapter;
import com.selrorex.ems.R;
import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.util.Constants;
import com.selrorex.ems.util.UtilText;
import com.selrorex.ems.view.AirQualityIndicatorView;

import java.util.Locale;

/**
 * Adapter - 空氣品質 - 首頁裝置屬性項目清單
 */
public class AirQualityOverviewAttrListAdapter extends BaseListAdapter<DeviceDTO.Attribute, AirQualityOverviewAttrListAdapter.ViewHolder> {
    // 說明文字 & 區間 & 顏色
    private String[] mDescTexts = null;
    private float[] mDescIntervals = null;
    private String[] mAttrColors = null;

    /**
     * Constructor
     *
     * @param activity activity
     */
    public AirQualityOverviewAttrListAdapter(Activity activity) {
        super(activity);
    }

    /**
     * 取得 Item type
     *
     * @param position position
     * @return Item type
     */
    @Override
    public int getItemViewType(int position) {
        DeviceDTO.Attribute attribute = mDataList.get(position);

        // The long ID is cast to int, so each attribute ID gets its own pool of recycled holders
        // and a holder is never rebound with a different ID.
        return (int) attribute.getAttribute();
    }

    /**
     * 取得 ViewHolder
     *
     * @param viewGroup viewGroup
     * @param viewType viewType
     * @return ViewHolder
     */
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Every ID except 400700 uses the same layout. Whether a layout contains the indicator
        // view decides which branch onBindViewHolder takes.
        if (viewType != 400700) {
            mRootView = mInflater.inflate(R.layout.item_overview_air_quality_attr_400100, viewGroup, false);
        } else {
            mRootView = mInflater.inflate(R.layout.item_overview_air_quality_attr_400700, viewGroup, false);
        }

        return new ViewHolder(mRootView);
    }

    /**
     * 繫結 ViewHolder
     *
     * @param holder ViewHolder
     * @param position 位置
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DeviceDTO.Attribute attribute = mDataList.get(position);
        long attributeId = attribute.getAttribute();

        // ---------------------------------------------------------------------------------------
        // 數值  & 單位 & 單位符號
        String valueStr = attribute.getValue().getValue();
        String unit = UtilText.getAttributeUnit(mActivity, "", attributeId);
        String unitSymbol = UtilText.getAttributeUnitSymbol(mActivity, attributeId);
        // An empty value or the literal text "null" counts as 0. Any other text that is not a
        // number makes Float.parseFloat throw a NumberFormatException.
        float value = TextUtils.isEmpty(valueStr) || valueStr.equals("null") ? 0f : Float.parseFloat(valueStr);

        // ---------------------------------------------------------------------------------------
        holder.iconView.setImageResource(R.drawable.ic_air_quality_hot);
        holder.attrNameView.setText(unit);
        // Always two decimals, e.g. 22.5 is shown as "22.50".
        holder.attrValueView.setText(String.format(Locale.TAIWAN, "%.2f", value));
        holder.attrValueView.setTextColor(Color.parseColor("#eb6968"));
        holder.attrUnitView.setText(unitSymbol);

        // ---------------------------------------------------------------------------------------
        // 指示條 & 說明文字
        if (holder.indicatorView != null) {
            // Init data
            switch (String.valueOf(attributeId)) {
                // The smiley shows only when 15 < value < 27. A value of 20 passes the bounds -5,
                // 5 and 15 and first fits under 27, so it gets index 3 and the fourth text and
                // colour.
                case "400100":
                    this.mDescTexts = new String[] {"防凍傷", "大寒", "寒冷", "舒適", "炎熱", "防暑"};
                    this.mDescIntervals = new float[] {-5f, 5f, 15f, 27f, 38f, 50f};
                    this.mAttrColors = Constants.AIR_QUALITY_COLORS_TYPE2;

                    // 顯示笑臉
                    if (value > 15 && value < 27) {
                        holder.iconView.setImageResource(R.drawable.ic_air_quality_laugh);
                        holder.attrValueView.setTextColor(Color.parseColor("#00cccc"));
                    }

                    // 指示條
                    holder.indicatorView.setIntervalValues(new float[] {25, 10, 10, 12, 11, 12});
                    holder.indicatorView.setIntervalColors(this.mAttrColors);
                    holder.indicatorView.setDiffValue(30f);
                    break;
                // For example, a value of 55 is above 40 but not above 70, so it gets index 1, its
                // text and the colour "#00cc00". The smiley needs 41 < value < 70.
                case "400200":
                    this.mDescTexts = new String[] {"乾燥", "舒適", "潮濕"};
                    this.mDescIntervals = new float[] {40, 70, 100};
                    this.mAttrColors = new String[] {"#ff0000", "#00cc00", "#018be0"};

                    // 顯示笑臉
                    if (value > 41 && value < 70) {
                        holder.iconView.setImageResource(R.drawable.ic_air_quality_laugh);
                        holder.attrValueView.setTextColor(Color.parseColor("#00cccc"));
                    }

                    // 指示條
                    holder.indicatorView.setIntervalValues(new float[] {40, 30, 30});
                    holder.indicatorView.setIntervalColors(this.mAttrColors);
                    break;
                case "400600":
                    // The six widths of 500 match the 500-step gaps between the description
                    // bounds.
                    this.mDescTexts = new String[] {"良好", "普通", "對敏感族群不健康", "對所有族群不健康", "非常不健康", "危害"};
                    this.mDescIntervals = new float[] {500, 1000, 1500, 2000, 2500, 3000};
                    this.mAttrColors = Constants.AIR_QUALITY_COLORS_TYPE1;

                    // 顯示笑臉
                    if (value < 1000) {
                        holder.iconView.setImageResource(R.drawable.ic_air_quality_laugh);
                        holder.attrValueView.setTextColor(Color.parseColor("#00cccc"));
                    }

                    // 指示條
                    holder.indicatorView.setIntervalValues(new float[] {500, 500, 500, 500, 500, 500});
                    holder.indicatorView.setIntervalColors(this.mAttrColors);
                    break;
                case "401500":
                    this.mDescTexts = new String[] {"良好", "普通", "對敏感族群不健康", "對所有族群不健康", "非常不健康", "危害"};
                    this.mDescIntervals = new float[] {15.4f, 35.4f, 54.4f, 150.4f, 250.4f, 300};
                    this.mAttrColors = Constants.AIR_QUALITY_COLORS_TYPE1;

                    // 顯示笑臉
                    if (value < 35) {
                        holder.iconView.setImageResource(R.drawable.ic_air_quality_laugh);
                        holder.attrValueView.setTextColor(Color.parseColor("#00cccc"));
                    }

                    // 指示條
                    holder.indicatorView.setIntervalValues(new float[] {15.4f, 20, 19, 96, 100, 100});
                    holder.indicatorView.setIntervalColors(this.mAttrColors);
                    break;
                // Both IDs share the same texts, bounds, colours and smiley limit.
                case "401800":
                case "403900":
                    this.mDescTexts = new String[] {"良好", "普通", "對敏感族群不健康", "對所有族群不健康", "非常不健康", "危害"};
                    this.mDescIntervals = new float[] {0.3f, 0.6f, 0.9f, 1.2f, 1.5f, 2f};
                    this.mAttrColors = Constants.AIR_QUALITY_COLORS_TYPE1;

                    // 顯示笑臉
                    if (value < 0.56) {
                        holder.iconView.setImageResource(R.drawable.ic_air_quality_laugh);
                        holder.attrValueView.setTextColor(Color.parseColor("#00cccc"));
                    }

                    // 指示條
                    holder.indicatorView.setIntervalValues(new float[] {0.3f, 0.3f, 0.3f, 0.3f, 0.3f, 0.3f});
                    holder.indicatorView.setIntervalColors(this.mAttrColors);
                    break;
                case "401900":
                    this.mDescTexts = new String[] {"良好", "普通", "對敏感族群不健康", "對所有族群不健康", "非常不健康", "危害"};
                    this.mDescIntervals = new float[] {54, 125, 254, 354, 424, 500};
                    this.mAttrColors = Constants.AIR_QUALITY_COLORS_TYPE1;

                    // 顯示笑臉
                    if (value < 125) {
                        holder.iconView.setImageResource(R.drawable.ic_air_quality_laugh);
                        holder.attrValueView.setTextColor(Color.parseColor("#00cccc"));
                    }

                    // 指示條
                    holder.indicatorView.setIntervalValues(new float[] {54, 71, 129, 100, 70, 76});
                    holder.indicatorView.setIntervalColors(this.mAttrColors);
                    break;
                case "402000":
                    // This ID has only four bands and four colours. Its widths 0.164, 0.04, 0.2
                    // and 0.096 are the gaps between successive bounds.
                    this.mDescTexts = new String[] {"對敏感族群不健康", "對所有族群不健康", "非常不健康", "危害"};
                    this.mDescIntervals = new float[] {0.164f, 0.204f, 0.404f, 0.5f};
                    this.mAttrColors = new String[] {"#ff7e00", "#ff0000", "#8f3f97", "#7e0023"};

                    // 顯示笑臉
                    if (value < 0.2) {
                        holder.iconView.setImageResource(R.drawable.ic_air_quality_laugh);
                        holder.attrValueView.setTextColor(Color.parseColor("#00cccc"));
                    }

                    // 指示條
                    holder.indicatorView.setIntervalValues(new float[] {0.164f, 0.04f, 0.2f, 0.096f});
                    holder.indicatorView.setIntervalColors(this.mAttrColors);
                    break;
                case "404100":
                    this.mDescTexts = new String[] {"良好", "普通", "對敏感族群不健康", "對所有族群不健康", "非常不健康", "危害"};
                    this.mDescIntervals = new float[] {0.04f, 0.08f, 0.12f, 0.16f, 0.2f, 0.25f};
                    this.mAttrColors = Constants.AIR_QUALITY_COLORS_TYPE1;

                    // 顯示笑臉
                    if (value < 0.08) {
                        holder.iconView.setImageResource(R.drawable.ic_air_quality_laugh);
                        holder.attrValueView.setTextColor(Color.parseColor("#00cccc"));
                    }

                    // 指示條
                    holder.indicatorView.setIntervalValues(new float[] {0.04f, 0.04f, 0.04f, 0.04f, 0.04f, 0.04f});
                    holder.indicatorView.setIntervalColors(this.mAttrColors);
                    break;
                // An unlisted ID with an indicator has no description data, so the description
                // is cleared and the lookup below is skipped.
                default:
                    holder.descriptionView.setText("");
                    return;
            }

            // ---------------------------------------------------------------------------------------
            // 比對 Intervals 取得相對應的說明文字
            int descIndex = this.mDescIntervals.length - 1;

            // The check is <=, so a value exactly on a bound belongs to the lower band; for ID
            // 400600, 1000 gives index 1.
            for (int i = 0; i < this.mDescIntervals.length; i++) {
                if (value <= this.mDescIntervals[i]) {
                    descIndex = i;
                    break;
                }
            }

            // ---------------------------------------------------------------------------------------
            // 顯示說明文字 & 指示條
            holder.descriptionView.setText(mDescTexts[descIndex]);
            holder.descriptionView.setTextColor(Color.parseColor(this.mAttrColors[descIndex]));
            // The value is set before update() so the bar draws the current value.
            holder.indicatorView.setValue(value);
            holder.indicatorView.update();
        } else {
            // These views are hidden for every row bound here. They are never made visible again
            // in this adapter, which relies on such holders only being reused by rows of the same
            // view type.
            holder.attrValueView.setVisibility(View.INVISIBLE);
            holder.attrUnitView.setVisibility(View.INVISIBLE);
            holder.iconView.setImageResource(R.drawable.ic_air_quality_danger);
            holder.hintView.setTextColor(Color.parseColor("#eb6968"));

            // Every ID gets the danger icon and red hint first; only 400700 with a value below 9
            // switches to the safe icon and cyan hint.
            switch (String.valueOf(attributeId)) {
                case "400700":
                    if (value < 9) {
                        holder.iconView.setImageResource(R.drawable.ic_air_quality_safe);
                        holder.hintView.setTextColor(Color.parseColor("#00cccc"));
                    }
                    break;
            }
        }
    }

    /**
     * ViewHolder
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        // Views
        ImageView iconView = null;
        TextView descriptionView = null;
        TextView attrNameView = null;
        TextView attrValueView = null;
        TextView attrUnitView = null;
        TextView hintView = null;
        AirQualityIndicatorView indicatorView = null;

        /**
         * Constructor
         *
         * @param view view
         */
        public ViewHolder(View view) {
            super(view);
            iconView = view.findViewById(R.id.item_icon);
            attrNameView = view.findViewById(R.id.item_attr_name_view);
            attrValueView = view.findViewById(R.id.item_attr_value_view);
            attrUnitView = view.findViewById(R.id.item_attr_unit_view);
            hintView = view.findViewById(R.id.item_hint_view);
            descriptionView = view.findViewById(R.id.item_description);
            indicatorView = view.findViewById(R.id.item_attr_indicator_view);
        }
    }
}
