/*
 * Shows an air-conditioner control panel as an overlay on an existing activity, built by
 * constructing this object rather than by launching a screen. The constructor takes the device id
 * from the passed DeviceInfoResponse, inflates the panel, adds it to the host's root view, wires
 * the close button and starts DeviceInfoRunnable. That thread fetches the device with the five
 * attribute codes in AIR_CONDITION_ATTRIBUTES. On the UI thread it then passes the parsed result
 * to IRTransceiverContent, whose view is inserted at the top of the panel. show and hide only
 * toggle the panel's visibility.
 */
package com.selrorex.ems.activity.device.ircontrol;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selrorex.ems.R;
import com.selrorex.ems.http.response.DeviceInfoResponse;
import com.selrorex.ems.service.ApiManager;
import com.selrorex.ems.util.API_URL;
import com.selrorex.ems.util.Preference;
import com.selrorex.ems.util.Util;
import com.selrorex.ems.vo.device.DeviceInformationResponse;

import okhttp3.Response;

public class IRTransceiverR extends AppCompatActivity {
    private Context context;
    private Display display;
    private Object object;
    private DeviceInformationResponse deviceInformationResponse, deviceInformationResponseWithAttr;

    /**
     * Attribute codes requested in one query; their order sets the order of the repeated
     * parameters.
     */
    private String AIR_CONDITION_ATTRIBUTES[] = {
            "100700", "700900", "701400", "701500", "702200"
    };

    private Toolbar toolbar;
    private Button airConditionCloseBtn;
    private ImageView iv_toolbar_air_transceiver_r_menu;
    //空調物件
    private LinearLayout airConditionLinerLayout;
    private LinearLayout ll_wind_level;
    private ImageView iv_cool_icon, iv_dry_icon, iv_auto_icon, iv_heat_icon, iv_fan_icon, iv_ir_bk_switch;
    private TextView tv_air_transceiver_r_dev_name;
    private ImageView iv_content_minus, iv_content_mode, iv_content_power, iv_content_plus, iv_content_fan;

    private ViewGroup layout;
    private View view;
    private LayoutInflater inflater;

    /**
     * The passed object is the list row's DeviceInfoResponse; only its device id is used. Building
     * the panel adds it straight to the host activity's root view and starts the attribute fetch.
     */
    public IRTransceiverR(Context context, Object object, Display display) {
        this.context = context; // 傳過來的context
        this.object = object;
        this.display = display;
        this.deviceInformationResponse = new DeviceInformationResponse();
        // Only the device id is copied into a fresh response object; the attributes arrive with
        // the later fetch.
        this.deviceInformationResponse.getDevice_info().setDev_id(((DeviceInfoResponse) object).getDeviceInfo().getDeviceId());

        // Order matters: the inflater must exist before findViews inflates, and the close button
        // must be found before initObjcect wires it.
        getService();
        findViews();
        initObjcect();
    }

    private void initObjcect() {
        this.airConditionCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        DeviceInfoRunnable deviceInfoRunnable = new DeviceInfoRunnable();
        deviceInfoRunnable.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_irtransceiver_r);
    }

    public void getService() {
        ((Activity) context).getLayoutInflater();
        inflater = LayoutInflater.from(context);
    }

    public void findViews() {
        // The root view of the host window, so the panel is drawn over the host's content.
        layout = (ViewGroup) ((Activity) context).findViewById(android.R.id.content).getRootView();
        view = inflater.inflate(R.layout.activity_irtransceiver_r, null);
        airConditionCloseBtn = (Button) view.findViewById(R.id.airConditionClosBtn);
        airConditionLinerLayout = (LinearLayout) view.findViewById(R.id.airCondtionPanelLayout);
        this.toolbar = view.findViewById(R.id.toolbar);

        // The panel is attached and visible from construction; hide sets it to GONE but leaves it
        // attached.
        layout.addView(view);
    }

    public void show() {
        view.setVisibility(View.VISIBLE);
        layout.setClickable(false);
    }

    public void hide() {
        view.setVisibility(View.GONE);
        layout.setClickable(false);
    }

    /**
     * 取得紅外線設備個別屬性
     */
    public class DeviceInfoRunnable extends Thread {
        @Override
        public void run() {
            // Joins the codes into repeated query parameters, e.g.
            // attributes=100700&attributes=700900&attributes=701400&attributes=701500&attributes=702200.
            String attributes = "attributes=" + TextUtils.join("&attributes=", AIR_CONDITION_ATTRIBUTES);
            // Fills in the device id, the attribute query and the account saved in preferences, in
            // that order.
            String http_device_info_attributes_url =
                    String.format(
                            API_URL.device_info_attributes,
                            deviceInformationResponse.getDevice_info().getDev_id(),
                            attributes,
                            Preference.preferences.getString("account", "")
                    );
            try {
                //取得設備屬性(含Value)
                String response = "";
                Response res = ApiManager.getInstance().get(http_device_info_attributes_url);
                // The body is read only on success; otherwise the response is closed and response
                // keeps its initial value.
                if (res.isSuccessful()) {
                    response = res.body().string();
                } else {
                    res.close();
                }
                deviceInformationResponseWithAttr = Util.fromJson(response, DeviceInformationResponse.class);
                runOnUiThread(updateUI);
            } catch (Exception e) {
                // A failure in the request or in parsing is only logged; updateUI is then not
                // posted, so the panel gets no content.
                Log.e("IRTransceiverR", "Failed to fetch device attributes", e);
            }
        }
    }

    Runnable updateUI = new Runnable() {
        @Override
        public void run() {
            IRTransceiverContent irTransceiverContent = new IRTransceiverContent(context, display, deviceInformationResponseWithAttr);
            View airconditionView = irTransceiverContent.getAirConditionView();
            // Index 0 places the content above any views already in the panel layout.
            airConditionLinerLayout.addView(airconditionView, 0);
        }
    };
}
