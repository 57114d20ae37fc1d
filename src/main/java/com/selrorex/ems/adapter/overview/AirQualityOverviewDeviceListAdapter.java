/*
 * Lists devices, each showing its name, or its ID when the name is empty, above a nested list of
 * its attributes. When a row is bound, the device's attributes are filtered down to the IDs in the
 * overview constant, and the result is handed to that holder's own attribute adapter on the main
 * thread. A tap anywhere on the row, including on the nested list, reports the bound position and
 * device to the listener. Each holder builds its own nested adapter once, using the outer
 * adapter's activity.
 */
package com.selrorex.ems.adapter.overview;

import android.app.Activity;
import android.text.TextUtils;
import android.view.MotionEvent;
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
import com.selrorex.ems.util.Constants;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * Adapter - 空氣品質 - 首頁裝置項目清單
 */
public class AirQualityOverviewDeviceListAdapter extends BaseListAdapter<DeviceInfoResponse, AirQualityOverviewDeviceListAdapter.ViewHolder> {
    // Interface
    private Listener mListener = null;

    /**
     * Interface
     */
    public interface Listener {
        /**
         * The position passed is the one captured when the row was bound.
         */
        void onItemClick(int position, DeviceInfoResponse deviceInfoResponse);
    }

    /**
     * Comma-joined ID list, wrapped in commas, used for whole-ID matching.
     */
    private static final String ATTRIBUTES_STRING = "," + TextUtils.join(",", Constants.AIR_QUALITY_OVERVIEW_ATTRIBUTES) + ",";

    /**
     * Constructor
     *
     * @param activity activity
     */
    public AirQualityOverviewDeviceListAdapter(Activity activity) {
        super(activity);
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
        mRootView = mInflater.inflate(R.layout.item_overview_air_quality_list, viewGroup, false);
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
        DeviceInfoResponse deviceInfoResponse = mDataList.get(position);
        DeviceDTO.Info info = deviceInfoResponse.getDeviceInfo();
        List<DeviceDTO.Attribute> attributeList = deviceInfoResponse.getAttributeList();

        // -------------------------------------------------------------------------------------------------------------
        // 裝置 MAC & 名稱
        String mac = info.getDeviceId();
        String name = info.getDeviceName();
        String macName = TextUtils.isEmpty(name) ? mac : name;

        holder.titleView.setText(macName);

        // 屬性
        Observable.fromIterable(attributeList)
                .filter(attribute -> {
                    long attributeId = attribute.getAttribute();

                    // The commas around the ID stop partial matches; for example, 4001 would not
                    // match inside ",400100,".
                    return ATTRIBUTES_STRING.contains("," + attributeId + ",");
                })
                .toList()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lists -> holder.adapter.update(lists));

        // -------------------------------------------------------------------------------------------------------------
        // OnClick
        holder.itemView.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onItemClick(position, deviceInfoResponse);
            }
        });

        // This handler is reached through performClick from the touch listener below, so taps on
        // the nested list report the same position and device as taps on the row.
        holder.recyclerView.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onItemClick(position, deviceInfoResponse);
            }
        });

        // OnTouch
        holder.recyclerView.setOnTouchListener((view, motionEvent) -> {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                view.performClick();
            }

            return true;
        });
    }

    /**
     * 設定 Listener
     *
     * @param listener Listener
     */
    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * ViewHolder
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        // Views
        TextView titleView = null;
        RecyclerView recyclerView = null;

        // RecyclerView Adapter
        AirQualityOverviewAttrListAdapter adapter = null;

        /**
         * Constructor
         *
         * @param view view
         */
        public ViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.item_title);
            // The nested RecyclerView must be found before initRecyclerView runs, because that
            // method sets its layout manager and adapter.
            recyclerView = view.findViewById(R.id.recycler_view);

            // -----------------------------------------------------------------------------------
            initRecyclerView();
        }

        /**
         * 初始化 RecyclerView
         */
        private void initRecyclerView() {
            // Each holder builds its own attribute adapter once, so recycled holders reuse it and
            // only its data changes on each bind.
            adapter = new AirQualityOverviewAttrListAdapter(mActivity);

            // The list is laid out vertically and not reversed, so attributes appear in the order
            // the filter keeps them.
            recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
            recyclerView.setAdapter(adapter);
        }
    }
}
