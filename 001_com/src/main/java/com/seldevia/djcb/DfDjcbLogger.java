/*
 * Implements IDfLogger by forwarding each call to the matching static DfLogger method, with the
 * two extra arguments of the log calls set to null. getRootLogger and getLogger expose DfLogger's
 * log4j loggers, which IDfLogger does not declare.
 */
package com.seldevia.djcb;

import com.seldevia.fc.common.DfLogger;

import org.apache.log4j.Logger;

public class DfDjcbLogger implements IDfLogger {

    public void fatal(String className, String message) {
        DfLogger.fatal(className,message, null,null);
    }

    public void error(String className, String message) {
        DfLogger.error(className, message, null, null);
    }

    public void warn(String className, String message) {
        DfLogger.warn(className, message, null, null);
    }

    public void info(String className, String message) {
        DfLogger.info(className,message, null, null);
    }

    public void debug(String className, String message) {
        DfLogger.debug(className, message, null, null);
    }

    public boolean isFatalEnabled(String className) {
        return DfLogger.isFatalEnabled(className);
    }

    public boolean isErrorEnabled(String className) {
        return DfLogger.isErrorEnabled(className);
    }

    public boolean isWarnEnabled(String className) {
        return DfLogger.isWarnEnabled(className);
    }

    public boolean isInfoEnabled(String className) {
        return DfLogger.isInfoEnabled(className);
    }

    public boolean isDebugEnabled(String className) {
        return DfLogger.isDebugEnabled(className);
    }

    public void setClientContext(String abstractCommandData) {
        DfLogger.setClientContext(abstractCommandData);
    }

    public void mute(boolean mute) {
        DfLogger.mute(mute);
    }

    /**
     * Reachable only through this class type, since IDfLogger has no such method.
     */
    public Logger getRootLogger() {
        return DfLogger.getRootLogger();
    }


    public Logger getLogger(Object object) {
        return DfLogger.getLogger(object);
    }
}
