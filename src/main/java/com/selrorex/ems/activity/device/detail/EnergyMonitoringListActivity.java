/*
 * Shows live meter readings, costs and a power switch for one device handed in through the
 * launching Intent. onCreate takes the device response from the Intent, binds the views and
 * decides whether the switch row is visible. onResume starts a DeviceInfoApi fetch and, for listed
 * meter types, a RunMeterStatistics chain. Each worker thread calls the API off the UI thread,
 * then posts either an error toast from getErrorMsg or its own updateUi Runnable through
 * runOnUiThread. DeviceInfoApi replaces the shared deviceInformationResponse and sets switchValue,
 * which the switch row's click handler reads to choose the command.
 */
package com.selrorex.ems.activity.device.detail;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.common.base.Strings;
import com.google.common.collect.Sets;
import com.google.common.primitives.Doubles;
import com.selrorex.ems.R;
import com.selrorex.ems.findviews.ProgressBarMinor;
import com.selrorex.ems.service.ApiManager;
import com.selrorex.ems.service.CrashHandler;
import com.selrorex.ems.util.DeviceManager;
import com.selrorex.ems.util.Preference;
import com.selrorex.ems.util.Util;
import com.selrorex.ems.util.UtilViews;
import com.selrorex.ems.vo.SyncSwitch;
import com.selrorex.ems.vo.device.Attribute;
import com.selrorex.ems.vo.device.DeviceInfo;
import com.selrorex.ems.vo.device.DeviceInformationResponse;
import com.selrorex.ems.vo.device.kwh.Statistic;
import com.selrorex.ems.vo.device.kwh.StatisticsMeterResponse;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Set;

public class EnergyMonitoringListActivity extends AppCompatActivity {

    /**
     * Passed to finishActivity from the toolbar return icon's click handler, just before finish().
     */
    private static final int FINISH_REQUEST_CODE = 100300;

    /**
     * Created in onCreate and owned by this instance of the activity.
     */
    private ProgressBarMinor PROGRESS_BAR_MINOR;

    /**
     * Same object as this; kept so the inner threads' Runnables, the progress bar, toasts and
     * DeviceManager lookups can use it.
     */
    private Context context;

    private Toolbar toolbar;

    private TextView tv_toolbar_title, tv_device_powers_title, tv_device_powers_msg, tv_metering_voltage, tv_metering_current, tv_metering_wattage,
            tv_metering_power_factor, tv_metering_frequency, tv_metering_total_energy_used, tv_metering_total_CO2,
            tv_pricing_current_tarif, tv_pricing_total_cost, tv_pricing_daily_cost, tv_pricing_weekly_cost, tv_pricing_monthly_cost, tv_daily_cost_title, tv_weekly_cost_title, tv_monthly_cost_title;

    private ImageView iv_toolbar_icon, iv_toolbar_menu, iv_device_powers_icon, iv_device_powers_switch;

    private ProgressBar pb_devices_powers_loading;

    /**
     * Raw value of attribute 100700 from the latest successful device fetch, stored only when it
     * parses as a number. It is null until then, so a tap before any fetch sends "1", because
     * "1".equals(null) is false.
     */
    private String switchValue;

    private RelativeLayout rl_device_powers;

    /**
     * Starts as the Intent extra and is replaced by each successful DeviceInfoApi fetch. onCreate
     * and onResume dereference it without a null check, so the extra must be present.
     */
    private DeviceInformationResponse deviceInformationResponse;

    /**
     * Error codes whose server message is shown as-is in a toast. Any other code falls through to
     * the status check, which toasts "fail" unless the status is "ok".
     */
    private Set<String> errorCodeSet = Sets.newHashSet("7000", "7100", "7301", "7302", "7303", "7304");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the CrashHandler singleton holds this activity for the
        // rest of onCreate.
        setGlobalHandler();
        setContentView(R.layout.activity_energy_monitoring);

        // Must be set before getService and initObject, which both read this.context; findViews
        // must follow setContentView.
        this.context = this;

        getService();
        initObject();
        findViews();

        iv_toolbar_icon.setImageResource(R.drawable.animation_toolbar_return_icon);
        iv_toolbar_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishActivity only affects activities this one started for result with that
                // code; finish then closes this screen itself.
                finishActivity(FINISH_REQUEST_CODE);
                finish();
            }
        });

        // The row stays hidden unless attribute 550100 in the Intent's list has value "1". An
        // absent attribute gives "" and keeps it hidden; mpSwitch can later hide it again.
        rl_device_powers.setVisibility(View.GONE);
        if ("1".equals(checkSwitch(deviceInformationResponse.getAttributes_list()))) {
            rl_device_powers.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Scans every attribute and returns the value of the last one with id 550100, or "" if none
     * matches. The list must be non-null, and a matching attribute's value may itself be null.
     */
    public String checkSwitch(List<Attribute> arrays) {
        String res = "";
        for (Attribute array : arrays) {
            if (550100 == array.getAttr_id()) {
                res = array.getAttributesValue().getValue();
            }
        }
        return res;

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Final so the click listener below can capture it. Taps keep using this resume's dev_id
        // even after a later fetch replaces the field.
        final DeviceInfo deviceInfo = deviceInformationResponse.getDevice_info();


        // Meter ext types that get daily, weekly and monthly cost figures.
        String[] meterlist = {"10", "102", "103", "104", "107", "108", "109", "1097", "11", "12", "126"};

        // Attribute list for this category and ext type, sent with the device info request.
        String attributes = DeviceManager.getInstance(context).getDetailAttributesString(deviceInfo.getDev_category(), deviceInfo.getDev_ext_type());

        // Started on every resume. A successful switch toggle starts it again on its own.
        new DeviceInfoApi(deviceInfo.getDev_id(), attributes).start();

        {
            // contains uses equals, so ext type "10" matches but "100" does not. For a listed type
            // the progress bar stays up until some updateUi or the statistics catch hides it;
            // otherwise the three cost titles and values are hidden.
            if (Arrays.asList(meterlist).contains(deviceInfo.getDev_ext_type())) {
                PROGRESS_BAR_MINOR.show();
                // End time is the current moment in milliseconds since the epoch.
                new EnergyMonitoringListActivity.RunMeterStatistics(deviceInfo.getDev_id(), new Date().getTime()).start();
            } else {
                tv_daily_cost_title.setVisibility(View.GONE);
                tv_weekly_cost_title.setVisibility(View.GONE);
                tv_monthly_cost_title.setVisibility(View.GONE);

                tv_pricing_daily_cost.setVisibility(View.GONE);
                tv_pricing_weekly_cost.setVisibility(View.GONE);
                tv_pricing_monthly_cost.setVisibility(View.GONE);
                PROGRESS_BAR_MINOR.hide();
            }
        }

        // Falls back to the device id only when the name is null; an empty name is still shown as
        // is.
        if (deviceInfo.getDev_name() != null) {
            tv_toolbar_title.setText(deviceInfo.getDev_name());
            tv_device_powers_title.setText(deviceInfo.getDev_name());

        } else {
            tv_toolbar_title.setText(deviceInfo.getDev_id());
            tv_device_powers_title.setText(deviceInfo.getDev_id());
        }


        // Every resume shows the switch icon and hides the spinner, whatever state a pending
        // toggle left them in.
        iv_device_powers_switch.setVisibility(View.VISIBLE);
        pb_devices_powers_loading.setVisibility(View.GONE);

        // Each tap swaps the icon for the spinner and sends the opposite of switchValue: "1" sends
        // "0", and anything else, including null, sends "1". A new listener replaces the old one
        // on each resume.
        rl_device_powers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_device_powers_switch.setVisibility(View.GONE);
                pb_devices_powers_loading.setVisibility(View.VISIBLE);
                new EnergyMonitoringListActivity.RunSyncSwitchControl(deviceInfo.getDev_id(),
                        "1".equals(switchValue) ? "0" : "1").start();
            }
        });

    }

    /**
     * Sends one switch command. On success it reloads the device info, which refreshes the switch
     * icon.
     */
    class RunSyncSwitchControl extends Thread {
        /**
         * Device to switch and the value to send, fixed when the tap creates the thread.
         */
        private String dev_id, value;

        RunSyncSwitchControl(String dev_id, String value) {
            this.dev_id = dev_id;
            this.value = value;
        }

        /**
         * Posted only on success. It starts its reload from the UI thread, so the new fetch runs
         * only after this thread's checks have finished.
         */
        Runnable updateUi = new Runnable() {
            @Override
            public void run() {
                // Reloads the device info, which refreshes the switch icon.
                DeviceInfo deviceInfo = deviceInformationResponse.getDevice_info();
                // Uses this thread's dev_id with the category and ext type of whatever response is
                // current when it runs.
                new DeviceInfoApi(dev_id, DeviceManager.getInstance(context).getDetailAttributesString(deviceInfo.getDev_category(), deviceInfo.getDev_ext_type())).start();
            }
        };

        /**
         * Posted after every outcome, so the spinner from the tap is always swapped back for the
         * icon. The icon's image changes only later, when the reload's updateUi calls mpSwitch.
         */
        Runnable resetUi = new Runnable() {
            @Override
            public void run() {
                iv_device_powers_switch.setVisibility(View.VISIBLE);
                pb_devices_powers_loading.setVisibility(View.GONE);
            }
        };

        @Override
        public void run() {
            // Blocking network call on this worker thread. Results are checked in order: no
            // response, a code in errorCodeSet, then a status other than "ok"; only the final
            // branch counts as success.
            SyncSwitch syncSwitch = ApiManager.getInstance().syncSwitchResponse(dev_id, value);

            if (syncSwitch == null) {
                runOnUiThread(getErrorMsg("null"));

            } else if (errorCodeSet.contains(syncSwitch.getErr().getCode())) {
                runOnUiThread(getErrorMsg(syncSwitch.getErr().getMsg()));

            } else if (!"ok".equals(syncSwitch.getStatus())) {
                runOnUiThread(getErrorMsg("fail"));

            } else {
                runOnUiThread(updateUi);
            }
            // Queued after the toast or updateUi, since Runnables posted from one thread run on
            // the UI thread in order.
            runOnUiThread(resetUi);
        }
    }


    private void setGlobalHandler() {
        CrashHandler.getInstance().switchContext(this);
    }

    public void getService() {
        // Reads the parcelable stored under key "deviceInformationResponse"; it is null if the
        // launching Intent lacks that extra.
        this.deviceInformationResponse = getIntent().getParcelableExtra("deviceInformationResponse");
        // Its return value is not kept.
        Preference.getPreference(this.context);
    }

    public void findViews() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        tv_toolbar_title = findViewById(R.id.tv_toolbar_title);
        iv_toolbar_icon = findViewById(R.id.iv_toolbar_icon);
        iv_toolbar_menu = findViewById(R.id.iv_toolbar_menu);
        iv_toolbar_menu.setVisibility(View.GONE);


        rl_device_powers = findViewById(R.id.rl_device_powers);
        iv_device_powers_icon = findViewById(R.id.iv_device_powers_icon);
        tv_device_powers_title = findViewById(R.id.tv_device_powers_title);
        tv_device_powers_msg = findViewById(R.id.tv_device_powers_msg);
        iv_device_powers_switch = findViewById(R.id.iv_device_powers_switch);
        pb_devices_powers_loading = findViewById(R.id.pb_devices_powers_loading);

        tv_metering_voltage = findViewById(R.id.tv_metering_voltage);
        tv_metering_current = findViewById(R.id.tv_metering_current);
        tv_metering_wattage = findViewById(R.id.tv_metering_wattage);
        tv_metering_power_factor = findViewById(R.id.tv_metering_power_factor);
        tv_metering_frequency = findViewById(R.id.tv_metering_frequency);
        tv_metering_total_energy_used = findViewById(R.id.tv_metering_total_energy_used);
        tv_metering_total_CO2 = findViewById(R.id.tv_metering_total_CO2);

        tv_daily_cost_title = findViewById(R.id.tv_daily_cost_title);
        tv_weekly_cost_title = findViewById(R.id.tv_weekly_cost_title);
        tv_monthly_cost_title = findViewById(R.id.tv_monthly_cost_title);

        tv_pricing_current_tarif = findViewById(R.id.tv_pricing_current_tarif);
        tv_pricing_total_cost = findViewById(R.id.tv_pricing_total_cost);
        tv_pricing_daily_cost = findViewById(R.id.tv_pricing_daily_cost);
        tv_pricing_weekly_cost = findViewById(R.id.tv_pricing_weekly_cost);
        tv_pricing_monthly_cost = findViewById(R.id.tv_pricing_monthly_cost);

    }

    public void initObject() {
        // Needs context, so it must run after context is set in onCreate.
        PROGRESS_BAR_MINOR = new ProgressBarMinor(this.context);
    }

    /**
     * Fetches device info with the given attribute list on its own thread. On success it replaces
     * deviceInformationResponse and posts updateUi; on failure it posts a toast and leaves every
     * view untouched.
     */
    class DeviceInfoApi extends Thread {

        private String dev_id, Attributes;

        DeviceInfoApi(String dev_id, String Attributes) {
            this.dev_id = dev_id;
            this.Attributes = Attributes;
        }

        /**
         * Walks the newly stored response's attributes once and writes each known id into its
         * view. It then sets the icon and switch from ids 100900 and 100700 and shows the tariff.
         */
        Runnable updateUi = new Runnable() {

            @Override
            public void run() {
                String status = null;
                String power = null;
                for (Attribute a : deviceInformationResponse.getAttributes_list()) {
                    // Every attribute value is read as a number, whatever its id; a missing or
                    // non-numeric one (e.g. the 552200 name) gives null, shown as "N/A".
                    Double number = a.getAttributesValue().getValue() == null ? null : Doubles.tryParse(a.getAttributesValue().getValue());
                    // Formatted with pattern "##,###,##0.00". It is null when the value did not
                    // parse, and the display cases below turn that into "N/A".
                    String kWh = number == null ? null : Util.formDecimal("##,###,##0.00", number);

                    // The cast to int picks the case; ids without a case are ignored.
                    switch ((int) a.getAttr_id()) {
                        case 501200:
                            // CO2 is emissions factor times kWh, from the raw value (kWh is grouped)
                            if (!Preference.settingEmissions.equals("") && kWh != null) {
                                // For example, emissions "0.5" and a value of "120" give 60 before
                                // formatting, shown with a " kg" suffix.
                                tv_metering_total_CO2.setText(Util.formDecimal("##,###,##0.00", Double.parseDouble(Preference.settingEmissions) * Double.parseDouble(a.getAttributesValue().getValue())) + " kg");

                            } else {
                                tv_metering_total_CO2.setText("N/A");
                            }
                            if (!Preference.settingTariff.equals("") && kWh != null) {
                                // For example, tariff "0.2" times a value of "120" gives 24 before
                                // formatting, shown after "$ ".
                                tv_pricing_total_cost.setText("$ " + Util.formDecimal("##,###,##0.00", Double.parseDouble(Preference.settingTariff) * Double.parseDouble(a.getAttributesValue().getValue())));

                            } else {
                                tv_pricing_total_cost.setText("N/A");
                            }
                            tv_metering_total_energy_used.setText(kWh == null ? "N/A" : kWh + " kWh");
                            break;
                        case 100700:
                            // the switch states are read raw ("1"), not as the formatted "1.00"
                            status = a.getAttributesValue().getValue();
                            // switchValue updates only when the raw value is numeric, so a
                            // non-numeric state keeps the previous switchValue while status still
                            // passes the new text to mpSwitch.
                            if (kWh != null) {
                                switchValue = status;
                            }
                            break;
                        case 100900:
                            // Raw power value, used for the icon and for mpSwitch's early return.
                            power = a.getAttributesValue().getValue();
                            break;
                        case 500500:
                            tv_metering_voltage.setText(kWh == null ? "N/A" : kWh + " V");
                            break;
                        case 500600:
                            tv_metering_current.setText(kWh == null ? "N/A" : kWh + " A");
                            break;
                        case 500800:
                            tv_metering_power_factor.setText(kWh == null ? "N/A" : kWh);
                            break;
                        case 500900:
                            // The wattage reading fills both the switch row message and the
                            // metering field.
                            tv_device_powers_msg.setText(kWh == null ? "N/A" : kWh + " W");
                            tv_metering_wattage.setText(kWh == null ? "N/A" : kWh + " W");
                            break;
                        case 500700:
                            tv_metering_frequency.setText(kWh == null ? "N/A" : kWh + " Hz");
                            break;
                        default:
                            break;
                    }
                }

                //--------------init icon----------------//
                UtilViews.setIcon(context, iv_device_powers_icon, power, deviceInformationResponse.getDevice_info().getDev_ext_type(),
                        UtilViews.getDefaultIcon(deviceInformationResponse.getDevice_info().getDev_category()));

                // Runs after the loop, so it sees the values of the last 100900 and 100700 entries
                // in the list.
                mpSwitch(power, status);

                // Shows the raw preference string, not a formatted number. With no tariff the view
                // keeps its earlier text.
                if (!Preference.settingTariff.equals("")) {
                    tv_pricing_current_tarif.setText("$ " + Preference.settingTariff + " per kWh");
                }
                // Hides the same bar onResume shows for meter types, so the bar can disappear
                // before the statistics finish.
                PROGRESS_BAR_MINOR.hide();
            }
        };

        @Override
        public void run() {
            // Overwrites the field that onCreate and onResume read only when the fetch succeeds.
            DeviceInformationResponse response = ApiManager.getInstance().devicesInfoResponse(dev_id, Attributes);

            if (response == null) {
                runOnUiThread(getErrorMsg("null"));

            } else if (errorCodeSet.contains(response.getErr().getCode())) {
                runOnUiThread(getErrorMsg(response.getErr().getMsg()));

            } else if (!"ok".equals(response.getStatus())) {
                runOnUiThread(getErrorMsg("fail"));

            } else {
                deviceInformationResponse = response;
                runOnUiThread(updateUi);
            }
        }
    }

    /**
     * Fetches three statistics in turn on one thread: "H" from Util.getTimeOfDay(), then "D" from
     * Util.getDayOfWeek(), then "D" from Util.getDayOfMonth(), each ending at end_time. It writes
     * the three sums into fields that updateUi reads on the UI thread.
     */
    class RunMeterStatistics extends Thread {
        private String dev_id;
        private long end_time;
        /**
         * Zero until assigned; updateUi is posted only after all three are set.
         */
        private double weeklysum, dailysum, monthlysum;

        RunMeterStatistics(String dev_id, long end_time) {
            this.dev_id = dev_id;
            this.end_time = end_time;
        }

        Runnable updateUi = new Runnable() {

            @Override
            public void run() {

                // An empty tariff shows "N/A", like the guards in DeviceInfoApi.
                if (!Preference.settingTariff.equals("")) {
                    // Each cost is the summed kWh times the tariff; for example, a daily sum of
                    // 3.5 with tariff 0.2 gives 0.7 before formatting.
                    tv_pricing_daily_cost.setText("$ " + Util.formDecimal("##,###,##0.00", dailysum * Double.parseDouble(Preference.settingTariff)));
                    tv_pricing_weekly_cost.setText("$ " + Util.formDecimal("##,###,##0.00", weeklysum * Double.parseDouble(Preference.settingTariff)));
                    tv_pricing_monthly_cost.setText("$ " + Util.formDecimal("##,###,##0.00", monthlysum * Double.parseDouble(Preference.settingTariff)));
                } else {
                    tv_pricing_daily_cost.setText("N/A");
                    tv_pricing_weekly_cost.setText("N/A");
                    tv_pricing_monthly_cost.setText("N/A");
                }
                PROGRESS_BAR_MINOR.hide();
            }
        };

        @Override
        public void run() {
            // An exception from any of the three fetches shows an error and hides the progress
            // bar.
            try {
                // daily, weekly and monthly sums are fetched in turn; any failure stops the chain
                StatisticsMeterResponse response = ApiManager.getInstance().statisticsMeterResponse(dev_id, "H", Util.getTimeOfDay(), end_time);

                if (response == null) {
                    runOnUiThread(getErrorMsg("null"));
                } else if (errorCodeSet.contains(response.getErr().getCode())) {
                    runOnUiThread(getErrorMsg(response.getErr().getMsg()));
                } else if (!"ok".equals(response.getStatus())) {
                    runOnUiThread(getErrorMsg("fail"));
                } else {
                    dailysum = getMaxkWhInfo(response);

                    response = ApiManager.getInstance().statisticsMeterResponse(dev_id, "D", Util.getDayOfWeek(), end_time);

                    if (response == null) {
                        runOnUiThread(getErrorMsg("null"));
                    } else if (errorCodeSet.contains(response.getErr().getCode())) {
                        runOnUiThread(getErrorMsg(response.getErr().getMsg()));
                    } else if (!"ok".equals(response.getStatus())) {
                        runOnUiThread(getErrorMsg("fail"));
                    } else {
                        weeklysum = getMaxkWhInfo(response);

                        response = ApiManager.getInstance().statisticsMeterResponse(dev_id, "D", Util.getDayOfMonth(), end_time);

                        if (response == null) {
                            runOnUiThread(getErrorMsg("null"));
                        } else if (errorCodeSet.contains(response.getErr().getCode())) {
                            runOnUiThread(getErrorMsg(response.getErr().getMsg()));
                        } else if (!"ok".equals(response.getStatus())) {
                            runOnUiThread(getErrorMsg("fail"));
                        } else {
                            monthlysum = getMaxkWhInfo(response);
                            runOnUiThread(updateUi);
                        }
                    }
                }
            } catch (Exception e) {
                // Catches failures from the API calls and from getMaxkWhInfo alike, for example a
                // response whose statistic list is null.
                runOnUiThread(getErrorMsg("fail"));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        PROGRESS_BAR_MINOR.hide();
                    }
                });
            }
        }

        /**
         * Adds getTotal_energy over the first device entry's statistic list only. Later device
         * entries are ignored, and an empty device list gives 0. For example, entries 1.2, 0.8 and
         * 2.0 give 4.0.
         */
        private double getMaxkWhInfo(StatisticsMeterResponse response) {
            int size = response.getDev_statistic_list().size();
            double maxkWh = 0;

            if (size != 0) {
                for (Statistic s : response.getDev_statistic_list().get(0).getStatistic_list()) {
                    maxkWh += s.getTotal_energy();
                }
            }
            return maxkWh;
        }
    }

    /**
     * A null or empty power leaves the switch untouched. A null or empty state hides the whole
     * switch row and icon, overriding onCreate's choice. Otherwise the icon shows on for "1" and
     * off for any other value. Power "0" also makes the icon clickable at full opacity; other
     * power values leave those as they were.
     */
    public void mpSwitch(String power, String switch_status) {

        if (power == null || power.equals("")) {
            return;

        } else if (switch_status == null || switch_status.equals("")) {
            rl_device_powers.setVisibility(View.GONE);
            iv_device_powers_switch.setVisibility(View.GONE);
            return;
        }

        if (power.equals("0")) {
            iv_device_powers_switch.setClickable(true);
            iv_device_powers_switch.setAlpha(1f);
        }

        // set switch icon
        iv_device_powers_switch.setImageResource((switch_status.equals("1") ? R.drawable.icon_power_on : R.drawable.icon_power_off));
    }

    /**
     * Builds the toast Runnable the worker threads post. The literal strings "null" and "fail" are
     * passed for missing responses and non-ok status, and a null server message shows an empty
     * toast.
     */
    private Runnable getErrorMsg(final String msg) {
        return new Runnable() {

            @Override
            public void run() {
                Toast.makeText(context, Strings.nullToEmpty(msg), Toast.LENGTH_SHORT).show();
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens a confirm dialog instead of leaving. "Yes" sends the user to the home screen
        // with an ACTION_MAIN and CATEGORY_HOME intent and leaves this activity in place; "no"
        // only dismisses the dialog. Returning true consumes the key, so the default back handling
        // never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setMessage(getString(R.string.dialog_close_app_info));
            builder.setNegativeButton(getString(R.string.dialog_close_app_button_yes), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }

            });
            builder.setPositiveButton(getString(R.string.dialog_close_app_info_button_no), null);
            builder.show();
            return true;
        }
        // Every other key gets the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
