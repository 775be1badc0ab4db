/*
 * Warms the repository-side caches of the web application at startup and, on request, runs that
 * warm-up again. init first scans the web-services jar for class names and looks each one up as an
 * ID2fsPlugin implementation. It then calls doGet with a request built from the servlet context.
 * processRequest takes either one session or an iterator of sessions from getSessions, and for
 * each session it refreshes the caches and, if enabled, primes BOCS read URLs. It then builds
 * D2Info from the shared repository map and can forward the refresh to other configured client
 * servers. The static status and type fields are shared across threads and read through
 * synchronized accessors; status stays RUNNING until processRequest's finally block resets it.
 */
package com.emc.d2fs.dctm.servlets.init;

import com.seldevia.com.DfClientX;
import com.seldevia.com.IDfClientX;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfEnumeration;
import com.seldevia.fc.client.IDfNetworkLocationEntry;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.client.acs.IDfAcsClient;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.bundles.DfAttributeBundle;
import com.emc.common.dctm.bundles.DfFormatBundle;
import com.emc.common.dctm.bundles.DfTypeBundle;
import com.emc.common.dctm.contents.D2BocsUtil;
import com.emc.common.dctm.contents.D2FileCleaningTracker;
import com.emc.common.dctm.contents.DfcContent65;
import com.emc.common.dctm.utils.D2UserGroupCache;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.dctm.utils.DfTypeUtil;
import com.emc.common.dctm.utils.DfUtilEx;
import com.emc.common.java.crypto.D2CryptoUtil;
import com.emc.common.java.utils.ClassUtil;
import com.emc.common.java.utils.D2CommonBofServicesUtil;
import com.emc.common.java.utils.FileUtil;
import com.emc.common.java.utils.LocaleUtil;
import com.emc.common.java.utils.ResourceUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.D2Info;
import com.emc.d2.api.config.D2MenuConfigCache;
import com.emc.d2.api.config.D2OptionsCache;
import com.emc.d2.api.config.D2OptionsHelper;
import com.emc.d2.api.config.application.D2ApplicationCache;
import com.emc.d2.api.config.attributemapping.D2AttributeMappingCache;
import com.emc.d2.api.config.create.D2CreateConfigCache;
import com.emc.d2.api.config.dictionary.D2DictionaryCache;
import com.emc.d2.api.config.documentset.D2DocumentSetCache;
import com.emc.d2.api.config.documentset.D2DocumentSetSwitchCache;
import com.emc.d2.api.config.fonts.FontConfigManager;
import com.emc.d2.api.config.modules.property.D2PropertyConfig;
import com.emc.d2.api.config.modules.workflow.D2WorkflowConfigCache;
import com.emc.d2.api.config.taxonomy.D2TaxonomyCache;
import com.emc.d2.api.methods.D2MethodInfoCache;
import com.emc.d2fs.dctm.content.NodeSavedPublicSearchesContent;
import com.emc.d2fs.dctm.servlets.D2HttpContext;
import com.emc.d2fs.dctm.servlets.D2HttpServlet;
import com.emc.d2fs.dctm.servlets.ServletUtil;
import com.emc.d2fs.dctm.servlets.caches.D2X3ImageCache;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.web.services.D2fsOptions;
import com.emc.d2fs.dctm.web.services.D2fsRepositoriesCache;
import com.emc.d2fs.dctm.web.services.ID2fsPlugin;
import com.emc.d2fs.dctm.web.services.create.D2TemplateCache;
import com.emc.d2fs.dctm.web.services.taxonomy.D2TaxonomyService;
import com.emc.x3.api.config.modules.widget.D2WidgetConfigCache;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.validator.routines.UrlValidator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public final class LoadOnStartup extends D2HttpServlet
{
	private static final long serialVersionUID = 7952089235827566659L;
	private static final Logger LOG = LoggerFactory.getLogger(LoadOnStartup.class.getName());
	private static final String CHARSET_UTF8 = "UTF-8";

	/**
	 * s_status holds RUNNING while processRequest is working and goes back to OK in its finally
	 * block, whether or not the refresh succeeded.
	 */
	public static final String RUNNING_STATE = "RUNNING";
	public static final String IDLE_STATE = "OK";

	/**
	 * processRequest always sets ALL; PARTIAL can only be set by callers through setStateType.
	 */
	public static final String PARTIAL_TYPE = "PARTIAL";
	public static final String ALL_TYPE = "ALL";

	/**
	 * Boolean request parameter; when true, processRequest sends the refresh to every configured
	 * client URL except the caller's own server.
	 */
	public static final String PARAM_PROPAGATE = "propagate";

	/**
	 * Static, so shared by every instance and thread; getState, getType and the setters reach it
	 * through methods synchronized on the class.
	 */
	private static String s_status;
	private static String s_type;

	/**
	 * Guards m_docbases, which getSessions writes when it falls back to the iterator and
	 * processRequest reads when it builds D2Info.
	 */
	private static Object m_docbasesLock = new Object();
	/**
	 * Stays null until the first time getSessions falls back to SessionIterator; when a single
	 * session is returned, D2Info gets whatever value an earlier call left.
	 */
	private static Map<String, Map<String, String>> m_docbases;

	@Override
	public void init() throws ServletException {
		// Runs first so the servlet context is available to the lookup and to the doGet call
		// below.
		super.init();
		try {
			LOG.info("DFC version : "+DfUtilEx.getDFCVersion());
			// Lookup for all plugins of the web services
			try {
				// May return several classpath locations for the package, such as folders or jars;
				// only jar locations are scanned below.
				List<URL> jarUrls = ResourceUtil.getResources("com/emc/d2fs/dctm/web/services");
				List<String> pluginServiceNameList = new ArrayList<String>(75);
				for (URL jarUrl : jarUrls) {
					// Only locations whose URL contains this marker are scanned; the rest are
					// ignored.
					if (jarUrl.toString().contains("D2FS4DCTM-WEB")) {
						// Entries are listed only for jar URLs containing ".jar!/"; for other URLs
						// the plugin search below still runs over names gathered from earlier
						// jars.
						if (jarUrl.getFile().indexOf(".jar!/") != -1) {
							JarURLConnection con = (JarURLConnection) jarUrl.openConnection();
							JarFile file = con.getJarFile();
							
							Enumeration<JarEntry> e = file.entries();
							while (e.hasMoreElements()) {
								JarEntry je = e.nextElement();
								// Skips folders and any class whose name contains "$", such as
								// inner and anonymous classes, so each top-level class gives one
								// candidate.
								if (!je.isDirectory() && je.getName().startsWith("com/emc/d2fs/dctm/web/services") && je.getName().endsWith(".class") && !je.getName().contains("$")) {
									// Takes the simple name between the last slash and ".class";
									// for example, an entry ending in "/Search.class" gives
									// "Search", which becomes "SearchPlugin".
									String baseFileName = je.getName().substring(je.getName().lastIndexOf("/") + 1, je.getName().indexOf(".class"));
									pluginServiceNameList.add(baseFileName + "Plugin");
								}
							}
						}
						// Sits inside the URL loop, so each matching URL searches the whole list
						// gathered so far.
						for (String pluginName : pluginServiceNameList) {
							// Looks up classes by the derived name that implement ID2fsPlugin; the
							// return value is not kept here.
							ClassUtil.searchClassesByNameAndInterface(pluginName, ID2fsPlugin.class);
						}
					}
				} 
			} catch (Exception e) {

			}

			// Runs the same warm-up as an HTTP call, with a null response; an IOException is only
			// logged, so init still completes.
			doGet(new D2HttpServletRequest(getServletContext()), null);
		} catch (IOException e) {
			LOG.error("{}", e);
		}
	}

	public XmlNode processRequest(HttpServletRequest request, HttpServletResponse response, D2HttpContext context) throws Exception
	{
		// Built before any work and returned as it is when no exception escapes.
		XmlNode result = XmlFactory.getRootSuccess();
		try
		{
			// Cache BOCS contents
			boolean cacheBocsUrl = D2fsOptions.getInstance().isBocsCacheUrlEnabled();
			// The flag is read once, so the single-session and iterator branches both use the same
			// setting.
			if (!cacheBocsUrl) {
				LOG.info("Cache BOCS URL disabled.");
			}

			// Set before any cache work so that getState shows RUNNING for the whole refresh.
			s_status = RUNNING_STATE;
			s_type = ALL_TYPE;

			// The temp-file tracker gets its file limit and cleanup fraction from the options,
			// then is initialised with the context name.
			D2FileCleaningTracker.setMaxFiles(D2fsOptions.getInstance().getMaximunTempFiles());
			D2FileCleaningTracker.setCleanupFraction(D2fsOptions.getInstance().getClenupFraction());
			D2FileCleaningTracker.init(context.getName());

			// Defaults to false when the parameter is missing, so a request only propagates when
			// it asks to.
			boolean needPropagate = context.getParameterParser().getBooleanParameter(PARAM_PROPAGATE, false);

			// The result is either one IDfSession or an Iterator of sessions; the instanceof test
			// below picks the branch.
			Object object = getSessions(context);

			LOG.info("Free memory={}, Total memory={}", FileUtil.byteCountToDisplaySize(Runtime.getRuntime().freeMemory()), FileUtil.byteCountToDisplaySize(Runtime.getRuntime().totalMemory()));
			if (!(object instanceof IDfSession)) {
				@SuppressWarnings("unchecked")
				Iterator<IDfSession> iterator = (Iterator<IDfSession>) object;
				while (iterator.hasNext()) {
					IDfSession session = iterator.next();
					// Null entries from the iterator are skipped instead of failing the whole
					// refresh.
					if (session != null) {
						refreshCache(session);
						if (cacheBocsUrl) {
							loadBocsCache(session);
						}
					}
				}
			} else {
				refreshCache((IDfSession) object);
				if (cacheBocsUrl) {
					loadBocsCache((IDfSession) object);
				}
			}

			// Locked so this read does not overlap a concurrent getSessions writing m_docbases.
			synchronized (m_docbasesLock) {
				D2Info.buildD2Info(m_docbases);
			}

			if (needPropagate) {
				IDfSession session = context.getSession();

				D2OptionsHelper d2OptionsHelper = context.getOptions();
				List<String> clientUrls = d2OptionsHelper.getClientURLS();
				String callerUrl = ServletUtil.getContextServerURL(request);
				LOG.info("Current URL is {}", callerUrl);
				// For each client URL, builds the base, adds "/" if missing, then appends
				// "servlet/LoadOnStartup" with uid, _docbase, _username and _password query
				// parameters, each URL-encoded as UTF-8.
				for (int i = 0; i < clientUrls.size(); i++) {
					StringBuilder urlBuffer = new StringBuilder(255);
					String tmpUrl = clientUrls.get(i);
					urlBuffer.append(tmpUrl);
					if (!tmpUrl.endsWith("/")) {
						urlBuffer.append('/');
					}
					urlBuffer.append("servlet/");
					urlBuffer.append(LoadOnStartup.class.getSimpleName());
					urlBuffer.append("?");
					urlBuffer.append("uid");
					urlBuffer.append("=");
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
					// The _password value is the session's login ticket, encrypted for URL use and
					// then URL-encoded.
					String loginTicket = DfSessionUtil.getLoginTicket(session);
					String encryptedLoginTicket = D2CryptoUtil.encryptUrlParameter(loginTicket);
					urlBuffer.append(URLEncoder.encode(encryptedLoginTicket, CHARSET_UTF8));

					String refreshCacheUrl = urlBuffer.toString();


					// ALLOW_LOCAL_URLS lets local host names pass. An invalid URL throws and ends
					// processRequest, so D2Ready is not set; the logged URL has the ticket masked.
					UrlValidator urlValidator = new UrlValidator(UrlValidator.ALLOW_LOCAL_URLS);
					if (!urlValidator.isValid(refreshCacheUrl)) {
						LOG.error("Invalid refreshCacheUrl: " + refreshCacheUrl.replace(URLEncoder.encode(encryptedLoginTicket, CHARSET_UTF8), "********"));
						throw new Exception("Invalid refreshCacheUrl");
					}
					// A prefix match on the caller's server URL skips the server that is already
					// refreshing. The built URL has no propagate parameter, so the receiving
					// servers do not forward the refresh again.
					if (callerUrl != null && refreshCacheUrl.startsWith(callerUrl))
						continue;

					try
					{
						// The masked copy is only built when debug logging is on, which avoids the
						// extra string work otherwise.
						if (LOG.isDebugEnabled())
						{
							String sanitizedRefreshCacheUrl = refreshCacheUrl.replace(URLEncoder.encode(encryptedLoginTicket, CHARSET_UTF8), "********");
							LOG.debug("LoadOnStartup URL {}", sanitizedRefreshCacheUrl);
						}

						URL url = new URL(refreshCacheUrl);
						URLConnection urlConnection = url.openConnection();

						// The response body is read to the end and logged at debug level. Any
						// failure for one URL is logged, and the loop moves on to the next URL.
						BufferedReader in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

						String inputLine;

						while ((inputLine = in.readLine()) != null) {
							LOG.debug(inputLine);
						}
						in.close();
					} catch (Exception e) {
						LOG.error("{}" , e);
					}
				}

			}
		} finally
		{
			// Resets the status even when the refresh throws, so getState never stays at RUNNING
			// after a failure.
			s_status = IDLE_STATE;
		}
		
		// Only reached when no exception escapes. The Readiness servlet returns 503 while this
		// attribute is present and not true.
		LOG.info("Setting D2Ready to true");
		getServletContext().setAttribute("D2Ready", true);
		
		return result;
	}

	/**
	 * Flushes the session's persistent cache first, then fetches every repository type by name.
	 * After that it refreshes the D2 configuration caches one after another with the same session.
	 */
	private void refreshCache(IDfSession session) throws DfException, IOException, SAXException {
		LOG.debug("Docbase {}", session.getDocbaseName());

		session.flush("persistentcache", null);

		String dql = "select name from dm_type order by 1";
		IDfQuery query = new DfQuery();
		IDfCollection col = null;
		try {
			query.setDQL(dql);
			col = query.execute(session, IDfQuery.DF_READ_QUERY);
			while (col.next()) {
				String sTypeName = col.getString("name");
				// Null or empty type names are skipped.
				if ((sTypeName != null) && (sTypeName.length() != 0)) {
					LOG.debug("Refresh cache for type : {}", sTypeName);
					session.getType(sTypeName);
				}
			}
		} finally {
			// Closes the collection even when a query or type lookup fails.
			if (col != null)
				col.close();
		}

		LOG.debug("Refresh format label cache");
		DfFormatBundle.refreshCache(session);

		LOG.debug("Refresh mapping cache");
		D2AttributeMappingCache.refreshCache(session);

		LOG.debug("Refresh dictionary cache");
		D2DictionaryCache.refreshCache(session, null);

		LOG.debug("Refresh document set cache");
		D2DocumentSetCache.refreshCache(session);

		LOG.debug("Refresh document set switch cache");
		D2DocumentSetSwitchCache.refreshCache(session);

		LOG.debug("Refresh widget config cache");
		D2WidgetConfigCache.refreshCache(session);

		LOG.debug("Refresh workflow config cache");
		D2WorkflowConfigCache.refreshCache(session);

		LOG.debug("Refresh options config cache");
		D2OptionsCache.refreshCache();
		
		LOG.debug("Refresh Repositories cache");
		D2fsRepositoriesCache.refreshCache();

		LOG.debug("Refresh Application config cache");
		D2ApplicationCache.refreshCache();

		LOG.debug("Refresh create config cache");
		D2CreateConfigCache.refreshCache(session);

		LOG.debug("Refresh method info cache");
		D2MethodInfoCache.refreshCache(session);

		LOG.debug("Refresh mail config cache");
		D2MenuConfigCache.refreshCache();

		LOG.debug("Refresh taxonomy cache");
		D2TaxonomyCache.refreshCache(session, null);
		D2TaxonomyService.refreshPropertyPageTaxoLevelAliasCache(session, null, null);

		LOG.debug("Refresh User Group cache");
		D2UserGroupCache.refreshCache(session);
		
		LOG.debug("Refresh Template cache");
		D2TemplateCache.refreshCache(session);

		// Four config object types whose XML documents are pre-loaded; loadXmlCache skips any type
		// that is not installed in the repository.
		List<String> list = new ArrayList<String>();
		list.add("d2_property_config");
		list.add("d2_workflow_config");
		list.add("d2_lifecycle_config");
		list.add("d2_portalmenu_config");

		for (String objectType : list)
			loadXmlCache(session, objectType);

		IDfTypedObject docbaseConfig = session.getDocbaseConfig();
		// For each locale in dd_locales, the session locale is switched first, so that the type
		// and attribute label bundles cleared and rebuilt next are built for that locale. The
		// session keeps the last locale. With zero locales, no label bundle is rebuilt.
		int count = docbaseConfig.getValueCount("dd_locales");
		for (int i = 0; i < count; i++) {
			String strLocale = docbaseConfig.getRepeatingString("dd_locales", i);
			DfSessionUtil.setLocale(session, LocaleUtil.getLocale(strLocale));
			LOG.debug("Refresh {} type label cache", strLocale);
			DfTypeBundle.clearCache(session);
			DfTypeBundle.getBundle(session);

			LOG.debug("Refresh {} attribute label cache", strLocale);
			DfAttributeBundle.clearCache(session);
			DfAttributeBundle.getBundle(session);
		}

		LOG.debug("Refresh font cache");
		FontConfigManager.refreshCache(session);

		LOG.debug("Refresh dialog size cache");
		D2PropertyConfig.refreshCache(session);

		LOG.debug("Refresh Image cache");
		D2X3ImageCache.refreshCache(session);

		LOG.debug("Refresh objectID cache");
		DfSessionUtil.removeCache();

		NodeSavedPublicSearchesContent.initCache(session);
		LOG.debug("Refresh saved public searches.");
	}

	/**
	 * Queries all objects of the type ordered by name, loads each one as a sysobject and asks the
	 * shared XML cache for its document; it issues no query when the type is not installed.
	 */
	private void loadXmlCache(IDfSession session, String objectType) throws DfException, IOException, SAXException {
		StringBuffer dql = new StringBuffer();
		if (DfTypeUtil.isInstalled(session, objectType)) {
			dql.append("select r_object_id, object_name from ").append(objectType);
			dql.append(" order by object_name");

			IDfQuery query = new DfQuery();
			IDfCollection col = null;
			try {
				query.setDQL(dql.toString());
				col = query.execute(session, IDfQuery.DF_READ_QUERY);
				while (col.next()) {
					IDfId objectId = col.getId("r_object_id");
					String objectName = col.getString("object_name");

					LOG.debug("Refresh xml cache for object {} with object_name {} (id:{})", new Object[]{objectType, objectName, objectId});
					IDfSysObject sysObject = (IDfSysObject) session.getObject(objectId);
					D2CommonBofServicesUtil.getD2CacheManager().getXmlCache().getXmlDocument(sysObject);
				}
			} finally {
				// Closes the collection whether or not loading an object failed.
				if (col != null)
					col.close();
			}
		}
	}

	/**
	 * Returns the context's single session when it can get one; any exception falls back to a
	 * SessionIterator, and the repository info it reports is stored in m_docbases under the lock.
	 * Callers must check which type they got.
	 */
	public Object getSessions(D2HttpContext context) throws DfException
	{
		try
		{
			return context.getSession();
		} catch (Exception e)
		{
			SessionIterator sessionIterator = new SessionIterator(context);
			synchronized (m_docbasesLock) {
				m_docbases = sessionIterator.getRepositoriesInfo();
			}
			return sessionIterator;
		}
	}

	public static synchronized String getState()
	{
		return s_status;
	}

	public static synchronized String getType()
	{
		return s_type;
	}

	public static synchronized void setStateType(String status, String type)
	{
		s_status = status;
		s_type = type;
	}

	public static synchronized void setState(String status)
	{
		s_status = status;
	}

	/**
	 * With no names, returns at most one id: the first network location matched to this host's IP,
	 * or an empty list if the host cannot be resolved. With names, returns the id of every ACS
	 * network location whose name is in the list, in enumeration order.
	 */
	private static List<String> getNetworkLocationIds(List<String> locationNames) throws DfException {
		List<String> result = new ArrayList<String>();
		if ((locationNames == null) || (locationNames.size() == 0)) {
			try {
				InetAddress addr = InetAddress.getLocalHost();
				String ip = addr.getHostAddress();
				IDfEnumeration enumLocations = D2BocsUtil.getClientNetworkLocations(ip);
				if (enumLocations.hasMoreElements()) {
					IDfNetworkLocationEntry type = (IDfNetworkLocationEntry) enumLocations.nextElement();
					LOG.debug("Found cache location :{}", type.getName());
					result.add(type.getId());
				}
			} catch (UnknownHostException e) {
			}
			return result;
		}

		IDfClientX clientX = new DfClientX();
		IDfAcsClient acsClient =  clientX.getAcsClient();
		IDfEnumeration enumLocations = acsClient.getAllNetworkLocations(null);
		while (enumLocations.hasMoreElements()) {
			IDfNetworkLocationEntry type = (IDfNetworkLocationEntry) enumLocations.nextElement();
			if (locationNames.contains(type.getName())) {
				LOG.debug("Found cache location :{}", type.getName());
				result.add(type.getId());
			}
		} 

		return result;
	}

	/**
	 * Picks one content-bearing document and asks for its BOCS read URLs, either as the local
	 * client or once per configured network location. Every failure is logged rather than thrown,
	 * except from resolving location ids.
	 */
	public void loadBocsCache(IDfSession session) throws DfException {
		LOG.info("Trying to cache BOCS URL...");
		String sLocation = D2fsOptions.getInstance().getBocsCacheLocations();
		List<String> locations = new ArrayList<String>();
		if ((sLocation != null) && (sLocation.length() > 0)) {
			// The option is a comma-separated list of network location names; an empty or missing
			// option leaves the list empty.
			locations = StringUtil.split(sLocation, ',');
		}

		String qualification = D2fsOptions.getInstance().getBocsCacheDocumentDql();
		if ((qualification == null) || (qualification.length() == 0)) {
			// By default, the smallest document whose content is over 100 KiB is used.
			qualification = "dm_document where r_content_size>102400 order by r_content_size asc";
		}
		IDfSysObject sysObject = null;
		try {
			// A query failure is logged as a warning. The finally block then returns early
			// whenever no object was found, so the later steps always have an object.
			sysObject = (IDfSysObject) session.getObjectByQualification (qualification);
		} catch (DfException e) {
			LOG.warn(e.getMessage());
		} finally {
			if (sysObject == null) {
				LOG.warn("Failed to load object with qualification '{}'.", qualification);
				return;
			}
		}

		LOG.info("Use object {} for cache.", sysObject.getObjectId());
		
		// With no configured locations, one read-URL request is made as the local client.
		if ((locations == null) || (locations.size() == 0)) {
			LOG.debug("Using local IP as client.");
			
			try {
				D2BocsUtil.getReadBocsUrls(sysObject, null, sysObject.getContentType(), 0, null);
			} catch (Exception e) {
				LOG.info("Cannot get file for object {}", sysObject.getObjectId());
				LOG.debug("{}", e);
			}
		}
		else {
			LOG.debug("Using specific network locations.");
			
			List<String> locationIds = getNetworkLocationIds(locations);
			// The loop runs once for each resolved id. Each pass sets the DfcContent65 location to
			// the configured name at the same index before requesting read URLs, and a failure
			// only skips that location.
			for (int i = 0; i < locationIds.size(); i++) {
				try {
					String location = locations.get(i);
					DfcContent65.setLocation(location);
					D2BocsUtil.getReadBocsUrls(sysObject, null, sysObject.getContentType(), 0, null);
				} catch (Exception e) {
					LOG.info("Cannot get file for object {}", sysObject.getObjectId());
					LOG.debug("{}", e);
				}
			}
		}
		LOG.info("Cache BOCS URL done.");
	}
}
