/*
 * Wraps one HTTP request and response as a repository-facing request context. The constructor
 * reads the target docbase, credentials, locale, client time zone and configured application from
 * the request and records them on the inherited Context. Callers then ask for sessions lazily:
 * getSession resolves login info again, installs it as the identity on a session manager kept in
 * the HTTP session under "DfSessionManager", starts a transaction and opens the session.
 * getAdminSession builds a second manager with install-owner credentials. Object ids, content ids
 * and selected ids are parsed from request parameters on demand, fetched objects are cached per
 * context, and release must run last to commit or abort both transactions and hand the sessions
 * back.
 */
package com.emc.d2fs.dctm.servlets;

import com.seldevia.fc.client.DfAuthenticationException;
import com.seldevia.fc.client.DfClient;
import com.seldevia.fc.client.DfIdNotFoundException;
import com.seldevia.fc.client.DfServiceException;
import com.seldevia.fc.client.IDfClient;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfLoginInfo;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfLoginInfo;
import com.emc.common.dctm.exceptions.C6ObjectNotFoundException;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.java.utils.ClassUtil;
import com.emc.common.java.utils.LocaleUtil;
import com.emc.common.java.utils.ResourceUtil;
import com.emc.common.java.utils.StopWatch;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.D2Session;
import com.emc.d2.api.config.D2OptionsCache;
import com.emc.d2.api.config.D2OptionsHelper;
import com.emc.d2.api.config.application.D2ApplicationCache;
import com.emc.d2.api.config.application.D2CachedApplication;
import com.emc.d2.api.preferences.D2cPreferences;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2.api.utils.StringUtils;
import com.emc.d2fs.authc.HttpAuthPrincipal;
import com.emc.d2fs.dctm.ui.exceptions.D2MissingSessionException;
import com.emc.d2fs.dctm.web.services.D2fsOptions;
import com.emc.d2fs.dctm.web.services.D2fsSessionManager;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.repository.Repository;
import com.emc.d2fs.utils.AttributeUtils;
import com.emc.d2fs.utils.TimeZoneUtil;

import java.net.URL;
import java.security.Principal;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Set;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.codec.binary.Base64;
import org.slf4j.Logger;

/**
 * Bound to a single request through the final m_request and m_response; the session, admin
 * session, locale, time zone, preferences and object caches are filled on first use and kept until
 * release clears the sessions.
 */
public final class D2HttpContext extends Context {

	private static final long			serialVersionUID		= 8493303087944010252L;
	
	/**
	 * Constant
	 */
	public static final String	KEY						= "C6";
	/**
	 * Request parameter names read through the parameter parser; _docbase names the repository,
	 * while _sessionManager is only checked for presence so a warning can be logged.
	 */
	public static final String	PARAM_DOCBASE			= "_docbase";
	public static final String	PARAM_SESSION_MANAGER	= "_sessionManager";

	public static final String	PARAM_UID				= "uid";
	/**
	 * _username and _password are used only as a pair, and _password is read through the parser's
	 * decrypting getter.
	 */
	public static final String	PARAM_USERNAME			= "_username";
	public static final String	PARAM_PASSWORD			= "_password";
	public static final String	PARAM_DOMAIN			= "_domain";
	public static final String	PARAM_LOCALE			= "_locale";
	public static final String	PARAM_TIME_ZONE_ID		= "_timeZoneId";
	/**
	 * _timeZoneOffset is consulted only when _timeZoneId is absent or empty, and only when client
	 * time zones are enabled.
	 */
	public static final String	PARAM_TIME_ZONE_OFFSET	= "_timeZoneOffset";
	
	/**
	 * contentPathId holds ids separated by '/', while id and selectedId hold ids separated by ','.
	 */
	public static final String	PARAM_CONTENT_ID		= "contentId";
	public static final String	PARAM_CONTENT_TYPE		= "contentType";
	public static final String	PARAM_CONTENT_PATH_ID	= "contentPathId";
	public static final String	PARAM_ID				= "id";
	public static final String	PARAM_SELECTED_ID		= "selectedId";

	public static final String	PARAM_CONFIRM			= "confirm";
	public static final String	PARAM_ANSWER			= "answer";
	public static final String	PARAM_PROMPT_RESULT		= "prompt_result";

	public static final String	PARAM_COMPUTER_NAME		= "computerName";
	public static final String PARAM_APPLICATION_NAME	= "application";

	/**
	 * isInActiveX compares the whole user-agent header with this value, so any extra text or case
	 * difference does not match.
	 */
	public static final String	ACTIVEX_USER_AGENT		= "C6 ActiveX";

	/**
	 * Internal constant
	 */
	protected static final String	DICTIONARY_PREFIX		= "strings.";
	protected static final String	XML_PACKAGE_NAME		= ".web.servlets.";
	protected static final String	RESOURCES_CONTENT_PREFIX	= "resources/";

	/**
	 * Internal servlet context
	 */
	private final Logger			LOG;
	/**
	 * When set, getApplicationName reads the servlet context name from this servlet instead of
	 * m_servlet.
	 */
	private HttpServlet				m_parentServlet;
	private HttpServlet				m_servlet;
	private final HttpServletRequest	m_request;
	/**
	 * HTTP session id captured at construction, or "LoadOnStartup" when the request had none;
	 * release compares it with the context UID.
	 */
	private String 					m_sessionId;
	
	private final HttpServletResponse	m_response;

	/**
	 * Normally the manager stored in the HTTP session, so identities set on it persist across
	 * requests in that session.
	 */
	private IDfSessionManager		m_sessionManager;
	/**
	 * Opened once per context and released, then set to null, by release.
	 */
	private IDfSession				m_session;

	private IDfSessionManager 		m_adminSessionManager;
	private IDfSession 				m_adminSession;
	/**
	 * True only while getAdminSession is retrying after an authentication failure, which limits it
	 * to one retry.
	 */
	private boolean					m_adminRetry;

	private D2HttpParameterParser	m_parameterParser;
	private ID2cPreferences			m_preferences;
	/**
	 * Parsed once from contentPathId and reused afterwards.
	 */
	private List<IDfId>				m_contentPathId;
	private IDfPersistentObject		m_contentObject;
	/**
	 * Objects indexed like the ids from getListId; getListId replaces the array with an empty one
	 * whenever the number of ids changes.
	 */
	private IDfPersistentObject[]	m_listObject;
	/**
	 * Stays null when the selectedId parameter is absent.
	 */
	private Set<String> 			m_listSelectedId;

	/**
	 * m_locale and m_timeZoneId cache the values resolved by getSessionLocale and
	 * getSessionTimeZoneId.
	 */
	private Locale					m_locale;
	private String					m_timeZoneId;

	/**
	 * Constructor
	 */

	public D2HttpContext(HttpServlet servlet, HttpServletRequest request, HttpServletResponse response, Logger logger) throws D2HttpParameterNotFoundException {
		// A DfException while resolving login info is swallowed, so a context can still be built
		// without credentials; a Basic header carrying an empty password instead fails
		// construction with D2HttpParameterNotFoundException.
		m_servlet = servlet;
		m_request = request;
		m_sessionId = null;

		m_response = response;
		LOG = logger;
	
		// getSession(false) does not create an HTTP session, so a request without one gets the
		// placeholder id "LoadOnStartup" as its UID.
		HttpSession httpSession = request.getSession(false);
		m_sessionId = (httpSession != null) ? httpSession.getId() : "LoadOnStartup";

		setUid(m_sessionId);

		// Comes from _docbase or from the first object id in the id parameter; when neither yields
		// one, the repository id and name are null and the login block is skipped.
		String docbase = getCurrentDocbase();
		Repository repository = new Repository();
		repository.setId(docbase);
		repository.setRepositoryName(docbase);
		setRepository(repository);

		// If docbase has not been set then leave repository and login blank
		if (docbase != null) {
			try {
				// getCurrentLoginInfo may call setLogin and setPassword itself; the setLogin below
				// replaces the login it stored.
				IDfLoginInfo loginInfo = getCurrentLoginInfo(docbase);
				if (loginInfo != null) {
					String login = loginInfo.getUser();
					if (login == null) {
						// Fall back to the user name of the basic authentication header
						String auth = m_request.getHeader("Authorization");
						if (auth != null && auth.toLowerCase().startsWith("basic ")) {
							// substring(6) skips "Basic " before Base64 decoding; the text before
							// the first colon is the user, so "alice:pw" gives "alice".
							String authDecode = new String(Base64.decodeBase64(auth.substring(6)));
							int pos = authDecode.indexOf(':');
							login = authDecode.substring(0, pos);
						}
					}
					setLogin(login);

					Principal principal = m_request.getUserPrincipal();
					String binaryCredential = null;
					// A binary credential from an HttpAuthPrincipal takes priority over any
					// password.
					if(principal != null && principal instanceof HttpAuthPrincipal) {
						binaryCredential = (String) ((HttpAuthPrincipal) principal).getBinaryCredential();
					}

					if (!StringUtil.isNullOrEmpty(binaryCredential)) {
						setBinaryCredential(binaryCredential);
					}
					else if (!loginInfo.getPrincipalMode()) {
						String password = loginInfo.getPassword();
						if(StringUtil.isNullOrEmpty(password)) {
							String auth = m_request.getHeader("Authorization");
							if (auth != null && auth.toLowerCase().startsWith("basic ")) {
								String authDecode = new String(Base64.decodeBase64(auth.substring(6)));
								int pos = authDecode.indexOf(':');
								// Everything after the first colon is the password, so "alice:p:w"
								// yields "p:w".
								password = authDecode.substring(pos+1);
								if (StringUtil.isNullOrEmpty(password)) {
									LOG.info("HTTP basic authentication failed: empty password was supplied.");
									throw new D2HttpParameterNotFoundException("Password is null or empty.");
								}
							}
						}

						// With no Basic header the password stays as the login info held it,
						// possibly null or empty, and that value is stored.
						setPassword(password);
					}

					String domain = loginInfo.getDomain();
					setDomain(domain);
				}
			} catch (DfException e) {
			}
		}

		// Update locale and parameters values if needed
		String locale = getParameterParser().getStringParameter(PARAM_LOCALE, null);
		setLocale(locale);

		// Get client time zone values from client
		if (D2fsOptions.getInstance().isClientTimeZoneEnable()) {
			String timeZoneId = getParameterParser().getStringParameter(PARAM_TIME_ZONE_ID, null);
			LOG.debug("Client timeZoneId=" + ((timeZoneId != null) ? timeZoneId : "null"));
			setClientTimeZoneId(timeZoneId);

			if(timeZoneId == null || timeZoneId.isEmpty()) {
				Integer timeZoneOffset = null;
				String timeZoneOffsetStr = getParameterParser().getStringParameter(PARAM_TIME_ZONE_OFFSET, null);
				LOG.debug("Client timeZoneOffsetStr=" + ((timeZoneOffsetStr != null) ? timeZoneOffsetStr : "null"));
				if(timeZoneOffsetStr != null && !timeZoneOffsetStr.isEmpty()) {
					try {
						// A non-numeric value such as "abc" makes parseInt throw; the catch below
						// logs a warning and no offset is set.
						timeZoneOffset = new Integer(Integer.parseInt(timeZoneOffsetStr));
						setClientTimeZoneOffset(timeZoneOffset);
						
						// The helper works from the offset stored on this context, which is why
						// setClientTimeZoneOffset must run first.
						TimeZoneUtil.updateClientTimeZoneIdForOlderBrowsers(this);
						String updatedClientTimeZoneId = getClientTimeZoneId();
						LOG.debug("Updated client timeZoneId: " + ((updatedClientTimeZoneId != null) ? updatedClientTimeZoneId : "null" ));
					}
					catch (Exception e) {
						LOG.warn("Invalid _timeZoneOffset value: " + timeZoneOffsetStr);
					}
				}
			}

		}

		// Get the config application
		try {
			// The value may be an application name or an application's parameter value; the second
			// lookup below handles the latter case.
			String appNameOrParam = getParameterParser().getStringParameter(PARAM_APPLICATION_NAME, null);
			// Application cache lookups here are made with a null session.
			IDfSession session = null;
			String appName = appNameOrParam;
			if (!StringUtils.isNullOrEmpty(appName)) {
				D2CachedApplication app = D2ApplicationCache.getCachedApplicationByName(session, docbase, appNameOrParam);
				if (app == null) {
					// Resolves a parameter value to an application name, which is then looked up
					// again below.
					appName = D2ApplicationCache.getApplicationNameFromAppParameter(session, docbase, appNameOrParam);
				}

				app = D2ApplicationCache.getCachedApplicationByName(session, docbase, appName);
				if(app != null) {
					setConfigApplicationParam(app.getAppParameter());
				}
				else {
					// An unknown application and an absent parameter both give an empty config
					// parameter, while the config name is set to appName as resolved above, which
					// stays null or empty when the parameter was absent.
					setConfigApplicationParam("");
				}
			}
			else {
				setConfigApplicationParam("");
			}
			setConfigApplicationName(appName);
		}
		catch(Exception e) {
			// Failures here are logged and construction continues without a config application.
			LOG.error("D2HttpContext constructor caught exception: {}",e);
		}
		
		//Get the Web Application URL
		String webAppUrl = getBaseUrl();
		// Built from the request's scheme, server name, port and context path.
		setWebAppURL(webAppUrl);
		
	}

	public String getBaseUrl() {
		if(m_request.getServerPort() != 80 && m_request.getServerPort() != 443){
			return m_request.getScheme() + "://" +m_request.getServerName() + ":" + m_request.getServerPort() + m_request.getContextPath(); 
		}
		return  m_request.getScheme() + "://" +m_request.getServerName() + m_request.getContextPath(); 
	}
	
	public void setParentServlet(HttpServlet servlet) {
		m_parentServlet = servlet;
	}

	public void setServlet(HttpServlet servlet) {
		m_servlet = servlet;
	}

	public HttpServlet getServlet() {
		return m_servlet;
	}

	/**
	 * Getter
	 * 
	 */

	public String getName() {
		// Drops the leading slash of the context path, so "/app" becomes "app".
		return m_request.getContextPath().substring(1);
	}

	public String getApplicationName() {
		String result = "";
		// Any failure reading the servlet context name yields the empty string.
		try {
			if (m_parentServlet == null) {
				result = m_servlet.getServletContext().getServletContextName();
			}
			else {
				result = m_parentServlet.getServletContext().getServletContextName();
			}
		}
		catch (Exception e) {
		}

		return result;
	}

	public HttpServletRequest getHttpServletRequest() {
		return m_request;
	}

	public HttpServletResponse getHttpServletResponse() {
		return m_response;
	}

	public long getMaxUploadRequestSize() {
		// Both names are upper-cased before matching, so the test is case-insensitive; a match on
		// either removes the upload size limit by returning Long.MAX_VALUE.
		String name = getName().toUpperCase();
		String applicationName = getApplicationName().toUpperCase();
		if(!name.contains("D2-BOCS") && !applicationName.contains("D2-BOCS")) {
			return D2fsOptions.getInstance().getMaxUploadRequestSize();
		}
		else {
			return Long.MAX_VALUE;
		}
	}
	
	/**
	 * Interfaces implementation
	 */

	public Locale getSessionLocale() {
		try {
			// Opens and caches m_session if possible; failures are ignored so the locale can fall
			// back to the request when no session is available.
			getSession();
		}
		catch (Exception e) {
		}

		return getSessionLocale(m_session);
	}
	
	public String getSessionTimeZoneId() {
		try {
			// Same as above: a missing session leaves the time zone to the parameter alone.
			getSession();
		}
		catch (Exception e) {
		}

		return getSessionTimeZoneId(m_session);
	}

	private Locale getSessionLocale(IDfSession session) {
		Locale result;
		// Only the parameter and session branches store m_locale; the request-locale fallback is
		// not cached, so a later call with a session can still resolve a user preference.
		if (m_locale == null) {
			try {
				// First check if this is passed in a param
				String strLocale = getParameterParser().getStringParameter(PARAM_LOCALE, null);
				// A _locale parameter such as "fr" wins over user preferences and the browser
				// locale.
				if (strLocale != null) {
					m_locale = LocaleUtil.getLocale(strLocale);
					result = m_locale;
				}
				else if (session != null) // Otherwise get it from the session
				{
					// An empty default language in the preferences falls back to the locale
					// reported by the request.
					String language = getPreferences(session).getDefaultLanguage();
					if (StringUtil.isNullOrEmpty(language)) {
						m_locale = m_request.getLocale();
					}
					else {
						m_locale = LocaleUtil.getLocale(language);
					}
					result = m_locale;
				}
				else {
					result = m_request.getLocale(); // Otherwise get it from the request
				}
			}
			catch (DfException e) {
				// If reading preferences fails, the request locale is returned and nothing is
				// cached.
				result = m_request.getLocale();
			}
		}
		else {
			result = m_locale;
		}

		return result;
	}
	
	private String getSessionTimeZoneId(IDfSession session) {
		// Once a non-null id is stored it is returned for the rest of the context's life; with
		// client time zones disabled this returns null.
		if(m_timeZoneId == null 
				&& D2fsOptions.getInstance().isClientTimeZoneEnable()) {
			// First check if this is passed in a param
			m_timeZoneId = getParameterParser().getStringParameter(PARAM_TIME_ZONE_ID, null);
			if(m_timeZoneId == null && session != null) {
				// Falls back to the time zone configured on the session's manager.
				m_timeZoneId = session.getSessionManager().getConfig().getTimeZone();
			}
		}
		
		return m_timeZoneId;
	}
	
	public boolean isInActiveX() {
		String header = m_request.getHeader("user-agent");
		return (header != null) && header.equals(D2HttpContext.ACTIVEX_USER_AGENT);
	}

	public D2fsOptions getHttpOptions() {
		return D2fsOptions.getInstance();
	}

	public List<Attribute> getParameters() {
		// Request attributes come first; a request parameter with the same name as an attribute is
		// skipped, so each name appears once, and every value is read through the parameter parser
		// with "" as default.
		List<Attribute> result = new ArrayList<Attribute>();
		List<String> paramsList = new ArrayList<String>();
		Enumeration<?> enumeration;
		String name;
		String value;

		// Get standard attributes (For http session scoped variable for example)
		enumeration = m_request.getAttributeNames();
		if (enumeration != null) {
			while (enumeration.hasMoreElements()) {
				name = (String) enumeration.nextElement();
				paramsList.add(name);
				value = getParameterParser().getStringParameter(name, "");
				result.add(AttributeUtils.createAttribute(name, value));
			}
		}

		// Get request parameters (HTTP Request URL parameters and form data)
		enumeration = getParameterParser().getParameterNames();
		while (enumeration.hasMoreElements()) {
			name = (String) enumeration.nextElement();
			if (!paramsList.contains(name)) {
				value = getParameterParser().getStringParameter(name, "");
				result.add(AttributeUtils.createAttribute(name, value));
			}
		}

		return result;
	}

	/**
	 * Business methods
	 * 
	 */
	
	public D2HttpParameterParser getParameterParser() {
		// Created on first use and kept for the context's life; runFinalization delegates to it.
		if (m_parameterParser == null) {
			m_parameterParser = new D2HttpParameterParser(this);
		}
		return m_parameterParser;
	}

	public String getComputerName() {
		return getParameterParser().getStringParameter(PARAM_COMPUTER_NAME, null);
	}

	public String getCurrentDocbase() {
		// An explicit _docbase parameter wins; only without it is the docbase derived from the
		// first id.
		String result = getParameterParser().getStringParameter(PARAM_DOCBASE, null);

		if (result == null) {
			try {
				// getFirstId parses the id parameter, which also sizes the m_listObject cache.
				IDfId objectId = getFirstId();
				// A null or non-object id leaves the result null.
				if (!objectId.isNull() && objectId.isObjectId()) {
					IDfClient client = DfClient.getLocalClient();
					result = client.getDocbaseNameFromId(objectId);
	
					// Write docbase to request
					m_request.setAttribute(PARAM_DOCBASE, result);
				}
			} catch (DfException e) {
				LOG.error("{}", e);
			}
		}

		return result;
	}

	/**
	 * Tries sources in order: _username with _password, a trusted HttpAuthPrincipal when principal
	 * support exists (which also marks SSO), a Basic header, the container's authenticated
	 * principal, and finally the identity already held by the session manager; returns null when
	 * none applies.
	 */
	private IDfLoginInfo getCurrentLoginInfo(String docbase) throws DfException {
		IDfLoginInfo result = null;

		D2HttpParameterParser parameterParser = getParameterParser();
		String username = parameterParser.getStringParameter(PARAM_USERNAME, null);
		String password = parameterParser.getDecryptParameter(PARAM_PASSWORD, null);
		String domain = parameterParser.getStringParameter(PARAM_DOMAIN, null);

		// Take username, password and domain from the form if given,
		// otherwise use the authenticated principal
		if (username != null && password != null) {
			result = new DfLoginInfo();
			result.setUser(username);
			result.setPassword(password);
			result.setDomain(domain);
		}
		else // Retrieve from context
		{
			Principal principal = m_request.getUserPrincipal();
			if(principal != null && principal instanceof HttpAuthPrincipal) {
				HttpAuthPrincipal httpAuthPrincipal = (HttpAuthPrincipal) principal;
				if (httpAuthPrincipal.isTrusted() && D2fsSessionManager.hasPrincipalSupport()) {
					// Trusted principals log in in principal mode, without a password.
					setSso(new Boolean(true));
					result = new DfLoginInfo();
					result.setUser(principal.getName());
					result.setPrincipalMode(true);
				}
			}			
		}

		// Otherwise fall back to the basic authentication header or the authenticated principal
		if (result == null) {
			String auth = m_request.getHeader("Authorization");
			// The header and principal fallbacks are skipped when the session manager already has
			// an identity for the docbase, so that stored identity is returned below instead.
			if (auth != null && auth.toLowerCase().startsWith("basic ") &&
					// To prevent conflict with session security consolidation
					!getSessionManager().hasIdentity(docbase)) {
				String authDecode = new String(Base64.decodeBase64(auth.substring(6)));
		
				int pos = authDecode.indexOf(':');
				username = authDecode.substring(0, pos);
				password = authDecode.substring(pos+1);
	
				result = new DfLoginInfo();
				result.setUser(username);
				result.setPassword(password);
				setLogin(username);
				setPassword(password);
			}
			else
			if (isAuth() && 
					// To prevent conflict with session security consolidation
					!getSessionManager().hasIdentity(docbase)) {
				// Reached when the container set an auth type; the principal is cast to
				// HttpAuthPrincipal.
				HttpAuthPrincipal principal = (HttpAuthPrincipal) m_request.getUserPrincipal();
				username = principal.getName();
				password = principal.getPassword();
				userArg1 = principal.getUserArg1();
	
				result = new DfLoginInfo();
				result.setUser(username);
				setLogin(username);
				// A trusted principal switches to principal mode; otherwise the principal's
				// password is used and stored.
				if (principal.isTrusted()) {
					result.setPrincipalMode(true);
				}
				else {
					result.setPassword(password);
					setPassword(password);
				}
	
				if (!StringUtil.isNullOrEmpty(userArg1)) {
					result.setUserArg1(userArg1);
					result.setUserArg1(userArg1);
				}
			}
		}
		
		// If we were not given a DfLoginInfo object, then take it from the
		// session manager in this D2HttpContext
		if (result == null && (getSessionManager().hasIdentity(docbase))) {
			// Returns the identity already installed on the manager.
			result = getSessionManager().getIdentity(docbase);
		}

		return result;
	}

	public boolean isAuth() {
		// True whenever the container reports any authentication type for the request.
		return m_request.getAuthType() != null;
	}

	public IDfSessionManager getSessionManager() throws DfException {
		if (m_sessionManager == null) {

			// Try to get the SessionManager from the Http Session
			// since a Session Manager for a given user should be held in the Http Session
			HttpSession httpSession = m_request.getSession();
			// getSession() without arguments creates an HTTP session when none exists, so the
			// manager is normally stored there for reuse by later requests.
			m_sessionManager = (httpSession != null) ? (IDfSessionManager) httpSession.getAttribute("DfSessionManager") : null;

			if (m_sessionManager == null) {
				// A serialized session manager on the request is never used
				String sessionManagerSerialized = getParameterParser().getStringParameter(PARAM_SESSION_MANAGER, null);
				// The serialized value is never deserialized; its presence is only logged.
				if (sessionManagerSerialized != null) {
					LOG.warn("Ignoring potentially insecure serialized session manager on request");
				}

				if (m_sessionManager == null) // Create a new SessionManager
				{
					IDfClient client = DfClient.getLocalClient();
					// A new manager has no identity; getSession installs one from
					// getCurrentLoginInfo.
					m_sessionManager = client.newSessionManager();
					LOG.debug("Create new session manager : {}", m_sessionManager);
				}

				if (httpSession != null) {
					httpSession.setAttribute("DfSessionManager", m_sessionManager);
				}
				else {
					LOG.debug("No HttpSession:  DfSessionManager was not stored");
				}
			}
		}

		return m_sessionManager;
	}

	public void setIdentity(String docbase, IDfLoginInfo loginInfo) throws DfException {
		IDfSessionManager sessionManager = getSessionManager();
		// An existing identity for the docbase is cleared first so the new login info replaces it.
		if (sessionManager.hasIdentity(docbase)) {
			sessionManager.clearIdentity(docbase);
		}
		sessionManager.setIdentity(docbase, loginInfo);
	}

	public void commitTransaction() throws DfServiceException, DfException {
		IDfSessionManager sessionManager = getSessionManager();
		// Commits only when a transaction is open; otherwise nothing happens.
		if (sessionManager.isTransactionActive()) {
			sessionManager.commitTransaction();
		}
	}

	public IDfSession getSession() throws DfException {
		// Opens or reuses the session without running default initialization.
		return getSession(false, false);
	}

	public IDfSession getSession(boolean check) throws DfException {
		// Passes check through, with default initialization enabled.
		return getSession(check, true);
	}

	public IDfSession getSession(boolean check, boolean initDefault) throws DfException {
		// Once m_session exists it is reused for the context's life on the docbase it was opened
		// with.
		if (m_session == null) {
			StopWatch stopWatch = new StopWatch(true);

			String docbase = getCurrentDocbase();
			// Opened with initDefault false; defaults are applied below according to the caller's
			// flag.
			m_session = getSession(docbase, false, false);

			if (m_session != null) {
				LOG.debug("Get session : {} ({})", m_session.getSessionId(), stopWatch);
			}

			if (m_session == null) {
				// No docbase, or no identity for it, ends here with D2MissingSessionException.
				throw new D2MissingSessionException(docbase);
			}
		}

		// Initialize the session defaults unless the caller disabled it
		if (initDefault) {
			// Runs on every call with initDefault true, including calls that return the cached
			// session.
			D2Session.initDefault(m_session);
		}

		return m_session;
	}


	public IDfSession getAdminSession() throws DfException {
		// Built once per context and reused until release clears it.
		if( m_adminSession == null ) {
			// The user session is opened first; it supplies the install owner name and the admin
			// ticket.
			IDfSession session = getSession();
			String docbase = getCurrentDocbase();
			try {
   		       // get admin credentials from cache or create a new pair
	           String adminLogin = DfSessionUtil.getInstallOwnerName(session);
	           String adminTicket = D2Session.getAdminTicket(session);
			   IDfLoginInfo loginInfo = new DfLoginInfo();
			   loginInfo.setUser(adminLogin);
			   loginInfo.setPassword(adminTicket);
			   // The admin ticket is used as the password.
			   loginInfo.setForceAuthentication(false);
			   IDfClient client = DfClient.getLocalClient();
			   m_adminSessionManager = client.newSessionManager();
			   m_adminSessionManager.setIdentity( docbase, loginInfo );
			   // Uses the language of the user's session locale.
			   m_adminSessionManager.setLocale( getSessionLocale().getLanguage() );
			   if( !m_adminSessionManager.isTransactionActive() ) {
				  // The admin manager works in its own transaction, committed or aborted
				  // separately by release.
				  m_adminSessionManager.beginTransaction();
			   }
	           m_adminSession = m_adminSessionManager.getSession( docbase );
	           D2Session.initTBO( m_adminSession );
			} catch (DfAuthenticationException e) {
				// Drops the cached ticket so the retry obtains a new one.
				D2Session.removeAdminTicket( session );
				if( m_adminSessionManager != null && m_adminSessionManager.isTransactionActive() ) {
					m_adminSessionManager.abortTransaction();
				}
				m_adminSessionManager = null;
				// On an authentication failure the cached admin ticket is dropped and the whole
				// method runs once more, so a fresh ticket is fetched. A second authentication
				// failure is thrown to the caller.
				if( m_adminRetry ) {
					throw e;
				}
				m_adminRetry = true;
				try {
					// The nested call sees m_adminRetry true, so a second
					// DfAuthenticationException is thrown instead of retrying again; finally
					// resets the flag for any later failure.
					m_adminSession = getAdminSession();
				} finally {
					m_adminRetry = false;
				}
			}
		}
		else {
			// Restarts the transaction if it has ended since the admin session was created, before
			// the cached session is returned.
			if( !m_adminSessionManager.isTransactionActive() ) {
		       m_adminSessionManager.beginTransaction();
	        }
		}
		return m_adminSession;
	}
	
	public IDfSession getSession(String docbase, boolean check) throws DfException {
		// Public variant that always applies session defaults.
		return getSession(docbase, check, true);
	}

	private IDfSession getSession(String docbase, boolean check, boolean initDefault) throws DfException {
		IDfSession result = null;

		if (docbase != null) {
			IDfSessionManager sessionManager = getSessionManager();

			// Always reset login if we are given one
			IDfLoginInfo loginInfo = getCurrentLoginInfo(docbase);
			if (loginInfo != null) {
				setIdentity(docbase, loginInfo);
			}

			// Get session from session manager

			if (sessionManager.hasIdentity(docbase)) {
				try {
					// The transaction starts before the session is taken, so work through this
					// session runs inside it until release.
					if (!sessionManager.isTransactionActive()) {
						sessionManager.beginTransaction();
					}

					result = sessionManager.getSession(docbase);
					// initDefault is passed on to initTBOEx.
					D2Session.initTBOEx(result, initDefault);

					// Applies the locale and time zone resolved for this context to the session.
					DfSessionUtil.setLocale(result, getSessionLocale(result));
					DfSessionUtil.setTimeZoneId(result, getSessionTimeZoneId(result));
				}
				catch (DfException e) {
					result = null;
					// On failure the identity is cleared so the next attempt does not reuse
					// credentials that failed, then the exception is rethrown.
					sessionManager.clearIdentity(docbase);
					
					LOG.error("{}",e);
					throw(e);
				}
			}
		}

		// null when docbase is null or the manager has no identity for it.
		return result;
	}

	public String getStartId() {
		List<IDfId> path = getContentPathId();
		// Third element of contentPathId: "a/b/c/d" gives "c", and fewer than three elements give
		// null.
		int pos = 2;
		return pos < path.size() ? path.get(pos).toString() : null;
	}

	public IDfId getContentId() {
		// A missing contentId yields DfId.DF_NULLID.
		return getParameterParser().getIdParameter(PARAM_CONTENT_ID, DfId.DF_NULLID);
	}

	public String getContentType() {
		return getParameterParser().getStringParameter(PARAM_CONTENT_TYPE, null);
	}

	public List<IDfId> getContentPathId() {
		// Each '/'-separated segment of contentPathId becomes a DfId.
		if (m_contentPathId == null) {
			String path = getParameterParser().getStringParameter(PARAM_CONTENT_PATH_ID, null);
			List<String> contentPathId = StringUtil.split(path, '/');
			m_contentPathId = new ArrayList<IDfId>(contentPathId.size());
			for (int i = 0; i < contentPathId.size(); i++) {
				m_contentPathId.add(new DfId(contentPathId.get(i)));
			}
		}

		return m_contentPathId;
	}

	public IDfPersistentObject getContentObject() throws DfException {
		if (m_contentObject == null) {
			IDfSession session = getSession();
			IDfId contentId = getContentId();
			try {
				// DfIdNotFoundException becomes C6ObjectNotFoundException; other DfExceptions
				// propagate.
				m_contentObject = session.getObject(contentId);
			} catch (DfIdNotFoundException e) {
				LOG.error(e.getMessage());
				throw new C6ObjectNotFoundException(session, contentId);
			}
		}
		return m_contentObject;
	}

	public ID2cPreferences getPreferences() throws DfException {
		if (m_preferences == null) {
			// Both getPreferences overloads fill the same field, so whichever runs first decides
			// which session the preferences come from.
			m_preferences = D2cPreferences.getInstance(getSession());
		}

		return m_preferences;
	}

	private ID2cPreferences getPreferences(IDfSession session) throws DfException {
		if (m_preferences == null) {
			m_preferences = D2cPreferences.getInstance(session);
		}

		return m_preferences;
	}

	public D2OptionsHelper getOptions() throws DfException {
		// Opens or reuses the session and reads the options through the shared options cache.
		return D2OptionsCache.getCachedValues(getSession());
	}

	public IDfId[] getListId() {
		// Re-parsed on every call; without an id parameter a single fixed default id string is
		// used.
		String strListId = getParameterParser().getStringParameter(PARAM_ID, "0000000000000000");

		List<String> tmplistId = StringUtil.split(strListId, ',');
		int size = tmplistId.size();
		IDfId[] result = new IDfId[size];

		// The object cache survives only while the id count is unchanged; a different count
		// replaces it with an empty array, dropping fetched objects.
		if (m_listObject == null || m_listObject.length != size) {
			m_listObject = new IDfPersistentObject[size];
		}

		for (int i = 0; i < size; i++) {
			result[i] = new DfId(tmplistId.get(i));
		}

		return result;
	}

	public int getObjectCount() {
		return getListId().length;
	}

	public IDfId getId(int pos) {
		// A position outside the parsed list throws ArrayIndexOutOfBoundsException.
		return getListId()[pos];
	}

	public IDfPersistentObject getObject(int pos) throws DfException {
		IDfId id = getId(pos);
		// Fetches only valid object ids whose slot is empty or holds an object with another id;
		// null or non-object ids return whatever the slot holds, possibly null.
		if (!id.isNull() && id.isObjectId() && (m_listObject[pos] == null || !m_listObject[pos].getObjectId().equals(id))) {
			IDfSession session = getSession();
			try {
				m_listObject[pos] = session.getObject(id);
			}
			catch(DfIdNotFoundException e) {
				// The object may be missing from the session cache:
				// flush it and retry to get the object one more time
				boolean found = false;
				try {
                     // flush the current session object cache
                     session.flushObject( id );
                     // then try again to get the object
                     m_listObject[pos] = session.getObject(id);
                     found = true ;
                }
                catch(Exception exception) {
                     LOG.error(exception.getMessage());
                     throw new C6ObjectNotFoundException(session, id);
                }
				if(!found) {
					LOG.error(e.getMessage());
        			throw new C6ObjectNotFoundException(session, id);
				}
			}
		}

		return m_listObject[pos];
	}

	public IDfId getFirstId() {
		return getId(0);
	}

	public IDfPersistentObject getFirstObject() throws DfException {
		return getObject(0);
	}

	public void setFirstObject(IDfPersistentObject persistentObject) throws DfException {
		// The id goes into a freshly parsed array that getListId does not keep, while the object
		// is stored in slot 0; getObject(0) returns it only while its id equals the first id
		// parsed from the request.
		getListId()[0] = persistentObject.getObjectId();
		m_listObject[0] = persistentObject;
	}

	public Set<String> getListSelectedId() {
		if (m_listSelectedId == null) {
			String text = getParameterParser().getStringParameter(PARAM_SELECTED_ID, null);
			if (text != null) {
				m_listSelectedId = new HashSet<String>();
				String token;
				int posStart = 0;
				int posEnd = text.indexOf(',');
				// Splits on every comma: "a,b," gives "a" and "b" in the loop and then the empty
				// string after the last comma; duplicates collapse because this is a set.
				while (posEnd != -1) {
					token = text.substring(posStart, posEnd);
					m_listSelectedId.add(token);
					posStart = posEnd + 1;
					posEnd = text.indexOf(',', posStart);
				}

				// posStart never exceeds text.length() here, so the last token is always added, as
				// "" when text ends with a comma.
				if (posStart <= text.length()) {
					token = text.substring(posStart);
					m_listSelectedId.add(token);
				}
			}
		}

		return m_listSelectedId;
	}

	/**
	 * Clean method
	 * 
	 */

	public void release(boolean exception) {
		// An active transaction is committed only when no exception was reported and a session was
		// opened, and aborted otherwise; any failure during release is logged, not thrown.
		try {
			if (m_sessionManager != null) {
				if (m_sessionManager.isTransactionActive()) {
					if ((exception == false) && (m_session != null)) {
						m_sessionManager.commitTransaction();
					}
					else {
						m_sessionManager.abortTransaction();
					}
				}
				if (m_session != null) {
					LOG.debug("Release session : {}", m_session.getSessionId());
					m_sessionManager.release(m_session);
					// Cleared so a later getSession on this context opens a new session.
					m_session = null;
				}
			}
			// The admin manager follows the same rule; its session is released and cleared, while
			// the manager itself is kept.
			if (m_adminSessionManager != null) {
				if (m_adminSessionManager.isTransactionActive()) {
					if ((exception == false) && (m_adminSession != null)) {
						m_adminSessionManager.commitTransaction();
					}
					else {
						m_adminSessionManager.abortTransaction();
					}
				}
				if (m_adminSession != null) {
					m_adminSessionManager.release(m_adminSession);
					m_adminSession = null;
				}
			}
			
			// Release the D2fs session manager only when the context UID matches the HTTP session id
			if((getUid() != null) && (getUid().equals(m_sessionId))) {
				D2fsSessionManager.release(this);
			}
			else {
				LOG.debug("D2fsSessionManager will not be released since context UID or HttpSessionId is null");
			}
			
		}
		catch (Exception e) {
			LOG.error("{}",e);
		}
	}

	public void runFinalization() {
		// Only a parser that was actually created is finalized.
		if (m_parameterParser != null) {
			m_parameterParser.runFinalization();
		}
	}

	public String getServletName() {
		String result;
		try {
			// If reading the servlet name throws, the servlet's base class name is used instead.
			result = m_servlet.getServletName();
		}
		catch (Exception e) {
			result = ClassUtil.getBaseClassName(m_servlet.getClass());
		}
		return result;
	}

	public Logger getLogger() {
        return LOG;
	}

	public URL getPluginResource(String fileName) throws Exception {
		URL result = null;
		StringBuilder resourceName = new StringBuilder(128);
		// The file name is used unchanged as the resource name.
		resourceName.append(fileName);

		try {
			result = ResourceUtil.getResource(resourceName.toString());
		}
		catch (MissingResourceException e) {
		}

		return result;
	}

}
