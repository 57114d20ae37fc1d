/*
 * Builds a view of eight learnable infrared key rows for one transceiver device, then syncs the
 * rows with the server's list of learned keys. getView inflates the rows and gives each a view id
 * in the device's id block plus a listener that opens the learning page. It then starts
 * IRListAllInformationApi on a background thread. When the list returns, each row whose id matches
 * a learned IR id gets the stored name and a listener that sends that IR code through IrControl.
 * Worker threads post back with runOnUiThread, and a code in errorCodeSet, a null response or a
 * status other than "ok" is shown as a toast.
 */
package com.selrorex.ems.activity.device.ircontrol;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.base.Strings;
import com.google.common.collect.Sets;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.ir.IRStudyCustomizePageActivity;
import com.selrorex.ems.service.ApiManager;
import com.selrorex.ems.util.Util;
import com.selrorex.ems.vo.ir.IRControlResponse;
import com.selrorex.ems.vo.ir.IRListResponse;
import com.selrorex.ems.vo.ir.InfraredInfo;

import java.util.Set;

public class IRTransceiverCustomize extends Activity {

    private Display display;
    private Context context;
    private LayoutInflater inflater;
    private View contextView;
    private String dev_id, ir_Customize_Click_Id = "98989";
    private int ir_device_number;
    private LinearLayout ll_ir_cus_transceiver;
    LinearLayout ll_ir_cus_row;
    /**
     * Server error codes whose own message is shown to the user instead of the generic "fail".
     */
    private Set<String> errorCodeSet = Sets.newHashSet("7000", "7100", "7301", "7302", "7303", "7304");
    TextView tv_ir_cus_row_ir_name;

    /**
     * Only stores fields; getView must be called afterwards to inflate and load anything, and the
     * context must be an Activity because getService casts it.
     */
    IRTransceiverCustomize(Context context, Display display, String dev_id, int ir_device_number) {
        this.context = context;
        this.display = display;
        this.dev_id = dev_id;
        this.ir_device_number = ir_device_number;
    }

    public View getView() {
        // Each device owns a block of 18 ids starting at 10: for device 1, code is 10 and the rows
        // get ids 11 to 18; for device 2, code is 28 and the rows get 29 to 36.
        int code = (ir_device_number - 1) * 18 + 10;

        //綁定view
        getService();
        contextView = inflater.inflate(R.layout.ir_transceiver_customize, null);
        findViews();

        // Clears rows from an earlier call, so calling getView again does not add a second set of
        // eight rows.
        ll_ir_cus_transceiver.removeAllViews();

        for (int one = 1; one < 9; one++) {
            View learnKey = inflater.inflate(R.layout.row_ir_customize_study, null);
            ll_ir_cus_row = learnKey.findViewById(R.id.ll_ir_cus_row);
            tv_ir_cus_row_ir_name = learnKey.findViewById(R.id.tv_ir_cus_row_ir_name);

            // Looks up the string resources ir_customize_study_ir_name1 to
            // ir_customize_study_ir_name8 by name to use as default labels.
            int ir_key_name_res_id = context.getResources().getIdentifier("ir_customize_study_ir_name" + one, "string", context.getPackageName());
            tv_ir_cus_row_ir_name.setText(ir_key_name_res_id);

            // The row id doubles as the IR id: bindRunnable compares it with the server's ir_id to
            // decide which rows are learned.
            ll_ir_cus_row.setId(code + one);
            ll_ir_cus_row.setOnClickListener(new ContentClick(false, code + one));

            ll_ir_cus_transceiver.addView(ll_ir_cus_row);
        }

        // Runs after all rows are added, because the bind step finds rows by child index and id.
        new IRListAllInformationApi().start();

        return contextView;
    }

    public void getService() {
        ((Activity) context).getLayoutInflater();
        inflater = LayoutInflater.from(context);
    }

    public void findViews() {
        ll_ir_cus_transceiver = contextView.findViewById(R.id.ll_ir_cus_transceiver);
    }

    public class ContentClick implements View.OnClickListener {
        private boolean isLearn;
        private int ir_id;

        ContentClick(boolean isLearn, int ir_id) {
            this.isLearn = isLearn;
            this.ir_id = ir_id;
        }

        @Override
        public void onClick(View v) {
            // An unlearned row opens the learning page for the whole device; a learned row
            // transmits its own IR id.
            if (!isLearn) {
                //進去學習紅外線的頁面
                Intent intent = new Intent(context, IRStudyCustomizePageActivity.class);
                intent.putExtra("ir_device_number", ir_device_number);
                intent.putExtra("dev_id", dev_id);
                context.startActivity(intent);
            } else {
                new IrControl(ir_id).start();
            }
        }
    }

    class IrControl extends Thread {
        int ir_id;
        IRControlResponse irControlResponse;

        IrControl(int ir_id) {
            this.ir_id = ir_id;
        }

        @Override
        public void run() {
            // This is a blocking network call, so it runs on the worker thread and only the UI
            // work is posted back.
            irControlResponse = ApiManager.getInstance().iRControlResponse(dev_id, ir_id);

            if (irControlResponse == null) {
                runOnUiThread(getErrorMsg("null"));
            } else {
                // The error code is checked before the status, so a listed code produces its
                // message even if the status reads "ok".
                if (errorCodeSet.contains(irControlResponse.getErr().getCode())) {
                    runOnUiThread(getErrorMsg(irControlResponse.getErr().getMsg()));
                } else if ("ok".equals(irControlResponse.getStatus())) {
                    runOnUiThread(refreshRunnable);
                } else {
                    runOnUiThread(getErrorMsg("fail"));
                }
            }
        }

        Runnable refreshRunnable = new Runnable() {
            @Override
            public void run() {
                // A result of "0" reloads the learned-key list so that labels and listeners match
                // the server.
                if ("0".equals(irControlResponse.getResult())) {
                    new IRListAllInformationApi().start();
                }
            }
        };

    }

    class IRListAllInformationApi extends Thread {
        private IRListResponse irListResponseAll;

        @Override
        public void run() {
            irListResponseAll = ApiManager.getInstance().iRListAllResponse(dev_id);

            if (irListResponseAll == null) {
                runOnUiThread(getErrorMsg("null"));
            } else {
                if (errorCodeSet.contains(irListResponseAll.getErr().getCode())) {
                    runOnUiThread(getErrorMsg(irListResponseAll.getErr().getMsg()));
                } else if (!"ok".equals(irListResponseAll.getStatus())) {
                    runOnUiThread(getErrorMsg("fail"));
                } else {
                    runOnUiThread(bindRunnable);
                }
            }

        }

        /**
         * Gives a transmit listener to the row, within the given index range, whose id equals
         * init_code.
         */
        private void checkIsLearn(int ir_id_start, int ir_id_end, int init_code) {
            for (int one = ir_id_start; one <= ir_id_end; one++) {
                ll_ir_cus_row = (LinearLayout) ll_ir_cus_transceiver.getChildAt(one - 1);
                if (ll_ir_cus_row != null) {
                    if (ll_ir_cus_row.getId() == init_code) {
                        ll_ir_cus_row.setOnClickListener(new ContentClick(true, init_code));
                    }
                }
            }
        }

        Runnable bindRunnable = new Runnable() {
            @Override
            public void run() {
                // For each learned entry, scans child indexes 0 to 47; getChildAt returns null
                // past the eight rows, and the null check skips those.
                if (irListResponseAll.getInfrared_list().size() > 0) {
                    for (InfraredInfo infraredInfo : irListResponseAll.getInfrared_list()) {
                        for (int one = 1; one <= 48; one++) {
                            ll_ir_cus_row = (LinearLayout) ll_ir_cus_transceiver.getChildAt(one - 1);
                            if (ll_ir_cus_row != null) {
                                if (ll_ir_cus_row.getId() == infraredInfo.getIr_id()) {
                                    // Relies on the name TextView being the second child of the
                                    // row layout.
                                    tv_ir_cus_row_ir_name = (TextView) ll_ir_cus_row.getChildAt(1);
                                    ll_ir_cus_row.setOnClickListener(new ContentClick(true, infraredInfo.getIr_id()));
                                    // A learned key with no name falls back to showing its IR ID; names
                                    // are kept hex-encoded (as IRInsertDialog saves them).
                                    tv_ir_cus_row_ir_name.setText(infraredInfo.getIr_name() != null ? Util.getHexToString(infraredInfo.getIr_name()) : "IR ID: " + infraredInfo.getIr_id());
                                }
                            }
                        }
                    }
                }
            }
        };
    }

    /**
     * Wraps a message in a Runnable for runOnUiThread; nullToEmpty turns a null server message
     * into an empty toast rather than passing null to makeText.
     */
    private Runnable getErrorMsg(final String errorCode) {
        return new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, Strings.nullToEmpty(errorCode), Toast.LENGTH_SHORT).show();
            }
        };
    }
}
