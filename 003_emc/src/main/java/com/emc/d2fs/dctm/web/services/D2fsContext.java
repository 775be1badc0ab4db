package com.emc.d2fs.dctm.web.services;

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
import com.emc.common.dctm.contents.D2BocsUtil;
import com.emc.common.dctm.exceptions.C6ObjectNotFoundException;
import com.emc.common.dctm.objects.DfAuditTrailEx;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.dctm.utils.DfTypeUtil;
import com.emc.common.dctm.utils.DfUtilEx;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.ClassUtil;
import com.emc.common.java.utils.LocaleUtil;
import com.emc.common.java.utils.ResourceUtil;
import com.emc.common.java.utils.StopWatch;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlNodeImpl;
import com.emc.d2.api.D2Session;
import com.emc.d2.api.config.D2OptionsCache;
import com.emc.d2.api.config.D2OptionsHelper;
import com.emc.d2.api.config.modules.audit.D2DctmAuditConfig;
import com.emc.d2.api.config.search.D2cQuery;
import com.emc.d2.api.dollaritem.D2DollarReplace;
import com.emc.d2.api.exceptions.D2DocAppNotFoundException;
import com.emc.d2.api.exceptions.D2DocAppOldVersionException;
import com.emc.d2.api.preferences.D2cPreferences;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2fs.dctm.actions.ID2Action;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.exceptions.D2ConnectNoGroupAccessException;
import com.emc.d2fs.dctm.exceptions.D2ConnectNoPoolSessionException;
import com.emc.d2fs.dctm.menus.ID2Menu;
import com.emc.d2fs.dctm.rest.services.D2fsRestConstants;
import com.emc.d2fs.dctm.rest.services.D2fsRestContext;
import com.emc.d2fs.dctm.servlets.D2HttpContext;
import com.emc.d2fs.dctm.ui.exceptions.D2MissingSessionException;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.repository.Repository;
import com.emc.d2fs.utils.TimeZoneUtil;
import com.emc.documentum.kerberos.utility.AcceptResult;
import com.emc.documentum.kerberos.utility.KerberosUtility;

import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Set;

import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Legacy D2 context for Application
 */
public final class D2fsContext extends Context {
	/** The log. */
	private static final Logger LOG = LoggerFactory
			.getLogger(D2fsContext.class);

	/** Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/** Constant KEY. */
	public static final String KEY = "C6";

	/** DOCAPP_MINIMUM_VERSION. */
	public static final float DOCAPP_MINIMUM_VERSION = 3.0f;

	/** XML_PACKAGE_NAME. */
	protected static final String XML_PACKAGE_NAME = ".ID2";

	/** DICTIONARY_PREFIX */
	protected static final String DICTIONARY_PREFIX = "strings.";

	/** Constant XML_CONTENT_PREFIX. */
	protected static final String XML_CONTENT_PREFIX = "xml/";

	/** Parameter - 'id'. */
	public static final String PARAM_ID = "id";

	/** Constant PARAM_PARENT_ID. */
	public static final String PARAM_PARENT_ID = "parentId";

	/** Constant PARAM_CONTENT_ID. */
	public static final String PARAM_CONTENT_ID = "contentId";

	/** Constant PARAM_CONFIRM. */
	public static final String PARAM_CONFIRM = "confirm";

	/** The Constant SUFFIX_DELTA. */
	private static final String SUFFIX_DELTA = "Delta";

	/** The s_cache doc app. */
	private static Set<String> s_cacheDocApp = new HashSet<String>();

	/** C6 Context APP_NAME. */
	public static String APP_NAME = "D2";

	/** The admin session manager. */
	private IDfSessionManager m_adminSessionManager;
	/** The session manager. */
	private IDfSessionManager sessionManager;
	/** The transaction mode. */
	private final boolean m_transaction;

	/** The session. */
	private IDfSession m_session;

	/** The admin session. */
	private IDfSession m_adminSession;

	/** The user Locale. */
	private Locale m_locale;
	
    /** The user Locale installed on the server */
    private Locale m_localeInstalled;

	/** The user preferences. */
	private ID2cPreferences m_preferences;

	/** The user default preferences. */
	private ID2cPreferences m_defaultPreferences;

	/** The map parameter. */
	private ParameterParser m_paramParser;

	/** The _object cache. */
	private final Map<IDfId, IDfPersistentObject> m_objectCache = new HashMap<IDfId, IDfPersistentObject>();

	/** The list of objects. */
	private IDfId[] m_listId;

	/**
	 * The Kerberos SPN of the webapp used to acquire a login and optionally
	 * delegate credentials
	 */
	private static String m_krbWebAppSPN;

	/**
	 * Create a context from another context...
	 * 
	 * @param context
	 *            the context
	 * @param transaction
	 *            transaction mode
	 */
	public D2fsContext(final Context context, final boolean transaction) {
		setRepository(context.getRepository());
		setLogin(context.getLogin());
		setPassword(context.getPassword());
		setWebAppURL(context.getWebAppURL());
		setDomain(context.getDomain());
		setLocale(context.getLocale());
		setLocaleSource(context.getLocaleSource());
		setUid(context.getUid());
		setParentUid(context.getParentUid());
		setCreationTime(context.getCreationTime());
		setClientHostName(context.getClientHostName());
		setNetworkLocation(context.getNetworkLocation());
		setClientIp(context.getClientIp());
		setClientType(context.getClientType());
		setEmbedMode(context.getEmbedMode());
		setUserName(context.getUserName());
		// Time zone fields are copied only when the option is on; otherwise they keep their
		// defaults.
		if (D2fsOptions.getInstance().isClientTimeZoneEnable()) {
			TimeZoneUtil.updateClientTimeZoneIdForOlderBrowsers(context);
			setClientTimeZoneId(context.getClientTimeZoneId());
			setClientTimeZoneOffset(context.getClientTimeZoneOffset());
		}
		setClientMode(context.getClientMode());
		setSso(context.isSso());
		setWidgetName(context.getWidgetName());
		setWidgetType(context.getWidgetType());
		setUserArg1(context.getUserArg1());
		setBinaryCredential(context.getBinaryCredential());
		setConfigApplicationName(context.getConfigApplicationName());
		setConfigApplicationParam(context.getConfigApplicationParam());
		setCollectionParam(context.getCollectionParam());
		if (context instanceof D2HttpContext) {
			final D2HttpContext httpContext = (D2HttpContext) context;
			setParameterParser(httpContext.getParameters());
		}
		if (context instanceof D2fsRestContext) {
			final D2fsRestContext restContext = (D2fsRestContext) context;
			// REST contexts also pass their custom parameter map and session manager, so the
			// session comes from the caller's manager and not from D2fsSessionManager.
			setParameterParser(restContext.getParameterParser()
					.getParameters());
			getParameterParser().setCustomParameterMap(
					restContext.getParameterParser().getCustomParameterMap());
			setSessionManager(restContext.getSessionManager());
			// in case of multiselection, retrieves the first object
			if (restContext.getFirstObject() != null) {
				// Failure to seed the first object is only logged at debug level, so construction
				// still succeeds.
				try {
					setFirstObject(restContext.getFirstObject());
				} catch (DfException e) {
					LOG.debug(e.getMessage(), e);
				} catch (D2fsException e) {
					LOG.debug(e.getMessage(), e);
				}
			}
		}
		m_transaction = transaction;
	}

	/**
	 * Create a context from an HttpContext...
	 * 
	 * @param context
	 *            the context
	 * @param transaction
	 *            transaction mode
	 */
	public D2fsContext(final D2HttpContext context, final boolean transaction) {
		setRepository(context.getRepository());
		setLogin(context.getLogin());
		setPassword(context.getPassword());
		setWebAppURL(context.getWebAppURL());
		setDomain(context.getDomain());
		setLocale(context.getLocale());
		setLocaleSource(context.getLocaleSource());
		setUid(context.getUid());
		setParentUid(context.getParentUid());
		setCreationTime(context.getCreationTime());
		setClientHostName(context.getClientHostName());
		setClientIp(context.getClientIp());
		setClientType(context.getClientType());
		setEmbedMode(context.getEmbedMode());
		if (D2fsOptions.getInstance().isClientTimeZoneEnable()) {
			TimeZoneUtil.updateClientTimeZoneIdForOlderBrowsers(context);
			setClientTimeZoneId(context.getClientTimeZoneId());
			setClientTimeZoneOffset(context.getClientTimeZoneOffset());
		}
		setNetworkLocation(context.getNetworkLocation());
		setClientMode(context.getClientMode());
		setSso(context.isSso());
		setWidgetName(context.getWidgetName());
		setWidgetType(context.getWidgetType());
		setUserArg1(context.getUserArg1());
		setBinaryCredential(context.getBinaryCredential());
		setConfigApplicationName(context.getConfigApplicationName());
		setConfigApplicationParam(context.getConfigApplicationParam());
		setCollectionParam(context.getCollectionParam());
		setParameterParser(context.getParameters());
		m_transaction = transaction;
	}

	/**
	 * Sets the repository.
	 */
	@Override
	public void setRepository(final Repository repository) {
		// A copy of the repository is kept, so later changes to the caller's object do not reach
		// this context; a null repository throws NullPointerException.
		final Repository cloneRepository = new Repository();
		cloneRepository.setDocbaseDescription(repository
				.getDocbaseDescription());
		cloneRepository.setHideDomain(repository.isHideDomain());
		cloneRepository.setId(repository.getId());
		cloneRepository.setRepositoryName(repository.getRepositoryName());
		cloneRepository.setRepositoryType(repository.getRepositoryType());
		cloneRepository.setServerName(repository.getServerName());
		cloneRepository.setServerVersion(repository.getServerVersion());
		super.setRepository(cloneRepository);
	}

	/**
	 * Gets the session local.
	 */
	public Locale getSessionLocale() {
		// The locale string is parsed once; if it is absent or cannot be parsed, English is used
		// and then kept.
		if ((super.getLocale() != null) && (m_locale == null)) {
			final String strLocale = super.getLocale();
			m_locale = LocaleUtil.getLocale(strLocale);
		}
		if (m_locale == null) {
			m_locale = Locale.ENGLISH;
		}
		return m_locale;
	}

	/**
	 * Gets the session locale.
	 * 
	 * @return the session locale (default language)
	 */
	@Override
	public String getLocale() {
		// Only the language part is returned, so a locale "fr_CA" is reported as "fr".
		return getSessionLocale().getLanguage();
	}

	/**
	 * Returns the Session local installed on the server, or the configured
	 * fallback locale (or the session language) if it is not installed
	 * 
	 * @return the Session locale installed on the server
	 */
	public Locale getSessionLocaleCSInstalled() {
		String localeFallback = D2fsOptions.getInstance().getLocaleFallback();
		
		// The result is computed once per context; on a repository error it falls back without
		// retrying.
		if (m_localeInstalled == null) {
			String language = getLocale();
			try {
				if (DfSessionUtil.isCSLanguageInstalled(getSession(),
						language)) {
					m_localeInstalled = LocaleUtil.getLocale(language);
				}
			} catch (final DfException e) {
				LOG.error("Error getting session locale", e);
			} catch (final D2fsException e) {
				LOG.error("Error getting session locale", e);
			}
			
			// The configured fallback locale wins over the session language when that language is
			// not installed on the server.
			if (m_localeInstalled == null) {
				if ( !StringUtil.isNullOrEmpty( localeFallback ) ) {
					m_localeInstalled = LocaleUtil.getLocale(localeFallback);
				} else {
					m_localeInstalled = LocaleUtil.getLocale(language);
				}
			}
		}
		return m_localeInstalled;
	}

	/**
	 * Gets the user preferences.
	 * 
	 * @return the user preferences
	 * @throws DfException
	 *             the df exception
	 * @throws D2fsException 
	 */
	public ID2cPreferences getPreferences() throws DfException, D2fsException {
		if (m_preferences == null) {
			m_preferences = D2cPreferences.getCachedInstance(getSession());
		}
		// The locale from the base context, when set, is copied onto the cached preferences on
		// every call.
		if (locale != null) {
			m_preferences.setLocale(locale.toString());
		}
		return m_preferences;
	}

	/**
	 * Gets the user default preferences.
	 * 
	 * @return the user default preferences
	 * @throws DfException
	 *             the df exception
	 * @throws D2fsException 
	 */
	public ID2cPreferences getDefaultPreferences() throws DfException, D2fsException {
		if (m_defaultPreferences == null) {
			m_defaultPreferences = D2cPreferences.getDefaultInstance(getSession());
		}
		if (locale != null) {
			m_defaultPreferences.setLocale(locale.toString());
		}
		return m_defaultPreferences;
	}

	/**
	 * Gets the parameter parser.
	 * 
	 * @return the parameter parser
	 */
	public ParameterParser getParameterParser() {
		if (m_paramParser == null) {
			m_paramParser = new ParameterParser(null, this);
		}
		return m_paramParser;
	}

	/**
	 * Sets the map parameter.
	 * 
	 * @param parameters
	 *            the new parameters
	 */
	public void setParameterParser(final List<Attribute> parameters) {
		if (parameters != null) {
			m_paramParser = new ParameterParser(parameters, this);
		}
	}

	/**
	 * Gets the current login info from Context's parameters.
	 * 
	 * @return the current login info
	 * @throws DfException
	 *             the df exception
	 */
	private IDfLoginInfo getCurrentLoginInfo() throws DfException {
		LOG.debug("getCurrentLoginInfo() - start");

		IDfLoginInfo result = null;
		String loginName = getLogin();
		final String password = getPassword();
		final String domain = getDomain();
		final String userArg1 = getUserArg1();
		final String spnegoTkn = getBinaryCredential();

		GSSCredential gssCred = null;

		// if kerberos credential is passed then authenticate the user based on
		// it
		if (!StringUtil.isNullOrEmpty(spnegoTkn)) {
			// NTLM tokens are refused before any Kerberos processing.
			if (KerberosUtility.isNTLMToken(spnegoTkn.getBytes())) {
				throw new DfException("Unsupported NTLM SPNEGO token");
			}

			// obtain a K5 service token from the SPNEGO token
			String serviceTkn = null;
			try {
				serviceTkn = KerberosUtility.getSTFromSpenegoToken(spnegoTkn);
			} catch (Exception e) { // Exception thrown by getSTFromSpenegoToken
				LOG.error("Failed to get service token from SPNEGO token: ", e);
				// rethrow as a DfException
				throw new DfException(e);
			}

			// obtain a delegated credential from the K5 service token
			try {
				AcceptResult acceptResult = KerberosUtility.accept(
						m_krbWebAppSPN, serviceTkn);
				gssCred = acceptResult.getDelegatedCred();
				loginName = gssCred.getName().toString();
				LOG.debug("Name from gssCred={}", loginName);

				// strip the realm part ("@...") from the delegated credential
				// name
				int domainSignIndex = loginName.indexOf("@");
				// The realm is dropped, so "user@REALM" logs in as "user"; a name without '@' is
				// kept whole.
				loginName = (domainSignIndex == -1) ? loginName : loginName
						.substring(0, domainSignIndex);
				// The stripped name is written back into the context, so later reads of getLogin
				// return the Kerberos user and not the value that came in.
				setLogin(loginName);
			} catch (GSSException e) {
				LOG.error("Failed to get the Kerberos credential: ", e);
				// rethrow as a DfException
				throw new DfException(e);
			}
		}

		// With no login name the result stays null, and getSession then opens no session.
		if (!StringUtil.isNullOrEmpty(loginName)) {
			result = new DfLoginInfo();
			result.setUser(loginName);

			// A delegated Kerberos credential takes priority over any password.
			if (gssCred != null) {
				LOG.debug("setting gssCred");
				result.setBinaryCredential(gssCred);
			} else if (StringUtil.isNullOrEmpty(password)) {
				LOG.debug("password is null or empty");
				// Password is null or empty
				// If isSso is true then this user should be a PRINCIPAL
				if (this.isSso() != null && this.isSso()
						&& D2fsSessionManager.hasPrincipalSupport()) {
					LOG.debug("isSso is true and principal support available: set principal mode true");
					result.setPrincipalMode(true);
				} else {
					LOG.debug("isSso is false or principal support not available");
				}
			} else {
				// Password exists
				LOG.debug("password exists: set password");
				result.setPassword(password);
			}

			// set the domain
			result.setDomain(domain);

			// if there is a userArg1 value then add this too
			if (!StringUtil.isNullOrEmpty(userArg1)) {
				result.setUserArg1(userArg1);
			}
		}

		LOG.debug("getCurrentLoginInfo() - end");
		return result;
	}

	/**
	 * Returns the sessionManager.
	 */
	public IDfSessionManager getSessionManager() throws DfException {
		// An explicitly set manager wins; otherwise the shared manager for this context is looked
		// up again on every call.
		if (sessionManager != null) {
			return sessionManager;
		} else {
			return D2fsSessionManager.getSessionManager(this);
		}
	}

	public void setSessionManager(IDfSessionManager sessionManager) {
		this.sessionManager = sessionManager;
	}

	/**
	 * Returns the current user login info
	 * 
	 * @param docbase
	 * @param sessionManager
	 * @return the current user login info
	 * @throws DfException
	 */
	private IDfLoginInfo getLoginInfo(final String docbase,
			final IDfSessionManager sessionManager) throws DfException {
		final boolean kerberosUser = !StringUtil
				.isNullOrEmpty(getBinaryCredential());
		IDfLoginInfo loginInfo;
		if (kerberosUser) {
			LOG.debug("user is a kerberosUser");
			// For Kerberos users an identity already held by the session manager is reused as is,
			// so the SPNEGO token is decoded only when no identity exists yet.
			loginInfo = sessionManager.getIdentity(docbase);
			// on the first 'getLoginInfo for a kerberosUser, check if the
			// Identity token is specified in context
			if (loginInfo == null) {
				String key = getUserArg1();
				if (!StringUtil.isNullOrEmpty(key)) {
					// set userArg1 to null after it's used to get proper value
					// at the 2nd 'getLoginInfo' for this user (to avoid
					// erroneous true)
					setUserArg1(null);
					// userArg1 is cleared before the lookup, so only the first call for this
					// context can use it as a key; later calls fall through to the session manager
					// identity.
					loginInfo = D2fsSessionManager.getLoginInfo(key);
				}
				// on the first 'getLoginInfo' from a reference, get the
				// Identity token from the calling context
				if (getUid().contains("_reference_")) {
					LOG.debug("First 'getLoginInfo' from a reference");
					// get the source context key
					String sourceKey = getUid().substring(0,
							getUid().indexOf("_reference_"));
					// look for the source context to get its login info
					loginInfo = D2fsSessionManager.getLoginInfo(sourceKey);
				}
				// on the first 'getLoginInfo for a kerberosUser that has no
				// Identity token or no calling context: loginInfo is null in
				// this case
				if (loginInfo == null) {
					LOG.debug("create a loginInfo");
					loginInfo = this.getCurrentLoginInfo();
				}
			}
		} else {
			// for non kerberosUser for which an Identity token exists
			LOG.debug("not a kerberosUser. call getCurrentLoginInfo()");
			loginInfo = this.getCurrentLoginInfo();
		}
		return loginInfo;
	}

	/**
	 * Returns the adminSessionManager.
	 */
	public IDfSessionManager getAdminSessionManager() throws DfException {
		if (m_adminSessionManager == null) {
			final IDfClient client = DfClient.getLocalClient();
			m_adminSessionManager = client.newSessionManager();
		}
		return m_adminSessionManager;
	}

	/**
	 * Sets the identity.
	 * 
	 * @param docbase
	 *            the docbase
	 * @param loginInfo
	 *            the login info
	 * @param sessionManager
	 *            the session manager
	 * @throws DfException
	 *             the df exception
	 */
	public void setIdentity(final String docbase,
			final IDfLoginInfo loginInfo, IDfSessionManager sessionManager)
			throws DfException {
		if (sessionManager == null) {
			sessionManager = getSessionManager();
		}
		// Locks on the shared session manager so that two contexts cannot interleave the check and
		// the replacement of the identity.
		synchronized (sessionManager) {
			if (sessionManager.hasIdentity(docbase)) {
				final IDfLoginInfo oldLoginInfo = sessionManager
						.getIdentity(docbase);
				// The identity is replaced only when the user name changes; the same user with
				// another password or domain keeps the old identity.
				if (!oldLoginInfo.getUser().equals(loginInfo.getUser())) {
					sessionManager.clearIdentity(docbase);
					sessionManager.setIdentity(docbase, loginInfo);
				}
			} else {
				sessionManager.setIdentity(docbase, loginInfo);
			}
		}
	}

	/**
	 * Begin transaction.
	 */
	public void beginTransaction() throws DfException {
		if ((m_session != null) && !m_session.isTransactionActive()) {
			m_session.beginTrans();
		}
	}

	/**
	 * Commit transaction.
	 * 
	 * @throws DfServiceException
	 *             the df service exception
	 */
	public void commitTransaction() throws DfServiceException, DfException {
		if ((m_session != null) && m_session.isTransactionActive()) {
			m_session.commitTrans();
		}
	}

	/**
	 * Abort transaction.
	 * 
	 * @throws DfServiceException
	 *             the df service exception
	 */
	public void abortTransaction() throws DfServiceException, DfException {
		if ((m_session != null) && m_session.isTransactionActive()) {
			m_session.abortTrans();
		}
	}

	/**
	 * Begin transaction.
	 */
	public void beginAdminTransaction() throws DfException {
		if ((m_adminSession != null) && !m_adminSession.isTransactionActive()) {
			m_adminSession.beginTrans();
		}
	}

	/**
	 * Commit transaction.
	 * 
	 * @throws DfServiceException
	 *             the df service exception
	 */
	public void commitAdminTransaction() throws DfServiceException,
			DfException {
		if ((m_adminSession != null) && m_adminSession.isTransactionActive()) {
			m_adminSession.commitTrans();
		}
	}

	/**
	 * Abort transaction.
	 * 
	 * @throws DfServiceException
	 *             the df service exception
	 */
	public void abortAdminTransaction() throws DfServiceException, DfException {
		if ((m_adminSession != null) && m_adminSession.isTransactionActive()) {
			m_adminSession.abortTrans();
		}
	}

	public IDfSession getSession() throws DfException, D2fsException {
		return getSession(false, false);
	}

	/**
	 * Returns the CurrentDocbase
	 * 
	 * @return the current docbase
	 */
	public String getCurrentDocbase() {
		return getRepository().getRepositoryName();
	}

	/**
	 * Returns the APP_NAME.
	 * 
	 * @return the app_name
	 */
	public String getName() {
		return APP_NAME;
	}

	/**
	 * Gets the locationId
	 * 
	 * @return the location id
	 * @throws DfException
	 */
	public String getLocationId() throws DfException {
		String result = null;
		// BOCS location lookup requires DFC version 6 or later, compared as strings; the network
		// location from the context comes before the lookup by client IP.
		if ((DfUtilEx.getDFCVersion().compareTo("6.") >= 0)
				&& D2fsOptions.getInstance().isBocsEnabled()) {
			result = getNetworkLocationId();
			if (result == null) {
				final String ip = getClientIp();
				result = D2BocsUtil.getLocationId(ip);
			}
		}
		return result;
	}

	/**
	 * Gets the locationName
	 * 
	 * @return the location Name
	 * @throws DfException
	 */
	public String getLocationName() throws DfException {
		String result = null;
		if ((DfUtilEx.getDFCVersion().compareTo("6.") >= 0)
				&& D2fsOptions.getInstance().isBocsEnabled()) {
			result = getNetworkLocationName();
			if (result == null) {
				final String ip = getClientIp();
				result = D2BocsUtil.getLocationName(ip);
			}
		}
		return result;
	}

	/**
	 * Returns (and initialize if needed) the session.
	 * 
	 * @param check
	 *            check the session
	 * @param initDefault
	 *            init the default session
	 * @return the session
	 * @throws D2fsException
	 */
	public IDfSession getSession(final boolean check, final boolean initDefault)
			throws DfException, D2fsException {
		if (m_session == null) {
			final StopWatch stopWatch = new StopWatch(true);
			final String docbase = getCurrentDocbase();
			m_session = getSession(docbase, false, false);
			if (m_session != null) {
				LOG.debug("Session : {} ({})", m_session.getSessionId(), stopWatch);
			}

			if (m_session == null) {
				throw new D2MissingSessionException(docbase);
			}
		}
		if (initDefault) {
			D2Session.initDefault(m_session);
		}

		if (check) {
			checkSession(m_session);
		}
		return m_session;
	}

	/**
	 * Gets the admin session.
	 * 
	 * @return the admin session
	 * @throws D2fsException
	 */
	public IDfSession getAdminSession() throws DfException, D2fsException {

		if (m_adminSession == null) {
			// The admin identity is built from the install owner and an admin ticket; when
			// authentication fails, the cached ticket is removed and the identity cleared so the
			// next attempt gets a new ticket. After the third failure the exception is passed on.
			final int MAX_RETRY = 3;
			IDfSession result = null;
			final IDfSessionManager adminSessionManager = getAdminSessionManager();

			// The user session must exist first, because the admin login and ticket are read
			// through it.
			IDfSession session = getSession();
			final String docbase = session.getDocbaseName();
			for (int i = 1; i <= MAX_RETRY; i++) {
				LOG.debug("D2fsContext: getAdminSession: attempt: {}", i);
				try {
					if (!adminSessionManager.hasIdentity(docbase)) {
						LOG.debug("Initialize admin session manager identity for {}",
								docbase);
						final String adminLogin = DfSessionUtil
								.getInstallOwnerName(session);
						final String adminTicket = D2Session
								.getAdminTicket(session);
						final IDfLoginInfo loginInfo = new DfLoginInfo();
						loginInfo.setUser(adminLogin);
						loginInfo.setPassword(adminTicket);
						loginInfo.setForceAuthentication(false);
						adminSessionManager.setIdentity(docbase, loginInfo);
					}
					if (isTransaction()) {
						result = adminSessionManager.newSession(docbase);
						result.beginTrans();
					} else {
						result = adminSessionManager.getSession(docbase);
					}
					D2Session.initTBO(result);
					DfSessionUtil.setLocale(result, getSessionLocale());
					m_adminSession = result;
					break;
				} catch (DfAuthenticationException e) {
					LOG.error("got DfAuthenticationException: {}",
							e.getLocalizedMessage());
					if (i == MAX_RETRY) {
						LOG.error("Not able to get the admin session as sessions are exhausted");
						LOG.error("exception: {}", e);
						throw e;
					}
					LOG.debug("attempting until MAX_RETRY = {}", MAX_RETRY);
					if ((adminSessionManager != null) && (docbase != null)) {
						adminSessionManager.clearIdentity(docbase);
					}
					D2Session.removeAdminTicket(session);
				}
			}
		}
		return m_adminSession;
	}

	/**
	 * Returns (and initialize if needed) the session.
	 * 
	 * @param check
	 *            check the session
	 * @return the session
	 * @throws D2fsException
	 */
	public IDfSession getSession(final boolean check) throws DfException,
			D2fsException {
		return getSession(check, true);
	}

	/**
	 * Returns (and initialize if needed) the session.
	 * 
	 * @param docbase
	 *            the docbase
	 * @param check
	 *            the check
	 * @param initDefault
	 *            the init default
	 * @return the session
	 * @throws D2fsException
	 */
	private IDfSession getSession(final String docbase, final boolean check,
			final boolean initDefault) throws DfException, D2fsException {
		IDfSession result = null;
		if (docbase != null) {
			final IDfSessionManager sessionManager = getSessionManager();
			final IDfLoginInfo loginInfo = getLoginInfo(docbase,
					sessionManager);
			boolean isSameIdentity = false;

			if (sessionManager.hasIdentity(docbase)) {
				final IDfLoginInfo oldLoginInfo = sessionManager
						.getIdentity(docbase);

				// Check if the identity already exists for the given docbase
				if ((oldLoginInfo != null) && (loginInfo != null)
						&& oldLoginInfo.getUser().equals(loginInfo.getUser())) {
					isSameIdentity = true;
				}
			}

			if ((loginInfo != null) && !isSameIdentity) {
				setIdentity(docbase, loginInfo, sessionManager);
			} else if (loginInfo == null) {
				if (LOG.isDebugEnabled()) {
					LOG.debug("[PERF] loginInfo is null!");
				}
			}

			// A null login info with no earlier identity leaves the result null; the public
			// getSession turns that into a D2MissingSessionException.
			if (sessionManager.hasIdentity(docbase)) {
				try {
					// Transaction mode and private-session requests need a fresh session that is
					// not shared through the manager; all others reuse a pooled session.
					if (isTransaction()) {
						result = sessionManager.newSession(docbase);
						result.beginTrans();
					} else
						if (getParameterParser().getBooleanParameter(
								D2fsRestConstants.D2FS_REST_PRIVATE_SESSION,
								false)) {
						result = sessionManager.newSession(docbase);
					} else {
						result = sessionManager.getSession(docbase);
					}
					D2Session.initTBOEx(result, initDefault);
					DfSessionUtil.setLocale(result, getSessionLocale());
					DfSessionUtil.setTimeZoneId(result, getClientTimeZoneId());
					if (check) {
						checkSession(result);
					}
				} catch (final DfException e) {
					// On any failure the identity is cleared, so the next attempt rebuilds it
					// rather than reusing a login that failed.
					result = null;
					sessionManager.clearIdentity(docbase);
					LOG.error("{}", e);
					throw e;
				}
			} else if (LOG.isDebugEnabled()) {
				LOG.debug("[PERF] sessionManager doesn't have identity!");
			}
		} else if (LOG.isDebugEnabled()) {
			LOG.debug("[PERF] docbase is null!");
		}
		return result;
	}

	/**
	 * Check.
	 * 
	 * @param session
	 *            the session
	 * @throws D2ConnectNoGroupAccessException
	 */
	private void checkSession(final IDfSession session) throws DfException, D2fsException {
		// Check the session pool
		final IDfSessionManager sessionManager = getSessionManager();
		final String docbase = session.getDocbaseName();

		// An inactive session pool clears the identity before failing, so the next request must
		// authenticate again.
		if (!sessionManager.getStatistics().isSessionPoolActive()) {
			if (sessionManager.hasIdentity(docbase)) {
				sessionManager.clearIdentity(docbase);
			}

			throw new D2ConnectNoPoolSessionException(session);
		}

		// Check the user group
		final D2OptionsHelper d2Options = getOptions(session);
		if (d2Options != null) {
			final boolean isInGroup = d2Options
					.isInClientSecurityGroup(session);
			if (!isInGroup) {
				if (sessionManager.hasIdentity(docbase)) {
					sessionManager.clearIdentity(docbase);
				}
				throw new D2ConnectNoGroupAccessException(session);
			}
		}

		// Check the DocApp
		if (!s_cacheDocApp.contains(docbase)) {
			final float version;
			try {
				final String strVersion = session.resolveAlias(null,
						"%D2.docapp_version");
				// A non-numeric alias value throws NumberFormatException, which is not caught
				// here, unlike the DfException above.
				version = Float.parseFloat(strVersion);
			} catch (final DfException e) {
				throw new D2DocAppNotFoundException(session);
			}

			// Versions below 3.0 are rejected, e.g. "2.5".
			if (version < D2fsContext.DOCAPP_MINIMUM_VERSION) {
				throw new D2DocAppOldVersionException(session);
			}
			s_cacheDocApp.add(docbase);

		}

		// Check if Audit D2 Connection is enabled...
		if (DfTypeUtil
				.isInstalled(session, "d2_dctmaudit_config")
				&& D2DctmAuditConfig.getInstance(session)
						.isConnectionAudited()) {
			DfAuditTrailEx.create(session.getUser(null),
					"d2_connect", APP_NAME, null, null,
					null, null, null);
		}
	}

	/**
	 * Release.
	 * 
	 * @param exception
	 *            the exception
	 */
	public void release(final boolean exception) {
		release(exception, false);
	}

	/**
	 * Release context (release or commit session)
	 * 
	 * @param exception
	 *            true if we have an exception
	 * @param flushSessions
	 *            flush all sessions in session manager
	 */
	public void release(final boolean exception, final boolean flushSessions) {
		// The user session is committed, or aborted when an exception is flagged, before release;
		// a failed commit is rolled back and the session still released. Errors are logged and
		// not rethrown, so release never fails for the caller.
		if (m_session != null) {
			try {
				if (m_session.isTransactionActive()) {
					if (exception) {
						m_session.abortTrans();
					} else {
						try {
							m_session.commitTrans();
						} catch (DfException e) {
							LOG.error("exception in m_session commit: {}", e.getMessage());
							if (m_session.isTransactionActive()) {
								m_session.abortTrans();
							}
						}
					}
				}
				LOG.debug("Release session : {}", m_session.getSessionId());
				IDfSessionManager sessionManager = m_session
						.getSessionManager();
				IDfSessionManager ctxSessionManager = getSessionManager();
				if (ctxSessionManager != sessionManager) {
					LOG.warn("Context session manager differs from session manager of session");
				}
				// The session goes back to its own manager, which may differ from the context's
				// manager; in that case only a warning is logged.
				sessionManager.release(m_session);
				if (flushSessions) {
					sessionManager.flushSessions();
				}
				// If an error happens earlier, the field stays set, and a later release tries
				// again.
				m_session = null;
			} catch (Exception e) {
				LOG.error("exception in m_session release: {}", e.getMessage());
			}
		}

		if (m_adminSession != null) {
			try {
				if (m_adminSession.isTransactionActive()) {
					if (exception) {
						m_adminSession.abortTrans();
					} else {
						try {
							m_adminSession.commitTrans();
						} catch (DfException e) {
							LOG.error("exception in m_adminSession commit: {}", e.getMessage());
							if (m_adminSession.isTransactionActive()) {
								m_adminSession.abortTrans();
							}
						}
					}
				}
				LOG.debug("Release admin session : {}",
						m_adminSession.getSessionId());
				final IDfSessionManager adminSessionManager = m_adminSession
						.getSessionManager();
				adminSessionManager.release(m_adminSession);
				// Admin sessions are always flushed after release, whatever flushSessions says.
				adminSessionManager.flushSessions();
				m_adminSession = null;
			} catch (Exception e) {
				LOG.error("exception in m_adminSession release: {}",
						e.getMessage());
			}
		}
	}

	/**
	 * Gets the list labels action.
	 * 
	 * @return the list labels action
	 * @throws DfException
	 *             the df exception
	 */
	public XmlNode getListLabelsAction() throws DfException {
		final MultiResourceBundle dictionary = getActionBundle();
		return getListLabels(dictionary, null);
	}

	/**
	 * Gets the list labels dialog.
	 * 
	 * @return the list labels dialog
	 * @throws DfException
	 *             the df exception
	 */
	public XmlNode getListLabelsDialog() throws DfException {
		final MultiResourceBundle dictionary = getDialogBundle();
		return getListLabels(dictionary, null);
	}

	/**
	 * Gets the list labels.
	 * 
	 * @param dictionary
	 *            the dictionary
	 * @param object
	 *            the object
	 * @return the list labels
	 * @throws DfException
	 *             the df exception
	 */
	public XmlNode getListLabels(final MultiResourceBundle dictionary,
			final IDfPersistentObject object) throws DfException {
		XmlNode result = null;
		result = new XmlNodeImpl("list-labels");
		for (@SuppressWarnings("rawtypes")
		final Iterator iterator = dictionary.entrySet().iterator(); iterator
				.hasNext();) {
			@SuppressWarnings("unchecked")
			final Map.Entry<String, String> e = (Map.Entry) iterator.next();
			final String key = e.getKey();
			String value = e.getValue();
			if (object != null) {
				value = D2DollarReplace.getString(value, object);
			}

			result.appendChildNode(key, value);
		}
		return result;
	}

	/**
	 * Gets the XML dialog file.
	 * 
	 * @return the XML dialog file
	 */
	public URL getXmlDialogFile() {
		final String baseClassName = ClassUtil.getCallingBaseClassName();
		return getXmlDialogFile(baseClassName);
	}

	/**
	 * Gets the XML dialog file.
	 * 
	 * @param dialogName
	 *            the dialog name
	 * @return the XML dialog file
	 */
	public URL getXmlDialogFile(final String dialogName) {
		return getXmlContentFile(ID2Dialog.class, dialogName);
	}

	/**
	 * Gets the XML menu file.
	 * 
	 * @return the XML menu file
	 */
	public URL getXmlMenuFile() {
		final String baseClassName = ClassUtil.getCallingBaseClassName();
		return getXmlMenuFile(baseClassName);
	}

	/**
	 * Gets the XML menu file.
	 * 
	 * @param menuName
	 *            the menu name
	 * @return the XML menu file
	 */
	public URL getXmlMenuFile(final String menuName) {
		return getXmlContentFile(ID2Menu.class, menuName);
	}

	/**
	 * Gets the XML menu file.
	 * 
	 * @param menuName
	 *            the menu name
	 * @return the XML unity menu file
	 */
	public URL getXmlMenuFile(final String menuName, final Boolean unityMenu) {
		return getXmlContentFile(ID2Menu.class, menuName, unityMenu);
	}

	/**
	 * Gets the XML delta menu files.
	 * 
	 * @param menuName
	 *            the menu name
	 * @return the XML delta menu file
	 */
	public List<URL> getXmlDeltaMenuFiles(final String menuName) {
		return getXmlDeltaMenuFiles(menuName, false);
	}

	/**
	 * Gets the XML delta menu files.
	 * 
	 * @param menuName
	 *            the menu name
	 * @return the XML delta menu file
	 */
	public List<URL> getXmlDeltaMenuFiles(final String menuName,
			final Boolean unityMenu) {
		List<URL> result = null;
		final StringBuilder resourceName = new StringBuilder(128);
		resourceName.append(XML_CONTENT_PREFIX);
		final String className = ID2Menu.class.getName();
		// The type name is whatever follows ".ID2" in the class name, lowercased, e.g. ID2Menu
		// gives "menu" and a resource path "xml/menu/<name>Delta.xml". A null unityMenu throws on
		// unboxing.
		final int pos = className.indexOf(XML_PACKAGE_NAME)
				+ XML_PACKAGE_NAME.length();
		final String typeName = className.substring(pos).toLowerCase();
		if (unityMenu) {
			resourceName.append("unity");
		}
		resourceName.append(typeName);
		resourceName.append('/');
		resourceName.append(menuName);
		resourceName.append(SUFFIX_DELTA);
		resourceName.append(".xml");
		try {
			result = ResourceUtil.getResources(resourceName.toString());
		} catch (final MissingResourceException e) {
			// ignore if the resource is not available
		}
		return result;
	}

	/**
	 * Gets the XML content file.
	 * 
	 * @param classObject
	 *            the class object
	 * @param name
	 *            the name
	 * @return the XML content file
	 */
	public URL getXmlContentFile(final Class<?> classObject, final String name) {
		return getXmlContentFile(classObject, name, false);
	}

	/**
	 * Gets the XML content file.
	 * 
	 * @param classObject
	 *            the class object
	 * @param name
	 *            the name
	 * @return the XML content file
	 */
	public URL getXmlContentFile(final Class<?> classObject, final String name,
			final Boolean unityMenu) {
		URL result = null;
		final StringBuilder resourceName = new StringBuilder(128);
		resourceName.append(XML_CONTENT_PREFIX);
		final String className = classObject.getName();
		final int pos = className.indexOf(XML_PACKAGE_NAME)
				+ XML_PACKAGE_NAME.length();
		final String typeName = className.substring(pos).toLowerCase();
		if (unityMenu) {
			resourceName.append("unity");
		}
		resourceName.append(typeName);
		resourceName.append('/');
		// Dots in the name become folders, e.g. "a.b" maps to "xml/dialog/a/b.xml".
		resourceName.append(name.replaceAll("\\.", "/"));
		resourceName.append(".xml");
		if (result == null) {
			try {
				result = ResourceUtil.getResource(resourceName.toString());
			} catch (final MissingResourceException e) {
				// ignore if the resource is not available
			}
		}
		return result;
	}

	/**
	 * Gets the dialog bundle.
	 * 
	 * @return the dialog bundle
	 */
	public MultiResourceBundle getDialogBundle() {
		final String baseClassName = ClassUtil.getCallingBaseClassName();
		return getDialogBundle(baseClassName);
	}

	/**
	 * Gets the dialog bundle.
	 * 
	 * @param name
	 *            the name
	 * @return the dialog bundle
	 */
	public MultiResourceBundle getDialogBundle(final String name) {
		return getDictionaryBundle(ID2Dialog.class, name);
	}

	/**
	 * Gets the menu bundle.
	 * 
	 * @return the menu bundle
	 */
	public MultiResourceBundle getMenuBundle() {
		final String baseClassName = ClassUtil.getCallingBaseClassName();
		return getMenuBundle(baseClassName);
	}

	/**
	 * Gets the menu bundle.
	 * 
	 * @param name
	 *            the name
	 * @return the menu bundle
	 */
	public MultiResourceBundle getMenuBundle(final String name) {
		return getDictionaryBundle(ID2Menu.class, name);
	}

	/**
	 * Gets the action bundle.
	 * 
	 * @return the action bundle
	 */
	public MultiResourceBundle getActionBundle() {
		final String baseClassName = ClassUtil.getCallingBaseClassName();
		return getActionBundle(baseClassName);
	}

	/**
	 * Gets the action bundle.
	 * 
	 * @param name
	 *            the name
	 * @return the action bundle
	 */
	public MultiResourceBundle getActionBundle(final String name) {
		return getDictionaryBundle(ID2Action.class, name);
	}

	/**
	 * Gets the dictionary bundle.
	 * 
	 * @param classObject
	 *            the class object
	 * @param name
	 *            the name
	 * @return the dictionary bundle
	 */
	public MultiResourceBundle getDictionaryBundle(final Class<?> classObject,
			String name) {
		final String className = classObject.getName();
		final int pos = className.indexOf(XML_PACKAGE_NAME)
				+ XML_PACKAGE_NAME.length();
		final String typeName = className.substring(pos).toLowerCase();
		final StringBuilder fullName = new StringBuilder(64);
		fullName.append(name);
		fullName.append('.');
		// Only the part after the first dot is repeated, e.g. "pkg.Foo" gives "pkg.Foo.Foo"; a
		// name without a dot gives "Foo.Foo".
		final int index = name.indexOf('.');
		if (index != -1) {
			name = name.substring(index + 1);
		}
		fullName.append(name);
		return getDictionaryBundle(typeName, fullName.toString());
	}

	/**
	 * Gets the dictionary bundle.
	 * 
	 * @param typeName
	 *            the type name
	 * @param name
	 *            the name
	 * @return the dictionary bundle
	 */
	public MultiResourceBundle getDictionaryBundle(final String typeName,
			final String name) {
		final StringBuilder fullName = new StringBuilder(64);
		fullName.append(DICTIONARY_PREFIX);
		fullName.append(typeName);
		if (name != null) {
			fullName.append('.');
			fullName.append(name);
		}
		return getResourceBundle(fullName.toString());
	}

	/**
	 * Gets the resource bundle.
	 * 
	 * @param resourceName
	 *            the resource name
	 * @return the resource bundle
	 */
	public MultiResourceBundle getResourceBundle(final String resourceName) {
		return getResourceBundle(resourceName, getSessionLocale());
	}

	/**
	 * Gets the resource bundle.
	 * 
	 * @param resourceName
	 *            the resource name
	 * @param locale
	 *            the locale
	 * @return the resource bundle
	 */
	public MultiResourceBundle getResourceBundle(final String resourceName,
			final Locale locale) {
		MultiResourceBundle result = null;
		if (result == null) {
			try {
				result = MultiResourceBundle.getBundle(resourceName, locale,
						getClass().getClassLoader());
			} catch (final MissingResourceException e) {
				// ignore if the resource is not found...
			}
		}
		return result;
	}

	/**
	 * Gets the class by name.
	 * 
	 * @param className
	 *            the class name
	 * @return the class by name
	 */
	public static Class<?> getClassByName(final String className) {
		Class<?> result = null;
		try {
			result = ClassUtil.getMigrateClass(className);
		} catch (final ClassNotFoundException e) {
			// ignore -> return null
		}
		return result;
	}

	/**
	 * Gets the object.
	 * 
	 * @param id
	 *            the id
	 * @return the object
	 * @throws DfException
	 *             the df exception
	 * @throws D2fsException 
	 */
	public IDfPersistentObject getObject(final String id) throws DfException, D2fsException {
		IDfPersistentObject result = null;
		// Valid ids are cached per context and kept until the context is gone; the special id
		// "node_last_search" returns the last search, and any other value returns null.
		if (DfId.isObjectId(id)) {
			final IDfId objectId = new DfId(id);
			if (m_objectCache.containsKey(objectId)) {
				result = m_objectCache.get(objectId);
			} else {
				try {
					result = getSession().getObject(objectId);
					m_objectCache.put(objectId, result);
				} catch (final DfIdNotFoundException e) {
					LOG.error(e.getMessage());					
					throw new C6ObjectNotFoundException(getSession(), new DfId(id));
				}
			}
		} else {
			if (!StringUtil.isNullOrEmpty(id) && id.equals("node_last_search")) {
				result = (IDfPersistentObject) D2cQuery.getLastSearch(getSession());
			}
		}
		return result;
	}

	/**
	 * Gets the first id.
	 * 
	 * @return the first id
	 * @throws DfException
	 *             the df exception
	 * @throws D2fsException 
	 */
	public IDfId getFirstId() throws DfException, D2fsException {
		return getId(0);
	}

	/**
	 * Gets the first object.
	 * 
	 * @return the first object
	 * @throws DfException
	 *             the df exception
	 * @throws D2fsException 
	 */
	public IDfPersistentObject getFirstObject() throws DfException, D2fsException {
		return getObject(0);
	}

	/**
	 * Gets the id.
	 * 
	 * @param pos
	 *            the pos
	 * @return the id
	 * @throws DfException
	 *             the df exception
	 * @throws D2fsException 
	 */
	public IDfId getId(final int pos) throws DfException, D2fsException {
		final int count = getObjectCount();
		// Out-of-range positions and empty lists return the null id, not null, so getObject(int)
		// then goes to getObject with a non-object id and gets null.
		return ((count != 0) && (pos >= 0) && (pos < count)) ? getListId()[pos]
				: DfId.DF_NULLID;
	}

	/**
	 * Gets the object count.
	 * 
	 * @return the object count
	 * @throws DfException
	 *             the df exception
	 * @throws D2fsException 
	 */
	public int getObjectCount() throws DfException, D2fsException {
		final IDfId[] list = getListId();
		return (list != null) ? list.length : 0;
	}

	/**
	 * Gets the object.
	 * 
	 * @param pos
	 *            the position
	 * @return the object
	 * @throws DfException
	 *             the df exception
	 * @throws D2fsException 
	 */
	public IDfPersistentObject getObject(final int pos) throws DfException, D2fsException {
		final IDfId id = getId(pos);
		return (id != null) ? getObject(id.toString()) : null;
	}

	/**
	 * Gets the parent id.
	 * 
	 * @return the parent id
	 * @throws DfException
	 *             the df exception
	 * @throws D2fsException 
	 */
	public IDfId getParentId() throws DfException, D2fsException {
		if (m_paramParser != null) {
			final IDfId parentId = m_paramParser
					.getIdParameter(PARAM_PARENT_ID);
			if (parentId != null) {
				return parentId;
			}
		}
		return null;
	}

	/**
	 * Gets the parent object.
	 * 
	 * @return the parent object
	 * @throws DfException
	 *             the df exception
	 * @throws D2fsException 
	 */
	public IDfPersistentObject getParentObject() throws DfException, D2fsException {
		IDfPersistentObject m_parentObject = null;
		final IDfId parentId = getParentId();
		if (parentId != null) {			
			final IDfSession session = getSession();
			try {
				m_parentObject = session.getObject(parentId);				
			} catch (final DfIdNotFoundException e) {
				LOG.error(e.getMessage());				
				throw new C6ObjectNotFoundException(session, parentId);
			}		
		}
		return m_parentObject;
	}

	/**
	 * Set the list of selected ids.
	 * 
	 * @param listIds
	 * @throws DfException 
	 * @throws D2fsException 
	 */
	public void setListId(final List<String> listIds) throws DfException, D2fsException {
		m_listId = null;
		getParameterParser().setListParameter(PARAM_ID, listIds);
	}

	/**
	 * Gets the list of selected ids.
	 * 
	 * @return the list of selected ids
	 * @throws DfException
	 *             the df exception
	 * @throws D2fsException 
	 */
	public IDfId[] getListId() throws DfException, D2fsException {
		// The parsed array is cached until setListId or clearObjects resets it, so changes made to
		// the parameter parser directly are not seen after the first call.
		if (m_listId == null) {
			final String strListId = getParameterParser().getStringParameter(
					PARAM_ID, null);
			if (strListId != null) {
				final List<String> tmplistId = StringUtil.split(strListId,
						"\u00ac");
				final int size = tmplistId.size();
				m_listId = new IDfId[size];
				for (int i = 0; i < size; i++) {
					m_listId[i] = new DfId(tmplistId.get(i));
				}
			}
		}
		return m_listId;
	}

	/**
	 * In the case of a multi-selection, replace the first object,
	 * but only if we already have a multi-selection.
	 * Or add the object to a new multi-selection
	 * 
	 * @param persistentObject
	 * @throws DfException
	 * @throws D2fsException
	 */
	public void setFirstObject(final IDfPersistentObject persistentObject) throws DfException, D2fsException {
		IDfId[] list = getListId();
		if (list == null && persistentObject != null) {
			getParameterParser().setParameter(PARAM_ID, persistentObject.getObjectId());
			// Called only to rebuild the cached array from the parameter that was just set.
			getListId();
		}
		if (list != null && persistentObject != null) {
			// This writes into the cached array, so the replacement only lasts until the list is
			// reset; the id parameter string itself keeps the old first id.
			getListId()[0] = persistentObject.getObjectId();
		}
		if (persistentObject != null) {
			// Seeding the object cache means a later getObject on this id returns this instance
			// without a repository fetch.
			m_objectCache.put(persistentObject.getObjectId(), persistentObject);
		}
	}

	/**
	 * Clear objects.
	 * @throws DfException 
	 * @throws D2fsException 
	 */
	public void clearObjects() throws DfException, D2fsException {
		m_listId = null;
		getParameterParser().removeParameter(PARAM_ID);
	}

	/**
	 * Checks if is transaction.
	 * 
	 * @return the transaction mode
	 */
	private boolean isTransaction() {
		return m_transaction;
	}

	/**
	 * Checks for the parameter (confirm).
	 * 
	 * @return true, if is confirmed
	 * @throws DfException
	 *             the df exception
	 * @throws D2fsException 
	 */
	public boolean isConfirmed() throws DfException, D2fsException {
		return getParameterParser().getBooleanParameter(PARAM_CONFIRM, false);
	}

	/**
	 * Gets the content id.
	 * 
	 * @return the content id
	 * @throws DfException
	 *             the df exception
	 * @throws D2fsException 
	 */
	public IDfId getContentId() throws DfException, D2fsException {
		return getParameterParser().getIdParameter(PARAM_CONTENT_ID, true);
	}

	/**
	 * Checks if is on a thin client (client mode bit 1).
	 * 
	 * @return true, if is thin client
	 * @throws DfException
	 *             the df exception
	 * @throws D2fsException 
	 */
	public boolean isThinClient() throws DfException, D2fsException {
		// Client mode is a bit mask; bit value 1 marks a thin client and 2 a touch client, and
		// both can be set.
		return ((clientMode & 1) != 0);
	}

	/**
	 * Checks if is on a touch client (client mode bit 2).
	 * 
	 * @return true, if is touch client
	 * @throws DfException
	 *             the df exception
	 * @throws D2fsException 
	 */
	public boolean isTouchClient() throws DfException, D2fsException {
		return ((clientMode & 2) != 0);
	}

	/**
	 * Revert a D2fsContext to a Context, take a Context in argument and return a revert to fit a
	 * Context.
	 * 
	 * @param context
	 *            the Context.
	 * @return
	 */
	public static Context revertToContext(final Context context) {
		// Parameters, collection param, user name, network location and sessions are not carried
		// over into the plain Context.
		final Context ctx = new Context();
		ctx.setRepository(context.getRepository());
		ctx.setLogin(context.getLogin());
		ctx.setPassword(context.getPassword());
		ctx.setWebAppURL(context.getWebAppURL());
		ctx.setDomain(context.getDomain());
		ctx.setLocale(context.getLocale());
		ctx.setLocaleSource(context.getLocaleSource());
		ctx.setUid(context.getUid());
		ctx.setParentUid(context.getParentUid());
		ctx.setCreationTime(context.getCreationTime());
		ctx.setClientHostName(context.getClientHostName());
		ctx.setClientIp(context.getClientIp());
		ctx.setClientType(context.getClientType());
		ctx.setEmbedMode(context.getEmbedMode());
		if (D2fsOptions.getInstance().isClientTimeZoneEnable()) {
			TimeZoneUtil.updateClientTimeZoneIdForOlderBrowsers(context);
			ctx.setClientTimeZoneId(context.getClientTimeZoneId());
			ctx.setClientTimeZoneOffset(context.getClientTimeZoneOffset());
		}
		ctx.setClientMode(context.getClientMode());
		ctx.setSso(context.isSso());
		ctx.setWidgetName(context.getWidgetName());
		ctx.setWidgetType(context.getWidgetType());
		ctx.setUserArg1(context.getUserArg1());
		ctx.setBinaryCredential(context.getBinaryCredential());
		ctx.setConfigApplicationName(context.getConfigApplicationName());
		ctx.setConfigApplicationParam(context.getConfigApplicationParam());
		return ctx;
	}

	/**
	 * Revert to a context.
	 * 
	 * @return the context
	 */
	public Context revertToContext() {
		return revertToContext(this);
	}


	/**
	 * Gets the netwrokLocation Id of the server.
	 * 
	 * @return the location id
	 */
	public String getNetworkLocationId() {
		if (networkLocation != null)
			return networkLocation.getId();
		return null;
	}

	/**
	 * Gets the networkLocation Name of the server.
	 * 
	 * @return the location name
	 */
	public String getNetworkLocationName() {
		if (networkLocation != null) {
			return networkLocation.getName();
		}
		return null;
	}

	/**
	 * Sets the SPN of the D2FS webapp required for Kerberos credential
	 * acquisition
	 * 
	 * @param SPN
	 */
	public static void setKrbWebAppSPN(String SPN) {
		m_krbWebAppSPN = SPN;
	}

	/**
	 * Retrieves options from cache
	 * @param session
	 * @return D2OptionsHelper cached object
	 * @throws DfException
	 */
	public D2OptionsHelper getOptions(IDfSession session) throws DfException {
		return D2OptionsCache.getCachedValues(session);
	}

	/**
	 * Retrieves options from the default session
	 * @return D2OptionsHelper cached object
	 * @throws DfException
	 * @throws D2fsException
	 */
	public D2OptionsHelper getOptions() throws DfException, D2fsException {
		return getOptions(getSession());
	}

}
