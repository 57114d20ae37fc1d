/*
 * Reads text files bundled in the app's assets into a String. readFile keeps the text as is, line
 * breaks included, and returns "" when the asset cannot be opened. readAssetResource reads line by
 * line through getStringFromInputStream and joins the lines with no separator.
 */
package com.selrorex.ems.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Scanner;

public class FileUtils {

    public static String readFile(Context context, String assetPath) {
        InputStream is;
        Scanner s = null;
        try {
            is = context.getAssets().open(assetPath);
            // The \A delimiter matches only at the start of input, so next() returns the whole
            // stream as one token.
            s = new Scanner(is, "UTF-8").useDelimiter("\\A");
            return s.next();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (s != null) {
                // Closing the Scanner also closes the asset stream it wraps.
                s.close();
            }
        }

        return "";
    }

    public static String readAssetResource(Context context, String strFileName) {
        AssetManager assetManager = context.getAssets();
        InputStream inputStream = null;
        String strResult = "";

        try {
            inputStream = assetManager.open(strFileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        strResult = getStringFromInputStream(inputStream);


        return strResult;
    }

    /**
     * readLine drops line terminators, so "a\nb" comes back as "ab". The reader uses the platform
     * default charset.
     */
    private static String getStringFromInputStream(InputStream is) {
        BufferedReader br = null;
        String strCurrentLine = "";
        StringBuilder sb = new StringBuilder("");
        br = new BufferedReader(new InputStreamReader(is));
        try {
            while ((strCurrentLine = br.readLine()) != null) {
                sb.append(strCurrentLine);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                br.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
}
