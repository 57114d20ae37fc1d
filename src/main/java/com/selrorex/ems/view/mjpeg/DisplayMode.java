package com.selrorex.ems.view.mjpeg;

/**
 * How a frame is placed on the surface; the value is the mode number MjpegViewImpl draws by.
 */
public enum DisplayMode {
    /** Fit inside the surface, keeping the frame's aspect ratio. */
    BEST_FIT(4);

    private final int mValue;

    DisplayMode(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
