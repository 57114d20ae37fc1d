/*
 * Runs an infrared learning flow in dialogs. It shows a waiting screen, sends a learning trigger
 * to the server on a background thread, and then swaps the same dialog's content to a
 * one-transceiver screen or a connection-failed screen, depending on the reply. From the
 * transceiver screen the user can send a test command, or open a second dialog to name the
 * appliance and submit that name on another thread. Each worker thread checks its reply in the
 * same order (null, listed error code, status not "ok", then result) and posts a toast or the next
 * step back to the UI thread. The inflater, the main dialog and its layout parameters are built
 * once in the constructor and shared by every step.
 */
package com.selrorex.ems.activity.device.ircontrol;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.base.Strings;
import com.google.common.collect.Sets;
import com.selrorex.ems.R;
import com.selrorex.ems.service.ApiManager;
import com.selrorex.ems.vo.ir.IRCodeSettingResponse;
import com.selrorex.ems.vo.ir.IRControlResponse;
import com.selrorex.ems.vo.ir.IRLearningTriggerResponse;

import java.util.Set;

/**
 * Extends Activity but is created directly from a Context and a Display; the inner threads reach
 * the UI through this instance's runOnUiThread.
 */
public class IRInsertDialog extends Activity {
    private Context context;
    private Display display;
    private Dialog dialog;
    /**
     * Naming dialog, built anew on each configuring call and dismissed when a non-empty name is
     * submitted.
     */
    private Dialog configDialog;
    private LayoutInflater inflater;
    private Button btn_ir_signal_detected_cancel;
    private Button btn_ir_detected_one_ir_transceiver_cancel;
    private Button btn_ir_detected_one_ir_transceiver_test;
    private Button btn_ir_detected_one_ir_transceiver_configuring;
    private Button btn_ir_detected_one_ir_connection_failed_cancel;
    private Button btn_ir_detected_one_ir_connection_failed_retry;
    /**
     * Shared sizing for every layout placed in the main dialog, so all steps of the flow appear at
     * the same size.
     */
    private LinearLayout.LayoutParams layoutParams;
    /**
     * When a reply's err code is in this set, the server's err message is shown and the reply is
     * not checked further; any other code falls through to the status check.
     */
    private Set<String> errorCodeSet = Sets.newHashSet("7000",
            "7100",
            "7301",
            "7302",
            "7303",
            "7304");

    /**
     * The context must be an Activity, because initDialog casts it to one and the cast throws
     * otherwise.
     */
    public IRInsertDialog(Context context, Display display) {
        this.context = context;
        this.display = display;
        initDialog();
    }

    /**
     * Starts the flow with the waiting step.
     */
    public void working(final String dev_id, final int ir_device_number, final int ir_id) {
        signalDetected(dev_id, ir_device_number, ir_id);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });
    }

    /**
     * The main dialog is not cancelable, so back and outside taps do nothing and only the buttons
     * close it. requestFeature has to run before any content is set, which is why it happens here
     * before any step calls setContentView.
     */
    public void initDialog() {
        ((Activity) context).getLayoutInflater();
        inflater = LayoutInflater.from(context);
        dialog = new Dialog(context);
        dialog.setCancelable(false);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0xffff));
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The int cast truncates; on a 1920 by 1080 display this gives a height of 1152 and a
        // width of 864.
        layoutParams.height = (int) (display.getHeight() * 0.6);
        layoutParams.width = (int) (display.getWidth() * 0.8);
    }

    //訊號偵測中
    public void signalDetected(final String dev_id, final int ir_device_number, final int ir_id) {
        View view = inflater.inflate(R.layout.dialog_ir_signal_detected, null);
        // setContentView replaces whatever the dialog already holds; every step below sets its
        // own layout on this same dialog.
        dialog.setContentView(view, layoutParams);
        dialog.show();
        // The dialog is shown before the trigger thread starts, because the thread's success
        // runnable returns early if the dialog is no longer showing. Pressing cancel while the
        // request is pending therefore drops its result.
        new IRLearningTriggerApi(dev_id, ir_device_number, ir_id).start();
        btn_ir_signal_detected_cancel = (Button) view.findViewById(R.id.btn_ir_signal_detected_cancel);
        // Half the display width, for example 540 on a 1080-wide display.
        btn_ir_signal_detected_cancel.setWidth((int) (display.getWidth() * 0.5));
        btn_ir_signal_detected_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

    }

    //偵測到一台 IR Transceiver
    public void detectedOneIRTransceiver(final String dev_id, final int ir_device_number, final int ir_id) {
        // Replaces the waiting layout in the shared dialog, so the user moves from one step to the
        // next without a new window.
        View view = inflater.inflate(R.layout.dialog_ir_detected_one_transceiver, null);
        dialog.setContentView(view, layoutParams);
        dialog.show();
        btn_ir_detected_one_ir_transceiver_cancel = (Button) view.findViewById(R.id.btn_ir_detected_one_ir_transceiver_cancel);
        btn_ir_detected_one_ir_transceiver_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btn_ir_detected_one_ir_transceiver_test = (Button) view.findViewById(R.id.btn_ir_detected_one_ir_transceiver_test);
        btn_ir_detected_one_ir_transceiver_test.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press starts its own thread and ends in its own toast, so repeated presses
                // send repeated test commands.
                new IRControlTestApi(dev_id, ir_device_number, ir_id).start();
            }
        });
        btn_ir_detected_one_ir_transceiver_configuring = (Button) view.findViewById(R.id.btn_ir_detected_one_ir_transceiver_configuring);
        btn_ir_detected_one_ir_transceiver_configuring.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the naming dialog on top; the main dialog stays showing underneath until a
                // successful save cancels it.
                configuring(dev_id, ir_device_number, ir_id);
            }
        });
    }

    //編輯電器名稱
    public void configuring(final String dev_id, final int ir_device_number, final int ir_id) {
        View view = inflater.inflate(R.layout.dialog_ir_study_configuring, null);
        // This local shadows the field of the same name and sizes only the naming dialog, at 70
        // percent of display width, for example 756 on a 1080-wide display.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.width = (int) (display.getWidth() * 0.7);
        configDialog = new Dialog(context);
        configDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        configDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0xffff));
        final EditText et_ir_study_configuring = (EditText) view.findViewById(R.id.et_ir_study_configuring);
        TextView tv_ir_study_configuring_commit = (TextView) view.findViewById(R.id.tv_ir_study_configuring_commit);
        configDialog.setCancelable(false);
        // addContentView is used on a freshly built dialog, so the naming view is its only
        // content.
        configDialog.addContentView(view, layoutParams);
        configDialog.show();
        tv_ir_study_configuring_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the length is checked, so a name made only of spaces passes and is sent as
                // it is.
                if (et_ir_study_configuring.getText().length() > 0) {
                    new IRCodeSettingApi(dev_id, ir_device_number, ir_id, et_ir_study_configuring.getText().toString()).start();
                } else
                    Toast.makeText(context, context.getString(R.string.toast_show_up_enter_ir), Toast.LENGTH_SHORT).show();
            }
        });
    }

    //無法連接 IR Transceiver
    public void irConnectionFailed(final String dev_id, final int ir_device_number, final int ir_id) {
        View view = inflater.inflate(R.layout.dialog_ir_connectuon_failed, null);
        dialog.setContentView(view, layoutParams);
        dialog.show();
        btn_ir_detected_one_ir_connection_failed_cancel = (Button) view.findViewById(R.id.btn_ir_detected_one_ir_connection_failed_cancel);
        btn_ir_detected_one_ir_connection_failed_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        btn_ir_detected_one_ir_connection_failed_retry = (Button) view.findViewById(R.id.btn_ir_detected_one_ir_connection_failed_retry);
        btn_ir_detected_one_ir_connection_failed_retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry closes the dialog and runs detection again, which sets the signal-detected
                // layout and sends a new learning trigger.
                dialog.dismiss();
                signalDetected(dev_id, ir_device_number, ir_id);
            }
        });
    }

    /**
     * Sends only dev_id and ir_id to the server; ir_device_number is carried along for the toast
     * and the following steps.
     */
    class IRLearningTriggerApi extends Thread {
        private String dev_id;
        private int ir_device_number;
        private int ir_id;
        private IRLearningTriggerResponse irLearningTriggerResponse;

        IRLearningTriggerApi(String dev_id, int ir_device_number, int ir_id) {
            this.dev_id = dev_id;
            this.ir_device_number = ir_device_number;
            this.ir_id = ir_id;
        }

        @Override
        public void run() {
            // Blocking network call; it runs here on the worker thread, not on the UI thread.
            irLearningTriggerResponse = ApiManager.getInstance().iRLearningTriggerResponse(dev_id, ir_id);
            if (irLearningTriggerResponse == null) {
                // A null reply shows the literal text "null" as its toast.
                runOnUiThread(getErrorMsg("null"));
            } else {
                // A non-null reply needs an err object here, since its code is read before the
                // status.
                if (errorCodeSet.contains(irLearningTriggerResponse.getErr().getCode())) {
                    runOnUiThread(getErrorMsg(irLearningTriggerResponse.getErr().getMsg()));
                } else {
                    if (!"ok".equals(irLearningTriggerResponse.getStatus())) {
                        runOnUiThread(getErrorMsg("fail"));
                    } else {
                        // Only an "ok" status reaches the result check, which runs on the UI
                        // thread because it changes the dialog.
                        runOnUiThread(r);
                    }
                }
            }
        }

        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (!dialog.isShowing()) {
                    return;
                }
                // Result "0" moves to the transceiver step; any other value, null included, shows
                // the connection-failed screen in the same dialog.
                if("0".equals(irLearningTriggerResponse.getResult())) {
                    //偵測到一台 IR Transceiver
                    dialog.dismiss();
                    // The dialog is dismissed and then shown again by the next step with its new
                    // layout.
                    detectedOneIRTransceiver(dev_id, ir_device_number, ir_id);
                    // The device number is appended to the string resource, so device 3 gives that
                    // text followed by "3".
                    Toast.makeText(context, context.getString(R.string.toast_show_up_close) + ir_device_number, Toast.LENGTH_SHORT).show();
                } else {
                    //無法連接 IR Transceiver
                    irConnectionFailed(dev_id, ir_device_number, ir_id);
                }
            }
        };
    }

    /**
     * Sends a test command; its outcome only produces a toast and leaves both dialogs as they are.
     */
    class IRControlTestApi extends Thread {
        private String dev_id;
        private int ir_device_number;
        private int ir_id;
        private IRControlResponse irControlResponse;

        IRControlTestApi(String dev_id, int ir_device_number, int ir_id) {
            this.dev_id = dev_id;
            this.ir_device_number = ir_device_number;
            this.ir_id = ir_id;
        }

        @Override
        public void run() {
            irControlResponse = ApiManager.getInstance().iRControlResponse(dev_id, ir_id);
            if (irControlResponse == null) {
                runOnUiThread(getErrorMsg("null"));
            } else {
                if (errorCodeSet.contains(irControlResponse.getErr().getCode())) {
                    runOnUiThread(getErrorMsg(irControlResponse.getErr().getMsg()));
                } else {
                    if (!"ok".equals(irControlResponse.getStatus())) {
                        runOnUiThread(getErrorMsg("fail"));
                    } else {
                        //訊號連線測試裝置
                        runOnUiThread(r);
                    }
                }
            }
        }

        Runnable r = new Runnable() {
            @Override
            public void run() {
                // Result "0" counts as a working connection; any other value shows the failure
                // toast.
                if("0".equals(irControlResponse.getResult()))
                    Toast.makeText(context, context.getString(R.string.toast_show_up_signal_connected), Toast.LENGTH_SHORT).show();
                else
                    Toast.makeText(context, context.getString(R.string.toast_show_up_signal_connected_failed), Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * Saves the appliance name on the server for the given dev_id and ir_id.
     */
    class IRCodeSettingApi extends Thread {
        private String dev_id;
        private int ir_device_number;
        private int ir_id;
        private String ir_name;
        private IRCodeSettingResponse irCodeSettingResponse;

        IRCodeSettingApi(String dev_id, int ir_device_number, int ir_id, String ir_name) {
            this.dev_id = dev_id;
            this.ir_device_number = ir_device_number;
            this.ir_id = ir_id;
            this.ir_name = ir_name;
            // Runs in the constructor on the UI thread, before the thread starts. The naming
            // dialog closes as soon as the submit is accepted, even if the save later fails, and
            // the user must press configuring again to retry.
            configDialog.dismiss();
        }

        @Override
        public void run() {
            irCodeSettingResponse = ApiManager.getInstance().iRCodeSettingResponse(dev_id, ir_id, ir_name);
            if (irCodeSettingResponse == null) {
                runOnUiThread(getErrorMsg("null"));
            } else {
                if (errorCodeSet.contains(irCodeSettingResponse.getErr().getCode())) {
                    runOnUiThread(getErrorMsg(irCodeSettingResponse.getErr().getMsg()));
                } else {
                    if (!"ok".equals(irCodeSettingResponse.getStatus())) {
                        runOnUiThread(getErrorMsg("fail"));
                    } else {
                        //編輯電器名稱成功
                        runOnUiThread(r);
                    }
                }
            }
        }

        /**
         * Runs on the UI thread after an "ok" status; it reads the reply stored by run.
         */
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if("0".equals(irCodeSettingResponse.getResult())){
                    Toast.makeText(context, context.getString(R.string.toast_show_up_configuration_successfully), Toast.LENGTH_SHORT).show();
                    // A successful save closes the main dialog and ends the flow; cancel also
                    // fires the cancel listener that working sets.
                    dialog.cancel();
                }else
                    Toast.makeText(context, context.getString(R.string.toast_show_up_configuration_failed), Toast.LENGTH_SHORT).show();
            }
        };
    }

    /**
     * Builds the toast runnable used by every error path of the three threads; nullToEmpty turns a
     * null server message into an empty toast.
     */
    private Runnable getErrorMsg(final String msg) {
        return new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, Strings.nullToEmpty(msg), Toast.LENGTH_SHORT).show();
            }
        };
    }
}
