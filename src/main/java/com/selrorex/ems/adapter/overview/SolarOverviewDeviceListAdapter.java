/*
 * Lists solar devices, optionally preceded by one header view that takes position 0 and shifts
 * every data index down by one. Each device row shows its name, or its id when the name is empty,
 * above a nested SolarOverviewAttrListAdapter. While binding, the row's attributes are filtered to
 * the six input ids plus 500900. The 500900 value is divided by the sum of the six inputs, and the
 * result is appended as attribute 999999, so the nested list shows it as a percentage after the
 * real attributes.
 */
package com.selrorex.ems.adapter.overview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selrorex.ems.BaseListAdapter;
import com.selrorex.ems.R;
import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.http.response.DeviceInfoResponse;

import io.reactivex.Observable;

public class SolarOverviewDeviceListAdapter extends BaseListAdapter<DeviceInfoResponse, SolarOverviewDeviceListAdapter.ViewHolder> {
    /**
     * The six inputs summed for efficiency; matching wraps the list and the id in commas, so only
     * whole ids match.
     */
    private static final String SUM_ATTRIBUTES = "560101,560102,560103,560104,560105,560106";
    /**
     * These are the ids shown in the nested list: the six summed inputs plus 500900.
     */
    private static final String DISPLAY_ATTRIBUTES = SUM_ATTRIBUTES + ",500900";

    /**
     * 헤더뷰
     */
    private View mHeaderView = null;

    public SolarOverviewDeviceListAdapter(Activity activity) {
        super(activity);
    }

    @Override
    public int getItemViewType(int position) {
        // mHeaderView stays null until setHeaderView is called; only after that does position 0
        // become the header row.
        if (mHeaderView != null && position == 0) {
            return ItemType.HEADER.ordinal();
        }

        return ItemType.CONTENT.ordinal();
    }

    @Override
    public int getItemCount() {
        if (mHeaderView != null) {
            return super.getItemCount() + 1;
        }

        return super.getItemCount();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == ItemType.HEADER.ordinal()) {
            // The header row reuses the single view given to setHeaderView instead of inflating a
            // layout.
            mRootView = mHeaderView;
        } else if (viewType == ItemType.CONTENT.ordinal()) {
            mRootView = mInflater.inflate(R.layout.item_overview_solar_device_list, parent, false);
        }

        return new ViewHolder(mRootView);
    }

    @SuppressLint("CheckResult")
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int i) {
        if (getItemViewType(i) != ItemType.CONTENT.ordinal()) {
            return;
        }

        // With a header present, position 1 maps to data index 0.
        DeviceInfoResponse data = mDataList.get(mHeaderView != null ? i - 1 : i);
        DeviceDTO.Info deviceInfo = data.getDeviceInfo();

        String deviceId = deviceInfo.getDeviceId();
        String deviceName = deviceInfo.getDeviceName();

        String title = !TextUtils.isEmpty(deviceName) ? deviceName : deviceId;
        holder.titleView.setText(title);

        // No scheduler is given, so the chain and its subscriber run on the binding thread before
        // this method returns.
        Observable.fromIterable(data.getAttributeList())
                .filter(item -> ("," + DISPLAY_ATTRIBUTES + ",").contains("," + item.getAttribute() + ","))
                .toList()
                .subscribe(list -> {
                    float sum = 0;

                    // A device without a 500900 attribute falls back to an empty attribute, which
                    // counts as zero power.
                    DeviceDTO.Attribute attribute = Observable.fromIterable(list)
                            .filter(item -> item.getAttribute() == 500900L)
                            .blockingFirst(new DeviceDTO.Attribute());

                    // An empty or "null" power value counts as zero.
                    float power = TextUtils.isEmpty(attribute.getValue().getValue()) || "null".equals(attribute.getValue().getValue()) ? 0 : Float.parseFloat(attribute.getValue().getValue());

                    for (DeviceDTO.Attribute item : list) {
                        long attr = item.getAttribute();
                        String value = item.getValue().getValue();

                        if (("," + SUM_ATTRIBUTES + ",").contains("," + attr + ",") && !TextUtils.isEmpty(value) && !"null".equals(value)) {
                            sum += Float.parseFloat(value);
                        }
                    }

                    // For example, power 900 with inputs summing to 1000 gives 90.0. A zero sum
                    // yields 0 instead of dividing by zero.
                    float percent = sum != 0 ? (power / sum) * 100 : 0;

                    DeviceDTO.Attribute newAttribute = new DeviceDTO.Attribute();
                    newAttribute.setAttribute(999999L);
                    newAttribute.getValue().setValue(String.valueOf(percent));

                    // The entry is appended last so the percentage row follows the real
                    // attributes. String.valueOf(90.0f) stores "90.0", which the nested adapter
                    // then shows as "90.00".
                    list.add(newAttribute);
                    holder.adapter.update(list);
                });
    }

    public void setHeaderView(View view) {
        mHeaderView = view;

        // Once the header is set, getItemCount grows by one, so the insertion at position 0 is
        // reported to the RecyclerView.
        notifyItemInserted(0);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleView = null;
        RecyclerView recyclerView = null;

        SolarOverviewAttrListAdapter adapter = null;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            // A header holder keeps null fields; onBindViewHolder returns before it touches them.
            if (itemView == mHeaderView) {
                return;
            }

            titleView = itemView.findViewById(R.id.item_title);
            recyclerView = itemView.findViewById(R.id.recycler_view);

            initRecyclerView();
        }

        private void initRecyclerView(){
            // Each content holder owns one nested adapter, created once and reused whenever the
            // holder is rebound.
            adapter = new SolarOverviewAttrListAdapter(mActivity);

            recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
            recyclerView.setAdapter(adapter);
        }
    }

}
