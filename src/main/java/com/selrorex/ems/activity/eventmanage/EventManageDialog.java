/*
 * Builds a non-cancelable, untitled dialog whose content is an inflated legend layout, and returns
 * it without showing it. One instance is held in a static field, and showImportantDialog runs
 * initDialog first so that the inflater, dialog and params it uses are set.
 */
package com.selrorex.ems.activity.eventmanage;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.selrorex.ems.R;

public class EventManageDialog extends Activity{
    private static EventManageDialog EVENT_MANAGE_DIALOG = new EventManageDialog();
    private LayoutInflater inflater;
    private LinearLayout.LayoutParams lp;
    private Dialog dialog;

    public static EventManageDialog getInstance(){
        if (EVENT_MANAGE_DIALOG == null) {
            EVENT_MANAGE_DIALOG = new EventManageDialog();
        }
        return EVENT_MANAGE_DIALOG;
    }

    public void initDialog(Activity activity){
        inflater = LayoutInflater.from(activity);
        dialog = new Dialog(activity);
        // The back key and outside taps won't dismiss it.
        dialog.setCancelable(false);
        // Window features must be requested before content is added, so this step has to come
        // before addContentView in showImportantDialog.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(65535));
        lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    public Dialog showImportantDialog(Activity activity) {
        // Each call builds a new Dialog, inflater and params on the given screen, so an earlier
        // dialog is never reused.
        initDialog(activity);
        // Inflated with no parent, so the view is sized by lp when it is added below.
        View thirdStatus = inflater.inflate(R.layout.row_area_history_record_legend, null);
        dialog.addContentView(thirdStatus, lp);

        return dialog;
    }
}
