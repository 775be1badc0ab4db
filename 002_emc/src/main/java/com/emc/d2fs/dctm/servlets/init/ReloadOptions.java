/*
 * Reloads the D2fs options and repositories on this server, then, when the "propagate" parameter
 * is true, asks every other client URL held in the cached D2 options to do the same. Each remote
 * call is a GET to this same servlet. It carries the caller's uid, docbase and user name, plus the
 * session's login ticket encrypted in the "_password" parameter. An invalid URL stops the request
 * with an exception, while a failed connection is only logged and the loop goes on.
 */
package com.emc.d2fs.dctm.servlets.init;

import com.seldevia.fc.client.IDfSession;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.java.crypto.D2CryptoUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.D2OptionsCache;
import com.emc.d2.api.config.D2OptionsHelper;
import com.emc.d2fs.dctm.servlets.D2HttpContext;
import com.emc.d2fs.dctm.servlets.D2HttpServlet;
import com.emc.d2fs.dctm.servlets.ServletUtil;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.web.services.D2fsOptions;
import com.emc.d2fs.dctm.web.services.D2fsRepositories;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.validator.routines.UrlValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Servlet that reload all D2-Config options.
 */
public final class ReloadOptions extends D2HttpServlet {
   /**
    * Generated serial UID.
    */
   private static final long serialVersionUID = 1914785524644004662L;

   /**
    * Http parameter use to ask if the options must be propagate to all clients.
    */
   public static String ARG_PROPAGATE = "propagate";

   /**
    * UTF-8 character set name.
    */
   private static String CHARSET_UTF8 = "UTF-8";

   /**
    * The logger for this class.
    */
   private static final Logger LOG = LoggerFactory.getLogger(ReloadOptions.class.getName());

   /**
    * (non-Javadoc).
    *
    * @param request
    *            the request
    * @param response
    *            the response
    * @param context
    *            the context
    * @return the xml node
    * @throws Exception
    *             the exception
    * @see com.emc.d2fs.dctm.servlets.D2HttpServlet#processRequest(javax.servlet.http.HttpServletRequest,
    *      javax.servlet.http.HttpServletResponse,
    *      com.emc.d2fs.dctm.servlets.D2HttpContext)
    */
   @Override
   public XmlNode processRequest(final HttpServletRequest request, final HttpServletResponse response,
         final D2HttpContext context) throws Exception {
      // Built before any work; it is returned as is whatever propagation does, unless an invalid
      // URL throws first.
      XmlNode result = XmlFactory.getRootSuccess();

      // Defaults to false when the parameter is absent, so a plain call only reloads this server.
      boolean needPropagate = context.getParameterParser().getBooleanParameter(ARG_PROPAGATE, false);

      // The local reload runs before any remote call, so this server is refreshed even if
      // propagation later fails.
      D2fsOptions.reloadOptions();
      D2fsRepositories.reloadRepositories();

      if (needPropagate) {
         IDfSession session = context.getSession();
         // The client URL list comes from the options cached for the current session's repository.
         D2OptionsHelper d2OptionsHelper = D2OptionsCache.getCachedValues(session);

         List<String> clientUrls = d2OptionsHelper.getClientURLS();
         String callerUrl = ServletUtil.getContextServerURL(request);

         LOG.debug("Current URL is {}", callerUrl);

         for (int i = 0; i < clientUrls.size(); i++) {
            StringBuilder urlBuffer = new StringBuilder(255);
            String tmpUrl = clientUrls.get(i);

            urlBuffer.append(tmpUrl);

            if (!tmpUrl.endsWith("/")) {
               urlBuffer.append('/');
            }

            urlBuffer.append("servlet/");
            urlBuffer.append(ReloadOptions.class.getSimpleName());
            urlBuffer.append("?");
            urlBuffer.append("uid");
            urlBuffer.append("=");
            // Each query value is URL-encoded as UTF-8 so reserved characters in it cannot split
            // the query string.
            urlBuffer.append(URLEncoder.encode(context.getUid(), CHARSET_UTF8));
            urlBuffer.append("&");
            urlBuffer.append("_docbase");
            urlBuffer.append("=");
            urlBuffer.append(URLEncoder.encode(context.getCurrentDocbase(), CHARSET_UTF8));
            urlBuffer.append("&");
            urlBuffer.append("_username");
            urlBuffer.append("=");
            urlBuffer.append(URLEncoder.encode(session.getLoginUserName(), CHARSET_UTF8));
            urlBuffer.append("&");
            urlBuffer.append("_password");
            urlBuffer.append("=");

            // The ticket is encrypted, then URL-encoded; that encoded form is the exact text
            // masked with asterisks in every log line below.
            String loginTicket = DfSessionUtil.getLoginTicket(session);
            String encryptedLoginTicket = D2CryptoUtil.encryptUrlParameter(loginTicket);
            String encodedLoginTicket = URLEncoder.encode(encryptedLoginTicket, CHARSET_UTF8);

            urlBuffer.append(encodedLoginTicket);
            urlBuffer.append("&");
            urlBuffer.append(ReloadOptions.ARG_PROPAGATE);
            urlBuffer.append("=");
            // The receiving server gets propagate=false, so it reloads only itself and does not
            // forward the call again.
            urlBuffer.append(URLEncoder.encode("false", CHARSET_UTF8));

            String refreshCacheUrl = urlBuffer.toString();
            // ALLOW_LOCAL_URLS lets local hosts such as localhost pass validation.
            UrlValidator urlValidator = new UrlValidator(UrlValidator.ALLOW_LOCAL_URLS);

            // One invalid entry aborts the whole request, so client URLs later in the list are not
            // contacted.
            if (!urlValidator.isValid(refreshCacheUrl)) {
               LOG.error(new StringBuilder("Invalid refreshCacheUrl: ")
                     .append(refreshCacheUrl.replace(encodedLoginTicket, "********")).toString());
               throw new Exception("Invalid refreshCacheUrl");
            }

            // Prefix match against this server's own context URL; such an entry is skipped because
            // the reload already ran above.
            if ((callerUrl != null) && refreshCacheUrl.startsWith(callerUrl)) {
               continue; // Skip it refresh already done
            }

            try {
               if (LOG.isDebugEnabled()) {
                  String sanitizedRefreshCacheUrl = refreshCacheUrl.replace(encodedLoginTicket, "********");
                  LOG.debug("Reload options URL {}", sanitizedRefreshCacheUrl);
               }

               URL url = new URL(refreshCacheUrl);
               URLConnection urlConnection = url.openConnection();
               // The response body is read line by line only to log it at debug level.
               BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
               String inputLine;

               while ((inputLine = in.readLine()) != null) {
                  LOG.debug(inputLine);
               }

               in.close();

            } catch (Exception e) {
               // A failure on one client is logged and the loop moves on to the next URL.
               LOG.error("{}", e);
            }
         }
      }

      return result;
   }
}
