/*
 * Shows one rule's details: its conditions, its trigger actions, name, importance, active hours,
 * repeat settings and an enable switch. onCreateView builds the view container and draws defaults
 * through updateView while mRuleInfo is still null. onActivityCreated sets up both RecyclerViews
 * and parses the rule from the "RuleInfo" argument. onResume calls getRuleInfo, which chains two
 * requests: the rule info, whose RuleDTO is stored in mRuleInfo, and then the trigger actions. The
 * results fill both adapters, and onComplete redraws the form. Toggling the switch sends the new
 * status to the server. Tapping the notify section or a trigger action opens a child fragment on
 * top through changeFragment, passing the rule as JSON.
 */
package com.selrorex.ems.activity.eventmanage.rule;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.selrorex.ems.BaseFragment;
import com.selrorex.ems.R;
import com.selrorex.ems.activity.MainActivity;
import com.selrorex.ems.activity.eventmanage.notify.EventManageRuleInfoNotifyActivity;
import com.selrorex.ems.data.dto.MainUIDto;
import com.selrorex.ems.domain.RuleInfoVO;
import com.selrorex.ems.http.BaseObserver;
import com.selrorex.ems.http.CommonAPIManager;
import com.selrorex.ems.http.dto.RuleDTO;
import com.selrorex.ems.http.dto.RuleTriggerActionDTO;
import com.selrorex.ems.http.response.BaseResponse;
import com.selrorex.ems.http.response.RuleInfoResponse;
import com.selrorex.ems.http.response.RuleStatusResponse;
import com.selrorex.ems.http.response.RuleTriggerActionResponse;
import com.selrorex.ems.util.Constants;
import com.selrorex.ems.view.CustomItemDecoration;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * This fragment is the click listener for the notify section, the change listener for the status
 * switch and the row-tap callback for the trigger action adapter.
 */
public class EventManageRuleInfoActivity extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, EventManageRuleTriggerActionListItemAdapter.OnClickListener {
  /**
   * Bundle key for the isDevice flag; it is read from this fragment's arguments and forwarded
   * unchanged to both child fragments.
   */
  public static final String FROM = "from";

  /**
   * Parsed from the arguments; only its rule id is used for requests, and it is sent on as JSON to
   * child fragments.
   */
  private RuleInfoVO.RuleInfo rule;

  private EventManageRuleInfoViewContainer eventManageRuleInfoViewContainer;

  private EventManageRuleInfoItemAdapter eventManageRuleInfoItemAdapter;

  private EventManageRuleTriggerActionListItemAdapter eventManageRuleTriggerActionListItemAdapter;

  /** 設備規則 true 環境規則 false */
  private boolean isDevice;

  /**
   * Server copy of the rule. It is null until the first getRuleInfo response, and updateView shows
   * defaults while it is null.
   */
  private RuleDTO mRuleInfo = null;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    mRootView = inflater.inflate(R.layout.activity_event_manage_rule_info, container, false);
    eventManageRuleInfoViewContainer = new EventManageRuleInfoViewContainer(mRootView);
    // The first draw happens before any data: blank name, empty importance, hours of 0, switch off
    // and the interval row hidden.
    updateView();

    return mRootView;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    updateActionBar();
    // Both adapters must exist before onResume starts the request whose callback fills them.
    initListView();

    isDevice=false;
    // Bundle.getBoolean returns false when the key is absent.
    isDevice = getArguments().getBoolean(FROM);
    String ruleInfoString = getArguments().getString("RuleInfo");
    // When the argument is missing or empty, rule is left unassigned.
    if(!TextUtils.isEmpty(ruleInfoString)) {
      rule = new Gson().fromJson(ruleInfoString, RuleInfoVO.RuleInfo.class);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Both adapters and the form are refreshed from the server each time the fragment resumes.
    getRuleInfo(rule.getRule_id());
  }

  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // A hidden fragment is shown again when the child's back-stack entry is popped, and the
    // toolbar is set up again at that point.
    if(!hidden) {
      updateActionBar();
    }
  }

  @Override
  public void onClick(View v) {
    switch(v.getId()){
      // The child reads "RuleInfo" back into a RuleInfoVO.RuleInfo to get the rule id for its
      // contact request.
      case R.id.ll_event_setting_notify: {
        EventManageRuleInfoNotifyActivity mEventManageRuleInfoNotifyActivity = new EventManageRuleInfoNotifyActivity();
        Bundle bundle = new Bundle();
        bundle.putBoolean(FROM, isDevice);
        bundle.putString("RuleInfo", new Gson().toJson(rule));
        mEventManageRuleInfoNotifyActivity.setArguments(bundle);
        changeFragment(R.id.layoutContent, mEventManageRuleInfoNotifyActivity);
        break;
      }
      default:
    }
  }


  /**
   * Only user taps reach here. updateView and the failure handler remove this listener before they
   * call setChecked from code.
   */
  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // Sends 1 for on and 0 for off. The switch is set back if the request fails.
    putRuleStatus(rule.getRule_id(), isChecked?1:0);
  }

  @Override
  protected void changeFragment(int toFrameLayoutId, Fragment toFragment) {
    // The current fragment is hidden rather than replaced, so its views and adapters stay in
    // memory. Popping the back stack shows it again and calls onHiddenChanged(false).
    FragmentManager ft = mActivity.getSupportFragmentManager();
    FragmentTransaction transaction = ft.beginTransaction();
    transaction
            .hide(ft.findFragmentById(R.id.layoutContent))
            .add(toFrameLayoutId, toFragment)
            .addToBackStack(null);
    // commitAllowingStateLoss lets the transaction run even after the activity has saved its
    // state; the change may then be lost if that state is restored.
    transaction.commitAllowingStateLoss();
  }

  @Override
  protected void updateActionBar() {
    MainActivity mActivity=(MainActivity)this.mActivity;
    Observable.just(new MainUIDto(Constants.ToolBarIconType.BACK, getString(R.string.tv_event_manage_event_manage)))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(mActivity.mLayoutObserver);
    setFavoriteButtonVisibility(View.INVISIBLE);
    setToolBarMenuButtonVisibility(View.INVISIBLE);
  }

  /**
   * Sets up two vertical lists with a grey divider: lv_event_setting_rules for the rule conditions
   * and list for the trigger actions. It also makes the notify section clickable.
   */
  private void initListView() {
    RecyclerView recycler_rules = mRootView.findViewById(R.id.lv_event_setting_rules);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
    linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
    recycler_rules.setLayoutManager(linearLayoutManager);
    recycler_rules.addItemDecoration(new CustomItemDecoration(DividerItemDecoration.VERTICAL, Color.parseColor("#6E6E6E")));
    eventManageRuleInfoItemAdapter=new EventManageRuleInfoItemAdapter(mActivity);
    recycler_rules.setAdapter(eventManageRuleInfoItemAdapter);

    RecyclerView recycler_list = mRootView.findViewById(R.id.list);
    LinearLayoutManager notifylinearLayoutManager = new LinearLayoutManager(mActivity);
    notifylinearLayoutManager.setOrientation(RecyclerView.VERTICAL);
    recycler_list.setLayoutManager(notifylinearLayoutManager);
    recycler_list.addItemDecoration(new CustomItemDecoration(DividerItemDecoration.VERTICAL, Color.parseColor("#6E6E6E")));
    LinearLayout ll_event_setting_notify = mRootView.findViewById(R.id.ll_event_setting_notify);
    ll_event_setting_notify.setOnClickListener(this);
    eventManageRuleTriggerActionListItemAdapter=new EventManageRuleTriggerActionListItemAdapter(mActivity,this);
    recycler_list.setAdapter(eventManageRuleTriggerActionListItemAdapter);
  }

  private void updateView() {
    // These defaults are what the form shows while mRuleInfo is null.
    Long repeat_type = 0L;
    int startHour = 0;
    int endHour = 0;
    int trigger_action_type = 0;
    int repeat_times = 0;
    int repeat_interval = 0;
    String enable_status = "0";
    String name = "";
    int importance = 0;



    if(mRuleInfo!=null) {
      name = mRuleInfo.getRuleName();
      importance = mRuleInfo.getImportance();
      startHour = mRuleInfo.getExecuteInterval().getStartHour();
      endHour = mRuleInfo.getExecuteInterval().getEndHour();
      trigger_action_type = mRuleInfo.getAfterTriggerType();
      repeat_times = mRuleInfo.getNotifyTimes();
      repeat_type = mRuleInfo.getRepeatType();
      repeat_interval = mRuleInfo.getNotifyInterval();
      // The status is kept as a string so it can be compared with "0" when the switch is set.
      enable_status = String.valueOf(mRuleInfo.getEnableStatus());
    }

    eventManageRuleInfoViewContainer.getEt_event_setting_event_name().setText(name);
    eventManageRuleInfoViewContainer.getEt_event_setting_important().setText(setImportance(importance));


    // The hour number is joined directly to the hour label, so 8 becomes "8" followed by that
    // label.
    eventManageRuleInfoViewContainer.getBtn_event_setting_start_time().setText(startHour+getString(R.string.btn_event_setting_time_hour));
    eventManageRuleInfoViewContainer.getBtn_event_setting_end_time().setText(endHour+getString(R.string.btn_event_setting_time_hour));
    // The after-trigger type is shown as its raw number.
    eventManageRuleInfoViewContainer.getEt_event_setting_alarm_type().setText(String.valueOf(trigger_action_type));
    eventManageRuleInfoViewContainer.getEt_event_setting_notification_frequency().setText(String.valueOf(repeat_times));

    String strTrigger;
    String repeat = getString(R.string.dialog_event_manage_repeat_type_0);;
    // Only repeat type 1 gets the type_1 label; every other value, including the default 0, shows
    // type_0.
    if(1L == (repeat_type)) {
      repeat = getString(R.string.dialog_event_manage_repeat_type_1);
    }

    eventManageRuleInfoViewContainer.getEd_event_setting_notification_repeat().setText(repeat);
    LinearLayout ly= (LinearLayout)eventManageRuleInfoViewContainer.getEd_event_setting_notification_trigger_time().getParent();
    // With 0 or 1 notifications there is no repeat, so the whole parent row holding the interval
    // is hidden.
    if(repeat_times <= 1 ){   //非重複性告警, 隱藏重複通知間隔
      ly.setVisibility(View.GONE);
    }else{
      ly.setVisibility(View.VISIBLE);
      // The interval is in seconds; the six preset values map to fixed labels.
      switch (repeat_interval) {
        case 0:
          //"None"
          strTrigger = getString(R.string.dialog_event_manage_notify_interval_0);
          break;
        case 300:
          //"5 min"
          strTrigger = getString(R.string.dialog_event_manage_notify_interval_300);
          break;
        case 600:
          //"10 min"
          strTrigger = getString(R.string.dialog_event_manage_notify_interval_600);
          break;
        case 900:
          //"15 min"
          strTrigger = getString(R.string.dialog_event_manage_notify_interval_900);
          break;
        case 1800:
          //"30 min"
          strTrigger = getString(R.string.dialog_event_manage_notify_interval_1800);
          break;
        case 3600:
          //"60 min"
          strTrigger = getString(R.string.dialog_event_manage_notify_interval_3600);
          break;
        default:
          //不是以上選項就轉成時分秒
        int trigger_min = repeat_interval / 60;
        int trigger_hour = trigger_min / 60;
        strTrigger = "";
        if(trigger_hour!=0){
          strTrigger +=String.valueOf(trigger_hour) + getString(R.string.btn_event_setting_time_hour);
        }
        if(trigger_min%60!=0){
          strTrigger +=String.valueOf(trigger_min%60)+ getString(R.string.btn_event_setting_time_minute);
        }
        if(repeat_interval%60!=0){
          strTrigger +=String.valueOf(repeat_interval%60) + getString(R.string.btn_event_setting_time_second);
        }
        break;
      }
      eventManageRuleInfoViewContainer.getEd_event_setting_notification_trigger_time().setText(strTrigger);
    }

    // Without removing the listener, setChecked would call onCheckedChanged and send the value
    // just loaded back to the server as a status change.
    eventManageRuleInfoViewContainer.getSh_event_setting_status().setOnCheckedChangeListener(null);  //每次更新的時候, clear on change listener
    // Any status other than "0" shows the switch as on.
    eventManageRuleInfoViewContainer.getSh_event_setting_status().setChecked("0".equals(enable_status)?false:true);
    eventManageRuleInfoViewContainer.getSh_event_setting_status().setOnCheckedChangeListener(this);
  }


  /**
   * Importance 1 to 3 maps to its label; any other value gives an empty string.
   */
  private String setImportance(int importance) {
    String _importance;
    switch (importance){
      case 1:
        _importance = getString(R.string.tv_event_manage_importance_1);
        break;
      case 2:
        _importance = getString(R.string.tv_event_manage_importance_2);
        break;
      case 3:
        _importance = getString(R.string.tv_event_manage_importance_3);
        break;
      default:
        _importance = "";
        break;
    }
    return _importance;
  }

  /**
   * Opens the trigger action detail screen with the isDevice flag, the rule JSON and the tapped
   * action's JSON.
   */
  @Override
  public void onItemOnclick(RuleTriggerActionDTO ruleTriggerActionDTO) {
    Bundle bundle = new Bundle();
    bundle.putBoolean(FROM, isDevice);
    bundle.putString("RuleInfo", new Gson().toJson(rule));
    bundle.putString("TriggerAction", new Gson().toJson(ruleTriggerActionDTO));
    EventManageRuleTriggerActionInfoActivity mEventManageRuleTriggerActionInfoActivity = new EventManageRuleTriggerActionInfoActivity();
    mEventManageRuleTriggerActionInfoActivity.setArguments(bundle);
    changeFragment(R.id.layoutContent, mEventManageRuleTriggerActionInfoActivity);
  }


  /**
   * The trigger actions are requested only after the rule info succeeds. The flatMap stores the
   * RuleDTO in mRuleInfo before observeOn, so that assignment runs on the thread that delivers the
   * first response, not on the main thread.
   */
  @SuppressLint("CheckResult")
  private void getRuleInfo(long rule_id) {
    CommonAPIManager.getInstance().getRuleInfo(rule_id)
            .flatMap((Function<RuleInfoResponse, ObservableSource<RuleTriggerActionResponse>>) response -> {
              mRuleInfo =  response.getRuleInfo();
              return CommonAPIManager.getInstance().getRuleTriggerAction(rule_id);
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BaseObserver<RuleTriggerActionResponse> (mActivity) {
              @Override
              protected void onSuccess(RuleTriggerActionResponse response) {
                // The response may carry no rule info; the condition list is then left as it was.
                if(null !=mRuleInfo) {
                  eventManageRuleInfoItemAdapter.setRuleConditionList(mRuleInfo.getRuleCondition());
                }
                eventManageRuleTriggerActionListItemAdapter.setRule_trigger_action(response.getRuleTriggerActionList());
              }

              @Override
              public void onComplete() {
                super.onComplete();
                // Runs after onSuccess has filled the adapters, and redraws the form fields and
                // switch from the mRuleInfo just stored.
                updateView();
              }

              @Override
              protected void onFailure(BaseResponse.Error error) {
              }
            });
  }

  /**
   * i is 1 to enable the rule and 0 to disable it, as sent by onCheckedChanged.
   */
  private void putRuleStatus(long rule_id, int i) {
    CommonAPIManager.getInstance().putGroupRuleStatus(rule_id, i)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new BaseObserver<RuleStatusResponse> (mActivity) {
              @Override
              protected void onSuccess(RuleStatusResponse response) {
              }

              @Override
              protected void onFailure(BaseResponse.Error error) {
                eventManageRuleInfoViewContainer.getSh_event_setting_status().setOnCheckedChangeListener(null);
                // Sets the switch back to the opposite of the requested value: a failed request
                // for 1 turns it off. The listener is removed meanwhile so this reset does not
                // send another request.
                eventManageRuleInfoViewContainer.getSh_event_setting_status().setChecked(i != 1);
                eventManageRuleInfoViewContainer.getSh_event_setting_status().setOnCheckedChangeListener(EventManageRuleInfoActivity.this);
              }
            });
  }
}
