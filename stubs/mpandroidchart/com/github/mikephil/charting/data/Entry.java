/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves.
 * Written from the app's calls: it keeps what it is given and draws it plainly.
 */
package com.github.mikephil.charting.data;

/** One point of a data set: an x, a y and an optional object the caller attaches. */
public class Entry {

    private final float mX;
    private float mY;
    private final Object mData;

    public Entry(float x, float y) {
        this(x, y, null);
    }

    protected Entry(float x, float y, Object data) {
        mX = x;
        mY = y;
        mData = data;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public void setY(float y) {
        mY = y;
    }

    public Object getData() {
        return mData;
    }
}
