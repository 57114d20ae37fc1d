/*
 * Encrypts and decrypts text with AES by running CryptoJS in a JavaScript engine. Each public
 * method builds one script. It starts with the CryptoJS source read from the
 * javascript/CryptoToJS.js asset. Next come the key, the IV, options for CBC mode with PKCS7
 * padding, and an empty jsEvaluatorResult. Last is a call that appends the result to
 * jsEvaluatorResult. The script goes to JsEvaluator.evaluate with the caller's JsCallback, so
 * callers get the result through the callback, not a return value. One decrypt overload derives
 * its key and IV from encodeByMD5(mchnId).
 */
package com.selrorex.ems.util;

import android.content.Context;
import android.util.Log;

import com.selrorex.ems.util.js.JsEvaluator;
import com.selrorex.ems.util.js.interfaces.JsCallback;

import org.json.JSONObject;

import java.security.MessageDigest;

public class SecurityUtils {

    /**
     * Decrypts with the fixed key and IV and reads the plaintext as UTF-8 text.
     */
    public static void decryptByAES(Context context, JsCallback jsCallback, String encryptedContent) {
        StringBuilder content = getJsCode(context);
        // JSONObject.quote turns the input into a quoted, escaped string literal, so quotes or
        // line breaks in it cannot end the script's string early.
        content
                .append("var decryptedContent = CryptoJS.AES.decrypt(" + JSONObject.quote(encryptedContent) + ", key, options).toString(CryptoJS.enc.Utf8);\n")
                .append("jsEvaluatorResult += decryptedContent;");

        new JsEvaluator(context).evaluate(content.toString(), jsCallback);
    }

    /**
     * Works like the other decrypt, but both the key and the IV come from encodeByMD5(mchnId).
     */
    public static void decryptByAES(Context context, JsCallback jsCallback, String encryptedContent, String mchnId, String txnKey) {
        StringBuilder content = getJsCode(context, mchnId, txnKey);
        content
                .append("var decryptedContent = CryptoJS.AES.decrypt(" + JSONObject.quote(encryptedContent) + ", key, options).toString(CryptoJS.enc.Utf8);\n")
                .append("jsEvaluatorResult += decryptedContent;");

        new JsEvaluator(context).evaluate(content.toString(), jsCallback);
    }

    public static void encryptByAES(Context context, JsCallback jsCallback, String content) {
        StringBuilder encryptionCode = getJsCode(context);

        // Appending the CryptoJS cipher object to a string calls its toString, which gives Base64
        // ciphertext in the form decryptByAES accepts.
        encryptionCode
                .append("var encryptedContent = CryptoJS.AES.encrypt(" + JSONObject.quote(content) + ", key, options);\n")
                .append("jsEvaluatorResult += encryptedContent;");


        new JsEvaluator(context).evaluate(encryptionCode.toString(), jsCallback);
    }

    /**
     * The CryptoJS source must come first so the CryptoJS object exists when the appended lines
     * run. The appended var statement spans three lines, joined by the trailing commas.
     */
    private static StringBuilder getJsCode(Context context) {
        StringBuilder content = new StringBuilder(FileUtils.readFile(context, "javascript/CryptoToJS.js"));

        content.append("var key = CryptoJS.enc.Hex.parse('YOUR_AES_KEY_HEX'),\n");               /* 16 */
        content.append("iv = CryptoJS.enc.Hex.parse('YOUR_AES_IV_HEX'),\n");              /* 16 */
        content.append("options = { mode: CryptoJS.mode.CBC, padding: CryptoJS.pad.Pkcs7, iv: iv },\n");
        content.append("jsEvaluatorResult = ''; ");

        return content;
    }

    private static StringBuilder getJsCode(Context context, String mchnId, String txnKey) {
        StringBuilder content = new StringBuilder(FileUtils.readFile(context, "javascript/CryptoToJS.js"));

        // An MD5 digest is 16 bytes, or 32 hex characters, which parse to a 128-bit key and IV.
        content.append("var key = CryptoJS.enc.Hex.parse('" + encodeByMD5(mchnId) + "'),\n");               /* 16 */
        content.append("iv = CryptoJS.enc.Hex.parse('" + encodeByMD5(mchnId) + "'),\n");              /* 16 */
        content.append("options = { mode: CryptoJS.mode.CBC, padding: CryptoJS.pad.Pkcs7, iv: iv },\n");
        content.append("jsEvaluatorResult = ''; ");

        return content;
    }

    /**
     * Returns the lowercase hex MD5 of str, or an empty string if MD5 is unavailable; str must not
     * be null.
     */
    public static String encodeByMD5(String str) {
        MessageDigest messageDigest;

        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            Log.e("[SecurityUtils]","[encodeByMD5] MessageDigest.getInstance(\"MD5\") Error, " + e.getMessage());
            return "";
        }

        char[] chars = str.toCharArray();
        byte[] bytes = new byte[chars.length];

        for (int i = 0; i < chars.length; i++) {
            // Each char keeps only its low 8 bits, e.g. 'A' (0x41) becomes byte 0x41; a char above
            // U+00FF loses its high byte.
            bytes[i] = (byte) chars[i];
        }

        byte[] digest = messageDigest.digest(bytes);

        StringBuffer hexString = new StringBuffer();

        for (int i = 0; i < digest.length; i++) {
            // The mask turns a negative byte into 0 to 255, e.g. -1 gives ff. Values below 16 give
            // one digit, e.g. 0x0a gives a, which is padded to 0a.
            String h = Integer.toHexString(0xFF & digest[i]);
            //  不足補0
            if (h.length() < 2) {
                hexString.append("0");
            }
            hexString.append(h);
        }
        return hexString.toString();
    }
}
