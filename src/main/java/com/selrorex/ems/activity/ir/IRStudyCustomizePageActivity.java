/*
 * Shows the user-defined learning page for one IR slot: eight rows, with ids from base+11 to
 * base+18, where base is (ir_device_number - 1) * 18. onCreate first lays out all eight rows as
 * unlearned, using default names from string resources. It then starts an IRList thread that
 * fetches which ids hold codes and, on the UI thread, swaps each learned row in place for a
 * learned one. An unlearned row's button runs IRInsertDialog.signalDetected; a learned row's
 * button runs IRCodeDelete, which on success rebuilds the eight defaults and reloads the list.
 * Request failures are reported as toasts through getErrorMsg.
 */
package com.selrorex.ems.activity.ir;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.common.base.Strings;
import com.google.common.collect.Sets;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.device.ircontrol.IRInsertDialog;
import com.selrorex.ems.service.ApiManager;
import com.selrorex.ems.service.CrashHandler;
import com.selrorex.ems.util.Util;
import com.selrorex.ems.vo.ir.IRCodeDeleteResponse;
import com.selrorex.ems.vo.ir.IRListResponse;
import com.selrorex.ems.vo.ir.InfraredInfo;

import java.util.Set;

public class IRStudyCustomizePageActivity extends AppCompatActivity {
    private String dev_id;
    private Context context;
    private Display display;
    private ImageView iv_ir_customize_study_icon,iv_toolbar_icon;
    private TextView tv_ir_customize_study_numbering, tv_ir_stud_row_finish;
    private int ir_device_number;
    private LayoutInflater inflater;
    private IRInsertDialog irInsertDialog;
    private LinearLayout ll_ir_study_row_layout;
    /**
     * The same server error codes as the air-conditioner page: their own message is shown, while a
     * missing response or a non-"ok" status shows "null".
     */
    private Set<String> errorCodeSet = Sets.newHashSet("7100", "7000", "7301", "7302", "7303", "7304");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setGlobalHandler();
        setContentView(R.layout.activity_irstudy_customize_page);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        iv_toolbar_icon = (ImageView) findViewById(R.id.iv_toolbar_icon);
        iv_toolbar_icon.setImageResource(R.drawable.animation_toolbar_return_icon);
        iv_toolbar_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        context = this;
        Intent intent = getIntent();
        // Defaults to 0 if the extra is missing; all ids on the page are offsets from
        // (ir_device_number - 1) * 18.
        ir_device_number = intent.getIntExtra("ir_device_number",0);
        dev_id = intent.getStringExtra("dev_id");
        display = getWindowManager().getDefaultDisplay();
        irInsertDialog = new IRInsertDialog(context,display);
        iv_ir_customize_study_icon = (ImageView) findViewById(R.id.iv_ir_customize_study_icon);
        tv_ir_customize_study_numbering = (TextView) findViewById(R.id.tv_ir_customize_study_numbering);
        tv_ir_stud_row_finish = (TextView) findViewById(R.id.tv_ir_stud_row_finish);
        //set icon
        iv_ir_customize_study_icon.setImageResource(R.drawable.icon_user_define_active);
        //set main title
        int ir_id_name_res_id = context.getResources().getIdentifier("ir_customize_study_text_ir_id" + ir_device_number, "string", context.getPackageName());
        // The title resource is chosen by name; for example, slot 3 reads
        // ir_customize_study_text_ir_id3.
        tv_ir_customize_study_numbering.setText(ir_id_name_res_id);
        //finish examine
        tv_ir_stud_row_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //row
        ll_ir_study_row_layout = (LinearLayout) findViewById(R.id.ll_ir_study_row_layout);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With slot 2 the base is 18, so the loop below creates ids 29 to 36, with default names
        // from ir_customize_study_ir_name1 to ir_customize_study_ir_name8.
        int max_ir_transceiver = (ir_device_number - 1) * 18;
        // Each row goes in at view index index - 1, and IRList relies on that order to find a row
        // from its id.
        for(int index = 1; index < 9; index++){
            //set customize IR name
            String ir_name_res_name = "ir_customize_study_ir_name" + index;
            int ir_name_res_id = context.getResources().getIdentifier(ir_name_res_name, "string", context.getPackageName());
            //預設全部為未學習
            ll_ir_study_row_layout.addView(new IRStudyCustomizeRow(inflater , context.getString(ir_name_res_id), false, max_ir_transceiver + 10 + index).getView());
        }
        //跑副thread取得已學習清單
        new IRList().start();
    }

    /**
     * Hands this activity to the shared CrashHandler before the layout is set.
     */
    private void setGlobalHandler() {
        final CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.switchContext(this);
    }
    /**
     * Returns a toast Runnable for worker threads to post with runOnUiThread; a null msg becomes
     * an empty toast.
     */
    private Runnable getErrorMsg(final String msg)
    {
        return new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, Strings.nullToEmpty(msg), Toast.LENGTH_SHORT).show();
            }
        };
    }
    @Override
    public boolean onKeyDown(int keyCode,KeyEvent event){
        // Back asks for confirmation instead of closing; "yes" (the negative button) starts a HOME
        // intent and does not finish this activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage(this.getString(R.string.dialog_close_app_info));
            dialog.setNegativeButton(this.getString(R.string.dialog_close_app_button_yes), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int i) {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
            // No listener is set, so "no" only dismisses the dialog.
            dialog.setPositiveButton(this.getString(R.string.dialog_close_app_info_button_no), null);
            dialog.show();
            // Consumes the back key, so the default finish does not run.
            return true;
        }
        else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Row button handler whose action is fixed by the learned flag given when the row was built;
     * only a rebuild of the rows changes it.
     */
    public class IRCustomizeClickListener implements View.OnClickListener{

        //if isLearn = false : signal detect
        private boolean isLearn;
        private int ir_id;
        private String ir_name;
        public IRCustomizeClickListener(boolean isLearn, int ir_id, String ir_name){
            this.isLearn = isLearn;
            this.ir_id = ir_id;
            this.ir_name = ir_name;
        }
        @Override
        public void onClick(View v) {
            if(!isLearn) {
                //偵測傳送訊號
                irInsertDialog.signalDetected(dev_id, ir_device_number, ir_id);
            }
            else{
                //刪除這個IR ID的學習碼
                //Thread
                IRCodeDelete mIRDelete = new IRCodeDelete(dev_id, ir_id, ir_name);
                mIRDelete.start();
            }
        }
    }

    //Thread
    private class IRList extends Thread{
        /**
         * Written on the worker thread before r is posted, so the UI-thread runnable sees the
         * response.
         */
        private IRListResponse irListResponse;
        @Override
        public void run() {
            String ir_list = "";
            // Builds this slot's eight ids; for example, slot 1 gives "11,12,13,14,15,16,17,18".
            ir_list += (ir_device_number - 1)*18 + 11;
            for(int index = 2; index <= 8; index++)
            {
                ir_list += ",";
                ir_list += (ir_device_number - 1)*18 + 10 + index;
            }

            irListResponse = ApiManager.getInstance().iRListResponse(dev_id, ir_list);
            // Same order of checks as the air page: missing response, then a listed error code,
            // then a status other than "ok".
            if(irListResponse == null)
                runOnUiThread(getErrorMsg("null"));
            else if(errorCodeSet.contains(irListResponse.getErr().getCode()))
                runOnUiThread(getErrorMsg(irListResponse.getErr().getMsg()));
            else if(!"ok".equals(irListResponse.getStatus()))
                runOnUiThread(getErrorMsg("null"));
            else {
                runOnUiThread(r);
            }
        }
        /**
         * Unlike the air page, this acts only when the error code is "0", and it never clears the
         * layout: it edits the rows already built by onCreate or by a delete rebuild.
         */
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if("0".equals(irListResponse.getErr().getCode())){
                    // Base of the custom range; an id maps to view index id - base - 1, so for
                    // slot 2 and id 31 that is 31 - 28 - 1 = 2, the third row.
                    int max_ir_transceiver = (ir_device_number - 1) * 18 + 10;
                    for(InfraredInfo infraredInfo :irListResponse.getInfrared_list()){
                        //replace
                        ll_ir_study_row_layout.removeViewAt(infraredInfo.getIr_id() - max_ir_transceiver - 1);
                        // The new view goes back in at the same index, so the order of the rows is
                        // kept.
                        // names are kept hex-encoded (as IRInsertDialog saves them)
                        ll_ir_study_row_layout.addView(new IRStudyCustomizeRow(inflater , infraredInfo.getIr_name() != null ? Util.getHexToString(infraredInfo.getIr_name()) : null,true, infraredInfo.getIr_id()).getView(),infraredInfo.getIr_id()- max_ir_transceiver - 1);
                    }
                }
            }
        };
    }

    //Thread
    private class IRCodeDelete extends Thread{
        private IRCodeDeleteResponse irCodeDeleteResponse;
        /**
         * This dev_id hides the activity field of the same name inside this class.
         */
        private String dev_id;
        private int ir_id;
        private String ir_name;
        IRCodeDelete(String dev_id, int ir_id,String ir_name){
            this.dev_id = dev_id;
            this.ir_id = ir_id;
            this.ir_name = ir_name;
        }
        @Override
        public void run() {
            // ir_name is the row's name as displayed, so for a learned row it is the already
            // decoded text, not the hex form from the list.
            irCodeDeleteResponse = ApiManager.getInstance().iRCodeDeleteResponse(dev_id , ir_id , ir_name);
            if(irCodeDeleteResponse == null)
                runOnUiThread(getErrorMsg("null"));
            else if(errorCodeSet.contains(irCodeDeleteResponse.getErr().getCode()))
                runOnUiThread(getErrorMsg(irCodeDeleteResponse.getErr().getMsg()));
            else if(!"ok".equals(irCodeDeleteResponse.getStatus()))
                runOnUiThread(getErrorMsg("null"));
            else {
                runOnUiThread(r);
            }
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                // Result "0" means success here too; any other result leaves the rows unchanged
                // and shows a fixed failure toast.
                if("0".equals(irCodeDeleteResponse.getResult())){
                    //success
                    ll_ir_study_row_layout.removeAllViews();
                    //rebuild the default rows, IRList only replaces the learned ones
                    int max_ir_transceiver = (ir_device_number - 1) * 18;
                    for(int index = 1; index < 9; index++){
                        int ir_name_res_id = context.getResources().getIdentifier("ir_customize_study_ir_name" + index, "string", context.getPackageName());
                        ll_ir_study_row_layout.addView(new IRStudyCustomizeRow(inflater , context.getString(ir_name_res_id), false, max_ir_transceiver + 10 + index).getView());
                    }
                    // The reload then replaces the learned rows again, so the deleted id stays as
                    // its default, unlearned row.
                    new IRList().start();
                }
                else
                    Toast.makeText(context, "DELETE FAIL !", Toast.LENGTH_SHORT).show();

            }
        };
    }

    /**
     * One custom row; it reuses the air-conditioner row layout with a fixed icon and a name given
     * by the caller.
     */
    private class IRStudyCustomizeRow{
        private View view;
        private LayoutInflater inflater;
        private boolean isLearn;
        private String ir_name;
        private int ir_id;
        private IRStudyCustomizePageActivity.IRCustomizeClickListener irClickListener;

        IRStudyCustomizeRow(LayoutInflater inflater, String ir_name, boolean isLearn, int ir_id)
        {
            this.inflater = inflater;
            this.ir_name = ir_name;
            this.isLearn = isLearn;
            this.ir_id = ir_id;
        }

        public View getView()
        {
            view = inflater.inflate(R.layout.row_ir_air_study, null);
            LinearLayout ll_study_row = (LinearLayout) view.findViewById(R.id.ll_study_row);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // LayoutParams height is in pixels, so the row is 120 px tall on every screen density.
            params.height = 120;
            ll_study_row.setLayoutParams(params);
            ImageView iv_type_icon = (ImageView)view.findViewById(R.id.iv_type_icon);
            TextView tv_type_name = (TextView)view.findViewById(R.id.tv_type_name);
            // A null name, which IRList passes when a server entry has none, falls back to the id,
            // for example "IR ID: 31".
            tv_type_name.setText(ir_name != null?ir_name:"IR ID: " + ir_id);
            ImageView iv_type_btn = (ImageView)view.findViewById(R.id.iv_type_btn);

            iv_type_icon.setImageResource(R.drawable.icon_ems4_11_udb);
            iv_type_btn.setImageResource(isLearn? R.drawable.icon_ems4_11_delete : R.drawable.icon_ems4_11_learning);
            // The listener gets the same isLearn flag as the icon, so the button's picture and its
            // action match.
            irClickListener = new IRStudyCustomizePageActivity.IRCustomizeClickListener(isLearn , ir_id, ir_name);
            iv_type_btn.setOnClickListener(irClickListener);
            return view;
        }
    }
}
