/*
 * Binds device entries into cards that show the device name, three axis readings as text, three
 * SpeedometerView gauges for a second set of axis values, and a colored verdict with a
 * description. All six values are read from fixed attribute keys, and a null or empty value counts
 * as 0. The verdict comes from the device's diagnostic score, using the same three bands and
 * bracket tinting as the result list. Offline devices show "-" readings and zeroed gauges. A card
 * without a diagnostic description shows default verdict and description texts. Taps go to the
 * listener set through setListener.
 */
package com.selrorex.ems.adapter.overview;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.BaseListAdapter;
import com.selrorex.ems.R;
import com.selrorex.ems.http.dto.motor.AttributeVo;
import com.selrorex.ems.http.dto.motor.CascadeDeviceVo;
import com.selrorex.ems.view.SpeedometerView;

import java.util.Locale;

public class MotorOverviewVibrationMeterAdapter extends BaseListAdapter<CascadeDeviceVo, MotorOverviewVibrationMeterAdapter.ViewHolder> {

    /**
     * Optional listener; while it is null, taps are ignored. It is read only when a card is
     * tapped.
     */
    private BaseListAdapter.Listener<CascadeDeviceVo> mListener = null;

    public MotorOverviewVibrationMeterAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates without attaching and overwrites the inherited mRootView with the newest card.
        mRootView = mInflater.inflate(R.layout.item_motor_overview_vibration_meter, viewGroup, false);
        return new ViewHolder(mRootView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int i) {
        final CascadeDeviceVo vo = mDataList.get(i);

        final String title = vo.getDeviceName();
        // Used as the title when the device name is empty or null.
        final String deviceId = vo.getDeviceId();

        // All six lookups and getValue calls run before the connection check. The six keys must
        // therefore be present even for an offline device, or binding throws.
        final AttributeVo rmsXVo = vo.getAttrbutes().get("800501");
        final AttributeVo rmsYVo = vo.getAttrbutes().get("800502");
        final AttributeVo rmsZVo = vo.getAttrbutes().get("800503");

        final AttributeVo kurtosisXVo = vo.getAttrbutes().get("800601");
        final AttributeVo kurtosisYVo = vo.getAttrbutes().get("800602");
        final AttributeVo kurtosisZVo = vo.getAttrbutes().get("800603");

        final int diagnosticScore = vo.getDiagnosticScore();
        final String diagnosticDesc = vo.getDiagnosticDescription();
        final String scoreString = mActivity.getString(R.string.label_result_text);

        // Empty or null values become "0" so Float.parseFloat gets a number. Example: an empty X
        // value displays as "X : 0.00".
        final String x = TextUtils.isEmpty(rmsXVo.getValue()) ? "0" : rmsXVo.getValue();
        final String y = TextUtils.isEmpty(rmsYVo.getValue()) ? "0" : rmsYVo.getValue();
        final String z = TextUtils.isEmpty(rmsZVo.getValue()) ? "0" : rmsZVo.getValue();

        final String kurtosisX = TextUtils.isEmpty(kurtosisXVo.getValue()) ? "0" : kurtosisXVo.getValue();
        final String kurtosisY = TextUtils.isEmpty(kurtosisYVo.getValue()) ? "0" : kurtosisYVo.getValue();
        final String kurtosisZ = TextUtils.isEmpty(kurtosisZVo.getValue()) ? "0" : kurtosisZVo.getValue();

        SpannableString scoreSS;
        String tmpScore;
        // Bands: 75 and above is green, 50 to 74 is orange (#ffa500), below 50 is red. Example: a
        // score of 49 fails both tests and gets result_3 in red.
        if(diagnosticScore >= 75){
            tmpScore = String.format(Locale.TAIWAN, scoreString, mActivity.getString(R.string.motor_diagnostic_result_1));

            scoreSS = new SpannableString(tmpScore);
            // The span runs from "[" through "]" inclusive, so the formatted text must contain
            // both, with "[" first.
            scoreSS.setSpan(new ForegroundColorSpan(Color.GREEN), tmpScore.indexOf("["), tmpScore.indexOf("]") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        else if(diagnosticScore >= 50){
            tmpScore = String.format(Locale.TAIWAN, scoreString, mActivity.getString(R.string.motor_diagnostic_result_2));

            scoreSS = new SpannableString(tmpScore);
            scoreSS.setSpan(new ForegroundColorSpan(Color.parseColor("#ffa500")), tmpScore.indexOf("["), tmpScore.indexOf("]") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        else{
            tmpScore = String.format(Locale.TAIWAN, scoreString, mActivity.getString(R.string.motor_diagnostic_result_3));

            scoreSS = new SpannableString(tmpScore);
            scoreSS.setSpan(new ForegroundColorSpan(Color.RED), tmpScore.indexOf("["), tmpScore.indexOf("]") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Falls back to the device id when the name is empty, so the card always has some title
        // text if an id exists.
        if (!TextUtils.isEmpty(title)) {
            holder.titleTextView.setText(title);
        } else {
            holder.titleTextView.setText(deviceId);
        }

        // The readings are shown only when the device is connected. When offline, the parsed x, y
        // and z strings are ignored and each axis shows "-".
        if (vo.isConnected()) {
            holder.rmsXTextView.setText(String.format(Locale.TAIWAN, "X : %.2f", Float.parseFloat(x)));
            holder.rmsYTextView.setText(String.format(Locale.TAIWAN, "Y : %.2f", Float.parseFloat(y)));
            holder.rmsZTextView.setText(String.format(Locale.TAIWAN, "Z : %.2f", Float.parseFloat(z)));
        } else {
            holder.rmsXTextView.setText("X : -");
            holder.rmsYTextView.setText("Y : -");
            holder.rmsZTextView.setText("Z : -");
        }

        // The axis labels are set on every bind from string resources.
        holder.speedometerViewX.setLabel(mActivity.getString(R.string.motor_axis_x));
        holder.speedometerViewY.setLabel(mActivity.getString(R.string.motor_axis_y));
        holder.speedometerViewZ.setLabel(mActivity.getString(R.string.motor_axis_z));

        // The gauges take the parsed values when the device is connected. Offline devices reset
        // them to 0, so a recycled card does not keep the previous device's value.
        if (vo.isConnected()) {
            holder.speedometerViewX.setValue(Float.parseFloat(kurtosisX));
            holder.speedometerViewY.setValue(Float.parseFloat(kurtosisY));
            holder.speedometerViewZ.setValue(Float.parseFloat(kurtosisZ));
        } else {
            holder.speedometerViewX.setValue(0);
            holder.speedometerViewY.setValue(0);
            holder.speedometerViewZ.setValue(0);
        }

        // The tinted verdict is shown only when a description exists. Otherwise both views get
        // default resources, and the score band is not displayed.
        if (!TextUtils.isEmpty(diagnosticDesc)) {
            holder.diagnosticScoreView.setText(scoreSS);
            holder.diagnosticDescView.setText(diagnosticDesc);
        } else {
            holder.diagnosticScoreView.setText(mActivity.getString(R.string.label_result_text_default));
            holder.diagnosticDescView.setText(mActivity.getString(R.string.motor_result_text_default));
        }

        // A new handler is set on every bind, so a recycled card reports the item it currently
        // shows, captured as vo.
        holder.itemView.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onItemClick(vo);
            }
        });
    }

    /**
     * Caches one card's text views and gauges, looked up once when the card is inflated.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView titleTextView;
        TextView rmsXTextView, rmsYTextView, rmsZTextView;
        SpeedometerView speedometerViewX, speedometerViewY, speedometerViewZ;
        TextView diagnosticScoreView, diagnosticDescView;

        public ViewHolder(View itemView) {
            super(itemView);
            titleTextView = (TextView) itemView.findViewById(R.id.item_title);
            rmsXTextView = (TextView) itemView.findViewById(R.id.item_rms_x);
            rmsYTextView = (TextView) itemView.findViewById(R.id.item_rms_y);
            rmsZTextView = (TextView) itemView.findViewById(R.id.item_rms_z);
            speedometerViewX = (SpeedometerView) itemView.findViewById(R.id.item_kurtosis_x);
            speedometerViewY = (SpeedometerView) itemView.findViewById(R.id.item_kurtosis_y);
            speedometerViewZ = (SpeedometerView) itemView.findViewById(R.id.item_kurtosis_z);
            diagnosticScoreView = (TextView) itemView.findViewById(R.id.item_motor_diagnostic_score_text);
            diagnosticDescView = (TextView) itemView.findViewById(R.id.item_motor_diagnostic_description_text);
        }
    }

    /**
     * Can be called before or after binding, because existing handlers read the field at tap time;
     * passing null turns taps off.
     */
    public void setListener(BaseListAdapter.Listener<CascadeDeviceVo> mListener) {
        this.mListener = mListener;
    }
}
