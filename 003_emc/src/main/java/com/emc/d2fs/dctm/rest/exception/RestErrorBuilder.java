package com.emc.d2fs.dctm.rest.exception;

import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.http.HttpStatus;

/**
 * <code>RestErrorBuilder</code> is builder class for <code>RestError</code>.
 */
public class RestErrorBuilder {

    private static final Logger LOGGER = LoggerFactory.getLogger(RestErrorBuilder.class.getName());

    private RestError restError;
    private Throwable throwable;
    private Object[] args;
    private List<String> details;
    private Locale locale;

    /**
     * Set exception for every <code>RestError</code>.
     *
     * @param throwable Exception to be wrapped in <code>RestError</code>.
     */
    public RestErrorBuilder(Throwable throwable) {
        this.throwable = throwable;
        restError = new RestError();
    }

    /**
     * Set status.
     *
     * @param status HTTP response status code.
     * @return RestErrorBuilder
     */
    public RestErrorBuilder status(int status) {
        this.restError.setStatus(status);
        return this;
    }

    /**
     * Set application code to <code>RestError</code>. <code>RestError</code>
     * will contain a message body which is the message acquired by this code.
     * Note that the message is created by <code>MessageBundle.INSTANCE</code>.
     *
     * @param code Application specific code.
     * @return RestErrorBuilder
     */
    public RestErrorBuilder code(String code) {
        this.restError.setCode(code);
        return this;
    }

    /**
     * Set arguments for the Error message.
     *
     * @param args Array of arguments of message to replace placeholders.
     * @return RestErrorBuilder
     */
    public RestErrorBuilder args(Object... args) {
        this.args = args;
        return this;
    }

    /**
     * Set details for RestError. It is more detailed information source for
     * debugging.
     *
     * @param details Detailed messages to be attached.
     * @return RestErrorBuilder
     */
    public RestErrorBuilder details(List<String> details) {
        this.details = details;
        return this;
    }

    /**
     * Set <code>RestError</code> ID.
     *
     * @param id ID of the error log.
     * @return RestErrorBuilder
     */
    public RestErrorBuilder id(String id) {
        this.restError.setId(id);
        return this;
    }

    /**
     * Set locale for the error message.
     *
     * @param locale Locale used for creating error message.
     * @return RestErrorBuilder
     */
    public RestErrorBuilder locale(Locale locale) {
        this.locale = locale;
        return this;
    }

    /**
     * Build the <code>RestError</code> object.
     *
     * @return RestError
     */
    public RestError build() {
        // Order matters: the message must be resolved before logging, and details are added before
        // the error is logged so the returned object is complete.
        setMessage(getLocale());
        setDetails();
        logError();
        return restError;
    }

    private Locale getLocale() {
        // An explicit locale wins; otherwise the one bound to the current thread by Spring is
        // used.
        if (locale != null) {
            return locale;
        } else {
            Locale localeFromContext = LocaleContextHolder.getLocale();
            LOGGER.debug(String.format("Locale used in RestError: %s", localeFromContext));
            return localeFromContext;
        }
    }

    /**
     * Log error.
     */
    private void logError() {
        // Statuses below 500 are treated as client problems and logged at warn; 500 and above at
        // error. For example 404 warns, 503 errors.
        if (restError.getStatus() < HttpStatus.INTERNAL_SERVER_ERROR.value()) {
            // The id is logged as null unless id was called before build.
            LOGGER.warn("LogId: {}, Status: {}, code: {}, message: {}", restError.getId(), restError.getStatus(), restError.getCode(), restError.getMessage());
        } else {
            LOGGER.error("LogId: {}, Status: {}, code: {}, message: {}", restError.getId(), restError.getStatus(), restError.getCode(), restError.getMessage());
        }
    }

    /**
     * Get message by code attached.
     */
    private void setMessage(Locale locale) {
        // The message is looked up by the code set earlier; if code was never called, a null code
        // is passed.
        restError.setMessage(
                MessageBundle.INSTANCE.get(restError.getCode(), locale, args));
        LOGGER.trace("Error message is set by locale: {}.", locale);
    }

    /**
     * Add detail message to <code>RestError</code>.
     */
    private void setDetails() {
        // Details are appended to whatever the error already holds, so calling build twice on one
        // builder adds them twice.
        if (this.details != null) {
            // Entries are copied one by one in list order, and duplicates are kept.
            for (String detail : this.details) {
                restError.addDetail(detail);
            }
        }
    }
}
