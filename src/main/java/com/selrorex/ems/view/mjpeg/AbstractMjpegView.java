package com.selrorex.ems.view.mjpeg;

import android.view.SurfaceHolder;
import android.view.View;

/**
 * Contract of the MJPEG drawing core (see MjpegViewImpl), which draws the frames of a stream onto
 * the SurfaceView it is given. MjpegSurfaceView forwards its surface callbacks to it.
 */
public abstract class AbstractMjpegView {

    public abstract void onSurfaceCreated(SurfaceHolder surfaceHolder);

    public abstract void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height);

    public abstract void onSurfaceDestroyed(SurfaceHolder surfaceHolder);

    public abstract void setSource(String url, MjpegInputStream source);

    public abstract void setDisplayMode(DisplayMode mode);

    public abstract void stopPlayback();

    public abstract boolean isStreaming();

    public abstract void setResolution(int width, int height);

    public abstract void freeCameraMemory();

    public abstract void takeViewPicture() throws Exception;

    public abstract void setOnClickListener(View.OnClickListener listener);

    public abstract void setRunStatus(boolean status);

    public abstract void setIsViewList(boolean isViewList);
}
