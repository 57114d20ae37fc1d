/*
 * Looks up the views of the event log detail layout once and hands them out through getters. This
 * lets the detail fragment fill them on each redraw without searching again. It is a plain holder,
 * not a BaseViewHolder, built once in onCreateView from the inflated root. Every lookup happens in
 * the constructor. An id missing from the layout leaves its field null, and its getter then
 * returns null.
 */
package com.selrorex.ems.activity.eventmanage.device;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrorex.ems.R;

public class DeviceEventLogDetailHolder  {
    private TextView txtEventName;
    private TextView txtConnectEvent;
    private TextView txtWarmValue;
    /**
     * The fragment clears this container and refills it with one inflated row per rule condition.
     */
    private LinearLayout layoutRuleList;
    /**
     * Filled only when the event has a positive report time.
     */
    private TextView txtReportTime;
    private TextView txtHandledTime;
    private TextView txtConfirmedTime;
    /**
     * The fragment sets these buttons' visibility from the event times and attaches its click
     * listener to them.
     */
    private Button handledButton = null;
    private Button confirmedButton = null;

    public DeviceEventLogDetailHolder(View rootView) {
        txtEventName = rootView.findViewById(R.id.txtEventName);
        txtConnectEvent = rootView.findViewById(R.id.txtConnectEvent);
        txtWarmValue = rootView.findViewById(R.id.txtWarmValue);
        layoutRuleList = rootView.findViewById(R.id.layoutRuleList);
        txtReportTime = rootView.findViewById(R.id.txtReportTime);
        txtHandledTime = rootView.findViewById(R.id.txtHandledTime);
        txtConfirmedTime = rootView.findViewById(R.id.txtConfirmedTime);
        handledButton = rootView.findViewById(R.id.btnHandled);
        confirmedButton = rootView.findViewById(R.id.btnConfirmed);
    }

    public TextView getTxtEventName() {
        return txtEventName;
    }

    public TextView getTxtConnectEvent() {
        return txtConnectEvent;
    }

    public TextView getTxtWarmValue() {
        return txtWarmValue;
    }

    public TextView getTxtReportTime() {
        return txtReportTime;
    }

    public TextView getTxtHandledTime() {
        return txtHandledTime;
    }

    public TextView getTxtConfirmedTime() {
        return txtConfirmedTime;
    }

    public LinearLayout getLayoutRuleList() {
        return layoutRuleList;
    }

    public Button getHandledButton() {
        return handledButton;
    }

    public Button getConfirmedButton() {
        return confirmedButton;
    }
}
