/*
 * Shows a paged, pull-to-refresh list of users fetched from a rule-notify API and lets the user
 * tick the ones to notify. onResume, onRefresh and onLoad each build a request from the current
 * page and start a RuleNotifyApi thread. The thread collects rows off the UI thread and posts them
 * back, where they are appended to userList, which the adapter shares. A generation counter
 * discards answers that arrive after a refresh. Ticked ids and names are kept in two parallel
 * lists, and the toolbar buttons return them to EventManageRuleActivity through setResult before
 * finishing.
 */
package com.selrorex.ems.activity.eventmanage;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.gson.Gson;
import com.selrorex.ems.R;
import com.selrorex.ems.data.DataManager;
import com.selrorex.ems.findviews.ProgressBarMinor;
import com.selrorex.ems.findviews.RefreshLayout;
import com.selrorex.ems.service.ApiManager;
import com.selrorex.ems.service.CrashHandler;
import com.selrorex.ems.util.Preference;
import com.selrorex.ems.util.Util;
import com.selrorex.ems.util.UtilViews;
import com.selrorex.ems.vo.rule.NotifyMember;
import com.selrorex.ems.vo.rule.RuleNotify;
import com.selrorex.ems.vo.user.User;
import com.selrorex.ems.vo.user.UserListResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class EventManageRuleNotifyActivity extends Activity implements android.view.View.OnClickListener,
        SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {

    /**
     * Shown before every request, and hidden by either uiUpdater or the runnable from getErrorMsg.
     */
    private ProgressBarMinor PROGRESS_BAR;
    /**
     * Instance field, so each instance of this activity has its own adapter.
     */
    public BaseAdapter adapter;
    private Context context;
    private RefreshLayout rl_event_manage_rule_notify;
    private ListView lv_event_manage_rule_notify;
    private TextView tv_text_toolbar_cancel, tv_text_toolbar_submit, tv_text_toolbar_title;

    /**
     * Sum of the notification-type flags 1, 2 and 4; onClick splits it into one NotifyMember per
     * flag for each ticked user.
     */
    private int data_notifyType;    //啟用通知
    private List<NotifyMember> notifyMemberList;
    private List<User> userList;
    private RuleNotify rule_notify;
    /**
     * Read from preferences when the instance is built; it is sent in every request and is not
     * read again afterwards.
     */
    private String user_id = Preference.preferences.getString("account", "");
    private String apsystem = "ECA";
    /**
     * The group chosen in the drawer and its parent, read when the activity is built.
     */
    private int group_ids[] = {DataManager.getInstance().getSelectGroup().getGroup_id(), DataManager.getInstance().getSelectGroup().getParentGroupId()};
    /**
     * limit is the page size sent in every request; page_number is the 1-based page asked for
     * next, reset by onRefresh and advanced by onLoad.
     */
    private int limit = 10, page_number = 1;
    /**
     * Stays 0 until a response with at least one user arrives; onLoad stops paging once
     * page_number equals it.
     */
    private int totalPage = 0;
    /**
     * Error codes for which the server's message is shown in a toast instead of reading the user
     * list.
     */
    private Set<String> erroeCodeSet = Sets.newHashSet("7000", "7100");
    /**
     * Ids of ticked users, in tick order; entry i of notifyNameList belongs to entry i here.
     */
    private List<String> notifyIdList;
    private List<String> notifyNameList;
    private NotifyMember notifyMember;
    /**
     * Incremented only by onRefresh. Each RuleNotifyApi records the value when it is constructed,
     * and its uiUpdater drops its rows if the value has changed since.
     */
    private int loadGeneration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set global exception handler
        setGlobalHandler();
        setContentView(R.layout.activity_event_manage_rule_notify);
        context = this;
        // Get objects passing from other activity
        getService();
        initObject();
        findViews();
        setOnClick();
        //set Refresh listener
        UtilViews.setColorSchemeResources(rl_event_manage_rule_notify);
        lv_event_manage_rule_notify.setAdapter(adapter);
        rl_event_manage_rule_notify.setOnRefreshListener(this);
        rl_event_manage_rule_notify.setOnLoadListener(this);
        // Starts with no load-more indicator showing; onLoad and uiUpdater switch it on and off
        // from here.
        rl_event_manage_rule_notify.setLoading(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //首次進入
        if (userList.size() == 0) {
            PROGRESS_BAR.show();
            userList.clear();
            rule_notify = RuleNotify.valueof(user_id, apsystem, group_ids, limit, page_number);
            String json_body = Util.toJson(rule_notify);
            new RuleNotifyApi(json_body).start();
        }
    }

    private void findViews() {
        tv_text_toolbar_title = (TextView) findViewById(R.id.tv_text_toolbar_title);
        tv_text_toolbar_title.setText(getString(R.string.tv_text_toolbar_title_event_rule_notify));
        tv_text_toolbar_cancel = (TextView) findViewById(R.id.tv_text_toolbar_cancel);
        tv_text_toolbar_submit = (TextView) findViewById(R.id.tv_text_toolbar_submit);
        rl_event_manage_rule_notify = (RefreshLayout) findViewById(R.id.rl_event_manage_rule_notify);
        lv_event_manage_rule_notify = (ListView) findViewById(R.id.lv_event_manage_rule_notify);
    }

    /**
     * Set global exception handler
     */
    private void setGlobalHandler() {
        CrashHandler.getInstance().switchContext(EventManageRuleNotifyActivity.this);
    }

    /**
     * Get intent passing data
     */
    public void getService() {
        // Defaults to 0 when the extra is missing, and 0 matches no case in onClick, so submitting
        // then returns an empty member list.
        data_notifyType = getIntent().getIntExtra("data_notifyType", 0);
    }

    /**
     * Initiate objects
     */
    private void initObject() {
        PROGRESS_BAR = new ProgressBarMinor(context);
        userList = Lists.newArrayList();
        notifyMemberList = Lists.newArrayList();
        notifyIdList = Lists.newArrayList();
        notifyNameList = Lists.newArrayList();
        // The adapter receives this same userList instance, so rows appended in uiUpdater show up
        // after notifyDataSetChanged without handing over a new list.
        adapter = new EventManageRuleNotifyActivityListAdapter(context, userList);
    }

    /**
     * Set listener for Views
     */
    private void setOnClick() {
        tv_text_toolbar_cancel.setOnClickListener(this);
        tv_text_toolbar_submit.setOnClickListener(this);
    }

    /**
     * Resets to page 1 and bumps loadGeneration before clearing the list. Without the bump, an
     * older request could still append its page after the fresh page 1. The swipe spinner is
     * stopped at once and the progress bar shows the wait instead.
     */
    @Override
    public void onRefresh() {
        page_number = 1;
        loadGeneration++;
        userList.clear();
        rl_event_manage_rule_notify.setRefreshing(false);
        PROGRESS_BAR.show();
        adapter.notifyDataSetChanged();

        rule_notify = RuleNotify.valueof(user_id, apsystem, group_ids, limit, page_number);
        String json_body = Util.toJson(rule_notify);
        new RuleNotifyApi(json_body).start();
    }

    @Override
    public void onLoad() {
        // Loads the next page only when rows are shown and the last page has not been reached. For
        // example, with totalPage 3 and page_number 2 it asks for page 3; at page 3 it only clears
        // the loading state.
        if (lv_event_manage_rule_notify.getCount() > 0 && totalPage != page_number) {
            PROGRESS_BAR.show();
            rl_event_manage_rule_notify.setLoading(true);
            // Incremented before the request is built, so the new RuleNotifyApi records firstPage
            // as false and does not insert the own user again.
            page_number++;

            rule_notify = RuleNotify.valueof(user_id, apsystem, group_ids, limit, page_number);
            String json_body = Util.toJson(rule_notify);
            new RuleNotifyApi(json_body).start();
        } else {
            rl_event_manage_rule_notify.setLoading(false);
        }
    }

    @Override
    public void onClick(View view) {
        // Both buttons return a result to EventManageRuleActivity and finish; Cancel returns two
        // empty lists.
        Intent intent = new Intent();
        intent.setClass(context, EventManageRuleActivity.class);
        switch (view.getId()) {
            case R.id.tv_text_toolbar_cancel:
                intent.putExtra("notifyMemberList", Lists.newArrayList());
                intent.putExtra("notifyNameList", Lists.newArrayList());
                break;
            case R.id.tv_text_toolbar_submit:
                // For single flags (1, 2 or 4) the whole value is used as the type string. For
                // combined sums each flag gets its own entry. For example, data_notifyType 5 with
                // ticked ids [a, b] yields (1,a), (4,a), (1,b), (4,b).
                String notifyType = Integer.toString(this.data_notifyType);
                String notifyType1 = "1";
                String notifyType2 = "2";
                String notifyType3 = "4";
                NotifyMember notifyMember1 = null;
                NotifyMember notifyMember2 = null;
                NotifyMember notifyMember3 = null;
                // Rebuilt from notifyIdList on every submit, so entries from earlier ticks that
                // were later unticked are not kept.
                notifyMemberList.clear();
                for (String notifyId : notifyIdList) {
                    switch (this.data_notifyType) {
                        case 1:
                            notifyMember1 = new NotifyMember(notifyType, notifyId);
                            break;
                        case 2:
                            notifyMember2 = new NotifyMember(notifyType, notifyId);
                            break;
                        case 3:
                            notifyMember1 = new NotifyMember(notifyType1, notifyId);
                            notifyMember2 = new NotifyMember(notifyType2, notifyId);
                            break;
                        case 4:
                            notifyMember3 = new NotifyMember(notifyType, notifyId);
                            break;
                        case 5:
                            notifyMember1 = new NotifyMember(notifyType1, notifyId);
                            notifyMember3 = new NotifyMember(notifyType3, notifyId);
                            break;
                        case 6:
                            notifyMember2 = new NotifyMember(notifyType2, notifyId);
                            notifyMember3 = new NotifyMember(notifyType3, notifyId);
                            break;
                        case 7:
                            notifyMember1 = new NotifyMember(notifyType1, notifyId);
                            notifyMember2 = new NotifyMember(notifyType2, notifyId);
                            notifyMember3 = new NotifyMember(notifyType3, notifyId);
                            break;
                    }

                    if (notifyMember1 != null) {
                        notifyMemberList.add(notifyMember1);
                    }
                    if (notifyMember2 != null) {
                        notifyMemberList.add(notifyMember2);
                    }
                    if (notifyMember3 != null) {
                        notifyMemberList.add(notifyMember3);
                    }
                }

                // The casts hold because both lists were created by Lists.newArrayList, which
                // returns an ArrayList.
                intent.putExtra("notifyMemberList", (ArrayList<NotifyMember>) notifyMemberList);
                intent.putExtra("notifyNameList", (ArrayList<String>) notifyNameList);
                break;
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Fetches one page off the UI thread. generation and firstPage are captured on the UI thread
     * at construction, so later changes to loadGeneration or page_number do not affect this
     * request.
     */
    class RuleNotifyApi extends Thread {

        private String json_body;
        private final int generation = loadGeneration;
        private final boolean firstPage = page_number == 1;
        private final List<User> rows = Lists.newArrayList();

        RuleNotifyApi(String json_body) {
            this.json_body = json_body;
        }

        @Override
        public void run() {
            UserListResponse userlist_response = ApiManager.getInstance().RuleNotifyResponse(json_body);
            // On every error path uiUpdater is still posted at the end with no rows, which hides
            // the progress bar and clears the loading state.
            if (userlist_response == null) {
                runOnUiThread(getErrorMsg("null"));
            } else if (erroeCodeSet.contains(userlist_response.getErr().getCode())) {
                runOnUiThread(getErrorMsg(userlist_response.getErr().getMsg()));
            } else {
                if (("ok").equals(userlist_response.getStatus())) {
                    if (userlist_response.getUser_List().size() != 0) {
                        // When the page has no users, totalPage keeps its old value and no rows
                        // are added.
                        totalPage = userlist_response.getTotal_Pages();
                        //將自己的資訊插入第一筆資料
                        final User user = new Gson().fromJson(Preference.userInfo, User.class);
                        // Rows are collected here and added to userList on the UI thread. The own
                        // user heads the first page only.
                        if (firstPage) {
                            rows.add(user);
                        }
                        //其他人資訊
                        for (User u : userlist_response.getUser_List()) {
                            if (!u.getUser_id().equals(user.getUser_id())) {
                                rows.add(u);
                            }
                        }
                    }
                } else {
                    runOnUiThread(getErrorMsg("fail"));
                }
            }
            runOnUiThread(uiUpdater);
        }

        Runnable uiUpdater = new Runnable() {
            public void run() {
                // Results from before the latest refresh are dropped here, leaving the progress
                // bar and loading state to the newer request.
                if (generation != loadGeneration) {
                    return;
                }
                rl_event_manage_rule_notify.setLoading(false);
                PROGRESS_BAR.hide();
                // userList is only changed on the UI thread, where the adapter reads it.
                userList.addAll(rows);
                adapter.notifyDataSetChanged();
            }
        };
    }


    /**
     * Strings.nullToEmpty turns a null server message into an empty toast instead of failing.
     */
    private Runnable getErrorMsg(final String msg) {
        return () -> {
            PROGRESS_BAR.hide();
            Toast.makeText(context, Strings.nullToEmpty(msg), Toast.LENGTH_SHORT).show();
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and never finishes this activity or sets a result. Yes starts the home
        // screen and No only closes the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.dialog_close_app_info));
            builder.setNegativeButton(
                    getString(R.string.dialog_close_app_button_yes),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent i = new Intent(Intent.ACTION_MAIN);
                            i.addCategory(Intent.CATEGORY_HOME);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);
                        }
                    });
            builder.setPositiveButton(
                    getString(R.string.dialog_close_app_info_button_no),
                    null);
            builder.show();

            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Inner class so each row's checkbox can update the activity's notifyIdList and notifyNameList
     * directly.
     */
    public class EventManageRuleNotifyActivityListAdapter extends BaseAdapter {

        private List<User> userList;
        private Context context;

        EventManageRuleNotifyActivityListAdapter(Context context, List<User> userList) {
            this.context = context;
            this.userList = userList;
        }

        @Override
        public int getCount() {
            return userList.size();
        }

        @Override
        public User getItem(int position) {
            return userList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are list positions, so an id changes whenever the list is cleared or
            // refilled.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup arg2) {
            final User user = getItem(position);
            // A new row is inflated on every call and the recycled view is ignored, so the tick
            // state must be restored from notifyIdList below.
            View rowView = LayoutInflater.from(context).inflate(R.layout.row_event_manage_rule_notify, null);
            CheckBox cb_row_event_manage_rule_notify = (CheckBox) rowView.findViewById(R.id.cb_row_event_manage_rule_notify);
            cb_row_event_manage_rule_notify.setText(user.getUser_name() != null ? user.getUser_name() : user.getUser_id());
            // A re-inflated row shows whether the user is already picked.
            cb_row_event_manage_rule_notify.setChecked(notifyIdList.contains(user.getUser_id()));
            // The listener is attached after setChecked, so restoring the tick state does not add
            // the user to the lists a second time.
            cb_row_event_manage_rule_notify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // Ids and names are stored in two lists kept in step by order; an
                        // unchecked user's entries are removed at the position of its id.
                        notifyIdList.add(user.getUser_id());
                        notifyNameList.add(user.getUser_name());
                    } else {
                        // remove(int) removes by position; using the id's index in both lists
                        // keeps the names lined up with their ids.
                        int index = notifyIdList.indexOf(user.getUser_id());
                        notifyIdList.remove(index);
                        notifyNameList.remove(index);
                    }
                }
            });
            return rowView;
        }
    }
}
