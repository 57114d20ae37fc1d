/*
 * Shows the schedule list and refreshes it each time the screen comes back to the front. onCreate
 * wires an ArrayAdapter straight to schedule_info_list and sets the row and add-entry clicks.
 * onResume starts a ScheduleListApi thread. That thread gathers every page into a local list and
 * hands the result back with runOnUiThread. schedule_info_list is shared by the adapter and that
 * callback. It changes only on the UI thread, so the ListView never sees a half-filled list.
 */
package com.selrorex.ems.activity.schedule;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selrorex.ems.R;
import com.selrorex.ems.service.ApiManager;
import com.selrorex.ems.vo.schedule.ScheduleInfo;
import com.selrorex.ems.vo.schedule.ScheduleListResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The selected group's device schedules, read page by page through
 * ApiManager.deviceScheduleListResponse. A row opens the schedule in BuildScheduleActivity for
 * editing (extras "scheduleInfo" as JSON and "sched_id"); the add entry opens it blank. The list is
 * read again on every resume, so it shows what the build screen saved.
 */
public class ScheduleListActivity extends AppCompatActivity {
    private Context context;
    /**
     * Final because the adapter keeps this exact instance; a refresh empties and refills it rather
     * than assigning a new list.
     */
    private final List<ScheduleInfo> schedule_info_list = new ArrayList<>();
    private ArrayAdapter<ScheduleInfo> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_list);
        context = this;

        // super.getView fills text1 from toString(), and the override then writes both lines. For
        // example, device "Pump" at 7:05 with frequency "daily" gives a second line of "Pump
        // 07:05  daily". Locale.US keeps the digits ASCII.
        adapter = new ArrayAdapter<ScheduleInfo>(context, android.R.layout.simple_list_item_2, android.R.id.text1, schedule_info_list) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ScheduleInfo info = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(info.getSched_name());
                ((TextView) view.findViewById(android.R.id.text2)).setText(String.format(Locale.US, "%s  %02d:%02d  %s",
                        info.getDevice_info().getDev_name(), info.getAction_time().getHour(), info.getAction_time().getMinute(), info.getSched_freq()));
                return view;
            }
        };
        ListView lv_schedule_list = findViewById(R.id.lv_schedule_list);
        lv_schedule_list.setAdapter(adapter);
        lv_schedule_list.setOnItemClickListener((parent, view, position, id) -> {
            // The position indexes the backing list directly, since the adapter and the click
            // handler share the same list.
            ScheduleInfo info = schedule_info_list.get(position);
            Intent intent = new Intent(context, BuildScheduleActivity.class);
            // The editor gets the whole schedule as Gson JSON and the id as a separate extra.
            intent.putExtra("scheduleInfo", new Gson().toJson(info));
            intent.putExtra("sched_id", info.getSched_id());
            startActivity(intent);
        });
        // No extras are passed, so the editor opens without a schedule to load.
        findViewById(R.id.tv_schedule_list_add).setOnClickListener(v -> startActivity(new Intent(context, BuildScheduleActivity.class)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new thread starts on every resume, including the first one right after onCreate.
        new ScheduleListApi().start();
    }

    /** Reads every page off the UI thread; the list is replaced on the UI thread when all came. */
    private class ScheduleListApi extends Thread {
        @Override
        public void run() {
            // Pages collect here off the UI thread; the shown list is untouched until every page
            // has arrived.
            List<ScheduleInfo> tmpList = new ArrayList<>();
            ScheduleListResponse scheduleListResponse;
            int page = 0;
            do {
                // The pre-increment makes the first request page 1, so pages are 1-based.
                scheduleListResponse = ApiManager.getInstance().deviceScheduleListResponse(++page);
                // One bad page ends the whole refresh: pages already read are dropped and the old
                // list stays on screen. The toast says "null" when nothing came back and "fail"
                // when the status is not "ok".
                if (scheduleListResponse == null || !"ok".equals(scheduleListResponse.getStatus())) {
                    String msg = scheduleListResponse == null ? "null" : "fail";
                    runOnUiThread(() -> Toast.makeText(context, msg, Toast.LENGTH_SHORT).show());
                    return;
                }
                tmpList.addAll(scheduleListResponse.getSchedule_info_list());
            } while (page < scheduleListResponse.getTotal_pages());
            runOnUiThread(() -> {
                // Clear and addAll keep the instance the adapter holds; notifyDataSetChanged then
                // redraws the rows.
                schedule_info_list.clear();
                schedule_info_list.addAll(tmpList);
                adapter.notifyDataSetChanged();
            });
        }
    }
}
