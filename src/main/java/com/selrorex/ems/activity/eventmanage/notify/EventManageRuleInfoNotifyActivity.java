/*
 * Shows which users get a rule's notifications, sorted into three on-screen lists by how they are
 * notified. onCreateView finds the three LinearLayout containers and empties them.
 * onActivityCreated parses the rule from the "RuleInfo" JSON argument and sets the toolbar.
 * onResume then requests the rule's contact list by rule id. That call depends on the rule already
 * parsed in onActivityCreated. Each successful response clears the three containers and adds one
 * inflated row per contact to the container that matches its notify type.
 */
package com.selrorex.ems.activity.eventmanage.notify;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selrorex.ems.BaseFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.MainActivity;
import com.selrorex.ems.data.dto.MainUIDto;
import com.selrorex.ems.domain.NotifyListVO;
import com.selrorex.ems.domain.RuleInfoVO;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.CommonAPIManager;
import com.selrorex.ems.http.dto.NotifyDTO;
import com.selrorex.ems.http.response.BaseResponse;
import com.selrorex.ems.http.response.ContactListResponse;
import com.selrorex.ems.util.Constants;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class EventManageRuleInfoNotifyActivity extends BaseFragment implements View.OnClickListener {
  /** ExtDevice Rule資訊 */
  private RuleInfoVO.RuleInfo rule;

  /** 告警人員清單 */
  private NotifyListVO notifyListVO;

  /** Lv 簡訊告警人員清單 */
  private LinearLayout lv_rules_notify_sms;
  /** Lv E-Mail告警人員清單 */
  private LinearLayout lv_rules_notify_mail;
  /** Lv 手機告警人員清單 */
  private LinearLayout lv_rules_notify_mobile;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because the fragment framework attaches the returned view to the
    // container itself.
    mRootView = inflater.inflate(R.layout.activity_event_manage_rule_info_notify, container, false);

    lv_rules_notify_sms = mRootView.findViewById(R.id.lv_rules_notify_sms);
    // Clears any child views that come from the layout, so each list starts empty until the
    // contact list arrives.
    lv_rules_notify_sms.removeAllViews();
    lv_rules_notify_mail = mRootView.findViewById(R.id.lv_rules_notify_mail);
    lv_rules_notify_mail.removeAllViews();
    lv_rules_notify_mobile = mRootView.findViewById(R.id.lv_rules_notify_mobile);
    lv_rules_notify_mobile.removeAllViews();

    return mRootView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    MainActivity mActivity = (MainActivity)this.mActivity;
    // The argument must hold the JSON of a RuleInfoVO.RuleInfo, as put there by
    // EventManageRuleInfoActivity when the notify section is tapped.
    String ruleInfoString = getArguments().getString("RuleInfo");

    rule = new Gson().fromJson(ruleInfoString, RuleInfoVO.RuleInfo.class);



    // Sends a back-icon toolbar state with the event-manage title to the activity's
    // mLayoutObserver, delivered on the main thread.
    Observable.just(new MainUIDto(Constants.ToolBarIconType.BACK, getString(R.string.tv_event_manage_event_manage)))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(mActivity.mLayoutObserver);
    setFavoriteButtonVisibility(View.INVISIBLE);
    setToolBarMenuButtonVisibility(View.INVISIBLE);
  }

  @Override
  public void onStart() {
    super.onStart();
  }

  @Override
  public void onResume() {
    super.onResume();
    // Runs every time the fragment resumes, so the lists reload from the server each time; rule
    // must already be set by onActivityCreated.
    getContactList(rule.getRule_id());
  }

  private void getContactList(long rule_id) {
    // The response is moved to the main thread because onSuccess inflates views and adds them to
    // the layouts.
    CommonAPIManager.getInstance().getDeviceRuleContactList(rule_id)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BaseObserver<ContactListResponse> (mActivity) {
              @Override
              protected void onSuccess(ContactListResponse response) {
                // The response can arrive after the fragment has left its activity; getActivity()
                // is then null and the inflater below could not be reached, so the result is
                // dropped.
                if (getActivity() == null) {
                  return;
                }
                // Rows from an earlier load are removed first, so reloading on each resume does
                // not duplicate names.
                lv_rules_notify_sms.removeAllViews();
                lv_rules_notify_mail.removeAllViews();
                lv_rules_notify_mobile.removeAllViews();

                // Type 1 goes to the mail list, 2 to the SMS list and 4 to the app list; any other
                // type adds no row. A user returned once with type 1 and once with type 4 shows up
                // in two lists.
                for(NotifyDTO notify:response.getNotifyList()){
                  switch (notify.getNotifyType()){
                    case 1://"Notify MailBox"
                      // Inflating with the target parent but attachToRoot false gives the row the
                      // parent's layout params, and addView then attaches it.
                      View notify_mail_layout=getActivity().getLayoutInflater().inflate(R.layout.row_event_rule_notify_user, lv_rules_notify_mail,false);
                      TextView notify_name2 = notify_mail_layout.findViewById(R.id.tv_name);
                      notify_name2.setText(notify.getUser().getUserName());
                      lv_rules_notify_mail.addView(notify_mail_layout);
                      break;
                    case 2://"Notify SMS"
                      View notify_sms_layout=getActivity().getLayoutInflater().inflate(R.layout.row_event_rule_notify_user, lv_rules_notify_sms,false);
                      TextView notify_name1 = notify_sms_layout.findViewById(R.id.tv_name);
                      notify_name1.setText(notify.getUser().getUserName());
                      lv_rules_notify_sms.addView(notify_sms_layout);
                      break;
                    case 4://"Notify APP"
                      View notify_mobile_layout=getActivity().getLayoutInflater().inflate(R.layout.row_event_rule_notify_user, lv_rules_notify_mobile,false);
                      TextView notify_name3 = notify_mobile_layout.findViewById(R.id.tv_name);
                      notify_name3.setText(notify.getUser().getUserName());
                      lv_rules_notify_mobile.addView(notify_mobile_layout);
                      break;
                  }
                }
              }

              @Override
              public void onComplete() {
                super.onComplete();
              }

              // On failure nothing changes, so the lists keep whatever rows they held before the
              // request.
              @Override
              protected void onFailure(BaseResponse.Error error) {
              }
            });
  }






  @Override
  public void onClick(View v) {
  }

  /**
   * Does nothing here, because the toolbar is set once in onActivityCreated.
   */
  @Override
  protected void updateActionBar() {
  }
}
