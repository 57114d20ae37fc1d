/*
 * Builds an air-conditioner control panel view and wires its buttons, in one of two ways picked by
 * the constructor. Built from a device-information response, getAirConditionView seeds power,
 * mode, fan and temperature from the device attributes, and each button starts a thread that sends
 * a command through ApiManager. Built from a device id and IR device number, getView shows locally
 * stored AirControlDto state, asks the server which IR codes are learned, and points each button
 * either to the learning page or to an IR send that updates and saves the DTO. Every worker thread
 * checks for a null response, then a listed error code, then a non-"ok" status, and posts the next
 * step or an error toast with runOnUiThread.
 */
package com.selrorex.ems.activity.device.ircontrol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.base.Strings;
import com.google.common.collect.Sets;
import com.selrorex.ems.BaseActivity;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.ir.IRStudyAirPageActivity;
import com.selrorex.ems.data.dao.IRTransceiverDAO;
import com.selrorex.ems.data.dto.AirControlDto;
import com.selrorex.ems.findviews.ProgressBarMinor;
import com.selrorex.ems.service.ApiManager;
import com.selrorex.ems.util.Util;
import com.selrorex.ems.vo.AirConditionCommandResponse;
import com.selrorex.ems.vo.device.Attribute;
import com.selrorex.ems.vo.device.DeviceInformationResponse;
import com.selrorex.ems.vo.ir.IRControlResponse;
import com.selrorex.ems.vo.ir.IRListResponse;
import com.selrorex.ems.vo.ir.InfraredInfo;

import java.util.Set;

/**
 * 冷氣Content
 *
 */
public class IRTransceiverContent extends BaseActivity {
    /**
     * Cast to Activity in getService, so it must be an Activity; also used to build fan
     * ImageViews, toasts and the learning Intent.
     */
    private Context context;
    /**
     * Root of the inflated panel; getView and getAirConditionView replace it on each call, and
     * findViews reads every child view from it.
     */
    private View contextView;

    private LinearLayout ll_wind_level;
    private LayoutInflater inflater;
    /**
     * Filled by findViews; the five mode icons show the selected mode and the five iv_content_
     * buttons get click listeners.
     */
    private ImageView iv_auto_icon, iv_cool_icon, iv_dry_icon, iv_fan_icon, iv_heat_icon,
            iv_content_power, iv_content_mode, iv_content_fan, iv_content_plus, iv_content_minus;
    private TextView tempTextView;
    private Display display;
    /**
     * Set only by the second constructor; it is sent to the IR list and IR control calls and
     * passed to the learning page.
     */
    private String dev_id;
    /**
     * Counts from 1 and selects a block of 18 IR ids: device n owns ids from (n-1)*18+1, so device
     * 2 starts at 19.
     */
    private int ir_device_number;
    private IRTransceiverDAO airDao;
    /**
     * Read once in the constructor; IrControl changes it after each successful send and writes it
     * back through airDao.
     */
    private AirControlDto airControlDto;
    /**
     * These four fields hold the state for the attribute path: getAirConditionView seeds them, and
     * the command threads change them off the UI thread before the UI reads them.
     */
    private boolean powerOn = false;
    private int mode = 0;
    private int fanSpeed = 0;
    private int temperature = 0;
    private ProgressBarMinor PROGRESS_BAR_MINOR;
    /**
     * Responses carrying one of these codes show the server's own message; any other code falls
     * through to the status check.
     */
    private Set<String> errorCodeSet = Sets.newHashSet("7000", "7100", "7301", "7302", "7303",
            "7304");
    /**
     * Set only by the first constructor; the command threads read the device id from it.
     */
    private DeviceInformationResponse deviceInformationResponseWithAttr;

    /**
     * 冷氣Content
     *
     * @param context
     * @param display
     * @param deviceInformationResponseWithAttr
     */
    public IRTransceiverContent(Context context, Display display,
                                DeviceInformationResponse deviceInformationResponseWithAttr) {
        // Leaves dev_id, airDao and airControlDto unset, so this instance fits getAirConditionView
        // and not getView.
        this.context = context;
        this.display = display;
        this.deviceInformationResponseWithAttr = deviceInformationResponseWithAttr;
        PROGRESS_BAR_MINOR = new ProgressBarMinor(context);
    }

    /**
     * 冷氣Content
     *
     * @param context
     * @param display
     * @param dev_id
     * @param ir_device_number
     */
    public IRTransceiverContent(Context context, Display display, String dev_id,
                                int ir_device_number) {
        this.context = context;
        this.display = display;

        this.dev_id = dev_id;
        this.ir_device_number = ir_device_number;
        PROGRESS_BAR_MINOR = new ProgressBarMinor(context);

        airDao = new IRTransceiverDAO(context);
        // Loads the stored state for this device id and device number; getView reads it and
        // IrControl changes it.
        airControlDto = airDao.getAirControlByDeviceId(dev_id, ir_device_number);
    }

    /**
     * Needs the first constructor, since the loop reads the attribute list and the command threads
     * read the device info.
     */
    public View getAirConditionView() {
        // The inflater must exist before the layout is inflated, and findViews must run next
        // because the attribute loop below draws into the found views.
        getService();
        contextView = inflater.inflate(R.layout.ir_transceiver_content, null);
        findViews();

        for (Attribute attribute : deviceInformationResponseWithAttr.getAttributes_list()) {
            // Attributes whose value Util.checkString rejects are skipped, so the parsing below
            // never sees them.
            if (!Util.checkString(attribute.getAttributesValue().getValue())) {
                continue;
            }
            if (attribute.getAttr_id() == 100700) {
                // Power counts as on only for the exact value "1"; any other accepted value leaves
                // it off.
                powerOn = "1".equals(attribute.getAttributesValue().getValue());
            }
            if (attribute.getAttr_id() == 701400) {
                // Integer.valueOf throws NumberFormatException if the value is not a whole number.
                mode = Integer.valueOf(attribute.getAttributesValue().getValue());
                updateModeApi(attribute.getAttributesValue().getValue());
            }
            if (attribute.getAttr_id() == 701500) {
                fanSpeed = Integer.valueOf(attribute.getAttributesValue().getValue());
                createWind(Integer.valueOf(attribute.getAttributesValue().getValue()));
            }
            if (attribute.getAttr_id() == 702200) {
                // Parsed as a double and cut to an int, so "25.6" becomes 25, both in the field
                // and on screen.
                temperature= Double.valueOf(attribute.getAttributesValue().getValue()).intValue();
                updateTemperatureApi(""
                        + (int) Double.parseDouble(attribute.getAttributesValue().getValue()));
            }
        }

        // Each button shows the progress bar before it starts its thread; the thread's success or
        // error Runnable hides it again.
        iv_content_power.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PROGRESS_BAR_MINOR.show();
                new PowerApi().start();
            }
        });
        iv_content_mode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PROGRESS_BAR_MINOR.show();
                new ModeApi().start();
            }
        });
        iv_content_fan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PROGRESS_BAR_MINOR.show();
                new FanApi().start();
            }
        });
        iv_content_plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field changes before the request is sent, and this path sets no upper or
                // lower limit on it.
                temperature++;
                PROGRESS_BAR_MINOR.show();
                new TemperatureApi().start();
            }
        });
        iv_content_minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                temperature--;
                PROGRESS_BAR_MINOR.show();
                new TemperatureApi().start();
            }
        });

        return contextView;
    }

    /**
     * Takes the number as text and appends the °C unit.
     */
    private void updateTemperatureApi(String value) {
        tempTextView.setText(value + "°C");
    }

    /**
     * 透過API 回傳的mode 選取圖片
     *
     * @param mode
     */
    private void updateModeApi(String mode) {
        // Values other than "1" to "5" change no icon, so the earlier selection stays.
        switch (mode) {
            case "1": // auto
                iv_auto_icon.setSelected(true);
                iv_cool_icon.setSelected(false);
                iv_fan_icon.setSelected(false);
                iv_heat_icon.setSelected(false);
                iv_dry_icon.setSelected(false);
                break;
            case "2": // cool
                iv_auto_icon.setSelected(false);
                iv_cool_icon.setSelected(true);
                iv_fan_icon.setSelected(false);
                iv_heat_icon.setSelected(false);
                iv_dry_icon.setSelected(false);
                break;
            case "3": // fan
                iv_auto_icon.setSelected(false);
                iv_cool_icon.setSelected(false);
                iv_fan_icon.setSelected(true);
                iv_heat_icon.setSelected(false);
                iv_dry_icon.setSelected(false);
                break;
            case "4": // heat
                iv_auto_icon.setSelected(false);
                iv_cool_icon.setSelected(false);
                iv_fan_icon.setSelected(false);
                iv_heat_icon.setSelected(true);
                iv_dry_icon.setSelected(false);
                break;
            case "5":// dry
                iv_auto_icon.setSelected(false);
                iv_cool_icon.setSelected(false);
                iv_fan_icon.setSelected(false);
                iv_heat_icon.setSelected(false);
                iv_dry_icon.setSelected(true);
                break;
        }

    }

    /**
     * 冷氣Content
     *
     * @return
     */
    public View getView() {
        // Needs the second constructor, because it reads airControlDto and later sends dev_id.
        getService();
        contextView = inflater.inflate(R.layout.ir_transceiver_content, null);
        findViews();

        // Offset of this device's id block; for device 3 it is (3-1)*18 = 36, so the five buttons
        // get ids 37 to 41.
        int test_check = (ir_device_number - 1) * 18;

        // Every button first opens the learning page; IRListAllInformationApi later swaps in send
        // listeners for the ids the server lists.
        iv_content_power.setOnClickListener(new ContentClick(false, 1 + test_check));
        iv_content_mode.setOnClickListener(new ContentClick(false, 2 + test_check));
        iv_content_fan.setOnClickListener(new ContentClick(false, 3 + test_check));
        iv_content_plus.setOnClickListener(new ContentClick(false, 4 + test_check));
        iv_content_minus.setOnClickListener(new ContentClick(false, 5 + test_check));

        // Power 0 shows icon_ems4_3_power and any other value shows the off icon, matching the
        // refresh in IrControl.
        iv_content_power.setImageResource(airControlDto.getPower() == 0
                ? R.drawable.icon_ems4_3_power
                : R.drawable.icon_ems4_3_power_off);
        createWind(airControlDto.getFan());
        updateModeApi("" + airControlDto.getMode());
        tempTextView.setText(airControlDto.getTemperature() + "°C");
        // Runs in the background, so the learned-button listeners are set only after the view is
        // returned.
        new IRListAllInformationApi().start();
        return contextView;
    }

    class IRListAllInformationApi extends Thread {

        /**
         * Written by run on the worker thread before r is posted, and read only inside r.
         */
        private IRListResponse irListResponseAll;
        Runnable r = new Runnable() {
            public void run() {
                // Device numbers outside 1 to 6 match no case, so every button keeps its
                // learning-page listener.
                if (irListResponseAll.getInfrared_list().size() > 0) {
                    for (InfraredInfo irInfo : irListResponseAll.getInfrared_list()) {
                        // Each case scans the start of that device's 18-id block, for example ids
                        // 19 to 23 for device 2, and only ids the server lists are treated as
                        // learned.
                        switch (ir_device_number) {
                            case 1:
                                for (int i = 1; i <= 5; i++) {
                                    if (irInfo.getIr_id() == i) {
                                        checkIsLearn(i);
                                    }
                                }
                                break;
                            case 2:
                                for (int i = 19; i <= 23; i++) {
                                    if (irInfo.getIr_id() == i) {
                                        checkIsLearn(i);
                                    }
                                }
                                break;
                            case 3:
                                for (int i = 37; i <= 41; i++) {
                                    if (irInfo.getIr_id() == i) {
                                        checkIsLearn(i);
                                    }
                                }
                                break;
                            case 4:
                                for (int i = 55; i <= 59; i++) {
                                    if (irInfo.getIr_id() == i) {
                                        checkIsLearn(i);
                                    }
                                }
                                break;
                            case 5:
                                for (int i = 73; i <= 77; i++) {
                                    if (irInfo.getIr_id() == i) {
                                        checkIsLearn(i);
                                    }
                                }
                                break;
                            case 6:
                                for (int i = 91; i <= 95; i++) {
                                    if (irInfo.getIr_id() == i) {
                                        checkIsLearn(i);
                                    }
                                }
                                break;
                        }
                    }
                }
            }
        };

        /**
         * Picks the button by ir_id % 18; for example 40 % 18 = 4 selects the plus button, and
         * remainders outside 1 to 5 change nothing.
         */
        private void checkIsLearn(int ir_id) {
            switch (ir_id % 18) {
                case 1:
                    iv_content_power.setOnClickListener(new ContentClick(true, ir_id));
                    break;
                case 2:
                    iv_content_mode.setOnClickListener(new ContentClick(true, ir_id));
                    break;
                case 3:
                    iv_content_fan.setOnClickListener(new ContentClick(true, ir_id));
                    break;
                case 4:
                    iv_content_plus.setOnClickListener(new ContentClick(true, ir_id));
                    break;
                case 5:
                    iv_content_minus.setOnClickListener(new ContentClick(true, ir_id));
                    break;
            }
        }

        public void run() {
            // A blocking network call, made off the UI thread; its result decides which Runnable
            // is posted.
            irListResponseAll = ApiManager.getInstance().iRListAllResponse(dev_id);
            if (irListResponseAll == null) {
                runOnUiThread(getErrorMsg("null"));
            } else if (errorCodeSet.contains(irListResponseAll.getErr().getCode())) {
                runOnUiThread(getErrorMsg(irListResponseAll.getErr().getMsg()));
            } else if (!"ok".equals(irListResponseAll.getStatus())) {
                runOnUiThread(getErrorMsg("fail"));
            } else {
                runOnUiThread(r);
            }
        }
    }

    /**
     * Sizes each bar as a square of display width / 2 / 7; on a 1080-pixel-wide display that is
     * 540 / 7 = 77 pixels.
     */
    private ImageView getFanImageView(boolean isOn) {
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.width = display.getWidth() / 2 / 7;
        linearParams.height = display.getWidth() / 2 / 7;
        linearParams.setMargins(10, 0, 10, 0);
        ImageView fanImageView = new ImageView(context);
        if (isOn) {
            fanImageView.setImageResource(R.drawable.ratingstars);
        } else {
            fanImageView.setImageResource(R.drawable.icon_ems4_3_images_fan_bar_off);
        }
        fanImageView.setLayoutParams(linearParams);
        return fanImageView;
    }

    /**
     * Same square size and margins as getFanImageView, so the auto icon lines up with the bars.
     */
    private ImageView getFanAutoImageView(boolean isOn) {
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        linearParams.width = display.getWidth() / 2 / 7;
        linearParams.height = display.getWidth() / 2 / 7;
        linearParams.setMargins(10, 0, 10, 0);
        ImageView fanAutoImageView = new ImageView(context);
        if (isOn) {
            fanAutoImageView
                    .setImageResource(R.drawable.icon_ems4_3_images_fan_bar_on_auto_active);
        } else {
            fanAutoImageView
                    .setImageResource(R.drawable.icon_ems4_3_images_fan_bar_on_auto);
        }
        fanAutoImageView.setLayoutParams(linearParams);
        return fanAutoImageView;
    }

    /**
     * 風速顯示
     *
     * @param speed
     */
    public void createWind(int speed) {
        // Cleared first so each call redraws the bar row and does not add to it.
        ll_wind_level.removeAllViews();
        // Speed 1 lights only the auto icon, 2 lights three bars, 3 lights two, and 4 or any other
        // value lights one, always followed by the auto icon.
        switch (speed) {
            case 1:
                ll_wind_level.addView(getFanImageView(false));
                ll_wind_level.addView(getFanImageView(false));
                ll_wind_level.addView(getFanImageView(false));
                ll_wind_level.addView(getFanAutoImageView(true));
                break;
            case 2:
                ll_wind_level.addView(getFanImageView(true));
                ll_wind_level.addView(getFanImageView(true));
                ll_wind_level.addView(getFanImageView(true));
                ll_wind_level.addView(getFanAutoImageView(false));
                break;
            case 3:
                ll_wind_level.addView(getFanImageView(true));
                ll_wind_level.addView(getFanImageView(true));
                ll_wind_level.addView(getFanImageView(false));
                ll_wind_level.addView(getFanAutoImageView(false));
                break;
            case 4:
            default:
                ll_wind_level.addView(getFanImageView(true));
                ll_wind_level.addView(getFanImageView(false));
                ll_wind_level.addView(getFanImageView(false));
                ll_wind_level.addView(getFanAutoImageView(false));
                break;
        }
    }

    /**
     * The cast throws ClassCastException if context is not an Activity, and its result is not
     * kept; the inflater comes from LayoutInflater.from.
     */
    public void getService() {
        ((Activity) context).getLayoutInflater();
        inflater = LayoutInflater.from(context);
    }

    /**
     * Must run after contextView is inflated, since every lookup goes through it.
     */
    public void findViews() {
        ll_wind_level = (LinearLayout) contextView.findViewById(R.id.ll_wind_level);
        iv_auto_icon = (ImageView) contextView.findViewById(R.id.iv_auto_icon);
        iv_cool_icon = (ImageView) contextView.findViewById(R.id.iv_cool_icon);
        iv_dry_icon = (ImageView) contextView.findViewById(R.id.iv_dry_icon);
        iv_fan_icon = (ImageView) contextView.findViewById(R.id.iv_fan_icon);
        iv_heat_icon = (ImageView) contextView.findViewById(R.id.iv_heat_icon);

        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // One LayoutParams object, a square of display width / 6 (180 pixels on a 1080-pixel
        // display), is shared by all five mode icons.
        linearParams.width = display.getWidth() / 6;
        linearParams.height = display.getWidth() / 6;
        iv_auto_icon.setLayoutParams(linearParams);
        iv_cool_icon.setLayoutParams(linearParams);
        iv_dry_icon.setLayoutParams(linearParams);
        iv_fan_icon.setLayoutParams(linearParams);
        iv_heat_icon.setLayoutParams(linearParams);

        iv_content_power = (ImageView) contextView.findViewById(R.id.iv_content_power);
        iv_content_mode = (ImageView) contextView.findViewById(R.id.iv_content_mode);
        iv_content_fan = (ImageView) contextView.findViewById(R.id.iv_content_fan);
        iv_content_plus = (ImageView) contextView.findViewById(R.id.iv_content_plus);
        iv_content_minus = (ImageView) contextView.findViewById(R.id.iv_content_minus);

        tempTextView = (TextView) contextView.findViewById(R.id.tempTextView);
    }

    // 關閉 loading Bar 並顯示錯誤訊息
    private Runnable getErrorMsg(final String msg) {
        // Used for every failed response; Strings.nullToEmpty turns a null message into an empty
        // toast.
        return new Runnable() {
            @Override
            public void run() {
                PROGRESS_BAR_MINOR.hide();
                Toast.makeText(context, Strings.nullToEmpty(msg), Toast.LENGTH_SHORT)
                        .show();
            }
        };
    }

    /**
     * Holds whether a button's IR code is learned and which IR id it sends.
     */
    public class ContentClick implements View.OnClickListener {
        private boolean isLearn;
        private int ir_id;

        /**
         * Leaves ir_id at 0, which is only fine for a listener that is never marked learned.
         */
        ContentClick(boolean isLearn) {
            this.isLearn = isLearn;
        }

        ContentClick(boolean isLearn, int ir_id) {
            this.isLearn = isLearn;
            this.ir_id = ir_id;
        }

        @Override
        public void onClick(View v) {
            // An unlearned button opens IRStudyAirPageActivity with the device number and dev_id
            // as extras; a learned one sends its IR id on a new thread.
            if (!isLearn) {
                Intent intent = new Intent(context, IRStudyAirPageActivity.class);
                intent.putExtra("ir_device_number", ir_device_number);
                intent.putExtra("dev_id", dev_id);
                context.startActivity(intent);
            } else {
                new IrControl(ir_id).start();
            }
        }
    }

    /**
     * Sends one IR code, then, on success, moves the stored state the way that button would change
     * the unit.
     */
    class IrControl extends Thread {
        int ir_id;

        IrControl(int ir_id) {
            this.ir_id = ir_id;
        }

        /**
         * Set on the worker thread in run, then read in r after r is posted.
         */
        IRControlResponse irControlResponse;

        Runnable r = new Runnable() {
            @Override
            public void run() {
                // Only a result of "0" changes state; any other result leaves the DTO and the view
                // as they are.
                if ("0".equals(irControlResponse.getResult())) {
                    // The same remainder rule as checkIsLearn picks the change; id 22 gives 22 %
                    // 18 = 4, a temperature step up.
                    switch (ir_id % 18) {
                        case 1:
                            airControlDto.setPower(airControlDto.getPower() == 0 ? 1 : 0);
                            break;
                        case 2:
                            // Worked values: mode 1 becomes 2, 2 becomes 3, and so on up to 5,
                            // which wraps back to 1.
                            airControlDto.setMode(airControlDto.getMode() % 5 + 1);
                            break;
                        case 3:
                            // Worked values: fan 4 becomes 3, 3 becomes 2, 2 becomes 1, and 1
                            // wraps back to 4.
                            airControlDto.setFan(airControlDto.getFan() <= 1
                                    ? 4
                                    : airControlDto.getFan() - 1);
                            break;
                        case 4:
                            // Stops at 30: 29 becomes 30 and 30 stays 30.
                            airControlDto.setTemperature(airControlDto.getTemperature() == 30
                                    ? airControlDto.getTemperature()
                                    : airControlDto.getTemperature() + 1);
                            break;
                        case 5:
                            // Stops at 16: 17 becomes 16 and 16 stays 16.
                            airControlDto.setTemperature(airControlDto.getTemperature() == 16
                                    ? airControlDto.getTemperature()
                                    : airControlDto.getTemperature() - 1);
                            break;
                    }
                    // Saves the new state before redrawing, so the next getView shows it.
                    airDao.update(airControlDto);

                    iv_content_power.setImageResource(airControlDto.getPower() == 0
                            ? R.drawable.icon_ems4_3_power
                            : R.drawable.icon_ems4_3_power_off);
                    createWind(airControlDto.getFan());
                    updateModeApi("" + airControlDto.getMode());
                    tempTextView.setText(airControlDto.getTemperature() + "°C");

                    PROGRESS_BAR_MINOR.hide();
                }
            }
        };

        public void run() {
            // Blocking call; the three checks below run in order, and only a response that passes
            // all of them posts r.
            irControlResponse = ApiManager.getInstance().iRControlResponse(dev_id, ir_id);
            if (irControlResponse == null) {
                runOnUiThread(getErrorMsg("null"));
            } else if (errorCodeSet.contains(irControlResponse.getErr().getCode())) {
                runOnUiThread(getErrorMsg(irControlResponse.getErr().getMsg()));
            } else if (!"ok".equals(irControlResponse.getStatus())) {
                runOnUiThread(getErrorMsg("fail"));
            } else {
                runOnUiThread(r);
            }
        }
    }

    // 將loading Bar 關閉
    Runnable closeProgressBar = new Runnable() {
        // Posted only by PowerApi on success, where no other view needs to change.
        public void run() {
            PROGRESS_BAR_MINOR.hide();
        }
    };

    // 這裡的api判斷是否有回傳成功 成功後執行 updateTemperature
    class TemperatureApi extends Thread {

        public void run() {
            // Sends the field as it stands, already changed by the plus or minus click.
            AirConditionCommandResponse api_response = ApiManager.getInstance()
                    .updateAirConditionTemp(
                            deviceInformationResponseWithAttr.getDevice_info().getDev_id(),
                            String.valueOf(temperature)
                    );
            if (api_response == null) {
                runOnUiThread(getErrorMsg("null"));
            } else if (errorCodeSet.contains(api_response.getErr().getCode())) {
                runOnUiThread(getErrorMsg(api_response.getErr().getMsg()));
            } else if (!"ok".equals(api_response.getStatus())) {
                runOnUiThread(getErrorMsg("fail"));
            } else {
                runOnUiThread(updateTemperature);
            }

        }
    }

    // 溫度更新，先透過api更新，成功後更新溫度顯示
    Runnable updateTemperature = new Runnable() {
        public void run() {
            // Shows the same value that was sent, once the server accepted it.
            updateTemperatureApi(String.valueOf(temperature));
            PROGRESS_BAR_MINOR.hide();
        }
    };

    // 透過api更新Mode
    class ModeApi extends Thread {
        public void run() {
            // Steps the mode through 1 to 5 before the request: the starting 0 becomes 1, and 5
            // wraps to 1.
            if (mode >= 5) {
                mode = 1;
            } else {
                mode++;
            }
            AirConditionCommandResponse api_response = ApiManager.getInstance()
                    .updateAirConditionMode(
                            deviceInformationResponseWithAttr.getDevice_info().getDev_id(),
                            String.valueOf(mode)
                    );

            if (api_response == null) {
                runOnUiThread(getErrorMsg("null"));
            } else if (errorCodeSet.contains(api_response.getErr().getCode())) {
                runOnUiThread(getErrorMsg(api_response.getErr().getMsg()));
            } else if (!"ok".equals(api_response.getStatus())) {
                runOnUiThread(getErrorMsg("fail"));
            } else {
                runOnUiThread(updateMode);
            }

        }
    }

    // 透過api更新Mode
    Runnable updateMode = new Runnable() {
        // Hides the bar and moves the icon selection to the new mode.
        public void run() {
            PROGRESS_BAR_MINOR.hide();
            updateModeApi(String.valueOf(mode));
        }
    };

    // 透過api更新風扇轉速
    class FanApi extends Thread {
        public void run() {

            // Steps the fan down through 4 to 1 before the request: the starting 0 becomes 4, 4
            // becomes 3, and 1 wraps to 4.
            if (fanSpeed <= 1) {
                fanSpeed = 4;
            } else {
                fanSpeed--;
            }
            AirConditionCommandResponse api_response = ApiManager.getInstance()
                    .updateAirConditionFan(
                            deviceInformationResponseWithAttr.getDevice_info().getDev_id(),
                            String.valueOf(fanSpeed)
                    );

            if (api_response == null) {
                runOnUiThread(getErrorMsg("null"));
            } else if (errorCodeSet.contains(api_response.getErr().getCode())) {
                runOnUiThread(getErrorMsg(api_response.getErr().getMsg()));
            } else if (!"ok".equals(api_response.getStatus())) {
                runOnUiThread(getErrorMsg("fail"));
            } else {
                runOnUiThread(updateFan);
            }

        }
    }

    Runnable updateFan = new Runnable() {
        // Hides the bar and redraws the bar row from the new fan speed.
        public void run() {
            PROGRESS_BAR_MINOR.hide();
            createWind(fanSpeed);
        }
    };

    // 透過api更新電源開關
    class PowerApi extends Thread {
        public void run() {
            AirConditionCommandResponse api_response = ApiManager.getInstance()
                    .updateAirConditionPower(
                            deviceInformationResponseWithAttr.getDevice_info().getDev_id(),
                            powerOn
                    );

            powerOn = !powerOn;
            if (api_response == null) {
                runOnUiThread(getErrorMsg("null"));
            } else if (errorCodeSet.contains(api_response.getErr().getCode())) {
                runOnUiThread(getErrorMsg(api_response.getErr().getMsg()));
            } else if (!"ok".equals(api_response.getStatus())) {
                runOnUiThread(getErrorMsg("fail"));
            } else {
                runOnUiThread(closeProgressBar);
            }

        }
    }

    /**
     * Left empty; this class builds its views in getView and getAirConditionView.
     */
    @Override
    protected void initView() {

    }


}
