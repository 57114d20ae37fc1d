/*
 * Supplies spinner rows that show the motor name of each status entry. It reuses a row the spinner
 * passes back instead of inflating a new one, and it uses the item_demand_overview_spinner layout.
 */
package com.selrorex.ems.adapter.overview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrorex.ems.BaseSpinnerAdapter;
import com.selrorex.ems.R;
import com.selrorex.ems.http.dto.motor.MotorStatusVo;

public class MotorOverviewSpinnerAdapter extends BaseSpinnerAdapter<MotorStatusVo> {


    public MotorOverviewSpinnerAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final MotorStatusVo vo = mDataList.get(i);
        ViewHolder holder;
        // A row is inflated only when none is offered for reuse. Its holder is stored in the
        // view's tag, so later calls skip findViewById. Inflating with a null parent means layout
        // parameters from the layout's root are not applied.
        if (view == null) {
            view = LayoutInflater.from(mActivity).inflate(R.layout.item_demand_overview_spinner, null, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        holder.title.setText(vo.getMotor().getName());
        return view;
    }


    /**
     * Keeps the row view and its title view for reuse through the tag.
     */
    class ViewHolder {
        View root;
        TextView title;


        public ViewHolder(View itemView) {
            this.root = itemView;
            title = (TextView) itemView.findViewById(R.id.item_title);
        }

    }
}
