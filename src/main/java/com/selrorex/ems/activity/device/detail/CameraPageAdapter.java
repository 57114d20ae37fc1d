/*
 * Feeds a ViewPager a single fixed page, the camera view passed in, and drives the MJPEG stream
 * shown in it. The constructor can resize the stream view to 16:9 of the given width.
 * setCameraInfo opens the stream with the camera's credentials and binds it to the view, and
 * stopLoadStream disposes that subscription and stops playback. The same View object is added and
 * removed as the pager creates and destroys its one page.
 */
package com.selrorex.ems.activity.device.detail;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.selrorex.ems.R;
import com.selrorex.ems.util.IpCamUtils;
import com.selrorex.ems.view.mjpeg.DisplayMode;
import com.selrorex.ems.view.mjpeg.Mjpeg;
import com.selrorex.ems.view.mjpeg.MjpegInputStream;
import com.selrorex.ems.view.mjpeg.MjpegSurfaceView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class CameraPageAdapter extends PagerAdapter {
    private static final int COUNT = 1;
    private static final String TAG = "CameraPageAdapter";

    private int width;
    private MjpegSurfaceView ipCamView;
    private View view;
    private Disposable streamDisposable;

    public CameraPageAdapter(int width, View view) {
        this.width = width;
        this.view = view;
        ipCamView = view.findViewById(R.id.ipCamView);

        // A width of 0 skips resizing. The height divides first in integer arithmetic, so width
        // 1080 gives 1080 / 16 = 67, then 67 * 9 = 603 rather than 607.
        if (this.width != 0) {
            Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Precondition: the stream view's parent must be a LinearLayout, or this cast
                    // throws ClassCastException.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ipCamView.getLayoutParams();
                    params.height = width / 16 * 9;
                    ipCamView.setLayoutParams(params);
                }
            });
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The one prebuilt view is returned for any position. destroyItem must remove it first,
        // because adding a view that still has a parent throws.
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    public void setCameraInfo(CameraInfo cameraInfo, Consumer<MjpegInputStream> connected, Consumer<Throwable> connectFail) {
        String url = IpCamUtils.getIpCamUrl(cameraInfo) + ":" + cameraInfo.getPort() + CameraInfo.VIDEO_2;
        streamDisposable = Mjpeg.newInstance(Mjpeg.Type.DEFAULT)
                .credential(cameraInfo.getIpCamUsername(), cameraInfo.getIpCamPassword())
                .open(url)
                .subscribe(new Consumer<MjpegInputStream>() {
                    @Override
                    public void accept(MjpegInputStream mjpegInputStream) throws Exception {
                        // The view is given the stream before the caller's callback runs.
                        ipCamView.setSource(url, mjpegInputStream);
                        ipCamView.setDisplayMode(DisplayMode.BEST_FIT);
                        connected.accept(mjpegInputStream);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.e(TAG, "[settingMjpegView][Error] " + throwable.getMessage());
                        connectFail.accept(throwable);
                    }
                });
    }

    public void stopLoadStream() {
        // This is null when setCameraInfo was never called, for example when the credentials were
        // incomplete. Playback is stopped either way.
        if (streamDisposable != null) {
            streamDisposable.dispose();
        }
        ipCamView.stopPlayback();
    }

    @Override
    public int getCount() {
        return COUNT;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager rebuild the page on every notifyDataSetChanged.
        return POSITION_NONE;
    }
}
