/*
 * Loads device definitions from the bundled device_list.json asset and answers lookups on them.
 * init parses the asset into one JSONObject, keyed first by category and then by extension type.
 * It then builds a map from each extension type to a DefineDeviceModel with its attribute lists,
 * attr_only value and statistic type. getDefineDevice reads that map, and the other getters read
 * the parsed JSON directly. One instance is shared through getInstance. init must succeed before
 * any getter is used, because the getters dereference the JSON and the map without checking for
 * null.
 */
package com.selrorex.ems.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.common.base.Charsets;
import com.selrorex.ems.data.DefineDeviceModel;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceManager {
    private static DeviceManager mInstance;

    private final String LOG_TAG = getClass().getSimpleName();
    private Context mContext = null;
    private JSONObject mJsonObject = null;
    private Map<String, DefineDeviceModel> mDeviceHashMap = null;

    public DeviceManager(Context context) {
        mContext = context;
    }

    /**
     * Only the first caller's Context is kept; contexts passed on later calls are ignored.
     */
    public static DeviceManager getInstance(Context context) {
        if (mInstance == null) mInstance = new DeviceManager(context);
        return mInstance;
    }

    public void init() {
        AssetManager assetManager = mContext.getAssets();
        InputStream in = null;
        try {
            in = assetManager.open("device_list.json");
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, Charsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            String temp;
            while ((temp = reader.readLine()) != null) sb.append(temp);
            mJsonObject = new JSONObject(sb.toString());
            reader.close();

            // Runs only after parsing succeeds. Any exception, such as a missing asset, malformed
            // JSON or an unknown category inside initHashMap, is printed and swallowed. That
            // leaves the map null or only partly filled.
            initHashMap();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every entry must have device_attr_list and detail_attr_list arrays, because length() is
     * called on them without a null check; control_attr_list and statistic_attr_list may be
     * absent. The map key is the extension type alone, so if two categories share one, only the
     * last one visited is kept.
     */
    private void initHashMap() {
        DefineDeviceModel deviceModel = null;
        mDeviceHashMap = new HashMap<String, DefineDeviceModel>();
        Iterator<String> iterator = mJsonObject.keys();
        while (iterator.hasNext()) {
            String category = iterator.next();
            JSONObject catetoryObject = mJsonObject.optJSONObject(category);
            Iterator<String> extIterator = mJsonObject.optJSONObject(category).keys();
            while (extIterator.hasNext()) {
                String extType = extIterator.next();
                JSONObject extTypeObject = catetoryObject.optJSONObject(extType);
                deviceModel = new DefineDeviceModel();

                int statisticsType = extTypeObject.optInt("statistic_type");
                JSONArray deviceAttr = extTypeObject.optJSONArray("device_attr_list");
                JSONArray detailAttr = extTypeObject.optJSONArray("detail_attr_list");
                JSONArray controlAttr = extTypeObject.optJSONArray("control_attr_list");
                JSONArray statisticsAttr = extTypeObject.optJSONArray("statistic_attr_list");
                for (int i = 0; i < deviceAttr.length(); i++) {
                    deviceModel.getDeviceAttributeList().add(deviceAttr.optString(i));
                }
                for (int i = 0; i < detailAttr.length(); i++) {
                    deviceModel.getDetailAttributeList().add(detailAttr.optString(i));
                }
                if (controlAttr != null) {
                    for (int i = 0; i < controlAttr.length(); i++) {
                        deviceModel.getControlAttributeList().add(controlAttr.optString(i));
                    }
                }

                if (statisticsAttr != null) {
                    for (int i = 0; i < statisticsAttr.length(); i++) {
                        deviceModel.getStatisticAttributeList().add(statisticsAttr.optString(i));
                    }
                }

                // A category key must exactly match a DEVICE_CATEGORY constant name; otherwise
                // valueOf throws IllegalArgumentException, which ends the whole load in init.
                deviceModel.setDeviceCategory(Constants.DEVICE_CATEGORY.valueOf(category));
                deviceModel.setDeviceExtType(extType);
                // optInt gives 0 when attr_only is missing.
                deviceModel.setAttributeOnly(extTypeObject.optInt("attr_only"));
                // statistic_type in the JSON is the ordinal of DEVICE_STATISTIC_TYPE
                for (Constants.DEVICE_STATISTIC_TYPE type : Constants.DEVICE_STATISTIC_TYPE.values()) {
                    // Example: statistic_type 2 selects the third constant. A missing
                    // statistic_type reads as 0 and selects the first constant. A value with no
                    // matching ordinal leaves whatever statistic type the new model starts with.
                    if (type.ordinal() == statisticsType) deviceModel.setStatisticType(type);
                }
                mDeviceHashMap.put(extType, deviceModel);
            }
        }
    }

    public DefineDeviceModel getDefineDevice(String extType) {
        // Returns null for an extension type that is not in the asset.
        return mDeviceHashMap.get(extType);
    }

    /**
     * Reads attr_only from the JSON rather than the map; it returns 0 for an unknown category or
     * extension type and for a missing key.
     */
    public long getOnlyAttribute(String category, String extType) {
        JSONObject categoryObject = mJsonObject.optJSONObject(category);
        if (categoryObject == null) return 0;
        JSONObject extTypeObject = categoryObject.optJSONObject(extType);
        if (extTypeObject == null) return 0;
        return extTypeObject.optLong("attr_only");
    }

    /**
     * An unknown category or extension type gives null, but a missing attr_only key gives an empty
     * string from optString.
     */
    public String getOnlyAttributeToString(String category, String extType) {
        JSONObject categoryObject = mJsonObject.optJSONObject(category);
        if (categoryObject == null) return null;
        JSONObject extTypeObject = categoryObject.optJSONObject(extType);
        if (extTypeObject == null) return null;
        return extTypeObject.optString("attr_only");
    }

    public String getDetailAttributesString(String category, String extType) {
        // This is the only getter that upper-cases the category, so callers may pass it in any
        // case.
        JSONObject categoryObject = mJsonObject.optJSONObject(category.toUpperCase());
        if (categoryObject == null) return "";

        JSONObject extTypeObject = categoryObject.optJSONObject(extType);
        if (extTypeObject == null) return "";

        JSONArray detailAttrList = extTypeObject.optJSONArray("detail_attr_list");
        StringBuilder stringBuilder = new StringBuilder();
        // Joins the entries with commas and none after the last, so ["a","b","c"] becomes "a,b,c";
        // detail_attr_list must be present.
        for (int i = 0; i < detailAttrList.length(); i++) {
            stringBuilder.append(detailAttrList.optString(i));
            if (i < detailAttrList.length() - 1) stringBuilder.append(",");
        }

        return stringBuilder.toString();
    }

    public String[] getDetailAttributes(String category, String extType) {
        String detailAttributes = getDetailAttributesString(category, extType);
        // The isEmpty check is needed because "".split(",") returns one empty string rather than
        // an empty array.
        return detailAttributes != null && !detailAttributes.isEmpty() ? detailAttributes.split(",") : new String[0];
    }

    public String getDeviceAttributesString(String category, String extType) {
        // Here the category is matched case-sensitively, and an unknown category or extension type
        // gives null rather than an empty string.
        JSONObject categoryObject = mJsonObject.optJSONObject(category);
        if (categoryObject == null) return null;
        JSONObject extTypeObject = categoryObject.optJSONObject(extType);
        if (extTypeObject == null) return null;
        JSONArray deviceAttrList = extTypeObject.optJSONArray("device_attr_list");
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < deviceAttrList.length(); i++) {
            stringBuilder.append(deviceAttrList.optString(i));
            if (i < deviceAttrList.length() - 1) stringBuilder.append(",");
        }

        return stringBuilder.toString();
    }

    public String[] getDeviceAttributes(String category, String extType) {
        String deviceAttributes = getDeviceAttributesString(category, extType);
        // Passes on the null that the string getter returns for an unknown category or extension
        // type.
        return deviceAttributes != null ? deviceAttributes.split(",") : null;
    }
}
