/*
 * Holds the connection settings for one IP camera and the request paths used to reach it. The
 * constructor reads the link address and port from the device's attribute list and the video name
 * from its device info. Username and password start empty and are filled in through the setters
 * once attribute 600300 has been decrypted by CameraReviewActivity. CameraPageAdapter joins the
 * address, port and VIDEO_2 into the stream URL.
 */
package com.selrorex.ems.activity.device.detail;

import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.http.response.DeviceInfoResponse;

public class CameraInfo {
    public static final String PROPERTY = "ip_cam_info";
    /**
     * Appended after ':' and the port to form the MJPEG stream URL; for example, port "8080" gives
     * ":8080/video2.mjpg".
     */
    public static final String VIDEO_2 = "/video2.mjpg";

    private final static String TAG = "[IpCamInfo]";
    private String ipCamVideoName; // 影像名稱
    /**
     * Address and port default to "" so that a device without attribute 620800 or 620900 leaves an
     * empty value, which the caller's non-empty check treats as missing.
     */
    private String ipCamLinkAddress = ""; // 連線位址
    private String ipCamUsername; // 帳號
    private String ipCamPassword; // 密碼
    private String port = "";

    // 鏡頭控制協議
    public static final String CHECK_STATUS = "/vb.htm?timestamp=%s&setlongcctvzoom"; // 移動結束檢查
    public static final String CONTROL = "/cgi-bin/longcctvmove.cgi?action=move&direction=%1s&panstep=%2s&tiltstep=%3s"; // 鏡頭移動
    public static final String BACK_TO_CENTER = "/cgi-bin/longcctvhome.cgi?action=gohome"; // 回到正中央
    public static final String ACTION_TO_GO = "/cgi-bin/longcctvapn.cgi?action=go"; // 執行鏡頭的動作
    public static final String KEEP_MOVE = "/cgi-bin/longcctvapn.cgi?action=go&speed=10"; //10 為持續轉動的速度

    public static final String MOVE = "10"; // 鏡頭向上、下、左、右每次轉動的距離

    public CameraInfo(DeviceInfoResponse deviceInfoResponse) {
        // 解析attributeList
        for (DeviceDTO.Attribute attribute : deviceInfoResponse.getAttributeList()) {
            // Ids are compared as decimal strings. Ids other than 620800 and 620900 are ignored,
            // and if an id repeats, the last value wins.
            long attrId = attribute.getAttribute();
            String value = attribute.getValue().getValue();
            switch (String.valueOf(attrId)) {
                case "620800":
                    ipCamLinkAddress = value;
                    break;
                case "620900":
                    port = value;
                    break;
            }
        }
        ipCamVideoName = deviceInfoResponse.getDeviceInfo().getDeviceName();
        ipCamUsername = ""; // 600300解析完後再回填
        ipCamPassword = ""; // 600300解析完後再回填
    }

    public String getIpCamVideoName() {
        return ipCamVideoName;
    }

    public void setIpCamVideoName(String ipCamVideoName) {
        this.ipCamVideoName = ipCamVideoName;
    }

    public String getIpCamLinkAddress() {
        return ipCamLinkAddress;
    }

    public void setIpCamLinkAddress(String ipCamLinkAddress) {
        this.ipCamLinkAddress = ipCamLinkAddress;
    }

    public String getIpCamUsername() {
        return ipCamUsername;
    }

    public void setIpCamUsername(String ipCamUsername) {
        this.ipCamUsername = ipCamUsername;
    }

    public String getIpCamPassword() {
        return ipCamPassword;
    }

    public void setIpCamPassword(String ipCamPassword) {
        this.ipCamPassword = ipCamPassword;
    }

    @Override
    public String toString() {
        return "IpCamInfo{" +
                "ipCamVideoName='" + ipCamVideoName + '\'' +
                ", ipCamLinkAddress='" + ipCamLinkAddress + '\'' +
                ", ipCamUsername='" + ipCamUsername + '\'' +
                ", ipCamPassword='" + ipCamPassword + '\'' +
                '}';
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }
}
