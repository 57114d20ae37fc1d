/*
 * Shows the learning page for one air-conditioner slot: five rows (power, mode, fan, plus, minus),
 * each tied to one IR id in a block of 18 ids picked by the ir_device_number extra. onCreate reads
 * the extras and starts an IRList thread. That thread asks ApiManager which of the five ids
 * already hold a learned code, then posts the row rebuild to the UI thread. A learned row's button
 * runs an IRCodeDelete thread, which reloads the list on success; an unlearned row's button opens
 * IRInsertDialog to learn the code. Failures from either request end as a short toast built by
 * getErrorMsg.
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
import com.selrorex.ems.data.dao.IRTransceiverDAO;
import com.selrorex.ems.service.ApiManager;
import com.selrorex.ems.service.CrashHandler;
import com.selrorex.ems.vo.ir.IRCodeDeleteResponse;
import com.selrorex.ems.vo.ir.IRListResponse;
import com.selrorex.ems.vo.ir.InfraredInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class IRStudyAirPageActivity extends AppCompatActivity {
    private String dev_id;
    private Context context;
    private Display display;
    private ImageView iv_ir_study_icon,iv_toolbar_icon;
    private TextView tv_ir_study_numbering,tv_air_stud_row_finish;
    private int ir_device_number;
    private IRTransceiverDAO airDao;
    private LayoutInflater inflater;
    private IRInsertDialog irInsertDialog;
    private LinearLayout ll_ir_stud_row;
    /**
     * Server error codes whose own message is shown in a toast; a missing response or a status
     * other than "ok" shows the text "null" instead.
     */
    private Set<String> errorCodeSet = Sets.newHashSet("7100", "7000", "7301", "7302", "7303", "7304");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setGlobalHandler();
        setContentView(R.layout.activity_irstudy_air_page);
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
        // Defaults to 0 when the extra is missing; every IR id on this page is derived from it as
        // (ir_device_number - 1) * 18 + n.
        ir_device_number = intent.getIntExtra("ir_device_number",0);
        dev_id = intent.getStringExtra("dev_id");
        airDao = new IRTransceiverDAO(context);
        display = getWindowManager().getDefaultDisplay();
        irInsertDialog = new IRInsertDialog(context,display);
        iv_ir_study_icon = (ImageView) findViewById(R.id.iv_ir_study_icon);
        tv_ir_study_numbering = (TextView) findViewById(R.id.tv_ir_study_numbering);
        tv_air_stud_row_finish = (TextView) findViewById(R.id.tv_air_stud_row_finish);
        //set icon
        iv_ir_study_icon.setImageResource(R.drawable.icon_air_conditioner);
        //set main title
        int ir_id_name_res_id = context.getResources().getIdentifier("ir_air_study_text_ir_id" + ir_device_number, "string", context.getPackageName());
        // The title string is looked up by name at runtime, so slot 2 reads the resource
        // ir_air_study_text_ir_id2.
        tv_ir_study_numbering.setText(ir_id_name_res_id);
        //row
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ll_ir_stud_row = (LinearLayout) findViewById(R.id.ll_ir_stud_row);
        tv_air_stud_row_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //跑副thread取得已學習清單
        IRList mIR = new IRList();
        // The list request runs off the UI thread, and the row container stays empty until its
        // result is posted back.
        mIR.start();
    }

    /**
     * Hands this activity to the shared CrashHandler; onCreate calls it first, before the layout
     * is set.
     */
    private void setGlobalHandler() {
        final CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.switchContext(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The DAO created in onCreate is closed here, and only if onCreate got far enough to
        // create it.
        if(airDao != null)
            airDao.close();
    }
    /**
     * Wraps a toast in a Runnable so worker threads can pass it to runOnUiThread; a null msg shows
     * as an empty toast.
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
        // Back does not close the page: it asks for confirmation, and the "yes" (negative) button
        // starts a HOME intent without calling finish on this activity.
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
            // The "no" button has no listener, so it only dismisses the dialog.
            dialog.setPositiveButton(this.getString(R.string.dialog_close_app_info_button_no), null);
            dialog.show();
            // Returning true consumes the back key, so the default finish does not run.
            return true;
        }
        else {
            return super.onKeyDown(keyCode, event);
        }
    }
    /**
     * The learned state is fixed when the row is built, so a button's action changes only after
     * the rows are rebuilt from a fresh list.
     */
    public class IRClickListener implements View.OnClickListener{

        private String type;
        private int ir_id;
        private boolean isUsing;
        private String ir_name;
        public IRClickListener(String type, int ir_id , boolean isUsing, String ir_name){
            this.type = type;
            this.ir_id = ir_id;
            this.isUsing = isUsing;
            this.ir_name = ir_name;
        }
        @Override
        public void onClick(View v) {
            if(isUsing) {
                //刪除這個IR ID的學習碼
                //Thread
                IRCodeDelete mIRDelete = new IRCodeDelete(dev_id, ir_id, ir_name);
                mIRDelete.start();
            }
            else{
                //學習此IR ID訊號
                irInsertDialog.working(dev_id,ir_device_number,ir_id);
            }
        }
    }

    //Thread
    private class IRList extends Thread{
        /**
         * Set on the worker thread before r is posted, so r reads the completed response on the UI
         * thread.
         */
        private IRListResponse irListResponse;
        @Override
        public void run() {
            String ir_list = "";
            // Builds the comma list of this slot's five ids; for example, slot 2 gives base 18 and
            // "19,20,21,22,23".
            ir_list += (ir_device_number - 1)*18 + 1;
            for(int index = 2; index <= 5; index++)
            {
                ir_list += ",";
                ir_list += (ir_device_number - 1)*18 + index;
            }

            irListResponse = ApiManager.getInstance().iRListResponse(dev_id , ir_list);
            // Checks run in order: no response, a listed server error code, then a status other
            // than "ok"; only a response that passes all three reaches r.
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
         * UI-thread half of the request: it maps each learned id, as a string, to its name, then
         * clears the layout and rebuilds all five rows from that map.
         */
        Runnable r = new Runnable() {
            @Override
            public void run() {
                int infraredInfoSize = irListResponse.getInfrared_list().size();
                Map<String ,String> checkMap = new HashMap<String , String>();
                if(irListResponse.getInfrared_list().size() > 0){
                    for(InfraredInfo infraredInfo :irListResponse.getInfrared_list()){
                        // If the server lists an id twice, the name seen last wins.
                        checkMap.put(infraredInfo.getIr_id()+"" , infraredInfo.getIr_name());
                    }
                }
                // Clearing first stops a reload after a delete from appending a second set of
                // rows.
                ll_ir_stud_row.removeAllViews();
                // Row order and id offsets are fixed, from power at base+1 to minus at base+5,
                // matching the ids sent in the request.
                int max_ir_transceiver = (ir_device_number - 1) * 18;
                ll_ir_stud_row.addView(new IRStudyRow(inflater , "power", max_ir_transceiver + 1, checkMap).getView());
                ll_ir_stud_row.addView(new IRStudyRow(inflater , "mode", max_ir_transceiver + 2, checkMap).getView());
                ll_ir_stud_row.addView(new IRStudyRow(inflater , "fan", max_ir_transceiver +3, checkMap).getView());
                ll_ir_stud_row.addView(new IRStudyRow(inflater , "plus" , max_ir_transceiver +4, checkMap).getView());
                ll_ir_stud_row.addView(new IRStudyRow(inflater , "minus" , max_ir_transceiver +5, checkMap).getView());
            }
        };
    }

    //Thread
    private class IRCodeDelete extends Thread{
        private IRCodeDeleteResponse irCodeDeleteResponse;
        /**
         * This dev_id hides the activity field of the same name inside this class; the value comes
         * from the constructor.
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
            // Deletes the learned code for one id; the row's name is sent along with it.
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
                // A result of "0" counts as success; the page then drops its rows and queries the
                // list again, so the deleted id comes back as an unlearned row.
                if("0".equals(irCodeDeleteResponse.getResult())){
                    //success
                    ll_ir_stud_row.removeAllViews();
                    new IRList().start();
                }
                else
                    Toast.makeText(context, "DELETE FAIL !", Toast.LENGTH_SHORT).show();

            }
        };
    }
    /**
     * Builds one row view for a type and id; the row's learned state and name come from checkMap,
     * which is filled from the server list.
     */
    private class IRStudyRow{
        private View view;
        private LayoutInflater inflater;
        private String type;
        private Map<String,String> checkMap;
        private int ir_id;
        private IRStudyAirPageActivity.IRClickListener irClickListener;
        IRStudyRow(LayoutInflater inflater, String type, int ir_id, Map<String,String> checkMap)
        {
            this.inflater = inflater;
            this.type = type;
            this.ir_id = ir_id;
            this.checkMap = checkMap;
        }

        public View getView()
        {
            // Each call inflates a new view, so two calls give two separate rows.
            view = inflater.inflate(R.layout.row_ir_air_study, null);

            // An id with an entry in checkMap counts as learned; unlearned rows carry an empty
            // name.
            boolean isUsing = checkMap.get(ir_id+"") != null ? true:false;
            String ir_name = checkMap.get(ir_id+"") != null ? checkMap.get(ir_id + ""):"";
            ImageView iv_type_icon = (ImageView)view.findViewById(R.id.iv_type_icon);
            TextView tv_type_name = (TextView)view.findViewById(R.id.tv_type_name);
            ImageView iv_type_btn = (ImageView)view.findViewById(R.id.iv_type_btn);

            // Icon and label are found by name from the lower-cased type; for example, "power"
            // looks up the drawable icon_ems4_3_power and the string ir_study_power_text.
            String air_type_icon_res_name = "icon_ems4_3_" + type.toLowerCase();
            int air_type_icon_res_id = context.getResources().getIdentifier(air_type_icon_res_name, "drawable", context.getPackageName());

            String air_type_name_res_name = "ir_study_" + type.toLowerCase() + "_text";
            int air_type_name_res_id = context.getResources().getIdentifier(air_type_name_res_name, "string", context.getPackageName());

            iv_type_icon.setImageResource(air_type_icon_res_id);
            tv_type_name.setText(air_type_name_res_id);
            iv_type_btn.setPadding(8,8,8,8);
            // Learned rows show the delete icon and others the learning icon; the listener below
            // acts on the same isUsing value.
            iv_type_btn.setImageResource(isUsing? R.drawable.icon_ems4_11_delete : R.drawable.icon_ems4_11_learning);
            irClickListener = new IRStudyAirPageActivity.IRClickListener(type , ir_id, isUsing, ir_name);
            iv_type_btn.setOnClickListener(irClickListener);
            return view;
        }
        public String getType(){
            return type;
        }
        public int getIRId(){
            return ir_id;
        }
    }

}
