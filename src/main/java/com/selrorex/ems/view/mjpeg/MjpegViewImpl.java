/*
 * Shows an MJPEG stream on a SurfaceView by reading frames on a background HandlerThread and
 * drawing each one into the surface canvas, scaled by the display mode. Surface callbacks set the
 * surfaceDone flag and the surface size, and setSource stores the stream and posts the frame loop
 * with a three-second delay. The loop runs while mRun is true and isStopByControl is false. Each
 * frame is drawn while holding the surface holder's lock, the same lock taken by size updates and
 * by stopPlayback when it closes the stream. takeViewPicture stops playback and saves the last
 * decoded frame as a JPEG.
 */
package com.selrorex.ems.view.mjpeg;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * camera view
 * 
 */
public class MjpegViewImpl extends AbstractMjpegView {
	/**
	 * The constructor starts a dedicated HandlerThread, so the frame loop in StreamRunable never
	 * runs on the UI thread. Each queued run() occupies that thread until the loop exits;
	 * freeCameraMemory ends the thread.
	 */
	private static final String TAG = "[MjpegViewImpl]";
	private Paint overlayPaint;
	/**
	 * Surface size used by destRect, taken from the view in the first init (0 if the view is not
	 * laid out yet) and replaced by setSurfaceSize on each surface change.
	 */
	private int dispWidth, dispHeight;
	private MjpegInputStreamDefault mIn = null;
	/**
	 * Volatile because the frame loop reads it on the handler thread while other threads write it.
	 */
	private volatile boolean mRun = false;
	/**
	 * While false the loop draws nothing and re-checks its flags at once, without waiting.
	 */
	private boolean surfaceDone = false;

	private SurfaceView mSurfaceView;
	private SurfaceHolder.Callback mSurfaceHolderCallback;

	private HandlerThread mHandlerThread;
	private Handler mHandler;

	private int displayMode;
	/**
	 * The constructor's init sets this, so _setSource always takes the _resumePlayback branch.
	 */
	private boolean resume = false;
	/**
	 * Set through setRunStatus; when true the loop exits at its next check, and _setSource clears
	 * it.
	 */
	private volatile boolean isStopByControl = false;

	private boolean isViewList = false; // 리스트에서의 viewer인지 팝업에서의 viewer인지 구분

	/**
	 * The runnable posted to mHandler; each init replaces it and _surfaceDestroyed sets it to
	 * null.
	 */
	private StreamRunable currentStreamRunable;

	MjpegViewImpl(SurfaceView mSurfaceView, SurfaceHolder.Callback mSurfaceHolderCallback) {
		this.mSurfaceView = mSurfaceView;
		this.mSurfaceHolderCallback = mSurfaceHolderCallback;

		mHandlerThread = new HandlerThread("MjpegViewImpl");
		mHandlerThread.start();
		mHandler = new Handler(mHandlerThread.getLooper());

		init();
	}

	private void init() {
		SurfaceHolder holder = mSurfaceView.getHolder();
		holder.addCallback(mSurfaceHolderCallback);

		// Each init builds a new runnable bound to the holder, so a resumed session posts a fresh
		// instance.
		currentStreamRunable = new StreamRunable(holder);
		mSurfaceView.setFocusable(true);

		// Only the first init creates the paint and sets mode and size, so later calls keep any
		// paint, mode or size set since then.
		if (!resume) {
			resume = true;
			overlayPaint = new Paint();
			overlayPaint.setTextAlign(Paint.Align.LEFT);
			overlayPaint.setTextSize(12);
			overlayPaint.setTypeface(Typeface.DEFAULT);

			// 기본 DisplayMode 설정
			displayMode = 1;
			dispWidth = mSurfaceView.getWidth();
			dispHeight = mSurfaceView.getHeight();
		}
	}

	void _startPlayback() {
		if (mIn != null && mHandler != null) {
			mRun = true;
			synchronized (mSurfaceView.getHolder()) {
				System.gc();
				mSurfaceView.destroyDrawingCache();
			}
			// The first frame is read 3000 ms after this post.
			mHandler.postDelayed(currentStreamRunable, 3 * 1000);
		}
	}

	void _resumePlayback() {
		mRun = true;
		// Adds the holder callback again and replaces currentStreamRunable before it is posted.
		init();
		mHandler.postDelayed(currentStreamRunable, 3 * 1000);
	}

	void _stopPlayback() {
		mRun = false;
		surfaceDone = false;
		synchronized (mSurfaceView.getHolder()) {
			System.gc();
			// Removes only a pending post; a loop already running exits when it next reads mRun.
			mHandler.removeCallbacks(currentStreamRunable);
			if (mIn != null) {
				try {
					mIn.close();
				} catch (IOException e) {
					System.gc();
					Log.e(TAG, "[_stopPlayback][IOException] " + e.getMessage());
				} catch (Exception e) {
					Log.e(TAG, "[_stopPlayback][Exception] " + e.getMessage());
				}
				// After this, a loop iteration that calls mIn.readMjpegFrame throws
				// NullPointerException, which ends the loop.
				mIn = null;
			}
		}
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
	}

	void _surfaceChanged(SurfaceHolder holder, int f, int w, int h) {
		if (currentStreamRunable != null) {
			currentStreamRunable.setSurfaceSize(w, h);
		}
	}

	void _surfaceDestroyed(SurfaceHolder holder) {
		surfaceDone = false;
		_stopPlayback();
		if(currentStreamRunable != null) {
			// With the runnable gone, _surfaceChanged ignores size changes until a later init
			// makes a new one.
			currentStreamRunable = null;
		}
	}

	void _surfaceCreated(SurfaceHolder holder) {
		surfaceDone = true;
	}

	void _setSource(MjpegInputStreamDefault source) {
		mIn = source;
		isStopByControl = false;
		// Drawing can start without waiting for onSurfaceCreated.
		surfaceDone = true;
		if (!resume) {
			_startPlayback();
		} else {
			_resumePlayback();
		}
	}

	void _setOverlayPaint(Paint p) {
		overlayPaint = p;
	}

	void _setDisplayMode(int mode) {
		displayMode = mode;
	}

	class StreamRunable implements Runnable {

		private SurfaceHolder mSurfaceHolder;
		private Bitmap runningBitmap;

		StreamRunable(SurfaceHolder mSurfaceHolder) {
			this.mSurfaceHolder = mSurfaceHolder;
		}

		/**
		 * Mode 1 centres the frame at its own size, 8 stretches it to the whole surface, and 16
		 * fills the height at 16:9 from the left edge (height 720 gives width 1280). Mode 4 fits
		 * the frame while keeping its aspect: a 640x480 frame on a 1080x1920 surface gives aspect
		 * 1.333, width 1080 and height 810, which fits, so the result is (0,555,1080,1365). Any
		 * other mode returns null.
		 */
		private Rect destRect(int bmw, int bmh) {
			if (displayMode == 1) {
				int _x = dispWidth / 2 - bmw / 2;
				int _y = dispHeight / 2 - bmh / 2;
				return new Rect(_x, _y, _x + bmw, _y + bmh);
			}
			if (displayMode == 8) {
				Rect rect = new Rect(0, 0, dispWidth, dispHeight);

				return rect;
			}
			if (displayMode == 4) {
				float bmasp = (float) bmw / (float) bmh;
				bmw = dispWidth;
				bmh = (int) (dispWidth / bmasp);
				if (bmh > dispHeight) {
					bmh = dispHeight;
					bmw = (int) (dispHeight * bmasp);
				}
				int _x = dispWidth / 2 - bmw / 2;
				int _y = dispHeight / 2 - bmh / 2;
				return new Rect(_x, _y, _x + bmw, _y + bmh);
			}
			if (displayMode == 16) {
				Rect rect1 = new Rect(0, 0, dispHeight / 9 * 16, dispHeight);
				return rect1;
			}
			// 알지못하는 displayMode의 경우 null return
			return null;
		}

		void setSurfaceSize(int width, int height) {
			// Takes the holder lock so a new size never lands in the middle of a frame draw.
			synchronized (mSurfaceHolder) {
				dispWidth = width;
				dispHeight = height;
			}
		}

		/**
		 * The last decoded frame; null until the first read succeeds.
		 */
		public Bitmap getRunningBitmap() {
			return runningBitmap;
		}

		public void run() {
			Paint p = new Paint();
			while (!isStopByControl && mRun) {
				System.gc();
				if (surfaceDone) {
					synchronized (mSurfaceHolder) {
						// lockCanvas can return null; a null canvas or a null stream lands in the
						// NullPointerException branch, which stops playback.
						Canvas c = mSurfaceHolder.lockCanvas();
						String url = "";
						boolean endLoop = false;
						try {
							url = (String) mSurfaceView.getTag();
							runningBitmap = mIn.readMjpegFrame();
							Rect destRect = destRect(runningBitmap.getWidth(), runningBitmap.getHeight());
							c.drawColor(Color.BLACK);
							c.drawBitmap(runningBitmap, null, destRect, p);
						} catch (IOException e) {
							Log.e(TAG, "[run][IOException] " + url);
							Log.e(TAG, "[run][IOException] " + e.getMessage());

						} catch (NullPointerException e) {
							Log.e(TAG, "[run][NullPointerException] " + url);
							Log.e(TAG, "[run][NullPointerException] " + e.getMessage());
							_stopPlayback();
							endLoop = true;
						} catch (Exception e) {
							Log.e(TAG, "[run][Exception] " + url);
							Log.e(TAG, "[run][Exception] " + e.getMessage());
							// Only an exception whose message is exactly "-1" ends the loop here;
							// playback is not stopped.
							if ("-1".equals(e.getMessage())) {
								endLoop = true; // 더이상 실행하지 않도록
							}
						}
						// If posting the frame fails, playback stops and the loop ends.
						if (c != null) {
							try {
								mSurfaceHolder.unlockCanvasAndPost(c);
							} catch (IllegalStateException e) {
								Log.e(TAG, "[run][c != null][IllegalStateException] " + url);
								Log.e(TAG, "[run][c != null][IllegalStateException] " + e.getMessage());
								stopPlayback();
								setViewStatus();
								break;
							} catch (Exception e) {
								Log.e(TAG, "[run][c != null][Exception] " + url);
								Log.e(TAG, "[run][c != null][Exception] " + e.getMessage());
								stopPlayback();
								setViewStatus();
								break;
							}
						}
						if (endLoop) {
							break;
						}
					}
				}
			}
		}
	}

	@Override
	public void onSurfaceCreated(SurfaceHolder surfaceHolder) {
		_surfaceCreated(surfaceHolder);
	}

	@Override
	public void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
		_surfaceChanged(surfaceHolder, format, width, height);
	}

	@Override
	public void onSurfaceDestroyed(SurfaceHolder surfaceHolder) {

		_surfaceDestroyed(surfaceHolder);
	}

	@Override
	public void setSource(String url, MjpegInputStream source) {
		// The url argument is not used; only a MjpegInputStreamDefault is accepted.
		if (source instanceof MjpegInputStreamDefault) {
			_setSource((MjpegInputStreamDefault) source);
			return;
		} else {
			throw new IllegalArgumentException("stream must be an instance of MjpegInputStreamDefault");
		}

	}

	@Override
	public void setDisplayMode(DisplayMode mode) {
		// DisplayMode에 따른 처리
		_setDisplayMode(mode.getValue());
	}

	@Override
	public void stopPlayback() {
		// mjpegView에서 비디오 재생 stop 했을 때
		_stopPlayback();
	}

	@Override
	public boolean isStreaming() {
		// Reports mRun only, not whether the loop is actually running on the handler thread.
		return mRun;
	}

	@Override
	public void setResolution(int width, int height) {
		throw new UnsupportedOperationException("not implemented");
	}

	@Override
	public void freeCameraMemory() {
		// quitSafely lets messages already due run first; a loop in progress keeps the thread busy
		// until it exits.
		mHandlerThread.quitSafely();
	}

	@Override
	public void takeViewPicture() throws Exception {

		// Stopping first keeps runningBitmap from being replaced while it is compressed.
		stopPlayback();
		String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString();
		String dirPath = filePath + "/InFamily/";

		File dir = new File(dirPath);
		if (!dir.exists()) {
			// mkdir creates only the last folder, so the DCIM folder must already exist.
			dir.mkdir();
		}

		// Names have one-second resolution, so two captures in the same second write to the same
		// file.
		SimpleDateFormat format = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
		String fileName = format.format(new Date());
		File file = new File(dir, fileName + ".jpg");
		FileOutputStream stream = new FileOutputStream(file);
		try {
			// If the runnable or its bitmap is null, the catch closes the stream, deletes the
			// empty file and rethrows.
			currentStreamRunable.getRunningBitmap().compress(Bitmap.CompressFormat.JPEG, 100, stream);
		} catch (Exception e) {
			stream.close();
			file.delete();
			throw e;
		}
		stream.close();
	}

	private void setViewStatus() {
	}

	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		mSurfaceView.setOnClickListener(listener);
	}

	@Override
	public void setRunStatus(boolean status) {
		// Passing true makes the frame loop exit at its next check.
		isStopByControl = status;

	}

	@Override
	public void setIsViewList(boolean isViewList) {
		this.isViewList = isViewList;
	}
}
