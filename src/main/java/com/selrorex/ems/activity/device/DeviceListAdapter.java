/*
 * Binds a list of device responses to rows of a ListView, reusing each row's holder and handing
 * the row to a cell object chosen by the device's category string. update() swaps in a new list,
 * filtered by the current category, and reports its size to the fragment callback.
 * setDeviceCategory() only stores the category and redraws, so the filter takes effect at the next
 * update(). getView() first resets the icon, texts and favorite star, because recycled rows keep
 * the previous row's state; then the cell and the favorite flag fill them in. Star clicks go to
 * the OnClickListener; row clicks go to the callback.
 */
package com.selrorex.ems.activity.device;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;

import com.selrorex.ems.IBaseListFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.device.cell.AIRConditionerCell;
import com.selrorex.ems.activity.device.cell.BaseCell;
import com.selrorex.ems.activity.device.cell.CameraCell;
import com.selrorex.ems.activity.device.cell.ControllerCell;
import com.selrorex.ems.activity.device.cell.DefaultCell;
import com.selrorex.ems.activity.device.cell.EnergyStorageCell;
import com.selrorex.ems.activity.device.cell.GatewayCell;
import com.selrorex.ems.activity.device.cell.IRTransceiverCell;
import com.selrorex.ems.activity.device.cell.InverterCell;
import com.selrorex.ems.activity.device.cell.LightCell;
import com.selrorex.ems.activity.device.cell.OutletCell;
import com.selrorex.ems.activity.device.cell.PVStringMeterCell;
import com.selrorex.ems.activity.device.cell.PowerMeterCell;
import com.selrorex.ems.activity.device.cell.SensorCell;
import com.selrorex.ems.activity.device.cell.StreetLightCell;
import com.selrorex.ems.activity.device.cell.TextileCell;
import com.selrorex.ems.activity.device.cell.UnknownCell;
import com.selrorex.ems.http.response.DeviceInfoResponse;
import com.selrorex.ems.util.DeviceUtils;
import com.selrorex.ems.vo.device.DeviceInfo;
import com.selrorex.ems.vo.device.DeviceInformationResponse;

import java.util.ArrayList;
import java.util.List;

public class DeviceListAdapter extends BaseAdapter{

    private final String LOG_TAG = getClass().getSimpleName();
    private Activity mActivity = null;
    /**
     * Holds the rows being shown: the constructor's list as given at first, then after each
     * update() a new list built by getDeviceInfoList().
     */
    private List<DeviceInfoResponse> mFilterDeviceList;
    private OnClickListener onClickListener;
    private IBaseListFragment<DeviceInfoResponse> mCallback = null;

    public DeviceUtils.DeviceCategory getDeviceCategory() {
        return mDeviceCategory;
    }

    /**
     * Does not re-filter the rows already held; the new category applies only when update() next
     * builds the list.
     */
    public void setDeviceCategory(DeviceUtils.DeviceCategory deviceCategory) {
        this.mDeviceCategory = deviceCategory;
        notifyDataSetChanged();
    }

    private DeviceUtils.DeviceCategory mDeviceCategory;

    /**
     * The list is stored without filtering; starting at DEFAULT matches that, because DEFAULT
     * keeps every device anyway.
     */
    public DeviceListAdapter(Activity activity, List<DeviceInfoResponse> deviceList, OnClickListener onClickListener, IBaseListFragment<DeviceInfoResponse> callback) {
        this.mActivity = activity;
        this.mFilterDeviceList = deviceList;
        this.onClickListener = onClickListener;
        this.mDeviceCategory = DeviceUtils.DeviceCategory.DEFAULT;
        this.mCallback = callback;
    }

    @Override
    public int getCount() {
        return mFilterDeviceList.size();
    }

    @Override
    public Object getItem(int position) {
        return mFilterDeviceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not stay with a device when update() changes the
        // list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Declared final so the star's click handler can capture it; it holds the item this row
        // was bound to.
        final DeviceInfoResponse selectedItem = mFilterDeviceList.get(position);

        DevicesListItemHolder holder;

        // A new row is inflated only when there is none to recycle; the holder rides in the view's
        // tag so later binds skip the view lookups.
        if (convertView == null) {

            convertView = LayoutInflater.from(mActivity).inflate(R.layout.item_device, parent, false);

            holder = new DevicesListItemHolder(convertView);

            convertView.setTag(holder);
        } else {

            holder = (DevicesListItemHolder) convertView.getTag();
        }


        //-----------------------------------------------------------
        // Handle some UI layout stuff.
        //-----------------------------------------------------------
        if (position == 0){

            // first item
            holder.getRootView().setBackgroundResource(R.drawable.shape_item_first_bg);
        } else if (position == getCount() - 1){

            // last item
            if (position % 2 == 0) {
                // Position 0 is checked first, so a one-row list gets the first-item background.
                // The last row's shape keeps the even/odd color pattern, e.g. with 5 rows position
                // 4 is even and gets the f9f9f9 variant.
                holder.getRootView().setBackgroundResource(R.drawable.shape_item_last_bg_f9f9f9);
            } else {
                holder.getRootView().setBackgroundResource(R.drawable.shape_item_last_bg_efefef);
            }
        } else if (position % 2 == 0){
            // Middle rows alternate by parity: even positions get f9f9f9, odd positions get
            // efefef.
            holder.getRootView().setBackgroundColor(Color.parseColor("#f9f9f9"));
        }
        else {
            holder.getRootView().setBackgroundColor(Color.parseColor("#efefef"));
        }

        // Clears what a recycled row may still show: a previous icon, a changed alpha, and the
        // previous cell's click listener.
        holder.getDeviceIconView().setImageResource(0);
        holder.getDeviceIconView().setAlpha(1.f);
        holder.getDeviceIconView().setOnClickListener(null);
        holder.getDeviceIconView().setClickable(false);

        holder.getBtnSetFavorite().setImageResource(R.drawable.start_normal);
        // The tag stores the star's current drawable id; the click handler reads it back to decide
        // which way to toggle.
        holder.getBtnSetFavorite().setTag(R.drawable.start_normal);

        holder.getTxtDeviceName().setText("");
        holder.getTxtDeviceInfo().setText("N/A");
        //-----------------------------------------------------------

        if (!TextUtils.isEmpty(selectedItem.getDeviceInfo().getDeviceCategory())) {

            // The isEmpty check keeps a null category out of the string switch, which would throw
            // on null.
            BaseCell cell;
            // String cases match by exact equals, so any other spelling, including lowercase,
            // falls through to DefaultCell.
            switch (selectedItem.getDeviceInfo().getDeviceCategory()) {
                case "GATEWAY":
                    cell = new GatewayCell(mActivity, selectedItem, holder);
                    break;
                case "CONTROLLER":
                    cell = new ControllerCell(mActivity, selectedItem, holder);
                    break;
                case "AIR_CONDITIONER":
                    cell = new AIRConditionerCell(mActivity, selectedItem, holder);
                    break;
                case "INVERTER":
                    cell = new InverterCell(mActivity, selectedItem, holder);
                    break;
                case "PV_STRING_METER":
                    cell = new PVStringMeterCell(mActivity, selectedItem, holder);
                    break;
                case "SENSOR":
                    cell = new SensorCell(mActivity, selectedItem, holder);
                    break;
                case "TEXTILE":
                    cell = new TextileCell(mActivity, selectedItem, holder);
                    break;
                case "CAMERA":
                    cell = new CameraCell(mActivity, selectedItem, holder);
                    break;
                case "STREET_LIGHT":
                    cell = new StreetLightCell(mActivity, selectedItem, holder);
                    break;
                case "POWER_METER":
                    cell = new PowerMeterCell(mActivity, selectedItem, holder);
                    break;
                case "OUTLET":
                    cell = new OutletCell(mActivity, selectedItem, holder);
                    break;
                case "LIGHT":
                    cell = new LightCell(mActivity, selectedItem, holder);
                    break;
                case "ENERGY_STORAGE":
                    cell = new EnergyStorageCell(mActivity, selectedItem, holder);
                    break;
                case "IR_TRANSCEIVER":
                    cell = new IRTransceiverCell(mActivity, selectedItem, holder);
                    break;
                case "UNKNOWN":
                    cell = new UnknownCell(mActivity, selectedItem, holder);
                    break;

                default:
                    cell = new DefaultCell(mActivity, selectedItem, holder);
                    break;
            }
            // the icon is the cell's own control (quick switch, remote)
            holder.getDeviceIconView().setOnClickListener(cell);
        } else {

            // A row with no category gets no cell, so its icon keeps the null listener set above
            // and the placeholder texts stay.
            holder.getDeviceIconView().setImageResource(0);
            holder.getTxtDeviceName().setText("");
            holder.getTxtDeviceInfo().setText("N/A");
        }

        // Overrides the reset star so the row shows the item's isFavorite() at bind time.
        if (selectedItem.isFavorite()) {
            holder.getBtnSetFavorite().setImageResource(R.drawable.start_active);
            holder.getBtnSetFavorite().setTag(R.drawable.start_active);
        } else {
            holder.getBtnSetFavorite().setImageResource(R.drawable.start_normal);
            holder.getBtnSetFavorite().setTag(R.drawable.start_normal);
        }

        // set on click listeners
        holder.getBtnSetFavorite().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Toggle rule: if the tag is start_active, the star becomes start_normal and
                // selected is false; otherwise it becomes start_active and selected is true. The
                // listener is told before the image changes. This handler does not set the item's
                // flag, so on a later rebind the star again follows isFavorite().
                ImageButton btnFavorite = (ImageButton) view;
                // The tag was set during binding before the listener existed, so it always holds a
                // boxed drawable id here.
                int resId = (int) btnFavorite.getTag();
                int selectedResId = R.drawable.start_active;
                boolean selected = true;
                if (selectedResId == resId) {
                    selectedResId = R.drawable.start_normal;
                    selected = false;
                }
                onClickListener.selectFavoriteDevice(selected, selectedItem);
                btnFavorite.setImageResource(selectedResId);
                btnFavorite.setTag(selectedResId);


            }
        });

        // The item is read from the current list when the click happens, not taken from the item
        // captured at bind time.
        convertView.setOnClickListener(v -> mCallback.onItemClick(position, mFilterDeviceList.get(position)));

        return convertView;
    }

    /**
     * Implemented by the adapter's owner to act on star toggles; it receives the new state and the
     * row's item.
     */
    public interface OnClickListener{

        void selectFavoriteDevice(boolean selected, DeviceInfoResponse item);

    }

    public void update(List<DeviceInfoResponse> deviceList){
        // Delegates to the two-argument form.
        update(deviceList, 0);
    }
    public void update(List<DeviceInfoResponse> deviceList, int count){

        // The caller's list is left unchanged: a filtered copy replaces the held list, and the
        // size callback fires before the redraw.
        mFilterDeviceList = getDeviceInfoList(deviceList);
        notifyDataSetChanged();
    }

    /**
     * For each name in macList, in order, adds the device info of every response whose dev_name
     * equals it. The result follows macList order and can hold repeats if several responses match
     * one name.
     */
    private List<DeviceInfo> getSubDeviceList(String[] macList, List<DeviceInformationResponse> responseList) {
        List<DeviceInfo> subTotalDeviceList = new ArrayList<>();
        for (int i = 0; i < macList.length; i++) {
            for (DeviceInformationResponse gwInfo : responseList) {
                if (gwInfo.getDevice_info().getDev_name().equals(macList[i])) {
                    subTotalDeviceList.add(gwInfo.getDevice_info());
                }
            }
        }
        return subTotalDeviceList;
    }


    /**
     * Builds a new list in input order, so the relative order of devices survives filtering.
     */
    private List<DeviceInfoResponse> getDeviceInfoList(List<DeviceInfoResponse> response) {
        List<DeviceInfoResponse> deviceInfoResponseList = new ArrayList<>();

        for (DeviceInfoResponse resp : response) {
            String category = resp.getDeviceInfo().getDeviceCategory();
            // With DEFAULT every device is kept. Any other category keeps only the devices whose
            // category string equals the enum's category string (WATER_METER and AIR_QUALITY are
            // "SENSOR"). A device with a null category never matches.
            if (mDeviceCategory == DeviceUtils.DeviceCategory.DEFAULT) {
                deviceInfoResponseList.add(resp);
            } else {
                if (mDeviceCategory.getCategory().equals(category)) {
                    deviceInfoResponseList.add(resp);
                }
            }
        }
        // Called on every update, even when nothing matches; e.g. an empty input reports 0.
        mCallback.onListSizeResponse(deviceInfoResponseList.size());
        return deviceInfoResponseList;
    }

}
