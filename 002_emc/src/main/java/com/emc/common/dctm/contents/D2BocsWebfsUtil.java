/*
 * Builds the URLs a client uses to move content through the D2-BOCS servlets for one repository
 * object. getD2BocsUrlsEx gets raw BOCS URLs from D2BocsUtil: read URLs for the command "read" and
 * write URLs for any other command. For each raw URL, getD2BocsURL builds a servlet URL on the
 * same host that carries the docbase, a user name, an encrypted ticket and the object's
 * parameters. Each listener class found by ClassUtil may then replace that URL. On request, raw
 * BOCS URLs whose last listener gave no replacement are put at the front of the result.
 */
package com.emc.common.dctm.contents;

import com.seldevia.com.DfClientX;
import com.seldevia.com.IDfClientX;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.acs.DfContentTransferCapabilities;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfUtil;
import com.emc.common.dctm.utils.DfAdminSysObject;
import com.emc.common.dctm.utils.DfServerUtil;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.java.crypto.D2CryptoUtil;
import com.emc.common.java.utils.ClassUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.D2Session;
import com.emc.d2fs.dctm.servlets.download.Download;
import com.emc.d2fs.dctm.servlets.hyperlink.CheckinPdfFile;
import com.emc.d2fs.dctm.servlets.hyperlink.ViewLinkDestination;
import com.emc.d2fs.dctm.servlets.upload.CheckInWithLifeCycle;
import com.emc.d2fs.dctm.servlets.upload.Checkin;
import com.emc.d2fs.dctm.servlets.upload.ExtractProperties;
import com.emc.d2fs.dctm.servlets.upload.ImportStructure;
import com.emc.d2fs.dctm.servlets.upload.SetFile;
import com.emc.d2fs.dctm.web.services.D2fsOptions;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class D2BocsWebfsUtil {
    private static final Logger LOG = LoggerFactory.getLogger(D2BocsWebfsUtil.class.getName());

    /**
     * Delegates to the full overload with includeBocsUrl false, so only D2 servlet URLs are
     * returned.
     */
    public static List<String> getD2BocsUrlsEx(final String configName, final String command, final String eventName, final String locationId,
            final IDfSysObject sysObject, final String formatName, final int pageNumber, final String pageModifier, final String port,
            final String linkId) throws MalformedURLException, DfException, UnsupportedEncodingException {
        return getD2BocsUrlsEx(configName, command, eventName, locationId, sysObject, formatName, pageNumber, pageModifier, port, linkId, false);
    }

    public static List<String> getD2BocsUrlsEx(final String configName, final String command, final String eventName, final String locationId,
            final IDfSysObject sysObject, final String formatName, final int pageNumber, final String pageModifier, final String port,
            final String linkId, final boolean includeBocsUrl) throws MalformedURLException, DfException, UnsupportedEncodingException {
        final List<String> result = new ArrayList<String>();
        // command must be non-null. Only "read" uses formatName and the page arguments when
        // fetching raw URLs; every other command, including the checkin variants, gets write URLs.
        final List<URL> urls = command.equals("read") ? D2BocsUtil.getReadBocsUrls(sysObject, locationId, formatName, pageNumber, pageModifier)
                : D2BocsUtil.getWriteBocsUrls(sysObject, locationId);
        // Listener class names are looked up once per call, but each class is instantiated again
        // through its no-arg constructor for every raw URL.
        final Set<String> listeners = ClassUtil.searchClassesByNameAndInterface("D2BocsUrlListenerEx", ID2BocsUrlListenerEx.class);
        final List<String> bocsUrls = new ArrayList<String>();
        for (final URL url : urls) {
            URL d2Url = D2BocsWebfsUtil.getD2BocsURL(command, eventName, locationId, url, sysObject, formatName, pageNumber, pageModifier, port,
                    linkId);
            // Reset for each raw URL. After the loop it holds what the last listener that ran
            // returned, which decides whether the raw URL is also kept.
            URL customUrl = null;
            // Listeners are chained: each receives d2Url as left by the previous one, and a null
            // return keeps the current URL.
            for (final String className : listeners) {
                try {
                    final ID2BocsUrlListenerEx listener = (ID2BocsUrlListenerEx) Class.forName(className).newInstance();
                    if (command.equals("read")) {
                        customUrl = listener.getReadCustomUrl(configName, d2Url, eventName, sysObject, formatName, pageNumber, pageModifier);
                        if (customUrl != null) {
                            d2Url = customUrl;
                        }
                    } else {
                        customUrl = listener.getWriteCustomUrl(configName, d2Url, sysObject, formatName, pageNumber, pageModifier);
                        if (customUrl != null) {
                            d2Url = customUrl;
                        }
                    }
                } catch (final InstantiationException e) {
                    D2BocsWebfsUtil.LOG.error("{}", e);
                } catch (final IllegalAccessException e) {
                    D2BocsWebfsUtil.LOG.error("{}", e);
                } catch (final ClassNotFoundException e) {
                    D2BocsWebfsUtil.LOG.error("{}", e);
                }
            }
            result.add(d2Url.toString());
            if (customUrl == null && includeBocsUrl) {
                bocsUrls.add(url.toString());
            }
        }
        // Plain BOCS URLs, if requested, come before the D2 URLs
        result.addAll(0, bocsUrls);
        // Example: raw URLs a and b, includeBocsUrl true and no listeners give [a, b, D2 URL of a,
        // D2 URL of b].
        return result;
    }

    /**
     * Assembles the servlet URL as a string: scheme and host come from bocsURL, the port is
     * optional, the servlet follows from command, and query parameters are appended in a fixed
     * order.
     */
    private static URL getD2BocsURL(final String command, final String eventName, final String location, final URL bocsURL, final IDfSysObject sysObject,
            final String formatName, final int pageNumber, final String pageModifier, String port, final String linkId)
                    throws MalformedURLException, UnsupportedEncodingException, DfException {
        final StringBuilder url = new StringBuilder();
        // True only for "read". It is passed both to the ticket scope lookup and to ticket
        // creation, so only download URLs get single-use tickets.
        boolean singleUse = false;
        final IDfSession session = sysObject.getSession();
        url.append(bocsURL.getProtocol());
        url.append("://");
        url.append(bocsURL.getHost());
        // If port is not given, use the port of the BOCS URL.
        if ((port == null) || port.isEmpty()) {
            port = Integer.toString(bocsURL.getPort());
        }
        if (!port.equals("-1")) {
            url.append(':').append(port);
        }
        url.append("/D2-BOCS/servlet/");
        // The servlet path is the simple class name of the handler class. "write" and any unknown
        // command fall through to SetFile.
        if (command.equals("read")) {
            url.append(Download.class.getSimpleName());
            singleUse = true;
        } else if (command.equals("checkin")) {
            url.append(Checkin.class.getSimpleName());
        } else if (command.equals("checkinWithLifeCycle")) {
            url.append(CheckInWithLifeCycle.class.getSimpleName());
        } else if (command.equals("extract")) {
            url.append(ExtractProperties.class.getSimpleName());
        } else if (command.equals("import_structure")) {
            url.append(ImportStructure.class.getSimpleName());
        } else if (command.equals("view_link_destination")) {
            url.append(ViewLinkDestination.class.getSimpleName());
        } else if (command.equals("checkin_pdf_file")) {
            url.append(CheckinPdfFile.class.getSimpleName());
        } else {
            url.append(SetFile.class.getSimpleName());
        }
        boolean admin = false;
        String username;
        String password;
        // read, checkin and checkinWithLifeCycle, or an object that DfAdminSysObject.canModify
        // accepts, use a login ticket for the session user. Every other case uses the install
        // owner with the admin ticket and adds admin=true below.
        if (command.equals("read") || command.equals("checkin") || command.equals("checkinWithLifeCycle")
                || DfAdminSysObject.canModify(sysObject)) {
            username = session.getLoginInfo().getUser();
            final int ticketTimeout = D2fsOptions.getInstance().getContentTransferUrlTicketTimout();
            // Index 0 is the ticket scope and index 1 the server name; both are passed to
            // getLoginTicketEx.
            final String[] values = DfServerUtil.getLoginTicketScopeAndServerName(singleUse);
            final String scope = values[0];
            final String serverName = values[1];
            password = session.getLoginTicketEx(null, scope, ticketTimeout, singleUse, serverName);
        } else {
            username = DfSessionUtil.getInstallOwnerName(session);
            password = D2Session.getAdminTicket(session);
            admin = true;
        }
        // encrypt password
        password = D2CryptoUtil.encryptUrlParameter(password);
        // Each value is URL-encoded as UTF-8. _docbase, _username, _password and _locale are
        // always present; the later parameters appear only when they have a value.
        url.append("?");
        url.append("_docbase");
        url.append("=");
        url.append(URLEncoder.encode(session.getDocbaseName(), "UTF-8"));
        url.append("&");
        url.append("_username");
        url.append("=");
        url.append(URLEncoder.encode(username, "UTF-8"));
        url.append("&");
        url.append("_password");
        url.append("=");
        url.append(URLEncoder.encode(password, "UTF-8"));
        url.append("&");
        url.append("_locale");
        url.append("=");
        url.append(URLEncoder.encode(DfSessionUtil.getLocale(session).getLanguage(), "UTF-8"));
        if (sysObject != null) {
            url.append("&");
            url.append("id");
            url.append("=");
            url.append(URLEncoder.encode(sysObject.getObjectId().toString(), "UTF-8"));
        }
        if (!StringUtil.isNullOrEmpty(formatName)) {
            url.append("&");
            url.append("format");
            url.append("=");
            url.append(URLEncoder.encode(formatName, "UTF-8"));
        }
        if (!StringUtil.isNullOrEmpty(eventName)) {
            url.append("&");
            url.append("event_name");
            url.append("=");
            url.append(URLEncoder.encode(eventName, "UTF-8"));
        }
        if (admin) {
            url.append("&");
            url.append("admin");
            url.append("=true");
        }
        // Page 0 means no page parameter is sent.
        if (pageNumber != 0) {
            url.append("&");
            url.append("pageNumber");
            url.append("=");
            url.append(Integer.toString(pageNumber));
        }
        if (!StringUtil.isNullOrEmpty(pageModifier)) {
            url.append("&pageModifier=");
            url.append(URLEncoder.encode(pageModifier, "UTF-8"));
        }
        if (!StringUtil.isNullOrEmpty(location)) {
            url.append("&location=");
            url.append(URLEncoder.encode(location, "UTF-8"));
        }
        // A linkId that DfUtil.isObjectId rejects is dropped without any error.
        if (!StringUtil.isNullOrEmpty(linkId) && DfUtil.isObjectId(linkId)) {
            url.append("&");
            url.append("linkId");
            url.append("=");
            url.append(URLEncoder.encode(linkId, "UTF-8"));
        }
        // Flag asynchronous write when the location supports it
        if (command.equals("write") || command.equals("checkin")) {
            // Only write and checkin ask the ACS client whether the location supports
            // ASYNCHRONOUS_WRITE. The flag is omitted when it does not.
            final IDfClientX clientX = new DfClientX();
            final boolean asynchronous = clientX.getAcsClient().isContentTransferCapabilityEnabled(session, location,
                    DfContentTransferCapabilities.ASYNCHRONOUS_WRITE);
            if (asynchronous) {
                url.append("&asynchronous=true");
            }
        }
        // A string that is not a valid URL raises MalformedURLException to the caller.
        return new URL(url.toString());
    }
}
