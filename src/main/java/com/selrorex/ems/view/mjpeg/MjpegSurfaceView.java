package com.selrorex.ems.view.mjpeg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import androidx.annotation.NonNull;

/**
 * SurfaceView that shows an MJPEG stream. The drawing is done by a MjpegViewImpl, which gets this
 * view's surface events.
 */
public class MjpegSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private final MjpegViewImpl mMjpegView;

    public MjpegSurfaceView(Context context) {
        this(context, null);
    }

    public MjpegSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMjpegView = new MjpegViewImpl(this, this);
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        mMjpegView.onSurfaceCreated(holder);
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
        mMjpegView.onSurfaceChanged(holder, format, width, height);
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        mMjpegView.onSurfaceDestroyed(holder);
    }

    /** The url is kept as the view's tag, which MjpegViewImpl names in its log lines. */
    public void setSource(String url, MjpegInputStream stream) {
        setTag(url);
        mMjpegView.setSource(url, stream);
    }

    public void setDisplayMode(DisplayMode mode) {
        mMjpegView.setDisplayMode(mode);
    }

    public void stopPlayback() {
        mMjpegView.stopPlayback();
    }

    /** A screen's view is detached when the screen drops it: the viewer's thread ends with it. */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mMjpegView.freeCameraMemory();
    }
}
