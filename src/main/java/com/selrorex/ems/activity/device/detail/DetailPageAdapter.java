/*
 * Fills the page views supplied by the caller with rows of device readings, and adds a tariff and
 * monthly-cost block for power meters. When more than one page is supplied, each position is
 * filled from the DeviceInformationResponse added at that index: placeholder rows come first, then
 * setMeterValueToView writes the formatted values into them. With a single page, the rows are
 * built and formatted straight from the DeviceInfoResponse attribute list. Some attributes store
 * values in shared fields that later attributes in the same list read, so list order matters.
 * Setters call notifyDataSetChanged, and because getItemPosition returns POSITION_NONE, every page
 * is rebuilt.
 */
package com.selrorex.ems.activity.device.detail;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.google.common.base.Strings;
import com.google.common.collect.Sets;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.selrorex.ems.R;
import com.selrorex.ems.data.dto.GroupInfoCacheDto;
import com.selrorex.ems.domain.ControllerStatusValueVO;
import com.selrorex.ems.http.dto.DeviceDTO;
import com.selrorex.ems.http.response.DeviceInfoResponse;
import com.selrorex.ems.util.NumberUtils;
import com.selrorex.ems.util.Preference;
import com.selrorex.ems.util.StringUtils;
import com.selrorex.ems.util.Util;
import com.selrorex.ems.util.UtilText;
import com.selrorex.ems.util.WidgetInfoUtils;
import com.selrorex.ems.vo.device.Attribute;
import com.selrorex.ems.vo.device.DeviceInformationResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The adapter never inflates whole pages; it clears, refills and attaches the views it was given.
 */
public class DetailPageAdapter extends PagerAdapter {
    private final String LOG_TAG = getClass().getSimpleName();

    private LayoutInflater mInflater;
    private Context mContext;
    /**
     * Its size picks the mode: more than one page uses mPageInfoList per position, one page uses
     * the device attribute list.
     */
    private List<View> mPageList;
    /**
     * Replaced by update(); every page rebuild reads from it.
     */
    private DeviceInfoResponse mDeviceResponse;
    /**
     * Never null: getAttribute100900 returns "" when the attribute is absent or has a null value.
     * "0" masks displayed values with "-".
     */
    private String mAttribute100900 = null;

    /**
     * Indexed by page position in the order addPageInfo was called. Once it is non-empty, it must
     * hold an entry for each position that gets instantiated.
     */
    private List<DeviceInformationResponse> mPageInfoList = null;
    private HashMap<Integer, DeviceInformationResponse> mMeterDetailMap;

    /**
     * These three fields and controllerStatusValueVO are written while initAttrList walks the list
     * and are never reset. An attribute that comes later, or a later rebuild, can read a value
     * captured earlier.
     */
    private String val_100200 = "";
    private String val_601300 = "";
    private String val_101000100300 = "";

    /**
     * Supplies the open/close labels shown for 100300 when 100200 is "1" or "2".
     */
    private ControllerStatusValueVO controllerStatusValueVO = new ControllerStatusValueVO();

    private String dailyValue;
    private String weeklyValue;
    private String monthlyValue;
    /**
     * Null until setPriceMode is called; initPriceList then shows "-" as the tariff.
     */
    private String modeValue;

    /**
     * May be null; CO2 rows then keep "-".
     */
    private GroupInfoCacheDto mGroupInfo;

    /**
     * Reads attribute 100900 at once, so infoResponse and its attribute list must be non-null
     * here.
     */
    public DetailPageAdapter(Context context, List<View> pageList, DeviceInfoResponse infoResponse, GroupInfoCacheDto groupInfo) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mPageList = pageList;
        mDeviceResponse = infoResponse;
        mGroupInfo = groupInfo;
        mPageInfoList = new ArrayList<>();
        mMeterDetailMap = new HashMap<>();
        mAttribute100900 = getAttribute100900(infoResponse.getAttributeList());
    }

    @Override
    public int getCount() {
        return mPageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same caller-owned view is reused on every rebuild. destroyItem must have removed it
        // from the container before addView below, or the view would still have a parent.
        View view = mPageList.get(position);
        DetailBodyHolder holder = new DetailBodyHolder(view);

        String category = mDeviceResponse.getDeviceInfo().getDeviceCategory();
        // The resource key is built from the category, e.g.
        // "tv_detail_unitText_title_POWER_METER".
        String valueTitleStr = UtilText.getString(mContext, "tv_detail_unitText_title_" + category);
        String priceTitleStr = UtilText.getString(mContext, "tv_detail_price_title_" + category);

        holder.getTxtValue().setText(valueTitleStr);
        holder.getTxtPrice().setText(priceTitleStr);

        // Clearing first keeps a rebuild after notifyDataSetChanged from stacking duplicate rows.
        holder.getLayoutValue().removeAllViews();
        holder.getLayoutPrice().removeAllViews();
        // Hidden by default; it is shown only on page 0 of a POWER_METER device whose attribute
        // list contains 501200.
        holder.getLayoutPriceParent().setVisibility(View.GONE);

        // 三道設備
        if(mPageList.size() > 1){

            // Before any page info is added, multi-page pages show only their titles.
            if(mPageInfoList.size() > 0) {
                DeviceInformationResponse informationResponse = mPageInfoList.get(position);
                if(informationResponse != null){

                    List<Attribute> attrList = informationResponse.getAttributes_list();
                    for (Attribute attr : attrList) {
                        // Each row starts as "-" and is tagged with its id as a String.
                        // setMeterValueToView fills the rows afterwards, so it must run after this
                        // loop.
                        initMeterAttrValueList(holder.getLayoutValue(), attr.getAttr_id());
                    }

                    setMeterValueToView(position, holder);

                    for (DeviceDTO.Attribute attribute : mDeviceResponse.getAttributeList()) {
                        long attr = attribute.getAttribute();
                        String value = attribute.getValue().getValue();

                        if(attr == 501200) {
                            if(checkCategory(mDeviceResponse.getDeviceInfo().getDeviceCategory())) {
                                if(position==0) {
                                    initPriceList(holder.getLayoutPrice());
                                    holder.getLayoutPriceParent().setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }
            }

        }else{
            // An exception skips the remaining attributes of this page, but the rows added so far
            // stay and the view is still attached.
            try {
                for (DeviceDTO.Attribute attribute : mDeviceResponse.getAttributeList()) {
                    long attr = attribute.getAttribute();
                    String value = attribute.getValue().getValue();

                    // Must run before the 501200 check, so that for page 0 the value rows are in
                    // place before the price block is made visible.
                    initAttrList(holder.getLayoutValue(), attr, value);
                    if (attr == 501200) {
                        if (checkCategory(mDeviceResponse.getDeviceInfo().getDeviceCategory())) {
                            if(position==0) {
                                initPriceList(holder.getLayoutPrice());
                                holder.getLayoutPriceParent().setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getItemPosition(Object object)   {
        // Makes ViewPager destroy and re-instantiate every page on notifyDataSetChanged; this is
        // how new data reaches views that were already built.
        return POSITION_NONE;
    }

    /***********************************
     * 裝置狀態資訊區塊
     ***********************************/
    private void initAttrList(final LinearLayout layoutValue, long attr, String value) {
        String category = mDeviceResponse.getDeviceInfo().getDeviceCategory();
        String ext_type = mDeviceResponse.getDeviceInfo().getDeviceExtType();

        String valueText = UtilText.getAttributeValueText(mContext, ext_type, String.valueOf(attr), value);
        // From here on, value is the localized text when one exists. The 100300 test of "1" and
        // the switch/number formatting below see that mapped text, not the raw reading.
        value = TextUtils.isEmpty(valueText) ? value : valueText;

        switch (String.valueOf(attr)){
            case "100200":
                val_100200 = value;
                break;
            case "601300":
                val_601300 = value;
                break;
            case "101000100300":
                val_101000100300 = value;
                break;
            case "501100300":
                Gson gson = new Gson();
                // Replaces the shared open/close labels used by 100300; a null, blank or malformed
                // value resets them to empty defaults.
                try {
                    controllerStatusValueVO = gson.fromJson(value, ControllerStatusValueVO.class);
                } catch (JsonParseException e) {
                    controllerStatusValueVO = null;
                }
                if (controllerStatusValueVO == null) {
                    controllerStatusValueVO = new ControllerStatusValueVO();
                }
                break;
        }

        // 電錶的電能資訊 不顯示
        if (!checkAttr(attr)) {
            // 100800 never gets a row, whatever its value.
            if (attr == 100800L) {
                if (Strings.nullToEmpty(value).isEmpty()) {
                }
                return;
            }

            // 將 W 轉換為 KW
            boolean isConversion = false;
            // A non-numeric value of four or more characters makes parseDouble throw, which ends
            // this page's loop in instantiateItem.
            if((attr == 500900L ||
                    attr == 560100L || attr == 560101L  || attr == 560102L) && StringUtils.isNotEmpty(value)){
                // Only readings of 1000 or more in magnitude are divided by 1000, e.g. "1500" gives
                // "1.50" with KW; "999" and "12.5" stay as W.
                if(value.length() >= 4 && Math.abs(Double.parseDouble(value)) >= 1000) {
                    isConversion = true;
                    value = Util.formDecimal("##,###,##0.00", Double.parseDouble(value) / 1000.0);
                }
            }
            // For these categories any non-null value other than "null" is re-parsed to two
            // decimals, e.g. "1,234" gives "1,234.00". Empty or non-numeric text throws.
            switch (category){
                case "POWER_METER":
                case "PV_STRING_METER":
                case "OUTLET":
                    // Values reaching here may already be grouped (e.g. "1.50" or "1,234.00");
                    // the separators are removed before parsing.
                    if (value != null && !"null".equals(value.toLowerCase())) {
                        value = Util.formDecimal("##,###,##0.00", Double.parseDouble(value.replace(",", "")));
                    }
                    break;
            }

            View itemView = mInflater.inflate(R.layout.item_detail, layoutValue, false);
            // A Long tag, unlike the String tags from initMeterAttrValueList; setMeterValueToView
            // only reads the String kind.
            itemView.setTag(attr);
            TextView txtUnit = (TextView) itemView.findViewById(R.id.txtUnit);
            TextView txtValue = (TextView) itemView.findViewById(R.id.txtValue);

            String unit = UtilText.getAttributeUnit(mContext, ext_type, attr);
            unit = TextUtils.isEmpty(unit) ? UtilText.getAttributeUnit(mContext, ext_type, attr): unit;
            // For ext type "35" the unit label is the captured 101000100300 value, or the unit of
            // 100300 when none has been captured.
            if("35".equals(ext_type)){
                if (TextUtils.isEmpty(val_101000100300)){
                    unit = UtilText.getAttributeUnit(mContext, ext_type, "100300");
                } else {
                    unit = val_101000100300;
                }
            }
            // 數值後面的單位符號
            String symbol;
            // A converted value makes the symbol non-empty, so the companion-unit lookup below is
            // skipped.
            if(isConversion){
                symbol = value;
            }else {
                if("CONTROLLER".equals(category)) {
                    // For these two controller ids the widget text is the symbol, and later it
                    // also replaces the displayed value.
                    if((int)attr == 102900 || (int)attr == 103000) {
                        symbol = WidgetInfoUtils.getWidgetInfoValue(mContext, ext_type, String.valueOf(attr), value);
                    }else {
                        symbol = UtilText.getString(mContext, "devices_attribute_unit_symbol_" + attr);
                    }
                } else if("273".equals(ext_type)){
                    // Ext type 273 adds a suffix to the key, e.g.
                    // "devices_attribute_unit_symbol_500900_273".
                    symbol = UtilText.getString(mContext,  "devices_attribute_unit_symbol_" + attr + "_" + ext_type);
                }else{
                    symbol = UtilText.getString(mContext,  "devices_attribute_unit_symbol_" + attr);
                }
            }
            // "-" stays when a case sets nothing, e.g. 100010100 with an empty value.
            String attr_value="-";
            txtUnit.setText(unit);

            // 101000100300 does not fit in an int, but checkAttr removes it before this point.
            switch ((int)attr) {
                case 100300:
                    // When 100200 is "1" or "2", value "1" shows the open label and anything else
                    // the close label. Otherwise the value and val_601300 are joined by a tab,
                    // e.g. "25" and "x" give "25\tx".
                    if(("1".equals(val_100200) || "2".equals(val_100200))){
                        attr_value = String.format("%s", "1".equals(value)  ? controllerStatusValueVO.getOpen():controllerStatusValueVO.getClose());
                    }else {
                        attr_value = String.format("%s\t%s", value, val_601300);
                    }
                    break;
                case 100010100:
                    if(!TextUtils.isEmpty(value)){
                        if(value.equals("0")) {
                            attr_value = "OFF";
                        }else{
                            attr_value = "ON";
                        }
                    }
                    break;
                case 400101:
                case 400102:
                case 400103:
                case 401200:
                case 401201:
                case 401202:
                case 405601:
                case 405602:
                case 405603:
                case 405604:
                case 405605:
                case 405606:
                case 405607:
                case 405608:
                case 405609:
                case 405610:
                case 405611:
                case 405612:
                case 405613:
                case 405614:
                case 405615:
                case 405616:
                case 405617:
                case 405618:
                case 405619:
                case 405620:
                case 405621:
                case 405622:
                case 405623:
                case 405624:
                case 405625:
                case 405626:
                case 405627:
                case 405628:
                case 405629:
                case 405630:
                case 405631:
                case 405632:
                case 405633:
                case 405634:
                case 405635:
                case 405636:
                case 405637:
                case 405638:
                case 405639:
                case 405640:
                case 642001:
                case 642002:
                    // These ids build their text from the whole attribute list and the symbol, not
                    // from value alone.
                    attr_value = WidgetInfoUtils.getAttributeValue(mDeviceResponse.getAttributeList(), attr, symbol);
                    break;
                case 101000:
                    if(value!=null){
                        attr_value = value;
                    }
                    break;
                case 400100:
                case 501000:
                    if(value!=null){
                        // Locale.TAIWAN fixes a dot decimal separator, e.g. "3.14159" gives "3.14
                        // " followed by the symbol. Non-numeric text throws.
                        attr_value = String.format(Locale.TAIWAN, "%.2f %s", Float.parseFloat(value), symbol);
                    }
                    break;
                case 401800:
                    // Divided by 1000 and shown without decimals. A null value throws.
                    attr_value = Util.formDecimal("##,###,###", Double.parseDouble(value) / 1000.0);
                    break;
                case 403100:
                    attr_value = "PH " + value;
                    break;
                case 560100:
                case 560101:
                case 560102:
                case 500900:
                    if(value!=null) {
                        // With conversion, e.g. "1.50 KW"; without it, e.g. "999 W".
                        attr_value = value +(isConversion ? " KW":" W");
                    }
                    break;
                case 560800:
                    if(value!=null){
                        attr_value = value + " " + symbol +" Kg/cm2";
                    }
                    break;
                case 561200:
                    if(value!=null){
                        attr_value = value + " " +symbol+" V";
                    }
                    break;
                case 561400:
                    if(value!=null){
                        attr_value = value +" "+ symbol +" min";
                    }
                    break;
                default:
                    if(TextUtils.isEmpty(value) || value.equals("null")){
                        // Empty or "null" is shown as "0" followed by the symbol.
                        attr_value = String.format("%s %s", 0, symbol);
                    }else {
                        attr_value = String.format("%s %s", value, symbol);
                    }
                    break;
            }
            // Applies in every category, so 102900 and 103000 always display their symbol text.
            attr_value = 102900L == attr ? symbol : attr_value;
            attr_value = 103000L == attr ? symbol : attr_value;

            // A "switch" symbol marks an on/off attribute; it is read from the raw value, so
            // "0" maps to the first string and anything else to the second.
            if("switch".equals(symbol) && !"-".equals(attr_value)){
                if((int)attr==110400){
                    attr_value = "0".equals(value)  ? mContext.getResources().getString(R.string.devices_attribute_unit_symbol_1104000):mContext.getResources().getString(R.string.devices_attribute_unit_symbol_1104001);
                }else {
                    attr_value = "0".equals(value) ? mContext.getResources().getString(R.string.devices_attribute_unit_symbol_2000001):mContext.getResources().getString(R.string.devices_attribute_unit_symbol_2000000);
                }
            }

            if(TextUtils.isEmpty(symbol)){
                for (DeviceDTO.Attribute attribute : mDeviceResponse.getAttributeList()) {
                    long attributeKey = attribute.getAttribute();
                    String attributeValue = attribute.getValue().getValue();
                    String regex = "500";
                    // The companion attribute "500"+attr carries the unit transform.
                    if(String.valueOf(attributeKey).equals(String.format("%s%d", regex, attr))){
                        attr_value = NumberUtils.transformValueUnit(value, attributeValue);
                        break;
                    }
                }
            }

            // mAttribute100900 is read in the constructor and refreshed by update(); a "0" there
            // masks every value with "-".
            if(mAttribute100900.equals("0")) {
                txtValue.setText("-");
            }else{
                // If value is empty Must be "-"
                txtValue.setText(TextUtils.isEmpty(value)?"-" : attr_value);
            }

            layoutValue.addView(itemView);

            // E.g. a carbon emission factor of 0.5 and the value "1,200.00" give "600.00 kg". The
            // commas are removed because POWER_METER values were already grouped above. A null
            // factor or unparseable value leaves "-".
            if(attr == 501200L){
                // CO2
                View itemCO2View = mInflater.inflate(R.layout.item_detail, layoutValue, false);
                TextView txtUnitCO2 = (TextView) itemCO2View.findViewById(R.id.txtUnit);
                TextView txtValueCO2 = (TextView) itemCO2View.findViewById(R.id.txtValue);

                txtUnitCO2.setText(mContext.getResources().getString(R.string.tv_metering_total_CO2));
                String str_value="-";
                try{
                    if(mGroupInfo != null && !TextUtils.isEmpty(mGroupInfo.getCarbon_emission().toString())) {
                        str_value = String.format("%s kg", Util.formDecimal("##,###,##0.00", mGroupInfo.getCarbon_emission().doubleValue() * Double.parseDouble(value.replaceAll(",",""))));
                    }
                }catch (NullPointerException | NumberFormatException e){
                    // 無法計算時顯示 "-"
                }

                txtValueCO2.setText(str_value);
                layoutValue.addView(itemCO2View);
            }
        }

    }

    /**
     * Adds a placeholder row "-" tagged with the id String, plus an untagged CO2 row after 501200.
     * Unless the ext type is "273", an empty unit is looked up again under ext type "v" followed
     * by the 550200 value, e.g. "3" gives "v3". A null 550200 gives "v0"; non-numeric text throws.
     */
    private void initMeterAttrValueList(final LinearLayout layoutValue, long attr) {
        String cat = mDeviceResponse.getDeviceInfo().getDeviceCategory();
        String ext_type = mDeviceResponse.getDeviceInfo().getDeviceExtType();

        View itemView = mInflater.inflate(R.layout.item_detail, layoutValue, false);
        itemView.setTag(String.valueOf(attr));

        TextView txtUnit = (TextView) itemView.findViewById(R.id.txtUnit);
        TextView txtValue = (TextView) itemView.findViewById(R.id.txtValue);

        String unit ="";
        if( "273".equals(ext_type) ){
            unit = UtilText.getAttributeUnit(mContext, ext_type, attr);
            txtUnit.setText(unit);
        }else {

            unit = UtilText.getAttributeUnit(mContext, ext_type, attr);

            if(TextUtils.isEmpty(unit)){
                for (DeviceDTO.Attribute attribute : mDeviceResponse.getAttributeList()) {
                    long attributeKey = attribute.getAttribute();
                    String attributeValue = attribute.getValue().getValue();
                    String regex = "550200";
                    if(attributeKey == Integer.valueOf(regex)){
                        ext_type = "v" + Integer.parseInt(attributeValue == null?"0":attributeValue) ;
                        break;
                    }
                }
                unit = UtilText.getAttributeUnit(mContext, ext_type, attr);
            }

            unit = TextUtils.isEmpty(unit) ? UtilText.getAttributeUnit(mContext, ext_type, attr) : unit;

            txtUnit.setText(unit);
        }

        txtValue.setText("-");


        layoutValue.addView(itemView);


        // This row has no tag, which tells setMeterValueToView to put the CO2 result in it.
        if(attr == 501200L){
            // CO2
            View itemCO2View = mInflater.inflate(R.layout.item_detail, layoutValue, false);
            TextView txtUnitCO2 = (TextView) itemCO2View.findViewById(R.id.txtUnit);
            TextView txtValueCO2 = (TextView) itemCO2View.findViewById(R.id.txtValue);

            txtUnitCO2.setText(mContext.getResources().getString(R.string.tv_metering_total_CO2));
            txtValueCO2.setText("-");
            layoutValue.addView(itemCO2View);
        }
    }

    /**
     * True only for "POWER_METER"; null gives false.
     */
    private boolean checkCategory(String category) {
        boolean flag = false;

        String[] ar_category = {"POWER_METER"};

        for (int j =0; j < ar_category.length; j++) {
            if (ar_category[j].equals(category)) {
                flag = true;
            }
        }

        return flag;
    }

    /**
     * Builds the set on each call; the "500" prefix rule below applies even to ids not in the set.
     */
    private boolean checkAttr(long attr) {
        Set<Long> attrList = Sets.newHashSet(
                100100L,
                100200L,
                100700L,
                100900L,
                101000100300L,
                501100300L,
                601300L,
                550100L,
                550200L,
                552200L,
                600100L,
                602401L,
                602402L,
                602403L,
                602404L,
                602405L,
                602406L,
                602407L,
                602408L,
                602409L,
                602410L,
                602411L,
                602412L,
                602413L,
                602414L,
                611100L,
                500401200L
        );

        boolean flag = attrList.contains(attr);
        if(String.valueOf(attr).startsWith("500") && String.valueOf(attr).length() > 6){
            return true;
        }
        return flag;
    }

    /******
     * 三道
     *********/
    private void setMeterValueToView(int position, DetailBodyHolder holder){

        Map<Long, String> valueMap = new HashMap<>();
        DeviceInformationResponse infoResponse = mPageInfoList.get(position);
        // CO2 計算結果，顯示於沒有 tag 的列
        String str_value1 = "-";
        if(infoResponse != null){
            for (Attribute attr : infoResponse.getAttributes_list()) {
                String value = attr.getAttributesValue().getValue();
                switch ((int)attr.getAttr_id()) {
                    case 500500:
                    case 501800:
                    case 510100:
                    case 511400:
                    case 520100:
                    case 521400:
                    case 530100:
                    case 531400:
                        // E.g. "220.5" gives "220.50 V". Only null gives "-"; non-numeric text
                        // throws.
                        value = value == null ? "-" : Util.formDecimal("##,###,##0.00", Double.parseDouble(value)) + " V";
                        break;

                    case 500600:
                    case 501900:
                    case 510200:
                    case 520200:
                    case 530200:
                        value = value == null ? "-" : Util.formDecimal("##,###,##0.00", Double.parseDouble(value)) + " A";
                        break;

                    case 500700:
                    case 510300:
                    case 520300:
                    case 530300:
                        value = value == null ? "-" : Util.formDecimal("##,###,##0.00", Double.parseDouble(value)) + " Hz";
                        break;

                    case 500800:
                    case 510400:
                    case 520400:
                    case 530400:
                        // The same two-decimal format with no unit.
                        value = value == null ? "-" : Util.formDecimal("##,###,##0.00", Double.parseDouble(value));
                        break;

                    case 500900:
                    case 510500:
                    case 520500:
                    case 530500:

                        // Readings with a magnitude of 1000 or more become KW, e.g. "2500" gives
                        // "2.50 KW" and "800" gives "800 W".
                        String str_value= "W";

                        try{

                            if(attr.getAttributesValue().getValue()!=null){
                                if(Math.abs(Double.parseDouble(attr.getAttributesValue().getValue())) >= 1000){
                                    str_value = "KW";
                                    value = Util.formDecimal("##,###,##0.00", Double.parseDouble(attr.getAttributesValue().getValue()) / 1000.0);
                                }
                            }

                        }catch(Exception e){
                            e.printStackTrace();
                            value = attr.getAttributesValue().getValue();
                        }finally {
                            // Runs after the catch too, so a failed parse keeps the raw text
                            // with the unit, e.g. "abc W". A null value stays null and the row
                            // shows empty.
                            if (StringUtils.isNotEmpty(value))
                                value = (value+" "+ str_value);
                        }
                        break;
                    case 501000:
                    case 501100:
                        // Shown through Double.toString, e.g. "5" gives "5.0", followed by the
                        // symbol.
                        value = value == null ? "-" : String.format("%s %s", Double.parseDouble(value), UtilText.getString(mContext, "devices_attribute_unit_symbol_" + attr.getAttr_id()));
                        break;
                    case 501200:
                    case 510800:
                    case 520800:
                    case 530800:

                        // CO2 計算公式
                        if(mGroupInfo != null && mGroupInfo.getCarbon_emission() != null && !TextUtils.isEmpty(mGroupInfo.getCarbon_emission().toString())) {
                            str_value1 = "-";
                            try{
                                str_value1 = String.format("%s kg", Util.formDecimal("##,###,##0.00", Double.parseDouble(Preference.settingEmissions) * Double.parseDouble(value)));
                            }catch (Exception e){}
                        }
                        try {
                            // E.g. "100" gives "100.0 kWh"; null or non-numeric text gives "-".
                            value = value == null ? "-" : Double.parseDouble(value)+" kWh";
                        } catch (Exception e) {
                            value = "-";
                        }

                        break;
                }
                // Ids with no case are stored as their raw text, which may be null.
                valueMap.put(attr.getAttr_id(), value);
            }
        }

        LinearLayout layoutValue = holder.getLayoutValue();
        for(int i=0; i<layoutValue.getChildCount(); i++){
            LinearLayout itemView = (LinearLayout) layoutValue.getChildAt(i);
            TextView txtValue = (TextView) itemView.getChildAt(1);

            if (itemView.getTag() == null) {
                txtValue.setText(str_value1);
            }
            else {
                // Tags come from initMeterAttrValueList and are Strings; a Long tag would fail the
                // cast.
                txtValue.setText(valueMap.get((Long.valueOf((String)itemView.getTag()))));
            }

            // 沒有權限
            if(mAttribute100900.equals("0")){
                txtValue.setText("-");
            }

        }
    }

    /**
     * Adds two rows: the tariff name picked by modeValue and the monthly cost from setCostValue.
     * It adds to the layout without clearing it; instantiateItem clears it first.
     */
    private void initPriceList(final LinearLayout layoutPrice) {

        View itemEnergyPriceRule = mInflater.inflate(R.layout.item_detail, layoutPrice, false);

        final TextView txtPriceRuleUnit = (TextView) itemEnergyPriceRule.findViewById(R.id.txtUnit);
        final TextView txtPriceRuleValue = (TextView) itemEnergyPriceRule.findViewById(R.id.txtValue);

        txtPriceRuleUnit.setText(mContext.getResources().getString(R.string.tv_pricing_current_tarif));


        if(!TextUtils.isEmpty(modeValue)){
            switch (modeValue){
                case "1":
                    txtPriceRuleValue.setText("低壓-表燈用戶非時間電價(非營業用)");
                    break;
                case "2":
                    txtPriceRuleValue.setText("低壓-表燈用戶非時間電價(營業用)");
                    break;
                case "3":
                    txtPriceRuleValue.setText("低壓-表燈用戶二段式時間電價");
                    break;
                case "4":
                    txtPriceRuleValue.setText("低壓-電力用戶非時間電價");
                    break;
                case "5":
                    txtPriceRuleValue.setText("低壓-電力用戶二段式時間電價");
                    break;
                case "6":
                    txtPriceRuleValue.setText("高壓-二段式時間電價");
                    break;
                case "7":
                    txtPriceRuleValue.setText("高壓-三段式時間電價(尖峰時間固定)");
                    break;
                case "8":
                    txtPriceRuleValue.setText("特高壓-二段式時間電價");
                    break;
                case "9":
                    txtPriceRuleValue.setText("特高壓-三段式時間電價(尖峰時間固定)");
                    break;
                default:
                    // Any other code is shown as a custom single rate, e.g. "12" gives
                    // "自訂單一費率-12".
                    txtPriceRuleValue.setText("自訂單一費率-"+modeValue);
            }
        }else {
            txtPriceRuleValue.setText("-");
        }

        layoutPrice.addView(itemEnergyPriceRule);

        View item01View = mInflater.inflate(R.layout.item_detail, layoutPrice, false);
        TextView txtUnit01 = (TextView) item01View.findViewById(R.id.txtUnit);
        TextView txtValue01 = (TextView) item01View.findViewById(R.id.txtValue);

        txtUnit01.setText(mContext.getResources().getString(R.string.tv_pricing_monthly_cost));

        // Empty until setCostValue is called.
        if (TextUtils.isEmpty(monthlyValue)) {
            txtValue01.setText("-");
        } else {
            txtValue01.setText(monthlyValue);
        }

        layoutPrice.addView(item01View);

    }

    /** 設定日、週、月電費並顯示
     * @param dailyCost             日電費
     * @param weeklyCost            週電費
     * @param monthlyCost           月電費
     */
    public void setCostValue(double dailyCost, double weeklyCost, double monthlyCost) {

        // Formatted with the grouping pattern and a "$ " prefix. Only monthlyValue is read by
        // initPriceList.
        dailyValue = "$ " + Util.formDecimal("##,###,##0.00", dailyCost);

        weeklyValue = "$ " + Util.formDecimal("##,###,##0.00", weeklyCost);

        monthlyValue = "$ " + Util.formDecimal("##,###,##0.00", monthlyCost);

        notifyDataSetChanged();
    }

    /** 設定用電規則
     * @param mode 電價模式
     */
    public void setPriceMode(String mode) {
        // Any string is accepted; codes "1" to "9" map to fixed names and others to the
        // custom-rate text.
        modeValue = mode;
        notifyDataSetChanged();
    }

    /** 設備狀態資訊 DeviceInfoResponse
     * @param response
     */
    public void update(DeviceInfoResponse response) {
        // Only the response and the 100900 mask are refreshed; the captured shared values keep
        // their old contents until attributes overwrite them.
        mDeviceResponse = response;
        mAttribute100900 = getAttribute100900(response.getAttributeList());
        notifyDataSetChanged();
    }

    /*******
     * 三道
     ******/
    /** 設備狀態資訊列表 DeviceInformationResponse
     * @param response
     */
    public void addPageInfo(DeviceInformationResponse response) {
        // Does not notify; call updateView afterwards. The order of calls decides which page each
        // response is shown on.
        mPageInfoList.add(response);
    }

    public void updateView(){
        notifyDataSetChanged();
    }

    /**
     * When 100900 appears more than once, the last one wins; a null value or no entry gives "",
     * which does not mask.
     */
    private String getAttribute100900(List<DeviceDTO.Attribute> attributeList) {
        String retValue = "";
        for(DeviceDTO.Attribute attr : attributeList) {
            long retAttr = attr.getAttribute();
            String val = attr.getValue().getValue();

            if (retAttr == 100900) {
                if (val == null) {
                    retValue = "";
                } else {
                    retValue = val;
                }
            }
        }
        return retValue;
    }
}
