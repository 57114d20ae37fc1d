/*
 * Builds the whole dialog body in code: a vertical LinearLayout with the DatePicker above the
 * TimePicker, wrapped in a ScrollView. The constructor seeds both pickers with the current time
 * through setDateAndTime. After that, every user change on either picker goes through
 * notifyChanged. notifyChanged reports the complete date and time in one callback. The month is
 * zero-based, as Calendar and DatePicker both use it.
 */
package com.selrorex.ems.findviews;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Dialog holding a date picker above a 24-hour time picker. The caller supplies the title view
 * (with its own submit button) through setCustomTitle and reads the pickers back.
 */
public class DateTimePickerDialog extends AlertDialog implements DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {
    private final DatePicker mDatePicker;
    private final TimePicker mTimePicker;
    private final OnDateTimeChangedListener mListener;

    public DateTimePickerDialog(Context context, int theme, OnDateTimeChangedListener listener) {
        super(context, theme);
        mListener = listener;

        // getContext returns the dialog's themed context, so pickers built with it follow the
        // theme passed to super.
        Context dialogContext = getContext();
        LinearLayout layout = new LinearLayout(dialogContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        mDatePicker = new DatePicker(dialogContext);
        mTimePicker = new TimePicker(dialogContext);
        mTimePicker.setIs24HourView(true);
        layout.addView(mDatePicker);
        layout.addView(mTimePicker);

        // The ScrollView lets the two stacked pickers scroll when the window is shorter than they
        // are.
        ScrollView scrollView = new ScrollView(dialogContext);
        scrollView.addView(layout);
        setView(scrollView);

        // This seeds the pickers without firing the listener, which may still be null.
        setDateAndTime(Calendar.getInstance());
    }

    public DatePicker getDatePicker() {
        return mDatePicker;
    }

    public TimePicker getTimePicker() {
        return mTimePicker;
    }

    /**
     * Moves both pickers to the calendar's date and time without notifying the listener.
     */
    @SuppressWarnings("deprecation")
    public void setDateAndTime(Calendar calendar) {
        // init sets the date and registers this dialog as the date listener in one step, without
        // calling it. Calendar.MONTH is zero-based, which is what DatePicker expects.
        mDatePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), this);
        // The time listener is detached first, so that setting the hour and minute does not fire
        // onTimeChanged. It is attached again once both are set.
        mTimePicker.setOnTimeChangedListener(null);
        mTimePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        mTimePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        mTimePicker.setOnTimeChangedListener(this);
    }

    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        notifyChanged();
    }

    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        notifyChanged();
    }

    @SuppressWarnings("deprecation")
    private void notifyChanged() {
        // A null listener is allowed; changes are then simply not reported.
        if (mListener != null) {
            // The values are read back from the pickers. For 5 March at 14:30, the call gets month
            // 2, hour 14 and minute 30.
            mListener.onDateTimeChanged(mDatePicker, mTimePicker, mDatePicker.getYear(), mDatePicker.getMonth(),
                    mDatePicker.getDayOfMonth(), mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute());
        }
    }

    public interface OnDateTimeChangedListener {
        void onDateTimeChanged(DatePicker view, TimePicker timePicker, int year, int month, int day, int hour, int minute);
    }
}
