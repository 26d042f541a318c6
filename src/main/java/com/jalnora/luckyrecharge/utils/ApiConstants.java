/*
 * Collects the backend endpoint addresses, all built from one base address, with the ad timings
 * and the mutable static counters that the ad screens write and the earnings view reads. The
 * counters live only as long as the process, start at zero and are overwritten from backend
 * replies.
 */
package com.jalnora.luckyrecharge.utils;

/**
 * The backend's addresses, and the day's counts that the ad screens share while the app runs.
 */
public class ApiConstants {
    /**
     * Every endpoint is this base plus a PHP file name, so changing it moves all requests at once.
     */
    private static final String BASE_URL = "http://api.example/luckyall/luckyrechargedata/";

    /** Key of the version check's reply. */
    public static final String STATUS_KEY = "status";

    public static final String welcomeUrl = BASE_URL + "welcome.php";
    public static final String loginUrl = BASE_URL + "login.php";
    public static final String REGISTER_URL = BASE_URL + "register.php";
    public static final String ADD_RECORD_URL = BASE_URL + "addrecord.php";
    public static final String extraVideoStatusUrl = BASE_URL + "extravideostatus.php";
    public static final String addExtraVideoUrl = BASE_URL + "addextravideo.php";

    /** How long an ad shows before its impression is earned. */
    public static final long adDurationMillis = 10000;
    /** How long an extra video plays before it is earned. */
    public static final long adWatchTimeMillis = 10000;

    /** Today's clicks and views, as the backend's last ad reply gave them. */
    public static int todayClicks;
    public static int todayViews;

    /** Set when the ad screen restarts itself for the next ad. */
    public static boolean restartRequired;
}
