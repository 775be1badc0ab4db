/*
 * Base for D2fs services: it resolves and caches the web application base URL, builds servlet URLs
 * carrying docbase, locale and optionally a login ticket, creates an ID2Service acting as the
 * session's user, and keeps the plugin chain state. getBaseUrl feeds buildServletUrl, so a URL
 * pinned by setBaseUrl or the settings file is used for every servlet link.
 * setNextPluginClassNames must run before getNextPluginClassName returns anything. The remote
 * flag, plugin list and join point are plain per-instance state.
 */
package com.emc.d2fs.dctm.web.services;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.emc.common.dctm.utils.DfServerUtil;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.java.crypto.D2CryptoUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2fs.dctm.api.services.D2ServiceFactory;
import com.emc.d2fs.dctm.api.services.client.ID2Service;
import com.emc.d2fs.dctm.servlets.download.DispatchDownload;
import com.emc.d2fs.dctm.servlets.download.Download;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.ID2fsService;
import com.emc.d2fs.models.context.Context;
import com.emc.documentum.fs.datamodel.core.context.RepositoryIdentity;
import com.emc.documentum.fs.rt.context.ContextFactory;
import com.emc.documentum.fs.rt.context.IServiceContext;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.aspectj.lang.ProceedingJoinPoint;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class D2fsAbstractService implements ID2fsService, ID2fsPluggableService
{
    protected Logger LOG = LoggerFactory.getLogger(getClass());
    private boolean m_isRemote;
    private List<String> m_nextPluginClassNames;
    private ProceedingJoinPoint m_coreJoinPoint;
    /**
     * True once the settings file supplied a non-empty URL; together with m_baseUrlSetFromSetter
     * it stops the context from replacing the cached URL.
     */
    private boolean m_baseUrlFromSettings = false;

    private String m_baseUrl = null;

    private boolean m_baseUrlSetFromSetter = false;

    public D2fsAbstractService()
    {
        super();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.emc.d2fs.interfaces.ID2fsService#getBaseUrl(com.emc.d2fs.models.context.Context)
     */
    @Override
    public String getBaseUrl(Context context)
    {
        return getBaseUrl(context, true);
    }

    public String getBaseUrl(Context context, boolean logIfNoUrl)
    {

        if (m_baseUrl == null)
        {

            try
            {
                // A missing bundle or key throws and is logged at debug level, leaving m_baseUrl
                // null so the context fallback below runs.
                ResourceBundle rb = ResourceBundle.getBundle("settings");
                m_baseUrl = rb.getString("connection.remote.url");
                if (!StringUtil.isNullOrEmpty(m_baseUrl))
                {
                    m_baseUrlFromSettings = true;
                }
            } catch (Exception e)
            {
                LOG.debug("settings.properties not found !");
            }

            if (StringUtil.isNullOrEmpty(m_baseUrl) && context != null)
            {
                m_baseUrl = context.getWebAppURL();
            }
            if (!StringUtil.isNullOrEmpty(m_baseUrl))
            {

                if (m_baseUrl.endsWith("/"))
                {
                    m_baseUrl = m_baseUrl.substring(0, m_baseUrl.length() - 1);
                }

            } else
            {
                if (logIfNoUrl)
                {
                    LOG.error("Any Service's GetURL won't be able to work without BaseUrl");
                }
            }
        } else
        {
            changeBaseURLIfDifferentFromContext(context);
        }

        return m_baseUrl;
    }

    private void changeBaseURLIfDifferentFromContext(Context context)
    {

        // A URL pinned by the setter or read from settings is never replaced, and a null context
        // leaves the cache as it is.
        if (m_baseUrlSetFromSetter || m_baseUrlFromSettings || context == null)
        {
            return;
        }
        // the context's WebAppURL may have changed: reassign it
        String urlFromContext = context.getWebAppURL();
        // A null context URL keeps the cached URL; otherwise it is normalised the same way as the
        // first resolution so the equality test is not fooled by a trailing slash.
        if (urlFromContext == null)
        {
            return;
        }
        if (urlFromContext.endsWith("/"))
        {
            urlFromContext = urlFromContext.substring(0, urlFromContext.length() - 1);
        }
        if (!m_baseUrl.equals(urlFromContext))
        {
            LOG.debug("m_baseUrl changed from: {} to: {}", m_baseUrl, urlFromContext);
            m_baseUrl = urlFromContext;
        }


    }

    public void setBaseUrl(String url)
    {
        LOG.debug("setBaseUrl: m_baseUrl set:{}", url);
        // Pins the URL so the context never overrides it. The flag stays set even for null; the
        // next getBaseUrl then resolves again but still ignores later context changes.
        m_baseUrlSetFromSetter = true;
        m_baseUrl = url;

    }

    /**
     * Builds an ID2Service that acts as the session's user and authenticates with a fresh login
     * ticket rather than a password. Any failure, including session errors, comes back wrapped in
     * D2fsException.
     */
    protected ID2Service getDfsApiService(D2fsContext context) throws D2fsException
    {
        IDfSession session;
        try
        {
            session = context.getSession();
            String docbase = session.getDocbaseName();
            String username = context.getLogin();
            LOG.debug("username for getDfsApiService {}", username);
            // A null or blank context login falls back to the session's login user; without login
            // info, the blank value is passed on.
            if ((username == null || "".equals(username.trim())) && session.getLoginInfo() != null)
            {
                LOG.debug("username from context is null, using loginInfoo user name ");
                username = session.getLoginInfo().getUser();
            }
            // The ticket is requested with the largest timeout and not single-use, then placed in
            // the identity's password field.
            String password = session.getLoginTicketEx(null, "server", Integer.MAX_VALUE, false, null);

            RepositoryIdentity repoId = new RepositoryIdentity();
            repoId.setRepositoryName(docbase);
            repoId.setUserName(username);
            repoId.setPassword(password);
            IServiceContext serviceContext = ContextFactory.getInstance().newContext();
            serviceContext.addIdentity(repoId);
            return D2ServiceFactory.getInstance().getService(ID2Service.class, serviceContext);
        } catch (Exception e)
        {
            throw new D2fsException(e);
        }
    }

    public static final String CHARSET_UTF8 = "UTF-8";

    @Override
    public String buildServletUrlWithCredential(Context context, String servletName)
    throws DfException, D2fsException, UnsupportedEncodingException
    {
        return buildServletUrl(context, servletName, true, Integer.MAX_VALUE, false);
    }

    @Override
    public String buildServletUrlWithCredential(Context context, String servletName, int ticketTimeout,
            boolean singleUse) throws DfException, D2fsException, UnsupportedEncodingException
    {
        return buildServletUrl(context, servletName, true, ticketTimeout, singleUse);
    }


    private static String urlEncode(String value) throws UnsupportedEncodingException
    {
        return URLEncoder.encode(value, CHARSET_UTF8);
    }

    private final String buildServletUrl(Context context, String servletName,
            boolean credential, int ticketTimeout, boolean singleUse)
    throws DfException, D2fsException, UnsupportedEncodingException
    {
        StringBuilder url = new StringBuilder();

        // Single-use tickets are honoured only for the Download servlet; every other servlet gets
        // a reusable ticket.
        if (!Download.class.getSimpleName().equals(servletName))
        {
            singleUse = false;
        }

        D2fsContext d2fsContext = (D2fsContext) context;
        IDfSession session = d2fsContext.getSession();
        String baseUrl = getBaseUrl(context);
        // Only a null base URL stops the build, and then an empty string is returned rather than
        // null.
        if (baseUrl == null)
        {
            return url.toString();
        }
        url.append(baseUrl);
        url.append("/servlet/");
        url.append(servletName);
        url.append("?");

        // DispatchDownload links omit the uid parameter, so their query starts with _docbase.
        if (!DispatchDownload.class.getSimpleName().equals(servletName))
        {


            url.append("uid");
            url.append("=");
            url.append(urlEncode(context.getUid()));
            url.append("&");
        }
        url.append("_docbase");
        url.append("=");
        url.append(urlEncode(session.getDocbaseName()));
        if (credential)
        {
            String username = session.getLoginInfo().getUser();
            url.append("&");
            url.append("_username");
            url.append("=");
            url.append(urlEncode(username));

            // The helper returns the ticket scope at index 0 and the server name at index 1,
            // chosen by whether the ticket is single-use.
            String[] values = DfServerUtil.getLoginTicketScopeAndServerName(singleUse);
            String scope = values[0];
            String serverName = values[1];

            String dmticket = session.getLoginTicketEx(null, scope, ticketTimeout, singleUse, serverName);
            // The ticket is encrypted first and URL-encoded afterwards, so whatever characters the
            // encrypted form contains survive in the query string.
            dmticket = D2CryptoUtil.encryptUrlParameter(dmticket);
            url.append("&");
            url.append("_password");
            url.append("=");
            url.append(urlEncode(dmticket));
        }
        url.append("&");
        url.append("_locale");
        url.append("=");
        String language = DfSessionUtil.getLocale(session).getLanguage();
        url.append(urlEncode(language));
        // The time zone is appended only when the global D2fsOptions switch enables client time
        // zones.
        if (D2fsOptions.getInstance().isClientTimeZoneEnable())
        {
            url.append("&");
            url.append("_timeZoneId");
            url.append("=");
            String timeZoneId = DfSessionUtil.getTimeZoneId(session);
            url.append(urlEncode(timeZoneId));
        }
        return url.toString();
    }

    @Override
    public String buildServletUrlWithoutCredential(Context context, String servletName)
    throws DfException, D2fsException, UnsupportedEncodingException
    {
        // The timeout and single-use arguments have no effect here, because the credential branch
        // is skipped.
        return buildServletUrl(context, servletName, false, 0, false);
    }

    @Override
    public boolean isRemote() {
        return this.m_isRemote;
    }

    @Override
    public void setRemote(boolean isRemote) {
        this.m_isRemote = isRemote;
    }

    @Override
    public final void setNextPluginClassNames(List<String> pluginClassNames) {
        // Copies the list so later changes to the caller's list do not affect the chain. Example:
        // ['A','B','C'] is stored as ['B','C'], and getNextPluginClassName then gives 'B'. An
        // empty list throws IndexOutOfBoundsException at the removal.
        m_nextPluginClassNames = new ArrayList<String>(pluginClassNames);

        // the current (first in the list) is removed (for the next operation)
        m_nextPluginClassNames.remove(0);
    }

    @Override
    public final List<String> getNextPluginClassNames() {
        return m_nextPluginClassNames;
    }

    /**
     * Get plugin class name to call next. For service implementation with multiple operation
     * plugin class are called one after another.
     *
     * @return the next plugin class name, or null if there is none
     */
    @Override
    public final String getNextPluginClassName() {
        String result = null;

        // The result is null before setNextPluginClassNames runs, or once the last plugin has no
        // successor.
        if (m_nextPluginClassNames != null && m_nextPluginClassNames.size() > 0) {
            result = m_nextPluginClassNames.get(0);
        }

        return result;
    }

    @Override
    public final void setCoreJoinPoint(ProceedingJoinPoint joinPoint) {
        this.m_coreJoinPoint = joinPoint;
    }

    @Override
    public final ProceedingJoinPoint getCoreJoinPoint() {
        return m_coreJoinPoint;
    }
}
