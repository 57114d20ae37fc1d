/*
 * Formats a numeric string for display with a unit. The value is converted when the part of the
 * unit string after a | separator is mbar or bar.
 */
package com.selrorex.ems.util;

import android.text.TextUtils;
import android.util.Log;

import java.math.BigDecimal;

public class NumberUtils {

    private static final String TAG = "[NumberUtils]";

    /**
     * 單位轉換
     */
    public static String transformValueUnit(String value, String units) {
        String retValue;
        // A null or empty value gives the placeholder -.
        if (TextUtils.isEmpty(value)) return "-";

        BigDecimal bigValue;
        try {
            // Surrounding spaces and thousands commas are removed before parsing, e.g. " 1,234.5 "
            // becomes 1234.5. Unparsable text is logged and treated as 0, and only the mbar and
            // bar branches use that 0.
            bigValue = new BigDecimal(value.trim().replaceAll(",",""));
        } catch (NumberFormatException e) {
            Log.e(TAG,"[transformValueUnit][NumberFormatException]", e);
            bigValue = new BigDecimal(0);
        } catch (Exception e) {
            Log.e(TAG,"[transformValueUnit][NumberFormatException]", e);
            bigValue = new BigDecimal(0);
        }

        // units must not be null. split drops trailing empty parts, so "a|" yields one part and
        // takes the last branch.
        String [] sArray = units.split("\\|");   /*目前在轉換時使用到的單位*/
        if(sArray.length > 1){
            // NA after the separator, in any letter case, means the value is shown without a unit.
            if (!sArray[1].toUpperCase().equals("NA")) {

                // Example: value 2 with units "a|mbar" gives 2*980.7 = 1961.4, formatted with one
                // decimal and followed by mbar. With "a|bar" the same value gives 1.9614,
                // formatted with one decimal.
                if(sArray[1].equals("mbar")){
                    retValue = String.format("%s %s",
                            Util.formDecimal("##,###,##0.0", bigValue.doubleValue()* 980.7), sArray[1]);
                }
                else if(sArray[1].equals("bar")){
                    retValue = String.format("%s %s",
                            Util.formDecimal("##,###,##0.0", bigValue.doubleValue()* 0.9807), sArray[1]);
                }
                else{
                    // Any other unit keeps the original text of value, not the parsed number.
                    retValue = String.format("%s %s",value, sArray[1]);
                }

            }else{
                retValue = value;
            }
        }else{
            // Without a | the whole units string is appended after a space.
            retValue = value + " " + units;
        }

        return retValue;
    }
}
