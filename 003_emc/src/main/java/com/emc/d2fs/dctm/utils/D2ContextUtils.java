/*
 * Static helpers that set up per-request state. validateApplication resolves which configured
 * application a request uses and records it both in the Context and in D2fsThreadLocal.
 * initializeFromContext copies the client time zone into the thread local when that option is on.
 * getRemoteAddr picks a client IP from the X-Forwarded-For header or the socket address. Values
 * set in D2fsThreadLocal are only visible to the thread that calls these methods.
 */
package com.emc.d2fs.dctm.utils;

import com.seldevia.fc.client.DfAuthenticationException;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.java.utils.D2fsThreadLocal;
import com.emc.d2.api.config.D2OptionsCache;
import com.emc.d2.api.config.D2OptionsHelper;
import com.emc.d2.api.config.application.D2ApplicationCache;
import com.emc.d2.api.config.application.D2CachedApplication;
import com.emc.d2.api.utils.StringUtils;
import com.emc.d2fs.dctm.web.services.D2fsOptions;
import com.emc.d2fs.models.context.Context;

import java.net.InetAddress;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.owasp.esapi.ESAPI;
import org.owasp.esapi.errors.ValidationException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class D2ContextUtils {

    private static final String X_FORWARDED_FOR_HEADER = "X-Forwarded-For";
    private static final String IP_regex = "([0-9A-Fa-f]{1,4}:){7}[0-9A-Fa-f]{1,4}|(\\d{1,3}\\.){3}\\d{1,3}";
    private static final Pattern IP_regexPattern = Pattern.compile(IP_regex);
    private static final Logger LOG = LoggerFactory.getLogger(D2ContextUtils.class);

    /**
     * Validates the requested application name and stores the resolved application in the context.
     * 
     * @param context
     * @param dfSession
     * @param firstTime
     * @throws Exception
     */
    public static void validateApplication(Context context, IDfSession dfSession, boolean firstTime) throws Exception {
        try {
            D2OptionsHelper d2Options = D2OptionsCache.getCachedValues(dfSession);
            // All resolution happens only when the matrix evaluation mode option is 1. Otherwise,
            // or when the options are null, the method returns without touching the context.
            if (d2Options != null && d2Options.getMatrixEvaluationMode() == 1) {
                Set<String> cachedApplications = D2ApplicationCache.getCachedApplicationNames(dfSession);
                String appNameInContext = context.getConfigApplicationName();
                // With no name in the context, fall back to the configured default. A default
                // found in the cache is stored in the thread local and the context, along with its
                // app parameter. A non-empty default missing from the cache throws, and an empty
                // default only logs.
                if (appNameInContext == null || appNameInContext.isEmpty()) {
                    String defaultApplicationName = d2Options.getDefaultApplicationName();
                    if (cachedApplications.contains(defaultApplicationName)) {
                        D2fsThreadLocal.setApplicationName(defaultApplicationName);
                        context.setConfigApplicationName(defaultApplicationName);
                        D2CachedApplication app = D2ApplicationCache.getCachedApplicationByName(dfSession, defaultApplicationName);
                        if (app != null) {
                            context.setConfigApplicationParam(app.getAppParameter());
                        }
                    } else if (!StringUtils.isNullOrEmpty(defaultApplicationName)) {
                        throw new D2InvalidApplicationException(DfSessionUtil.getLocale(dfSession), "Application [" + defaultApplicationName
                                + "] does not exist.");
                    } else {
                        LOG.info("No default application set");
                    }
                } else {

                    // first check application param and then application name
                    String applicationNameFromUrlParam = D2ApplicationCache.getApplicationNameFromAppParameter(dfSession, context
                            .getConfigApplicationParam());
                    // If the context's application parameter maps to no application, the context's
                    // name is tried as an app parameter too, so a URL value can be either one.
                    if (applicationNameFromUrlParam == null) {
                        applicationNameFromUrlParam = D2ApplicationCache.getApplicationNameFromAppParameter(dfSession, context
                                .getConfigApplicationName());
                    }
                    if (applicationNameFromUrlParam != null) {
                        D2fsThreadLocal.setApplicationName(applicationNameFromUrlParam);
                        context.setConfigApplicationName(applicationNameFromUrlParam);
                        LOG.debug("Setting application name [" + applicationNameFromUrlParam + "].");
                    } else {
                        // no application is found with url parameter, so checking if an application with name is available
                        if (cachedApplications.contains(appNameInContext)) {
                            D2fsThreadLocal.setApplicationName(appNameInContext);
                            LOG.debug("Setting application name [" + appNameInContext + "].");
                        } else {
                            String message = "No application found with url parameter [" + appNameInContext + "].";
                            // The exception is thrown either way; firstTime only decides whether
                            // the error is logged.
                            if (firstTime) {
                                LOG.error(message);
                            }
                            throw new D2InvalidApplicationException(DfSessionUtil.getLocale(dfSession), message);
                        }

                    }
                }
            }
        } catch (DfException ex) {
            // Other DfExceptions are logged and swallowed, leaving the context as far as it was
            // updated. Authentication failures propagate to the caller.
            LOG.error("Unable to set matrix evaluation mode.", ex);
            if (ex instanceof DfAuthenticationException) {
                throw ex;
            }
        }
    }

    /**
     * Stores the client's time zone id, acquired from its client.
     * 
     * @param context
     */
    public static void initializeFromContext(Context context) {
        // When the option is off, the thread-local time zone is left unchanged.
        if (D2fsOptions.getInstance().isClientTimeZoneEnable()) {
            D2fsThreadLocal.setClientTimeZoneId(context.getClientTimeZoneId());
        }
    }

    /**
     * Get the remote address using the X-Forwarded-For header and request.getRemoteAddr(), applying lightweight filtering on the result.
     * 
     * @param request
     *            The HTTP request object
     * @return a valid IPv4 or IPv6 address if a client IP address can be resolved, otherwise an empty string
     */
    public static String getRemoteAddr(HttpServletRequest request) {
        Matcher regexMatcher = IP_regexPattern.matcher("");
        String forwardedFor = null;

        try {
            // The raw header is checked first, so ESAPI's validated read runs only when the header
            // exists. A validation failure leaves forwardedFor null and falls through to
            // REMOTE_ADDR.
            if (request.getHeader(X_FORWARDED_FOR_HEADER) != null) {
                forwardedFor = ESAPI.httpUtilities().getHeader(request, X_FORWARDED_FOR_HEADER);
            }
        } catch (ValidationException e) {
            LOG.warn("Detected invalid X-Forwarded-For header value");
        }
        if (forwardedFor != null) {
            //
            // Check if value is a single valid IP address
            //
            int indx = forwardedFor.indexOf(",");
            String forwardedForAddr = (indx == -1) ? forwardedFor : forwardedFor.substring(0, indx);
            regexMatcher = IP_regexPattern.matcher(forwardedForAddr);
            if (regexMatcher.matches()) {
                return forwardedForAddr;
            }
        }

        //
        // Return REMOTE_ADDR, if it is a valid IP address
        //
        String addr = request.getRemoteAddr();
        regexMatcher = IP_regexPattern.matcher(addr);
        // An address that fails the pattern is never returned; the empty string signals that no
        // usable address was found.
        if (!regexMatcher.matches()) {
            LOG.warn("Detected invalid REMOTE_ADDR request value");
            return "";
        }

        //
        // Special logic for loopback address
        //
        if (addr.equals("127.0.0.1") || addr.equals("::1")) {
            try {
                InetAddress i = InetAddress.getLocalHost();
                if (i != null) {
                    addr = i.getHostAddress();
                }
                regexMatcher = IP_regexPattern.matcher(addr);
                return (regexMatcher.matches() ? addr : "");
            } catch (Exception e) {
                regexMatcher = IP_regexPattern.matcher(addr);
                return (regexMatcher.matches() ? addr : "");
            }
        }
        return addr;
    }

}
