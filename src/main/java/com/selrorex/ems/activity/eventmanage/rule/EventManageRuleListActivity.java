/*
 * Shows the current group's rules in a pull-to-refresh list backed by
 * EventManageRuleListItemAdapter. Loading starts in onResume and again on every pull-down, each
 * time from page one, which empties the adapter before the request goes out. Reaching the end
 * calls onLoad, which requests again only while mQueryPage is below the mTotalPage taken from the
 * last response. Row callbacks come back here. Tapping the switch area sends a status update and
 * patches that row from the reply. Tapping the row opens EventManageRuleInfoActivity with the rule
 * as JSON. The menu action deletes the rule on a worker thread and then refreshes.
 */
package com.selrorex.ems.activity.eventmanage.rule;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.selrorex.ems.BaseListFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.MainActivity;
import com.selrorex.ems.activity.eventmanage.EventManageRuleActivity;
import com.selrorex.ems.data.dto.MainUIDto;
import com.selrorex.ems.findviews.RefreshLayout;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.CommonAPIManager;
import com.selrorex.ems.http.dto.RuleDTO;
import com.selrorex.ems.http.response.BaseResponse;
import com.selrorex.ems.http.response.RuleListResponse;
import com.selrorex.ems.http.response.RuleStatusResponse;
import com.selrorex.ems.service.ApiRequestManager;
import com.selrorex.ems.util.Constants;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;

import okhttp3.Response;

public class EventManageRuleListActivity extends BaseListFragment<RuleDTO> implements RefreshLayout.OnLoadListener, SwipeRefreshLayout.OnRefreshListener, EventManageRuleListItemAdapter.OnClick{
    private EventManageRuleListItemAdapter mListAdapter;
    /**
     * One-based page counter. getRuleList resets it to 1 for page 1, and onLoad raises it.
     */
    private int mQueryPage = 1;
    private final static int QUERY_LIMIT = 10;
    /**
     * Page count from the last successful response. It stays zero until then, so an onLoad before
     * any result only stops the loading spinner.
     */
    private int mTotalPage = 0;
    private long mTotalCount = 0;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.activity_event_manage_rule_list,container,false);
        return mRootView;
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // mRefreshLayout is inherited and is used only after super.onViewCreated has run. Both
        // spinners start off.
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setOnLoadListener(this);
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.setLoading(false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MainActivity mActivity = (MainActivity) this.mActivity;

        MainUIDto dto = new MainUIDto(Constants.ToolBarIconType.BACK, getString(R.string.tv_event_manage_event_manage));
        // Sends the toolbar setup (back icon and title) to the activity's layout observer;
        // observeOn delivers it on the main thread, where views may be changed.
        Observable.just(dto).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(mActivity.mLayoutObserver);

        ImageButton btnShowFavorite = (ImageButton) mActivity.findViewById(R.id.iv_toolbar_menu);
        // The menu button adds a rule.
        btnShowFavorite.setVisibility(View.VISIBLE);
        btnShowFavorite.setOnClickListener(v -> startActivity(new Intent(mActivity, EventManageRuleActivity.class)));
        // The adapter is created here, before onResume, so the first getRuleList finds it in
        // place.
        initListView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page one on every resume, so the list is current again after returning from
        // the detail screen.
        this.getRuleList(1,QUERY_LIMIT);
    }

    @Override
    public void onLoad() {
        // Example: total 25 and limit 10 give mTotalPage 3. Loads for pages 2 and 3 go out, and a
        // fourth onLoad only turns the spinner off.
        if (mQueryPage < mTotalPage){
            mQueryPage++;
            this.mRefreshLayout.setLoading(true);
            this.getRuleList(mQueryPage,QUERY_LIMIT);
        }else{
            this.mRefreshLayout.setLoading(false);
        }
    }

    @Override
    public void onRefresh() {
        this.getRuleList(1,QUERY_LIMIT);
    }

    @Override
    public void onMenuItemClick(RuleDTO rule) {
        // ApiRequestManager.deleteRule returns a Response directly rather than an Observable, so
        // the call runs on its own thread.
        final DeleteRule deleteRule = new DeleteRule(rule.getRuleId());
        deleteRule.start();
    }

    @Override
    public void onChangeStatus(RuleDTO rule, String status) {
        // The adapter passes only "0" or "1", so the integer parse succeeds.
        this.putRuleStatus(rule.getRuleId(),Integer.valueOf(status));
    }

    @Override
    public void onListSizeResponse(int size) {
        super.onListSizeResponse(size);
        // After the base handling, sets this screen's warning string as the empty-list text.
        updateListEmptyTextView(mActivity.getString(R.string.warning_text_2));
    }

    @Override
    protected void updateActionBar() {

    }



    /**
     * One delete per thread. It sends the request, records whether the body passed
     * checkResponseStatus, then posts runnable to the UI thread, which refreshes the list only on
     * success.
     */
    private class DeleteRule extends Thread{
        private Long rule_id;
        private ApiRequestManager apiRequestManager;
        private boolean isSuccess;

        private Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (isSuccess){
                    onRefresh();
                }
            }
        };


        public DeleteRule (Long rule_id){
            this.rule_id = rule_id;
            apiRequestManager = new ApiRequestManager(ApiRequestManager.ApiRequestUrl.DELETE_RULE);
            // Starts false, so a null response or a failed body read leaves the list untouched.
            this.isSuccess = false;
        }

        @Override
        public void run() {
            super.run();
            Response response = null;
            response = apiRequestManager.deleteRule(String.valueOf(rule_id));
            try {
                if (null != response){
                    try {
                        String responseBody = response.body().string();
                        isSuccess  = apiRequestManager.checkResponseStatus(responseBody);
                    } catch (IOException e) {
                        e.printStackTrace();
                        isSuccess = false;
                    }

                }
            } finally {
                // Sits in finally, so the UI callback is posted even when reading the body throws.
                android.app.Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(this.runnable);
                }
            }
        }
    }


    @Override
    public void onItemClick(int position, RuleDTO rule) {

        EventManageRuleInfoActivity conditionsActivity = new EventManageRuleInfoActivity();
        Bundle bundle = new Bundle();
        // The receiving fragment must read "from" and the JSON under "RuleInfo" by these same
        // keys.
        bundle.putBoolean("from",false);
        bundle.putString("RuleInfo",new Gson().toJson(rule));
        conditionsActivity.setArguments(bundle);
        changeFragment(R.id.layoutContent, conditionsActivity);

    }



    private void initListView() {

        mListAdapter = new EventManageRuleListItemAdapter(mActivity,mGroupId,this,this);
        mListView.setAdapter(mListAdapter);
    }

    public void getRuleList(int page, int limit){
        // For page one the counter resets and the rows are cleared before the request, so the
        // results replace the old list. Any other page appends.
        if (page == 1){
            mQueryPage = 1;
            mListAdapter.initRuleList();
        }
        Observable<RuleListResponse> observable =  CommonAPIManager.getInstance().getGroupRuleList(mGroupId, page, limit);
        observable.observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<RuleListResponse>(mActivity) {
            @Override
            protected void onSuccess(RuleListResponse response) {
                int total = response.data.pagination.total;
                int limit = response.data.pagination.limit;
                // ceil counts a partial last page: total 21 and limit 10 give 3.
                mTotalPage = (int) Math.ceil((double)total/limit);
                // Appends the rows. The adapter also reports the new total size back through
                // onListSizeResponse.
                mListAdapter.addRuleList(response.data.list);
            }

            @Override
            protected void onFailure(BaseResponse.Error error) {
                mRefreshLayout.setRefreshing(false);
                mRefreshLayout.setLoading(false);
                if (page > 1 && mQueryPage == page) {
                    mQueryPage--;
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                mRefreshLayout.setRefreshing(false);
                mRefreshLayout.setLoading(false);
            }
        });
    }


    private void putRuleStatus(final long rule_id, final int enable_status){
        Observable<RuleStatusResponse> observable = CommonAPIManager.getInstance().putGroupRuleStatus(rule_id,enable_status);
        observable.observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<RuleStatusResponse>(mActivity) {
            @Override
            protected void onSuccess(RuleStatusResponse response) {
                // Takes the id and status from the server's reply, not from the values sent, so
                // the row shows what the server stored.
                long id = response.getRuleInfo().getRuleId();
                String status = String.valueOf(response.getRuleInfo().getEnableStatus());
                mListAdapter.changeStatus(id,status);
            }

            @Override
            protected void onFailure(BaseResponse.Error error) {

            }
        });
    }

}
