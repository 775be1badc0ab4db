/*
 * Builds validation business rules for an object's properties dialog by walking a clone of the
 * dialog's XML configuration, rewriting that clone and filling a map of BusinessRule objects keyed
 * by attribute name. getBusinessRules runs fixed passes over the clone: condition and
 * dynamic-control nodes are resolved first, group conditions next, then initValues fills values,
 * grid tables and assistance option lists through initAssistance and its register, dictionary,
 * query, taxonomy, java and dctm branches, and max-length rules come last. The object, default
 * values, context and mode must be set before the first getBusinessRules call, because the rule
 * map is cached and only rebuilt on a refresh or while it is empty. Taxonomy matrices are kept in
 * static maps that every parser shares.
 */
package com.emc.d2.api.validation;

import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.common.IDfAttr;
import com.seldevia.fc.client.IDfPersistentObject;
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
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.IDfProperties;
import com.seldevia.fc.common.IDfTime;
import com.seldevia.fc.common.IDfValue;
import com.emc.common.dctm.logs.C6Logger;
import com.emc.common.dctm.queries.D2DateFormat;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.dctm.utils.DfTypeUtil;
import com.emc.common.dctm.utils.DfUserUtil;
import com.emc.common.dctm.utils.DfUtilEx;
import com.emc.common.java.utils.ArrayUtil;
import com.emc.common.java.utils.StopWatch;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlNodeImpl;
import com.emc.common.java.xml.XmlOption;
import com.emc.common.java.xml.XmlOptionEx;
import com.emc.d2.api.config.dictionary.D2DictionaryCache;
import com.emc.d2.api.config.dictionary.ID2DictionaryInfoIterator;
import com.emc.d2.api.config.dictionary.ID2DictionaryInfoMap;
import com.emc.d2.api.config.dictionary.ID2DictionaryInfoValue;
import com.emc.d2.api.config.relation.D2RelationConfig;
import com.emc.d2.api.config.relation.ID2RelationConfig;
import com.emc.d2.api.config.taxonomy.D2TaxonomyCache;
import com.emc.d2.api.config.taxonomy.KeyTaxonomy;
import com.emc.d2.api.dollaritem.D2DollarItem;
import com.emc.d2.api.dollaritem.D2DollarProcessor;
import com.emc.d2.api.dollaritem.processor.D2DollarProcessorDqlvalue;
import com.emc.d2.api.preferences.D2cPreferences;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2.api.validation.condition.ConditionBean;
import com.emc.d2fs.dctm.exceptions.D2SilentException;
import com.emc.d2fs.dctm.exceptions.ID2fsXmlException;
import com.emc.d2fs.dctm.ui.assistances.IJavaAssistance;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.ui.dynamiccontrols.IDynamicControls;
import com.emc.d2fs.dctm.ui.exceptions.D2MissingSessionException;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;

/**
 * Parse the XML tree of the Dialog and add specific data to manage conditions, dictionaries, taxonomies and dctm
 * dictionaries based on the type and properties.
 */

public class PropertyParser {
	private static final Logger LOG = C6Logger.getAPILogger(PropertyParser.class.getName());

	/**
	 * Attribute holding a control's attribute name; rules, grid columns and value lookups are all
	 * keyed by it.
	 */
	public static final String ATTR_ID = "id";
	public static final String ATTR_TYPE = "type";
	/**
	 * A true value adds a required rule; on a grid child it also marks the header column required
	 * in all three modes.
	 */
	public static final String ATTR_REQUIRED = "required";
	/**
	 * Set to true on controls of immutable objects and on relations the user may not change.
	 */
	public static final String ATTR_READONLY = "readonly";
	/**
	 * Value attribute of a control; repeating values are joined in it with the ¬ separator.
	 */
	public static final String ATTR_VALUE = "value";
	/**
	 * When true, dates are formatted and checked with the date-time input format instead of the
	 * date-only one.
	 */
	public static final String ATTR_DISPLAY_TIME = "display_time";
	public static final String NULLDATE_VALUE = "nulldate";
	/**
	 * On a grid child, adds a noEmptyCell rule whose row dependency is every column id of the
	 * grid.
	 */
	public static final String ATTR_NO_EMPTY_CELL = "no_empty_cell";

	/**
	 * Width copied from a grid child to its header column, "100" when the child sets none.
	 */
	public static final String ATTR_CELL_WIDTH = "cell_width";

	/**
	 * Set to true by initValues and initValueDefault on controls whose value attribute holds
	 * ¬-joined repeating values.
	 */
	public static final String ATTR_REPEATING = "repeating";
	/**
	 * Comma-separated attribute names that a control's options depend on; written by
	 * initAssistance for dql and dctm assistances and copied to grid columns for java assistances.
	 */
	public static final String ATTR_DEPENDENCIES = "dependencies";
	public static final String ATTR_MAXLENGTH = "maxlength";

	//--------------//
	// ASSISTANCE   //
	//--------------//
	public static final String ATTR_ASSISTANCE_TYPE = "assistance_type";

	/**
	 * Values of assistance_type compared in initAssistance; a register assistance, and a
	 * dictionary whose query holds $value( placeholders, are both rewritten to dql before the dql
	 * branch runs, so one control can pass through more than one branch.
	 */
	public static final String ASSISTANCE_DQL = "dql";
	public static final String ATTR_ASSISTANCE_DQL = "assistance_dql";
	public static final String ATTR_DQL_NAME = "name";
	public static final String ATTR_DQL_LABEL = "label";

	/**
	 * A dictionary assistance names a cached dictionary; appendDictionaryValues turns it into
	 * option children or into a dql assistance, and removes the dictionary, alias and locale
	 * attributes in every case.
	 */
	public static final String ASSISTANCE_DICTIONARY = "dictionary";
	public static final String ATTR_ASSISTANCE_DICTIONARY = "assistance_dictionary";
	public static final String ATTR_ASSISTANCE_DICTIONARY_ALIAS = "assistance_dictionary_alias";
	public static final String ATTR_ASSISTANCE_DICTIONARY_LOCALE = "assistance_dictionary_locale";

	/**
	 * A taxonomy assistance uses assistance_dictionary as its level name, copied to taxo_level by
	 * initAssistance; a missing assistance_taxo_attrib_before together with a non-zero level
	 * selects the branch that lists the level's own values.
	 */
	public static final String ASSISTANCE_TAXONOMY = "taxonomy";
	public static final String ATTR_ASSISTANCE_TAXONOMY = "assistance_taxonomy";
	public static final String ATTR_ASSISTANCE_TAXO_ATTRIB_BEFORE = "assistance_taxo_attrib_before";
	public static final String ATTR_ASSISTANCE_TAXO_ATTRIB_AFTER = "assistance_taxo_attrib_after";

	/**
	 * A register assistance names a table in the dm_dbo schema; transformRegisterValues builds a
	 * query from the key, label and where attributes and turns the control into a dql assistance.
	 */
	public static final String ASSISTANCE_REGISTER = "register";
	public static final String ATTR_ASSISTANCE_REGISTER = "assistance_register";
	public static final String ATTR_ASSISTANCE_REGISTER_KEY = "assistance_register_key";
	public static final String ATTR_ASSISTANCE_REGISTER_LABEL = "assistance_register_label";
	public static final String ATTR_ASSISTANCE_REGISTER_WHERE = "assistance_register_where";

	/**
	 * A java assistance names an IJavaAssistance class loaded through D2fsContext; a dctm
	 * assistance takes its options from the validator of the object or of its type.
	 */
	public static final String ASSISTANCE_JAVA = "java";
	public static final String ASSISTANCE_DCTM = "dctm";
	public static final String ATTR_ASSISTANCE_JAVA = "assistance_java";

	/**
	 * When asynchronous is true, a register assistance gets a query filtered by $value(filter),
	 * and a dql assistance whose query has no $value placeholders keeps that query on the node.
	 */
	public static final String ATTR_ASYNCHRONOUS = "asynchronous";

	//--------------//
	// CONDITIONS   //
	//--------------//
	public static final String ATTR_VALIDATION_CONDITION = "condition_validation";
	/**
	 * Mode-specific forms are built by appending "_" and m_mode, so in the default mode
	 * "condition_required" becomes "condition_required_edit", the same string as
	 * ATTR_REQUIRED_EDIT; the create, edit and import constants name those three forms directly.
	 */
	public static final String ATTR_REQUIRED_CONDITION = "condition_required";
	public static final String ATTR_REQUIRED_CREATE = "condition_required_create";
	public static final String ATTR_REQUIRED_EDIT = "condition_required_edit";
	public static final String ATTR_REQUIRED_IMPORT = "condition_required_import";
	/**
	 * Group attributes hold a group name or a text with $ items; initConditionsOnGroup removes a
	 * plain name the user is not a member of and forces the three mode flags to false.
	 */
	public static final String ATTR_REQUIRED_GROUP = "condition_required_group";

	public static final String ATTR_VISIBLE_CONDITION = "condition_visible";
	public static final String ATTR_VISIBLE_CREATE = "condition_visible_create";
	public static final String ATTR_VISIBLE_EDIT = "condition_visible_edit";
	public static final String ATTR_VISIBLE_IMPORT = "condition_visible_import";
	public static final String ATTR_VISIBLE_GROUP = "condition_visible_group";

	public static final String ATTR_ENABLED_CONDITION = "condition_enabled";
	public static final String ATTR_ENABLED_CREATE = "condition_enabled_create";
	public static final String ATTR_ENABLED_EDIT = "condition_enabled_edit";
	public static final String ATTR_ENABLED_IMPORT = "condition_enabled_import";
	public static final String ATTR_ENABLED_GROUP = "condition_enabled_group";

	/**
	 * Comma-separated attribute names written by initConditionsOnGroup when a group condition
	 * holds $ items, and split again by initValues into the rule's group dependency lists.
	 */
	public static final String ATTR_GROUP_REQUIRED_DEPENDENCIES = "group_required_dep";
	public static final String ATTR_GROUP_ENABLED_DEPENDENCIES = "group_enabled_dep";
	public static final String ATTR_GROUP_VISIBLE_DEPENDENCIES = "group_visible_dep";

	public static final String ATTR_CONDITION_REQUIRED_PREFIX = "condition_required_";
	public static final String ATTR_CONDITION_VISIBLE_PREFIX = "condition_visible_";
	public static final String ATTR_CONDITION_ENABLED_PREFIX = "condition_enabled_";

	/**
	 * When an advancedView flag is true, the matching condition text is parsed with
	 * ConditionBean.initAdvancedConditions instead of initConditions; on fieldset and tab nodes
	 * the visible and enabled flags also stop the condition from being pushed to the children.
	 */
	public static final String ATTR_CONDITION_REQUIRED_ADVANCED = "advancedView_required";
	public static final String ATTR_CONDITION_ENABLED_ADVANCED = "advancedView_enabled";
	public static final String ATTR_CONDITION_VISIBLE_ADVANCED = "advancedView_visible";

	/**
	 * When control is true, autoselect_single or autoselect_multi makes initValues record a
	 * preselected option value for the control in m_controlValues.
	 */
	public static final String ATTR_CONTROL = "control";
	public static final String ATTR_AUTOSELECT_SINGLE = "autoselect_single";
	public static final String ATTR_AUTOSELECT_MULTI = "autoselect_multi";

	public static final String GET_VALUE = "getValue(";
	/**
	 * A control name ending in this suffix, such as combo-editable, makes isEditable return true
	 * and makes initValues mark the rule editable.
	 */
	private static final String SUFFIX_EDITABLE = "-editable";

	/**
	 * Length of GET_VALUE, which is 9 for "getValue(".
	 */
	public static final int GET_VALUE_LENGTH = GET_VALUE.length();

	//--------------//
	// NODES        //
	//--------------//
	public static final String NODE_FIELDSET = "fieldset";
	public static final String NODE_COLUMNS = "columns";
	public static final String NODE_TAB = "tab";
	public static final String NODE_CELL = "cell";
	public static final String NODE_CONTENT = "content";
	public static final String NODE_HEADER = "header";
	public static final String NODE_ROW = "row";
	public static final String NODE_GRID = "grid";
	public static final String NODE_COL = "col";
	/**
	 * Controls whose value is carried by option children; initValues gives them selected options
	 * or a ¬-joined value attribute instead of a plain value.
	 */
	private static final Set<String> CONTROL_WITH_OPTION_VALUE;
	/**
	 * Name of the $value(filter) placeholder; it is left out of a dql dependency list, and
	 * transformRegisterValues adds it to the where clause of an asynchronous register query.
	 */
	public static final String ATTR_NAME_FILTER = "filter";
	/**
	 * Captures the word or dotted name aliased "as name" in a query, ignoring case and across line
	 * breaks; it must follow a space or comma, so in "select r_object_id as name, object_name as
	 * label from t" the group is r_object_id.
	 */
	public static final Pattern REGEX_ATTR_DQL_NAME = Pattern.compile(".*[\\s,]([\\w\\.]+)\\s+as\\s+name.*",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	/**
	 * One of these strings is held in m_mode, edit unless the constructor gets another, and is
	 * appended to condition attribute names to pick the flag of the current dialog mode.
	 */
	public static final String MODE_CREATE = "create";
	public static final String MODE_EDIT = "edit";
	public static final String MODE_IMPORT = "import";
	/**
	 * Date controls whose condition_validation may contain $TODAY, replaced by today's date in
	 * initConditions, and whose validation rule is flagged as a date validation in initValues.
	 */
	public static final String CONTROL_DATE = "date";

	// Attributes copied from a grid control to its header columns
	private static final List<String> events;

	/**
	 * Set only by the four-argument constructor; while it is null, initConditions leaves condition
	 * nodes unresolved, and it is the context handed to dynamic controls and java assistances.
	 */
	private D2fsContext m_context = null;

	/**
	 * Session used for preferences, group membership, type descriptions, relations and the
	 * dictionary and taxonomy caches.
	 */
	private final IDfSession m_session;

	/**
	 * Loaded lazily by getPreferences.
	 */
	private ID2cPreferences m_preferences;
	/**
	 * Type name given to getTypeDescription when default_expr_value is read for attributes of a
	 * new object.
	 */
	private String m_objectType;
	/**
	 * Type of the object passed to setObject; while it is null, max-length rules and type default
	 * values are skipped.
	 */
	private IDfType m_type;
	/**
	 * Object being edited; null means a new object, so values come from m_defaultValues and type
	 * defaults instead of from the object.
	 */
	private IDfPersistentObject m_persistentObject;
	/**
	 * Dialog configuration; getBusinessRules works on a clone of it, and getXmlNodeParentGrid and
	 * refreshCache only read it.
	 */
	private final XmlNode m_configDialog;

	/**
	 * Locale and time zone are read from the session once at construction and used to format dates
	 * and to resolve an "auto" dictionary locale.
	 */
	private final Locale m_locale;
	private final String m_timeZoneId;
	/**
	 * Default values by attribute name: a List for repeating values, an IDfTime or Date for dates,
	 * or any other object whose string form is used, a String containing ¬ being split into
	 * options.
	 */
	private Map<String, ?> m_defaultValues;

	/**
	 * Set by checkImmutable; when true, initValues makes controls of an immutable sysobject
	 * read-only unless the attribute's type description allows ignore_immutable.
	 */
	private boolean m_checkImmutable = false;
	/**
	 * Raised when an immutable object has an ignore_immutable attribute on a non-label control
	 * whose condition_enabled_edit is not false.
	 */
	private boolean m_checkIgnoreImmutable = false;
	/**
	 * Raised when the checked object is immutable and has one of the configured attributes.
	 */
	private boolean m_isImmutable = false;
	/**
	 * Names of all groups the session user belongs to, loaded once by getGroups.
	 */
	private List<String> m_groups = null;
	/**
	 * When false, initValues does not copy object values into controls and falls back to the
	 * default values.
	 */
	private boolean m_initValueWithObject = true;

	/**
	 * Autoselected option value per control id, filled by initValues for controls that carry
	 * autoselect attributes.
	 */
	private Map<String, String> m_controlValues = new HashMap<>();

	/**
	 * One BusinessRule object per attribute collects every rule tag added for it; getBusinessRules
	 * returns this map itself.
	 */
	private final Map<String, BusinessRule> m_businessRules;

	/**
	 * Mode suffix for condition attributes; edit by default.
	 */
	private String m_mode = MODE_EDIT;

	static {
		// Filled once for the class; CONTROL_WITH_OPTION_VALUE holds the combo and list controls
		// that initValues treats as option based.
		CONTROL_WITH_OPTION_VALUE = new HashSet<>();
		CONTROL_WITH_OPTION_VALUE.add("combo");
		CONTROL_WITH_OPTION_VALUE.add("combo-std");
		CONTROL_WITH_OPTION_VALUE.add("combo-editable");
		CONTROL_WITH_OPTION_VALUE.add("list");
		CONTROL_WITH_OPTION_VALUE.add("list-editable");
		CONTROL_WITH_OPTION_VALUE.add("list-radio");
		CONTROL_WITH_OPTION_VALUE.add("list-checkbox");
		// Besides event handlers, the list holds the mode-specific enabled and visible conditions
		// and reinit settings, so a grid column keeps the same enabled and visible state as the
		// control it was built from.
		events = new ArrayList<>();
		events.add("onclick");
		events.add("onfocus");
		events.add("onmousewheel");
		events.add("onblur");
		events.add("onkeypress");
		events.add("onkeydown");
		events.add("onkeyup");
		events.add("onclick");
		events.add("onbuttonclick");
		events.add("condition_enabled_create");
		events.add("condition_enabled_edit");
		events.add("condition_enabled_import");
		events.add("condition_enabled");
		events.add("reinit_enabled");
		events.add("condition_visible_create");
		events.add("condition_visible_edit");
		events.add("condition_visible_import");
		events.add("condition_visible");
		events.add("reinit_visible");
		events.add("reserved_space");
		events.add("reinit_attributes");
	}


	/**
	 * Constructor
	 *
	 * @param session
	 * @param context
	 * @param configDialog
	 * @param mode
	 * @throws DfException
	 */

	public PropertyParser(IDfSession session, D2fsContext context, XmlNode configDialog, String mode)
			throws DfException {
		// Delegates the session-derived setup, then replaces context and mode only with non-null
		// arguments, so a null mode keeps the edit mode.
		this(session, configDialog);

		if (context != null) {
			m_context = context;
		}

		if (mode != null) {
			m_mode = mode;
		}
	}

	/**
	 * Locale and time zone are read from the session once; object, type and default values stay
	 * unset until setObject and setDefaultValues are called.
	 */
	public PropertyParser(IDfSession session, XmlNode configDialog)
			throws DfException {

		this.m_session = session;
		m_locale = DfSessionUtil.getLocale(session);
		m_timeZoneId = DfSessionUtil.getTimeZoneId(session);
		m_configDialog = configDialog;
		m_businessRules = new HashMap<>();

	}

	/**
	 * The preferences are fetched once per parser, but their language is reset to the session
	 * locale's language on every call before they are used.
	 */
	private ID2cPreferences getPreferences() throws DfException {
		if (this.m_preferences == null) {
			this.m_preferences = D2cPreferences.getCachedInstance(getSession());
		}

		if (this.m_locale != null) {
			this.m_preferences.setLocale(this.m_locale.getLanguage());
		}

		return this.m_preferences;
	}

	private IDfSession getSession() throws DfException {
		return m_session;
	}

	/**
	 * Group names of the session's current user are fetched on first use and reused afterwards, so
	 * membership changes during the parser's life are not seen.
	 */
	private List<String> getGroups() throws DfException {

		if (this.m_groups == null) {
			this.m_groups = DfUserUtil.getAllGroupNamesMemberOf(getSession().getUser(null), null);
		}

		return this.m_groups;
	}

	/**
	 * Set whether immutable attributes must be checked
	 *
	 * @param checkImmutable
	 */
	public void checkImmutable(boolean checkImmutable) {
		m_checkImmutable = checkImmutable;
	}

	/**
	 * @return true if has attribute ignore_immutable
	 */
	public boolean hasIgnoreImmutable() {
		return m_checkIgnoreImmutable;
	}

	/**
	 * @return true if the object has immutable attributes
	 */
	public boolean isImmutable() {
		return m_isImmutable;
	}

	/**
	 * Initialize default attribute values
	 *
	 * @param defaultValues
	 */
	public void setDefaultValues(Map<String, ?> defaultValues) {
		this.m_defaultValues = defaultValues;
	}

	/**
	 * Specify a persistent object
	 *
	 * @param persistentObject
	 * @throws DfException
	 */
	public void setObject(IDfPersistentObject persistentObject)
			throws DfException {
		// The type is taken from the object; passing null clears the object but leaves the
		// previous type in place.
		m_persistentObject = persistentObject;
		if (persistentObject != null) {
			m_type = persistentObject.getType();
		}
	}

	/**
	 * Returns the attribute's rule, creating an empty one with no rule tag when absent; a null
	 * name yields null, so callers check the result. Used where only a value or setting is
	 * attached.
	 */
	private BusinessRule getBusinessRule(String attrName) {
		BusinessRule bRule = null;
		if (attrName == null) {
			return null;
		}
		if (m_businessRules.containsKey(attrName)) {
			bRule = m_businessRules.get(attrName);
		} else {
			bRule = new BusinessRule();
			bRule.setName(attrName);
			m_businessRules.put(attrName, bRule);
		}

		return bRule;
	}

	private BusinessRule addBusinessRule(String attrName, String rule) {
		return addBusinessRule(attrName, null, rule);
	}

	/**
	 * Adds a rule tag to the attribute's rule, creating the rule with that tag and value when
	 * absent; on an existing rule the value is replaced only when both the new and the current
	 * value are non-null. A null attribute name adds nothing and returns null.
	 */
	private BusinessRule addBusinessRule(String attrName, String value, String rule) {
		BusinessRule bRule = null;
		if (attrName == null) {
			return null;
		}
		if (m_businessRules.containsKey(attrName)) {
			bRule = m_businessRules.get(attrName);
			bRule.addRule(rule);
			if (value != null && bRule.getValue() != null) {
				bRule.setValue(value);
			}
		} else {
			bRule = new BusinessRule(rule, value);
			bRule.setName(attrName);
			m_businessRules.put(attrName, bRule);
		}

		return bRule;
	}

	/**
	 * Look the XML config dialog and collect business rules about the properties' object
	 *
	 * @return key = attribute name, value = business rule
	 * @throws Exception
	 */
	public Map<String, BusinessRule> getBusinessRules()
			throws Exception {
		return getBusinessRules(false);
	}

	/**
	 * With refresh the cached map is cleared and rebuilt; without it a non-empty map is returned
	 * unchanged, so an empty result is recomputed on every call.
	 */
	public Map<String, BusinessRule> getBusinessRules(boolean refresh) throws Exception {
		if (m_businessRules != null && refresh) {
			m_businessRules.clear();
		} else if (m_businessRules != null && !refresh && !m_businessRules.isEmpty()) {
			return m_businessRules;
		}

		// The passes remove, rename and add nodes, so they run on a clone and the stored
		// configuration stays intact for later refreshes.
		XmlNode result = m_configDialog.getClone();

		// Drops cached taxonomy entries tied to this dialog's property configuration, so the
		// taxonomy branch of initAssistance loads them again.
		refreshCache(m_configDialog.getStringAttribute("d2_property_config"));

		StopWatch stopWatchCondition = new StopWatch(true);
		// Order matters: condition and dynamic-control nodes are resolved before anything reads
		// controls, group resolution writes the mode flags and dependency attributes that
		// initValues reads, and max-length rules run last over the rewritten tree, which by then
		// includes grid header columns.
		initConditions(result);
		LOG.debug("initConditions={}", stopWatchCondition);
		StopWatch stopWatchDynamic = new StopWatch(true);
		initDynamicControls(result);
		LOG.debug("initDynamicControls={}", stopWatchDynamic);
		StopWatch stopWatchCondGroup = new StopWatch(true);
		initConditionsOnGroup(result);
		LOG.debug("initConditionsOnGroup={}", stopWatchCondGroup);
		StopWatch stopWatchValues = new StopWatch(true);
		initValues(null, result);
		LOG.debug("initValues={}", stopWatchValues);
		StopWatch stopWatchMaxLength = new StopWatch(true);
		initMaxLengthRules(result);
		LOG.debug("initMaxLength={}", stopWatchMaxLength);
		return m_businessRules;
	}


	/**
	 * Resolve the condition_visible/enabled/required_group attributes against the user's groups, or collect their
	 * dependencies when they contain dollar items
	 *
	 * @param xmlNode
	 * @throws DfException
	 */
	private void initConditionsOnGroup(XmlNode xmlNode) throws DfException {

		// Nodes named option, dctm-relation or xml, and nodes with no name, end the descent, so
		// nothing below them is visited.
		String nodeName = xmlNode.getName();
		if ((nodeName == null) || nodeName.equals("option") || nodeName.equals("dctm-relation") || nodeName.equals("xml")) {
			return;
		}
		// 1.SEE ON CONDITION_VISIBLE_GROUP

		if (xmlNode.hasAttribute(ATTR_VISIBLE_GROUP)) {
			String groupName = xmlNode.getStringAttribute(ATTR_VISIBLE_GROUP, null);
			if (groupName != null && groupName.trim().length() > 0) {
				if (!groupName.contains("$")) {
					List<String> groups = getGroups();
					if (!groups.contains(groupName)) {
						xmlNode.setAttribute(ATTR_VISIBLE_CREATE, false);
						xmlNode.setAttribute(ATTR_VISIBLE_IMPORT, false);
						xmlNode.setAttribute(ATTR_VISIBLE_EDIT, false);
						xmlNode.removeAttribute(ATTR_VISIBLE_GROUP);
					}
				} else {
					D2DollarProcessor processor = new D2DollarProcessor(groupName, null);
					List<D2DollarItem> items = processor.getDollarItems();
					List<String> attrNames = new ArrayList<>();
					for (D2DollarItem dollarItem : items) {
						String dollarParameter = dollarItem.getParameter();
						if (dollarParameter != null && dollarParameter.length() != 0) {
							if (dollarItem.getType().equals(D2DollarProcessorDqlvalue.TYPE)) {
								continue;
							}
							String tmpAttrName = StringUtil.split(dollarParameter, '.').get(0);
							attrNames.add(tmpAttrName);
						}
					}
					// Joined with commas, for example "a,c" for parameters "a.b" and "c";
					// initValues splits the text again.
					xmlNode.setAttribute(ATTR_GROUP_VISIBLE_DEPENDENCIES, ArrayUtil.join(attrNames, ","));
				}

			}
		}

		// 2.SEE ON CONDITION_ENABLED_GROUP

		if (xmlNode.hasAttribute(ATTR_ENABLED_GROUP)) {
			String groupName = xmlNode.getStringAttribute(ATTR_ENABLED_GROUP, null);
			if (groupName != null && groupName.trim().length() > 0) {
				if (!groupName.contains("$")) {
					List<String> groups = getGroups();
					if (!groups.contains(groupName)) {
						xmlNode.setAttribute(ATTR_ENABLED_CREATE, false);
						xmlNode.setAttribute(ATTR_ENABLED_IMPORT, false);
						xmlNode.setAttribute(ATTR_ENABLED_EDIT, false);
						xmlNode.removeAttribute(ATTR_ENABLED_GROUP);
					}
				} else {
					D2DollarProcessor processor = new D2DollarProcessor(groupName, null);
					List<D2DollarItem> items = processor.getDollarItems();
					List<String> attrNames = new ArrayList<>();
					for (D2DollarItem dollarItem : items) {
						String dollarParameter = dollarItem.getParameter();
						if (dollarParameter != null && dollarParameter.length() != 0) {
							if (dollarItem.getType().equals(D2DollarProcessorDqlvalue.TYPE)) {
								continue;
							}
							String tmpAttrName = StringUtil.split(dollarParameter, '.').get(0);
							attrNames.add(tmpAttrName);
						}
					}
					xmlNode.setAttribute(ATTR_GROUP_ENABLED_DEPENDENCIES, ArrayUtil.join(attrNames, ","));
				}
			}
		}

		//3.SEE ON CONDITION_REQUIRED_GROUP

		if (xmlNode.hasAttribute(ATTR_REQUIRED_GROUP)) {
			String groupName = xmlNode.getStringAttribute(ATTR_REQUIRED_GROUP, null);
			if (groupName != null && groupName.trim().length() > 0) {
				if (!groupName.contains("$")) {
					List<String> groups = getGroups();
					if (!groups.contains(groupName)) {
						xmlNode.setAttribute(ATTR_REQUIRED_CREATE, false);
						xmlNode.setAttribute(ATTR_REQUIRED_IMPORT, false);
						xmlNode.setAttribute(ATTR_REQUIRED_EDIT, false);
						xmlNode.removeAttribute(ATTR_REQUIRED_GROUP);
					}
				} else {
					D2DollarProcessor processor = new D2DollarProcessor(groupName, null);
					List<D2DollarItem> items = processor.getDollarItems();
					List<String> attrNames = new ArrayList<>();
					for (D2DollarItem dollarItem : items) {
						String dollarParameter = dollarItem.getParameter();
						if (dollarParameter != null && dollarParameter.length() != 0) {
							if (dollarItem.getType().equals(D2DollarProcessorDqlvalue.TYPE)) {
								continue;
							}
							String tmpAttrName = StringUtil.split(dollarParameter, '.').get(0);
							attrNames.add(tmpAttrName);
						}
					}
					xmlNode.setAttribute(ATTR_GROUP_REQUIRED_DEPENDENCIES, ArrayUtil.join(attrNames, ","));
				}
			}
		}

		// Children are visited after their parent's group attributes have been resolved.
		if (xmlNode.hasChildNodes()) {
			List<XmlNode> childNodes = xmlNode.getChildNodes();
			int size = childNodes.size();
			for (int i = 0; i < size; i++) {
				XmlNode childXmlNode = childNodes.get(i);
				this.initConditionsOnGroup(childXmlNode);
			}
		}
	}

	/**
	 * Recursively fills values and rules. Grid nodes are rebuilt into header and content tables,
	 * option nodes are marked selected from their parent's value, dctm-relation nodes get their
	 * related objects, and every other node gets immutability, required, visible, enabled, group
	 * and validation rules, then its assistance or value, then its children. Only that last case
	 * recurses, so children of grid, option and relation nodes are not visited here. xmlParentNode
	 * is null for the root and is read only by the option case.
	 */
	@SuppressWarnings("unchecked")
	private void initValues(XmlNode xmlParentNode, XmlNode xmlNode) throws DfException {
		String nodeName = xmlNode.getName();
		BusinessRule bRule = null;

		// A grid that already has a header is left untouched, so each grid is converted once.
		if (nodeName != null && nodeName.equals("grid")) {

			XmlNode xmlHeader = xmlNode.getFirstXmlNode(NODE_HEADER);
			if (xmlHeader == null) {
				xmlHeader = new XmlNodeImpl(NODE_HEADER);
				XmlNode xmlContent = new XmlNodeImpl(NODE_CONTENT);

				if (xmlNode.hasChildNodes()) {
					List<XmlNode> childXmlNodes = xmlNode.getChildNodes();
					int attrCount = childXmlNodes.size();

					// All column ids are collected first so that every no_empty_cell rule can
					// depend on the full row, including columns defined after it.
					List<String> depAttrsName = new ArrayList<>();
					for (int i = 0; i < attrCount; i++) {
						XmlNode childXmlNode = childXmlNodes.get(i);
						String attrName = childXmlNode.getStringAttribute(ATTR_ID);
						depAttrsName.add(attrName);
					}
					for (int i = 0; i < attrCount; i++) {
						XmlNode childXmlNode = childXmlNodes.get(i);
						String attrName = childXmlNode.getStringAttribute(ATTR_ID);

						//Check immutable attributes
						if (this.m_checkImmutable) {
							if (m_persistentObject instanceof IDfSysObject) {
								IDfSysObject sysObject = (IDfSysObject) m_persistentObject;
								if (sysObject.isImmutable() && m_persistentObject.hasAttr(attrName)) {
									m_isImmutable = true;
									IDfTypedObject attrDesc = getSession().getTypeDescription(sysObject.getTypeName(),
											attrName, null, null);
									if (!attrDesc.getBoolean("ignore_immutable")) {
										xmlNode.setAttribute(ATTR_READONLY, true);
										bRule = addBusinessRule(attrName, "read_only");
									} else {
										if (nodeName == null || !nodeName.equals("label")) {
											if (xmlNode.getStringAttribute("condition_enabled_edit") == null
													|| !xmlNode.getStringAttribute("condition_enabled_edit").equalsIgnoreCase("false")) {
												m_checkIgnoreImmutable = true;
											}
										}
									}
								}
							}
						}

						if (nodeName != null && nodeName.equals("label")) {
							bRule = addBusinessRule(attrName, "read_only");
						}

						// Each child control becomes one header col carrying its id, its control
						// name as type and its cell width.
						XmlNode xmlCol = xmlHeader.appendChildNode(NODE_COL);
						xmlCol.setAttribute(ATTR_ID, attrName);
						xmlCol.setAttribute(ATTR_TYPE, childXmlNode.getName());
						xmlCol.setAttribute(ATTR_CELL_WIDTH, childXmlNode.getStringAttribute(ATTR_CELL_WIDTH, "100"));

						// A required control makes its column required in all three modes at once,
						// while the mode-specific flags below add only their own mode.
						if (childXmlNode.getBooleanAttribute(PropertyParser.ATTR_REQUIRED, false)) {
							xmlCol.setAttribute(PropertyParser.ATTR_REQUIRED, true);
							xmlCol.setAttribute(PropertyParser.ATTR_REQUIRED_CREATE, true);
							xmlCol.setAttribute(PropertyParser.ATTR_REQUIRED_EDIT, true);
							xmlCol.setAttribute(PropertyParser.ATTR_REQUIRED_IMPORT, true);
							bRule = addBusinessRule(attrName, "required");
						}

						String conditionEnabledGroup = childXmlNode.getStringAttribute(PropertyParser.ATTR_ENABLED_GROUP, "");
						if (conditionEnabledGroup.length() != 0) {
							xmlCol.setAttribute(PropertyParser.ATTR_ENABLED_GROUP, conditionEnabledGroup);
						}

						String conditionRequired = childXmlNode.getStringAttribute(PropertyParser.ATTR_REQUIRED_CONDITION, "");
						if (conditionRequired.length() != 0) {
							xmlCol.setAttribute(PropertyParser.ATTR_REQUIRED_CONDITION, conditionRequired);
						}

						if (childXmlNode.getBooleanAttribute(PropertyParser.ATTR_REQUIRED_CREATE, false)) {
							xmlCol.setAttribute(PropertyParser.ATTR_REQUIRED_CREATE, true);
						}

						if (childXmlNode.getBooleanAttribute(PropertyParser.ATTR_REQUIRED_EDIT, false)) {
							xmlCol.setAttribute(PropertyParser.ATTR_REQUIRED_EDIT, true);
						}

						if (childXmlNode.getBooleanAttribute(PropertyParser.ATTR_REQUIRED_IMPORT, false)) {
							xmlCol.setAttribute(PropertyParser.ATTR_REQUIRED_IMPORT, true);
						}

						// The row dependency is a copy of the id list, so a change to one rule's
						// list does not reach the others.
						if (childXmlNode.getBooleanAttribute(PropertyParser.ATTR_NO_EMPTY_CELL, false)) {
							xmlCol.setAttribute(PropertyParser.ATTR_NO_EMPTY_CELL, true);
							bRule = addBusinessRule(attrName, "noEmptyCell");
							bRule.setRowDependency(new ArrayList<>(depAttrsName));
						}

						if (childXmlNode.hasAttribute(PropertyParser.ATTR_DISPLAY_TIME)) {
							xmlCol.setAttribute(PropertyParser.ATTR_DISPLAY_TIME,
									childXmlNode.getAttribute(PropertyParser.ATTR_DISPLAY_TIME));
						}

						String conditionValidation = childXmlNode.getStringAttribute(PropertyParser.ATTR_VALIDATION_CONDITION,
								"");
						if (conditionValidation.length() != 0) {
							xmlCol.setAttribute(PropertyParser.ATTR_VALIDATION_CONDITION, conditionValidation);
						}

						if (childXmlNode.getBooleanAttribute(PropertyParser.ATTR_CONDITION_ENABLED_ADVANCED, false)) {
							xmlCol.setAttribute(PropertyParser.ATTR_CONDITION_ENABLED_ADVANCED, true);
						}

						if (childXmlNode.getBooleanAttribute(PropertyParser.ATTR_CONDITION_REQUIRED_ADVANCED, false)) {
							xmlCol.setAttribute(PropertyParser.ATTR_CONDITION_REQUIRED_ADVANCED, true);
						}

						if (childXmlNode.getBooleanAttribute(PropertyParser.ATTR_CONDITION_VISIBLE_ADVANCED, false)) {
							xmlCol.setAttribute(PropertyParser.ATTR_CONDITION_VISIBLE_ADVANCED, true);
						}

						for (int e = 0; e < events.size(); e++) {
							String eventName = events.get(e);
							if (childXmlNode.hasAttribute(eventName)) {
								xmlCol.setAttribute(eventName, childXmlNode.getAttribute(eventName));
							}
						}

						// A column with an assistance gets its assistance attributes copied and is
						// then initialised by initAssistance with this grid passed in, so options
						// attach to the col node; a column without one takes over the static
						// option children of its control.
						String assistanceType = childXmlNode.getStringAttribute(ATTR_ASSISTANCE_TYPE);
						if (assistanceType != null && assistanceType.length() != 0) {
							xmlCol.setAttribute(ATTR_ASSISTANCE_TYPE, assistanceType);
							if (childXmlNode.hasAttribute(ATTR_ASYNCHRONOUS)) {
								xmlCol.setAttribute(ATTR_ASYNCHRONOUS, childXmlNode.getStringAttribute(ATTR_ASYNCHRONOUS));
							}

							if (childXmlNode.hasAttribute(ATTR_ASSISTANCE_DQL)) {

								xmlCol.setAttribute(ATTR_ASSISTANCE_DQL, childXmlNode.getStringAttribute(ATTR_ASSISTANCE_DQL));
								bRule = addBusinessRule(attrName, "dql");

							}

							// The dictionary tag is added only when no taxonomy is configured as
							// well, because a taxonomy column gets a taxonomy rule instead.
							if (childXmlNode.hasAttribute(ATTR_ASSISTANCE_DICTIONARY)) {
								xmlCol.setAttribute(ATTR_ASSISTANCE_DICTIONARY,
										childXmlNode.getStringAttribute(ATTR_ASSISTANCE_DICTIONARY));
								if (!childXmlNode.hasAttribute(PropertyParser.ATTR_ASSISTANCE_TAXONOMY)) {
									bRule = addBusinessRule(attrName, "dictionary");
								}
							}

							if (childXmlNode.hasAttribute(ATTR_ASSISTANCE_DICTIONARY_ALIAS)) {
								xmlCol.setAttribute(ATTR_ASSISTANCE_DICTIONARY_ALIAS,
										childXmlNode.getStringAttribute(ATTR_ASSISTANCE_DICTIONARY_ALIAS));
							}

							if (childXmlNode.hasAttribute(ATTR_ASSISTANCE_DICTIONARY_LOCALE)) {
								xmlCol.setAttribute(ATTR_ASSISTANCE_DICTIONARY_LOCALE,
										childXmlNode.getStringAttribute(ATTR_ASSISTANCE_DICTIONARY_LOCALE));
							}

							if (childXmlNode.hasAttribute(ATTR_ASSISTANCE_TAXONOMY)) {
								xmlCol.setAttribute(ATTR_ASSISTANCE_TAXONOMY,
										childXmlNode.getStringAttribute(ATTR_ASSISTANCE_TAXONOMY));
								bRule = addBusinessRule(attrName, "taxonomy");
								bRule.setInsideGrid(true);
							}

							if (childXmlNode.hasAttribute(ATTR_ASSISTANCE_TAXO_ATTRIB_BEFORE)) {
								xmlCol.setAttribute(ATTR_ASSISTANCE_TAXO_ATTRIB_BEFORE,
										childXmlNode.getStringAttribute(ATTR_ASSISTANCE_TAXO_ATTRIB_BEFORE));
								if (bRule != null) {
									bRule.setTaxonomyBefore(
											childXmlNode.getStringAttribute(ATTR_ASSISTANCE_TAXO_ATTRIB_BEFORE));
								}
							}

							if (childXmlNode.hasAttribute(ATTR_ASSISTANCE_TAXO_ATTRIB_AFTER)) {
								xmlCol.setAttribute(ATTR_ASSISTANCE_TAXO_ATTRIB_AFTER,
										childXmlNode.getStringAttribute(ATTR_ASSISTANCE_TAXO_ATTRIB_AFTER));
								if (bRule != null) {
									bRule.setTaxonomyAfter(
											childXmlNode.getStringAttribute(ATTR_ASSISTANCE_TAXO_ATTRIB_AFTER));
								}
							}

							// A java assistance counts as a dictionary rule; its dependencies
							// attribute is copied and split on commas into the rule's dependency
							// list.
							if (childXmlNode.hasAttribute(ATTR_ASSISTANCE_JAVA)) {
								xmlCol.setAttribute(ATTR_ASSISTANCE_JAVA,
										childXmlNode.getStringAttribute(ATTR_ASSISTANCE_JAVA));
								bRule = addBusinessRule(attrName, "dictionary");
								if (childXmlNode.hasAttribute(PropertyParser.ATTR_DEPENDENCIES)) {
									xmlCol.setAttribute(PropertyParser.ATTR_DEPENDENCIES,
											childXmlNode.getStringAttribute(PropertyParser.ATTR_DEPENDENCIES));
									if (bRule != null) {
										bRule.setDependency(StringUtil
												.split(childXmlNode.getStringAttribute(PropertyParser.ATTR_DEPENDENCIES), ","));
									}
								}
							}

							initAssistance(xmlCol, xmlNode);
						} else if (childXmlNode.hasChildNodes()) {
							List<XmlNode> xmlChildNodesOption = childXmlNode.getChildNodesByName("option");
							for (int j = 0; j < xmlChildNodesOption.size(); j++) {
								xmlCol.appendXmlNode(xmlChildNodesOption.get(j));
							}
						}
					}
					//Initialize all cells

					if (m_persistentObject == null) {
						// Read the default attributes values
						int maxValueCount = 0;
						boolean isUnavailableValue = false;
						for (int i = 0; i < attrCount; i++) {
							XmlNode childXmlNode = childXmlNodes.get(i);
							String attrName = childXmlNode.getStringAttribute(PropertyParser.ATTR_ID);

							Object values = (m_defaultValues == null ? null : m_defaultValues.get(attrName));

							// If any column's default is the string "#####", scanning stops and
							// the grid gets a single row of "#####" cells.
							if (values != null && values.equals("#####")) {
								isUnavailableValue = true;
								break;
							}

							if (values != null && (values instanceof List)) {
								int size = ((List<?>) values).size();
								bRule = getBusinessRule(attrName);
								if (bRule != null) {
									// Only a non-empty list sets the value, and only when none is
									// set yet; the list ["a","b"] gives "a¬b".
									if (bRule.getValue() == null && size != 0) {
										// Each column's own rule gets its joined default values.
										bRule.setValue(ArrayUtil.join((List<String>) values, "\u00ac"));
									}
								}
								maxValueCount = Math.max(maxValueCount, size);
							}
						}

						// Each column in that row also gets a selected "#####" option, unless its
						// own default is that string or the col already lists such an option.
						if (isUnavailableValue) {
							XmlNode xmlRow = xmlContent.appendChildNode(NODE_ROW);
							for (int i = 0; i < attrCount; i++) {
								XmlNode childXmlNode = childXmlNodes.get(i);

								String attrName = childXmlNode.getStringAttribute(ATTR_ID);
								XmlNode xmlCell = xmlRow.appendChildNode(NODE_CELL);
								xmlCell.setAttribute(ATTR_VALUE, "#####");
								bRule = getBusinessRule(attrName);

								if (bRule != null) {
									if (bRule.getValue() == null) {
										bRule.setValue("#####");
									}
								}
								//Add the ##### option to the column if the default value is not it
								if (m_defaultValues == null || !"#####".equals(m_defaultValues.get(attrName))) {

									XmlNode xmlCol = xmlHeader.getFirstXmlNodeByAttribute(ATTR_ID, attrName);
									if (xmlCol != null) {
										XmlNode xmlOption = xmlCol.getFirstXmlNodeByAttribute(ATTR_VALUE, "#####");
										if (xmlOption == null) {
											xmlCol.appendXmlNode(new XmlOptionEx("#####", "#####", true));
										}
									}
								}
							}
						} else {
							// Row v takes the v-th default of each column, or an empty cell when
							// the column's default is not a list, is shorter or holds null; with
							// a=[x,y] and b=[z] the rows are (x,z) and (y,""). Dates are
							// localized, with time when display_time is set.
							for (int v = 0; v < maxValueCount; v++) {
								XmlNode xmlRow = xmlContent.appendChildNode(NODE_ROW);
								for (int i = 0; i < attrCount; i++) {
									XmlNode childXmlNode = childXmlNodes.get(i);

									String attrName = childXmlNode.getStringAttribute(ATTR_ID);
									boolean displayTime = childXmlNode.getBooleanAttribute(ATTR_DISPLAY_TIME, false);

									XmlNode xmlCell = xmlRow.appendChildNode(NODE_CELL);
									String value = "";

									Object values = (m_defaultValues == null ? null : m_defaultValues.get(attrName));

									if (values != null && (values instanceof List)
											&& v < ((List<?>) values).size()) {
										Object tmpValue = ((List<?>) values).get(v);
										if (tmpValue != null) {
											if (tmpValue instanceof IDfTime) {
												IDfTime time = (IDfTime) tmpValue;
												value = DfUtilEx.getLocalizedDfTime(time, displayTime, m_locale,
														m_timeZoneId);
											} else {
												value = tmpValue.toString();
											}
										}
									}

									xmlCell.setAttribute(ATTR_VALUE, value);

									// For a column still without a value after the list scan, the
									// first row's cell text becomes the rule value.
									bRule = getBusinessRule(attrName);

									if (bRule != null) {
										if (bRule.getValue() == null) {
											bRule.setValue(value);
										}
									}
								}
							}
						}
					} else {
						// For an existing object the row count is the largest value count among
						// the columns the object has, and each rule value is the whole attribute,
						// repeating values joined with ¬ and a repeating attribute with no values
						// leaving it unset.
						int maxValueCount = 0;
						for (int i = 0; i < attrCount; i++) {
							XmlNode childXmlNode = childXmlNodes.get(i);
							String attrName = childXmlNode.getStringAttribute(ATTR_ID);
							if (m_persistentObject.hasAttr(attrName)) {
								int valueCount = m_persistentObject.getValueCount(attrName);

								if (DfTypeUtil.isAttrRepeating(m_persistentObject, attrName)) {
									bRule = getBusinessRule(attrName);
									if (bRule != null && bRule.getValue() == null && valueCount != 0) {
										bRule.setValue(m_persistentObject.getAllRepeatingStrings(attrName,
												"\u00ac"));
									}
								} else {
									bRule = getBusinessRule(attrName);
									if (bRule != null && bRule.getValue() == null) {
										bRule.setValue(m_persistentObject.getValue(attrName).asString());
									}
								}

								maxValueCount = Math.max(maxValueCount, valueCount);
							}
						}

						// A cell is empty when the object lacks the attribute or has fewer values
						// than the row index; time values are localized and add a date rule with
						// the session locale and the input format.
						for (int v = 0; v < maxValueCount; v++) {
							XmlNode xmlRow = xmlContent.appendChildNode(NODE_ROW);
							for (int i = 0; i < attrCount; i++) {
								XmlNode childXmlNode = childXmlNodes.get(i);

								String attrName = childXmlNode.getStringAttribute(ATTR_ID);
								boolean displayTime = childXmlNode.getBooleanAttribute(ATTR_DISPLAY_TIME, false);

								XmlNode xmlCell = xmlRow.appendChildNode(NODE_CELL);
								String value;
								if (!m_persistentObject.hasAttr(attrName)
										|| v >= m_persistentObject.getValueCount(attrName)) {
									value = "";
								} else {
									if (m_persistentObject.getAttrDataType(attrName) == IDfValue.DF_TIME) {
										IDfTime time = m_persistentObject.getRepeatingTime(attrName, v);
										value = DfUtilEx.getLocalizedDfTime(time, displayTime, m_locale,
												m_timeZoneId);

										bRule = addBusinessRule(attrName, "date");

										if (bRule != null) {
											bRule.setLocale(m_locale);
											this.setDateFormat(bRule, displayTime);
										}
									} else {
										value = m_persistentObject.getRepeatingString(attrName, v);
									}
								}
								xmlCell.setAttribute(ATTR_VALUE, value);

								bRule = getBusinessRule(attrName);

								if (bRule != null) {
									if (bRule.getValue() == null) {
										bRule.setValue(value);
									}
								}
							}
						}
					}
				}

				// The original controls are replaced by the header and content tables built above,
				// so the header columns now carry the control definitions.
				xmlNode.removeAllXmlNode();
				xmlNode.appendXmlNode(xmlHeader);
				xmlNode.appendXmlNode(xmlContent);
			}
		} else if (nodeName != null && (nodeName.equals("o") || nodeName.equals("option"))) {
			String nodeValue = xmlParentNode.getStringAttribute(PropertyParser.ATTR_VALUE);
			if (nodeValue != null && nodeValue.length() != 0) {
				List<String> nodeValues = StringUtil.split(nodeValue, "\u00ac");
				boolean isOptimized = nodeName.equals("o");
				String optionValue = xmlNode.getStringAttribute(isOptimized ? "v" : PropertyParser.ATTR_VALUE);
				if (nodeValues.indexOf(optionValue) != -1) {
					xmlNode.setAttribute(isOptimized ? "s" : "selected", true);
				} else {
					xmlNode.removeAttribute(isOptimized ? "s" : "selected");
				}
				// Every option of a valued parent sets the parent attribute's rule value to the
				// whole ¬-joined value.
				String attrName = xmlParentNode.getStringAttribute(PropertyParser.ATTR_ID);
				bRule = getBusinessRule(attrName);
				if (bRule != null) {
					bRule.setValue(nodeValue);
				}
			}
		} else if (nodeName != null && nodeName.equals("dctm-relation")) {
			String attrName = xmlNode.getStringAttribute(ATTR_ID);
			String relationName = xmlNode.getStringAttribute(ATTR_ID);

			relationName = relationName.replaceAll("_space_substitution_", " ");

			ID2RelationConfig relationConfig = D2RelationConfig.getInstance(getSession());
			boolean isRepeating = relationConfig.isMultiple(relationName);

			xmlNode.setAttribute("is_multiple", isRepeating);

			// Relations are read only for an existing object. A SYSTEM relation type is read-only
			// for users who are neither superusers nor system administrators, and a PARENT
			// relation type is read-only when the user's permit on the sysobject is below relate.
			if (m_persistentObject != null) {
				IDfRelationType relationType = getSession().getRelationType(relationName);

				if (relationType != null && relationType.getSecurityType().equals("SYSTEM")) {
					if (!getSession().getUser(null).isSuperUser() && !getSession().getUser(null).isSystemAdmin()) {
						xmlNode.setAttribute(ATTR_READONLY, true);
						bRule = this.addBusinessRule(attrName, "read_only");
					}
				} else if (relationType != null && relationType.getSecurityType().equals("PARENT")) {
					if (m_persistentObject instanceof IDfSysObject) {
						IDfSysObject sysObject = (IDfSysObject) m_persistentObject;
						if (sysObject.getPermit() < IDfACL.DF_PERMIT_RELATE) {
							xmlNode.setAttribute(ATTR_READONLY, true);
							bRule = this.addBusinessRule(attrName, "read_only");
						}
					}
				}

				List<D2RelationConfig.RelationInfo> relationsInfos = relationConfig.getRelationsInfos(relationName,
						m_persistentObject.getObjectId());

				// A multiple relation lists each related object as an option of id and name and
				// joins the names with ¬ for the rule; a single relation uses only the first
				// related object, setting its name as value and its id as objectId.
				if (isRepeating) {
					StringBuilder valueBuffer = new StringBuilder();

					for (int i = 0; i < relationsInfos.size(); i++) {
						D2RelationConfig.RelationInfo relationInfo = relationsInfos.get(i);
						if (i != 0) {
							valueBuffer.append("\u00ac");
						}
						IDfId objectId = relationInfo.id;
						String objectName = relationInfo.name;
						XmlOptionEx xmlOption = new XmlOptionEx(objectId.toString(), objectName);
						xmlNode.appendXmlNode(xmlOption);

						valueBuffer.append(objectName);
					}

					bRule = this.getBusinessRule(attrName);
					if (bRule != null && valueBuffer.length() > 0) {
						bRule.setValue(valueBuffer.toString());
					}
				} else if (relationsInfos.size() > 0) {
					IDfId objectId = relationsInfos.get(0).id;
					String objectName = relationsInfos.get(0).name;

					xmlNode.setAttribute(ATTR_VALUE, objectName);
					xmlNode.setAttribute("objectId", objectId.toString());

					bRule = this.getBusinessRule(attrName);
					if (bRule != null) {
						bRule.setValue(objectName);
					}
				}
			}
		} else {

			String attrName = xmlNode.getStringAttribute(ATTR_ID);
			//fieldset or tab: propagate its conditions to the children
			if (nodeName != null && (nodeName.equals(NODE_FIELDSET) || nodeName.equals(NODE_TAB))) {
				boolean isEnabled = xmlNode.getBooleanAttribute(ATTR_ENABLED_CONDITION + "_" + m_mode, true);
				boolean isVisible = xmlNode.getBooleanAttribute(ATTR_VISIBLE_CONDITION + "_" + m_mode, true);

				boolean isAdvancedViewVisible = xmlNode.getBooleanAttribute(ATTR_CONDITION_VISIBLE_ADVANCED, false);
				String conditionVisible = null;
				if (!isAdvancedViewVisible) {
					conditionVisible = xmlNode.getStringAttribute(ATTR_VISIBLE_CONDITION);
				}

				boolean isAdvancedViewEnabled = xmlNode.getBooleanAttribute(ATTR_CONDITION_ENABLED_ADVANCED, false);
				String conditionEnabled = null;
				if (!isAdvancedViewEnabled) {
					conditionEnabled = xmlNode.getStringAttribute(ATTR_ENABLED_CONDITION);
				}

				if (((!isEnabled) || (!isVisible) || conditionEnabled != null || conditionVisible != null) && xmlNode.hasChildNodes()) {
					this.initRecursiveCondition(xmlNode, isEnabled, isVisible, conditionEnabled, conditionVisible);
				}
			}

			// Same immutability check as for grids, applied to the control's own attribute and
			// node.
			if (this.m_checkImmutable) {
				if (this.m_persistentObject != null) {
					if (attrName != null && this.m_persistentObject instanceof IDfSysObject) {
						IDfSysObject sysObject = (IDfSysObject) this.m_persistentObject;
						if (sysObject.isImmutable() && this.m_persistentObject.hasAttr(attrName)) {
							this.m_isImmutable = true;
							//Get ignore_immutable
							IDfTypedObject attrDesc = this.getSession().getTypeDescription(sysObject.getTypeName(), attrName, null, null);
							if (!attrDesc.getBoolean("ignore_immutable")) {
								xmlNode.setAttribute(ATTR_READONLY, true);
								bRule = this.addBusinessRule(attrName, "read_only");
							} else {
								if (nodeName == null || !nodeName.equals("label")) {
									if (xmlNode.getStringAttribute("condition_enabled_edit") == null
											|| !xmlNode.getStringAttribute("condition_enabled_edit").equalsIgnoreCase("false")) {
										this.m_checkIgnoreImmutable = true;
									}
								}
							}
						}
					}
				}
			}
			// Labels are always read-only; for a node with no id every rule call returns null.
			if (nodeName != null && nodeName.equals("label")) {
				bRule = this.addBusinessRule(attrName, "read_only");
			}

			// Required comes from the plain required flag or from the mode flag such as
			// condition_required_edit.
			boolean isRequired = xmlNode.getBooleanAttribute(ATTR_REQUIRED, false);
			if (isRequired && attrName != null) {
				bRule = this.addBusinessRule(attrName, "required");
			} else {
				// required
				isRequired = xmlNode.getBooleanAttribute(ATTR_REQUIRED_CONDITION + "_" + m_mode, false);
				if (isRequired && attrName != null) {
					bRule = this.addBusinessRule(attrName, "required");
				}
			}

			// A condition_required of "true" or "false", trimmed and in any case, then overrides
			// the flag, so required="true" with condition_required="FALSE" gives a rule that is
			// not required; any other text is parsed into a required condition while the control
			// stays required.
			if (isRequired && bRule != null) {
				String conditionRequired = xmlNode.getStringAttribute(ATTR_REQUIRED_CONDITION);
				if (!StringUtil.isNullOrEmpty(conditionRequired)) {
					if (Boolean.TRUE.toString().equalsIgnoreCase(conditionRequired.trim())) {
						isRequired = true;
					} else if (Boolean.FALSE.toString().equalsIgnoreCase(conditionRequired.trim())) {
						isRequired = false;
					} else {
						boolean isAdvancedViewRequired = xmlNode.getBooleanAttribute(ATTR_CONDITION_REQUIRED_ADVANCED, false);
						bRule.setConditionRequired(
								isAdvancedViewRequired ? ConditionBean.initAdvancedConditions(conditionRequired)
										: ConditionBean.initConditions(conditionRequired));
					}
				}
				bRule.setRequired(isRequired);
			}

			//Condition_required_group

			String conditionGroupRequired = xmlNode.getStringAttribute(ATTR_REQUIRED_GROUP);
			if (!StringUtil.isNullOrEmpty(conditionGroupRequired)) {
				if (bRule != null) {
					bRule.setConditionGroupRequired(conditionGroupRequired);
					String groupRequiredDep = xmlNode.getStringAttribute(ATTR_GROUP_REQUIRED_DEPENDENCIES);

					bRule.setGroupRequiredDependency(StringUtil.split(groupRequiredDep, ","));

					bRule.setGroups(this.getGroups());
				}
			}

			//1. CONDITION VISIBLE

			//mark visible property in bean
			boolean isVisible = xmlNode.getBooleanAttribute(ATTR_VISIBLE_CONDITION + "_" + m_mode, true);
			if (attrName != null) {
				bRule = this.addBusinessRule(attrName, "visible");
				if (bRule != null) {
					bRule.setVisible(isVisible);
				}
			}

			if (isVisible && bRule != null) {
				String conditionVisible = xmlNode.getStringAttribute(ATTR_VISIBLE_CONDITION);
				if (!StringUtil.isNullOrEmpty(conditionVisible)) {
					if (Boolean.FALSE.toString().equalsIgnoreCase(conditionVisible)) {
						bRule.setVisible(false);
					} else if (!Boolean.TRUE.toString().equalsIgnoreCase(conditionVisible.trim())) {
						boolean isAdvancedViewVisible = xmlNode.getBooleanAttribute(ATTR_CONDITION_VISIBLE_ADVANCED, false);
						bRule.setConditionVisible(
								isAdvancedViewVisible ? ConditionBean.initAdvancedConditions(conditionVisible)
										: ConditionBean.initConditions(conditionVisible));
					}
				}
			}

			// 2.CONDITION VISIBLE ON GROUP

			String conditionGroupVisible = xmlNode.getStringAttribute(ATTR_VISIBLE_GROUP);
			if (!StringUtil.isNullOrEmpty(conditionGroupVisible)) {
				if (bRule != null) {
					bRule.setConditionGroupVisible(conditionGroupVisible);
					String groupVisibleDep = xmlNode.getStringAttribute(ATTR_GROUP_VISIBLE_DEPENDENCIES);
					bRule.setGroupVisibleDependency(StringUtil.split(groupVisibleDep, ","));
					bRule.setGroups(this.getGroups());
				}
			}

			//3.CONDITION ENABLED

			//mark enabled property in bean
			boolean isEnabled = xmlNode.getBooleanAttribute(ATTR_ENABLED_CONDITION + "_" + m_mode, true);
			if (attrName != null) {
				bRule = this.addBusinessRule(attrName, "enabled");
				if (bRule != null) {
					bRule.setEnabled(isEnabled);
				}
			}

			if (isEnabled && bRule != null) {
				String conditionEnabled = xmlNode.getStringAttribute(ATTR_ENABLED_CONDITION);
				if (!StringUtil.isNullOrEmpty(conditionEnabled)) {
					if (Boolean.FALSE.toString().equalsIgnoreCase(conditionEnabled)) {
						bRule.setEnabled(false);
					} else if (!Boolean.TRUE.toString().equalsIgnoreCase(conditionEnabled.trim())) {
						boolean isAdvancedViewEnabled = xmlNode.getBooleanAttribute(ATTR_CONDITION_ENABLED_ADVANCED, false);
						// An enabled condition is stored through setConditionEnabled.
						bRule.setConditionEnabled(
								isAdvancedViewEnabled ? ConditionBean.initAdvancedConditions(conditionEnabled)
										: ConditionBean.initConditions(conditionEnabled));
					}
				}
			}

			//4.CONDITION ENABLED ON GROUP
			String conditionGroupEnabled = xmlNode.getStringAttribute(ATTR_ENABLED_GROUP);
			if (!StringUtil.isNullOrEmpty(conditionGroupEnabled)) {
				if (bRule != null) {
					bRule.setConditionGroupEnabled(conditionGroupEnabled);
					String groupEnabledDep = xmlNode.getStringAttribute(ATTR_GROUP_ENABLED_DEPENDENCIES);
					bRule.setGroupEnabledDependency(StringUtil.split(groupEnabledDep, ","));
					bRule.setGroups(this.getGroups());
				}
			}

			//5.VALIDATION CONDITION

			String conditionValidation = xmlNode.getStringAttribute(ATTR_VALIDATION_CONDITION);
			if (!StringUtil.isNullOrEmpty(conditionValidation)) {
				bRule = addBusinessRule(attrName, "validation");
				bRule.setConditionValidation(conditionValidation);
				bRule.setDateValidation("date".equals(nodeName));
			}

			// With control set, autoselect_single records the first option's v only when there is
			// exactly one option, else an empty string, while autoselect_multi records the first
			// option's v whenever there is any; with three options they record "" and the first
			// value respectively.
			String assistanceType = xmlNode.getStringAttribute(PropertyParser.ATTR_ASSISTANCE_TYPE);
			if (assistanceType != null && assistanceType.length() != 0) {
				this.initAssistance(xmlNode, null);

				// auto select single - control handling
				if (xmlNode.getBooleanAttribute(ATTR_CONTROL, false)) {
					if (xmlNode.getBooleanAttribute(ATTR_AUTOSELECT_SINGLE, false)) {
						String value = xmlNode.getChildNodes().size() == 1 ? xmlNode.getChildNode(0).getStringAttribute("v") : "";
						m_controlValues.put(xmlNode.getStringAttribute(ATTR_ID), value);
					} else if (xmlNode.getBooleanAttribute(ATTR_AUTOSELECT_MULTI, false)) { // auto select multi - control handling
						String value = !xmlNode.getChildNodes().isEmpty() ? xmlNode.getChildNode(0).getStringAttribute("v") : "";
						m_controlValues.put(xmlNode.getStringAttribute(ATTR_ID), value);
					}
				}
			} else {
				// Without an assistance, an existing object supplies the value: a boolean control
				// gets the attribute converted with DfUtil.toBoolean, and other controls are
				// filled only when no value attribute is set yet and the object has the attribute.
				if (this.m_persistentObject != null) {
					bRule = this.getBusinessRule(attrName);

					if (nodeName != null && nodeName.equals("boolean") &&
							attrName != null && this.m_persistentObject.hasAttr(attrName) && this.m_initValueWithObject) {
						String value = this.m_persistentObject.getValue(attrName).toString();
						if (!StringUtil.isNullOrEmpty(value)) {
							xmlNode.setAttribute(PropertyParser.ATTR_VALUE, DfUtil.toBoolean(value));
							if (bRule != null) {
								bRule.setValue(String.valueOf(DfUtil.toBoolean(value)));
							}
						}
					}

					if ((attrName != null && xmlNode.getAttribute(PropertyParser.ATTR_VALUE) == null) &&
							(this.m_persistentObject.hasAttr(attrName)) && this.m_initValueWithObject) {
						// Option controls keep their values as options: with existing children the
						// ¬-joined value is set so the option case selects them during recursion;
						// a repeating attribute without children gets one selected option per
						// value; a single value gets one selected option, except a null date,
						// which gives none.
						if (CONTROL_WITH_OPTION_VALUE.contains(nodeName)) {
							if (bRule != null && nodeName.endsWith(SUFFIX_EDITABLE)) {
								bRule.setEditable(true);
							}
							if (xmlNode.hasChildNodes()) { //Option(s) into a combo
								int count = this.m_persistentObject.getValueCount(attrName);
								String value = this.m_persistentObject.getAllRepeatingStrings(attrName,
										"\u00ac");
								xmlNode.setAttribute(PropertyParser.ATTR_VALUE, value);
								if (bRule != null && count != 0)
									bRule.setValue(value);
							} else if (DfTypeUtil.isAttrRepeating(this.m_persistentObject, attrName)) {
								int count = this.m_persistentObject.getValueCount(attrName);
								for (int i = 0; i < count; i++) {
									String value = this.m_persistentObject.getRepeatingString(attrName, i);
									XmlOptionEx xmlOption = new XmlOptionEx(value, value, true);
									xmlNode.appendXmlNode(xmlOption);
								}
								if (bRule != null && count != 0)
									bRule.setValue(this.m_persistentObject.getAllRepeatingStrings(attrName,
											"\u00ac"));
							} else {
								IDfValue value = this.m_persistentObject.getValue(attrName);
								String strValue = (value.getDataType() == IDfValue.DF_TIME
										&& value.asTime().isNullDate() ? null : value.toString());
								if (strValue != null) {
									XmlOptionEx xmlOption = new XmlOptionEx(strValue, strValue, true);
									xmlNode.appendXmlNode(xmlOption);
								}
								if (bRule != null)
									bRule.setValue(strValue);
							}

						} else {
							// s'insère dans value que si ce n'est pas une combobox
							String value = null;
							// Dates use the preferences' input format, repeating dates always
							// without time and single dates with time when display_time is set, a
							// null date giving an empty value; other repeating values are joined
							// with ¬ and mark the control repeating. A repeating attribute with no
							// values leaves the rule value unset.
							boolean isRepeating = DfTypeUtil.isAttrRepeating(this.m_persistentObject, attrName);
							int count = 1;
							if (isRepeating)
								count = this.m_persistentObject.getValueCount(attrName);
							if (this.m_persistentObject.getAttrDataType(attrName) == IDfValue.DF_TIME) {
								boolean displayTime = xmlNode.getBooleanAttribute(PropertyParser.ATTR_DISPLAY_TIME, false);
								if (isRepeating) {
									StringBuilder timeBuffer = new StringBuilder(128);
									for (int i = 0; i < count; i++) {
										IDfTime time = this.m_persistentObject.getRepeatingTime(attrName, i);
										if (i != 0)
											timeBuffer.append("\u00ac");
										String tmpValue = "";
										if (!time.isNullDate()) {
											Date date = time.getDate();
											SimpleDateFormat sdf = new SimpleDateFormat(
													getPreferences().getFormatDateInput().toString());
											tmpValue = sdf.format(date);
										}
										timeBuffer.append(tmpValue);
									}
									if (count != 0)
										value = timeBuffer.toString();
								} else {
									IDfTime time = this.m_persistentObject.getTime(attrName);
									if (time.isNullDate()) {
										value = "";
									} else {
										Date date = time.getDate();
										if (displayTime) {
											SimpleDateFormat sdf = new SimpleDateFormat(
													getPreferences().getFormatDateTimeInput().toString());
											value = sdf.format(date);
										} else {
											SimpleDateFormat sdf = new SimpleDateFormat(
													getPreferences().getFormatDateInput().toString());
											value = sdf.format(date);
										}
									}
								}

								bRule = this.addBusinessRule(attrName, "date");
								if (bRule != null) {
									bRule.setLocale(this.m_locale);
									this.setDateFormat(bRule, displayTime);
								}
							} else {
								if (isRepeating) {
									value = this.m_persistentObject.getAllRepeatingStrings(attrName,
											"\u00ac");
									xmlNode.setAttribute(PropertyParser.ATTR_REPEATING, true);
								} else {
									value = this.m_persistentObject.getValue(attrName).toString();
								}
							}

							xmlNode.setAttribute(PropertyParser.ATTR_VALUE, value);
							if (bRule != null && count != 0)
								bRule.setValue(value);
						}
					} else {
						// With no object value to copy, the configured default value is applied
						// when one exists.
						this.initValueDefault(xmlNode);
					}
				} else {
					// we create a new Object, a value has been set to the default value in the config file
					if (!this.initValueDefault(xmlNode) && this.m_type != null) {
						// try to apply a default value
						bRule = this.getBusinessRule(attrName);
						if (attrName != null && this.m_type.findTypeAttrIndex(attrName) != -1) {
							IDfTypedObject attrDesc = this.getSession().getTypeDescription(this.m_objectType, attrName, null, null);
							int count = attrDesc.getValueCount("default_expr_value");
							if (count == 1) {
								String value = attrDesc.getRepeatingString("default_expr_value", 0);
								xmlNode.setAttribute(PropertyParser.ATTR_VALUE, value);
								if (bRule != null)
									bRule.setValue(value);
							} else {
								for (int i = 0; i < count; i++) {
									String value = attrDesc.getRepeatingString("default_expr_value", i);
									XmlOptionEx xmlOption = new XmlOptionEx(value, value, true);
									xmlNode.appendXmlNode(xmlOption);
								}
								if (bRule != null && count != 0)
									bRule.setValue(attrDesc.getAllRepeatingStrings("default_expr_value",
											"\u00ac"));
							}
						}
					}
				}
			}

			// Children
			if (xmlNode.hasChildNodes()) {
				List<XmlNode> xmlChildNodes = xmlNode.getChildNodes();
				int size = xmlChildNodes.size();
				for (int i = 0; i < size; i++) {
					XmlNode xmlChildNode = xmlChildNodes.get(i);
					initValues(xmlNode, xmlChildNode);

				}
			}
		}
	}

	/**
	 * Picks the date-time or the date-only input format from the preferences' date format.
	 */
	private void setDateFormat(BusinessRule bRule, boolean displayTime) throws DfException {
		D2DateFormat d2DateFormat = this.getPreferences().getD2DateFormat();
		DateFormat format;
		if (displayTime)
			format = d2DateFormat.getDateTimeInputFormat();
		else
			format = d2DateFormat.getDateInputFormat();
		bRule.setDateFormat(format);
	}

	/**
	 * Initialize conditions recursively if a father has a condition enabled/visible or is disabled/hidden
	 *
	 * @param xmlNode
	 * @param isEnabled
	 * @param isVisible
	 * @param conditionEnabled
	 * @param conditionVisible
	 */
	private void initRecursiveCondition(XmlNode xmlNode, boolean isEnabled, boolean isVisible, String conditionEnabled,
			String conditionVisible) {
		// Applies to every descendant: a false enabled or visible flag is forced for the current
		// mode only, and a true flag never overrides a child's own false. Conditions are prefixed
		// to the child's own with AND, enabled without spaces and visible with spaces, so parent
		// "a" and child "b" give "a&&b" and "a && b".
		List<XmlNode> childXmlNodes = xmlNode.getChildNodes();
		for (int i = 0; i < childXmlNodes.size(); i++) {
			XmlNode childXmlNode = childXmlNodes.get(i);
			if (!isEnabled) {
				childXmlNode.setAttribute(ATTR_ENABLED_CONDITION + "_" + m_mode, isEnabled);
			}
			if (!isVisible) {
				childXmlNode.setAttribute(ATTR_VISIBLE_CONDITION + "_" + m_mode, isVisible);
			}
			if (conditionEnabled != null) {
				String condition = childXmlNode.getStringAttribute(ATTR_ENABLED_CONDITION, null);
				if (condition != null) {
					childXmlNode.setAttribute(ATTR_ENABLED_CONDITION, conditionEnabled + "&&" + condition);
				} else {
					childXmlNode.setAttribute(ATTR_ENABLED_CONDITION, conditionEnabled);
				}
			}
			if (conditionVisible != null) {
				String condition = childXmlNode.getStringAttribute(ATTR_VISIBLE_CONDITION, null);
				if (condition != null) {
					childXmlNode.setAttribute(ATTR_VISIBLE_CONDITION, conditionVisible + " && " + condition);
				} else {
					childXmlNode.setAttribute(ATTR_VISIBLE_CONDITION, conditionVisible);
				}
			}

			if (childXmlNode.hasChildNodes()) {
				this.initRecursiveCondition(childXmlNode, isEnabled, isVisible, conditionEnabled, conditionVisible);
			}
		}
	}

	/**
	 * Applies m_defaultValues to a control and returns true when the map has a key for its id,
	 * even if the value is null and nothing is set; false lets the caller try type defaults
	 * instead.
	 */
	private boolean initValueDefault(XmlNode xmlNode) throws DfException {
		boolean result = false;

		if (this.m_defaultValues != null) {
			String attrName = xmlNode.getStringAttribute(ATTR_ID);
			if (attrName != null && this.m_defaultValues.containsKey(attrName)) {
				BusinessRule bRule = this.getBusinessRule(attrName);
				Object objectValue = this.m_defaultValues.get(attrName);
				if (objectValue != null) {
					// A list becomes one ¬-joined value and marks the control repeating; dates in
					// it are localized with display_time and a null date adds an empty part, so
					// ["x", 3] gives "x¬3".
					if (objectValue instanceof List<?>) // repeating
					{
						List<?> listValues = (List<?>) objectValue;
						StringBuilder value = new StringBuilder();
						boolean displayTime = xmlNode.getBooleanAttribute(ATTR_DISPLAY_TIME, false);
						for (int i = 0; i < listValues.size(); i++) {
							Object oValue = listValues.get(i);
							if (i > 0) {
								value.append("\u00ac");
							}
							if (oValue instanceof IDfTime) {
								IDfTime time = (IDfTime) oValue;
								if (!time.isNullDate()) {
									value.append(DfUtilEx.getLocalizedDfTime(time, displayTime, m_locale, m_timeZoneId));
								}
							} else if (oValue instanceof String) {
								value.append((String) oValue);
							} else {
								value.append(oValue.toString());
							}
						}
						xmlNode.setAttribute(PropertyParser.ATTR_VALUE, value);
						xmlNode.setAttribute(PropertyParser.ATTR_REPEATING, true);
						if (bRule != null) {
							bRule.setValue(value.toString());
						}
					} else if (objectValue instanceof IDfTime || objectValue instanceof java.util.Date) {
						IDfTime time = null;
						if (objectValue instanceof java.util.Date) {
							time = new DfTime((Date) objectValue);
						} else {
							time = (IDfTime) objectValue;
						}
						boolean displayTime = xmlNode.getBooleanAttribute(ATTR_DISPLAY_TIME, false);
						String value = "";
						if (time.isNullDate()) {
							xmlNode.setAttribute(PropertyParser.ATTR_VALUE, "");
						} else {
							D2DateFormat d2DateFormat = getPreferences().getD2DateFormat();
							value = displayTime ? d2DateFormat.getDateTimeInputFormat().format(time.getDate())
									: d2DateFormat.getDateInputFormat().format(time.getDate());
							xmlNode.setAttribute(PropertyParser.ATTR_VALUE, value);
						}
						if (bRule != null) {
							bRule.setValue(value);
							bRule = this.addBusinessRule(attrName, "date");
							bRule.setLocale(this.m_locale);
							this.setDateFormat(bRule, false);
						}

					} else {
						// A string holding separated values becomes selected options
						if (objectValue instanceof String && ((String) objectValue).indexOf("\u00ac") != -1) {
							List<String> listValues = StringUtil.split((String) objectValue, "\u00ac");
							for (int i = 0; i < listValues.size(); i++) {
								String value = listValues.get(i);
								XmlOptionEx xmlOption = new XmlOptionEx(value, value, true);
								xmlNode.appendXmlNode(xmlOption);
							}
						} else {
							xmlNode.setAttribute(PropertyParser.ATTR_VALUE, objectValue.toString());
						}

						if (bRule != null && !(objectValue instanceof IDfTime) && !(objectValue instanceof java.util.Date)) {
							bRule.setValue(objectValue.toString());
						}
					}
				}
				result = true;
			}
		}

		return result;
	}


	/**
	 * Adds a max_length rule, with the type's declared length, for each configured id that is a
	 * string attribute of the type, recursing over the whole rewritten tree; without a known type
	 * nothing is visited.
	 */
	private void initMaxLengthRules(XmlNode xmlNode) throws DfException {
		if (this.m_type != null) {

			String nodeName = xmlNode.getName();
			if (nodeName != null) {
				String attrName = xmlNode.getStringAttribute(PropertyParser.ATTR_ID);
				if (attrName != null) {
					int attrPos = this.m_type.findTypeAttrIndex(attrName);
					if (attrPos != -1 && this.m_type.getTypeAttrDataTypeAt(attrPos) == IDfAttr.DM_STRING) {
						int maxLength = this.m_type.getTypeAttrLengthAt(attrPos);

						BusinessRule bRule = this.addBusinessRule(attrName, "max_length");
						bRule.setMaxLength(maxLength);
					}
				}
			}

			// Children
			if (xmlNode.hasChildNodes()) {
				List<XmlNode> childNodes = xmlNode.getChildNodes();
				int size = childNodes.size();
				for (int i = 0; i < size; i++) {
					XmlNode childNode = childNodes.get(i);
					this.initMaxLengthRules(childNode);
				}
			}
		}
	}

	/**
	 * Fills a dictionary-assisted control from the dictionary cache; setValues, when non-null,
	 * limits which entries are kept.
	 */
	private void appendDictionaryValues(XmlNode xmlNode, List<?> selectedValues, Set<String> setValues, boolean isARepeating)
			throws DfException {

		String attrName = xmlNode.getStringAttribute(ATTR_ID);
		BusinessRule bRule = getBusinessRule(attrName);

		// A label shows its selected values as text instead of a list, so the dictionary tag and
		// attributes are removed; the same ¬ separator is used for repeating and single
		// attributes.
		if (xmlNode.getName().equals("label")) {
			if (selectedValues != null && !selectedValues.isEmpty()) {
				String value = ArrayUtil.join(selectedValues,
						isARepeating ? "\u00ac"
								: "\u00ac");
				xmlNode.setAttribute(PropertyParser.ATTR_VALUE, value);
				if (bRule != null) {
					bRule.setValue(value);
				}
			}
			if (bRule != null)
				bRule.removeRule("dictionary");
			xmlNode.removeAttribute(PropertyParser.ATTR_ASSISTANCE_TYPE);
			xmlNode.removeAttribute(PropertyParser.ATTR_ASSISTANCE_DICTIONARY);
			xmlNode.removeAttribute(PropertyParser.ATTR_ASSISTANCE_DICTIONARY_ALIAS);
			xmlNode.removeAttribute(PropertyParser.ATTR_ASSISTANCE_DICTIONARY_LOCALE);
		} else {
			String dictionaryName = xmlNode.getStringAttribute(PropertyParser.ATTR_ASSISTANCE_DICTIONARY);
			String aliasLocale = getAliasLocale(xmlNode);

			// A dictionary whose query has no $value( placeholder is static: its cached entries
			// become the rule's dictionary keys and an appended option subtree. One with
			// placeholders is turned into a dql assistance, the alias locale carried as register
			// label; initAssistance then sees the new type and takes its dql branch.
			String dql = D2DictionaryCache.getDql(getSession(), dictionaryName);

			if (dql == null || dql.length() == 0 || dql.indexOf("$value(") == -1) {
				ID2DictionaryInfoMap dictValues = D2DictionaryCache.getCacheValues(getSession(), dictionaryName, aliasLocale, m_persistentObject);
				if (bRule != null)
					bRule.setDictionary(getDicoValues(dictValues, selectedValues, setValues, isEditable(xmlNode)));
				xmlNode.appendXmlNode(D2DictionaryCache.getCacheXmlValues(getSession(), dictionaryName, aliasLocale, m_persistentObject
						, selectedValues, setValues, isEditable(xmlNode), false, false));
				xmlNode.removeAttribute(PropertyParser.ATTR_ASSISTANCE_DICTIONARY);
				xmlNode.removeAttribute(PropertyParser.ATTR_ASSISTANCE_DICTIONARY_ALIAS);
				xmlNode.removeAttribute(PropertyParser.ATTR_ASSISTANCE_DICTIONARY_LOCALE);
			} else {
				xmlNode.setAttribute(PropertyParser.ATTR_ASSISTANCE_TYPE, ASSISTANCE_DQL);
				xmlNode.setAttribute(PropertyParser.ATTR_ASSISTANCE_DQL, dql);
				xmlNode.setAttribute(PropertyParser.ATTR_ASSISTANCE_REGISTER_LABEL, aliasLocale);
				if (bRule != null) {
					bRule.addRule("dql");
				}
				xmlNode.removeAttribute(PropertyParser.ATTR_ASSISTANCE_DICTIONARY);
				xmlNode.removeAttribute(PropertyParser.ATTR_ASSISTANCE_DICTIONARY_ALIAS);
				xmlNode.removeAttribute(PropertyParser.ATTR_ASSISTANCE_DICTIONARY_LOCALE);
			}
		}
	}

	/**
	 * A col node checks its type attribute, which holds the name of the control it was built from,
	 * so a column of a combo-editable control counts as editable.
	 */
	private boolean isEditable(XmlNode xmlNode) {
		return xmlNode.getName().equals(PropertyParser.NODE_COL) ?
				xmlNode.getStringAttribute(ATTR_TYPE).endsWith(SUFFIX_EDITABLE)
				: xmlNode.getName().endsWith(SUFFIX_EDITABLE);
	}

	/**
	 * An alias wins; otherwise the locale is used, "auto" being replaced by the session language,
	 * so locale "auto" in an English session gives "en". The result is null when neither is set.
	 */
	private String getAliasLocale(XmlNode xmlNode) {
		String result = xmlNode.getStringAttribute(PropertyParser.ATTR_ASSISTANCE_DICTIONARY_ALIAS);
		if (result == null || result.length() == 0) {
			result = xmlNode.getStringAttribute(PropertyParser.ATTR_ASSISTANCE_DICTIONARY_LOCALE);
			if (result != null && result.equals("auto")) {
				result = m_locale.getLanguage();
			}
		}
		return result;
	}

	/**
	 * A static part for optimization
	 */
	private static Map<String, XmlNode> s_xmlTaxonomies = Collections.synchronizedMap(new HashMap<String, XmlNode>());
	/**
	 * Both caches are shared by all parsers and keyed by KeyTaxonomy strings; refreshCache removes
	 * the entries of a property configuration from both.
	 */
	private static Set<String> s_updateMatrixLabels = Collections.synchronizedSet(new HashSet<String>());

	/**
	 * Synchronized so refreshes run one at a time. A key built from the configuration name alone,
	 * its other parts null, is compared with KeyTaxonomy.equals against each stored key parsed
	 * back from its string, and matching entries are removed. Iterating over copies allows removal
	 * during the loop.
	 */
	private static synchronized void refreshCache(String propertyConfigName) {
		if (propertyConfigName == null || propertyConfigName.length() == 0)
			return;
		KeyTaxonomy key = new KeyTaxonomy(null, null, propertyConfigName, null, null);

		Set<String> keySet = s_xmlTaxonomies.keySet();
		Iterator<String> iterator = new ArrayList<>(keySet).iterator();
		while (iterator.hasNext()) {
			KeyTaxonomy tmpKey = new KeyTaxonomy(iterator.next());
			if (tmpKey.equals(key)) {
				s_xmlTaxonomies.remove(tmpKey.toString());
			}
		}
		iterator = new ArrayList<>(s_updateMatrixLabels).iterator();
		while (iterator.hasNext()) {
			KeyTaxonomy tmpKey = new KeyTaxonomy(iterator.next());
			if (tmpKey.equals(key)) {
				s_updateMatrixLabels.remove(tmpKey.toString());
			}
		}
	}

	/**
	 * Initialize the assistance (register, dictionary, dql, taxonomy, java or dctm) of a control and add the matching
	 * business rules (dictionary, dql, taxonomy, dependency).
	 */
	private void initAssistance(XmlNode xmlNode, XmlNode xmlGrid) throws DfException {
		StopWatch stopWatch = new StopWatch(true);

		String nodeName = xmlNode.getName();
		String assistanceType = xmlNode.getStringAttribute(PropertyParser.ATTR_ASSISTANCE_TYPE);

		// The rule is fetched before the selected values are read so that they can be stored on
		// it.
		String attrName = xmlNode.getStringAttribute(PropertyParser.ATTR_ID);
		BusinessRule bRule = getBusinessRule(attrName);

		// init selectedValues
		List<Object> selectedValues = null;
		// Selected values come from the object when it has the attribute (non-empty repeating
		// strings; a single value unless it is a null date, a null id or empty), else from the
		// default-values map (a list as is, another value as its string, null as an empty list),
		// else from the type's default_expr_value; otherwise they stay null.
		if (m_persistentObject != null && m_persistentObject.hasAttr(attrName)) {
			selectedValues = new ArrayList<>();
			if (DfTypeUtil.isAttrRepeating(m_persistentObject, attrName)) {
				int count = m_persistentObject.getValueCount(attrName);
				for (int i = 0; i < count; i++) {
					String value = m_persistentObject.getRepeatingString(attrName, i);
					if (value.length() > 0)
						selectedValues.add(value);
				}
				if (bRule != null && count != 0) {
					bRule.setValue(m_persistentObject.getAllRepeatingStrings(attrName,
							"\u00ac"));
				}
			} else {
				IDfValue value = m_persistentObject.getValue(attrName);
				LOG.debug("New Code added for {} {}", value.getDataType(), value.asString());
				if (value.getDataType() == IDfValue.DF_TIME) {
					if (!value.asTime().isNullDate())
						selectedValues.add(value.toString());
				} else if (value.getDataType() == IDfValue.DF_ID) {
					if (!value.asId().isNull()) {
						selectedValues.add(value.asId().getId());
					}
				} else if (!value.toString().isEmpty()) {
					selectedValues.add(value.toString());
				}
				// A single attribute always sets the rule value, even when it is empty.
				if (bRule != null)
					bRule.setValue(value.toString());
			}
		} else if (m_defaultValues != null && m_defaultValues.containsKey(attrName)) {
			Object defaultValue = m_defaultValues.get(attrName);
			if (defaultValue instanceof List<?>) {
				selectedValues = (List<Object>) defaultValue;
			} else {
				selectedValues = new ArrayList<>();
				if (defaultValue != null) {
					selectedValues.add(defaultValue.toString());
				}
			}
		} else if (m_type != null && attrName != null && m_type.findTypeAttrIndex(attrName) != -1) {
			IDfTypedObject attrDesc = getSession().getTypeDescription(m_objectType, attrName, null, null);
			int count = attrDesc.getValueCount("default_expr_value");
			if (count > 0) {
				selectedValues = new ArrayList<>();
				for (int i = 0; i < count; i++) {
					String value = attrDesc.getRepeatingString("default_expr_value", i);
					if (value.length() > 0) {
						selectedValues.add(value);
					}
				}
				if (bRule != null && !selectedValues.isEmpty()) {
					bRule.setValue(ArrayUtil.join(selectedValues, "\u00ac"));
				}
			}
		}

		// A register becomes a dql assistance, so the type is read again.
		if (assistanceType.equals(ASSISTANCE_REGISTER)) {
			transformRegisterValues(xmlNode, selectedValues, null);
			assistanceType = xmlNode.getStringAttribute(PropertyParser.ATTR_ASSISTANCE_TYPE);
		}

		// appendDictionaryValues may turn the control into a dql assistance; the dictionary tag is
		// added only while it is still a dictionary.
		if (assistanceType != null && assistanceType.equals(ASSISTANCE_DICTIONARY)) {
			appendDictionaryValues(xmlNode, selectedValues, null,
					DfTypeUtil.isAttrRepeating(m_persistentObject, attrName));
			// need to update bean
			assistanceType = xmlNode.getStringAttribute(PropertyParser.ATTR_ASSISTANCE_TYPE);
			// assistance_type could be updated to "dql"
			if (assistanceType != null && assistanceType.equals(ASSISTANCE_DICTIONARY))
				bRule = addBusinessRule(attrName, "dictionary");
		}
		// A dql assistance with no query uses the options already on the node as its dictionary.
		if (assistanceType != null && assistanceType.equals(ASSISTANCE_DQL)
				&& xmlNode.getStringAttribute(ATTR_ASSISTANCE_DQL) == null) {
			if (bRule != null) {
				bRule.addRule("dictionary");
			} else {
				bRule = addBusinessRule(attrName, "dictionary");
			}
			bRule.setDictionary(getOptionValues(xmlNode, true));
		} else if (assistanceType != null && assistanceType.equals(ASSISTANCE_DQL)) {
			if (bRule != null)
				bRule.removeRule("dictionary");

			String dql = xmlNode.getStringAttribute(ATTR_ASSISTANCE_DQL);
			boolean isAsynchronous = xmlNode.getBooleanAttribute(ATTR_ASYNCHRONOUS, false);
			bRule = addBusinessRule(attrName, "dql");
			bRule.setAsynchronous(isAsynchronous);
			StringBuilder dependencies = new StringBuilder(128);
			List<String> depAttrsName = DfUtilEx.getDollarValueAttributes(dql);
			if (depAttrsName.size() > 0) {
				for (int i = 0; i < depAttrsName.size(); i++) {
					String nameDep = depAttrsName.get(i);
					if (!nameDep.equals(attrName) && !nameDep.equals(ATTR_NAME_FILTER)) {
						if (i != 0) {
							dependencies.append(',');
						}
						dependencies.append(nameDep);
					}
				}
				xmlNode.setAttribute(ATTR_DEPENDENCIES, dependencies.toString());

				bRule.addRule("dependency");
				bRule.setDependency(StringUtil.split(dependencies.toString(), ","));
			} else if (!isAsynchronous) {
				xmlNode.removeAttribute(ATTR_ASSISTANCE_DQL);
			}
			Object attributes = m_persistentObject;
			// A grid column with dependencies is evaluated once per value of its attribute, so
			// with no object nothing is stored. A repeating dependency outside the grid passes all
			// its values, one inside the grid passes the same row's value or "" and marks grid
			// validation, and a single dependency passes its string; the rule stores per-line data
			// for grid validation, else plain attributes and selection.
			if (nodeName.equals(NODE_COL) && xmlNode.getAttribute(ATTR_DEPENDENCIES) != null) {
				int count = 0;
				if (m_persistentObject != null)
					count = m_persistentObject.getValueCount(attrName);
				boolean isGridValidation = false;
				for (int r = 0; r < count; r++) {
					Map<String, Object> tmpAttributes = new HashMap<>();
					for (int i = 0; i < depAttrsName.size(); i++) {
						String tmpAttrName = depAttrsName.get(i);
						Object tmpAttrValue = "";

						if (m_persistentObject != null && m_persistentObject.hasAttr(tmpAttrName)) {
							if (DfTypeUtil.isAttrRepeating(m_persistentObject, tmpAttrName)) {
								int tmpCount = m_persistentObject.getValueCount(tmpAttrName);
								if (xmlGrid.findXmlNodeByAttribute(ATTR_ID, tmpAttrName) == -1) {
									// If attribute is not into the grid
									// Set value with repeating values
									List<String> dqlRepeatingList = new ArrayList<>();
									for (int v = 0; v < tmpCount; v++) {
										dqlRepeatingList.add(m_persistentObject.getRepeatingString(tmpAttrName, v));
									}
									tmpAttrValue = dqlRepeatingList;
								} else {
									isGridValidation = true;
									if (r < tmpCount) {
										tmpAttrValue = m_persistentObject.getRepeatingString(tmpAttrName, r);
									}
								}
							} else {
								tmpAttrValue = m_persistentObject.getString(tmpAttrName);
							}
						}
						tmpAttributes.put(tmpAttrName, tmpAttrValue);
					}

					List<Object> tmpSelectedValues = new ArrayList<>();
					if (m_persistentObject != null)
						tmpSelectedValues.add(m_persistentObject.getRepeatingString(attrName, r));
					String keyTemplate = xmlNode.getStringAttribute(ATTR_ASSISTANCE_REGISTER_KEY);
					String labelTemplate = xmlNode.getStringAttribute(ATTR_ASSISTANCE_REGISTER_LABEL);
					if (bRule != null) {
						bRule.setDQLQuery(dql);
						bRule.setRegisterKey(keyTemplate);
						bRule.setRegisterLabel(labelTemplate);
						bRule.setGridValidation(isGridValidation);
						if (isGridValidation) {
							bRule.setDQLAttributesForLine(tmpAttributes);
							bRule.setDQLSelectedValuesForLine(tmpSelectedValues);
						} else {
							bRule.setDQLAttributes(tmpAttributes);
							bRule.setDQLSelectedValues(tmpSelectedValues);
						}
						bRule.setEditable(isEditable(xmlNode));
					}
				}
			} else {
				// Otherwise the rule gets the whole object, possibly null, as query attributes,
				// along with the selected values read above.
				String keyTemplate = xmlNode.getStringAttribute(ATTR_ASSISTANCE_REGISTER_KEY);
				String labelTemplate = xmlNode.getStringAttribute(ATTR_ASSISTANCE_REGISTER_LABEL);
				if (bRule != null) {
					bRule.setDQLQuery(dql);
					bRule.setRegisterKey(keyTemplate);
					bRule.setRegisterLabel(labelTemplate);
					bRule.setDQLAttributes(attributes);
					bRule.setDQLSelectedValues(selectedValues);
					bRule.setEditable(isEditable(xmlNode));
				}
			}
		} else if (assistanceType != null && assistanceType.equals(ASSISTANCE_TAXONOMY)) {
			String taxonomyName = xmlNode.getStringAttribute(ATTR_ASSISTANCE_TAXONOMY);

			bRule = addBusinessRule(attrName, "taxonomy");

			// The dictionary attribute names the taxonomy level; it is copied to taxo_level before
			// the dictionary attributes are removed at the end of this branch.
			String dictionaryName = xmlNode.getStringAttribute(PropertyParser.ATTR_ASSISTANCE_DICTIONARY);
			xmlNode.setAttribute("taxo_level", dictionaryName);
			int taxoLevel = D2TaxonomyCache.getCacheLevel(getSession(), taxonomyName, dictionaryName);
			String aliasLocale = getAliasLocale(xmlNode);

			if (nodeName != null) {
				// A non-zero level with no before attribute lists the level's dictionary values
				// directly; otherwise the dictionary values are filtered by the taxonomy values.
				// In both cases an empty option list, or a first option with a "c" attribute, sets
				// a taxonomy error on the rule.
				if (taxoLevel != 0 && xmlNode.getAttribute(ATTR_ASSISTANCE_TAXO_ATTRIB_BEFORE) == null) {
					XmlNode xmlValues = D2DictionaryCache.getCacheXmlValues(getSession(), dictionaryName, aliasLocale,
							m_persistentObject, selectedValues, null,
							isEditable(xmlNode), true, false);
					if (xmlValues.hasChildNodes()) {
						xmlNode.appendXmlNode(xmlValues);
					}

					Set<Object> values = D2TaxonomyCache.getCacheValues(getSession(), taxonomyName, dictionaryName);
					if (bRule != null) {
						bRule.setTaxonomy(values);
						if (!xmlValues.hasChildNodes() || xmlValues.getChildNode(0).hasAttribute("c")) {
							bRule.setTaxoError(true);
						}
						bRule.setTaxoLevel(taxoLevel);
						bRule.setTaxonomyName(taxonomyName);
						bRule.setEditable(isEditable(xmlNode));
					}
				} else {
					Set<?> values = D2TaxonomyCache.getCacheValues(getSession(), taxonomyName, dictionaryName);
					if (values == null) {
						values = new HashSet<>();
					}
					// Need to search into fixed values
					XmlNode xmlValues = D2DictionaryCache.getCacheXmlValues(getSession(), dictionaryName, aliasLocale, m_persistentObject, selectedValues, values, isEditable(xmlNode), false, false);
					if (xmlValues.hasChildNodes()) {
						xmlNode.appendXmlNode(xmlValues);
					}
					if (bRule != null) {
						bRule.setTaxonomy(values);
						if (!xmlValues.hasChildNodes() || xmlValues.getChildNode(0).hasAttribute("c")) {
							bRule.setTaxoError(true);
						}
						bRule.setTaxoLevel(taxoLevel);
						bRule.setTaxonomyName(taxonomyName);
						bRule.setEditable(isEditable(xmlNode));
					}
				}
			}

			if (bRule != null) {
				if (xmlNode.hasAttribute(ATTR_ASSISTANCE_TAXO_ATTRIB_BEFORE)) {
					bRule.setTaxonomyBefore(xmlNode.getStringAttribute(ATTR_ASSISTANCE_TAXO_ATTRIB_BEFORE));
				}
				if (xmlNode.hasAttribute(ATTR_ASSISTANCE_TAXO_ATTRIB_AFTER)) {
					bRule.setTaxonomyAfter(xmlNode.getStringAttribute(ATTR_ASSISTANCE_TAXO_ATTRIB_AFTER));
				}
			}

			// Cache the taxonomy matrix per docbase, taxonomy and property config
			String currentDocbase = getSession().getDocbaseName();
			KeyTaxonomy key = new KeyTaxonomy(currentDocbase, taxonomyName,
					m_configDialog.getStringAttribute("d2_property_config"), null, null);

			// A matrix is loaded from the taxonomy cache and stored only when its key is absent.
			if (s_xmlTaxonomies.containsKey(key.toString())) {
				XmlNode xmlMatrix = s_xmlTaxonomies.get(key.toString());
			} else {
				XmlNode xmlMatrix = D2TaxonomyCache.getCacheXmlMatrixValues(getSession(), taxonomyName);
				s_xmlTaxonomies.put(key.toString(), xmlMatrix);
			}

			xmlNode.removeAttribute(ATTR_ASSISTANCE_DICTIONARY);
			xmlNode.removeAttribute(PropertyParser.ATTR_ASSISTANCE_DICTIONARY_ALIAS);
			xmlNode.removeAttribute(PropertyParser.ATTR_ASSISTANCE_DICTIONARY_LOCALE);
		} else if (ASSISTANCE_JAVA.equals(assistanceType)) {
			// A java assistance is a dictionary rule; its options come from an IJavaAssistance
			// created by class name, whose getValue receives the context and a map of the node's
			// attributes, dependency values and "value". An XmlNode result is appended as options
			// and becomes the dictionary; any other result becomes the value. Exceptions are only
			// logged.
			if (bRule != null) {
				bRule.addRule("dictionary");
			} else {
				bRule = addBusinessRule(attrName, "dictionary");
			}
			String className = xmlNode.getStringAttribute(ATTR_ASSISTANCE_JAVA);
			// The grid is searched in the original configuration, because this node may be a
			// header col of the rewritten clone.
			XmlNode parentGrid = this.getXmlNodeParentGrid(attrName);
			boolean isIntoGrid = parentGrid != null;
			if (bRule != null && isIntoGrid) {
				bRule.isGridValidation();
			}

			Map<String, Object> tmpAttributes = new HashMap<>();
			// With dependencies, the value count of the attribute in the object or in the defaults
			// gives the row count, a default that is not a list counting as 1.
			if (xmlNode.getAttribute(PropertyParser.ATTR_DEPENDENCIES) != null) {
				int count = 0;
				List<String> depAttrsName = StringUtil
						.split(xmlNode.getStringAttribute(PropertyParser.ATTR_DEPENDENCIES, ""), ",");

				if (m_persistentObject != null && m_persistentObject.hasAttr(attrName)) {
					count = m_persistentObject.getValueCount(attrName);
				} else if (m_defaultValues != null && m_defaultValues.containsKey(attrName)) {
					Object tmpValue = m_defaultValues.get(attrName);
					if (tmpValue instanceof List<?>) {
						count = ((List<?>) tmpValue).size();
					} else {
						count = 1;
					}
				}

				// In a grid the assistance runs once per row and each result is appended, so three
				// rows mean three calls; a dependency in the same grid passes its row value, one
				// elsewhere passes its values joined by commas. Returned XmlOption children are
				// replaced by XmlOptionEx copies before appending.
				if (isIntoGrid) {
					for (int r = 0; r < count; r++) {
						Object tmpSelectedValue = "";
						for (int i = 0; i < depAttrsName.size(); i++) {
							String tmpAttrName = depAttrsName.get(i);
							String tmpAttrValue = "";
							boolean isIntoSameGrid = isIntoGrid && parentGrid.getFirstXmlNodeByAttributeDescent(ATTR_ID, tmpAttrName) != null;
							if (m_persistentObject != null && m_persistentObject.hasAttr(tmpAttrName)) {
								if (DfTypeUtil.isAttrRepeating(m_persistentObject, tmpAttrName) && isIntoSameGrid) {
									tmpAttrValue = r < m_persistentObject.getValueCount(tmpAttrName) ?
											m_persistentObject.getRepeatingString(tmpAttrName, r) : "";
								} else if (DfTypeUtil.isAttrRepeating(m_persistentObject, tmpAttrName) && !isIntoSameGrid) {
									tmpAttrValue = m_persistentObject.getAllRepeatingStrings(tmpAttrName, ",");
								} else {
									tmpAttrValue = m_persistentObject.getString(tmpAttrName);
								}
							} else if (m_defaultValues != null && m_defaultValues.containsKey(tmpAttrName)) {
								Object mapAttrValue = m_defaultValues.get(tmpAttrName);
								if (mapAttrValue != null) {
									if (mapAttrValue instanceof List<?> && isIntoSameGrid) {
										List<?> list = (List<?>) mapAttrValue;
										tmpAttrValue = r < list.size() ? list.get(r).toString() : "";
									} else if (mapAttrValue instanceof List<?> && !isIntoSameGrid) {
										List<?> list = (List<?>) mapAttrValue;
										tmpAttrValue = ArrayUtil.join(list, ",");
									} else {
										tmpAttrValue = mapAttrValue.toString();
									}
								}
							}
							tmpAttributes.put(tmpAttrName, tmpAttrValue);
						}

						if (m_persistentObject != null && m_persistentObject.hasAttr(attrName)) {
							tmpSelectedValue = m_persistentObject.getRepeatingString(attrName, r);
						} else if (m_defaultValues != null && m_defaultValues.containsKey(attrName)) {
							Object tmpDefaultValue = m_defaultValues.get(attrName);
							if (tmpDefaultValue instanceof List<?>) {
								tmpSelectedValue = ((List<?>) tmpDefaultValue).get(r);
							} else {
								tmpSelectedValue = tmpDefaultValue;
							}
						}

						try {
							Class<?> classChild = D2fsContext.getClassByName(className);
							if (classChild != null) {
								IJavaAssistance assistance = (IJavaAssistance) classChild.newInstance();
								Map<String, Object> valueMap = new HashMap<>();
								valueMap.putAll(xmlNode.getAttributes());
								valueMap.putAll(tmpAttributes);
								valueMap.put("value", tmpSelectedValue);
								Object value = assistance.getValue(m_context, null, valueMap);
								if (value instanceof XmlNode) {
									XmlNode xmlValues = (XmlNode) value;
									for (int i = 0; i < xmlValues.getChildNodeCount(); i++) {
										XmlNode tmpXmlNode = xmlValues.getChildNode(i);
										if (tmpXmlNode instanceof XmlOption) {
											XmlOption xmlOldOption = (XmlOption) tmpXmlNode;
											XmlOptionEx xmlNewOption = new XmlOptionEx(xmlOldOption);
											xmlOldOption.replaceXmlNode(xmlNewOption);
										}
									}
									xmlNode.appendXmlNode(xmlValues);
									xmlNode.clean();
									if (bRule != null) {
										bRule.setDictionary(getOptionValues(xmlNode, true));
									}
								} else {
									xmlNode.setAttribute(PropertyParser.ATTR_VALUE, value.toString());
									if (bRule != null) {
										bRule.setValue(value.toString());
									}
								}
							}
						} catch (Exception e) {
							LOG.error("{}", e);
						}
					}
				} else {
					// Outside a grid there is one call, repeating dependencies joined by commas
					// and "value" holding all selected values as a list.
					List<Object> tmpSelectedValues = new ArrayList<>();
					for (int i = 0; i < depAttrsName.size(); i++) {
						String tmpAttrName = depAttrsName.get(i);
						String tmpAttrValue = "";
						if (m_persistentObject != null && m_persistentObject.hasAttr(tmpAttrName)) {
							if (DfTypeUtil.isAttrRepeating(m_persistentObject, tmpAttrName)) {
								tmpAttrValue = m_persistentObject.getAllRepeatingStrings(tmpAttrName, ",");
							} else {
								tmpAttrValue = m_persistentObject.getString(tmpAttrName);
							}
						} else if (m_defaultValues != null && m_defaultValues.containsKey(tmpAttrName)) {
							Object mapAttrValue = m_defaultValues.get(tmpAttrName);
							if (mapAttrValue != null) {
								if (mapAttrValue instanceof List<?>) {
									List<?> list = (List<?>) mapAttrValue;
									tmpAttrValue = ArrayUtil.join(list, ",");
								} else {
									tmpAttrValue = mapAttrValue.toString();
								}
							}
						}
						tmpAttributes.put(tmpAttrName, tmpAttrValue);
					}

					if (m_persistentObject != null && m_persistentObject.hasAttr(attrName)) {
						if (DfTypeUtil.isAttrRepeating(m_persistentObject, attrName)) {
							for (int r = 0; r < m_persistentObject.getValueCount(attrName); r++) {
								tmpSelectedValues.add(m_persistentObject.getRepeatingString(attrName, r));
							}
						} else {
							tmpSelectedValues.add(m_persistentObject.getString(attrName));
						}
					} else if (m_defaultValues != null && m_defaultValues.containsKey(attrName)) {
						Object tmpDefaultValue = m_defaultValues.get(attrName);
						if (tmpDefaultValue instanceof List<?>) {
							tmpSelectedValues.addAll((List<?>) tmpDefaultValue);
						} else {
							tmpSelectedValues.add(tmpDefaultValue);
						}
					}

					try {
						Class<?> classChild = D2fsContext.getClassByName(className);
						if (classChild != null) {
							IJavaAssistance assistance = (IJavaAssistance) classChild.newInstance();
							Map<String, Object> valueMap = new HashMap<>();
							valueMap.putAll(xmlNode.getAttributes());
							valueMap.putAll(tmpAttributes);
							valueMap.put("value", tmpSelectedValues);
							Object value = assistance.getValue(m_context, null, valueMap);
							if (value instanceof XmlNode) {
								XmlNode xmlValues = (XmlNode) value;
								xmlNode.appendXmlNode(xmlValues);
								xmlNode.clean();
								if (bRule != null) {
									bRule.setDictionary(getOptionValues(xmlNode, true));
								}
							} else {
								xmlNode.setAttribute(PropertyParser.ATTR_VALUE, value.toString());
								if (bRule != null) {
									bRule.setValue(value.toString());
								}
							}
						}
					} catch (Exception e) {
						LOG.error("{}", e);
					}
				}
				bRule.addRule("dependency");
				bRule.setDependency(depAttrsName);
			} else {
				// Without dependencies all default values are passed as well; "value" is the
				// attribute's default, replaced by the selected values when there are any.
				try {
					Class<?> classChild = D2fsContext.getClassByName(className);
					if (classChild != null) {
						IJavaAssistance assistance = (IJavaAssistance) classChild.newInstance();
						Map<String, Object> valueMap = new HashMap<>();
						valueMap.putAll(xmlNode.getAttributes());
						if (m_defaultValues != null) {
							valueMap.putAll(m_defaultValues);
							if (m_defaultValues.containsKey(attrName)) {
								valueMap.put("value", m_defaultValues.get(attrName));
							}
						}
						if (selectedValues != null && selectedValues.size() > 0) {
							valueMap.put("value", selectedValues);
						}
						Object value = assistance.getValue(m_context, null, valueMap);
						if (value instanceof XmlNode) {
							XmlNode xmlValues = (XmlNode) value;
							xmlNode.appendXmlNode(xmlValues);
							xmlNode.clean();
							if (bRule != null) {
								bRule.setDictionary(getOptionValues(xmlNode, true));
							}
						} else {
							xmlNode.setAttribute(PropertyParser.ATTR_VALUE, value.toString());
							if (bRule != null) {
								bRule.setValue(value.toString());
							}
						}
					}
				} catch (Exception e) {
					LOG.error("{}", e);
				}
			}
		} else if (ASSISTANCE_DCTM.equals(assistanceType)) {
			// A dctm assistance uses the validator of the object, or of the type when there is no
			// object; its value-assistance dependencies become the dependencies attribute and
			// rule, and each display label becomes an option keyed by its actual value. The
			// dictionary then lists every option child, including any already present.
			if (bRule != null) {
				bRule.addRule("dictionary");
			} else {
				bRule = addBusinessRule(attrName, "dictionary");
			}
			IDfValidator validator = null;
			if (m_persistentObject != null) {
				validator = m_persistentObject.getValidator();
			} else if (m_type != null) {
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
				xmlNode.setAttribute(ATTR_DEPENDENCIES, dependencies.toString());
				bRule.addRule("dependency");
				bRule.setDependency(StringUtil.split(dependencies.toString(), ","));
			}

			if (validator != null) {
				IDfValueAssistance valueAssistance = validator.getValueAssistance(attrName, null);
				IDfList listVals = valueAssistance.getDisplayValues();
				for (int i = 0; i < listVals.getCount(); i++) {
					String label = listVals.getString(i);
					String key = valueAssistance.getActualValue(label);
					XmlOptionEx xmlOption = new XmlOptionEx(key, label);
					xmlNode.appendXmlNode(xmlOption);
				}
			} else {
				LOG.info("validator is null, So xmlNode is not updated with complete info.. ");
			}
			bRule.setDictionary(getOptionValues(xmlNode, true));
		}
		if (assistanceType != null) {
			LOG.debug("initAssistance for {}({})={}", attrName, assistanceType, stopWatch);
		}
	}

	/**
	 * Resolves condition nodes and date validation placeholders, then recurses into the children,
	 * including those of a just-resolved condition, so nested conditions are resolved too.
	 */
	private void initConditions(XmlNode xmlNode) throws Exception {
		String nodeName = xmlNode.getName();
		if (nodeName != null && nodeName.equals("condition")) {
			String conditionClassName = xmlNode.getStringAttribute("class");
			// Condition classes are loaded by name and need a context; without either the node
			// stays as configured.
			Class<?> conditionClass = D2fsContext.getClassByName(conditionClassName);
			if (conditionClass != null && m_context != null) {

				ICondition condition = (ICondition) conditionClass.newInstance();
				boolean isValid = condition.isValid(m_context, xmlNode.getAttributes());
				// The result is compared with the equals attribute, true by default, so
				// equals="false" keeps the then branch when isValid returns false.
				String equals = xmlNode.getStringAttribute("equals");
				boolean testValue = equals != null ? Boolean.valueOf(equals).booleanValue() : true;

				isValid = isValid == testValue;

				// The condition node becomes an unnamed node with no attributes. When the test
				// holds, then is unwrapped the same way and else is removed; when it fails, then
				// is removed and else unwrapped, and a node with neither branch is reset.
				xmlNode.setName(null);
				xmlNode.removeAllAttributes();

				if (isValid) {
					XmlNode xmlNodeThen = xmlNode.getFirstXmlNode("then");
					XmlNode xmlNodeElse = xmlNode.getFirstXmlNode("else");
					if (xmlNodeThen != null) {
						xmlNodeThen.setName(null);
						xmlNodeThen.removeAllAttributes();
					}
					if (xmlNodeElse != null) {
						xmlNode.removeXmlNode(xmlNodeElse);
					}
				} else {
					XmlNode xmlNodeThen = xmlNode.getFirstXmlNode("then");
					XmlNode xmlNodeElse = xmlNode.getFirstXmlNode("else");
					if (xmlNodeThen == null && xmlNodeElse == null) {
						xmlNode.reset();
					} else {
						if (xmlNodeThen != null) {
							xmlNode.removeXmlNode(xmlNodeThen);
						}
						if (xmlNodeElse != null) {
							xmlNodeElse.setName(null);
							xmlNodeElse.removeAllAttributes();
						}
					}
				}
			}
		} else if (nodeName != null && nodeName.equals(CONTROL_DATE) && xmlNode.hasAttribute(ATTR_VALIDATION_CONDITION)) {
			// Without a session the condition keeps $TODAY unchanged.
			try {
				String condition = xmlNode.getStringAttribute(ATTR_VALIDATION_CONDITION);
				// $TODAY is replaced by the current date
				if (condition.indexOf("$TODAY") != -1) {
					// Today's date is written with the preferences' input format, without time.
					D2DateFormat d2DateFormat = this.getPreferences().getD2DateFormat();
					condition = StringUtil.replaceAll(condition, "$TODAY",
							d2DateFormat.formatInput(new Date(), false));
					xmlNode.setAttribute(ATTR_VALIDATION_CONDITION, condition);
				}
			} catch (D2MissingSessionException me) {
				//	Nothing to do
			}
		}
		if (xmlNode.hasChildNodes()) {
			List<XmlNode> childNodes = xmlNode.getChildNodes();
			for (int i = 0; i < childNodes.size(); i++) {
				XmlNode childNode = childNodes.get(i);
				this.initConditions(childNode);
			}
		}
	}

	/**
	 * Replaces each dynamic-control node with the controls generated by its IDynamicControls class
	 * from the context and the node's attributes; XML and silent exceptions reach the caller, and
	 * other failures are only logged.
	 */
	private void initDynamicControls(XmlNode xmlNode) throws Exception {
		String nodeName = xmlNode.getName();
		if (nodeName != null && nodeName.equals("dynamic-control")) {
			String className = xmlNode.getStringAttribute("class");
			try {
				Class<?> classObject = D2fsContext.getClassByName(className);
				if (classObject != null) {
					IDynamicControls classInstance = (IDynamicControls) classObject.newInstance();
					xmlNode.replaceXmlNode(
							classInstance.getXmlControls(m_context, null,
									xmlNode.getAttributes()));
				}
			} catch (Throwable e) {
				if (e instanceof ID2fsXmlException) {
					throw (Exception) e;
				} else if (e instanceof D2SilentException) {
					throw (Exception) e;
				} else {
					LOG.error("{}", e);
				}
			}
		}
		if (xmlNode.hasChildNodes()) {
			List<XmlNode> childNodes = xmlNode.getChildNodes();
			for (int i = 0; i < childNodes.size(); i++) {
				XmlNode childNode = childNodes.get(i);
				this.initDynamicControls(childNode);
			}
		}
	}

	/**
	 * Builds a query on the register table in the dm_dbo schema and turns the control into a dql
	 * assistance, removing the register and where attributes.
	 */
	private void transformRegisterValues(XmlNode xmlNode,
			List<?> selectedValues, Set<?> setValues) throws DfException {
		String register = xmlNode.getStringAttribute(ATTR_ASSISTANCE_REGISTER);
		boolean isAsynchronous = xmlNode.getBooleanAttribute(PropertyParser.ATTR_ASYNCHRONOUS, false);
		String keyRegister = xmlNode.getStringAttribute(ATTR_ASSISTANCE_REGISTER_KEY);
		String labelRegister = xmlNode.getStringAttribute(PropertyParser.ATTR_ASSISTANCE_REGISTER_LABEL);
		String whereRegister = xmlNode.getStringAttribute(ATTR_ASSISTANCE_REGISTER_WHERE);
		// Key and label are aliased as name and label and the where clause is ANDed with
		// $value(filter): key "code", label "title", table "t" and where "x=1" give "select code
		// as name,title as label from dm_dbo.t where (x=1)and ($value(filter))". A where already
		// holding "($value(filter))" is used as is, and no where gives the filter alone.
		if (isAsynchronous) {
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
			} else {
				if (whereRegister.contains("($value(filter))")) {
					dql.append(whereRegister);
				} else {
					dql.append('(');
					dql.append(whereRegister);
					dql.append(")and ($value(filter))");
				}
			}
			xmlNode.setAttribute(ATTR_ASSISTANCE_TYPE, PropertyParser.ASSISTANCE_DQL);
			xmlNode.setAttribute(PropertyParser.ATTR_ASSISTANCE_DQL, dql);
			xmlNode.removeAttribute(PropertyParser.ATTR_ASSISTANCE_REGISTER_KEY);
			xmlNode.removeAttribute(PropertyParser.ATTR_ASSISTANCE_REGISTER_LABEL);

		} else {
			// A key or label template with $value( placeholders selects the attribute names it
			// uses and stays on the node for the rule; if those names are a,b for the key and b,c
			// for the label, the select list is "a,b,c" because names already in the key are
			// subtracted. A plain key or label is aliased as name or label and removed.
			StringBuilder dql = new StringBuilder();
			List<String> keyRegisterAttributes = null;
			List<String> labelRegisterAttributes = null;
			dql.append("select ");
			if (keyRegister.contains("$value(")) {
				keyRegisterAttributes = DfUtilEx.getDollarValueAttributes(keyRegister);
				dql.append(ArrayUtil.join(keyRegisterAttributes, ','));
			} else {
				dql.append(keyRegister);
				dql.append(" as name");
				xmlNode.removeAttribute(PropertyParser.ATTR_ASSISTANCE_REGISTER_KEY);
			}
			dql.append(",");
			if (labelRegister.contains("$value(")) {
				labelRegisterAttributes = DfUtilEx.getDollarValueAttributes(labelRegister);
				if (keyRegisterAttributes != null)
					labelRegisterAttributes = (List<String>) CollectionUtils.subtract(labelRegisterAttributes, keyRegisterAttributes);
				dql.append(ArrayUtil.join(labelRegisterAttributes, ','));
			} else {
				dql.append(labelRegister);
				dql.append(" as label");
				xmlNode.removeAttribute(PropertyParser.ATTR_ASSISTANCE_REGISTER_LABEL);
			}
			dql.append(" from dm_dbo.");
			dql.append(register);
			if (whereRegister != null) {
				dql.append(" where ");
				dql.append(whereRegister);
			}
			xmlNode.setAttribute(ATTR_ASSISTANCE_TYPE, ASSISTANCE_DQL);
			xmlNode.setAttribute(ATTR_ASSISTANCE_DQL, dql);
		}
		xmlNode.removeAttribute(ATTR_ASSISTANCE_REGISTER);
		xmlNode.removeAttribute(ATTR_ASSISTANCE_REGISTER_WHERE);
	}

	/**
	 * Returns the v attribute of every child when all is true; otherwise only of children whose s
	 * attribute is true or missing.
	 */
	private static List<Object> getOptionValues(XmlNode node, boolean all) {
		List<Object> result = new ArrayList<>();
		if (node != null) {
			for (Iterator<XmlNode> iterator = node.getChildNodes().iterator(); iterator.hasNext(); ) {
				XmlNode child = iterator.next();
				boolean isSelected = child.getBooleanAttribute("s", true);
				if (all || isSelected) {
					result.add(child.getAttribute("v"));
				}
			}
		}
		return result;
	}

	/**
	 * Returns the keys of dictionary entries to offer: entries allowed by setValues (all when
	 * null) that are enabled or among the selected values, so a disabled entry stays only when
	 * already chosen. It works on a copy of the selected values, clearing every position of each
	 * found key.
	 */
	private static List<Object> getDicoValues(ID2DictionaryInfoMap dictValues,
			List<?> selectedValues, Set<String> setValues, boolean isEditable) {
		List<Object> result = new ArrayList<>();
		List<?> tmpSelectedValues = null;
		if (selectedValues != null) // clone
		{
			tmpSelectedValues = new ArrayList<>(selectedValues);
		}
		if (dictValues != null) {
			ID2DictionaryInfoIterator iterator = dictValues.iterator();
			while (iterator.hasNext()) {
				String label = iterator.next();
				ID2DictionaryInfoValue infoValue = iterator
						.getValue();
				String key = infoValue.getName();
				if (setValues == null || setValues.contains(infoValue)) {
					boolean isEnabled = infoValue.isEnabled();
					int selectedPos = tmpSelectedValues == null ? -1 : tmpSelectedValues.indexOf(key);
					boolean isSelected = selectedPos != -1;

					if (isEnabled || isSelected) {
						XmlOptionEx xmlOption = new XmlOptionEx(key, label.toString(), isSelected);
						if (isSelected) {
							xmlOption.setPosition(selectedPos);
						}
						if (!isEnabled) {
							xmlOption.setDeprecated();
						}
						result.add(key);

						if (isSelected && tmpSelectedValues != null) {
							do {
								tmpSelectedValues.set(selectedPos, null);
								selectedPos = tmpSelectedValues.indexOf(key);
							} while (selectedPos != -1);
						}
					}
				}
			}

		}

		return result;
	}


	/**
	 * Returns the first grid of the original configuration, in the order given by
	 * getAllXmlNodesByNameDescent, that contains a node with this id at any depth, or null when
	 * none does.
	 */
	XmlNode getXmlNodeParentGrid(String attrName) {
		XmlNode result = null;

		if (this.m_configDialog != null == false) {
			return null;
		}
		List<XmlNode> nodes = this.m_configDialog.getAllXmlNodesByNameDescent("grid");

		if (nodes == null || nodes.size() == 0) {
			return null;
		}

		for (int i = 0; i < nodes.size(); i++) {
			XmlNode parentGrid = nodes.get(i);
			XmlNode control = parentGrid.getFirstXmlNodeByAttributeDescent(ATTR_ID, attrName);
			if (control != null) {
				result = parentGrid;

				return result;
			}
		}
		return result;
	}
}
