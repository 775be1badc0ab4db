package com.emc.common.java.utils;

/**
 * Values of the request that the current thread serves: application, user, locale, time zone and
 * a few flags. Cleared when the request ends.
 */
public final class D2fsThreadLocal {

    /**
     * Pooled threads serve many requests, so without clear() the next request on the thread would
     * see the previous user's values.
     */
    private static final ThreadLocal<String> APPLICATION_NAME = new ThreadLocal<String>();
    private static final ThreadLocal<String> LOGGEDIN_USERNAME = new ThreadLocal<String>();
    private static final ThreadLocal<String> LOCALE = new ThreadLocal<String>();
    private static final ThreadLocal<String> CLIENT_TIME_ZONE_ID = new ThreadLocal<String>();
    private static final ThreadLocal<Boolean> HAS_USER_SEARCH_MUTEX = new ThreadLocal<Boolean>();
    private static final ThreadLocal<Boolean> LOGIN_AUDITED = new ThreadLocal<Boolean>();

    private D2fsThreadLocal() {
    }

    public static String getApplicationName() {
        return APPLICATION_NAME.get();
    }

    public static void setApplicationName(String applicationName) {
        APPLICATION_NAME.set(applicationName);
    }

    public static String getLoggedinUsername() {
        return LOGGEDIN_USERNAME.get();
    }

    public static void setLoggedinUsername(String userName) {
        LOGGEDIN_USERNAME.set(userName);
    }

    /** @return the locale of the request (language or language_country), or null. */
    public static String getLocale() {
        return LOCALE.get();
    }

    public static void setLocale(String locale) {
        LOCALE.set(locale);
    }

    public static String getClientTimeZoneId() {
        return CLIENT_TIME_ZONE_ID.get();
    }

    public static void setClientTimeZoneId(String timeZoneId) {
        CLIENT_TIME_ZONE_ID.set(timeZoneId);
    }

    /** @return true while the thread holds the mutex of the user searches. */
    public static boolean getHasUserSearchMutex() {
        // A flag that was never set reads as false.
        return Boolean.TRUE.equals(HAS_USER_SEARCH_MUTEX.get());
    }

    public static void setHasUserSearchMutex(boolean hasMutex) {
        HAS_USER_SEARCH_MUTEX.set(hasMutex);
    }

    /** @return TRUE when the login of this request was already audited, else FALSE or null. */
    public static Boolean getIsloginAudited() {
        // This has three states: null means it was never set for this request.
        return LOGIN_AUDITED.get();
    }

    public static void setLoginAudited(Boolean loginAudited) {
        LOGIN_AUDITED.set(loginAudited);
    }

    /**
     * Forgets every value of the thread at the end of a request.
     * @param exception true when the request ended on an error.
     */
    public static void clear(boolean exception) {
        // remove() drops the entry from the thread's map instead of keeping a null in it.
        APPLICATION_NAME.remove();
        LOGGEDIN_USERNAME.remove();
        LOCALE.remove();
        CLIENT_TIME_ZONE_ID.remove();
        HAS_USER_SEARCH_MUTEX.remove();
        LOGIN_AUDITED.remove();
    }
}
