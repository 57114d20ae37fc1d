/*
 * Request body that sends a motor's timestamped RMS readings with its power, frequency and
 * language. The public snake_case fields are the wire names, and field initializers supply the
 * fixed machine, pattern and support types and the noise floor.
 */
package com.selrorex.ems.http.request;

import java.util.List;
import java.util.Locale;

public class MotorRmsResultBody {
    public String languageType;

    public long userId;

    public int machine_power;
    public String machine_type = "motor";

    public int motor_freq;
    public float noise_floor = 0.2f;
    public String pattern_type = "rms";
    public String support_type = "rigid";

    public List<MotorRmsResultValue> timestamped_rms;

    public MotorRmsResultBody() {
        this.languageType = "zh_TW";
        this.userId = 0;
        this.machine_power = 0;
        this.motor_freq = 0;
        this.timestamped_rms = null;
    }

    public MotorRmsResultBody(long userId, int machinePower, int motoreFreq, List<MotorRmsResultValue> list) {
        this.languageType = "zh_TW";
        this.userId = userId;
        this.machine_power = machinePower;
        this.motor_freq = motoreFreq;
        this.timestamped_rms = list;
    }

    /**
     * Delegates to the four-argument constructor, then replaces its default language with the enum
     * name, either "zh_TW" or "en"; a null type throws NullPointerException.
     */
    public MotorRmsResultBody(long userId, int machinePower, int motoreFreq,
                              List<MotorRmsResultValue> list, LangType type) {
        this(userId, machinePower, motoreFreq, list);
        this.languageType = type.name();
    }

    public enum LangType {
        zh_TW, en;

        /**
         * A lower-cased country containing "tw" gives zh_TW, so "TW" maps to zh_TW, while "US" or
         * an empty country falls through to en; a null locale throws.
         */
        public static LangType getLangType (Locale _locale) {
            Locale locale = _locale;
            if (locale.getCountry().toLowerCase().contains("tw"))
                return zh_TW;
            else
                return en;
        }
    }
}
