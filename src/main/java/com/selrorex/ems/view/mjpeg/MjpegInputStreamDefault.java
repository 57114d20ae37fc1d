package com.selrorex.ems.view.mjpeg;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * Reads a multipart/x-mixed-replace MJPEG body one JPEG frame at a time. The part headers before
 * each frame are read up to the JPEG start marker (FF D8); the frame then takes Content-Length
 * bytes when that header is present, else runs to the JPEG end marker (FF D9).
 */
public class MjpegInputStreamDefault extends MjpegInputStream {
    private static final int BUFFER_SIZE = 64 * 1024;
    private static final int HEADER_MAX_LENGTH = 4 * 1024;
    private static final String CONTENT_LENGTH = "content-length:";

    MjpegInputStreamDefault(InputStream in) {
        super(new BufferedInputStream(in, BUFFER_SIZE));
    }

    /**
     * Reads the next frame. At the end of the stream it throws an exception with the message "-1",
     * which ends MjpegViewImpl's frame loop; a frame that does not decode is an IOException.
     */
    public Bitmap readMjpegFrame() throws IOException {
        // Part headers (boundary line, Content-Type, Content-Length...) up to the start marker.
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        int previous = -1;
        while (true) {
            int b = readByte(this);
            if (previous == 0xFF && b == 0xD8) {
                break;
            }
            header.write(b);
            if (header.size() > HEADER_MAX_LENGTH) {
                header.reset();
            }
            previous = b;
        }

        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0xFF);
        frame.write(0xD8);
        int contentLength = parseContentLength(new String(header.toByteArray(), StandardCharsets.ISO_8859_1));
        if (contentLength > 2) {
            byte[] rest = new byte[contentLength - 2];
            readFully(rest);
            frame.write(rest);
        } else {
            previous = -1;
            while (true) {
                int b = readByte(this);
                frame.write(b);
                if (previous == 0xFF && b == 0xD9) {
                    break;
                }
                previous = b;
            }
        }

        byte[] data = frame.toByteArray();
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            throw new IOException("frame could not be decoded (" + data.length + " bytes)");
        }
        return bitmap;
    }

    private static int readByte(InputStream in) throws IOException {
        int b = in.read();
        if (b == -1) {
            throw new IllegalStateException("-1");
        }
        return b;
    }

    /** Content-Length of the part, or -1 when the headers do not give it. */
    private static int parseContentLength(String headers) {
        for (String line : headers.split("\r?\n")) {
            String lower = line.trim().toLowerCase(Locale.US);
            if (lower.startsWith(CONTENT_LENGTH)) {
                try {
                    return Integer.parseInt(lower.substring(CONTENT_LENGTH.length()).trim());
                } catch (NumberFormatException e) {
                    return -1;
                }
            }
        }
        return -1;
    }
}
