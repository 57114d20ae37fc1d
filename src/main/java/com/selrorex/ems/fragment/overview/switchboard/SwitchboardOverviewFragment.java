/*
 * Shows a switchboard group's overview: operation, safety and switchgear health readings, plus
 * buttons that open a maintenance list, an external guide link and detail screens. Each resume
 * fetches the three readings one after another through CommonAPIManager and stores each result in
 * a field. Only when the whole chain completes are all three written into the labels, on the main
 * thread. Detail screens are stacked over this one by hiding it rather than replacing it. When
 * such a screen is popped, this fragment becomes visible again and onHiddenChanged refreshes the
 * action bar.
 */
package com.selrorex.ems.fragment.overview.switchboard;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selrorex.ems.BaseOverviewFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.MainActivity;
import com.selrorex.ems.data.dto.MainUIDto;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.CommonAPIManager;
import com.selrorex.ems.http.response.switchboard.SwitchgearHealthRuleIndexResponse;
import com.selrorex.ems.model.switchboard.HealthRuleIndexItem;
import com.selrorex.ems.model.switchboard.SwitchgearHealthRuleIndexItem;
import com.selrorex.ems.util.Constants;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;

public class SwitchboardOverviewFragment extends BaseOverviewFragment {

    private ConstraintLayout mMaintenanceListButton = null;
    private ConstraintLayout mMaintainGuideButton = null;
    private ConstraintLayout mOperationInfoButton = null;
    private TextView mOperationInfoTextView = null;
    private ConstraintLayout mSafetyInfoButton = null;
    private TextView mSafetyInfoTextView = null;
    private ConstraintLayout mConvertInfoButton = null;
    private TextView mConvertInfoTextView = null;

    /**
     * These hold the results of the first two requests and the first switchgear entry between
     * chain steps, so onComplete can draw all three together. The switchgear entry is replaced
     * only when a response holds at least one entry, so an empty list keeps the previous one,
     * which is null at first.
     */
    private HealthRuleIndexItem mOperationIndexItem = null;
    private HealthRuleIndexItem mSafetyIndexItem = null;
    private SwitchgearHealthRuleIndexItem mSwitchgearIndexItem = null;

    public static SwitchboardOverviewFragment newInstance() {
        return new SwitchboardOverviewFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_overview_switchboard, container, false);

        mMaintenanceListButton = mRootView.findViewById(R.id.maintenance_list_button);
        mMaintainGuideButton = mRootView.findViewById(R.id.maintain_guide_button);
        mOperationInfoButton = mRootView.findViewById(R.id.operation_info_button);
        mOperationInfoTextView = mRootView.findViewById(R.id.operation_info_text);
        mSafetyInfoButton = mRootView.findViewById(R.id.safety_info_button);
        mSafetyInfoTextView = mRootView.findViewById(R.id.safety_info_text);
        mConvertInfoButton = mRootView.findViewById(R.id.convert_info_button);
        mConvertInfoTextView = mRootView.findViewById(R.id.convert_info_text);

        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mMaintenanceListButton.setOnClickListener(view1 -> onMaintenanceListButtonClick());
        mMaintainGuideButton.setOnClickListener(view1 -> onMaintainGuideButtonClick());
        mOperationInfoButton.setOnClickListener(view1 -> onOperationInfoButtonClick());
        mSafetyInfoButton.setOnClickListener(view1 -> onSafetyInfoButtonClick());
        mConvertInfoButton.setOnClickListener(view1 -> onConvertInfoButtonClick());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Labels start blank. The operation and safety labels stay blank if their request yields
        // null data, while the switchgear label shows an error string in that case.
        mOperationInfoTextView.setText("");
        mSafetyInfoTextView.setText("");
        mConvertInfoTextView.setText("");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on each onResume, so the readings are fetched again whenever the fragment resumes,
        // not only when it is created.
        getHealthRuleIndex();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Only on becoming visible, for example after a fragment added by changeFragment is popped
        // off the back stack, is the action bar reset to this group.
        if (!hidden) {
            updateActionBar();
        }
    }

    @Override
    protected void updateActionBar() {
        super.updateActionBar();

        MainActivity mActivity = (MainActivity) this.mActivity;

        // Posts a GROUP-icon bar state with the group name to the activity's layout observer;
        // observeOn moves delivery to the main thread so the observer may touch views.
        Observable.just(new MainUIDto(Constants.ToolBarIconType.GROUP, mGroupName))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mActivity.mLayoutObserver);

        showContentView();
    }

    @Override
    protected void changeFragment(int containerViewId, @NonNull Fragment fragment) {

        FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Hide old & add new Fragment
        Fragment oldFragment = fragmentManager.findFragmentById(R.id.layoutContent);
        // The fragment in layoutContent is hidden, not removed, so its view and fields survive;
        // addToBackStack lets Back reverse both the hide and the add.
        fragmentTransaction.hide(oldFragment)
                .add(containerViewId, fragment)
                .addToBackStack(null);

        // commitAllowingStateLoss lets the commit go through even after the activity has saved its
        // state, accepting that the change may be lost if the activity is recreated.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @SuppressLint("CheckResult")
    private void getHealthRuleIndex() {

        // Each flatMap starts the next request only when the previous response arrives, passing
        // the DiagnosisType ordinal as the rule type. An error at any step ends the chain in
        // onError, which shows the not-found view; the label updates are skipped because
        // onComplete and onError never both run.
        CommonAPIManager.getInstance()
                .getHealthRuleIndex(mGroupId, DiagnosisInfoFragment.DiagnosisType.OPERATION.ordinal())
                .flatMap(response -> {
                    mOperationIndexItem = response.data;
                    return CommonAPIManager.getInstance().getHealthRuleIndex(mGroupId, DiagnosisInfoFragment.DiagnosisType.SAFETY.ordinal());
                })
                .flatMap(response -> {
                    mSafetyIndexItem = response.data;
                    return CommonAPIManager.getInstance().getSwitchgearHealthRuleIndex(mGroupId);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<SwitchgearHealthRuleIndexResponse>(mActivity) {
                    @Override
                    protected void onSuccess(SwitchgearHealthRuleIndexResponse response) {
                        if (!response.data.isEmpty()) {
                            mSwitchgearIndexItem = response.data.get(0);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showNotFoundView();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        updateOperationInfo(mOperationIndexItem);
                        updateSafetyInfo(mSafetyIndexItem);
                        updateSwitchgearInfo(mSwitchgearIndexItem);
                    }
                });
    }

    private void updateOperationInfo(HealthRuleIndexItem item) {

        if (item != null) {
            String title = item.getTitle();
            float index = item.getIndex();
            String color = item.getColor();

            // The title goes on the first line and the index with two decimals and a percent sign
            // on the second, so title "A" with index 87.5 gives "A\n87.50%". The item's color
            // string sets the text color.
            mOperationInfoTextView.setText(String.format(Locale.TAIWAN, "%s\n%.2f%%", title, index));
            mOperationInfoTextView.setTextColor(Color.parseColor(color));
        }
    }

    private void updateSafetyInfo(HealthRuleIndexItem item) {

        if (item != null) {
            String title = item.getTitle();
            float index = item.getIndex();
            String color = item.getColor();

            mSafetyInfoTextView.setText(String.format(Locale.TAIWAN, "%s\n%.2f%%", title, index));
            mSafetyInfoTextView.setTextColor(Color.parseColor(color));
        }
    }

    private void updateSwitchgearInfo(SwitchgearHealthRuleIndexItem item) {

        if (item != null) {
            String tilte = item.getTilte();
            float index = item.getIndex();
            String color = item.getColor();

            // Two lines fit title and value; the null branch drops to one line for the error
            // message.
            mConvertInfoTextView.setLines(2);
            mConvertInfoTextView.setText(String.format(Locale.TAIWAN, "%s\n%.2f%%", tilte, index));
            mConvertInfoTextView.setTextColor(Color.parseColor(color));
        }
        else {
            mConvertInfoTextView.setLines(1);
            mConvertInfoTextView.setText(R.string.sb_convert_info_error);
        }
    }

    private void onMaintenanceListButtonClick() {

        changeFragment(R.id.layoutContent, MaintenanceListFragment.newInstance());
    }

    private void onMaintainGuideButtonClick() {

        // TextUtils.isEmpty covers both null and empty, so without a guide URL the click does
        // nothing. Otherwise ACTION_VIEW hands the URL to whichever app handles it.
        if (!TextUtils.isEmpty(mGuideUrl)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(mGuideUrl));

            startActivity(intent);
        }
    }

    private void onOperationInfoButtonClick() {

        // The operation and safety buttons open the same DiagnosisInfoFragment, differing only in
        // the type passed, and stack it via changeFragment.
        DiagnosisInfoFragment fragment = DiagnosisInfoFragment.newInstance(
                DiagnosisInfoFragment.DiagnosisType.OPERATION
        );

        changeFragment(R.id.layoutContent, fragment);
    }

    private void onSafetyInfoButtonClick() {

        DiagnosisInfoFragment fragment = DiagnosisInfoFragment.newInstance(
                DiagnosisInfoFragment.DiagnosisType.SAFETY
        );

        changeFragment(R.id.layoutContent, fragment);
    }

    private void onConvertInfoButtonClick() {

        // Ignored until a switchgear entry has been loaded, since the detail screen is built from
        // that entry.
        if (mSwitchgearIndexItem != null) {
            addMainFragment(ConvertInfoFragment.newInstance(mSwitchgearIndexItem), true);
        }
    }
}
