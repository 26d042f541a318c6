/*
 * Static fields only: nothing persists them, so they are empty again in a new process.
 */
package com.jalnora.luckyrecharge.utils;

/**
 * The logged-in user, as the login reply gave it, and the day's earning count from the last ad
 * reply.
 */
public class UserSession {
    public static String username;
    public static String mobileNo;
    public static int todayCount;
}
