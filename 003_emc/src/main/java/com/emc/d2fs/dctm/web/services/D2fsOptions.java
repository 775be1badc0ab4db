/*
 * Reads a D2FS.properties resource once into a property bundle and exposes each setting as a typed
 * getter that falls back to a built-in default. The class is a lazily created singleton:
 * getInstance builds it on first use, and reloadOptions drops it and builds a new one so the file
 * is read again. The constructor also passes two settings into D2BocsUtil and probes the classpath
 * for a REST context listener, which later forces client time-zone awareness on. Every getter goes
 * through the private getString, getBoolean, getInt, getFloat or getLong helpers, which turn any
 * lookup or parse failure into the caller's default. The static testJMSStatus runs a server check
 * method and turns any failure into a localized D2fsException.
 */
package com.emc.d2fs.dctm.web.services;

import com.seldevia.fc.common.DfException;
import com.emc.common.dctm.contents.D2BocsUtil;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.StopWatch;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.methods.D2IsJMSRunning;
import com.emc.d2.api.methods.D2Method;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.d2_allowed_files.AllowedFiles;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps one loaded bundle plus the REST-server flag; apart from s_instance, nothing changes after
 * construction, so each getter re-reads and re-parses its key on every call.
 */
public class D2fsOptions
{
	private static final Logger LOG = LoggerFactory.getLogger(D2fsOptions.class);

	/**
	 * Shared instance, null until the first getInstance call and reset to null by reloadOptions.
	 */
	private static D2fsOptions s_instance;

	public static final String BOCS_ENABLED = "D2-BOCS";

	public static final String COMPRESSED_EXTENSIONS = "compressedExtensions";

	public static final String MIN_FILE_SIZE_FOR_BOCS = "minFileSizeForBocs";

	private static final String CACHE_BOCS_URL = "cacheBocsUrl";

	private static final String CACHE_DOCUMENT_DQL = "cacheDocumentDql";

	private static final String USE_SQLSERVER_PERF_HINT = "useSQLServerPerfHint";

	private static final String CACHE_LOCATIONS = "cacheLocations";

	public static final String INCLUDE_ACS_SERVER = "includeAcsServer";

	public static final String HIDE_DOMAIN = "hideDomain";

	public static final String MAX_RESULT_SET_SIZE = "maxResultSetSize";

	public static final String MAX_BROWSER_WIDGET_RESULT_SET_SIZE = "maxBrowserWidgetResultSetSize";

	public static final String MAX_DOCLIST_WIDGET_RESULT_SET_SIZE = "maxDoclistWidgetResultSetSize";

	public static final String MAX_DOCGALLERY_WIDGET_RESULT_SET_SIZE = "maxDocgalleryWidgetResultSetSize";

	public static final String MAX_ADMIN_WIDGET_RESULT_SET_SIZE = "maxAdminWidgetResultSetSize";

	public static final String MAX_LIST_ASSISTANCE_RESULT_SET_SIZE = "maxListAssistanceResultSetSize";

	public static final String MAX_RECYCLEBIN_WIDGET_RESULT_SET_SIZE = "maxRecycleBinWidgetResultSetSize";

	public static final String MAX_PERFORMER_SELECTION_SET_SIZE = "maxUserSelectionPerPerformerType";

	public static final String MAX_TASK_RESULT_SET_SIZE = "maxTaskResultSetSize";

	public static final String SIMPLE_SEARCH_DQL = "simpleSearchDql";

	public static final String PROCESS_XPLORE_RESULT_SET = "processXploreResultSet";

	public static final String PLUGINS_ORDER = "pluginsOrder";

	public static final String PROPERTYPAGE_CONSTRAINT_VALIDATION = "propertyPageConstraintValidation";

	public static final String DOCLIST_FILTER_PROPERTY_NAMES = "doclistFilterPropertyNames";

	private static final String DEFAULT_DOCLIST_FILTER_PROPERTY_NAMES = "object_name,title,subject,a_status,r_creator_name,r_modifier";

	public static final String TEMPLATE_FILTER_PROPERTY_NAMES = "templateFilterPropertyNames";

	private static final String DEFAULT_TEMPLATE_FILTER_PROPERTY_NAMES = "object_name,title,subject";

	public static final String CONTENT_TRANSFER_URL_TICKET_TIMEOUT = "contentTransferUrlTicketTimeout";

	public static final String ASPECTS_REQUIRING_APP_SERVER_FOR_UPLOAD = "aspectsRequiringAppServerForUpload";

	public static final String IRM_PROTECTED_FORMATS = "irmProtectedFormats";

	public static final String ALLOWED_FILE_ENDINGS = "allowedFileEndings"; // -> DisallowedFileEndings are ignored if AllowedFileEndings are set

	public static final String DISALLOWED_FILE_ENDINGS = "disallowedFileEndings";

	public static final String ALLOW_FILES_WITH_NO_EXTENSION = "allowFilesWithNoExtension";

	public static final String MAX_UPLOAD_FILE_SIZE = "maxUploadFileSize";

	public static final String FORCE_LINK_AFTER_SECURITY = "forceLinkAfterSecurity";

	public static final String SHOW_HOME_CABINET = "showHomeCabinet";

	public static final String LOG_EXCEPTION_MISSING_RENDITION = "logExceptionForMissingRendition";

	public static final String PRETEST_JMS_FOR_METHODS = "pretestJMSForMethods";

	public static final String OBJECT_CREATION_LOCATION = "objectCreationLocation";

	public static final String MAX_UPLOAD_REQUEST_SIZE = "maxUploadRequestSize";

	public static final String LOCALE_FALLBACK = "localeFallback";

	public static final String MENU_CONFIG_OBJECTBASED = "menu.config.objectbased";

	public static final String MAX_TEMP_FILES = "maxTempFiles";

	public static final String CLEANUP_FRACTION = "cleanUpFraction";

	public static final String WORKFLOW_WITH_TBO = "workflowWithTBO";

	public static final String ALLOW_MULTIPLE_RENDITION_REQUEST = "allowRenditionRequest";

	public static final String MISSING_DOC_CHECK = "checkForMissingDocInWorkflow";

	public static final String NO_CONVERSION_TO_VD_WITH_VERSION_PERMIT = "noConversionToVdWithVersionPermit";

	public static final String IRM_TICKET_TIMEOUT = "irmTicketTimeout";

	public static final String VALIDATE_DELEGATE_CREATTION = "validateDelegationCreation";

	public static final String HIDE_MONITORING_DIALOG_FOR_ADMIN = "hideMonitoringDialogForAdmin";

	public static final String LOAD_DELEGATION_USERS_ASYNCHRONOUSLY = "loadDelegateToUsersAsynchronously";

	public static final String X3_GADGET_SERVER_URL = "x3GadgetServerUrl";

	public static final String CACHE_REPOSITORY_LIST = "cacheRepositoryList" ;
	
	public static final String MAX_ENTRIES_FOR_RECENTLY_USED_TEMPLATES = "maxEntriesForRecentlyUsedTemplates";
	
	public static final String MAX_ENTRIES_FOR_RECENTLY_USED_VD_TEMPLATES = "maxEntriesForRecentlyUsedVdTemplates";
	
	public static final String MAX_RECENTLY_USED_PROFILES = "maxEntriesForRecentlyUsedProfiles";
	
	public static final String MAX_PRESET_PROFILES = "maxEntriesForPresetProfiles";
	
	public static final String ALLOW_LIFECYCLE_MASS_PROCESSING = "allowLifeCycleMassProcessing";
	
	public static final String VALID_LIFE_CYCLE_MASS_STATES = "validLifeCycleMassStates";
	
	public static final String HIDE_MASS_LIFECYCLE = "hideMassLifeCycle";
	
	public static final String IGNORE_XPLORE_ORDER_BY = "ignoreXploreOrderBy";

	public static final String BRAVACSRVIEWER_CHANGEMARK_CONFIG = "bravacsrViewerChangemarkConfig";
	
	public static final String BRAVACSRVIEWER_IMAGE_DIRECTORY = "bravacsrViewerImageDirectory";
	
	public static final String BRAVACSRVIEWER_IMAGE_FORMATS = "bravacsrViewerImageFormats";
	
	public static final String BRAVACSRVIEWER_ALLOW_CHUNKING = "bravacsrViewerAllowChunking";
	
	public static final String BRAVACSRVIEWER_CHUNKING_TRIGGER_FILESIZEMB = "bravacsrViewerChunkingTriggerFilesizeMB";
	
	public static final String BRAVACSRVIEWER_CHUNKING_TRIGGER_PAGECOUNT = "bravacsrViewerChunkingTriggerPagecount";
	
	public static final String BRAVACSRVIEWER_CHUNKING_CHUNKSIZE = "bravacsrViewerChunkingChunksize";
	
	public static final String JUSTINTIME_PDF_CHUNKING_VALIDATION = "justInTimePDFChunkingValidation";
	
	public static final String ENABLE_C2_OVERRIDE = "enableC2Override";
	
	public static final String D2_WEB_APP_URL = "d2WebAppURL";

	private static final String DCC_URL = "dccUrl";

	private static final String CORE_OAUTH2_AUTH_URL = "coreOAuth2AuthUrl";
	
	private static final String CORE_OAUTH2_ACCESS_TOKEN_URL="coreOAuth2AccessTokenUrl";
	
	private static final String CORE_OAUTH2_UI_WITHIN_IFRAME="coreOAuth2UIwithinIFrame";
	
	private static final String CONTENT_STAGING_LOCATION="contentStagingLocation";
	
	public static final String TASK_SUBJECT_RECOMPUTATION = "taskSubjectRecomputation";
	
	public static final String ENABLE_CLIENT_TIME_ZONE_AWARENESS = "enableClientTimeZoneAwareness";

	public static final String USER_PROFILE_IMAGE_EXTENSIONS = "userProfileImageExtensions";

	/**
	 * Null when the resource was not found or loading threw; the helpers then hit a
	 * NullPointerException, catch it and return their defaults, while getProperties checks for
	 * null itself and returns an empty map.
	 */
	private ResourceBundle	m_bundle;

	/**
	 * True only when the REST context listener class could be loaded during construction;
	 * isClientTimeZoneEnable then returns true whatever the file says.
	 */
	private boolean m_isRestServer;
	/** Private constructor. */
	@SuppressWarnings("resource")
	private D2fsOptions()
	{
		try													// Do not assume that d2fs is loaded with our own classloader
		{
			InputStream stream = null;
			// The class loader can be null for classes loaded by the bootstrap loader; the stream
			// then stays null and the not-found branch logs an error with m_bundle left null.
			final ClassLoader classLoader = this.getClass().getClassLoader();
			if (classLoader != null)
			{
				LOG.debug("Try to get D2FS.properties from classLoader: " + classLoader.getClass().getName());
				stream = classLoader.getResourceAsStream("D2FS.properties");
			}
			if (stream != null)
			{
				final BufferedInputStream bufferedInputStream = new BufferedInputStream(stream);
				// The bundle is fully read in its constructor, so closing the buffered wrapper
				// right after (which also closes the resource stream) leaves the loaded values
				// usable.
				m_bundle = new PropertyResourceBundle(bufferedInputStream);
				bufferedInputStream.close();
			}
			else
			{
				LOG.error("D2FS.properties not found");
			}
			// Must run after the bundle is assigned: called earlier, includeAcsServer would read a
			// null bundle and always return its false default.
			if (includeAcsServer())
			{
				D2BocsUtil.setIncludeAcsServer(true);
			}
			// With no compressedExtensions key, splitting the empty default yields one empty
			// string, so D2BocsUtil receives a set holding just "".
			D2BocsUtil.setCompressedExtensions(getCompressedExtensions());
			try {
				// Only loads the class to see whether it exists; ClassNotFoundException is the
				// normal result outside the REST server.
				Class.forName("com.emc.d2.rest.context.WebAppContextListener");
				m_isRestServer = true;
			} catch(ClassNotFoundException e) {
				m_isRestServer = false;
			}
		} catch (final Exception e)
		{
			// Any exception from loading or from the D2BocsUtil calls ends here; m_bundle is
			// cleared so every getter returns its default, and m_isRestServer keeps false because
			// the probe runs last.
			LOG.warn("D2FS.properties not found : {}", e);
			m_bundle = null;
		}
	}

	/**
	 * Gets the single instance of D2fsOptions.
	 *
	 * @return single instance of D2fsOptions
	 */
	public static D2fsOptions getInstance()
	{
		// Created on first call; later calls return the same object until reloadOptions clears it.
		if (s_instance == null)
		{
			s_instance = new D2fsOptions();
		}
		return s_instance;
	}

	public static void reloadOptions()
	{
		// Callers that kept a reference to the old instance still see the old values; only later
		// getInstance calls return the rebuilt one.
		s_instance = null;
		getInstance();
	}

	public boolean includeAcsServer()
	{
		return getBoolean(INCLUDE_ACS_SERVER,false);
	}

	/**
	 * Checks if is bocs enabled.
	 *
	 * @return true, if is bocs enabled
	 */
	public boolean isBocsEnabled()
	{
		return getBoolean(BOCS_ENABLED, false);
	}

	/**
	 * getMinFileSizeForBocs
	 *
	 * @return
	 */
	public int getMinFileSizeForBocs()
	{
		return getInt(MIN_FILE_SIZE_FOR_BOCS, 0);
	}

	/**
	 * getBocsCacheDocumentDql
	 *
	 * @return
	 */
	public String getBocsCacheDocumentDql()
	{
		return getString(CACHE_DOCUMENT_DQL,"");
	}

	/**
	 * Are we using SQLServer utilized performance hints - turn off by default
	 *
	 * @return
	 */
	public boolean useSQLServerPerfHint()
	{
		return getBoolean(USE_SQLSERVER_PERF_HINT,false);
	}

	/**
	 * getBocsCacheLocations
	 *
	 * @return
	 */
	public String getBocsCacheLocations()
	{
		return getString(CACHE_LOCATIONS,"");
	}

	/**
	 * isBocsCacheUrlEnabled
	 *
	 * @return
	 */
	public boolean isBocsCacheUrlEnabled()
	{
		return getBoolean(CACHE_BOCS_URL,false);
	}

	/**
	 * is optionally hide the domain part from the user
	 *
	 * @param repository
	 * @return true if the domain part is hidden for the repository
	 */
	public boolean isHideDomain(String repository)
	{
		// The global hideDomain value is read first and used as the default for a per-repository
		// key. Example: hideDomain=true and hideDomain.repo1=false give false for "repo1" and true
		// for "repo2"; a null repository gets the global value.
		final boolean allRepoValue = getBoolean(HIDE_DOMAIN, false);
		if (repository == null)
		{
			return allRepoValue;
		}

		return getBoolean(HIDE_DOMAIN + "." + repository, allRepoValue);
	}

	/**
	 * menu configuration based on objects - boolean
	 * @param defaultValue value used when the option is not set
	 * @return resultForMenuConfigObjectbased
	 */
	public boolean isMenuConfigObjectbased(boolean defaultValue)
	{
		Boolean isMenuConfigObjectbased = getBoolean(MENU_CONFIG_OBJECTBASED, defaultValue);
		return isMenuConfigObjectbased; 
	}

	public int getMaximunTempFiles()
	{
		return getInt(MAX_TEMP_FILES, 10240);
	}
	public float getClenupFraction()
	{
		// An unparsable value already falls back to 0.1 silently in getFloat; the range check then
		// catches parsed values outside the open interval (0, 1).
		final float cleanupfraction = getFloat(CLEANUP_FRACTION, 0.1F);
		// Both bounds are excluded: 0 and 1.0 are rejected just like -0.5 or 2, each logging a
		// warning and returning 0.1.
		if (cleanupfraction >= 1 || cleanupfraction <= 0)
		{
			LOG.warn("cleanUpFraction value is set to out of acceptable range, setting default value, i.e 0.1");
            return (float) 0.1;
		}
		return cleanupfraction;
	}
	public boolean isWorkflowWithTBO()
	{
		final boolean workflowWithTBO = getBoolean(WORKFLOW_WITH_TBO, false);
		return workflowWithTBO;
	}
	public boolean isMissingDocCheck()
	{
		final boolean missingDocCheck = getBoolean(MISSING_DOC_CHECK, true);
		return missingDocCheck;
	}
	public int getMaxResultSetSize()
	{
		// Besides its own use, this value is the fallback for every widget, list-assistance and
		// task limit below.
		return getInt(MAX_RESULT_SET_SIZE, 1000);
	}

	public int getAdminWidgetMaxResultSetSize()
	{
		// Each per-widget limit falls back to the global one, so maxResultSetSize=500 with no
		// maxAdminWidgetResultSetSize key gives 500 here; setting the widget key overrides it for
		// that widget only.
		return getInt(MAX_ADMIN_WIDGET_RESULT_SET_SIZE, getMaxResultSetSize());
	}

	public int getBrowserWidgetMaxResultSetSize()
	{
		return getInt(MAX_BROWSER_WIDGET_RESULT_SET_SIZE, getMaxResultSetSize());
	}
	public int getDoclistWidgetMaxResultSetSize()
	{
		return getInt(MAX_DOCLIST_WIDGET_RESULT_SET_SIZE, getMaxResultSetSize());
	}

	public int getDocgalleryWidgetMaxResultSetSize()
	{
		return getInt(MAX_DOCGALLERY_WIDGET_RESULT_SET_SIZE, getMaxResultSetSize());
	}
	/**
	 * Maximum number of users which can be selected per performer type in workflow creation flow
	 * @return
	 */
	public int getMaximumPerformersAllowed()
	{
		return getInt(MAX_PERFORMER_SELECTION_SET_SIZE, -1);
	}

	public int getListAssistanceMaxResultSetSize()
	{
		return getInt(MAX_LIST_ASSISTANCE_RESULT_SET_SIZE, getMaxResultSetSize());
	}

	public int getTaskMaxResultSetSize()
	{
		return getInt(MAX_TASK_RESULT_SET_SIZE, getMaxResultSetSize());
	}
	public int getRecycleBinWidgetMaxResultSetSize()
	{
		return getInt(MAX_RECYCLEBIN_WIDGET_RESULT_SET_SIZE, getMaxResultSetSize());
	}

	public String getSimpleSearchDql()
	{
		return getString(SIMPLE_SEARCH_DQL, null);
	}

	public List<String> getPluginsOrder()
	{
		return StringUtil.split(getString(PLUGINS_ORDER, null), ',');
	}

	public List<String> getDoclistFilterPropertyNames()
	{
		final List<String> result = new ArrayList<String>();
		// Entries are trimmed but kept even when blank: " a, ,b" gives [a, "", b], while trailing
		// commas vanish because String.split drops trailing empty strings.
		final String[] values = getString(DOCLIST_FILTER_PROPERTY_NAMES, DEFAULT_DOCLIST_FILTER_PROPERTY_NAMES).split(",");
		for (final String value : values)
		{
			result.add(value.trim());
		}
		return result;
	}

	public List<String> getTemplateFilterPropertyNames()
	{
		final List<String> result = new ArrayList<String>();
		final String[] values = getString(TEMPLATE_FILTER_PROPERTY_NAMES, DEFAULT_TEMPLATE_FILTER_PROPERTY_NAMES).split(",");
		for (final String value : values)
		{
			result.add(value.trim());
		}
		return result;
	}

	public Set<String> getCompressedExtensions()
	{
		final Set<String> result = new HashSet<String>();
		// Unlike the aspect and IRM lists, the empty-string default is split too, so a missing key
		// yields a set with one empty entry instead of an empty set.
		final String[] values = getString(COMPRESSED_EXTENSIONS, "").split(",");
		for (final String value : values)
		{
			result.add(value.trim());
		}
		return result;
	}

	public int getContentTransferUrlTicketTimout()
	{
		// timeout for content transfer ticket in minutes
		final int ticketTimeout = getInt(CONTENT_TRANSFER_URL_TICKET_TIMEOUT, 15);
		LOG.debug("Get content transfer URL ticket timeout returns " + Integer.toString(ticketTimeout));
		return ticketTimeout;
	}

	public Set<String> getAspectsRequiringAppServerForUpload()
	{
		final Set<String> result = new HashSet<String>();
		// A missing key leaves the set empty; a present key is split on commas and each entry
		// trimmed, with no case change.
		final String aspectNames = getString(ASPECTS_REQUIRING_APP_SERVER_FOR_UPLOAD, null);
		if (aspectNames != null)
		{
			final String[] values = aspectNames.split(",");
			for (final String value : values)
			{
				result.add(value.trim());
			}
		}
		return result;
	}

	public Set<String> getIRMProtectedFormats()
	{
		final Set<String> result = new HashSet<String>();
		// Same parsing as the aspect list: missing key gives an empty set, otherwise
		// comma-separated, trimmed entries.
		final String aspectNames = getString(IRM_PROTECTED_FORMATS, null);
		if (aspectNames != null)
		{
			final String[] values = aspectNames.split(",");
			for (final String value : values)
			{
				result.add(value.trim());
			}
		}
		return result;

	}

	public List<String> getDisallowedFileEndings()
	{
		// Three outcomes: null when the key is absent, an empty list when it is present but empty,
		// otherwise lowercased, trimmed entries. Example: "EXE, Bat" gives [exe, bat].
		String blackList = getString(DISALLOWED_FILE_ENDINGS, null);
		if (blackList == null)
		{
			return null;
		}
		final List<String> result = new ArrayList<String>();
		if (!blackList.isEmpty())
		{
			blackList = blackList.toLowerCase();
			final String[] values = blackList.split(",");
			for (final String value : values)
			{
				result.add(value.trim());
			}
		}
		return result;
	}

	public List<String> getAllowedFileEndings()
	{
		// Same three outcomes and lowercasing as the disallowed list; getAllowedFiles treats null
		// and empty alike as unset.
		String whiteList = getString(ALLOWED_FILE_ENDINGS, null);
		if (whiteList == null)
		{
			return null;
		}
		final List<String> result = new ArrayList<String>();
		if (!whiteList.isEmpty())
		{
			whiteList = whiteList.toLowerCase();
			final String[] values = whiteList.split(",");
			for (final String value : values)
			{
				result.add(value.trim());
			}
		}
		return result;
	}

	public boolean getAllowFilesWithNoExtension()
	{
		return getBoolean(ALLOW_FILES_WITH_NO_EXTENSION, false);
	}

	/**
	 * Build up D2 object which controls if disallowed and allowed file types operation is set up
	 */
	public AllowedFiles getAllowedFiles() throws Exception
	{
		// Builds the upload filter from three settings. A non-empty allowed list wins and marks a
		// whitelist; the disallowed list is used only when no allowed entries exist. Example:
		// allowedFileEndings=pdf,DOC plus disallowedFileEndings=exe gives a whitelist of [pdf,
		// doc] and exe is ignored.
		AllowedFiles result = new AllowedFiles();
		boolean isWhitelist = false;
		List<String> fileEndings = null;

		List<String> allowedFileEndings = getAllowedFileEndings();
		List<String> disallowedFileEndings = getDisallowedFileEndings();

		Long maxUploadFileSize = getMaxUploadFileSize();

		if (allowedFileEndings != null && allowedFileEndings.size() > 0)
		{
			isWhitelist = true;
			fileEndings = allowedFileEndings;
		}
		// The fileEndings null test is what lets an allowed list take precedence; without it a
		// disallowed list would overwrite the whitelist.
		if (fileEndings == null && disallowedFileEndings != null && disallowedFileEndings.size() > 0)
		{
			isWhitelist = false;
			fileEndings = disallowedFileEndings;
		}

		// Null tells the caller there is no filter at all: no endings configured and a max file
		// size of 0.
		if (fileEndings == null && maxUploadFileSize == 0)
		{
			return null;
		}

		if (fileEndings != null)
		{
			result.setIsWhitelist(isWhitelist);
			// Endings are appended to the list returned by the result object, and the no-extension
			// flag is only set when a list of endings is in force.
			result.getFileEndings().addAll(fileEndings);

			result.setAllowNoExtension(getAllowFilesWithNoExtension());
		}
		// The size is set even when only a size limit is configured; in that case the whitelist
		// flag and endings are left as AllowedFiles initializes them.
		result.setMaxUploadfileSize(maxUploadFileSize);

		return result;
	}

	public long getMaxUploadRequestSize()
	{
		// Default is 16G
		return getLong(MAX_UPLOAD_REQUEST_SIZE, 17179869184L);
	}

	public long getMaxUploadFileSize()
	{
		// The 0 default is the value getAllowedFiles compares against when deciding to return
		// null.
		return getLong(MAX_UPLOAD_FILE_SIZE, 0L);
	}

	public String getForceLinkAfterSecurity()
	{
		return getString(FORCE_LINK_AFTER_SECURITY, null);
	}

	public boolean showHomeCabinet()
	{
		return getBoolean(SHOW_HOME_CABINET, false);
	}

	public boolean logExceptionForMissingRendition()
	{
		return getBoolean(LOG_EXCEPTION_MISSING_RENDITION, true);
	}

	public String pretestJMSForMethods()
	{
		return getString(PRETEST_JMS_FOR_METHODS, null);
	}

	public String allowLifeCycleMassProcessing()
	{
		// These lifecycle settings come back as raw strings ("false" or "" by default); callers
		// must parse them themselves.
		return getString(ALLOW_LIFECYCLE_MASS_PROCESSING,"false");
	}

	public String validLifeCycleMassStates()
	{
		return getString(VALID_LIFE_CYCLE_MASS_STATES,"");
	}

	public String hideMassLifeCycle()
	{
		return getString(HIDE_MASS_LIFECYCLE,"false");
	}
	/**
	 * Static, so it needs no loaded options; method is used only in the log line.
	 */
	public static void testJMSStatus(final D2fsContext d2fsContext, final String method) throws D2fsException
	{
		final StopWatch stopWatch = new StopWatch(true);
		// Starts as failed and is cleared only if D2Method.start returns normally, so any
		// throwable, errors included, leaves it true.
		boolean fFailed = true;
		String errorMessage = "";

		try
		{
			D2Method.start(d2fsContext.getSession(), D2IsJMSRunning.class, null);

			fFailed = false;
		}
		catch (final DfException e)
		{
			errorMessage = e.getMessage();
			LOG.error(errorMessage);
			e.printStackTrace();
		}
		catch (final D2fsException e)
		{
			errorMessage = e.getMessage();
			LOG.error(errorMessage);
			e.printStackTrace();
		}
		catch (final Throwable e)
		{
			errorMessage = e.getMessage();
			LOG.error(errorMessage);
			e.printStackTrace();
		}

		// Logged on both paths with the elapsed time from the stopwatch, before any exception is
		// thrown.
		LOG.info("D2fsOptions::testJMSStatus method: {} result: {} time: ({})", method, !fFailed, stopWatch);

		if (fFailed)
		{
			// The thrown message comes from the session-locale bundle strings.Exceptions under
			// JMSFailedTestMethodMessage; the original error text is only logged, not passed on.
			final MultiResourceBundle bundle = d2fsContext.getResourceBundle("strings.Exceptions", d2fsContext.getSessionLocale());
			final String msg = bundle.getString("JMSFailedTestMethodMessage");
			throw new D2fsException(msg);
		}
	}

	public String objectCreationLocation()
	{
		return getString(OBJECT_CREATION_LOCATION, null);
	}

	public String getLocaleFallback()
	{
		return getString(LOCALE_FALLBACK, null);
	}

	public Boolean getProcessXploreResults()
	{
		return getBoolean(PROCESS_XPLORE_RESULT_SET, false);
	}

	public String triggerRenditionRequest()
	{
		return getString(ALLOW_MULTIPLE_RENDITION_REQUEST, "false");
	}

	/**
	 * Returns the default value if the bundle key does not exist or is not a string.
	 *
	 * @param name the name
	 * @param defaultValue the default value
	 * @return the string
	 */
	public String getString(String name, String defaultValue)
	{
		// Catches a missing key, a non-string value and the NullPointerException from a null
		// bundle alike; the default may itself be null, so callers such as getSimpleSearchDql can
		// receive null.
		String result;
		try
		{
			result = m_bundle.getString(name);
		}
		catch (final Exception e)
		{
			result = defaultValue;
		}
		return result;
	}

	private boolean getBoolean(String name, boolean defaultValue)
	{
		boolean result;
		try
		{
			final String value = m_bundle.getString(name);
			// Boolean.parseBoolean is true only for "true" in any case; anything else, such as
			// "yes", "1" or "true " with a trailing space kept by the properties format, gives
			// false rather than the default. The default applies only when the key is missing or
			// the bundle is absent.
			result = Boolean.parseBoolean(value);
		}
		catch (final Exception e)
		{
			result = defaultValue;
		}
		return result;
	}

	private int getInt(String name, int defaultValue)
	{
		int result;
		try
		{
			// Values like "1,000" or "500 " fail to parse and silently yield the default; no
			// warning is logged.
			result = Integer.parseInt(m_bundle.getString(name));
		}
		catch (final Exception e)
		{
			result = defaultValue;
		}
		return result;
	}

	private float getFloat(String name, float defaultValue)
	{
		float result;
		try
		{
			result = Float.parseFloat(m_bundle.getString(name));
		}
		catch (final Exception e)
		{
			result = defaultValue;
		}
		return result;
	}

	private long getLong(String name, long defaultValue)
	{
		long result;
		try
		{
			// Long parsing lets sizes exceed the int range, which the upload request default
			// already does.
			result = Long.parseLong(m_bundle.getString(name));
		}
		catch (final Exception e)
		{
			result = defaultValue;
		}
		return result;
	}

	public Map<String, String> getProperties()
	{
		final Map<String, String> result = new HashMap<String, String>();
		// Copies every key into a new map, so changes to the returned map do not affect the
		// options; with no bundle the map is empty.
		if (m_bundle != null)
		{
			for (final Iterator<String> iterator = m_bundle.keySet().iterator(); iterator.hasNext();)
			{
				final String key = iterator.next();
				final String value = m_bundle.getString(key);
				result.put(key, value);
			}
		}
		return result;
	}

	/**
	 * Checks if is property page constraint validation enabled.
	 *
	 * @return true, if is property page constraint validation
	 */
	public Boolean isPropertyPageConstraintValidationEnabled()
	{
		return getBoolean(PROPERTYPAGE_CONSTRAINT_VALIDATION, false);
	}

	/**
	 * Gets a list of error codes indicating which options may be used to report a validation error.
	 *
	 * @return property page constraint validation error options
	 */
	public String[] getPropertyPageConstraintErrors()
	{
		// Fixed list, created anew on each call and independent of the properties file.
		return new String[] { "disable", "hidden", "value_undefined", "value_read_only" };
	}

	public Boolean getNoConversionToVdWithVersionPermit()
	{
		return getBoolean(NO_CONVERSION_TO_VD_WITH_VERSION_PERMIT, false);
	}

	public int getIrmTicketTimeout()
	{
		return getInt(IRM_TICKET_TIMEOUT, 5);
	}

	public Boolean isDelegateValidationRequired()
	{
		return getBoolean(VALIDATE_DELEGATE_CREATTION, false);
	}

	public boolean hideMonitoringDialogForAdmin()
	{
		return getBoolean(HIDE_MONITORING_DIALOG_FOR_ADMIN, false);
	}

	public boolean isDelegationUsersAsynchronous()
	{
		final boolean isAsynchronous = getBoolean(LOAD_DELEGATION_USERS_ASYNCHRONOUSLY, false);
		return isAsynchronous;
	}

	public String getX3GadgetServerUrl()
	{
		return getString(X3_GADGET_SERVER_URL, null );
	}
	
	public boolean getCacheRepositoryList()
	{
		return getBoolean ( CACHE_REPOSITORY_LIST, false ) ;
	}
	
	public int getMaxEntryForRecentlyUsedTemplate()
	{
		return getInt(MAX_ENTRIES_FOR_RECENTLY_USED_TEMPLATES, 10 );
	}
	
	public int getMaxEntryForRecentlyUsedVdTemplate()
	{
		return getInt(MAX_ENTRIES_FOR_RECENTLY_USED_VD_TEMPLATES, 10 );
	}
	
	public Boolean getIgnoreXploreOrderBy()
	{
		return getBoolean( IGNORE_XPLORE_ORDER_BY, false);
	}

	public String getBravacsrViewerChangemarkConfig()
	{
		return getString(BRAVACSRVIEWER_CHANGEMARK_CONFIG, null);
	}
	
	public String getBravacsrViewerImageDirectory()
	{
		return getString(BRAVACSRVIEWER_IMAGE_DIRECTORY, null);
	}
	
	public List<String> getBravacsrViewerImageFormats()
	{
		final List<String> result = new ArrayList<String>();
		final String[] values = getString(BRAVACSRVIEWER_IMAGE_FORMATS, "bmp,gif,jpeg,png" ).split(",");
		for (final String value : values)
		{
			result.add(value.trim());
		}
		return result;
	}
	
	public boolean isBravacsrViewerChunkingAllowed()
	{
		return getBoolean(BRAVACSRVIEWER_ALLOW_CHUNKING, false);
	}
	
	public int getBravacsrViewerChunkingTriggerFilesizeMB()
	{
		return getInt(BRAVACSRVIEWER_CHUNKING_TRIGGER_FILESIZEMB, 5);
	}
	
	public int getBravacsrViewerChunkingTriggerPagecount()
	{
		return getInt(BRAVACSRVIEWER_CHUNKING_TRIGGER_PAGECOUNT, 15);
	}
	
	public int getBravacsrViewerChunkingChunksize()
	{
		return getInt(BRAVACSRVIEWER_CHUNKING_CHUNKSIZE, 5);
	}
	
	public boolean justInTimePDFChunkingValidation()
	{
		return getBoolean(JUSTINTIME_PDF_CHUNKING_VALIDATION, true);
	}
	
	public boolean isC2OverrideEnabled()
	{
		return getBoolean(ENABLE_C2_OVERRIDE, false);
	}
	
	/**
	 * @return the maximum size of recently used profiles options
	 */
	public int getRecentlyUsedProfilesMax()
	{
		// The maximum size of list is fetched from d2fs.properties
		return getInt(MAX_RECENTLY_USED_PROFILES, 5);
	}
	
	/**
	 * @return the maximum size of preset options
	 */
	public int getPresetMaxSize()
	{
		// The maximum size of list is fetched from d2fs.properties
		return getInt(MAX_PRESET_PROFILES, 8);
	}
	
	/** the D2 web application URL */
	public String getD2WebAppURL(String sysDefVal)
	{
		// The caller supplies the fallback, so a missing key returns whatever system default was
		// passed in.
		return getString(D2_WEB_APP_URL, sysDefVal);
	}

	/** the DCC webapp URL (for DCC integration) */
	public String getDCCUrl()
	{
		return getString(DCC_URL, "");
	}
	public String getCoreOauth2AuthUrl() {
		// Both OAuth2 URL getters share the same built-in default endpoint when their keys are
		// unset.
		return getString(CORE_OAUTH2_AUTH_URL, "https://sso.core.opentext.com/otdsws/oauth2/token");
	}
	public String getCoreOauth2AccessTokenUrl() {
		return getString(CORE_OAUTH2_ACCESS_TOKEN_URL, "https://sso.core.opentext.com/otdsws/oauth2/token");
	}
	public String getCoreOAuth2UIwithinIFrame() {
		// Returns the string "true" by default, not a boolean; callers compare or parse it.
		return getString(CORE_OAUTH2_UI_WITHIN_IFRAME, "true");
	}
	public String getContentStagingLocation() {
		// The empty-string default means trim always has a string to work on, and configured
		// values lose surrounding spaces.
		return getString(CONTENT_STAGING_LOCATION, "").trim();
	}
	
	public Boolean isTaskSubjectReComputationEnabled() {
		return getBoolean(TASK_SUBJECT_RECOMPUTATION, true);
	}
	
	public Boolean isClientTimeZoneEnable()
	{
		// On the REST server the enableClientTimeZoneAwareness key is never read.
		if (m_isRestServer) {
			return true;
		} else {
			return getBoolean(ENABLE_CLIENT_TIME_ZONE_AWARENESS, false);
		}
	}

	public List<String> getUserProfileImageExtensions() {
		//default formats if user profile image formats are not set properly in properties file.
		final String defaultFormatsvalue = "bmp,jpeg,jpg,png,gif,svg";
		final List<String> result = new ArrayList<String>();
		String userProfileImageFormats = getString(USER_PROFILE_IMAGE_EXTENSIONS, defaultFormatsvalue);
		// Passing the default to getString covers a missing key; this check also covers a key set
		// to blank, e.g. "userProfileImageExtensions=" yields the six default formats.
		if (userProfileImageFormats == null || userProfileImageFormats.trim().length() == 0) {
			userProfileImageFormats = defaultFormatsvalue;
		}
		// Entries are trimmed, so "png, jpg" gives [png, jpg]; case is left as written.
		final String[] values = userProfileImageFormats.split(",");
		for (final String value : values)
		{
			result.add(value.trim());
		}
		return result;
	}
}
