/*
 * Builds an http URL for an IP camera from CameraInfo.
 */
package com.selrorex.ems.util;

import android.util.Log;

import com.selrorex.ems.activity.device.detail.CameraInfo;

public class IpCamUtils {
    private static final String TAG = "[IpCamUtils]";
    private static boolean isStopByControl;

	public static String getIpCamUrl(CameraInfo cameraInfoData) {
        String LinkAddress = "";

        if (StringUtils.isEmpty(cameraInfoData.getIpCamUsername())) {
            Log.e(TAG, "[getIpCamUrl] IPCAM User Name & Password is empty");
            LinkAddress += cameraInfoData.getIpCamLinkAddress();
        } else {
            LinkAddress += cameraInfoData.getIpCamUsername() + ":" + cameraInfoData.getIpCamPassword() + "@" + cameraInfoData.getIpCamLinkAddress();
        }

        String ipCamUrl = "http://" + LinkAddress;

        return ipCamUrl;
    }
}
