/*
 * Lets the user review a list of IR devices handed in through the ir_select_list intent extra,
 * remove entries by swiping a row open and tapping delete, and return the remaining ir_id values
 * to the caller. IRListAdapter holds the same list object the submit handler reads, so deletions
 * made in the list are what get returned. The sets field tracks open swipe rows:
 * OnSlipStatusListener closes the others when one opens, and starting a touch scroll closes them
 * too. Cancel finishes without a result, while the back key asks whether to leave to the home
 * screen.
 */
package com.selrorex.ems.activity.ir;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selrorex.ems.R;
import com.selrorex.ems.activity.schedule.ScheduleSettingIRTransceiverModeActivity;
import com.selrorex.ems.findviews.SwipeListLayout;
import com.selrorex.ems.service.CrashHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IRScheduleSelectListActivity extends AppCompatActivity implements View.OnClickListener, AbsListView.OnScrollListener {
    private Context context;
    // Toolbar
    private Toolbar toolbar;
    private TextView tv_ir_schedule_select_toolbar_cancel;
    private TextView tv_ir_schedule_select_toolbar_title;
    private TextView tv_ir_schedule_select_toolbar_submit;
    // ListView
    private ListView lv_ir_schedule_select_content;
    private IRListAdapter adapter;
    /**
     * Swipe rows currently open; OnSlipStatusListener keeps this to one entry, and it is emptied
     * when a touch scroll begins.
     */
    private Set<SwipeListLayout> sets;
    // Source
    private List<Map<String, Object>> ir_select_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Handler
        setGlobalHandler();
        // Layout
        setContentView(R.layout.activity_irschedule_select_list);
        context = this;
        // Intent data
        getService();
        // Objects
        findViews();
        // Must run after getService, since the adapter wraps the list read from the intent.
        initObject();
        // Layout
        setSupportActionBar(toolbar);
        setOnClick();
        lv_ir_schedule_select_content.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        lv_ir_schedule_select_content.setOnScrollListener(this);
    }

    private void setGlobalHandler() {
        // Passes this activity to the CrashHandler singleton as its current context.
        CrashHandler.getInstance().switchContext(this);
    }

    private void getService() {
        // Unchecked cast: the caller must put a serializable List of Maps under this key, each
        // holding an Integer ir_id and an ir_name.
        ir_select_list = (List<Map<String, Object>>)getIntent().getSerializableExtra("ir_select_list");
    }

    private void findViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tv_ir_schedule_select_toolbar_cancel = (TextView) findViewById(R.id.tv_ir_schedule_select_toolbar_cancel);
        tv_ir_schedule_select_toolbar_title = (TextView) findViewById(R.id.tv_ir_schedule_select_toolbar_title);
        tv_ir_schedule_select_toolbar_submit = (TextView) findViewById(R.id.tv_ir_schedule_select_toolbar_submit);
        lv_ir_schedule_select_content = (ListView)findViewById(R.id.lv_ir_schedule_select_content);
    }

    private void initObject() {
        adapter = new IRListAdapter(ir_select_list);
        sets = new HashSet<>();
    }

    private void setOnClick() {
        tv_ir_schedule_select_toolbar_cancel.setOnClickListener(this);
        tv_ir_schedule_select_toolbar_submit.setOnClickListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        // Only a finger-driven scroll closes open rows; the fling and idle states leave them as
        // they are.
        if (i == SCROLL_STATE_TOUCH_SCROLL && sets.size() > 0) {
            for (SwipeListLayout s : sets) {
                s.setStatus(SwipeListLayout.Status.Close, true);
                sets.remove(s);
            }
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ir_schedule_select_toolbar_cancel: // Toolbar cancel
                finish();
                break;
            case R.id.tv_ir_schedule_select_toolbar_submit: // Toolbar submit
                List<Integer> ids = new ArrayList<>();
                // Collects ids in the current list order after any deletions; each map's ir_id
                // must be an Integer because the cast unboxes it. Example: three rows with one
                // deleted yield a two-element ir_list.
                for (Map<String, Object> m : ir_select_list) ids.add((int)m.get("ir_id"));
                // This intent is only the result data handed back through setResult; the named
                // activity is not started from here.
                Intent intent = new Intent(context, ScheduleSettingIRTransceiverModeActivity.class);
                intent.putIntegerArrayListExtra("ir_list", (ArrayList<Integer>) ids);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed, so it never finishes this activity directly; choosing yes
        // brings the home screen to the front, and choosing no just dismisses the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.dialog_close_app_info));
            builder.setNegativeButton(getString(R.string.dialog_close_app_button_yes), (dialog, which) -> {
                Intent home = new Intent(Intent.ACTION_MAIN);
                home.addCategory(Intent.CATEGORY_HOME);
                home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(home);
            });
            builder.setPositiveButton(getString(R.string.dialog_close_app_info_button_no), null);
            builder.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    class IRListAdapter extends BaseAdapter {
        private List<Map<String, Object>> irList;

        IRListAdapter(List<Map<String, Object>> ir) {
            irList = ir;
        }

        @Override
        public int getCount() {
            return irList.size();
        }

        @Override
        public Object getItem(int i) {
            return irList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            Map<String, Object> each = irList.get(position);
            // Row
            view = LayoutInflater.from(context).inflate(R.layout.row_ir_schedule_select_list, null);
            // Items
            SwipeListLayout sll = view.findViewById(R.id.sll_ir_schedule_select_main_row);
            TextView tv_ir_schedule_select_delete = view.findViewById(R.id.tv_ir_schedule_select_delete);
            TextView tv_ir_cus_row_ir_name = view.findViewById(R.id.tv_ir_cus_row_ir_name);

            tv_ir_cus_row_ir_name.setText(String.valueOf(each.get("ir_name")));
            // Slide
            sll.setOnSwipeStatusListener(new OnSlipStatusListener(sll));
            // Removes the entry from the shared list and redraws, which shifts later rows up by
            // one; the removed device is left out of the submitted ids.
            tv_ir_schedule_select_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                    public void onClick(View view) {irList.remove(position);notifyDataSetChanged();}});
            return view;
        }
    }

    class OnSlipStatusListener implements SwipeListLayout.OnSwipeStatusListener {
        private SwipeListLayout sll;

        public OnSlipStatusListener(SwipeListLayout sll) { this.sll = sll; }

        @Override
        public void onStatusChanged(SwipeListLayout.Status status) {
            // Keeps at most one row open: opening a row closes and forgets every other tracked row
            // before recording this one.
            if (status == SwipeListLayout.Status.Open) {
                // 先关闭之前打开的
                if (sets.size() > 0) {
                    for (SwipeListLayout s : sets) {s.setStatus(SwipeListLayout.Status.Close, true); sets.remove(s);}
                }
                sets.add(sll);
            } else {
                // A row that has closed, whether by swipe or by a programmatic close, is
                // forgotten.
                if (sets.contains(sll))sets.remove(sll);
            }
        }

        @Override
        public void onStartCloseAnimation() {}
        @Override
        public void onStartOpenAnimation() {}
    }
}
