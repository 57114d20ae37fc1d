package com.selrorex.ems.vo.schedule.jsonvo;

/**
 * Common JSON body of the legacy "add schedule" commands (controller, IR transceiver, air
 * conditioner), serialised by Gson with the field names as keys. Exactly one of once, weekly and
 * daily is set; Gson leaves the null ones out.
 */
public abstract class AddingSchedule {
    private String dev_id;
    private String sched_name;
    private String apsystem;
    private String user_id;
    private String enable_status;
    private Once once;
    private Weekly weekly;
    private Daily daily;

    public void setDev_id(String dev_id) {
        this.dev_id = dev_id;
    }

    public void setSched_name(String sched_name) {
        this.sched_name = sched_name;
    }

    public void setApsystem(String apsystem) {
        this.apsystem = apsystem;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setEnable_status(String enable_status) {
        this.enable_status = enable_status;
    }

    public void setOnce(Once once) {
        this.once = once;
    }

    public void setWeekly(Weekly weekly) {
        this.weekly = weekly;
    }

    public void setDaily(Daily daily) {
        this.daily = daily;
    }

    /**
     * Fires once, at the given date and time. month is the upper-case short month name, e.g.
     * "JAN".
     */
    public static class Once {
        private int year;
        private String month;
        private int day;
        private Integer hour;
        private Integer minute;

        public void setYear(int year) {
            this.year = year;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public void setDay(int day) {
            this.day = day;
        }

        public void setHour(Integer hour) {
            this.hour = hour;
        }

        public void setMinute(Integer minute) {
            this.minute = minute;
        }
    }

    /**
     * Fires on the given week days ("MON".."SUN") at the given time.
     */
    public static class Weekly {
        private String[] weeks;
        private Integer hour;
        private Integer minute;

        public void setWeeks(String[] weeks) {
            this.weeks = weeks;
        }

        public void setHour(Integer hour) {
            this.hour = hour;
        }

        public void setMinute(Integer minute) {
            this.minute = minute;
        }
    }

    /**
     * Fires every day at the given time.
     */
    public static class Daily {
        private Integer hour;
        private Integer minute;

        public void setHour(Integer hour) {
            this.hour = hour;
        }

        public void setMinute(Integer minute) {
            this.minute = minute;
        }
    }
}
