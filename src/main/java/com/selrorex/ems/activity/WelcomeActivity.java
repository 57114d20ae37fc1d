/*
 * Serves as the launch screen: it resets the shared group cache held in a static field and
 * immediately opens LoginActivity. The back key is intercepted here to ask before sending the app
 * to the home screen.
 */
package com.selrorex.ems.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;

import com.selrorex.ems.BaseActivity;
import com.selrorex.ems.R;
import com.selrorex.ems.data.dto.GroupInfoCacheDto;

public class WelcomeActivity extends BaseActivity {

    /**
     * Static, so other screens read it without a reference to this activity; each onCreate
     * replaces it with an empty instance.
     */
    public static GroupInfoCacheDto groupInfoCacheDto;
    public static boolean initDefult = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);


        groupInfoCacheDto = new GroupInfoCacheDto();
        // This activity is not finished, so it stays beneath LoginActivity on the back stack.
        startActivity(new Intent(this, LoginActivity.class));
    }

    @Override
    protected void initView() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            AlertDialog.Builder builder = new AlertDialog.Builder(WelcomeActivity.this);
            builder.setMessage(getString(R.string.dialog_close_app_info));

            builder.setNegativeButton(getString(R.string.dialog_close_app_button_yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    /**
                     *将当前activity退出到后台
                     */

                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    // A home-category MAIN intent shows the launcher; the app is only moved to the
                    // background, not finished.
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                }
            });

            // A null listener only dismisses the dialog.
            builder.setPositiveButton(getString(R.string.dialog_close_app_info_button_no), null);
            builder.show();
            // Returning true consumes Back, so the default handling that would close this activity
            // never runs.
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


}
