/*
 * Static helpers shared across the app: local-time boundaries and day labels built from
 * java.util.Calendar, JSON conversion through one shared Gson, list and array conversions, fixed
 * lookup tables from a tab code to attribute-id strings and from schedule ids or codes to display
 * strings, hex and MD5 encoding, and AES/CBC encryption keyed by the device's Android ID. Most
 * methods are independent and keep no state between calls. The exceptions are formDecimal, which
 * changes the shared decimalFormat, and the JSON pair, which share gson. The week and month label
 * helpers start from the midnight-boundary helpers and step forward in fixed 24-hour increments.
 * AESEncrypt and AESDecrypt must run with the same Android ID for a round trip to succeed.
 */
package com.selrorex.ems.util;

import android.content.Context;
import android.provider.Settings;
import android.util.Base64;

import com.google.common.collect.Lists;
import com.google.gson.Gson;
import com.selrorex.ems.R;

import java.lang.reflect.Type;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Util {

    private final String LOG_TAG = getClass().getSimpleName();
    /**
     * One Gson instance serves both toJson and fromJson.
     */
    public static Gson gson = new Gson();
    public static SimpleDateFormat format = new SimpleDateFormat();
    /**
     * Shared by formDecimal, which re-applies a pattern on every call, so the instance keeps
     * whatever pattern was applied last.
     */
    public static DecimalFormat decimalFormat = new DecimalFormat();
    public static Calendar calendar;

    /**
     * Formats the number with the pattern given in use. For example, pattern "#,##0.0" and 1234.56
     * give "1,234.6" under a locale with comma grouping and a dot decimal point.
     */
    public static String formDecimal(String use, Number format) {
        decimalFormat.applyPattern(use);

        return decimalFormat.format(format);
    }

    /**
     * Builds a new formatter on each call. The time is epoch milliseconds, passed as a Long, which
     * DateFormat.format accepts as a Number.
     */
    public static String formatDate(Locale locale, String pattern, Long time) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
        return format.format(time);
    }

    /**
     * Uses the default locale and treats the float as epoch milliseconds.
     */
    public static String formatDate(String pattern, float time) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(time);
    }

    /**
     * Returns local midnight at the start of today in epoch milliseconds. All four fields below
     * the day must be cleared, because Calendar.getInstance carries the current time down to the
     * millisecond.
     */
    public static long getTimeOfDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * Clears the time to today's local midnight, then subtracts one second, giving yesterday at
     * 23:59:59.000 rather than the last millisecond of yesterday.
     */
    public static long getEndTimeOfYesterDay() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long endTime = calendar.getTimeInMillis() - 1000;
        return endTime;
    }

    /**
     * 604800000 ms is 7 × 24 × 60 × 60 × 1000. Adding back the 1000 ms removed by
     * getEndTimeOfYesterDay gives today's midnight minus exactly seven days, so midnight M yields
     * M − 604800000. The offset is a fixed number of milliseconds, not calendar days.
     */
    public static long getTimeOfLastWeek() {
        return getEndTimeOfYesterDay() - 604800000 + 1000;
    }

    /**
     * Returns midnight of the Sunday that starts the current week. DAY_OF_WEEK runs from Sunday =
     * 1 to Saturday = 7, so subtracting week − 1 days lands on Sunday. On a Wednesday week is 4
     * and the date moves back 3 days; on a Sunday it stays put.
     */
    public static long getDayOfWeek() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        calendar.add(Calendar.DAY_OF_MONTH, (week - 1) * -1);
        // Seconds and milliseconds are cleared after the day shift. The order does not change the
        // result, because the shift does not touch the time fields.
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }


    /**
     * get this week Calender
     */
    public static String[] getThisWeekCalendar() {
        Calendar calendar = Calendar.getInstance();
        List<String> days = Lists.newArrayList();
        // Starts from Sunday midnight of this week and emits seven "MM-dd" labels in US locale,
        // stepping a fixed 86400000 ms per day.
        long start = getDayOfWeek();

        for (int i = 0; i < 7; i++) {
            days.add(formatDate(Locale.US, "MM-dd", start));
            start += 24 * 60 * 60 * 1000;
        }
        // A trailing empty label is appended, so the array always has 8 entries and the last one
        // is blank.
        days.add("");
        return days.toArray(new String[days.size()]);
    }

    public static String[] getThisMonthCalendar() {
        Calendar calendar = Calendar.getInstance();
        List<String> days = Lists.newArrayList();
        // Starts at midnight on the 1st of the current month.
        long start = getDayOfMonth();

        // The bound is the length of the current month, for example 30 in a 30-day month, so with
        // the trailing blank added below the array has 31 entries.
        for (int i = 0; i < calendar.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
            days.add(formatDate(Locale.US, "MM-dd", start));
            start += 24 * 60 * 60 * 1000;
        }
        days.add("");
        return days.toArray(new String[days.size()]);
    }

    /**
     * Sets the day to 1 and clears the time, giving local midnight at the start of the current
     * month.
     */
    public static long getDayOfMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long startTime = calendar.getTimeInMillis();
        return startTime;
    }

    /**
     * Steps back one month before setting the day to 1. Calendar clamps the day on the month
     * change (March 31 becomes the last day of February), and setting the day to 1 afterwards
     * makes that clamp irrelevant. The result is midnight on the 1st of the previous month, and in
     * January the year also rolls back.
     */
    public static long getFirstDayOfLastMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -1);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static long getLastDayOfLastMonth() {
        Calendar calendar = Calendar.getInstance();
        // The lenient default Calendar accepts day 0 and resolves it to the last day of the
        // previous month, so in May it becomes April 30. The time is then cleared, so the result
        // is the start of that day, not its end.
        calendar.set(Calendar.DAY_OF_MONTH, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }


    public static int getYear() {
        Calendar calendar = Calendar.getInstance();
        return  calendar.get(Calendar.YEAR);
    }
    public static int getMonth() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based (January = 0), so 1 is added to return 1 to 12.
        return  calendar.get(Calendar.MONTH) + 1;
    }

    /**
     * Returns the current month's three-letter US abbreviation in upper case, so "Jan" becomes
     * "JAN".
     */
    public static String getMonthToSimpleMonthToUpperCase() {
        Locale locale = Locale.US;
        Calendar calendar = Calendar.getInstance();
        // Because of the one-minute look-ahead, during the last minute of a month the next month's
        // abbreviation is returned.
        calendar.add(Calendar.MINUTE, 1);
        return new SimpleDateFormat("MMM", locale).format(calendar.getTimeInMillis()).toUpperCase();
    }

    public static int getDay() {
        Calendar now = Calendar.getInstance();
        return now.get(Calendar.DAY_OF_MONTH);
    }
    public static int getTomorrowDay() {
        Calendar calendar = Calendar.getInstance();
        // add rolls the month over, so on January 31 this returns 1.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return  calendar.get(Calendar.DAY_OF_MONTH);
    }

    public static int getHourOfDay() {
        Calendar calendar = Calendar.getInstance();
        return  calendar.get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinutefHour() {
        Calendar calendar = Calendar.getInstance();
        return  calendar.get(Calendar.MINUTE);
    }

    /**
     * Returns true only when time, parsed in US locale as year.month-abbreviation.day hour:minute,
     * is strictly later than now. An equal or earlier instant, or text that does not parse,
     * returns false.
     */
    public static boolean checkDateGTNow(String time) {
        Long startTimeMillis;
        final String DATE_FORMAT = "yyyyy.MMM.dd HH:mm";
        SimpleDateFormat mFormat = new SimpleDateFormat(DATE_FORMAT, Locale.US);

        try {
            startTimeMillis = mFormat.parse(time).getTime();
            Long nowTimeMillis = (new Date().getTime());
            if (startTimeMillis > nowTimeMillis) {
                return true;
            }
        } catch (ParseException e) {
            // A ParseException is only printed, and execution falls through to return false.
            e.printStackTrace();
        }
        return false;
    }


    /**
     * POJO -> Json
     */
    public static final String toJson(Object object) {
        return gson.toJson(object);
    }
    /**
     * Json -> POJO
     */
    public static final <T> T fromJson(String json , Class<T> clazz ) {
        // The cast to Type selects Gson's fromJson(String, Type) overload, and the result is still
        // typed T through the generic signature.
        return gson.fromJson(json, (Type) clazz);
    }

    /**
     * stringCollection -> stringArray
     */
    public static String[] stringCollectionToStringArray(List<String> list){
        return list.toArray(new String[list.size()]);
    }
    /**
     * stringArray -> stringCollection
     */
    public static ArrayList<String> stringArrayToStringCollection(String[] strArray){
        // Copies element by element, so the returned list is independent of the array. A null
        // array throws NullPointerException at strArray.length.
        ArrayList<String> strList = new ArrayList<String>();
        for (int i = 0; i < strArray.length; i++) {
            strList.add(strArray[i]);
        }
        return strList;
    }


    /**
     * IntegerCollection -> intArray
     */
    public static int[] integerCollectionToIntArray(List<Integer> list) {
        // Each Integer is auto-unboxed, so a null element throws NullPointerException.
        int[] ret = new int[list.size()];
        for (int i = 0; i < ret.length; i++)
            ret[i] = list.get(i);
        return ret;
    }
    /**
     * IntegerCollection -> stringArray
     */
    public static String[] integerCollectionToStringArray(List<Integer> list) {
        // Each element becomes its decimal text, so 7 gives "7" and -3 gives "-3". A null element
        // throws NullPointerException.
        String[] ret = new String[list.size()];
        for (int i = 0; i < ret.length; i++)
            ret[i] = list.get(i).intValue() + "";
        return ret;
    }


    /**
     * stringArray -> intArray
     */
    public static int[] stringCollectionToIntArray(String[] stringCollection) {
        // Integer.valueOf parses decimal text. A non-numeric or out-of-range entry throws
        // NumberFormatException, which is not caught here.
        int[] ret = new int[stringCollection.length];
        for (int i = 0; i < ret.length; i++)
            ret[i] = Integer.valueOf(stringCollection[i]);
        return ret;
    }



    /**
     * Comma-prefixed attribute ids requested for the given module tab.
     */
    public static final String getAttribute(String tab) {
        // Each matching case appends ids with a leading comma, so "02" yields ",100700,500900" and
        // an unlisted tab yields the empty string. Several tabs fall through to one shared group.
        // A null tab throws NullPointerException from the String switch.
        String attribute = "";  // default

        switch(tab) {
            case "02":
            case "03":
            case "04":
            case "07":
            case "08":
            case "09":
            case "10":
            case "11":
            case "092":
            case "093":
            case "095":
            case "096":
            case "097":
            case "098":
            case "099":
            case "102":
            case "103":
            case "104":
            case "107":
            case "108":
            case "109":
            case "1097":
            case "1098":
            case "1099":
                attribute += ",100700";
                attribute += ",500900";
                break;

            case "06":
            case "12":
            case "094":
            case "121":
            case "126":
                attribute += ",500900";
                break;

            case "21":
            case "217":
                attribute += ",400100";
                attribute += ",400200";
                attribute += ",400300";
                attribute += ",400400";
                attribute += ",400500";
                attribute += ",400600";
                attribute += ",400700";
                break;

            case "35":
                attribute += ",100300";
                break;

            case "S1":
            case "213":
                attribute += ",400100";
                break;
            case "S2":
                attribute += ",400200";
                break;
            case "S3":
                attribute += ",400300";
                break;
            case "S4":
                attribute += ",400400";
                break;
            case "S5":
                attribute += ",401500";
                break;
            case "S6":
                attribute += ",400600";
                break;
            case "S7":
                attribute += ",400700";
                break;
            case "SC":
                attribute += ",401300";
                break;
            case "SD":
                attribute += ",401400";
                break;

            case "212":
            case "216":
            case "218":
                attribute += ",400100";
                attribute += ",400200";
                break;
            case "214":
                attribute += ",110600";
                break;
            case "215":
                attribute += ",110300";
                break;

            default:
                break;
        }
        return attribute;
    }

    /**
     * Comma-prefixed attribute ids requested for the statistics of the given module tab.
     */
    public static String getStatisticsAttribute(String tab) {
        // Holds the same tab-to-id table as getAttribute, case for case, but as a separate copy,
        // so editing one table does not change the other.
        String attribute = "";  // default

        switch(tab) {
            case "02":
            case "03":
            case "04":
            case "07":
            case "08":
            case "09":
            case "10":
            case "11":
            case "092":
            case "093":
            case "095":
            case "096":
            case "097":
            case "098":
            case "099":
            case "102":
            case "103":
            case "104":
            case "107":
            case "108":
            case "109":
            case "1097":
            case "1098":
            case "1099":
                attribute += ",100700";
                attribute += ",500900";
                break;

            case "06":
            case "12":
            case "094":
            case "121":
            case "126":
                attribute += ",500900";
                break;

            case "21":
            case "217":
                attribute += ",400100";
                attribute += ",400200";
                attribute += ",400300";
                attribute += ",400400";
                attribute += ",400500";
                attribute += ",400600";
                attribute += ",400700";
                break;

            case "35":
                attribute += ",100300";
                break;

            case "S1":
            case "213":
                attribute += ",400100";
                break;
            case "S2":
                attribute += ",400200";
                break;
            case "S3":
                attribute += ",400300";
                break;
            case "S4":
                attribute += ",400400";
                break;
            case "S5":
                attribute += ",401500";
                break;
            case "S6":
                attribute += ",400600";
                break;
            case "S7":
                attribute += ",400700";
                break;
            case "SC":
                attribute += ",401300";
                break;
            case "SD":
                attribute += ",401400";
                break;

            case "212":
            case "216":
            case "218":
                attribute += ",400100";
                attribute += ",400200";
                break;
            case "214":
                attribute += ",110600";
                break;
            case "215":
                attribute += ",110300";
                break;

            default:
                break;
        }
        return attribute;
    }


    /**
     * Encodes the UTF-8 bytes of plainText as upper-case hex, two digits per byte. For example,
     * "A" gives "41" and "é" (two UTF-8 bytes) gives "C3A9". Any exception, including a null
     * argument, yields the empty string.
     */
    public static String getStringToHex(String plainText){
        String temp = "";
        byte[] buf;
        try {
            buf = plainText.getBytes("UTF-8");
            plainText = "";

            for (int i = 0; i < buf.length; i++) {
                int x = buf[i];
                // Java bytes are signed, so values from 0x80 up arrive negative; adding 256 maps
                // them back to 128–255.
                if (x < 0) x += 256;
                // Single-digit values get a leading zero so each byte is always two characters, so
                // 10 gives "0A".
                if (x < 16) {
                    temp += "0" + Integer.toHexString(x).toUpperCase();
                } else {
                    temp += Integer.toHexString(x).toUpperCase();
                }
            }
            plainText = temp;

        } catch (Exception e) {
            e.printStackTrace();
            plainText = "";
        }

        return plainText;
    }

    /**
     * Decodes text produced by getStringToHex back to a string. Each pair of hex digits becomes
     * one byte, and the bytes are read as UTF-8, so "C3A9" gives "é".
     */
    public static String getHexToString(String plainText) {
        int i;
        String temp;

        // The byte count is length / 2 with integer division, so a trailing odd character is never
        // read.
        byte[] buf = new byte[plainText.length() / 2];
        try {
            for (i = 0; i < buf.length; i++) {
                // Each pass consumes the first two characters and shortens plainText, instead of
                // indexing into it.
                temp = plainText.substring(0, 2);
                plainText = plainText.substring(2);

                // parseInt with radix 16 yields 0 to 255. Invalid digits throw
                // NumberFormatException, which is caught below, so the method returns the empty
                // string.
                Integer x = Integer.parseInt(temp, 16);
                if (x > 128) {
                    x = x - 256;
                }

                buf[i] = x.byteValue();
            }
            String str = new String(buf, "UTF-8");
            return str;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * Maps either an icon view id or a numeric mode code to the localized mode label. The codes
     * are 1 auto, 2 cool, 3 fan, 4 heat and 5 dry, and the heat icon shares its branch with code
     * 4. Any other id returns the literal "N/A". The view ids and the codes share one switch, so
     * they must all be distinct constant values.
     */
    public static String mpScheduleMode(Context context, int id) {
        switch (id) {
            case R.id.iv_air_schedule_cool_icon:
                return context.getResources().getString(R.string.air_schedule_mode_cool);
            case R.id.iv_air_schedule_dry_icon:
                return context.getResources().getString(R.string.air_schedule_mode_dry);
            case R.id.iv_air_schedule_fan_icon:
                return context.getResources().getString(R.string.air_schedule_mode_fan);
            case R.id.iv_air_schedule_auto_icon:
                return context.getResources().getString(R.string.air_schedule_mode_auto);
            case R.id.iv_air_schedule_heat_icon:
            case 4:
                return context.getResources().getString(R.string.air_schedule_mode_heat);
            case 2:
                return context.getResources().getString(R.string.air_schedule_mode_cool);
            case 3:
                return context.getResources().getString(R.string.air_schedule_mode_fan);
            case 1:
                return context.getResources().getString(R.string.air_schedule_mode_auto);
            case 5:
                return context.getResources().getString(R.string.air_schedule_mode_dry);
            default:
                return "N/A";
        }
    }

    /**
     * Maps a fan icon view id or a numeric fan code to its label. The fan1 icon or code 4 gives
     * the fan1 string, fan2 or code 3 gives fan2, fan3 or code 2 gives fan3, and the fan4 icon or
     * code 1 gives the auto string. Unknown values return "N/A".
     */
    public static String mpScheduleFan(Context context, int id) {
        switch (id) {
            case R.id.iv_air_schedule_fan1:
            case 4:
                return context.getResources().getString(R.string.air_schedule_fan1);
            case R.id.iv_air_schedule_fan2:
                return context.getResources().getString(R.string.air_schedule_fan2);
            case R.id.iv_air_schedule_fan3:
            case 2:
                return context.getResources().getString(R.string.air_schedule_fan3);
            case R.id.iv_air_schedule_fan4:
            case 1:
                return context.getResources().getString(R.string.air_schedule_fan_auto);
            case 3:
                return context.getResources().getString(R.string.air_schedule_fan2);

            default:
                return "N/A";
        }
    }


    /**
     * True for any non-null, non-empty string; whitespace such as " " counts as present.
     */
    public static boolean checkString(String str) {
        if (str == null) return false;
        return !"".equals(str);
    }


    /**
     * Multiplies by the display density without rounding, so 16 dp at density 2.0 gives 32.0 px.
     */
    public static float dpToPx(Context context, float dp){
        return dp * context.getResources().getDisplayMetrics().density;
    }



    /**
     * Reads Settings.Secure.ANDROID_ID, which AESEncrypt and AESDecrypt use for both key and IV
     * material.
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * <h1>암호화</h1>
     */
    public static String AESEncrypt(Context context, String masterKey) {
        // Encrypts masterKey with AES/CBC/PKCS5Padding and returns the result as Base64 without
        // line breaks. The same Android ID bytes supply both the key and the IV, so AESDecrypt can
        // recover the text only on a device that reports the same ID. The plaintext bytes use the
        // platform default charset.
        String uid = getAndroidId(context);
        byte[] keyValueForMInputKey = uid.getBytes();
        byte[] keyValueForMInputIv = getAndroidId(context).getBytes();
        SecretKeySpec secretKeySpecForMInputKey = new SecretKeySpec(keyValueForMInputKey, "AES");

        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // init succeeds only when the ID's byte length is a valid AES key size (16, 24 or 32)
            // and exactly 16 for the CBC IV; a 16-character ID gives AES-128. Otherwise the
            // exception is caught and the method returns the empty string.
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpecForMInputKey, new IvParameterSpec(keyValueForMInputIv));
            byte[] encrypted = cipher.doFinal(masterKey.getBytes());
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch(NoSuchAlgorithmException exception){
            exception.printStackTrace();
        }catch(NoSuchPaddingException exception){
            exception.printStackTrace();
        }catch (InvalidAlgorithmParameterException exception){
            exception.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * <h1>복호화</h1>
     */
    public static String AESDecrypt(Context context, String encryptedText) {
        // Reverses AESEncrypt: the Android ID again supplies the key and IV, the Base64 text is
        // decoded and deciphered, and the bytes are read with the default charset.
        String uid = getAndroidId(context);
        byte[] keyValueForMInputKey = uid.getBytes();
        byte[] keyValueForMInputIv = getAndroidId(context).getBytes();
        SecretKeySpec secretKeySpecForMInputKey = new SecretKeySpec(keyValueForMInputKey, "AES");

        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpecForMInputKey, new IvParameterSpec(keyValueForMInputIv));

            byte[] encrypted = Base64.decode(encryptedText, Base64.NO_WRAP);
            // Text encrypted under a different ID, or text that has been altered, normally fails
            // the padding check here with BadPaddingException. That exception is caught below, so
            // the method returns the empty string.
            byte[] decrypted = cipher.doFinal(encrypted);
            return new String(decrypted);

        } catch(NoSuchAlgorithmException exception){
            exception.printStackTrace();
        }catch(NoSuchPaddingException exception){
            exception.printStackTrace();
        }catch (InvalidAlgorithmParameterException ex){
            ex.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns the hex MD5 digest, or the original text if hashing fails.
     */
    public static String MD5Hash(String originalText) {
        // hexText starts as the input, so a failure anywhere below returns it unchanged. A null
        // input therefore returns null after the exception is printed.
        String hexText = originalText;
        try {
            MessageDigest MD5 = MessageDigest.getInstance("MD5");
            MD5.update(originalText.getBytes());
            // Signum 1 makes the BigInteger non-negative regardless of the digest's top bit.
            BigInteger bytesToTextInBigInteger = new BigInteger(1, MD5.digest());
            // %032x pads with leading zeros to 32 lower-case hex digits, which is what a 16-byte
            // digest needs. Without the padding, a digest beginning with a zero byte would come
            // out shorter.
            hexText = String.format("%032x", bytesToTextInBigInteger);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return hexText;
    }

    /**
     * Returns a string resource id, not text: 1 maps to the power-on string, 0 to power-off, and
     * any other value to 0. Because 0 is not a valid resource id, callers must check for it before
     * resolving.
     */
    public static int mpSchedulePower(int id) {
        switch (id) {
            case 1: return R.string.air_schedule_power_on;
            case 0: return R.string.air_schedule_power_off;
            default:
                return 0;
        }
    }
}
