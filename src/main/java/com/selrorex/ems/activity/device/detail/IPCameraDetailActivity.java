/*
 * Plays the RTSP stream named by the "rtspUrl" intent extra on a SurfaceView through a
 * MediaPlayer, with a toolbar showing the URL and a progress bar while it connects. onCreate reads
 * the URL, binds the views, builds the progress bar and takes the surface holder. onResume
 * registers the activity as that holder's callback. The surface callbacks then own the player:
 * surfaceCreated builds and prepares it asynchronously, its listeners hide the progress bar and
 * start playback or release it on error, surfaceChanged resizes the view, and surfaceDestroyed
 * releases it. The back key asks before sending the user to the home screen.
 */
package com.selrorex.ems.activity.device.detail;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.selrorex.ems.R;
import com.selrorex.ems.findviews.ProgressBarMinor;
import com.selrorex.ems.service.CrashHandler;

public class IPCameraDetailActivity extends AppCompatActivity implements SurfaceHolder.Callback {
    private Context context;
    private String rtspUrl;

    /**
     * Created in onCreate on the main thread; its only use is the delayed empty message posted
     * when buffering reaches 100%.
     */
    private Handler handler;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceholder;
    /**
     * The current player, or null when none exists. It is set in surfaceCreated and cleared on
     * setup failure, on error or in surfaceDestroyed, so every other use checks it for null first.
     */
    private MediaPlayer mp;

    // top 3
    private ImageView iv_toolbar_icon;
    private TextView tv_toolbar_title;
    private ImageView iv_toolbar_menu;

    /**
     * One progress bar per instance of this screen; initObject creates it on each onCreate.
     */
    private ProgressBarMinor PROGRESS_BAR_MINOR;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 介入 Exception handler
        setGlobalHandler();

        setContentView(R.layout.activity_ipcamera_detail);

        context = this;

        rtspUrl = getIntent().getStringExtra("rtspUrl");

        // initObject must run after context is assigned above, since the progress bar is built
        // from it, and findViews must run before surfaceView is read below.
        getService();
        findViews();
        initObject();
        findDialog();

        handler = new Handler();

        surfaceholder = surfaceView.getHolder();
        surfaceholder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        tv_toolbar_title.setTextSize(16);
        tv_toolbar_title.setText(rtspUrl);
        iv_toolbar_icon.setImageResource(R.drawable.animation_toolbar_return_icon);
        iv_toolbar_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The player is only built from the surface callbacks, so registering here ties playback
        // to the resumed screen.
        surfaceholder.addCallback(this);
        // Stays visible until onPrepared, a full buffer, a setup failure or a player error hides
        // it.
        PROGRESS_BAR_MINOR.show();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A new player is created each time the surface is created; surfaceDestroyed releases
        // the previous one.
        mp = new MediaPlayer();
        try {
            mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mp.setDataSource(rtspUrl);
            mp.setDisplay(surfaceholder);
            mp.prepareAsync();
        } catch (Exception e) {
            Toast.makeText(context, "ERROR", Toast.LENGTH_SHORT).show();
            PROGRESS_BAR_MINOR.hide();
            mp.release();
            mp = null;
            return;
        }
        mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(final MediaPlayer mp, int percent) {
                // Only a full buffer triggers this: the progress bar is hidden, playback starts,
                // and message 0 is posted 5000 ms later.
                if (percent == 100) {
                    handler.sendEmptyMessageDelayed(0, 5000);
                    PROGRESS_BAR_MINOR.hide();
                    mp.start();
                }
            }
        });
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mpn) {
                // Fires once the asynchronous prepare finishes, so playback can start before
                // buffering reaches 100%.
                PROGRESS_BAR_MINOR.hide();
                mpn.start();
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                PROGRESS_BAR_MINOR.hide();
                Toast.makeText(context, "URL Connection Error", Toast.LENGTH_SHORT).show();
                // The player is released here and the field cleared, so surfaceChanged does not
                // call setDisplay on a released player.
                mp.release();
                // The parameter shadows the field, so the field is cleared only if it still holds
                // this player; a newer player made by a later surfaceCreated is kept.
                if (IPCameraDetailActivity.this.mp == mp) {
                    IPCameraDetailActivity.this.mp = null;
                }
                // Returning false leaves the error unhandled, so MediaPlayer goes on to call an
                // OnCompletionListener; none is set here.
                return false;
            }
        });
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        // Height is forced to three quarters of the width, a 4:3 frame: a width of 1080 gives a
        // height of 810. The params type requires a LinearLayout parent.
        params.height = (int) (width * 0.75);
        surfaceView.setLayoutParams(params);

        if (mp != null) {
            mp.setDisplay(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The display target is gone, so the player is released; the next surfaceCreated builds a
        // fresh one.
        if (mp != null) {
            mp.release();
            mp = null;
        }
    }

    private void setGlobalHandler() {
        CrashHandler crashHandler = CrashHandler.getInstance();

        // Points the shared crash handler at this screen; it runs before setContentView so
        // failures from that call onward reach it.
        crashHandler.switchContext(this);
    }

    private void findViews() {
        iv_toolbar_icon = (ImageView) findViewById(R.id.iv_toolbar_icon);
        tv_toolbar_title = (TextView) findViewById(R.id.tv_toolbar_title);
        iv_toolbar_menu = (ImageView) findViewById(R.id.iv_toolbar_menu);
        // This screen has no menu, so the menu icon is removed from the layout.
        iv_toolbar_menu.setVisibility(View.GONE);

        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
    }

    private void initObject() {
        PROGRESS_BAR_MINOR = new ProgressBarMinor(context);
    }

    /**
     * Back is consumed by returning true, so the default back action never runs. The negative
     * button labelled yes starts the home screen without finishing this activity, and the positive
     * button labelled no only closes the dialog. The toolbar icon still finishes the activity
     * directly.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.dialog_close_app_info));
            builder.setNegativeButton(getString(R.string.dialog_close_app_button_yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    startActivity(intent);
                }
            });
            builder.setPositiveButton(getString(R.string.dialog_close_app_info_button_no), null);
            builder.show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void getService() {

    }

    private void findDialog() {
    }
}
