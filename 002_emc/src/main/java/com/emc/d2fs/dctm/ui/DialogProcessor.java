/*
 * Turns a dialog configuration XML into the form XML that a client renders. Construction first
 * reduces subforms to the one selected by the request's panel_id. getDialog then clones the
 * configuration and runs a fixed series of recursive passes over the clone: conditions, dynamic
 * controls, labels, values and value assistance, deferred DQL, limits, group conditions, dynamic
 * actions, sorting and max lengths. Callers must configure the processor first through setObject,
 * setDefaultValues, setLabelsBundle and the other setters, because the passes read those fields.
 * Two static maps keyed by KeyTaxonomy strings cache taxonomy matrices and record which matrix
 * labels were already rewritten; a per-thread list holds DQL strings whose $value parts stayed
 * unresolved. The static getXmlDql and setXmlDqlEx run DQL and turn each row into an option node.
 */
package com.emc.d2fs.dctm.ui;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfAliasSet;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfProcess;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfRelationType;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.client.IDfValidator;
import com.seldevia.fc.client.IDfValueAssistance;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfTime;
import com.seldevia.fc.common.DfUtil;
import com.seldevia.fc.common.IDfAttr;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.IDfProperties;
import com.seldevia.fc.common.IDfTime;
import com.seldevia.fc.common.IDfValue;
import com.emc.common.dctm.bundles.DfAttributeBundle;
import com.emc.common.dctm.bundles.DfRelationBundle;
import com.emc.common.dctm.bundles.IDfBundle;
import com.emc.common.dctm.exceptions.C6ObjectNotFoundByNameException;
import com.emc.common.dctm.queries.D2DateFormat;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.dctm.utils.DfTypeUtil;
import com.emc.common.dctm.utils.DfUserUtil;
import com.emc.common.dctm.utils.DfUtilEx;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.ArrayUtil;
import com.emc.common.java.utils.StopWatch;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlNodeImpl;
import com.emc.common.java.xml.XmlOption;
import com.emc.common.java.xml.XmlOptionEx;
import com.emc.common.java.xml.XmlUtil;
import com.emc.d2.api.config.dictionary.D2Dictionary;
import com.emc.d2.api.config.dictionary.D2DictionaryCache;
import com.emc.d2.api.config.dictionary.ID2DictionaryInfoMap;
import com.emc.d2.api.config.dictionary.ID2DictionaryInfoValue;
import com.emc.d2.api.config.modules.property.D2PropertyConfig;
import com.emc.d2.api.config.relation.D2RelationConfig;
import com.emc.d2.api.config.relation.ID2RelationConfig;
import com.emc.d2.api.config.taxonomy.D2TaxonomyCache;
import com.emc.d2.api.config.taxonomy.KeyTaxonomy;
import com.emc.d2.api.dollaritem.D2DollarItem;
import com.emc.d2.api.dollaritem.D2DollarProcessor;
import com.emc.d2.api.dollaritem.D2DollarReplace;
import com.emc.d2.api.dollaritem.processor.D2DollarProcessorDqlvalue;
import com.emc.d2fs.dctm.exceptions.D2SilentException;
import com.emc.d2fs.dctm.exceptions.ID2fsXmlException;
import com.emc.d2fs.dctm.rest.services.D2RestUtils;
import com.emc.d2fs.dctm.ui.assistances.IJavaAssistance;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.ui.dynamicactions.IDynamicAction;
import com.emc.d2fs.dctm.ui.dynamiccontrols.IDynamicControls;
import com.emc.d2fs.dctm.ui.exceptions.D2MissingSessionException;
import com.emc.d2fs.dctm.utils.D2fsLocale;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsOptions;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.x3.api.config.modules.content_assist.IX3ContentAssistConfig;
import com.emc.x3.api.config.modules.content_assist.X3ContentAssistConfig;

import java.net.URL;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang.LocaleUtils;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DialogProcessor
{
	/**
	 * Orders option nodes by their "l" label, using "v" when "l" is absent. The first comparison
	 * ignores case and a tie falls back to a case-sensitive one, so "Apple" and "apple" compare
	 * equal at first and then "Apple" sorts first, because uppercase letters have lower code
	 * points. Every node passed in must be an XmlOptionEx and must carry "l" or "v".
	 */
	public static class D2OptionExComparator implements Comparator<XmlNode>
	{
		@Override
		public int compare(XmlNode o1, XmlNode o2) {
			XmlOptionEx opt1 = (XmlOptionEx) o1;
			XmlOptionEx opt2 = (XmlOptionEx) o2;
			String label1 = opt1.getStringAttribute("l");
			if (label1 == null) {
				label1 = opt1.getStringAttribute("v");
			}
			String label2 = opt2.getStringAttribute("l");
			if (label2 == null) {
				label2 = opt2.getStringAttribute("v");
			}
			int result = label1.compareToIgnoreCase(label2);
			if (result == 0)
				result = label1.compareTo(label2);
			return result;
		}
	}
	/**
	 * The ATTR_ constants below are attribute names that the passes read from, or write to, the
	 * dialog XML. Several are also written as literals elsewhere in the class, so renaming a
	 * constant does not rename every use.
	 */
	private static final Logger		LOG					= LoggerFactory.getLogger(DialogProcessor.class.getName());
	public static final String		ATTR_ID 				= "id";
	public static final String		ATTR_LABEL			= "label";
	public static final String		ATTR_TYPE			= "type";
	public static final String		ATTR_REQUIRED		= "required";
	public static final String		ATTR_VALIDATION_MESSAGE				= "validation_message";
	public static final String		ATTR_VALIDATION_CONDITION	= "condition_validation";
	public static final String		ATTR_UNIQUENESS_CHECK	= "uniqueness_check";
	public static final String		ATTR_REQUIRED_CONDITION	= "condition_required";
	public static final String		ATTR_REQUIRED_CREATE = "condition_required_create";
	public static final String		ATTR_REQUIRED_EDIT = "condition_required_edit";
	public static final String		ATTR_REQUIRED_IMPORT = "condition_required_import";
	public static final String		ATTR_REQUIRED_GROUP	= "condition_required_group";
	public static final String		ATTR_GROUP_REQUIRED_DEPENDENCIES	= "group_required_dep";	
	public static final String		ATTR_ENABLED_CONDITION = "condition_enabled";
	public static final String		ATTR_ENABLED_CREATE = "condition_enabled_create";
	public static final String		ATTR_ENABLED_EDIT = "condition_enabled_edit";
	public static final String		ATTR_ENABLED_IMPORT = "condition_enabled_import";
	public static final String		ATTR_ENABLED_GROUP	= "condition_enabled_group";
	public static final String		ATTR_GROUP_ENABLED_DEPENDENCIES = "group_enabled_dep";	
	public static final String		ATTR_VISIBLE_CONDITION = "condition_visible";
	public static final String		ATTR_VISIBLE_CREATE = "condition_visible_create";
	public static final String		ATTR_VISIBLE_EDIT	= "condition_visible_edit";
	public static final String		ATTR_VISIBLE_IMPORT = "condition_visible_import";
	public static final String		ATTR_VISIBLE_GROUP	= "condition_visible_group";	

	public static final String		ATTR_CONDITION_ENABLED_ADVANCED	= "advancedView_enabled";
	public static final String		ATTR_CONDITION_VISIBLE_ADVANCED	= "advancedView_visible";
	public static final String		ATTR_CONDITION_REQUIRED_ADVANCED= "advancedView_required";
	
	
	public static final String		ATTR_GROUP_VISIBLE_DEPENDENCIES	= "group_visible_dep";
	public static final String		ATTR_TIP				= "tip";
	public static final String		ATTR_READONLY		= "readonly";
	public static final String		ATTR_VALUE			= "value";	
	public static final String		ATTR_SORTED			= "sorted";
	public static final String		ATTR_DISPLAY_TIME	= "display_time";
	public static final String		ATTR_DEFAULT_TIME		= "default_time";	
	public static final String		ATTR_NO_EMPTY_CELL	= "no_empty_cell";
	public static final String		ATTR_NO_EMPTY_ROW		= "no_empty_row";
	public static final String    ATTR_ROW_BASED_CONDITION = "row_based_condition";
	
	public static final String		ATTR_CELL_WIDTH		= "cell_width";
	public static final String		ATTR_MAPPING_VALUE	= "mapping_value";
	public static final String		ATTR_VALUE_FORMAT	= "value_format";
	public static final String		ATTR_MAPPING_FORMAT			= "mapping_format";
	public static final String		ATTR_REPEATING	    = "repeating";
	public static final String		ATTR_ASYNCHRONOUS				= "asynchronous";
	public static final String		ATTR_DEPENDENCIES				= "dependencies";
	public static final String		ATTR_MAXLENGTH						= "maxlength";
	public static final String		ATTR_QUERY_DELAY					= "query_delay";
	public static final String		ATTR_INITIAL_INVALID			= "initial_invalid";
	public static final String		ATTR_TRIGGER_ACTION		= "trigger_action";
	public static final String		ATTR_NO_CLIENT_FILTER	= "no_client_filter";
	public static final String		ATTR_SIGNOFF_CREATION	= "signoff_creation";
	public static final String		ATTR_SIGNOFF_EDIT			= "signoff_edit";
	public static final String		ATTR_SIGNOFF_IMPORT		= "signoff_import";
	public static final String		ATTR_SIGNOFF_INTENTION_REQUIRED	= "signoff_intention_required";
	public static final String		ATTR_SIGNOFF_INTENTION_DICTIONARY	= "signoff_intention_dictionary";
	public static final String		ATTR_ASSISTANCE_TYPE		= "assistance_type";
	public static final String		ATTR_DICTIONARY_NAME		= "dictionary_name";	
	public static final String		ASSISTANCE_DQL	= "dql";
	public static final String		ATTR_ASSISTANCE_DQL	= "assistance_dql";
	public static final String		ATTR_DQL_DICTIONARY	= "dql_dictionary";
	public static final String		ATTR_DQL_NAME	= "name";
	public static final String		ATTR_DQL_LABEL	= "label";	
	/**
	 * setXmlDqlEx turns a row name or label that equals this text, ignoring case, into an empty
	 * name or into the name respectively.
	 */
	public static final String	NULLDATE_VALUE	= "nulldate";
	public static final String	ASSISTANCE_DICTIONARY	= "dictionary";
	public static final String ATTR_ASSISTANCE_DICTIONARY = "assistance_dictionary";
	public static final String ATTR_ASSISTANCE_DICTIONARY_ALIAS = "assistance_dictionary_alias";
	public static final String ATTR_ASSISTANCE_DICTIONARY_LOCALE = "assistance_dictionary_locale";	
	public static final String ASSISTANCE_TAXONOMY = "taxonomy";
	public static final String		ATTR_ASSISTANCE_TAXONOMY	= "assistance_taxonomy";
	public static final String		ATTR_ASSISTANCE_TAXO_ATTRIB_BEFORE	= "assistance_taxo_attrib_before";
	public static final String		ATTR_ASSISTANCE_TAXO_ATTRIB_AFTER	= "assistance_taxo_attrib_after";	
	public static final String		ASSISTANCE_REGISTER	= "register";
	public static final String		ATTR_ASSISTANCE_REGISTER	= "assistance_register";	
	public static final String		ATTR_ASSISTANCE_REGISTER_KEY	= "assistance_register_key";
	public static final String		ATTR_ASSISTANCE_REGISTER_LABEL	= "assistance_register_label";
	public static final String		ATTR_ASSISTANCE_REGISTER_WHERE	= "assistance_register_where";
	public static final String		ASSISTANCE_JAVA	= "java";
	public static final String		ASSISTANCE_DCTM	= "dctm";
	public static final String ATTR_ASSISTANCE_JAVA = "assistance_java";
	public static final String		ATTR_PROMPT_TEXT	= "prompt_text";
	public static final String		ATTR_LIMIT		= "limit";
	public static final String ATTR_CONTROL = "control";
	public static final String ATTR_AUTOSELECT_SINGLE = "autoselect_single";
	public static final String ATTR_AUTOSELECT_MULTI = "autoselect_multi";	
	/**
	 * initLimitControls looks for this phrase in the lowercased assistance DQL of asynchronous
	 * list and combo controls and sets limit=true when it finds it.
	 */
	public static final String		DQL_TRUNCATION_PHRASE		= " enable (return_top ";
	/**
	 * getAttributesInCondition scans a condition for this prefix and reads the attribute name that
	 * follows it up to the next ')'.
	 */
	private static final String		GET_VALUE						= "getValue(";
	/**
	 * isEditable treats a control as editable when its name, or the type of a grid column, ends
	 * with this suffix.
	 */
	private static final String		SUFFIX_EDITABLE = "-editable";
	private static final int		GET_VALUE_LENGTH				= "getValue(".length();
	/**
	 * In initValues, controls of these kinds that have option children receive the object's values
	 * as one ", "-joined "value" attribute. Without children they receive one selected option per
	 * value instead.
	 */
	private static final Set<String> CONTROL_WITH_OPTION_VALUE = new HashSet<String>();
	static
	{
		CONTROL_WITH_OPTION_VALUE.add("combo");
		CONTROL_WITH_OPTION_VALUE.add("combo-std");
		CONTROL_WITH_OPTION_VALUE.add("combo-editable");
		CONTROL_WITH_OPTION_VALUE.add("list");
		CONTROL_WITH_OPTION_VALUE.add("list-editable" );
		CONTROL_WITH_OPTION_VALUE.add("list-radio");
		CONTROL_WITH_OPTION_VALUE.add("list-checkbox");
	}
	/**
	 * Only these control kinds are adjusted by initLimitControls; "col" is the column node that
	 * initValues builds for grids.
	 */
	private static final Set<String> CONTROL_WITH_LIMIT_ATTR;
	static
	{
		CONTROL_WITH_LIMIT_ATTR = new HashSet<String>();
		CONTROL_WITH_LIMIT_ATTR.add("combo");
		CONTROL_WITH_LIMIT_ATTR.add("combo-editable");
		CONTROL_WITH_LIMIT_ATTR.add("list");
		CONTROL_WITH_LIMIT_ATTR.add("list-editable" );
		CONTROL_WITH_LIMIT_ATTR.add("col");
	}
	/**
	 * Seeing any of these control names sets m_hasDctmField. That flag, or a direct lookup of
	 * these names, makes initContentAssistConfig add content-assist settings.
	 */
	private static final Set<String> CONTROL_DCTM;
	static
	{
		CONTROL_DCTM = new HashSet<String>();
		CONTROL_DCTM.add("dctm-document");
		CONTROL_DCTM.add("dctm-relation");
		CONTROL_DCTM.add("dctm-folder");
	}
	/**
	 * Names of taxonomies whose assistance is asynchronous, filled in initAssistance during the
	 * values pass. getDialog reads it afterwards to decide whether a taxonomy island carries
	 * inline data or a servlet URL.
	 */
	private final Set<String> m_taxonomyAsynchronous = new HashSet<String>();
	/**
	 * Only the context constructor sets this. The session constructor leaves it null.
	 */
	private D2fsContext		  m_context;
	/**
	 * Either given to the constructor or fetched lazily from the context by getSession.
	 */
	private IDfSession        m_session;
	private IDfSession        m_AdminSession;
	private final String				m_contextPath;
	private MultiResourceBundle	m_labelsBundle;
	private IDfBundle m_dctmLabelsBundle;
	/**
	 * Alias name to description, built by setDctmAliasLabelsBundle. initLabels uses it as the last
	 * label source when no bundle gives one.
	 */
	private Properties m_processProperties;
	private String     m_objectType;
	private IDfType m_type;
	private IDfPersistentObject m_persistentObject;
	private final XmlNode				m_configDialog;
	private final Locale			m_locale;
	private final String			m_timeZoneId;
	/**
	 * Attribute id to value. A value may be a List, an IDfTime, a Date, a String, a "¬"-joined
	 * String or the marker "#####", and each kind is handled differently by initValueDefault, the
	 * grid code and initAssistance.
	 */
	private Map<String, ?>		m_defaultValues;
	/**
	 * Set to a node just before its children are visited. Option labels then use the parent's id
	 * to build "parentId.optionValue" bundle keys. getDialog clears it before each pass.
	 */
	private XmlNode 					m_previousXmlNode;
	/**
	 * checkImmutable switches this on. initValues then sets readonly on controls of an immutable
	 * object and records the results in the next two flags.
	 */
	private boolean             m_checkImmutable = false;
	private boolean 						m_checkIgnoreImmutable = false;
	private boolean 						m_isImmutable = false;
	private List<String> m_groups = null;
	/**
	 * When false, values and selected values come from m_defaultValues or type defaults even
	 * though an object is set.
	 */
	private boolean				     m_initValueWithObject = true;
	private boolean					     m_previewMode;
	/**
	 * Control id to auto-selected value, filled in initValues for controls with autoselect. It is
	 * used as a $value source when DQL assistance is run or retried.
	 */
	private Map<String, String> m_controlValues;
	private boolean m_hasDctmField = false;
	/**
	 * Read from the dialog's initial_invalid attribute. getXmlDql then adds a HideInitialInvalid
	 * class to the leftover invalid options.
	 */
	private boolean	m_hideInitialInvalid = false;
	private boolean					      m_fromMassUpdate		= false;
	/**
	 * Taxonomy matrices shared by all processors and keyed by KeyTaxonomy.toString().
	 * initAssistance fills it and refreshCache clears the entries of a property config.
	 */
	private static Map<String, XmlNode>	s_xmlTaxonomies		= Collections.synchronizedMap(new HashMap<String, XmlNode>());
	/**
	 * Keys of matrices whose labels updateMatrixLabels has already rewritten, so each combination
	 * of docbase, taxonomy, config, dictionary and locale is relabelled only once.
	 */
	private static Set<String>					s_updateMatrixLabels	= Collections.synchronizedSet(new HashSet<String>());
	/**
	 * DQL strings that still held $value or $repeatingvalue after substitution. setXmlDqlEx adds
	 * them and resolveDqlAssistance retries them once the values pass has filled m_controlValues.
	 */
	private static final ThreadLocal<List<String>> unresolvedDqlAssistances = ThreadLocal.withInitial(ArrayList::new);

	/**
	 * Takes locale, client time zone and web app URL from the context. initSubform then rewrites
	 * the configDialog node that was passed in, before getDialog ever clones it.
	 */
	public DialogProcessor(final D2fsContext context, final XmlNode configDialog)
	{
		m_context = context;
		m_locale = context.getSessionLocaleCSInstalled();
		m_timeZoneId = context.getClientTimeZoneId();
		m_contextPath = context.getWebAppURL();
		m_configDialog = configDialog;
		m_previewMode = false;
		initSubform();
	}

	/**
	 * Works without a D2fsContext. The given session's query cache is flushed at once, as
	 * getSession does when it fetches a session itself.
	 */
	public DialogProcessor(final IDfSession session, final XmlNode configDialog, final String contextPath) throws DfException
	{
		m_session = session;
		m_session.flush("querycache", null);
		m_locale = D2fsLocale.getSessionLocaleCSInstalled(session);
		m_timeZoneId = DfSessionUtil.getTimeZoneId(session);
		m_contextPath = contextPath;
		m_configDialog = configDialog;
		m_previewMode = false;
		initSubform();
	}

	/**
	 * Fetches the session once and caches it. The query cache is flushed only on that first fetch.
	 */
	private IDfSession getSession() throws DfException, D2fsException {
		if (m_session == null) {
			m_session = m_context.getSession(); 
			m_session.flush("querycache", null);
		}
		return m_session;
	}

	private IDfSession getAdminSession() throws DfException, D2fsException {
		if (m_AdminSession == null) {
			m_AdminSession = m_context.getAdminSession();
		}
		return m_AdminSession;
	}

	public void initValueWithObject(boolean bPriority)
	{
		m_initValueWithObject = bPriority;
	}

	/**
	 * Fetched once per processor and reused by the three group checks in initConditionsOnGroup.
	 */
	private List<String> getGroups() throws DfException, D2fsException
	{
		if (m_groups == null)
		{
			m_groups = DfUserUtil.getAllGroupNamesMemberOf(getSession().getUser(null), null);
		}

		return m_groups;
	}


	/**
	 * Must be set before getDialog, because initValues reads it while it visits controls.
	 */
	public void checkImmutable(boolean checkImmutable)
	{		
		m_checkImmutable = checkImmutable;
	}

	/**
	 * True after getDialog when some control of an immutable object is bound to an attribute whose
	 * type description has ignore_immutable, and the control is neither a label nor disabled for
	 * edit.
	 */
	public boolean hasIgnoreImmutable()
	{
		return m_checkIgnoreImmutable;
	}
	public boolean isImmutable()
	{		
		return m_isImmutable;
	}
	public void setLabelsBundle(MultiResourceBundle labelsBundle)
	{		
		m_labelsBundle = labelsBundle;
	}

	/**
	 * Loads the attribute label bundle and the type name used for label and tip lookups. m_type is
	 * kept when it is already set, so a type taken from setObject wins over the name given here.
	 */
	public void setDctmLabelsBundle(String objectType) throws DfException, D2fsException
	{
		m_dctmLabelsBundle = DfAttributeBundle.getBundle(getSession());
		m_objectType = objectType;
		if (m_type == null) m_type = getSession().getType(m_objectType);
	}


	public boolean isPreviewMode() {
		return m_previewMode;
	}

	public void setPreviewMode(boolean previewMode) {
		m_previewMode = previewMode;
	}


	public boolean isFromMassUpdate() {
		return m_fromMassUpdate;
	}

	public void setFromMassUpdate(boolean fromMassUpdate) {
		m_fromMassUpdate = fromMassUpdate;
	}


	/**
	 * Collects alias name to description for the object's alias set and replaces any earlier map.
	 * An alias with an empty or null description maps to its own name.
	 */
	public void setDctmAliasLabelsBundle(IDfSysObject sysObject) throws DfException, D2fsException
	{
		m_processProperties = new Properties();
		IDfId aliasSetId = sysObject.getAliasSetId();
		if (!aliasSetId.isNull())
		{
			IDfAliasSet aliasSet = (IDfAliasSet) getSession().getObject(aliasSetId);
			for (int i=0; i < aliasSet.getAliasCount(); i++)
			{
				String performer = aliasSet.getAliasName(i);
				String description = aliasSet.getAliasDescription(i);
				if (description == null || description.length() == 0) description = performer;
				m_processProperties.setProperty(performer, description);
			}
		}
		
		if (sysObject.getObjectId().getTypePart() == 75) // dm_process: also read the performer alias set
		{
			IDfProcess process = (IDfProcess) sysObject;
			// Performer aliases are added after the object's aliases, so a name found in both sets
			// ends up with the performer set's description.
			aliasSetId = process.getPerformerAliasId();
			if (!aliasSetId.isNull())
			{
				IDfAliasSet aliasSet = (IDfAliasSet) getSession().getObject(aliasSetId);
				for (int i=0; i < aliasSet.getAliasCount(); i++)
				{
					String performer = aliasSet.getAliasName(i);
					String description = aliasSet.getAliasDescription(i);
					if (description == null || description.length() == 0) description = performer;
					m_processProperties.setProperty(performer, description);
				}
			}
		}
	}

	public void setDefaultValues(final Map<String, ?> defaultValues)
	{
		m_defaultValues = defaultValues;
	}

	/**
	 * Also takes the type and the label bundle from the object. Passing null clears only the
	 * object and leaves any earlier type and bundle in place.
	 */
	public void setObject(final IDfPersistentObject persistentObject) throws DfException, D2fsException
	{
		m_persistentObject = persistentObject;
		if (persistentObject != null)
		{
			m_type = persistentObject.getType();
			setDctmLabelsBundle(m_type.getName());
		}
	}

	public XmlNode getDialog(Boolean processTaxonomy) throws Exception {
		// The passes change the clone, so m_configDialog keeps its configured state for
		// isSignoffRequired, getXmlNodeParentGrid and later calls.
		XmlNode result = m_configDialog.getClone();
		// Clears the cached taxonomy matrices and relabel markers of this property config, so
		// taxonomy data is rebuilt for each dialog.
		refreshCache(m_configDialog.getStringAttribute("d2_property_config"));
		result.setAttribute("context", m_contextPath);
		StopWatch stopWatchCondition = new StopWatch(true);
		m_previousXmlNode = null;
		// Conditions run first, so the branches they drop are never labelled, valued or queried.
		initConditions(result);
		LOG.debug("initConditions={}", stopWatchCondition);
		StopWatch stopWatchDynamic = new StopWatch(true);
		m_previousXmlNode = null;
		initDynamicControls(result);
		LOG.debug("initDynamicControls={}", stopWatchDynamic);
		StopWatch stopWatchLabels = new StopWatch(true);
		m_previousXmlNode = null;
		initLabels(result);
		LOG.debug("initLabels={}", stopWatchLabels);
		StopWatch stopWatchValues = new StopWatch(true);
		m_previousXmlNode = null;
		m_controlValues = new HashMap<String, String>();
		// The unresolved list is kept per thread, so concurrent dialogs keep their own entries.
		unresolvedDqlAssistances.get().clear();
		// Read before initValues, because getXmlDql and dictionary assistance use it to mark
		// leftover invalid values.
		m_hideInitialInvalid = result.getBooleanAttribute(ATTR_INITIAL_INVALID, false);
		D2DateFormat d2DateFormat = m_context.getPreferences().getD2DateFormat();
		// Fills values and assistance options, m_controlValues and the unresolved DQL list, all of
		// which the next step needs.
		initValues(null, result, d2DateFormat);
		LOG.debug("initValues={}", stopWatchValues);
		StopWatch stopWatchDqlAssistance = new StopWatch(true);
		m_previousXmlNode = null;
		// Retries DQL assistance that needed values of other controls, now that autoselected
		// control values are known.
		resolveDqlAssistance(d2DateFormat, result);
		LOG.debug("resolveDqlAssistance={}", stopWatchDqlAssistance);
		StopWatch stopWatchLimit = new StopWatch(true);
		m_previousXmlNode = null;
		// Runs after initValues, because transformRegisterValues may have turned register
		// assistance into assistance_dql, which this pass tests.
		initLimitControls(result);
		LOG.debug("initLimitControls={}", stopWatchLimit);
		StopWatch stopWatchCondGroup = new StopWatch(true);
		m_previousXmlNode = null;
		initConditionsOnGroup(result);
		LOG.debug("initConditionsOnGroup={}", stopWatchCondGroup);
		StopWatch stopWatchButtonAction = new StopWatch(true);
		m_previousXmlNode = null;
		// Starts with no parent. The root is not a dynamic-action node, and each child gets its
		// own parent passed down.
		initDynamicActions( null ,result);
		LOG.debug("initDynamicActions={}", stopWatchButtonAction);
		StopWatch stopWatchSorted = new StopWatch(true);
		m_previousXmlNode = null;
		// Runs after the values pass, so the "s" flags it sorts on are already set.
		initSorted(result);
		LOG.debug("initSorted={}", stopWatchSorted);
		StopWatch stopWatchMaxLength = new StopWatch(true);
		m_previousXmlNode = null;
		initMaxLength(result);
		LOG.debug("initMaxLength={}", stopWatchMaxLength);
		StopWatch stopWatchEditMode = new StopWatch(true);
		// For each cached matrix whose key matches one built only from docbase and config name,
		// appends an "xml" island carrying the matrix attributes. What counts as a match is
		// decided by KeyTaxonomy.equals.
		if (processTaxonomy.booleanValue())
		{
			final String propertyConfigName = m_configDialog.getStringAttribute("d2_property_config");
			if (propertyConfigName != null && propertyConfigName.length() != 0) {
				String currentDocbase = getSession().getDocbaseName();
				KeyTaxonomy keyTaxonomy = new KeyTaxonomy(currentDocbase, null, propertyConfigName, null, null);
				synchronized (s_xmlTaxonomies) {
					Iterator<String> iterator = s_xmlTaxonomies.keySet().iterator();
					while (iterator.hasNext()) {
						KeyTaxonomy tmpKeyTaxonomy = new KeyTaxonomy(iterator.next());
						if (tmpKeyTaxonomy.equals(keyTaxonomy)) {
							XmlNode xmlMatrix = s_xmlTaxonomies.get(tmpKeyTaxonomy.toString());
							XmlNode xmlIsland = new XmlNodeImpl("xml");
							String taxonomyName = xmlMatrix.getStringAttribute("xml_taxo_name");
							boolean isAsynchronous = m_taxonomyAsynchronous.contains(taxonomyName);
							xmlIsland.setAttribute("asynchronous", isAsynchronous);
							// Asynchronous taxonomies send only a GetTaxonomy servlet URL with
							// URL-encoded docbase, name and config, so the client loads the data
							// later.
							if (isAsynchronous) {
								xmlIsland.setAttribute("src_taxo", 
										new StringBuilder(String.valueOf(m_contextPath)).append("/servlet/GetTaxonomy?_docbase=")
										.append(URLEncoder.encode(currentDocbase, "UTF-8")).append("&name=")
										.append(URLEncoder.encode(taxonomyName, "UTF-8")).append("&config=")
										.append(URLEncoder.encode(propertyConfigName, "UTF-8")).toString());
							}
							else {
								// Synchronous taxonomies embed the cached matrix's data and
								// defaults children inline.
								XmlNode xmlTaxonomy = getXmlTaxonomy(currentDocbase, taxonomyName, propertyConfigName);
								xmlIsland.appendXmlNode(xmlTaxonomy.getFirstXmlNode("data"));
								xmlIsland.appendXmlNode(xmlTaxonomy.getFirstXmlNode("defaults"));
							}
							Map<String, Object> attributes = xmlMatrix.getAttributes();
							Iterator<String> attrIterator = attributes.keySet().iterator();
							while (attrIterator.hasNext()) {
								final String attrName = attrIterator.next();				
								xmlIsland.setAttribute(attrName, attributes.get(attrName));
							}
							result.appendXmlNode(xmlIsland);
						}
					}
				}
			}	
		}
		LOG.debug("setupEditMode={}", stopWatchEditMode);
		StopWatch stopWatchaddLabels = new StopWatch(true);
		// Ships every bundle entry as a child of list-labels so the client can look up labels
		// itself. Dollar items are replaced against the object when one is set.
		if (m_labelsBundle != null) {
			XmlNode xmlLabels = result.appendChildNode("list-labels");
			Iterator<Map.Entry<Object,Object>> iterator = m_labelsBundle.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<Object,Object> e = iterator.next();
				final String key = (String) e.getKey();
				String value = (String) e.getValue();
				if (m_persistentObject != null) value = D2DollarReplace.getString(value, m_persistentObject);
				xmlLabels.appendChildNode(key, value);
			}
		}
		// REST requests get the fixed ISO pattern; other requests get the user's D2DateFormat
		// patterns.
		if(D2RestUtils.isD2RestRequest(m_context)){
			setD2RESTtDateFormat(result);		
		}
		else{
			initDateFormat(result, d2DateFormat);
		}
		
		initContentAssistConfig(result);	
		LOG.debug("addLabels={}", stopWatchaddLabels);
		return result;
	}

	/**
	 * Same as getDialog(true), so taxonomy islands are always added.
	 */
	public XmlNode getDialog() throws Exception {
		StopWatch stopWatch = new StopWatch(true);
		XmlNode result = getDialog(Boolean.valueOf(true));
		LOG.debug("getDialog={}", stopWatch);
		return result;
	}

	/**
	 * For each dynamic-action node, instantiates the named class and prepends its action to the
	 * parent's event-action with "!!" between them, so existing "a" plus new "b" gives "b!!a".
	 * ID2fsXmlException and D2SilentException propagate; any other Throwable is logged and the
	 * node is left alone. Children are visited whatever happens.
	 */
	private void initDynamicActions(XmlNode xmlParentNode , XmlNode xmlNode) throws Exception{
		String nodeName = xmlNode.getName();
		if ((nodeName != null) && (nodeName.equals("dynamic-action")))
		{
			String className = xmlNode.getStringAttribute("class");
			try
			{
				Class<?> classObject = D2fsContext.getClassByName(className);
				if (classObject != null)
				{
					IDynamicAction classInstance = (IDynamicAction) classObject.newInstance();
					String action = classInstance.getAction(m_context, xmlNode.getAttributes());
					if (!StringUtil.isNullOrEmpty(action))
					{
						String actionValue = xmlParentNode.getStringAttribute("event-action");
						if (StringUtil.isNullOrEmpty(actionValue)){
							xmlParentNode.setAttribute("event-action", action);
						}else {
							xmlParentNode.setAttribute("event-action", new StringBuilder(String.valueOf(action)).append("!!")
									.append(actionValue).toString());
						}
					}
				}
			}
			catch (Throwable e)
			{
				if ((e instanceof ID2fsXmlException)) {
					throw ((Exception) e);
				}
				if ((e instanceof D2SilentException)) {
					throw ((Exception) e);
				}
				LOG.error("{}", e);
			}
		}

		if (xmlNode.hasChildNodes())
		{
			final List<XmlNode> childNodes = xmlNode.getChildNodes();
			for (int i = 0; i < childNodes.size(); i++)
			{
				XmlNode childNode = childNodes.get(i);
				initDynamicActions(xmlNode, childNode);
			}
		}
	}
	/**
	 * Evaluates condition nodes and keeps the matching branch. The ICondition result is compared
	 * with the equals attribute, which defaults to true: a false result with equals="false" counts
	 * as a match. A matched condition node and its then node lose their names and attributes but
	 * keep their children. else is dropped on a match and then on a miss. A miss with neither
	 * branch resets the node.
	 */
	private void initConditions(XmlNode xmlNode) throws Exception
	{
		String nodeName = xmlNode.getName();

		if ((nodeName != null) && (nodeName.equals("condition")))
		{

			String conditionClassName = xmlNode.getStringAttribute("class");
			// A class name that does not resolve leaves the condition node untouched. Errors
			// thrown by the condition itself are not caught here.
			Class<?> conditionClass = D2fsContext.getClassByName(conditionClassName);
			if (conditionClass != null)
			{
				ICondition condition = (ICondition) conditionClass.newInstance();
				boolean isValid = condition.isValid(m_context, xmlNode.getAttributes());

				String equals = xmlNode.getStringAttribute("equals");
				boolean testValue = equals != null ? Boolean.valueOf(equals).booleanValue() : true;

				isValid = isValid == testValue;

				xmlNode.setName(null);
				xmlNode.removeAllAttributes();

				if (isValid)
				{
					XmlNode xmlNodeThen = xmlNode.getFirstXmlNode("then");
					XmlNode xmlNodeElse = xmlNode.getFirstXmlNode("else");
					if (xmlNodeThen != null)
					{
						xmlNodeThen.setName(null);
						xmlNodeThen.removeAllAttributes();
					}
					if (xmlNodeElse != null) xmlNode.removeXmlNode(xmlNodeElse);
				}
				else
				{
					XmlNode xmlNodeThen = xmlNode.getFirstXmlNode("then");
					XmlNode xmlNodeElse = xmlNode.getFirstXmlNode("else");
					if ((xmlNodeThen == null) && (xmlNodeElse == null)) xmlNode.reset();
					else
					{
						if (xmlNodeThen != null) xmlNode.removeXmlNode(xmlNodeThen);
						if (xmlNodeElse != null)
						{
							xmlNodeElse.setName(null);
							xmlNodeElse.removeAllAttributes();
						}
					}
				}
			}
		} else if ((nodeName != null) && (nodeName.equals("date"))) {
			// Replaces $TODAY in a date's validation condition with today's date: ISO in the
			// client time zone for REST, otherwise the user's input format. A missing session
			// leaves the condition as written.
			if(xmlNode.hasAttribute(ATTR_VALIDATION_CONDITION)) {
				try {
					String condition = xmlNode.getStringAttribute(ATTR_VALIDATION_CONDITION);

					if(condition.indexOf("$TODAY") != -1) {						
						if(D2RestUtils.isD2RestRequest(m_context)){
							String utcFormatedDateTime = D2RestUtils.getISODateTimeFormatVale(new Date(), m_timeZoneId);
							condition = StringUtil.replaceAll(condition, "$TODAY", utcFormatedDateTime);
						}
						else{
							D2DateFormat d2DateFormat = m_context.getPreferences().getD2DateFormat();
							condition = StringUtil.replaceAll(condition, "$TODAY", d2DateFormat.formatInput(new Date(), false));
						}
						xmlNode.setAttribute(ATTR_VALIDATION_CONDITION, condition);
					}
				}
				catch(D2MissingSessionException e) {
				}
			}
		} else if ((nodeName != null) && ((nodeName.equals("combo")) || (nodeName.equals("combo-editable"))) && (xmlNode.hasAttribute(ATTR_UNIQUENESS_CHECK))) { 
			// Writes the value back as a real boolean, read with default false.
			boolean check = xmlNode.getBooleanAttribute(ATTR_UNIQUENESS_CHECK, false);
			xmlNode.setAttribute(ATTR_UNIQUENESS_CHECK, check);
		}

		if (xmlNode.hasChildNodes())
		{
			List<XmlNode> childNodes = xmlNode.getChildNodes();
			for (int i = 0; i < childNodes.size(); i++)
			{
				XmlNode childNode = childNodes.get(i);
				initConditions(childNode);
			}
		}
	}

	/**
	 * Replaces each dynamic-control node with the XML that its IDynamicControls class builds from
	 * the context, labels bundle and node attributes. Exceptions are handled as in
	 * initDynamicActions.
	 */
	private void initDynamicControls(XmlNode xmlNode) throws Exception
	{
		String nodeName = xmlNode.getName();
		if ((nodeName != null) && (nodeName.equals("dynamic-control")))
		{
			String className = xmlNode.getStringAttribute("class");
			try
			{
				Class<?> classObject = D2fsContext.getClassByName(className);
				if (classObject != null)
				{
					IDynamicControls classInstance = (IDynamicControls) classObject.newInstance();
					xmlNode.replaceXmlNode(classInstance.getXmlControls(m_context,
							m_labelsBundle, xmlNode.getAttributes()));
				}
			}
			catch (Throwable e)
			{
				if ((e instanceof ID2fsXmlException)) {
					throw ((Exception) e);
				}
				if ((e instanceof D2SilentException)) {
					throw ((Exception) e);
				}
				LOG.error("{}", e);
			}
		}

		if (xmlNode.hasChildNodes())
		{
			List<XmlNode> childNodes = xmlNode.getChildNodes();
			for (int i = 0; i < childNodes.size(); i++)
			{
				XmlNode childNode = childNodes.get(i);
				initDynamicControls(childNode);
			}
		}
	}

	/**
	 * For list and combo controls, drops limit when there is no DQL or Java assistance, and adds
	 * limit=true when an asynchronous DQL contains the truncation phrase. For example, an
	 * asynchronous combo whose DQL ends "enable (return_top 50)" gets limit=true.
	 */
	private void initLimitControls(XmlNode xmlNode) throws Exception
	{
		String nodeName = xmlNode.getName();
		if ((nodeName != null) && (CONTROL_WITH_LIMIT_ATTR.contains(nodeName))) {
			if ((xmlNode.hasAttribute("limit")) && (!xmlNode.hasAttribute("assistance_dql")) && (!xmlNode.hasAttribute("assistance_java")))
			{
				xmlNode.removeAttribute("limit");
			}
			else if ((!xmlNode.hasAttribute("limit")) && (xmlNode.hasAttribute("assistance_dql")) && (xmlNode.hasAttribute("asynchronous")) && (xmlNode.getBooleanAttribute("asynchronous", false)) && 
					(xmlNode.getStringAttribute("assistance_dql").toLowerCase().contains(DQL_TRUNCATION_PHRASE))) {
				xmlNode.setAttribute("limit", true);
			}
		}
		if (xmlNode.hasChildNodes()) {
			List<XmlNode> childNodes = xmlNode.getChildNodes();
			for (int i = 0; i < childNodes.size(); i++) {
				XmlNode childNode = childNodes.get(i);
				initLimitControls(childNode);
			}
		}
	}

	/**
	 * Fetches the docbase config and relation bundle once and passes them down the recursion
	 * instead of fetching them per node.
	 */
	private void initLabels(XmlNode xmlNode) throws DfException, D2fsException{
		IDfTypedObject docbaseConfig = getSession().getDocbaseConfig();
		IDfBundle relationBundle = DfRelationBundle.getBundle(getSession());
		initLabels(xmlNode, relationBundle, docbaseConfig);
	}

	/**
	 * Resolves labels per node kind. A long-form option becomes a compact "o" node with v, l and
	 * optional s. A short "o" only gets a label from the bundle. A dctm-relation is labelled from
	 * the relation bundle. Any other named node gets its label, prompt text, tip and validation
	 * message.
	 */
	private void initLabels(XmlNode xmlNode, IDfBundle relationBundle, IDfTypedObject docbaseConfig) throws DfException, D2fsException
	{
		String nodeName = xmlNode.getName();
		if ((nodeName != null) && (nodeName.equals("option")))
		{
			String optionLabel = xmlNode.getValue();
			if ((optionLabel == null) || (optionLabel.length() == 0))
			{
				String label = null;
				String optionValue = xmlNode.getStringAttribute("value");
				// Option labels use "parentId.optionValue" as bundle key. A missing key, or a null
				// bundle raising NullPointerException, falls back to the raw value.
				String keyLabel = new StringBuilder(String.valueOf(m_previousXmlNode.getStringAttribute("id"))).append('.').append(optionValue).toString();
				try {
					label = m_labelsBundle.getString(keyLabel);
				}
				catch (Exception e) {
					label = optionValue;
				}
				if (label != null) {
					xmlNode.setValue(label);
				}
			}
			// Converts to the compact form so later passes and the comparator only deal with "o"
			// nodes and their v, l and s attributes.
			xmlNode.setName("o");
			xmlNode.setAttribute("v", xmlNode.getAttribute("value"));
			xmlNode.setAttribute("l", xmlNode.getValue());
			if (xmlNode.getBooleanAttribute("selected", false)) {
				xmlNode.setAttribute("s", true);
			}
			xmlNode.removeAttribute("value");
			xmlNode.setValue(null);
			xmlNode.removeAttribute("selected");
			xmlNode.removeAttribute("xml:space");
		}
		else if ((nodeName != null) && (nodeName.equals("o")))
		{
			// An "o" label is set only when the bundle has a key and its text differs from the
			// value. A missing key or a null bundle leaves l empty.
			String optionLabel = xmlNode.getStringAttribute("l");
			if ((optionLabel == null) || (optionLabel.length() == 0))
			{
				String label = null;
				String optionValue = xmlNode.getStringAttribute("v");
				String keyLabel = new StringBuilder(String.valueOf(m_previousXmlNode.getStringAttribute("id"))).append('.').
						append(optionValue).toString();
				try {
					label = m_labelsBundle.getString(keyLabel);
				} catch (Exception e) {
				}

				if ((label != null) && (!label.equals(optionValue))) {
					xmlNode.setAttribute("l", label);
				}
			}
		}
		else if ((nodeName != null) && (nodeName.equals("dctm-relation")))
		{
			// Relation ids carry _space_substitution_ in place of spaces, so the real relation
			// name is restored before the lookup.
			String relationName = xmlNode.getStringAttribute("id");
			relationName = relationName.replaceAll("_space_substitution_", " ");
			String label = relationBundle.getLabel(relationName, "parent_child_label", relationName);
			if (label != null) {
				xmlNode.setAttribute("label", label);
			}
		}
		else
		{
			if ((nodeName != null) && (!nodeName.equals("xml")))
			{
				String nodeId = xmlNode.getStringAttribute("id");
				// Number of docbase locales. It bounds the loops that strip per-locale label_ and
				// validation_message_ attributes.
				int countLocale = docbaseConfig.getValueCount("dd_locales");
				
				// apply bundle for prompt_text property
				if (xmlNode.hasAttribute(ATTR_PROMPT_TEXT)) {
					try {
						String promptTextValue = xmlNode.getStringAttribute(ATTR_PROMPT_TEXT);
						if(m_labelsBundle != null)	{
							String replacementValue = m_labelsBundle.getString(promptTextValue);
							if (replacementValue != null) xmlNode.setAttribute(ATTR_PROMPT_TEXT, replacementValue);
						}
					} catch( Exception E) {}
				}
				
				// Label order: a label_<lang> attribute, then the labels bundle by id with dollar
				// items replaced from defaults, the object and finally an empty source. On a
				// missing key it tries the attribute bundle, then the alias properties. A node
				// without an id uses label_en.
				if (!xmlNode.hasAttribute("label"))
				{
					String labelAttrName = new StringBuilder("label_").append(m_locale.getLanguage()).toString();
					String label = xmlNode.getStringAttribute(labelAttrName);
					if ((label == null) && (nodeId != null))
					{
						if (m_labelsBundle == null)
						{
							if (m_dctmLabelsBundle != null) label = m_dctmLabelsBundle.getLabel(m_objectType, nodeId, nodeId);
						}
						else
						{
							try
							{
								label = m_labelsBundle.getString(nodeId);
								if (m_defaultValues != null) label = D2DollarReplace.getString(label, (Object) m_defaultValues);
								if (m_persistentObject != null) {
									label = D2DollarReplace.getString(label, m_persistentObject);
								}
								label = D2DollarReplace.getString(label, "");
							}
							catch (NullPointerException|MissingResourceException e)
							{
								if (m_dctmLabelsBundle != null) {
									label = m_dctmLabelsBundle.getLabel(m_objectType, nodeId, nodeId);
								}else if (m_processProperties != null) {
									label = m_processProperties.getProperty(nodeId, nodeId);
								}
							}
						}
					}
					else if (label == null)
					{
						label = xmlNode.getStringAttribute("label_en");
					}

					// Removes every label_<locale> attribute the docbase knows, since the chosen
					// text now sits in label.
					for (int i = 0; i < countLocale; i++)
					{
						String locale = docbaseConfig.getRepeatingString("dd_locales", i);
						if ((!StringUtil.isNullOrEmpty(locale)) && (xmlNode.hasAttribute(new StringBuilder("label_").append(locale).toString())))
						{
							xmlNode.removeAttribute(new StringBuilder("label_").append(locale).toString());
						}
					}
					// Comment nodes can show values, so dollar values and aliases in their text
					// are replaced. A missing session skips only the alias step.
					if (nodeName.equals("comment"))
					{
						if (m_defaultValues != null) label = DfUtilEx.replaceDollarValue(label, m_defaultValues, false, true);
						if (m_persistentObject != null) label = DfUtilEx.replaceDollarValue(label, m_persistentObject, false, true);
						try
						{
							label = DfUtilEx.replaceDollarAlias(label, getSession(), false);
						}	catch (D2MissingSessionException e) {
						}
						label = DfUtilEx.replaceDollarValue(label, "", false, true);
					}

					if (label != null) {
						xmlNode.setAttribute("label", label);
					}
				}

				// Tip order: help_text from the type description for the object's policy and
				// state, then the bundle key "_" plus id. An empty help_text counts as missing.
				if (nodeId != null)
				{
					String tip = null;
					if ((m_type != null) && (m_type.findTypeAttrIndex(nodeId) != -1))
					{
						IDfId policyId = null;
						String state = null;
						if ((m_persistentObject != null) && ((m_persistentObject instanceof IDfSysObject)))
						{
							IDfSysObject sysObject = (IDfSysObject) m_persistentObject;
							policyId = sysObject.getPolicyId();
							state = sysObject.getCurrentStateName();
						}
						IDfTypedObject attrDesc = getSession().getTypeDescription(
								m_objectType, nodeId, policyId, state);
						tip = attrDesc.getString("help_text");
						if ((tip != null) && (tip.length() == 0)) {
							tip = null;
						}
					}
					if ((tip == null) && (m_labelsBundle != null))
					{
						try
						{
							tip = m_labelsBundle.getString(new StringBuilder(String.valueOf('_')).append(nodeId).
									toString());
						}
						catch (NullPointerException|MissingResourceException e)
						{
							tip = null;
						}
					}
					if ((tip != null) && (tip.length() != 0)) {
						xmlNode.setAttribute(ATTR_TIP, tip);
					}
				}
				// Only a non-empty validation condition with no ready validation_message gets one
				// built from validation_message_<lang>. Dollar values, aliases and $TODAY are
				// replaced in it.
				if ((xmlNode.hasAttribute(ATTR_VALIDATION_CONDITION))
						&& (!xmlNode.getStringAttribute(ATTR_VALIDATION_CONDITION).isEmpty()) && 
						(!xmlNode.hasAttribute(ATTR_VALIDATION_MESSAGE)))
				{
					String msgAttrName = new StringBuilder("validation_message_").append(m_locale.getLanguage()).toString();
					String msg = xmlNode.getStringAttribute(msgAttrName);
					for (int i = 0; i < countLocale; i++)
					{
						String locale = docbaseConfig.getRepeatingString("dd_locales", i);
						if ((!StringUtil.isNullOrEmpty(locale)) && (xmlNode.hasAttribute(new StringBuilder("validation_message_").append(locale).
								toString()))) xmlNode.removeAttribute(new StringBuilder("validation_message_").append(locale).
										toString());
					}
					if (msg != null)
					{
						if (m_defaultValues != null) msg = DfUtilEx.replaceDollarValue(msg, m_defaultValues, false);
						if (m_persistentObject != null) msg = DfUtilEx.replaceDollarValue(msg, m_persistentObject, false);
						try
						{
							msg = DfUtilEx.replaceDollarAlias(msg, getSession(), false);
							if(msg.indexOf("$TODAY") != -1) {
								msg = StringUtil.replaceAll(msg, "$TODAY", DfUtilEx.getLocalizedDate(new Date(), DfSessionUtil.
										getLocale(getSession()), DfSessionUtil.getTimeZoneId(getSession())));
							}
						}
						catch (D2MissingSessionException e) {
						}
						msg = DfUtilEx.replaceDollarValue(msg, "", false);
						xmlNode.setAttribute(ATTR_VALIDATION_MESSAGE, msg);
					}
				}
			}

			if (xmlNode.hasChildNodes())
			{
				// Children of option-like parents need this parent's id to build their bundle
				// keys.
				m_previousXmlNode = xmlNode;
				List<XmlNode> childNodes = xmlNode.getChildNodes();
				for (int i = 0; i < childNodes.size(); i++)
				{
					XmlNode childXmlNode = childNodes.get(i);
					initLabels(childXmlNode, relationBundle, docbaseConfig);
				}
			}
		}
	}

	/**
	 * Applies condition_visible_group, condition_enabled_group and condition_required_group. It
	 * does not descend below unnamed, option, dctm-relation or xml nodes. A group name holding "$"
	 * becomes a dependency list for the client. A plain group name the user is not a member of
	 * turns off the create, import and edit flags and drops the group attribute.
	 */
	private void initConditionsOnGroup(XmlNode xmlNode) throws DfException, D2fsException
	{
		String nodeName = xmlNode.getName();
		if ((nodeName != null) && (!nodeName.equals("option")) && (!nodeName.equals("dctm-relation")) && (!nodeName.equals("xml")))
		{
			if (xmlNode.hasAttribute(ATTR_VISIBLE_GROUP))
			{
				String groupName = xmlNode.getStringAttribute(ATTR_VISIBLE_GROUP, null);
				if ((groupName != null) && (groupName.trim().length() > 0))
				{
					if (groupName.contains("$"))
					{
						// Collects the attribute part of each dollar parameter, the text before
						// the first '.', and skips dqlvalue items. A parameter "a_status.label"
						// therefore adds "a_status" to the dependency list.
						D2DollarProcessor processor = new D2DollarProcessor(groupName, null);
						List<D2DollarItem> items = processor.getDollarItems();
						List<String> attrNames = new ArrayList<String>();
						for (D2DollarItem dollarItem : items)
						{
							String dollarParameter = dollarItem.getParameter();
							if ((dollarParameter != null) && (dollarParameter.length() != 0) && (!dollarItem.getType().equals(D2DollarProcessorDqlvalue.TYPE)))
							{
								String tmpAttrName = StringUtil.split(dollarParameter, '.').get(0);
								attrNames.add(tmpAttrName);
							}
						}
						xmlNode.setAttribute(ATTR_GROUP_VISIBLE_DEPENDENCIES, ArrayUtil.join(attrNames, ","));
					}
					else
					{
						// For a member the group attribute stays as written and the mode flags are
						// not changed.
						List<String> groups = getGroups();
						if (!groups.contains(groupName))
						{
							xmlNode.setAttribute(ATTR_VISIBLE_CREATE, false);
							xmlNode.setAttribute(ATTR_VISIBLE_IMPORT, false);
							xmlNode.setAttribute(ATTR_VISIBLE_EDIT, false);
							xmlNode.removeAttribute(ATTR_VISIBLE_GROUP);
						}
					}
				}
			}
			if (xmlNode.hasAttribute(ATTR_ENABLED_GROUP))
			{
				String groupName = xmlNode.getStringAttribute(ATTR_ENABLED_GROUP, null);
				if ((groupName != null) && (groupName.trim().length() > 0))
				{
					if (groupName.contains("$"))
					{
						D2DollarProcessor processor = new D2DollarProcessor(groupName, null);
						List<D2DollarItem> items = processor.getDollarItems();
						List<String> attrNames = new ArrayList<String>();
						for (D2DollarItem dollarItem : items)
						{
							String dollarParameter = dollarItem.getParameter();
							if ((dollarParameter != null) && (dollarParameter.length() != 0) && (!dollarItem.getType().equals(D2DollarProcessorDqlvalue.TYPE)))
							{
								String tmpAttrName = StringUtil.split(dollarParameter, '.').get(0);
								attrNames.add(tmpAttrName);
							}
						}
						xmlNode.setAttribute(ATTR_GROUP_ENABLED_DEPENDENCIES, ArrayUtil.join(attrNames, ","));
					}
					else
					{
						List<String> groups = getGroups();
						if (!groups.contains(groupName))
						{
							xmlNode.setAttribute(ATTR_ENABLED_CREATE, false);
							xmlNode.setAttribute(ATTR_ENABLED_IMPORT, false);
							xmlNode.setAttribute(ATTR_ENABLED_EDIT, false);
							xmlNode.removeAttribute(ATTR_ENABLED_GROUP);
						}
					}
				}
			}
			if (xmlNode.hasAttribute(ATTR_REQUIRED_GROUP))
			{
				String groupName = xmlNode.getStringAttribute(ATTR_REQUIRED_GROUP, null);
				if ((groupName != null) && (groupName.trim().length() > 0))
				{
					if (groupName.contains("$"))
					{
						D2DollarProcessor processor = new D2DollarProcessor(groupName, null);
						List<D2DollarItem> items = processor.getDollarItems();
						List<String> attrNames = new ArrayList<String>();
						for (D2DollarItem dollarItem : items)
						{
							String dollarParameter = dollarItem.getParameter();
							if ((dollarParameter != null) && (dollarParameter.length() != 0) && (!dollarItem.getType().equals(D2DollarProcessorDqlvalue.TYPE)))
							{
								String tmpAttrName = StringUtil.split(dollarParameter, '.').get(0);
								attrNames.add(tmpAttrName);
							}
						}
						xmlNode.setAttribute(ATTR_GROUP_REQUIRED_DEPENDENCIES, ArrayUtil.join(attrNames, ","));
					}
					else
					{
						List<String> groups = getGroups();
						if (!groups.contains(groupName))
						{
							xmlNode.setAttribute(ATTR_REQUIRED_CREATE, false);
							xmlNode.setAttribute(ATTR_REQUIRED_IMPORT, false);
							xmlNode.setAttribute(ATTR_REQUIRED_EDIT, false);
							xmlNode.removeAttribute(ATTR_REQUIRED_GROUP);
						}
					}
				}
			}
			if (xmlNode.hasChildNodes())
			{
				m_previousXmlNode = xmlNode;
				List<XmlNode> childNodes = xmlNode.getChildNodes();
				int size = childNodes.size();
				for (int i = 0; i < size; i++)
				{
					XmlNode childXmlNode = childNodes.get(i);
					initConditionsOnGroup(childXmlNode);
				}
			}
		}
	}

	/**
	 * Sorts the options of sorted list, list-editable and syncp-userlist controls. With
	 * selections, selected options come first, each group sorted, and every option gets its
	 * position in "p". For B(s), A, C(s) the order is B, C, A with p 0, 1, 2. Without selections
	 * all options are sorted and no "p" is written. Every child must be an XmlOptionEx.
	 */
	private void initSorted(XmlNode xmlNode)
	{
		String nodeName = xmlNode.getName();
		if ((nodeName != null) && ((nodeName.equals("list")) || (nodeName.equals("list-editable")) || (nodeName.equals("syncp-userlist"))) && (xmlNode.getBooleanAttribute(ATTR_SORTED, false)))
		{
			xmlNode.clean();
			List<XmlNode> list = xmlNode.getChildNodes();
			if (list != null)
			{
				List<XmlNode> newList = new ArrayList<XmlNode>();
				List<XmlNode> nonSelectedNewList = new ArrayList<XmlNode>();
				boolean selectedList = false;

				for (int i = 0; i < list.size(); i++)
				{
					XmlNode o = list.get(i);
					if (o.getBooleanAttribute("s", false)) {
						selectedList = true;
						newList.add(o);
					}
					else
					{
						nonSelectedNewList.add(o);
					}
				}
				if ((newList.isEmpty()) && (!nonSelectedNewList.isEmpty())) {
					newList = nonSelectedNewList;
				}
				D2OptionExComparator comparator = new D2OptionExComparator();
				Collections.sort(newList, comparator);

				if (selectedList)
				{
					Collections.sort(nonSelectedNewList, comparator);
					newList.addAll(nonSelectedNewList);
				}

				for (int i = 0;i < newList.size(); i++) {
					if (selectedList) {
						XmlNode o = newList.get(i);
						o.setAttribute("p", i);
						xmlNode.setChildNode(i, newList.get(i));
					}
					else {
						xmlNode.setChildNode(i, newList.get(i));
					}
				}
			}
		}

		if (xmlNode.hasChildNodes())
		{
			m_previousXmlNode = xmlNode;
			List<XmlNode> childNodes = xmlNode.getChildNodes();
			for (int i = 0; i < childNodes.size(); i++)
			{
				XmlNode childXmlNode = childNodes.get(i);
				initSorted(childXmlNode);
			}
		}
	}

	/**
	 * Fills values and options per node kind. A grid is rebuilt into a header and content rows. An
	 * option is selected from its parent's value. A dctm-relation gets related objects. Other
	 * controls take assistance options, then object values, then defaults, then the type's default
	 * expression.
	 */
	private void initValues(XmlNode xmlParentNode, XmlNode xmlNode, D2DateFormat d2DateFormat) throws DfException, D2fsException
	{
		StopWatch stopWatch = new StopWatch(true);
		String nodeName = xmlNode.getName();

		// Noted here so initContentAssistConfig knows whether content-assist settings are needed.
		if ((!m_hasDctmField)
				&&(nodeName != null)
				&& (CONTROL_DCTM.contains(nodeName)))
		{
			m_hasDctmField = true;
		}

		if ((nodeName != null) && (nodeName.equals("grid")))
		{
			// A grid is rebuilt only when it has no header yet. Its child controls become "col"
			// nodes in a header and its values become row and cell nodes in content.
			if (xmlNode.getFirstXmlNode("header") == null)
			{
				XmlNode xmlHeader = new XmlNodeImpl("header");
				XmlNode xmlContent = new XmlNodeImpl("content");
				if (xmlNode.hasChildNodes())
				{
					final boolean isRowBased = xmlNode.getBooleanAttribute(ATTR_ROW_BASED_CONDITION, false);
					List<XmlNode> childXmlNodes = xmlNode.getChildNodes();
					for (int i = 0; i < childXmlNodes.size(); i++)
					{
						XmlNode childXmlNode = childXmlNodes.get(i);
						String attrName = childXmlNode.getStringAttribute("id");

						// check immutability for grid control
						if (m_checkImmutable && (m_persistentObject instanceof IDfSysObject)) 
						{
							IDfSysObject sysObject = (IDfSysObject)m_persistentObject;
							if ( sysObject.isImmutable() && m_persistentObject.hasAttr(attrName))
							{
								m_isImmutable = true;
								IDfTypedObject attrDesc = getSession().getTypeDescription(sysObject.getTypeName(), attrName, null, null);	
								if (!attrDesc.getBoolean("ignore_immutable")) {
									xmlNode.setAttribute(ATTR_READONLY, true);
								} else if (((nodeName == null) || (!nodeName.equals("label"))) && ((xmlNode.getStringAttribute(ATTR_ENABLED_EDIT) == null) || (!xmlNode.getStringAttribute(ATTR_ENABLED_EDIT).equalsIgnoreCase("false")))) {
									m_checkIgnoreImmutable = true;
								}
							}
						}

						XmlNode xmlCol = xmlHeader.appendChildNode("col");
						xmlCol.setAttribute("id", attrName);
						xmlCol.setAttribute("label", childXmlNode.getAttribute("label"));
						xmlCol.setAttribute("type", childXmlNode.getName());
						// Columns without a cell_width get "100".
						xmlCol.setAttribute(ATTR_CELL_WIDTH, childXmlNode.getStringAttribute(ATTR_CELL_WIDTH, "100"));
						if (childXmlNode.getAttribute(ATTR_QUERY_DELAY) != null) {
							xmlCol.setAttribute(ATTR_QUERY_DELAY, childXmlNode.getStringAttribute(ATTR_QUERY_DELAY, "0"));
						}
						if (childXmlNode.getAttribute(ATTR_TRIGGER_ACTION) != null) {
							xmlCol.setAttribute(ATTR_TRIGGER_ACTION, childXmlNode.getStringAttribute(ATTR_TRIGGER_ACTION, ""));
						}
						if (childXmlNode.getAttribute(ATTR_NO_CLIENT_FILTER) != null) {
							xmlCol.setAttribute(ATTR_NO_CLIENT_FILTER, childXmlNode.getStringAttribute(ATTR_NO_CLIENT_FILTER, "false"));
						}
						// A plainly required column is required in all three modes, whatever the
						// mode flags say.
						if (childXmlNode.getBooleanAttribute("required", false))
						{
							xmlCol.setAttribute("required", true);
							xmlCol.setAttribute(ATTR_REQUIRED_CREATE, true);
							xmlCol.setAttribute(ATTR_REQUIRED_EDIT, true);
							xmlCol.setAttribute(ATTR_REQUIRED_IMPORT, true);
						}
						String conditionEnabledGroup = childXmlNode.getStringAttribute(ATTR_ENABLED_GROUP, "");
						if (conditionEnabledGroup.length() != 0)
						{
							xmlCol.setAttribute(ATTR_ENABLED_GROUP, conditionEnabledGroup);
						}
						String conditionRequired = childXmlNode.getStringAttribute(ATTR_REQUIRED_CONDITION, "");
						if (conditionRequired.length() != 0)
						{
							xmlCol.setAttribute(ATTR_REQUIRED_CONDITION, conditionRequired);
						}
						if (childXmlNode.getBooleanAttribute(ATTR_REQUIRED_CREATE, false))
						{
							xmlCol.setAttribute(ATTR_REQUIRED_CREATE, true);
						}
						if (childXmlNode.getBooleanAttribute(ATTR_REQUIRED_EDIT, false))
						{
							xmlCol.setAttribute(ATTR_REQUIRED_EDIT, true);
						}
						if (childXmlNode.getBooleanAttribute(ATTR_REQUIRED_IMPORT, false))
						{
							xmlCol.setAttribute(ATTR_REQUIRED_IMPORT, true);
						}
						// Row-based grids evaluate their conditions per row, so the column-wide
						// no_empty_cell and visibility settings are not copied.
						if ((!isRowBased) && (childXmlNode.getBooleanAttribute(ATTR_NO_EMPTY_CELL, false)))
						{
							xmlCol.setAttribute(ATTR_NO_EMPTY_CELL, true);
						}
						if (childXmlNode.hasAttribute(ATTR_DISPLAY_TIME))
						{
							xmlCol.setAttribute(ATTR_DISPLAY_TIME, childXmlNode.getAttribute(ATTR_DISPLAY_TIME));
						}

						if ("date".equals(childXmlNode.getName())) {
							if(D2RestUtils.isD2RestRequest(m_context)){
								setD2RESTtDateFormat(xmlCol);
							}
							else{
								initDateFormat(xmlCol, d2DateFormat);
							}
						}
						// constraint
						String conditionValidation = childXmlNode.getStringAttribute(ATTR_VALIDATION_CONDITION, "");
						if (conditionValidation.length() != 0)
						{
							xmlCol.setAttribute(ATTR_VALIDATION_CONDITION, conditionValidation);
						}

						if ("combo".equals(childXmlNode.getName()) || "combo-editable".equals(childXmlNode.getName())) {
							boolean uniquenessCheck = childXmlNode.getBooleanAttribute(ATTR_UNIQUENESS_CHECK, false);
							xmlCol.setAttribute(ATTR_UNIQUENESS_CHECK, uniquenessCheck);
						}

						//message
						String messageValidation = childXmlNode.getStringAttribute(ATTR_VALIDATION_MESSAGE, null);

						if (messageValidation != null)
						{
							xmlCol.setAttribute(ATTR_VALIDATION_MESSAGE, messageValidation);
						}

						if (childXmlNode.getBooleanAttribute(ATTR_CONDITION_ENABLED_ADVANCED, false))
						{
							xmlCol.setAttribute(ATTR_CONDITION_ENABLED_ADVANCED, true);
						}
						if (childXmlNode.getBooleanAttribute(ATTR_CONDITION_REQUIRED_ADVANCED, false))
						{
							xmlCol.setAttribute(ATTR_CONDITION_REQUIRED_ADVANCED, true);
						}
						if ((!isRowBased) && (childXmlNode.getBooleanAttribute(ATTR_CONDITION_VISIBLE_ADVANCED, false)))
						{
							xmlCol.setAttribute(ATTR_CONDITION_VISIBLE_ADVANCED, true);
						}


						//Add All Events Attribute
						List<String> events = new ArrayList<String>();
						// Client behaviour attributes to copy from the control to its column when
						// present. Row-based grids leave out the visibility ones.
						events.add("onclick");
						events.add("onfocus");
						events.add("onmousewheel");						
						events.add("onblur");						
						events.add("onkeypress");
						events.add("onkeydown");
						events.add("onkeyup");
						events.add("onclick");
						events.add("onbuttonclick");						
						events.add(ATTR_ENABLED_CREATE);
						events.add(ATTR_ENABLED_EDIT);
						events.add(ATTR_ENABLED_IMPORT);						
						events.add(ATTR_ENABLED_CONDITION);
						events.add("reinit_enabled");
						if (!isRowBased)
						{						
							events.add(ATTR_VISIBLE_CREATE);
							events.add(ATTR_VISIBLE_EDIT);
							events.add(ATTR_VISIBLE_IMPORT);
							events.add(ATTR_VISIBLE_GROUP);
							events.add(ATTR_VISIBLE_CONDITION);
							events.add("reinit_visible");
							events.add("reserved_space");
						}
						events.add("reinit_attributes");

						for (int e=0;e<events.size();e++) {
							final String eventName = events.get(e);
							if (childXmlNode.hasAttribute(eventName)) {
								xmlCol.setAttribute(eventName, childXmlNode.getAttribute(eventName));
							}
						}

						// A column with assistance gets the assistance attributes copied and
						// resolved by initAssistance, with the grid passed so dependencies can be
						// read per row. Otherwise its static "o" options are copied.
						String assistanceType = childXmlNode.getStringAttribute(ATTR_ASSISTANCE_TYPE);
						if ((assistanceType != null) && (assistanceType.length() != 0))
						{
							xmlCol.setAttribute("assistance_type", assistanceType);
							if (childXmlNode.hasAttribute(ATTR_ASYNCHRONOUS)) {
								xmlCol.setAttribute(ATTR_ASYNCHRONOUS, childXmlNode.getStringAttribute(ATTR_ASYNCHRONOUS));
							}
							if (childXmlNode.hasAttribute(ATTR_ASSISTANCE_DQL)) {
								xmlCol.setAttribute(ATTR_ASSISTANCE_DQL, childXmlNode.getStringAttribute(ATTR_ASSISTANCE_DQL));
							}
							if (childXmlNode.hasAttribute(ATTR_ASSISTANCE_DICTIONARY)) {
								xmlCol.setAttribute(ATTR_ASSISTANCE_DICTIONARY, childXmlNode.getStringAttribute(ATTR_ASSISTANCE_DICTIONARY));
							}
							if (childXmlNode.hasAttribute(ATTR_ASSISTANCE_DICTIONARY_ALIAS)) {
								xmlCol.setAttribute(ATTR_ASSISTANCE_DICTIONARY_ALIAS, childXmlNode.getStringAttribute(ATTR_ASSISTANCE_DICTIONARY_ALIAS));
							}
							if (childXmlNode.hasAttribute(ATTR_ASSISTANCE_DICTIONARY_LOCALE)) {
								xmlCol.setAttribute(ATTR_ASSISTANCE_DICTIONARY_LOCALE, childXmlNode.getStringAttribute(ATTR_ASSISTANCE_DICTIONARY_LOCALE));
							}							
							if (childXmlNode.hasAttribute(ATTR_ASSISTANCE_TAXONOMY)) {
								xmlCol.setAttribute(ATTR_ASSISTANCE_TAXONOMY, childXmlNode.getStringAttribute(ATTR_ASSISTANCE_TAXONOMY));
							}
							if (childXmlNode.hasAttribute(ATTR_ASSISTANCE_TAXO_ATTRIB_BEFORE)) {
								xmlCol.setAttribute(ATTR_ASSISTANCE_TAXO_ATTRIB_BEFORE, childXmlNode.getStringAttribute(ATTR_ASSISTANCE_TAXO_ATTRIB_BEFORE));
							}
							if (childXmlNode.hasAttribute(ATTR_ASSISTANCE_TAXO_ATTRIB_AFTER)) {
								xmlCol.setAttribute(ATTR_ASSISTANCE_TAXO_ATTRIB_AFTER, childXmlNode.getStringAttribute(ATTR_ASSISTANCE_TAXO_ATTRIB_AFTER));
							}							
							if (childXmlNode.hasAttribute("assistance_java")) {
								xmlCol.setAttribute("assistance_java", childXmlNode.getStringAttribute("assistance_java"));
								if (childXmlNode.hasAttribute("dependencies")) {
									xmlCol.setAttribute("dependencies", childXmlNode.getStringAttribute("dependencies"));
								}
							}							
							initAssistance(xmlCol, xmlNode, d2DateFormat);
							if(childXmlNode.getBooleanAttribute(ATTR_AUTOSELECT_SINGLE, false)) {
								xmlCol.setAttribute(ATTR_AUTOSELECT_SINGLE, true);
							}
							else if(childXmlNode.getBooleanAttribute(ATTR_AUTOSELECT_MULTI, false)) {
								xmlCol.setAttribute(ATTR_AUTOSELECT_MULTI, true);
							}
						}
						else if (childXmlNode.hasChildNodes())
						{
							List<XmlNode> xmlChildNodesOption = childXmlNode.getChildNodesByName("o");
							for (int j = 0; j < xmlChildNodesOption.size(); j++)
							{
								xmlCol.appendXmlNode(xmlChildNodesOption.get(j));
							}
						}
					}


					// One row per value index, up to the largest value count among the columns'
					// attributes. Columns with two and three values give three rows, and the
					// shorter column's third cell is empty.
					if ((m_persistentObject != null) && (m_initValueWithObject))
					{
						int maxValueCount = 0;
						for (int i = 0; i < childXmlNodes.size(); i++)
						{
							XmlNode childXmlNode = childXmlNodes.get(i);
							String attrName = childXmlNode.getStringAttribute("id");
							if (m_persistentObject.hasAttr(attrName))
							{
								int valueCount = m_persistentObject.getValueCount(attrName);
								maxValueCount = Math.max(maxValueCount, valueCount);
							}
						}

						for (int v = 0; v < maxValueCount; v++)
						{
							XmlNode xmlRow = xmlContent.appendChildNode("row");

							for (int i = 0; i < childXmlNodes.size(); i++)
							{
								XmlNode childXmlNode = childXmlNodes.get(i);
								String attrName = childXmlNode.getStringAttribute("id");
								boolean displayTime = childXmlNode.getBooleanAttribute(ATTR_DISPLAY_TIME, false);

								XmlNode xmlCell = xmlRow.appendChildNode("cell");
								String value;
								if ((!m_persistentObject.hasAttr(attrName)) || (v >= m_persistentObject.getValueCount(attrName))) {
									value = "";
									xmlCell.setAttribute("value", value);
								}
								else
								{
									// Dates are written as ISO in the client time zone for REST,
									// otherwise in the input format with or without time, plus a
									// mapping_value for display. A null date gives an empty value.
									if (m_persistentObject.getAttrDataType(attrName) == IDfType.DF_TIME)
									{
										IDfTime time = m_persistentObject.getRepeatingTime(attrName, v);
										if (!time.isNullDate())
										{
											Date date = time.getDate();
											String mappingValue = null;
											if(D2RestUtils.isD2RestRequest(m_context)){
												value = D2RestUtils.getISODateTimeFormatVale(date, m_timeZoneId);
												mappingValue = value;
											}
											else{
												if (displayTime)
												{
													DateFormat sdf = d2DateFormat.getDateTimeInputFormat();
													value = sdf.format(date);
												}
												else
												{
													DateFormat sdf = d2DateFormat.getDateInputFormat();
													value = sdf.format(date);
												}
												
												mappingValue = d2DateFormat.format(time, displayTime);										 
											}
											xmlCell.setAttribute(ATTR_MAPPING_VALUE, mappingValue);
										}
										else
										{
											value = "";
										}
										xmlCell.setAttribute("value", value);
									}
									else
									{
										if (m_persistentObject.getAttrDataType(attrName) == IDfType.DF_BOOLEAN){
											value = m_persistentObject.getRepeatingString(attrName, v);
											if (!StringUtil.isNullOrEmpty(value)) {
												xmlCell.setAttribute("value", DfUtil.toBoolean(value));
											}
										}
										else{
											value = m_persistentObject.getRepeatingString(attrName, v);
											xmlCell.setAttribute("value", value);
										}
									}
								}
								// Cell labels come from the bundle key "attr.value". A missing key
								// or a null bundle leaves the cell without a label.
								String keyLabel = new StringBuilder(String.valueOf(attrName)).append('.').append(value).toString();
								String label = null;
								try
								{
									label = m_labelsBundle.getString(keyLabel);
								}
								catch (NullPointerException|MissingResourceException e)
								{
									label = null;
								}
								if (label != null)
								{
									xmlCell.setAttribute(ATTR_LABEL, label);
								}
							}
						}
					}
					else
					{
						// Without an object, rows come from default value lists. A "#####" default
						// on any column switches to a single "#####" row.
						int maxValueCount = 0;
						boolean isUnavailableValue = false;
						for (int i = 0; i < childXmlNodes.size(); i++)
						{
							XmlNode childXmlNode = childXmlNodes.get(i);
							String attrName = childXmlNode.getStringAttribute("id");
							Object values = m_defaultValues == null ? null : m_defaultValues.get(attrName);
							if ((values != null) && (values.equals("#####")))
							{
								isUnavailableValue = true; break;
							}
							if ((values != null) && ((values instanceof List)))
							{
								int size = ((List<?>)values).size();
								maxValueCount = Math.max(maxValueCount, size);
							}
						}

						// Fills every cell of the single row with "#####". Columns whose own
						// default is not "#####" also get a "#####" option so the cell value
						// exists among their choices.
						if (isUnavailableValue)
						{
							XmlNode xmlRow = xmlContent.appendChildNode("row");

							for (int i = 0; i < childXmlNodes.size(); i++)
							{
								XmlNode childXmlNode = childXmlNodes.get(i);
								String attrName = childXmlNode.getStringAttribute("id");
								XmlNode xmlCell = xmlRow.appendChildNode("cell");
								xmlCell.setAttribute("value", "#####");
								xmlCell.setAttribute("label", "#####");

								if ((m_defaultValues == null) || (!"#####".equals(m_defaultValues.get(attrName))))
								{
									XmlNode xmlCol = xmlHeader.getFirstXmlNodeByAttribute("id", attrName);
									if (xmlCol != null)
									{
										XmlNode xmlOption = xmlCol.getFirstXmlNodeByAttribute("value", "#####");
										if (xmlOption == null) {
											xmlCol.appendXmlNode(new XmlOptionEx("#####", "#####", true));
										}
									}
								}
							}
						}
						else
						{
							// Only List defaults add rows. A scalar default leaves its column
							// empty in every row.
							for (int v = 0; v < maxValueCount; v++)
							{
								XmlNode xmlRow = xmlContent.appendChildNode("row");

								for (int i = 0; i < childXmlNodes.size(); i++)
								{
									XmlNode childXmlNode = childXmlNodes.get(i);
									String attrName = childXmlNode.getStringAttribute("id");
									boolean displayTime = childXmlNode.getBooleanAttribute(ATTR_DISPLAY_TIME, false);
									boolean isDollarNow = childXmlNode.getBooleanAttribute("isDollarNow", false);
									boolean hasTimeZone = childXmlNode.getBooleanAttribute("hasTimeZone", false);

									XmlNode xmlCell = xmlRow.appendChildNode("cell");
									String value = "";
									Object values = m_defaultValues == null ? null : m_defaultValues.get(attrName);
									if ((values != null) && ((values instanceof List)) && (v < ((List<?>)values).size()))
									{
										Object tmpValue = ((List<?>)values).get(v);
										if (tmpValue != null)
										{
											if (tmpValue instanceof IDfTime)
											{
												IDfTime time = (IDfTime)tmpValue;
												value = DfUtilEx.getLocalizedDfTime(time, displayTime, m_locale, m_timeZoneId);
												
												if (!time.isNullDate())
												{
													String mappingValue = null;
													if (D2RestUtils.isD2RestRequest(m_context)) {
														value = D2RestUtils.getISODateTimeFormatVale(time.getDate(), m_timeZoneId);
														mappingValue = value;
														xmlCell.setAttribute(ATTR_MAPPING_VALUE, mappingValue);
													}
													else{
														// $NOW defaults that carry a time zone are formatted
														// with the date format switched to UTC before the
														// mapping value is built.
														if (isDollarNow && hasTimeZone) d2DateFormat.getDateFormat(displayTime).setTimeZone(TimeZone.getTimeZone("UTC"));		
														mappingValue = d2DateFormat.format(time, displayTime);			
														xmlCell.setAttribute(ATTR_MAPPING_VALUE, mappingValue);
													}
												}
											}
											else
											{
												value = tmpValue.toString();
											}
										}
									}
									xmlCell.setAttribute("value", value);
									String keyLabel = new StringBuilder(String.valueOf(attrName)).append('.').append(value).toString();
									String label = null;
									try
									{
										label = m_labelsBundle.getString(keyLabel);
									}
									catch (NullPointerException|MissingResourceException e)
									{
										// Here a missing key falls back to the value as label,
										// unlike the object case above.
										label = value;
									}
									if (label != null)
									{
										xmlCell.setAttribute(ATTR_LABEL, label);
									}
								}
							}
						}
					}
				}
				// The control children are replaced, so the grid now holds only header and
				// content.
				xmlNode.removeAllXmlNode();
				xmlNode.appendXmlNode(xmlHeader);
				xmlNode.appendXmlNode(xmlContent);
			}
		}
		else if ((nodeName != null) && ((nodeName.equals("o")) || (nodeName.equals("option"))))
		{
			// Selects options whose value appears in the parent's "value" split on ", ". With
			// parent value "a, b", options a and b get selected and all others lose their flag.
			// The parent's value is set earlier in this pass, before its children are visited.
			String nodeValue = xmlParentNode.getStringAttribute("value");

			if ((nodeValue != null) && (nodeValue.length() != 0))
			{
				List<String> nodeValues = StringUtil.split(nodeValue, ", ");
				boolean isOptimized = nodeName.equals("o");
				String optionValue = xmlNode.getStringAttribute(isOptimized ? "v" : "value");
				if (nodeValues.indexOf(optionValue) != -1) {
					xmlNode.setAttribute(isOptimized ? "s" : "selected", true);
				}
				else
					xmlNode.removeAttribute(isOptimized ? "s" : "selected");
			}
		}
		else if ((nodeName != null) && (nodeName.equals("dctm-relation")))
		{
			// Relation controls get is_multiple from the relation configuration. With an object
			// they also get their related objects and a readonly flag based on the relation's
			// security type.
			String relationName = xmlNode.getStringAttribute("id");
			relationName = relationName.replaceAll("_space_substitution_", " ");
			ID2RelationConfig relationConfig = D2RelationConfig.getInstance(getSession());
			boolean isRepeating = relationConfig.isMultiple(relationName);
			xmlNode.setAttribute("is_multiple", isRepeating);
			if (m_persistentObject != null)
			{
				IDfRelationType relationType = getSession().getRelationType(relationName);
				// SYSTEM relations can be edited only by superusers or system administrators.
				// PARENT relations need at least RELATE permission on the object.
				if ((relationType != null) && (relationType.getSecurityType().equals("SYSTEM"))) {
					if ((!getSession().getUser(null).isSuperUser()) && (!getSession().getUser(null).isSystemAdmin())) {
						xmlNode.setAttribute(ATTR_READONLY, true);
					}
				} else if ((relationType != null) && (relationType.getSecurityType().equals("PARENT")) && ((m_persistentObject instanceof IDfSysObject))) {
					IDfSysObject sysObject = (IDfSysObject)m_persistentObject;
					if (sysObject.getPermit() < IDfACL.DF_PERMIT_RELATE) {
						xmlNode.setAttribute(ATTR_READONLY, true);
					}
				}
				List<D2RelationConfig.RelationInfo> relationsInfos = relationConfig.getRelationsInfos(relationName, m_persistentObject.getObjectId());
				// Multiple relations list one option per related object with its id as value. A
				// single relation stores the first object's name and id as attributes.
				if (isRepeating)
				{
					for (D2RelationConfig.RelationInfo relationInfo : relationsInfos)
					{
						IDfId objectId = relationInfo.id;
						String objectName = relationInfo.name;

						XmlOptionEx xmlOption = new XmlOptionEx(objectId.toString(), objectName);
						xmlNode.appendXmlNode(xmlOption);
					}
				}
				else
				{
					if (relationsInfos.size() > 0)
					{
						IDfId objectId = relationsInfos.get(0).id;
						String objectName = relationsInfos.get(0).name;
						xmlNode.setAttribute("value", objectName);
						xmlNode.setAttribute("objectId", objectId.toString());
					}
				}
			}
		}
		else
		{
			// Hyperlinks bound to repeating attributes list one selected option per object value.
			// A missing session skips this step.
			if ((nodeName != null) && (nodeName.equals("hyperlink")))
			{
				String attrName = xmlNode.getStringAttribute("id");
				try
				{
					IDfType documentType = getSession().getType(m_objectType);
					boolean isRepeating = DfTypeUtil.isTypeAttrRepeating(documentType, attrName);
					xmlNode.setAttribute("is_multiple", isRepeating);

					if ((isRepeating) && (m_persistentObject != null) && (m_persistentObject.hasAttr(attrName)))
					{
						int count = m_persistentObject.getValueCount(attrName);
						for (int i = 0; i < count; i++)
						{
							String value = m_persistentObject.getRepeatingString(attrName, i);
							XmlOptionEx xmlOption = new XmlOptionEx(value, value, true);
							xmlNode.appendXmlNode(xmlOption);
						}
					}
				}
				catch (D2MissingSessionException e) {
				}
			}
			// Marks the control readonly when the object is immutable and the attribute's
			// description does not set ignore_immutable, and records the results for isImmutable
			// and hasIgnoreImmutable.
			if ((m_checkImmutable) && (m_persistentObject != null))
			{
				String attrName = xmlNode.getStringAttribute("id");
				if ((attrName != null) && ((m_persistentObject instanceof IDfSysObject)))
				{
					IDfSysObject sysObject = (IDfSysObject)m_persistentObject;
					if ((sysObject.isImmutable()) && (m_persistentObject.hasAttr(attrName)))
					{
						m_isImmutable = true;
						IDfTypedObject attrDesc = getSession().getTypeDescription(sysObject.getTypeName(), attrName, null, null);
						if (!attrDesc.getBoolean("ignore_immutable")) {
							xmlNode.setAttribute(ATTR_READONLY, true);
						} else if (((nodeName == null) || (!nodeName.equals("label"))) && ((xmlNode.getStringAttribute(ATTR_ENABLED_EDIT) == null) || (!xmlNode.getStringAttribute(ATTR_ENABLED_EDIT).equalsIgnoreCase("false")))) {
							m_checkIgnoreImmutable = true;
						}
					}
				}
			}
			String assistanceType = xmlNode.getStringAttribute(ATTR_ASSISTANCE_TYPE);
			if ((assistanceType != null) && (assistanceType.length() != 0))
			{
				String attrName = xmlNode.getStringAttribute("id");
				// Date attributes with assistance default to showing time, because the third
				// argument is true.
				if ((attrName != null) && (m_persistentObject != null) && (m_persistentObject.hasAttr(attrName)) && (m_persistentObject.getAttrDataType(attrName) == IDfType.DF_TIME))
				{					
					if (D2RestUtils.isD2RestRequest(m_context)) {
						setD2RESTtDateFormat(xmlNode);					
					}
					else {
						initDateFormat(xmlNode, d2DateFormat, true); 
					}
				}

				initAssistance(xmlNode, null, d2DateFormat);
				// For controls with control=true, records the value that autoselect would pick so
				// dependent DQL can use it. Single autoselect needs exactly one option; multi
				// autoselect takes the first option. Otherwise "" is stored.
				if(xmlNode.getBooleanAttribute(ATTR_CONTROL, false)) {
					if(xmlNode.getBooleanAttribute(ATTR_AUTOSELECT_SINGLE, false)) {
						String value = xmlNode.getChildNodes().size() == 1 ? xmlNode.getChildNode(0).getStringAttribute("v") : "";
						m_controlValues.put(xmlNode.getStringAttribute(ATTR_ID), value);
					}
					else if(xmlNode.getBooleanAttribute(ATTR_AUTOSELECT_MULTI, false)) {
						String value = !xmlNode.getChildNodes().isEmpty() ? xmlNode.getChildNode(0).getStringAttribute("v") : "";
						m_controlValues.put(xmlNode.getStringAttribute(ATTR_ID), value);
					}
				}
			}
			else if (m_persistentObject != null)
			{
				// Object values are used only when the control has no value yet and
				// m_initValueWithObject is on. Otherwise initValueDefault is tried.
				String attrName = xmlNode.getStringAttribute("id");				
				if ((nodeName != null) && (nodeName.equals("boolean")) && (attrName != null) && (m_persistentObject.hasAttr(attrName)) && m_initValueWithObject) {
					String value = m_persistentObject.getValue(attrName).toString(); 
					if (!StringUtil.isNullOrEmpty(value)) {
						xmlNode.setAttribute("value", DfUtil.toBoolean(value));
					}
				}
				if ((attrName != null) && (xmlNode.getAttribute("value") == null) && (m_persistentObject.hasAttr(attrName)) && (m_initValueWithObject))
				{
					if (CONTROL_WITH_OPTION_VALUE.contains(nodeName))
					{
						// The joined string lets the option branch above select the matching
						// children when they are visited next.
						if (xmlNode.hasChildNodes()) {
							xmlNode.setAttribute("value", m_persistentObject.getAllRepeatingStrings(attrName, ", "));
						} else {
							boolean isDate = (m_persistentObject.getAttrDataType(attrName) == IDfType.DF_TIME);
							boolean isD2RestRequest = D2RestUtils.isD2RestRequest(m_context);
							
							// Without child options each value becomes its own selected option.
							// Null dates become "" for repeating values and are skipped for single
							// values.
							if (DfTypeUtil.isAttrRepeating(m_persistentObject, attrName))
							{
								int count = m_persistentObject.getValueCount(attrName);
								for (int i = 0; i < count; i++)
								{
									String value = "";
									if(isDate && isD2RestRequest) {
										IDfTime time =m_persistentObject.getRepeatingTime(attrName,i);
										if (!time.isNullDate())
										{
											Date date = time.getDate();
											value = D2RestUtils.getISODateTimeFormatVale(date, m_timeZoneId);
										}
									}
									else {
										value = m_persistentObject.getRepeatingString(attrName, i);
									}

									XmlOptionEx xmlOption = new XmlOptionEx(value, value, true);
									xmlNode.appendXmlNode(xmlOption);
								}
							}
							else
							{
								String strValue = null;
								
								if(isDate && isD2RestRequest) {
									IDfTime time =m_persistentObject.getTime(attrName);
									if (!time.isNullDate())
									{
										Date date = time.getDate();
										if (D2RestUtils.isD2RestRequest(m_context)) {
											strValue = D2RestUtils.getISODateTimeFormatVale(date, m_timeZoneId);
										}
									}
								}
								else {
									final IDfValue value = m_persistentObject.getValue(attrName);
									strValue = value.getDataType() == IDfType.DF_TIME && value.asTime().isNullDate() ? null : value.toString();
								}
								if (strValue != null) {
									XmlOptionEx xmlOption = new XmlOptionEx(strValue, strValue, true);
									xmlNode.appendXmlNode(xmlOption);
								}
							}
						}
					} else {
						String value = null;
						String mappingValue= null;
						// Repeating dates are joined with ", ", values always in the date-only
						// input format while mapping values follow display_time. A single null
						// date gives empty value and mapping.
						if(m_persistentObject.getAttrDataType(attrName) == IDfType.DF_TIME) {
							
							boolean displayTime = xmlNode.getBooleanAttribute(ATTR_DISPLAY_TIME, false);
							if(displayTime){
								xmlNode.setAttribute(ATTR_DISPLAY_TIME, displayTime);
							}
							final String defaultTime = xmlNode.getStringAttribute(ATTR_DEFAULT_TIME);
							if(defaultTime !=null){
								xmlNode.setAttribute(ATTR_DEFAULT_TIME, defaultTime);
							}
							
							if (DfTypeUtil.isAttrRepeating(m_persistentObject, attrName)) {
								StringBuilder timeBuffer = new StringBuilder(128);
								StringBuilder mappingValueBuffer = new StringBuilder(128);
								final int count = m_persistentObject.getValueCount(attrName);

								for (int i=0; i < count; i++) {
									IDfTime time = m_persistentObject.getRepeatingTime(attrName, i);
									if (i != 0) {
										timeBuffer.append(", ");
										mappingValueBuffer.append(", ");
									}
									String tmpValue = "";
									String tmpMappingValue = "";
									
									if (!time.isNullDate())
									{
										Date date = time.getDate();
										 if (D2RestUtils.isD2RestRequest(m_context)) {
											tmpValue = D2RestUtils.getISODateTimeFormatVale(date, m_timeZoneId);
											tmpMappingValue = tmpValue;
										}else {										
											DateFormat sdf = d2DateFormat.getDateInputFormat();											
											tmpValue = sdf.format(date);											
											tmpMappingValue = d2DateFormat.format(time, displayTime);				
										}
									}
									timeBuffer.append(tmpValue);
									mappingValueBuffer.append(tmpMappingValue);
								}
								value = timeBuffer.toString();	
								mappingValue = mappingValueBuffer.toString();
								
							}
							else {
								IDfTime time = m_persistentObject.getTime(attrName);
								if(time.isNullDate()) {
									value = "";
									mappingValue = "";
								}
								else {	
									Date date = time.getDate();
									if(D2RestUtils.isD2RestRequest(m_context)){
										 value = D2RestUtils.getISODateTimeFormatVale(date, m_timeZoneId);
										mappingValue = value;
									}
									else{
										if(displayTime){
											DateFormat sdf = d2DateFormat.getDateTimeInputFormat();
											value = sdf.format(date);
										}else{
											DateFormat sdf = d2DateFormat.getDateInputFormat();
											value = sdf.format(date);
										}
										if (!time.isNullDate()){	
											mappingValue = d2DateFormat.format(time, displayTime);										 
										}									
									}									
								}	
							}							
							if(D2RestUtils.isD2RestRequest(m_context)){
								setD2RESTtDateFormat(xmlNode);					
							}
							else{
								initDateFormat(xmlNode, d2DateFormat);
							}
							xmlNode.setAttribute("value", value);
						} else {
							// Repeating non-date values give selected options for REST. Otherwise
							// the value is joined with "¬" and the mapping with ", ", so [a, b]
							// gives value "a¬b" and mapping_value "a, b".
							if (DfTypeUtil.isAttrRepeating(m_persistentObject, attrName)) {
								if(D2RestUtils.isD2RestRequest(m_context)){
									final int count = m_persistentObject.getValueCount(attrName);
									for (int i=0; i < count; i++) {
										value = m_persistentObject.getRepeatingString(attrName, i);
										XmlOptionEx xmlOption = new XmlOptionEx(value, value, true);
										xmlNode.appendXmlNode(xmlOption);
										xmlNode.setAttribute(ATTR_REPEATING,true);
									}
								}
								else{
									mappingValue = m_persistentObject.getAllRepeatingStrings(attrName, ", ");
									value = m_persistentObject.getAllRepeatingStrings(attrName, "¬");
									xmlNode.setAttribute(ATTR_REPEATING,true);
									xmlNode.setAttribute("value", value);
								}
							}  
							else {
								value = m_persistentObject.getValue(attrName).toString();
								xmlNode.setAttribute("value", value);
							}
						}
						if (mappingValue !=null){
							xmlNode.setAttribute(ATTR_MAPPING_VALUE, mappingValue);
						}
					}
				}
				else {
					initValueDefault(xmlNode);
				}
			}
			else if ((!initValueDefault(xmlNode)) && (m_type!=null))
			{
				// With no object and no default, uses the type's default_expr_value. Exactly one
				// value becomes the value attribute; any other count, zero included, becomes
				// selected options.
				String attrName = xmlNode.getStringAttribute("id");
				if ((attrName != null) && (m_type.findTypeAttrIndex(attrName) != -1))
				{
					IDfTypedObject attrDesc = getSession().getTypeDescription(m_objectType, attrName, null, null);
					int count = attrDesc.getValueCount("default_expr_value");
					if (count != 1) {
						for (int i = 0;i < count; i++) {
							String value = attrDesc.getRepeatingString("default_expr_value", i);
							XmlOptionEx xmlOption = new XmlOptionEx(value, value, true);
							xmlNode.appendXmlNode(xmlOption);
						}
					}
					else {
						String value = attrDesc.getRepeatingString("default_expr_value", 0);
						xmlNode.setAttribute("value", value);
					}
				}
			}
			if (xmlNode.hasChildNodes())
			{
				m_previousXmlNode = xmlNode;
				List<XmlNode> xmlChildNodes = xmlNode.getChildNodes();
				for (int i = 0; i < xmlChildNodes.size(); i++)
				{
					XmlNode xmlChildNode = xmlChildNodes.get(i);
					initValues(xmlNode, xmlChildNode, d2DateFormat);
				}
			}
		}
		LOG.debug("DialogProcessor:InitValues After processing node {} = {}", nodeName, stopWatch);
	}

	/**
	 * Retries each unresolved DQL with m_controlValues. When substitution changes the text, every
	 * node carrying that exact assistance_dql gets its options rebuilt with selected values from
	 * the object, the defaults or the type defaults, and the DQL leaves the list.
	 */
	private void resolveDqlAssistance(D2DateFormat d2DateFormat, XmlNode result) throws DfException, D2fsException
	{
		int initialCount = unresolvedDqlAssistances.get().size();
		Iterator<String> it = unresolvedDqlAssistances.get().iterator();
		while (it.hasNext()) {
			String dql = it.next();
			String tmpDql = dql;

			tmpDql = D2DollarReplace.getStringForDql(tmpDql, (Object) m_controlValues);
			if (!tmpDql.equals(dql))
			{
				List<XmlNode> xmlNodes = result.getAllXmlNodesByAttributeDescent("assistance_dql", dql);
				for (XmlNode xmlNode: xmlNodes) {					
					String attrName = xmlNode.getStringAttribute("id");
					boolean isAsynchronous = xmlNode.getBooleanAttribute(ATTR_ASYNCHRONOUS, false);
					List<Object> selectedValues = null;
					if ((m_persistentObject != null) && (m_persistentObject.hasAttr(attrName)) && (m_initValueWithObject))
					{
						selectedValues = new ArrayList<Object>();
						if (DfTypeUtil.isAttrRepeating(m_persistentObject, attrName))
						{
							int count = m_persistentObject.getValueCount(attrName);
							for (int i = 0; i < count; i++)
							{
								String value = m_persistentObject.getRepeatingString(attrName, i);
								selectedValues.add(value);
							}
						}
						else
						{
							IDfValue value = m_persistentObject.getValue(attrName);
							if ((value.getDataType() != IDfType.DF_TIME) || (!value.asTime().isNullDate()))
							{
								selectedValues.add(value.toString());
							}
						}
					}
					else if ((m_defaultValues != null) && (m_defaultValues.containsKey(attrName)))
					{
						Object defaultValue = m_defaultValues.get(attrName);
						if ((defaultValue instanceof List)) {
							selectedValues = (List<Object>)defaultValue;
						}
						else
						{
							selectedValues = new ArrayList<Object>();
							if (defaultValue != null) {
								selectedValues.add(defaultValue.toString());
							}
						}
					}
					else if ((m_type != null) && (attrName != null) && (m_type.findTypeAttrIndex(attrName) != -1))
					{
						IDfTypedObject attrDesc = getSession().getTypeDescription(m_objectType, attrName, null, null);
						int count = attrDesc.getValueCount("default_expr_value");
						if (count > 0)
						{
							selectedValues = new ArrayList<Object>();
							for (int i = 0; i < count; i++)
							{
								String value = attrDesc.getRepeatingString("default_expr_value", i);
								selectedValues.add(value);
							}
						}
					}
					String keyTemplate = xmlNode.getStringAttribute(ATTR_ASSISTANCE_REGISTER_KEY);
					String labelTemplate = xmlNode.getStringAttribute(ATTR_ASSISTANCE_REGISTER_LABEL);
					xmlNode.removeAllXmlNode();
					xmlNode.appendAllChildNode(getXmlDql(getSession(), dql, null, m_controlValues, selectedValues, isEditable(xmlNode), isAsynchronous, keyTemplate, labelTemplate, m_previewMode, m_hideInitialInvalid, d2DateFormat, m_context));
				}
				it.remove();
			}
		}
		// Recurses only while a pass removed some entries and others remain. A pass that removes
		// none leaves the size at initialCount, which ends the recursion.
		if ( (unresolvedDqlAssistances.get().size() != 0 ) && ( unresolvedDqlAssistances.get().size()!= initialCount) ) {
			resolveDqlAssistance(d2DateFormat, result);
		}
	}

	/**
	 * Applies m_defaultValues[id] to a control and returns true when the map holds the id, even
	 * with a null value, so the caller skips type defaults. Lists become options, or one joined
	 * value on label and text controls outside REST. Dates are formatted, "¬"-joined strings are
	 * split into options, and other values are written as text.
	 */
	private boolean initValueDefault(XmlNode xmlNode) throws DfException, D2fsException
	{
		boolean result = false;

		if (m_defaultValues != null)
		{
			String attrName = xmlNode.getStringAttribute("id");
			if ((attrName != null) && (m_defaultValues.containsKey(attrName)))
			{
				D2DateFormat d2DateFormat = m_context.getPreferences().getD2DateFormat();
				Object objectValue = m_defaultValues.get(attrName);
				if (objectValue != null)
				{
					if ((objectValue instanceof List))
					{
						List<?> listValues = (List<?>)objectValue;
						if ((D2RestUtils.isD2RestRequest(m_context))
								|| ((!xmlNode.getName().equals("label")) && (!xmlNode.getName().equals("text"))))
						{
							for (int i = 0; i < listValues.size(); i++)
							{
								Object oValue = listValues.get(i);
								String value = null;
								String mappingValue = null;
								if ((oValue instanceof IDfTime))
								{
									IDfTime time = (IDfTime)oValue;
									boolean displayTime = xmlNode.getBooleanAttribute(ATTR_DISPLAY_TIME, false);
									if (!time.isNullDate()) {
										mappingValue = d2DateFormat.format(time, displayTime);
										value = DfUtilEx.getLocalizedDfTime(time, displayTime, m_locale, m_timeZoneId);
									}
								}
								else if ((oValue instanceof String))
								{
									mappingValue = (String)oValue;
									value = (String)oValue;
								}
								else
								{
									mappingValue = oValue.toString();
									value = oValue.toString();
								}
								XmlOptionEx xmlOption = new XmlOptionEx(value, mappingValue, true);
								int pos = -1;
								// Removes existing options with the same "v" before appending, so
								// a default never appears twice among the choices.
								if ((xmlNode.getChildNodeCount() != 0) && ((pos = xmlNode.findXmlNodeByAttribute("v", value)) != -1))
								{
									while (pos != -1)
									{
										XmlNode xmlOptionExisting = xmlNode.getChildNode(pos);
										if (xmlOptionExisting != null)
										{
											xmlNode.removeXmlNode(xmlOptionExisting);
										}
										pos = xmlNode.findXmlNodeByAttribute("v", value);
									}

								}
								xmlNode.appendXmlNode(xmlOption);
								if ((oValue instanceof IDfTime)) {
									initDateFormat(xmlNode, d2DateFormat);
								}
							}
						}
						else {
							// Label and text controls show the list as one value joined with "¬"
							// and a mapping joined with ", " plus an extra space. [x, y] gives
							// value "x¬y" and mapping_value "x,  y".
							StringBuilder value = new StringBuilder();
							StringBuilder mappingValue = new StringBuilder();
							boolean isDate = false;
							boolean displayTime = xmlNode.getBooleanAttribute(ATTR_DISPLAY_TIME, false);
							for (int i = 0; i < listValues.size(); i++) {
								Object oValue = listValues.get(i);

								if (i > 0) {
									mappingValue.append(", ").append(" ");
									value.append("¬");
								}
								if ((oValue instanceof IDfTime))
								{
									IDfTime time = (IDfTime)oValue;

									if (!time.isNullDate()) {
										mappingValue.append(d2DateFormat.format(time, displayTime));
										value.append(DfUtilEx.getLocalizedDfTime(time, displayTime, m_locale, m_timeZoneId));
									}
									isDate = true;
								}
								else if ((oValue instanceof String)) {
									mappingValue.append((String)oValue);
									value.append((String)oValue);
								}
								else {
									mappingValue.append(oValue.toString());							 
									value.append(oValue.toString());
								}

							}
							xmlNode.setAttribute("value", value);
							xmlNode.setAttribute(ATTR_MAPPING_VALUE, mappingValue);
							xmlNode.setAttribute(ATTR_REPEATING,true);
							if (isDate) {
								initDateFormat(xmlNode, d2DateFormat);
							}
						}
					}
					else
					{
						// A Date is wrapped in DfTime, so both kinds share the formatting below. A
						// null date gives an empty value and no mapping_value.
						if (((objectValue instanceof IDfTime)) || ((objectValue instanceof Date)))
						{
							IDfTime time = null;
							if ((objectValue instanceof Date)) {
								time = new DfTime((Date)objectValue);
							}
							else {
								time = (IDfTime)objectValue;
							}
							boolean displayTime = xmlNode.getBooleanAttribute(ATTR_DISPLAY_TIME, false);
							boolean isDollarNow = xmlNode.getBooleanAttribute("isDollarNow", false);
							boolean hasTimeZone = xmlNode.getBooleanAttribute("hasTimeZone", false);
							if (time.isNullDate()) {
								xmlNode.setAttribute("value", "");
							} else {
								if (D2RestUtils.isD2RestRequest(m_context)) {
									xmlNode.setAttribute("value", D2RestUtils.getISODateTimeFormatVale(time.getDate(), m_timeZoneId));
								}
								else{							 
									xmlNode.setAttribute("value", d2DateFormat.formatInput(time, displayTime));								 
								}								 
							}

							if (!time.isNullDate()) {
								if (isDollarNow && hasTimeZone) d2DateFormat.getDateFormat(displayTime).setTimeZone(TimeZone.getTimeZone("UTC"));
								
								if (D2RestUtils.isD2RestRequest(m_context)) {
									xmlNode.setAttribute(ATTR_MAPPING_VALUE, D2RestUtils.getISODateTimeFormatVale(time.getDate(), m_timeZoneId));
								}
								else {
									xmlNode.setAttribute(ATTR_MAPPING_VALUE, d2DateFormat.format(time, displayTime));
								}
							}
						}
						else if (((objectValue instanceof String)) && (((String)objectValue).indexOf("¬") != -1))
						{
							// A scalar string containing "¬" is split into one selected option per
							// part.
							List<String> listValues = StringUtil.split((String)objectValue, "¬");
							for (int i = 0; i < listValues.size(); i++)
							{
								String value = listValues.get(i);
								XmlOptionEx xmlOption = new XmlOptionEx(value, value, true);
								xmlNode.appendXmlNode(xmlOption);
							}
						}
						else if (!xmlNode.getName().equals("folder")) {
							// The regex turns a written backslash-n into a real line break. Folder
							// paths are kept unchanged.
							xmlNode.setAttribute("value", objectValue.toString().replaceAll("\\\\n", "\n"));
						}
						else{
							xmlNode.setAttribute("value", objectValue.toString());
						}
						// Format attributes are added only when the default was an IDfTime.
						if ((objectValue instanceof IDfTime)) {
							if(D2RestUtils.isD2RestRequest(m_context)){
								setD2RESTtDateFormat(xmlNode);
							}
							else{
								initDateFormat(xmlNode, d2DateFormat);
							}
						}
					}
				}
				result = true;
			}
		}
		return result;
	}
	
	private void initDateFormat(XmlNode xmlNode, D2DateFormat d2DateFormat) throws D2fsException, DfException {
		initDateFormat(xmlNode, d2DateFormat, false);
	}
	
	/**
	 * mapping_format is the display pattern, with time when display_time is set. value_format is
	 * the date-only input pattern unless display_time or isDollarNow asks for the date-time input
	 * pattern. Both formats must be SimpleDateFormat instances.
	 */
	private void initDateFormat(XmlNode xmlNode, D2DateFormat d2DateFormat, boolean displayTimeDefaultValue) throws D2fsException, DfException {
		boolean displayTime = xmlNode.getBooleanAttribute(ATTR_DISPLAY_TIME, displayTimeDefaultValue);
		boolean isDollarNow = xmlNode.getBooleanAttribute("isDollarNow",false);
		String mappingFormat = ((SimpleDateFormat) d2DateFormat.getDateFormat(displayTime)).toPattern();


		String inputFormat;         
		if((!displayTime)&&(!isDollarNow)){
			inputFormat = ((SimpleDateFormat) d2DateFormat.getDateInputFormat()).toPattern();
		}
		else{
			inputFormat = ((SimpleDateFormat) d2DateFormat.getDateTimeInputFormat()).toPattern();       
		}

		xmlNode.setAttribute(ATTR_MAPPING_FORMAT, mappingFormat);
		xmlNode.setAttribute(ATTR_VALUE_FORMAT, inputFormat);
	}
	
	/**
	 * REST clients use the same ISO pattern for mapping and value.
	 */
	private void setD2RESTtDateFormat(XmlNode xmlNode) {		
		String mappingFormat="yyyy-MM-dd'T'HH:mm:ss.SSSZZ";
		xmlNode.setAttribute(ATTR_MAPPING_FORMAT, mappingFormat);
		xmlNode.setAttribute(ATTR_VALUE_FORMAT, mappingFormat);
	}
	
	/**
	 * Adds content-assist title and assist flags from the first valid X3 content-assist
	 * configuration, if any, when the dialog has a dctm control. It reads m_session directly,
	 * which initLabels has already filled by calling getSession.
	 */
	private void initContentAssistConfig(XmlNode xmlNode) throws Exception {
		boolean needContentAssist = m_hasDctmField;
		if (!needContentAssist) { //if no <dctm> control exists so far, we try to find one in this loop
			for (String nodeName : CONTROL_DCTM) {
				XmlNode node = xmlNode.getFirstXmlNode(nodeName);
				if (node != null) {
					needContentAssist = true;
					break;
				}
			}
		}
		if (needContentAssist) {
			String configName = X3ContentAssistConfig.findValidConfigName(m_session, m_persistentObject);
			if (configName != null) {
				IX3ContentAssistConfig config = X3ContentAssistConfig.getInstanceByName(m_session, configName);
				xmlNode.setAttribute("content_assist_title", config.getLabel(m_locale.getLanguage()));
				xmlNode.setAttribute("has_browse_assist", config.hasBrowseAssist());
				xmlNode.setAttribute("has_search_assist", config.hasSearchAssist());				
				xmlNode.setAttribute("has_favorites_assist", config.hasFavoritesAssist());
				xmlNode.setAttribute("has_recent_assist", config.hasRecentAssist());	
			}
		}
	}

	/**
	 * Sets maxlength from the type's declared length on controls bound to string attributes. With
	 * no type the pass stops at once, without visiting children.
	 */
	private void initMaxLength(XmlNode xmlNode) throws DfException
	{
		if (m_type != null)
		{
			String nodeName = xmlNode.getName();
			if (nodeName != null)
			{
				String attrName = xmlNode.getStringAttribute("id");
				if (attrName != null)
				{
					int attrPos = m_type.findTypeAttrIndex(attrName);
					if ((attrPos != -1) && (m_type.getTypeAttrDataTypeAt(attrPos) == IDfType.DF_STRING))
					{
						int maxLength = m_type.getTypeAttrLengthAt(attrPos);
						xmlNode.setAttribute(ATTR_MAXLENGTH, maxLength);
					}
				}
			}
			if (xmlNode.hasChildNodes())
			{
				List<XmlNode> childNodes = xmlNode.getChildNodes();
				for (int i = 0; i < childNodes.size(); i++)
				{
					XmlNode childNode = childNodes.get(i);
					initMaxLength(childNode);
				}
			}
		}
	}

	/**
	 * Resolves dictionary assistance. A label control gets its selected values joined, with "¬"
	 * when repeating and ", " otherwise, and dictionary labels as mapping_value. Other controls
	 * either switch to DQL assistance, when the dictionary's DQL needs $value or $repeatingvalue,
	 * or get cached dictionary options.
	 */
	private void appendDictionaryValues(XmlNode xmlNode, List<?> selectedValues, Set<?> setValues, boolean isARepeating) throws DfException, D2fsException{
		if (xmlNode.getName().equals("label"))
		{
			if ((selectedValues != null) && (selectedValues.size() >= 1))
			{
				StringBuilder values = new StringBuilder();
				StringBuilder mappingValues = new StringBuilder();
				for (int i = 0; i < selectedValues.size(); i++)
				{
					String value = selectedValues.get(i).toString();
					if (values.length() != 0) values.append(isARepeating ? "¬" : ", ");
					values.append(value);
					String dictionaryName =  xmlNode.getStringAttribute(ATTR_ASSISTANCE_DICTIONARY);
					String aliasLocale = getAliasLocale(xmlNode);				
					// Each selected value is looked up in the dictionary cache for the alias or
					// locale, so mapping_value lists the display labels in the same order as the
					// values.
					String label = D2DictionaryCache.getCacheLabel(getSession(), dictionaryName, aliasLocale, m_persistentObject, value);
					if (mappingValues.length() != 0) mappingValues.append(", ");
					mappingValues.append(label);
				}
				xmlNode.setAttribute("value", values.toString());
				xmlNode.setAttribute(ATTR_MAPPING_VALUE, mappingValues.toString());
			}
			
			xmlNode.removeAttribute(ATTR_ASSISTANCE_DICTIONARY);
			xmlNode.removeAttribute(ATTR_ASSISTANCE_DICTIONARY_ALIAS);
			xmlNode.removeAttribute(ATTR_ASSISTANCE_DICTIONARY_LOCALE);		
			
		}
		else
		{
			String dictionaryName =  xmlNode.getStringAttribute(ATTR_ASSISTANCE_DICTIONARY);
			String aliasLocale = getAliasLocale(xmlNode);
			String dql = D2DictionaryCache.getDql(getSession(), dictionaryName);
			if ((dql != null) && (dql.length() != 0) && ((dql.indexOf("$value(") != -1) || (dql.indexOf("$repeatingvalue(") != -1)))
			{
				// The dql_dictionary marker makes initAssistance handle this as DQL but set the
				// type back to dictionary afterwards. The dictionary name and locale ride along
				// for the client.
				xmlNode.setAttribute(ATTR_ASSISTANCE_TYPE, ASSISTANCE_DQL);
				xmlNode.setAttribute(ATTR_DICTIONARY_NAME, dictionaryName);				
				xmlNode.setAttribute(ATTR_DQL_DICTIONARY, ATTR_DQL_DICTIONARY);	
				xmlNode.setAttribute(ATTR_ASSISTANCE_REGISTER_LABEL, aliasLocale);				
				xmlNode.setAttribute(ATTR_ASSISTANCE_DQL, dql);	
								
				if (!D2RestUtils.isD2RestRequest(m_context)){
					xmlNode.removeAttribute(ATTR_ASSISTANCE_DICTIONARY_ALIAS);			
					xmlNode.removeAttribute(ATTR_ASSISTANCE_DICTIONARY);
					xmlNode.removeAttribute(ATTR_ASSISTANCE_DICTIONARY_LOCALE);		
				}
			}
			else
			{
				boolean isAsynchronous = xmlNode.getBooleanAttribute(ATTR_ASYNCHRONOUS, false);
				try
				{
					// A C6ObjectNotFoundByNameException propagates. Other DfExceptions are logged
					// and leave the control without options.
					xmlNode.appendAllChildNode(D2DictionaryCache.getCacheXmlValues(getSession(), dictionaryName, aliasLocale, m_persistentObject, selectedValues, setValues, isEditable(xmlNode), isAsynchronous, m_hideInitialInvalid));
				}
				catch (DfException e)
				{
					LOG.error("{}", e);
					if ((e instanceof C6ObjectNotFoundByNameException))
						throw e;
				}
				// Asynchronous and REST controls keep the dictionary attributes, while synchronous
				// ones lose them.
				if ((!isAsynchronous) && (!D2RestUtils.isD2RestRequest(m_context))) {
					xmlNode.removeAttribute(ATTR_ASSISTANCE_DICTIONARY_ALIAS);
					xmlNode.removeAttribute(ATTR_ASSISTANCE_DICTIONARY);					
					xmlNode.removeAttribute(ATTR_ASSISTANCE_DICTIONARY_LOCALE);		
				}
			}
		}
	}

	/**
	 * Rewrites register assistance as DQL over dm_dbo.<register>. Asynchronous: key "code", label
	 * "title", register "countries" and no where clause give "select code as name,title as label
	 * from dm_dbo.countries where $value(filter)". A where clause becomes "(where)and
	 * ($value(filter))" unless it already holds "($value(filter))".
	 */
	private void transformRegisterValues(XmlNode xmlNode, List<?> selectedValues, Set<?> setValues) throws DfException
	{
		String register = xmlNode.getStringAttribute(ATTR_ASSISTANCE_REGISTER);
		boolean isAsynchronous = xmlNode.getBooleanAttribute(ATTR_ASYNCHRONOUS, false);
		String keyRegister = xmlNode.getStringAttribute(ATTR_ASSISTANCE_REGISTER_KEY);
		String labelRegister = xmlNode.getStringAttribute(ATTR_ASSISTANCE_REGISTER_LABEL);

		String whereRegister = xmlNode.getStringAttribute(ATTR_ASSISTANCE_REGISTER_WHERE);
		if (isAsynchronous)
		{
			StringBuilder dql = new StringBuilder();
			dql.append("select ");
			dql.append(keyRegister);
			dql.append(" as name,");
			dql.append(labelRegister);
			dql.append(" as label from dm_dbo.");
			dql.append(register);
			dql.append(" where ");
			if (whereRegister == null) {
				dql.append("$value(filter)");
			}
			else if (whereRegister.contains("($value(filter))")) {
				dql.append(whereRegister);
			} else {
				dql.append('(');
				dql.append(whereRegister);
				dql.append(")and ($value(filter))");
			}

			xmlNode.setAttribute(ATTR_ASSISTANCE_TYPE, ASSISTANCE_DQL);
			xmlNode.setAttribute(ATTR_ASSISTANCE_DQL, dql);
			xmlNode.removeAttribute(ATTR_ASSISTANCE_REGISTER);
			xmlNode.removeAttribute(ATTR_ASSISTANCE_REGISTER_KEY);
			xmlNode.removeAttribute(ATTR_ASSISTANCE_REGISTER_LABEL);
			xmlNode.removeAttribute(ATTR_ASSISTANCE_REGISTER_WHERE);
		}
		else
		{
			// Synchronous DQL selects the plain key and label as name and label, giving "select
			// code as name,title as label from dm_dbo.countries" for the example above. Templates
			// with $value select their attributes instead, and keep the template attributes for
			// setXmlDqlEx to apply per row.
			StringBuilder dql = new StringBuilder();
			List<String> keyRegisterAttributes = null;
			List<String> labelRegisterAttributes = null;

			dql.append("select ");
			if (keyRegister.contains("$value("))
			{
				keyRegisterAttributes = DfUtilEx.getDollarValueAttributes(keyRegister);
				dql.append(ArrayUtil.join(keyRegisterAttributes, ','));
			}
			else
			{
				dql.append(keyRegister);
				dql.append(" as name");
				xmlNode.removeAttribute(ATTR_ASSISTANCE_REGISTER_KEY);
			}
			dql.append(",");
			if (labelRegister.contains("$value("))
			{
				labelRegisterAttributes = DfUtilEx.getDollarValueAttributes(labelRegister);
				if (keyRegisterAttributes != null) {
					// Attributes already selected for the key are taken out of the label list so
					// no column is selected twice.
					labelRegisterAttributes = (List<String>) CollectionUtils.subtract(labelRegisterAttributes, keyRegisterAttributes);
				}
				dql.append(ArrayUtil.join(labelRegisterAttributes, ','));
			}
			else
			{
				dql.append(labelRegister);
				dql.append(" as label");
				xmlNode.removeAttribute(ATTR_ASSISTANCE_REGISTER_LABEL);
			}
			dql.append(" from dm_dbo.");
			dql.append(register);
			if (whereRegister != null) {
				dql.append(" where ");
				dql.append(whereRegister);
			}

			xmlNode.setAttribute(ATTR_ASSISTANCE_TYPE, ASSISTANCE_DQL);
			xmlNode.setAttribute(ATTR_ASSISTANCE_DQL, dql);
			xmlNode.removeAttribute(ATTR_ASSISTANCE_REGISTER);
			xmlNode.removeAttribute(ATTR_ASSISTANCE_REGISTER_WHERE);
		}
	}

	/**
	 * Grid columns are always named "col", so their original control name is read from "type": a
	 * column of type "combo-editable" counts as editable.
	 */
	private boolean isEditable(XmlNode xmlNode) {
		return xmlNode.getName().equals("col") ? xmlNode.getStringAttribute("type").endsWith(SUFFIX_EDITABLE) : xmlNode.getName().endsWith(SUFFIX_EDITABLE);
	}

	/**
	 * Returns the first index i for which xml_taxo_level<i> equals the dictionary name, or -1 when
	 * no level matches.
	 */
	private int getDictionaryPos(XmlNode xmlMatrix, String dictionaryName)
	{
		int result = -1;
		int levelCount = Integer.parseInt(xmlMatrix.getStringAttribute("level_count"));
		for (int i = 0; i < levelCount; i++)
		{
			String taxoLevel = xmlMatrix.getStringAttribute("xml_taxo_level" + i);
			if (taxoLevel.equals(dictionaryName))
			{
				result = i;
				break;
			}
		}
		return result;
	}

	/**
	 * Writes dictionary labels into the l<pos> attributes of the matrix's data rows, using each
	 * row's v<pos> key and the key itself when no label exists. It runs once per docbase,
	 * taxonomy, config, dictionary and locale across all processors, and never when no alias or
	 * locale is given.
	 */
	private void updateMatrixLabels(XmlNode xmlMatrix, String dictionaryName, String aliasLocale) throws DfException, D2fsException
	{
		if ((aliasLocale != null) && (aliasLocale.length() != 0))
		{
			String currentDocbase = getSession().getDocbaseName();
			KeyTaxonomy key = new KeyTaxonomy(currentDocbase, xmlMatrix.
					getStringAttribute("xml_taxo_name"), m_configDialog.
					getStringAttribute("d2_property_config"), dictionaryName, aliasLocale);
			if (!s_updateMatrixLabels.contains(key.toString()))
			{
				StopWatch stopWatch = new StopWatch(true);
				// The key is recorded before the work, so a concurrent build with the same key
				// skips the relabelling.
				s_updateMatrixLabels.add(key.toString());
				int posLevel = getDictionaryPos(xmlMatrix, dictionaryName);
				ID2DictionaryInfoMap dictValues = D2DictionaryCache.getCacheValues(getSession(), dictionaryName, aliasLocale, m_persistentObject);
				// The matrix's first child is taken as its data node.
				XmlNode xmlData = xmlMatrix.getChildNodes().get(0);
				List<XmlNode> childNodes = xmlData.getChildNodes();
				if (childNodes != null)
				{
					Iterator<XmlNode> iterator = childNodes.iterator();
					while (iterator.hasNext())
					{
						XmlNode xmlNode = iterator.next();
						String keyName = xmlNode.getStringAttribute(new StringBuilder("v").append(posLevel).toString());
						if ((keyName != null) && (keyName.length() != 0))
						{
							String label = dictValues.getLabel(keyName);
							if (label == null) {
								label = keyName;
							}
							xmlNode.setAttribute(new StringBuilder("l").append(posLevel).toString(), label);
						}
					}
				}
				LOG.debug("updateMatrixLabels {}", stopWatch);
			}
		}
	}

	/**
	 * For callers without control values: preview mode is off, request parameters are not used,
	 * and initInvalid is passed on as hideInitialInvalid.
	 */
	public static XmlNode getXmlDql(IDfSession session, String dql, Object attributes, List<?> selectedValues, boolean isEditable, boolean isAsynchronous, String nameTemplate, String labelTemplate, boolean initInvalid, D2DateFormat d2DateFormat, D2fsContext m_context)
			throws DfException
			{
		return getXmlDql(session, dql, attributes, null, selectedValues, isEditable, isAsynchronous, nameTemplate, labelTemplate, false, initInvalid, false, null, d2DateFormat, m_context);
			}

	public static XmlNode getXmlDql(IDfSession session, String dql, Object attributes, Map<String, String> controlValues, List<?> selectedValues, boolean isEditable, boolean isAsynchronous, String nameTemplate, String labelTemplate,boolean previewMode, boolean initInvalid, D2DateFormat d2DateFormat, D2fsContext m_context)
			throws DfException
			{
		return getXmlDql(session, dql, attributes, controlValues, selectedValues, isEditable, isAsynchronous, nameTemplate, labelTemplate, previewMode, initInvalid, false, null,  d2DateFormat, m_context);
			}

	
	/**
	 * Builds option nodes for a DQL. The selected values are copied, because setXmlDqlEx nulls the
	 * ones it matches. Synchronous mode runs the DQL once. Asynchronous mode runs it only for the
	 * selected values and returns nothing when there are none.
	 */
	public static XmlNode getXmlDql(IDfSession session, String dql, Object attributes, Map<String, String> controlValues, List<?> selectedValues, boolean isEditable, boolean isAsynchronous, String nameTemplate, String labelTemplate, boolean previewMode, boolean hideInitialInvalid,boolean initWithRequestParams, Map<String, ?> requestParameters,  D2DateFormat d2DateFormat, D2fsContext m_context)throws DfException		{

		XmlNode result = new XmlNodeImpl();
		List<?> tmpSelectedValues = null;
		if (selectedValues != null) {
			tmpSelectedValues = new ArrayList<Object>(selectedValues);
		}
		String tmpDql = dql;

		if (isAsynchronous)
		{
			if ((tmpSelectedValues == null) || (tmpSelectedValues.size() == 0))
			{
				return result;
			}
			LOG.debug("--------------------- ASYNC MODE with selectedvalues--------------");
			// The column aliased "as name" gives the filter attribute. With "select r_object_id as
			// name, ..." and selected a and b, the filter is "r_object_id in ('a','b')". When the
			// pattern does not match, the filter is empty.
			final Matcher matcherAttrDqlName = getDqlRegexPatternName().matcher(dql);
			StringBuilder bufferFilter = new StringBuilder();
			int j = 0;
			for (int i = 0; i < tmpSelectedValues.size(); i++)
			{
				j++;
				if (bufferFilter.length() != 0) bufferFilter.append(',');
				String value = (String) tmpSelectedValues.get(i);
				if (value != null)
				{
					bufferFilter.append('\'');
					bufferFilter.append(StringUtil.escapeQuote(value));
					bufferFilter.append('\'');
					// Selected values are sent in batches of 400, so 401 values run two queries
					// with 400 and 1 values.
					if ((j == 400) || (i == tmpSelectedValues.size() - 1))
					{
						String filter = "";
						if (matcherAttrDqlName.matches()) filter = new StringBuilder(String.valueOf(matcherAttrDqlName.
								group(1))).append(" in (").append(bufferFilter.toString()).append(')').toString();
						LOG.debug(new StringBuilder("--------------filter = ").append(filter).toString());
						Map<String, Object> tmpAttributes = new HashMap<String, Object>();
						tmpAttributes.put("filter", filter);
						// $value(mandatory_attributes) is filled with a fixed list of object
						// attribute names.
						if (dql.indexOf("$value(mandatory_attributes)") != -1) {
							tmpAttributes.put("mandatory_attributes", "i_contents_id,r_object_id,r_object_type,a_content_type,r_is_virtual_doc,r_link_cnt,r_lock_owner,r_immutable_flag,r_frozen_flag");	  
						}
						
						if(previewMode){
							DfUtilEx.addEmptyValueForDollarValueAndDollarRepeatingValue(dql, tmpAttributes);
						}
						
						tmpDql = D2DollarReplace.getString(dql, tmpAttributes);
						setXmlDqlEx(session, tmpDql, attributes, controlValues, tmpSelectedValues, isAsynchronous, nameTemplate, labelTemplate, previewMode, d2DateFormat, result, m_context, initWithRequestParams, requestParameters);

						bufferFilter = new StringBuilder();
						j = 0;
					}
				}
			}
		}
		else
		{
			LOG.debug("--------------------- SYNC MODE--------------");
			setXmlDqlEx(session, dql, attributes, controlValues, tmpSelectedValues, isAsynchronous, nameTemplate, labelTemplate, previewMode, d2DateFormat, result, m_context, initWithRequestParams, requestParameters);			
		}

		// Selected values that no row matched still become selected options at their original
		// position. On non-editable controls they are flagged as errors, except "#####". If a and
		// b are selected and only a comes back, b is added as an ErrorDeprecated option with
		// position 1.
		if (tmpSelectedValues != null)
		{
			for (int i = 0; i < tmpSelectedValues.size(); i++)
			{
				String key = (String) tmpSelectedValues.get(i);
				if ((key != null) && (key.length() != 0))
				{
					XmlOptionEx xmlOption = new XmlOptionEx(key, key, true);
					xmlOption.setPosition(i);
					if ((!isEditable) && (!key.equals("#####")))
					{
						xmlOption.setError();
						xmlOption.setAttribute("c", xmlOption.getAttribute("c") + " ErrorDeprecated");
						if (hideInitialInvalid)
							xmlOption.setAttribute("c", xmlOption.getAttribute("c") + " HideInitialInvalid");
					}
					result.appendXmlNode(xmlOption);
				}
			}
		}
		return result;
	}

	/**
	 * Runs one DQL and appends an option per row, marking selected values and removing each match
	 * from tmpSelectedValues. A DfException is logged and ends the query with whatever options
	 * were already added; the collection is closed in every case.
	 */
	private static void setXmlDqlEx(IDfSession session, String dql, Object attributes, Map<String, String> controlValues, List<?> tmpSelectedValues, 
			boolean isAsynchronous, String nameTemplate, String labelTemplate,boolean previewMode ,D2DateFormat d2DateFormat, XmlNode result, 
			D2fsContext m_context, boolean initWithRequestParams, Map<String, ?> requestParameters) throws DfException {

		String tmpDql = dql;
		IDfQuery query = new DfQuery();
		IDfCollection col = null;

		try {
			
			// A locale code as label template reads the column "label_<locale>"; "auto" uses the
			// session's language, so "fr" gives "label_fr".
			if (labelTemplate != null) {
				if (D2Dictionary.isLocale(labelTemplate)) {
					labelTemplate = new StringBuilder("label_").append(labelTemplate).toString();
				} else if (labelTemplate.equals("auto")) {
					labelTemplate = new StringBuilder("label_").append(DfSessionUtil.getLocale(session).getLanguage()).toString();
				}
			}
			
			if(previewMode && attributes instanceof Map){
				DfUtilEx.addEmptyValueForDollarValueAndDollarRepeatingValue(tmpDql, (Map) attributes);
			}
			
			// Substitution order: request parameters then attributes, or attributes alone (with
			// the session when they are a Map), then control values. Any $value still left after
			// that is filled from a copy of the attributes with empty values added.
			if (initWithRequestParams && (requestParameters != null)) {
				tmpDql = D2DollarReplace.getStringForDql(tmpDql, (Object) requestParameters);
				tmpDql = D2DollarReplace.getStringForDql(tmpDql, attributes);
			}
			else {
				if ((attributes != null) && (attributes instanceof Map)) {
					tmpDql = D2DollarReplace.getStringForDql(tmpDql, (Map) attributes, session);
				} else {
					tmpDql = D2DollarReplace.getStringForDql(tmpDql, attributes);
				}
			}

			if (controlValues != null) {
				if ((tmpDql.indexOf("$value(") != -1) || (tmpDql.indexOf("$repeatingvalue(") != -1)) {
					tmpDql = D2DollarReplace.getStringForDql(tmpDql, (Object) controlValues);
				}
			}
			if (((attributes instanceof Map<?, ?>)) || (attributes == null)) {
				if ((tmpDql.indexOf("$value(") != -1) || (tmpDql.indexOf("$repeatingvalue(") != -1)) {
					Map<String, Object> tmpMap = null;
					if (attributes == null) {
						tmpMap = new HashMap<String, Object>();
					} else {
						tmpMap = new HashMap<String, Object>((Map<String, ?>)attributes);
					}					
					
					DfUtilEx.addEmptyValueForDollarValueAndDollarRepeatingValue(tmpDql, tmpMap);					
					tmpDql = D2DollarReplace.getStringForDql(tmpDql, tmpMap, session);
				}
			}

			// The unresolved list is keyed by the DQL as originally given, so that
			// resolveDqlAssistance can find the nodes by their assistance_dql attribute. The list
			// is kept per thread, for the dialog that this thread builds.
			if (((tmpDql.indexOf("$value(") != -1)  || (tmpDql.indexOf("$repeatingvalue(") != -1)) && (tmpDql.equals(dql)) && (!unresolvedDqlAssistances.get().contains(dql))) {
				unresolvedDqlAssistances.get().add(dql);
			}

			query.setDQL(tmpDql);
			LOG.debug("DQL : {}", tmpDql);
			col = query.execute(session, IDfQuery.DF_CACHE_QUERY);
			while (col.next()) {

				// Rows without an is_enabled column count as enabled.
				boolean isEnabled = col.hasAttr("is_enabled") ? col.getBoolean("is_enabled") : true;

				String name = null;
				String mappingValue = null;
				IDfAttr attr = col.getAttr(0);
				String attrName = attr.getName();
				// The name comes from the name template, else a "name" column, else the first
				// column: formatted as a date when it is a time (UTC ISO for REST, date-time input
				// format otherwise) and read as a string when it is not.
				if (nameTemplate != null) {
					name = D2DollarReplace.getStringForDql(nameTemplate, col);
				} else if (col.hasAttr("name")) {
					name = col.getString("name");
				} else if (attr.getDataType() == IDfType.DF_TIME) {
					IDfTime time = col.getTime(attrName);
					if (!time.isNullDate()) {
						final Date date = time.getDate();
						if (D2RestUtils.isD2RestRequest(m_context)) {
							name = D2RestUtils.getISODateTimeFormatVale(date, "UTC");
							mappingValue = name;
						}
						else{
							DateFormat sdf            = d2DateFormat.getDateTimeInputFormat();
							name = sdf.format(date);							
							mappingValue = d2DateFormat.format(time, true);					
						}							
					} else {
						name = "";
					}
				} else {					
					name = col.getString(attrName);
				}
				if ((name == null) || (name.equalsIgnoreCase(NULLDATE_VALUE))) {
					name = "";
				}

				String label = null;
				// The label comes from the template column or template, else a "label" column,
				// else the date mapping for time columns, else the second column, or the first
				// when there is only one. An empty or nulldate label falls back to the name.
				if (labelTemplate != null) {
					if (col.hasAttr(labelTemplate)) {
						label = col.getString(labelTemplate);
					} else if (labelTemplate.indexOf("$value(") != -1) {
						label = D2DollarReplace.getStringForDql(labelTemplate, col);
					}
				} else if (col.hasAttr("label")) {
					label = col.getString("label");
				} else if (attr.getDataType() == IDfType.DF_TIME) {
					label = mappingValue;
				} else {
					label = col.getString(col.getAttr(col.getAttrCount() > 1 ? 1 : 0).getName());
				}


				if ((label == null) || (label.length() == 0) || (label.equalsIgnoreCase(NULLDATE_VALUE))) {
					label = name;
				}

				int selectedPos = tmpSelectedValues == null ? -1 : tmpSelectedValues.indexOf(name);
				boolean isSelected = selectedPos != -1;
				// In asynchronous mode only selected rows are kept. Disabled rows are kept only
				// when selected, and are then marked deprecated.
				if (((!isAsynchronous) || (isSelected)) && ((isEnabled) || ((!isEnabled) && (isSelected)))) {
					XmlOptionEx xmlOption = new XmlOptionEx(name, label, isSelected);
					if (isSelected) {
						xmlOption.setPosition(selectedPos);
						if (!isEnabled) {
							xmlOption.setDeprecated();
						}
					}
					result.appendXmlNode(xmlOption);
				}

				// The matched entry is nulled, so a later row with the same name is not selected
				// again and getXmlDql does not add it as a leftover.
				if ((isSelected) && (tmpSelectedValues != null)) {
					tmpSelectedValues.set(selectedPos, null);
				}
			}
		}
		catch (DfException e)
		{
			LOG.error("{}", e);
		}
		finally
		{
			if (col != null) col.close();
		}
	}

	/**
	 * The dictionary alias wins. Otherwise the locale attribute is used, with "auto" mapped to the
	 * session language. Null is returned when neither is set.
	 */
	private String getAliasLocale(XmlNode xmlNode)
	{
		String result = xmlNode.getStringAttribute(ATTR_ASSISTANCE_DICTIONARY_ALIAS);
		if ((result == null) || (result.length() == 0)) {
			result = xmlNode.getStringAttribute(ATTR_ASSISTANCE_DICTIONARY_LOCALE);
			if ((result != null) && (result.equals("auto"))) {
				result = m_locale.getLanguage();
			}
		}
		return result;
	}

	/**
	 * Collects the names inside each getValue(...) of a condition. "getValue(a_status)=='x' &&
	 * getValue(owner)" gives {a_status, owner}. An occurrence with no closing ')' is skipped and
	 * the search resumes one character later, so the loop always ends.
	 */
	public static Set<String> getAttributesInCondition(String condition)
	{
		Set<String> result = new HashSet<String>();
		int posEnd;
		for (int posStart = condition.indexOf(GET_VALUE); posStart != -1; posStart = condition.indexOf(GET_VALUE, posEnd))
		{
			posEnd = condition.indexOf(')', posStart);
			if (posEnd != -1)
			{
				String attrName = condition.substring(posStart + GET_VALUE_LENGTH, posEnd);
				result.add(attrName);
				posEnd++;
			}
			else
			{
				posStart++;
				posEnd = posStart;
			}
		}
		return result;
	}

	/**
	 * Returns only what is already cached, or null. Matrices are loaded and cached in
	 * initAssistance.
	 */
	public static XmlNode getXmlTaxonomy(String docbaseName, String taxonomyName,
			String propertyConfigName)
	{
		XmlNode result = null;
		KeyTaxonomy key = new KeyTaxonomy(docbaseName, taxonomyName, propertyConfigName, null, null);
		if (s_xmlTaxonomies.containsKey(key.toString())) {
			result = s_xmlTaxonomies.get(key.toString());
		}
		return result;
	}

	/**
	 * Removes cached matrices and relabel markers whose KeyTaxonomy equals one built only from the
	 * config name. The loops run over copies of the key sets, so removing entries does not disturb
	 * the iteration.
	 */
	private static synchronized void refreshCache(String propertyConfigName)
	{
		if ((propertyConfigName != null) && (propertyConfigName.length() != 0))
		{
			final KeyTaxonomy key = new KeyTaxonomy(null, null, propertyConfigName, null, null);
			final Set<String> keySet = s_xmlTaxonomies.keySet();
			Iterator<String> iterator = new ArrayList<String>(keySet).iterator();

			while (iterator.hasNext())
			{
				KeyTaxonomy tmpKey = new KeyTaxonomy(iterator.next());
				if (tmpKey.equals(key))
					s_xmlTaxonomies.remove(tmpKey.toString());
			}
			iterator = new ArrayList<String>(s_updateMatrixLabels).iterator();
			while (iterator.hasNext())
			{
				KeyTaxonomy tmpKey = new KeyTaxonomy(iterator.next());
				if (tmpKey.equals(key))
					s_updateMatrixLabels.remove(tmpKey.toString());
			}
		}
	}

	/**
	 * Reduces the subforms to one: the subform whose id equals the panel_id request parameter,
	 * otherwise the first. The selected subform's children move to the dialog root, and a
	 * subform-info list keeps every subform's id and label_<lang> for the client.
	 */
	private void initSubform()
	{
		final XmlNode subformCollectionNode = this.m_configDialog.getFirstXmlNode("subforms");
		if (subformCollectionNode == null){
			return;
		}
		
		final List<XmlNode> subformNodes = subformCollectionNode.getChildNodesByName("subform");
		if ((subformNodes == null) || (subformNodes.size() == 0)){
			return;
		}
		
		final XmlNode infosParent = this.m_configDialog.appendChildNode("subform-infos");

		String panelId = null;
		try{
			// Any error while reading panel_id is ignored and the first subform is used.
			panelId = (String) this.m_context.getParameterParser().getParameter("panel_id");
		}catch(Exception e){			
		}
		
		final String labelName = new StringBuilder("label_").append(LocaleUtils.toLocale(this.m_context.getLocale()).getLanguage()).toString();
		XmlNode selectedForm = null;

		for (XmlNode sfn : subformNodes){
			final String nodeId = (String) sfn.getAttribute("id");
			if( ( panelId != null ) && (panelId.equals(nodeId))){
				selectedForm = sfn;
			}
			final XmlNode infoNode = infosParent.appendChildNode("subform-info");
			infoNode.setAttribute("id", nodeId);			
			infoNode.setAttribute("label", sfn.getAttribute(labelName));
		}

		// display the default subform (the first one)
		if( selectedForm == null){
			selectedForm = subformNodes.get(0);
		}

		// construct the final form
		for( XmlNode sfn : subformNodes){
			// Only the subform nodes are removed. Their "subforms" container stays in place.
			this.m_configDialog.removeXmlNode(sfn);
		}
		
		final List<XmlNode> formChildren = selectedForm.getChildNodes();
		for(XmlNode child : formChildren){		
			this.m_configDialog.appendXmlNode(child);			
		}

		this.m_configDialog.setAttribute("subform-id", selectedForm.getAttribute("id"));
		this.m_configDialog.setAttribute("focus", selectedForm.getAttribute("focus"));
	}
	
	/**
	 * Fills the options of one control with assistance. Selected values come from the object, then
	 * the defaults, then the type defaults. Register assistance is first turned into DQL and
	 * dictionary assistance may become DQL, so these steps run in a fixed order. Afterwards the
	 * options are capped at the configured maximum.
	 */
	private void initAssistance(XmlNode xmlNode, XmlNode xmlGrid, D2DateFormat d2DateFormat) throws DfException, D2fsException{
		StopWatch stopWatch = new StopWatch(true);
		String nodeName = xmlNode.getName();
		String assistanceType = xmlNode.getStringAttribute(ATTR_ASSISTANCE_TYPE);
		String attrName = xmlNode.getStringAttribute("id");
		List<Object> selectedValues = null;
		if ((m_persistentObject != null) && (m_persistentObject.hasAttr(attrName)) && (m_initValueWithObject))
		{
			selectedValues = new ArrayList<Object>();
			if (DfTypeUtil.isAttrRepeating(m_persistentObject, attrName))
			{
				int count = m_persistentObject.getValueCount(attrName);
				for (int i = 0; i < count; i++)
				{
					String value = m_persistentObject.getRepeatingString(attrName, i);
					// Repeating date values are selected in the date-time input format, or as ISO
					// in the client time zone for REST. Null dates keep the string value read
					// above.
					if (m_persistentObject.getAttrDataType(attrName) == IDfType.DF_TIME)
					{
						IDfTime time = m_persistentObject.getRepeatingTime(attrName, i);
						if (!time.isNullDate())
						{
							Date date = time.getDate();
							if (D2RestUtils.isD2RestRequest(m_context)) {
								value = D2RestUtils.getISODateTimeFormatVale(date, m_timeZoneId);
							}
							else{
								DateFormat sdf            = d2DateFormat.getDateTimeInputFormat();
								value = sdf.format(date);
							}							
						}
					}
					selectedValues.add(value);
				}
			}
			else
			{
				IDfValue value = m_persistentObject.getValue(attrName);
				LOG.debug("New Code added for {} {}", new Object[] {value.getDataType(), value.asString()});
				if (value.getDataType() == IDfType.DF_TIME)
				{
					if (!value.asTime().isNullDate())
					{
						IDfTime time = value.asTime();
						Date date = time.getDate();
						if (D2RestUtils.isD2RestRequest(m_context)) {							
							selectedValues.add(D2RestUtils.getISODateTimeFormatVale(date, m_timeZoneId));
						}
						else{
							DateFormat sdf = d2DateFormat.getDateTimeInputFormat();
							selectedValues.add(sdf.format(date));
						}						
					}
				}
				else if (value.getDataType() == IDfType.DF_ID) {
					if(!value.asId().isNull()){
						selectedValues.add(value.asId().getId());
					}
				} else if (!value.toString().isEmpty()) {
					selectedValues.add(value.toString());
				}
			}
		}
		else if ((m_defaultValues != null) && (m_defaultValues.containsKey(attrName)))
		{
			Object defaultValue = m_defaultValues.get(attrName);
			if ((defaultValue instanceof List)) {
				selectedValues = (List<Object>)defaultValue;
			}
			else {
				selectedValues = new ArrayList<Object>();
				if (defaultValue != null) {
					selectedValues.add(defaultValue.toString());
				}
			}
		}
		else if ((m_type != null) && (attrName != null) && (m_type.findTypeAttrIndex(attrName) != -1))
		{
			IDfTypedObject attrDesc = getSession().getTypeDescription(m_objectType, attrName, null, null);
			int count = attrDesc.getValueCount("default_expr_value");
			if (count > 0)
			{
				selectedValues = new ArrayList<Object>();
				for (int i = 0; i < count; i++)
				{
					String value = attrDesc.getRepeatingString("default_expr_value", i);
					selectedValues.add(value);
				}
			}
		}
		if (assistanceType.equals(ASSISTANCE_REGISTER))
		{
			transformRegisterValues(xmlNode, selectedValues, null);
			// The type is read again, because transformRegisterValues has switched it to dql.
			assistanceType = xmlNode.getStringAttribute(ATTR_ASSISTANCE_TYPE);
		}
		if (assistanceType.equals(ASSISTANCE_DICTIONARY))
		{
			appendDictionaryValues(xmlNode, selectedValues, null, m_persistentObject != null && m_persistentObject.hasAttr(attrName) ? 
					DfTypeUtil.isAttrRepeating(m_persistentObject, attrName) : false);

			assistanceType = xmlNode.getStringAttribute(ATTR_ASSISTANCE_TYPE);
		}
		if (assistanceType.equals(ASSISTANCE_DQL))
		{
			// DQL that came from a dictionary is sent as dictionary assistance: the DQL attribute
			// is removed and the type reset, while the options are still built from the DQL below.
			String isDQLDictionary = xmlNode.getStringAttribute(ATTR_DQL_DICTIONARY);
			String dql = xmlNode.getStringAttribute(ATTR_ASSISTANCE_DQL, "");
			if (isDQLDictionary != null) {	
				xmlNode.removeAttribute(ATTR_ASSISTANCE_DQL);
				xmlNode.setAttribute(ATTR_ASSISTANCE_TYPE, ASSISTANCE_DICTIONARY);
			}

			boolean isAsynchronous = xmlNode.getBooleanAttribute(ATTR_ASYNCHRONOUS, false);
			StringBuilder dependencies = new StringBuilder(128);
			List<String> depAttrsName = new ArrayList<String>();

			// Builds the client's dependency list from the DQL's dollar items, turning filter_ex
			// into filter and skipping dqlvalue items. A DQL using $value(country) and
			// $value(filter_ex) gives "country,filter". REST lists each name once.
			D2DollarProcessor dollarProcessor = new D2DollarProcessor(dql, null);
			for (D2DollarItem dollarItem : dollarProcessor.getDollarItems())
			{
				String dollarParameter = dollarItem.getParameter();
				if ((dollarParameter == null) || (dollarParameter.length() == 0) || (dollarItem.getType().equals(D2DollarProcessorDqlvalue.TYPE)))
				{
					continue;
				}
				if (dependencies.length() != 0) {
					dependencies.append(',');
				}
				String tmpAttrName = StringUtil.split(dollarParameter, '.').get(0);	
				if ((tmpAttrName != null) && (!tmpAttrName.isEmpty()) && (tmpAttrName.equalsIgnoreCase("filter_ex"))) {
					tmpAttrName = "filter";
				}
				dependencies.append(tmpAttrName);
				if (D2RestUtils.isD2RestRequest(m_context)){
					if (!depAttrsName.contains(tmpAttrName)) {
						depAttrsName.add(tmpAttrName);
					}
				}
				else {
					depAttrsName.add(tmpAttrName);
				}

			}

			if (dependencies.length() > 0) {
				xmlNode.setAttribute(ATTR_DEPENDENCIES, dependencies.toString());
			}
			else if (!isAsynchronous) {
				xmlNode.removeAttribute(ATTR_ASSISTANCE_DQL);
			}

			if(D2RestUtils.isD2RestRequest(m_context) && depAttrsName!= null && !depAttrsName.isEmpty()) {

				StringBuilder dependencyStrBuilder = new StringBuilder(128);

				depAttrsName.stream().forEach(val -> {
					dependencyStrBuilder.append(val).append(',');
				});

				xmlNode.setAttribute(ATTR_DEPENDENCIES, StringUtils.chop(dependencyStrBuilder.toString()));

				dependencies = dependencyStrBuilder;
			}

			Object attributes = m_persistentObject;
			if (attributes == null) {
				attributes = m_defaultValues;
			}
				// A grid column with dependencies runs the DQL once per row with that row's
				// dependency values. A repeating attribute outside the grid passes all its values,
				// while one inside the grid passes only the row's value.
				if ((nodeName.equals("col")) && (xmlNode.getAttribute(ATTR_DEPENDENCIES) != null)) {
					int count = 0;

				if ((m_persistentObject != null) && (m_persistentObject.hasAttr(attrName))) {
					count = m_persistentObject.getValueCount(attrName);
				}
				else if ((m_defaultValues != null) && (m_defaultValues.containsKey(attrName))) {
					Object tmpValue = m_defaultValues.get(attrName);
					if ((tmpValue instanceof List))
					{
						List<?> list = (List<?>)tmpValue;
						count = list.size();
					}
				}
				for (int r = 0; r < count; r++)
				{
					Map<String, Object> tmpAttributes = new HashMap<String, Object>();
					for (int i = 0; i < depAttrsName.size(); i++)
					{
						String tmpAttrName = depAttrsName.get(i);
						Object tmpAttrValue = "";
						if ((m_persistentObject != null) && (m_persistentObject.hasAttr(tmpAttrName))) {
							if (DfTypeUtil.isAttrRepeating(m_persistentObject, tmpAttrName)) {
								if (xmlGrid.findXmlNodeByAttribute("id", tmpAttrName) == -1)
								{
									List<String> dqlRepeatingList = new ArrayList<String>();
									for (int v = 0; v < m_persistentObject.getValueCount(tmpAttrName); v++) {
										dqlRepeatingList.add(m_persistentObject.getRepeatingString(tmpAttrName, v));
									}
									tmpAttrValue = dqlRepeatingList;
								}
								else if (r < m_persistentObject.getValueCount(tmpAttrName)) {
									tmpAttrValue = m_persistentObject.getRepeatingString(tmpAttrName, r);
								}
							}
							else {
								tmpAttrValue = m_persistentObject.getString(tmpAttrName);
							}
						}
						else if ((m_defaultValues != null) && (m_defaultValues.containsKey(tmpAttrName))) {
							if (xmlGrid.findXmlNodeByAttribute("id", tmpAttrName) == -1) {
								tmpAttrValue = m_defaultValues.get(tmpAttrName);
							}
							else
							{
								Object mapAttrValue = m_defaultValues.get(tmpAttrName);
								if (mapAttrValue != null) {
									if ((mapAttrValue instanceof List)) {
										List<?> list = (List<?>)mapAttrValue;
										tmpAttrValue = r < list.size() ? list.get(r).toString() : "";
									} else {
										tmpAttrValue = mapAttrValue.toString();
									}
								}
							}
						}
						tmpAttributes.put(tmpAttrName, tmpAttrValue);
					}

					List<Object> tmpSelectedValues = new ArrayList<Object>();
					if ((m_persistentObject != null) && (m_persistentObject.hasAttr(attrName))) {
						tmpSelectedValues.add(m_persistentObject.getRepeatingString(attrName, r));
					} else if ((m_defaultValues != null) && (m_defaultValues.containsKey(attrName)) && ((m_defaultValues.get(attrName) instanceof List))) {
						tmpSelectedValues.add(((List<?>)m_defaultValues.get(attrName)).get(r));
					}

					String keyTemplate = xmlNode.getStringAttribute(ATTR_ASSISTANCE_REGISTER_KEY);
					String labelTemplate = xmlNode.getStringAttribute(ATTR_ASSISTANCE_REGISTER_LABEL);
					// Each row's options are appended to the same column, with the row's value as
					// the only selection.
					xmlNode.appendAllChildNode(getXmlDql(getSession(), dql, tmpAttributes, tmpSelectedValues, isEditable(xmlNode), isAsynchronous, keyTemplate, labelTemplate, m_hideInitialInvalid, d2DateFormat, m_context));
				}

			}
			else {
				
				String keyTemplate = xmlNode.getStringAttribute(ATTR_ASSISTANCE_REGISTER_KEY);
				String labelTemplate = xmlNode.getStringAttribute(ATTR_ASSISTANCE_REGISTER_LABEL);

				// Without grid dependencies the DQL runs once, with the object or the defaults
				// plus the control values as $value sources.
				xmlNode.appendAllChildNode(getXmlDql(getSession(), dql, attributes, m_controlValues, selectedValues, isEditable(xmlNode), isAsynchronous, keyTemplate, labelTemplate,m_previewMode, m_hideInitialInvalid, d2DateFormat, m_context));
				//Auto select node 
				if(m_persistentObject == null && xmlNode.getChildNodeCount() == 1 && !isFromMassUpdate() 
						&& xmlNode.getBooleanAttribute(ATTR_AUTOSELECT_SINGLE, true)) {
					xmlNode.getChildNode(0).setAttribute("s", true);
				}
			}
		}
		else if (assistanceType.equals(ASSISTANCE_TAXONOMY))
		{
			// A dictionary at taxonomy level 0 preselects the taxonomy's first-level default node.
			// That replaces other selections even when an object is set.
			String taxonomyName = xmlNode.getStringAttribute(ATTR_ASSISTANCE_TAXONOMY);
			String dictionaryName = xmlNode.getStringAttribute(ATTR_ASSISTANCE_DICTIONARY);
			xmlNode.setAttribute("taxo_level", dictionaryName);
			int taxoLevel = D2TaxonomyCache.getCacheLevel(getSession(), taxonomyName, dictionaryName);
			if (taxoLevel == 0)
			{
				ID2DictionaryInfoValue firstDefaultNode = D2TaxonomyCache.getCachedFirstLevelDefaultNode(getSession(), taxonomyName);
				if ((firstDefaultNode != null) && (firstDefaultNode.getName() != null))
				{
					selectedValues = new ArrayList<Object>();
					selectedValues.add(firstDefaultNode.getName());
				}
			}

			boolean isAsynchronous = xmlNode.getBooleanAttribute(ATTR_ASYNCHRONOUS, false);
			if (isAsynchronous) {
				m_taxonomyAsynchronous.add(taxonomyName);
			}
			String aliasLocale = getAliasLocale(xmlNode);
			if (nodeName != null)
			{
				// Asynchronous controls, and controls at a lower level with no attrib_before, get
				// plain dictionary options. Asynchronous ones need a selection to get any. Other
				// synchronous controls get options restricted to the taxonomy's values for this
				// dictionary.
				if ((isAsynchronous) || ((taxoLevel != 0) && (xmlNode.getAttribute(ATTR_ASSISTANCE_TAXO_ATTRIB_BEFORE) == null))) {
					if ((!isAsynchronous) || ((isAsynchronous) && (selectedValues != null) && (selectedValues.size() > 0))) {
						XmlNode xmlValues = D2DictionaryCache.getCacheXmlValues(getSession(), dictionaryName, aliasLocale, m_persistentObject, selectedValues, null, isEditable(xmlNode), true, false);
						if (xmlValues.hasChildNodes()) {
							xmlNode.appendAllChildNode(xmlValues);
						}
					}
				}
				else {
					Set<?> values = D2TaxonomyCache.getCacheValues(getSession(), taxonomyName, dictionaryName);
					if (values == null) {
						values = new HashSet<Object>();
					}
					XmlNode xmlValues = D2DictionaryCache.getCacheXmlValues(getSession(), dictionaryName, aliasLocale, m_persistentObject, selectedValues, values, isEditable(xmlNode), false, false);
					if (xmlValues.hasChildNodes()) {
						xmlNode.appendAllChildNode(xmlValues);
					}
				}
			}
			String currentDocbase = getSession().getDocbaseName();
			KeyTaxonomy key = new KeyTaxonomy(currentDocbase, taxonomyName, m_configDialog.getStringAttribute("d2_property_config"), null, null);
			XmlNode xmlMatrix;
			// The matrix is loaded and cached once per docbase, taxonomy and config. Later builds
			// reuse it until refreshCache drops it.
			synchronized (s_xmlTaxonomies) {
				if (s_xmlTaxonomies.containsKey(key.toString())) {
					xmlMatrix = s_xmlTaxonomies.get(key.toString());
				} else {
					xmlMatrix = D2TaxonomyCache.getCacheXmlMatrixValues(getSession(), taxonomyName);
					s_xmlTaxonomies.put(key.toString(), xmlMatrix);
				}
			}
			updateMatrixLabels(xmlMatrix, dictionaryName, aliasLocale);
			xmlNode.removeAttribute("assistance_dictionary");
			xmlNode.removeAttribute(ATTR_ASSISTANCE_DICTIONARY_ALIAS);
			xmlNode.removeAttribute(ATTR_ASSISTANCE_DICTIONARY_LOCALE);			
		}
		else if (assistanceType.equals(ASSISTANCE_JAVA))
		{
			// Java assistance calls an IJavaAssistance class with the node attributes, the
			// dependency values and "value". An XmlNode result is appended as options; any other
			// result becomes the value attribute. Exceptions are logged and leave the control as
			// it was.
			String className = xmlNode.getStringAttribute(ATTR_ASSISTANCE_JAVA);
			// The grid is looked up in the configuration, not in the clone, by the control's id.
			XmlNode parentGrid = getXmlNodeParentGrid(attrName);
			boolean isIntoGrid = parentGrid != null;
			Map<String, Object> tmpAttributes = new HashMap<String, Object>();
			if (xmlNode.getAttribute(ATTR_DEPENDENCIES) != null) {
				int count = 0;
				List<String> depAttrsName = StringUtil.split(xmlNode.getStringAttribute(ATTR_DEPENDENCIES, ""), ",");
				if ((m_persistentObject != null) && (m_persistentObject.hasAttr(attrName))) {
					// Row count is the object's value count, or the default list size. A scalar
					// default counts as one row.
					count = m_persistentObject.getValueCount(attrName);
				} else if ((m_defaultValues != null) &&
						(m_defaultValues.containsKey(attrName))) {
					Object tmpValue = m_defaultValues.get(attrName);
					if ((tmpValue instanceof List))
						count = ((List<?>)tmpValue).size();
					else {
						count = 1;
					}
				}
				Object tmpAttrValue;
				if (isIntoGrid) {
					// In a grid each row calls the class with that row's value. A dependency in
					// the same grid passes its row value; one outside passes all values joined
					// with ",".
					for (int r = 0; r < count; r++) {
						Object tmpSelectedValue = "";
						for (int i = 0; i < depAttrsName.size(); i++)
						{
							String tmpAttrName = depAttrsName.get(i);
							tmpAttrValue = "";
							boolean isIntoSameGrid = (isIntoGrid) && (parentGrid.getFirstXmlNodeByAttributeDescent("id", tmpAttrName) != null);
							if ((m_persistentObject != null) && (m_persistentObject.hasAttr(tmpAttrName))) {
								if ((DfTypeUtil.isAttrRepeating(m_persistentObject, tmpAttrName)) && (isIntoSameGrid)) {
									tmpAttrValue = r < m_persistentObject.
											getValueCount(tmpAttrName) ? m_persistentObject.getRepeatingString(tmpAttrName, r) : "";
								}
								else if ((DfTypeUtil.isAttrRepeating(
										m_persistentObject, tmpAttrName)) && (!isIntoSameGrid)) {
									tmpAttrValue = m_persistentObject.getAllRepeatingStrings(tmpAttrName, ",");
								}
								else {
									tmpAttrValue = m_persistentObject.getString(tmpAttrName);
								}
							}
							else if ((m_defaultValues != null) && (m_defaultValues.containsKey(tmpAttrName))) {
								Object mapAttrValue = m_defaultValues.get(tmpAttrName);
								if (mapAttrValue != null) {
									if (((mapAttrValue instanceof List)) && (isIntoSameGrid))
									{
										List<?> list = (List<?>)mapAttrValue;
										tmpAttrValue = r < list.
												size() ? list.get(r).toString() : ""; } else if (((mapAttrValue instanceof List)) && (!isIntoSameGrid))
									{
										List<?> list = (List<?>)mapAttrValue;
										tmpAttrValue = ArrayUtil.join(list, ",");
									} else {
										tmpAttrValue = mapAttrValue.toString();
									}
								}
							}
							tmpAttributes.put(tmpAttrName, tmpAttrValue);
						}

						if ((m_persistentObject != null) && (m_persistentObject.hasAttr(attrName))) {
							tmpSelectedValue = m_persistentObject.getRepeatingString(attrName, r);
						} else if ((m_defaultValues != null) &&
								(m_defaultValues.containsKey(attrName))) {
							Object tmpDefaultValue = m_defaultValues.get(attrName);
							if ((tmpDefaultValue instanceof List))
								tmpSelectedValue = ((List<?>)tmpDefaultValue).get(r);
							else {
								tmpSelectedValue = tmpDefaultValue;
							}
						}
						try
						{
							Class<?> classChild = D2fsContext.getClassByName(className);
							if (classChild != null)
							{
								IJavaAssistance assistance = (IJavaAssistance)classChild.newInstance();
								Map<String, Object> valueMap = new HashMap<String, Object>();
								valueMap.putAll(xmlNode.getAttributes());
								valueMap.putAll(tmpAttributes);
								valueMap.put("value", tmpSelectedValue);
								tmpAttrValue = assistance.getValue(m_context, m_labelsBundle, valueMap);
								if ((tmpAttrValue instanceof XmlNode)) {
									XmlNode xmlValues = (XmlNode)tmpAttrValue;
									for (int i = 0; i < xmlValues.getChildNodeCount(); i++) {
										XmlNode tmpXmlNode = xmlValues.getChildNode(i);
										if ((tmpXmlNode instanceof XmlOption)) {
											XmlOption xmlOldOption = (XmlOption)tmpXmlNode;
											// Plain XmlOption results are swapped for XmlOptionEx
											// so they share the option format used by every other
											// assistance.
											XmlOptionEx xmlNewOption = new XmlOptionEx(xmlOldOption);
											xmlOldOption.replaceXmlNode(xmlNewOption);
										}
									}
									xmlNode.appendXmlNode(xmlValues);
									xmlNode.clean();
								} else {
									xmlNode.setAttribute("value", tmpAttrValue.toString());

								}
							}
						}
						catch (Exception e) {
							LOG.error("{}", e);
						}
					}
				} else {
					// Outside a grid the class is called once, with dependencies joined by "," and
					// all selected values as a list.
					List<Object> tmpSelectedValues = new ArrayList<Object>();
					for (int i = 0; i < depAttrsName.size(); i++)
					{
						String tmpAttrName = depAttrsName.get(i);
						tmpAttrValue = "";
						if ((m_persistentObject != null) && (m_persistentObject.hasAttr(tmpAttrName))) {
							if (DfTypeUtil.isAttrRepeating(m_persistentObject, tmpAttrName)) {
								tmpAttrValue = m_persistentObject.getAllRepeatingStrings(tmpAttrName, ",");
							} else {
								tmpAttrValue = m_persistentObject.getString(tmpAttrName);
							}
						}
						else if ((m_defaultValues != null) && (m_defaultValues.containsKey(tmpAttrName))) {
							Object mapAttrValue = m_defaultValues.get(tmpAttrName);
							if (mapAttrValue != null) {
								if ((mapAttrValue instanceof List)) {
									List<?> list = (List<?>)mapAttrValue;
									tmpAttrValue = ArrayUtil.join(list, ",");
								} else {
									tmpAttrValue = mapAttrValue.toString();
								}
							}
						}
						tmpAttributes.put(tmpAttrName, tmpAttrValue);
					}

					if ((m_persistentObject != null) && (m_persistentObject.hasAttr(attrName))) {
						if (DfTypeUtil.isAttrRepeating(m_persistentObject, attrName)) {
							for (int r = 0; r < m_persistentObject.getValueCount(attrName); r++) {
								tmpSelectedValues.add(m_persistentObject.getRepeatingString(attrName, r));
							}
						} else {
							tmpSelectedValues.add(m_persistentObject.getString(attrName));
						}
					} else if ((m_defaultValues != null) && (m_defaultValues.containsKey(attrName))) {
						Object tmpDefaultValue = m_defaultValues.get(attrName);
						if ((tmpDefaultValue instanceof List))
							tmpSelectedValues.addAll((List<?>)tmpDefaultValue);
						else {
							tmpSelectedValues.add(tmpDefaultValue);
						}
					}
					try
					{
						Class<?> classChild = D2fsContext.getClassByName(className);
						if (classChild != null)
						{
							IJavaAssistance assistance = (IJavaAssistance)classChild.newInstance();
							Map<String, Object> valueMap = new HashMap<String, Object>();
							valueMap.putAll(xmlNode.getAttributes());
							valueMap.putAll(tmpAttributes);
							valueMap.put("value", tmpSelectedValues);
							Object value = assistance.getValue(m_context, m_labelsBundle, valueMap);
							if ((value instanceof XmlNode)) {
								XmlNode xmlValues = (XmlNode)value;
								xmlNode.appendXmlNode(xmlValues);
								xmlNode.clean();
							} else {
								xmlNode.setAttribute("value", value.toString());
							}
						}
					}
					catch (Exception e) {
						LOG.error("{}", e);
					}
				}
			} else {
				// Without dependencies the whole default map goes to the class. "value" is the
				// attribute's default, replaced by the selected values when there are any.
				try {
					Class<?> classChild = D2fsContext.getClassByName(className);
					if (classChild != null)
					{
						IJavaAssistance assistance = (IJavaAssistance)classChild.newInstance();
						Map<String, Object> valueMap = new HashMap<String, Object>();
						valueMap.putAll(xmlNode.getAttributes());
						if (m_defaultValues != null) {
							valueMap.putAll(m_defaultValues);
							if (m_defaultValues.containsKey(attrName)) {
								valueMap.put("value", m_defaultValues.get(attrName));
							}
						}
						if ((selectedValues != null) && (selectedValues.size() > 0)) {
							valueMap.put("value", selectedValues);
						}
						Object value = assistance.getValue(m_context, m_labelsBundle, valueMap);
						if ((value instanceof XmlNode)) {
							XmlNode xmlValues = (XmlNode)value;
							xmlNode.appendXmlNode(xmlValues);
							xmlNode.clean();
						} else {
							xmlNode.setAttribute("value", value.toString());
						}
					}
				}
				catch (Exception e) {
					LOG.error("{}", e);
				}
			}
		} else {
			if (assistanceType.equals(ASSISTANCE_DCTM))
			{
				// Uses the object's validator, or the type's when there is no object. Its
				// dependency names become the dependencies attribute, and its display values
				// become options keyed by their actual values.
				IDfValidator validator = null;
				if (m_persistentObject != null) {
					validator = m_persistentObject.getValidator();
				}
				else if (m_type != null) {
					validator = m_type.getTypeValidator(null, null);
				}
				IDfProperties props = null;
				if (validator != null) {
					props = validator.getValueAssistanceDependencies(attrName);
				}
				if (props != null) {
					StringBuilder dependencies = new StringBuilder(128);
					IDfList depAttrsName = props.getProperties();
					int count = props.getCount();
					for (int i = 0; i < count; i++) {
						if (i != 0) {
							dependencies.append(',');
						}
						dependencies.append(depAttrsName.getString(i));
					}
					xmlNode.setAttribute("dependencies", dependencies.toString());
				}
				if (validator != null) {
					IDfValueAssistance valueAssistance = validator.getValueAssistance(attrName, null);
					IDfList listVals = valueAssistance.getDisplayValues();
					for (int i = 0; i < listVals.getCount(); ++i) {
						String label = listVals.getString(i);
						String key = valueAssistance.getActualValue(label);
						XmlOptionEx xmlOption = new XmlOptionEx(key, label);
						xmlNode.appendXmlNode(xmlOption);
					}
				} else {
					LOG.info("Validator is null");
				}
			}
		}
		//Limit dropdown
		int maxListSize=D2fsOptions.getInstance().getListAssistanceMaxResultSetSize();				
		// Drops every option from index maxListSize on and marks limited_results, unless
		// ignoreMaxListAssistanceResultSetSize is set. With a maximum of 100 and 130 options,
		// indexes 100 to 129 are removed.
		List<XmlNode>children=xmlNode.getChildNodes();
		if(children.size()>maxListSize && !xmlNode.getBooleanAttribute("ignoreMaxListAssistanceResultSetSize", false)){
			for(int i=children.size() - 1; i>=0;i--){
				if(i>=maxListSize){
					children.remove(i);
					xmlNode.setAttribute("limited_results", true);
				}
			}
		}
		LOG.debug("initAssistance for {}({})={}", attrName, assistanceType, stopWatch);
	}
	
	/**
	 * Returns the first grid in the configuration that holds a descendant with this id, or null.
	 */
	XmlNode getXmlNodeParentGrid(String attrName)
	{
		XmlNode result = null;
		if (this.m_configDialog == null)
			return null;
		List<XmlNode> nodes = this.m_configDialog.getAllXmlNodesByNameDescent("grid");
		if ((nodes == null) || (nodes.size() == 0))
		{
			return null;
		}
		for (int i = 0; i < nodes.size(); i++)
		{
			XmlNode parentGrid = nodes.get(i);
			XmlNode control = parentGrid.getFirstXmlNodeByAttributeDescent("id", attrName);
			if (control != null)
			{
				result = parentGrid;
				break;
			}
		}
		return result;
	}

	/**
	 * "create" and "import" read their own signoff attribute. Any other mode, null included, reads
	 * signoff_edit, and a missing attribute means false.
	 */
	public boolean isSignoffRequired(String mode)
	{
		String attrMode = null;

		if ("create".equals(mode)) {
			attrMode = "signoff_creation";
		}
		else if ("import".equals(mode)) {
			attrMode = "signoff_import";
		}
		else {
			attrMode = "signoff_edit";
		}
		return this.m_configDialog.getBooleanAttribute(attrMode, false);
	}

	public String getSignoffIntentionDictionnary()
	{
		return this.m_configDialog.getStringAttribute("signoff_intention_dictionary", null);
	}

	public boolean getSignoffIntentionRequired()
	{
		return this.m_configDialog.getBooleanAttribute("signoff_intention_required", false);
	}

	public static Pattern getDqlRegexPatternName()
	{
		return getDqlRegexPattern("name");
	}

	public static Pattern getDqlRegexPatternLabel()
	{
		return getDqlRegexPattern("label");
	}

	/**
	 * Builds a pattern capturing the word or dotted column that follows whitespace or a comma and
	 * precedes "as <attrName>". For "select r_object_id as name, object_name as label" with
	 * "name", group 1 is "r_object_id". The greedy prefix makes the last such column win.
	 */
	public static Pattern getDqlRegexPattern(String attrName)
	{
		return Pattern.compile(new StringBuilder(".*[\\s,]([\\w\\.]+)\\s+as\\s+").append(attrName).append(".*").
				toString(), 34);
	}

	/**
	 * Returns the assistance_dql of the first node whose id equals the field name, or null. A
	 * named property config is used in place of the dialog file.
	 */
	public static String getDQLForDialogField(D2fsContext context, String dialogName, String fieldName, String propertyConfig)
			throws Exception
			{
		String dql = null;
		XmlNode xmlDialogContent = null;
		final URL dialogFile = context.getXmlDialogFile(dialogName);



		if (propertyConfig != null)
		{
			xmlDialogContent = D2PropertyConfig.getInstanceByName(context.getSession(), propertyConfig).getXmlContent();
		}
		else
		{
			if (dialogFile != null) xmlDialogContent = XmlUtil.loadFromURL(dialogFile).getRootXmlNode();
		}

		List<XmlNode> assistances = new ArrayList<XmlNode>();
		if (xmlDialogContent != null) assistances = xmlDialogContent.getAllXmlNodesByAttributeDescent("assistance_dql");
		for (XmlNode xmlNode : assistances) {
			if (xmlNode.getStringAttribute("id").equals(fieldName))
			{
				dql = xmlNode.getStringAttribute("assistance_dql");
				break;
			}
		}
		return dql;
			}
}
