package com.selrorex.ems.view.mjpeg;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * Body of an open MJPEG stream, as handed out by Mjpeg.open.
 */
public abstract class MjpegInputStream extends DataInputStream {

    MjpegInputStream(InputStream in) {
        super(in);
    }
}
