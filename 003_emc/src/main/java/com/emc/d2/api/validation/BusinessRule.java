package com.emc.d2.api.validation;

import com.emc.d2.api.validation.condition.Conditions;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The validation rule object is used as a return object on which different rules can be applied
 * such as show/hide field, display/hide field, enable/disable field or set/remove content from field.<br>
 * It is also used to provided complementary informations for specific rules (for example the date
 * format or the taxonomy detection).<br>
 * It can be defined for a single value or for more precise usage inside grid field.
 */
public class BusinessRule
{
	/** Rule used for grid content only. Does nothing. */
	public static final String VALID = "valid";
	/** Rule used for grid content only. Inconsistent taxonomy first level. */
	public static final String ERR_TAXO_INCONSISTENCY = "taxo_inconsistency";
	/** Rule for set/remove value. Set or remove value from field. */
	public static final String ERR_VALUE_UNDEFINED = "value_undefined";
	/** Rule for set/remove value. Used for field with taxonomy content to inform that the entered taxonomy doesn't belong to the specified taxonomy. */
	public static final String ERR_VALUE_INVALID = "value_invalid";
	/** Rule for validation. Used for mandatory fields. */
	public static final String ERR_VALUE_MANDATORY = "value_mandatory";
	/** Rule for set/remove value. Used for field with taxonomy content to inform the field is read only. */
	public static final String ERR_VALUE_READ_ONLY = "value_read_only";
	/** Rule for validation. Used for field with taxonomy content to inform that dependency was set on a mandatory taxonomy field and this field is empty. */
	public static final String ERR_VALUE_DEPENDENCY = "value_dependency";
	/** Rule for validation. Used for grid cell only to display an error when cell is considered as empty. */
	public static final String ERR_EMPTY_CELL = "empty_cell_error";
	/** Rule for validation. Used for field with string content to inform that the entered string is too long. Use the method getMaxLength() to retrieve the max length. */
	public static final String ERR_VALUE_MAX_LENGTH = "value_max_length";
	/** Rule for validation. Used for date with string content to inform that the entered date doesn't match the expected format. The format is accessible by using the method getDateFormat(). */
	public static final String ERR_VALUE_DATE_FORMAT = "value_date_format";

	/** Rule for show/hide field. Hide field. */
	public static final String HIDDEN = "hidden"; // visible = false
	/** Rule for enable/disable field. Disable field. */
	public static final String DISABLE = "disable"; // enabled = false
	/** Rule for enable/disable field. The field needs a value inside another one in order to be enabled. */
	public static final String DEPENDENCY = "dependency"; // field needs a value inside another one, for taxonomy fields.
	/** Rule used for grid content only. If a grid cell is empty when the row is validated, return this rule to display an error and stop the validation.*/
	public static final String NO_EMPTY_CELL = "noEmptyCell"; // input cell cannot be empty
	/** Rule for set/remove value. Specified that the field needs a taxonomy content. */
	public static final String TAXO = "taxonomy"; // taxonomy field
	/** Rule for set/remove value. Specified that the field needs the list of values returned by executing a DQL query. */
	public static final String DQL = "dql"; // DQL field
	/** Rule for set/remove value. Specified that the field needs values from the dictionary. */
	public static final String DICO = "dictionary";
	/** Rule for set/remove value. Load validation conditions for the specified field. */
	public static final String VALIDATION = "validation";
	/** Rule for a field that cannot be empty. */
	public static final String REQUIRED = "required"; // field cannot be empty
	/** Rule for enable/disable field. Set field as read only. */
	public static final String READ_ONLY = "read_only"; // field should be read only
	/** Rule for enable/disable field. Enable a disabled field. */
	public static final String ENABLED = "enabled";
	/** Rule for validation. Used for field with string content to specify the max length that this field can have. Use the method getMaxLength() to retrieve the max length. */
	public static final String MAX_LENGTH = "max_length"; // maximum number of character for string field
	/** Rule for show/hide field. */
	public static final String VISIBLE = "visible";
	/** Rule for set/remove value. Set the date format to use to display the attribute. Uses the method getDateFormat() to retrieve the date format. */
	public static final String DATE = "date";

	/** Used rules on the field */
	private List<String> m_rules;

	/** The name of the field. */
	private String m_name;
	/** The corresponding value of the field. */
	private String m_value;

	/** Used especially for taxonomy and dql fields set inside grid to perform dependency rules. */
	private boolean m_inside_grid;
	/** The DQL query to execute */
	private String m_dqlQuery;
	/** The key to use for result register */
	private String m_registerKey;
	/** The set label */
	private String m_registerLabel;
	/** Register a list of keys/values to store in the client context */
	private Map<String, String> m_controlValues;
	/** The attributes list for DQL query */
	private Object m_dqlAttributes;
	/** The values to select after DQL query execution */
	private List<Object> m_dqlSelectedValues;

	/** The attributes list for DQL query, one entry per line */
	private List<Object> m_dqlAttributesLines;
	/** The values to select after DQL query execution, one entry per line */
	private List<List<Object>> m_dqlSelectedValuesLines;

	/** The list of fields which are used to perform dependency validation */
	private List<String> m_dependency;
	/** The grid row number dependency */
	private List<String> m_rowDependency;

	/** The taxonomy name */
	private String m_taxonomyName;
	/** The taxonomy rows to display */
	private Set<?> m_taxonomy;
	/** The max length. Used only on text field. */
	private int m_maxLength;
	/** The taxonomy level */
	private int m_taxoLevel;

	/** Dictionnary values. */
	private List<Object> m_dictionary;

	/** The DCTM attribute name to retrieve the value before the current one. */
	private String m_taxonomyBefore;
	/** The DCTM attribute name to retrieve the value after the current one. */
	private String m_taxonomyAfter;

	/** Field visible/hidden - Default is true. */
	private boolean m_visibility = true;
	/** Field enabled/disabled - Default is true. */
	private boolean m_enabled = true;
	/** Field required or not - Default is false. */
	private boolean m_required = false;

	/** The group name which performs condition on the visibility. */
	private String m_condition_group_visible;
	/** The group name which performs condition on the ability to be enabled. */
	private String m_condition_group_enabled;
	/** The group name which performs condition on the ability to be required. */
	private String m_condition_group_required;

	/** The list of fields which are used to perform dependency validation for groups) */
	private List<String> m_group_visible_dependency;
	/** The list of fields which are used to perform dependency validation for groups) */
	private List<String> m_group_enabled_dependency;
	/** The list of fields which are used to perform dependency validation for groups) */
	private List<String> m_group_required_dependency;
	/** Groups of fields */
	private List<String> m_groups;
	/** The list of conditions for fields visibility. */
	private Conditions m_condition_visible;
	/** The list of conditions for fields ability to be enabled. */
	private Conditions m_condition_enabled;
	/** The list of conditions for fields ability to be required. */
	private Conditions m_condition_required;
	/** The validation condition.*/
	private String m_condition_validation;

	/** Whether the validation rule can be used to perform a date validation. */
	private boolean m_date_validation;
	/** The date format locale. */
	private Locale m_locale;

	/** Whether the taxonomy detects an error or not. */
	private boolean m_taxoError;
	/** The date format. */
	private DateFormat m_date_format;
	/** Whether fields data can be edited (read only become editable). */
	private boolean m_editable;
	/** Whether request must be asynchronous. Default is false. */
	private boolean m_asynchronous;
	/** Whether request is a grid validation or not. Default is false. */
	private boolean m_gridValidation;

	/**
	 * BusinessRule constructor.
	 * @param rule - A rule to apply. Could be null or one of the static information on this class.
	 * @param value - The fields value if any or null.
	 */
	public BusinessRule(String rule, String value)
	{
		// The list always starts empty here, so it holds at most the single rule given, or nothing
		// when the rule is null.
		m_rules = new ArrayList<>();
		if(rule != null && !m_rules.contains(rule))
			m_rules.add(rule);
		// A null value leaves m_value at its default of null, the same as never setting it.
		if(value != null)
			m_value = value;
	}

	/**
	 * BusinessRule constructor.
	 * @param rule - a rule to apply. Could be null or one of the static information on this class.
	 */
	public BusinessRule(String rule)
	{
		// Delegates with a null value, so the field value stays unset.
		this(rule, null);
	}

	/**
	 * BusinessRule constructor.
	 */
	public BusinessRule()
	{
		// Builds a rule with an empty rules list and no value, ready for addRule calls.
		this(null,null);
	}

	/**
	 * Retrieve the list of rules used for the specified attribute.
	 * @return Rules used for the specified attribute.
	 */
	public List<String> getRules()
	{
		// Returns the live list, not a copy, so callers that modify it change this rule's rules
		// directly.
		return m_rules;
	}

	/**
	 * Set the rules used for the specified attribute.
	 * @param rules - The rules to associate to the specified attribute.
	 */
	public void setRules(List<String> rules)
	{
		// Stores the given list itself, so later addRule/removeRule calls change the caller's list
		// as well. It must not be null, or every later rule lookup throws a NullPointerException.
		// Duplicates in the given list are kept as they are.
		m_rules = rules;
	}

	/**
	 * Add a rule to perform for the specified attribute.
	 * @param rule - The rule to add.
	 * @return Status of the addition. If it returned false, this means that the rule already exists and can be ignored.
	 */
	public boolean addRule(String rule)
	{
		// Duplicates are blocked only for rules added through this method. ArrayList.add always
		// returns true, so the result is true when the rule was added and false when it was
		// already present. A null rule can be added once, like any other value.
		return !m_rules.contains(rule) ? m_rules.add(rule) : false;
	}

	/**
	 * Check if a rule is already in the rules list or not.
	 * @param rule - The rule to check.
	 * @return True if the rule is in the rules list.
	 */
	public boolean isRuleExist(String rule)
	{
		// Uses equals on the strings, so compare against the constants above rather than relying
		// on identity.
		return m_rules.contains(rule);
	}

	/**
	 * Remove a rule to perform for the specified attribute.
	 * @param rule - The rule to remove.
	 * @return Status of the removal. True if it succeeded or if it doesn't exists.
	 */
	public boolean removeRule(String rule)
	{
		// ArrayList.remove(Object) removes only the first matching entry, so a duplicate brought
		// in through setRules would remain after this call.
		if(m_rules.contains(rule))
			return m_rules.remove(rule);
		// Reports success for an absent rule, so callers cannot tell "removed" apart from "was
		// never there".
		return true; // rule was not in the list and doesn't exists
	}

	/**
	 * Get the field value.
	 * @return The fields value if any.
	 */
	public String getValue()
	{
		return m_value;
	}

	/**
	 * Set the value to set as field value.
	 * @param value - The value to set as field value.
	 */
	public void setValue(String value)
	{
		m_value = value;
	}

	/**
	 * Get the field name.
	 * @return The fields name if set.
	 */
	public String getName()
	{
		return m_name;
	}

	/**
	 * Set the field name/id.
	 * @param name - The field name to associate to this business rule result.
	 */
	public void setName(String name)
	{
		m_name = name;
	}

	/**
	 * Set the query to execute if the {@link #DQL} rule is used.
	 * @param DQLQuery - A DQL query to execute if the {@link #DQL} rule is used.
	 */
	public void setDQLQuery(String DQLQuery)
	{
		m_dqlQuery = DQLQuery;
	}

	/**
	 * Get the query to execute if the {@link #DQL} rule is used, else returns null.
	 * @return The query to execute if it exists for the DQL query result.
	 */
	public String getDQLQuery()
	{
		return m_dqlQuery;
	}

	/**
	 * Set the key to put in register to store selected id.
	 * @param registerKey - The key to put in register to store selected id.
	 */
	public void setRegisterKey(String registerKey)
	{
		m_registerKey = registerKey;
	}

	/**
	 * Get the the key to put in register to store selected id if the {@link #DQL} rule is used, else returns null.
	 * @return The key to put in register to store selected id if it is set.
	 */
	public String getRegisterKey()
	{
		return m_registerKey;
	}

	/**
	 * Set the label to set for the key to put in register to store selected name.
	 * @param registerLabel - The label to set for the key to put in register to store selected name.
	 */
	public void setRegisterLabel(String registerLabel)
	{
		m_registerLabel = registerLabel;
	}

	/**
	 * Get the label to set for the key to put in register to store selected name if the {@link #DQL} rule is used, else returns null.
	 * @return The label to set for the key to put in register to store selected name if it is set.
	 */
	public String getRegisterLabel()
	{
		return m_registerLabel;
	}

	/**
	 * Set a map of keys/values to store in the client context as named values.
	 * @param controlValues - A map of keys/values to store in the client context as named values.
	 */
	public void setControlValues(Map<String, String> controlValues)
	{
		m_controlValues = controlValues;
	}

	/**
	 * Retrieve the map of keys/values to store in the client context as named values.
	 * @return A map of keys/values to store in the client context as named values.
	 */
	public Map<String, String> getControlValues()
	{
		return m_controlValues;
	}

	/**
	 * Set the DQL attributes.
	 * @param dqlAttr - Object describing the DQL attributes.
	 */
	public void setDQLAttributes(Object dqlAttr)
	{
		m_dqlAttributes = dqlAttr;
	}

	/**
	 * Get the DQL attributes.
	 * @return Object describing the DQL attributes.
	 */
	public Object getDQLAttributes()
	{
		return m_dqlAttributes;
	}

	/**
	 * Set the DQL selected values which correspond to fields values that must be replaced with values found after executing DQL query.
	 * @param selectedValues - List describing DQL attributes values to use to set regarding specified query.
	 */
	public void setDQLSelectedValues(List<Object> selectedValues)
	{
		m_dqlSelectedValues = selectedValues;
	}

	/**
	 * Get the DQL selected values which correspond to fields values that must be replaced with values found after executing DQL query.
	 * @return List describing DQL attributes values to use to set regarding specified query.
	 */
	public List<Object> getDQLSelectedValues()
	{
		return m_dqlSelectedValues;
	}

	/**
	 * Add the DQL attributes describing DQL attributes for a line to update.
	 * @param dqlAttr - Object describing the DQL attributes of the line.
	 */
	public void setDQLAttributesForLine(Object dqlAttr)
	{
		// The list is created on the first call. Each call appends, so a line's index is its call
		// order: the first call is line 0, the second is line 1.
		if(m_dqlAttributesLines == null)
			m_dqlAttributesLines = new ArrayList<>();
		m_dqlAttributesLines.add(dqlAttr);
	}

	/**
	 * Gets the number of DQL attributes lines stored inside this business rule.
	 * @return The number of line stored inside the business rule if any or -1 if none.
	 */
	public int getDQLAttributesLineCount()
	{
		// -1 means no line was ever added. Once the list exists it holds at least one entry, so a
		// count of 0 never occurs.
		if(m_dqlAttributesLines != null)
			return m_dqlAttributesLines.size();
		// Callers looping up to this count must treat -1 as "no lines".
		return -1;
	}

	/**
	 * Gets the attributes for a specified line.
	 * @param idx - The line idx to retrieve.
	 * @return The attributes for a specified line, or null if there is no such line.
	 */
	public Object getDQLAttributesForLine(int idx)
	{
		// An out-of-range or negative index returns null instead of throwing. A null that was
		// stored for a line gives the same result.
		if(m_dqlAttributesLines != null && idx >= 0 && idx < m_dqlAttributesLines.size())
			return m_dqlAttributesLines.get(idx);
		return null;
	}

	/**
	 * Add the DQL selected values describing a line.
	 * @param selectedValues - List describing DQL attributes values of the line.
	 */
	public void setDQLSelectedValuesForLine(List<Object> selectedValues)
	{
		// Kept in its own list, separate from the attribute lines. Index i here is the i-th call
		// to this method and is independent of the attribute line count.
		if(m_dqlSelectedValuesLines == null)
			m_dqlSelectedValuesLines = new ArrayList<>();
		m_dqlSelectedValuesLines.add(selectedValues);
	}

	/**
	 * Gets the number of DQL selected values lines stored inside this business rule.
	 * @return The number of line stored inside the business rule if any or -1 if none.
	 */
	public int getDQLSelectedValuesLineCount()
	{
		// Same rule as the attribute count: -1 when never set, otherwise at least 1.
		if(m_dqlSelectedValuesLines != null)
			return m_dqlSelectedValuesLines.size();
		return -1;
	}

	/**
	 * Gets the selected values for a specified line.
	 * @param idx - The line idx to retrieve.
	 * @return The selected values for a specified line, or null if there is no such line.
	 */
	public List<Object> getDQLSelectedValuesForLine(int idx)
	{
		// Out-of-range or negative indexes return null rather than throwing.
		if(m_dqlSelectedValuesLines != null && idx >= 0 && idx < m_dqlSelectedValuesLines.size())
			return m_dqlSelectedValuesLines.get(idx);
		return null;
	}

	/**
	 * Whether the rule requested is a grid validation or not. Default value is false.
	 * @return Whether the rule requested grid validation or not.
	 */
	public boolean isGridValidation()
	{
		return m_gridValidation;
	}

	/**
	 * Set the rule request as a grid validation. Default value is false.
	 * @param grid_validation - Whether the rule is used for a grid validation or not.
	 */
	public void setGridValidation(boolean grid_validation)
	{
		m_gridValidation = grid_validation;
	}

	/**
	 * Set the dependency as a list of field names that must be valid for the validation to occur.
	 * @param dependency - The list of field names that must be valid for the validation to occur.
	 */
	public void setDependency(List<String> dependency)
	{
		m_dependency = dependency;
	}

	/**
	 * Get the dependency a list of field names that must be valid for the validation to occur.
	 * @return The list of field names that must be valid for the validation to occur.
	 */
	public List<String> getDependency()
	{
		return m_dependency;
	}

	/**
	 * Set the row dependency as a list of row numbers (row ID) that must be valid for the validation to occur. 
	 * @param dependency - The list of row numbers (row ID) that must be valid for the validation to occur.
	 */
	public void setRowDependency(List<String> dependency)
	{
		m_rowDependency = dependency;
	}

	/**
	 * Get the row dependency as a list of row numbers (row ID) that must be valid for the validation to occur.
	 * @return The list of row numbers (row ID) that must be valid for the validation to occur.
	 */
	public List<String> getRowDependency()
	{
		return m_rowDependency;
	}

	/**
	 * Set the taxonomy rows describing the location of the object inside the taxonomy.
	 * @param taxonomy - The taxonomy rows describing the location of the object inside the taxonomy.
	 */
	public void setTaxonomy(Set<?> taxonomy)
	{
		// The set is stored by reference. toString prints it only when it is non-null, and that
		// check also controls whether the taxonomy name, level, before/after attributes and grid
		// flag appear.
		m_taxonomy = taxonomy;
	}

	/**
	 * Get the taxonomy rows describing the location of the object inside the taxonomy if any.
	 * @return The taxonomy rows describing the location of the object inside the taxonomy.
	 */
	public Set<?> getTaxonomy()
	{
		return m_taxonomy;
	}

	/**
	 * Get the attribute name used just before the current attribute for a taxonomy field if any.
	 * @return The attribute name used just before the current attribute for a taxonomy field if any.
	 */
	public String getTaxonomyBefore()
	{
		return m_taxonomyBefore;
	}

	/**
	 * Set the attribute name used just before the current attribute for a taxonomy field if any.
	 * @param before_attr_name - The attribute name used just before the current attribute for a taxonomy field if any.
	 */
	public void setTaxonomyBefore(String before_attr_name)
	{
		m_taxonomyBefore = before_attr_name;
	}

	/**
	 * Get the attribute name used just after the current attribute for a taxonomy field if any.
	 * @return The attribute name used just after the current attribute for a taxonomy field if any.
	 */
	public String getTaxonomyAfter()
	{
		return m_taxonomyAfter;
	}

	/**
	 * Set the attribute name used just after the current attribute for a taxonomy field if any.
	 * @param after_attr_name - The attribute name used just after the value of the current attribute for a taxonomy field if any.
	 */
	public void setTaxonomyAfter(String after_attr_name)
	{
		m_taxonomyAfter = after_attr_name;
	}

	/**
	 * Set the max length to set for the <b>MAX_LENGTH</b> business rule.
	 * @param maxLength - The max length to set for the <b>ERR_VALUE_MAX_LENGTH</b> business rule. Used as error value.<br>
	 * Works only on fields when the format is string type.
	 */
	public void setMaxLength(int maxLength)
	{
		// No range check is made. Zero, the default, is also what toString shows when no max
		// length was ever set.
		m_maxLength = maxLength;
	}

	/**
	 * Retrieve the max length to set for the <b>MAX_LENGTH</b> business rule.
	 * @return The max length to set for the <b>MAX_LENGTH</b> business rule.<br>
	 * Works only on fields when the format is string type.
	 */
	public int getMaxLength()
	{
		return m_maxLength;
	}

	/**
	 * Set the visibility of the field.
	 * @param visible - The visibility of the field.
	 * <ul>
	 * <li><strong>true</strong>: field to become visible.</li>
	 * <li><strong>false</strong>: field to become hidden.</li>
	 * </ul>
	 */
	public void setVisible(boolean visible)
	{
		// Defaults to true. The rule list is not updated here, so HIDDEN/VISIBLE in getRules() and
		// this flag can disagree unless the caller keeps them in step.
		m_visibility = visible;
	}

	/**
	 * Retrieve the visibility of the field.
	 * @return The visibility of the field. True if it has to be visible of false otherwise.
	 */
	public boolean isVisible()
	{
		return m_visibility;
	}

	/**
	 * Set whether fields attributes have to be editable.
	 * @param editable - Set whether fields attributes have to be editable or not.
	 */
	public void setEditable(boolean editable)
	{
		m_editable = editable;
	}

	/**
	 * Retrieve whether fields are editable by the user or not.
	 * @return True if fields are editable by the user.
	 */
	public boolean isEditable()
	{
		return m_editable;
	}

	/**
	 * Set whether requests data will be asynchronous or not.
	 * @param async - Whether requests data will be asynchronous or not.
	 */
	public void setAsynchronous(boolean async)
	{
		m_asynchronous = async;
	}

	/**
	 * Retrieve whether requests data are asynchronous or not.
	 * @return False if requests data will be synchronous.
	 */
	public boolean isAsynchronous()
	{
		return m_asynchronous;
	}

	/**
	 * Set the enabled status of the field.
	 * @param enabled - Whether the field will be enabled or not.
	 * <ul>
	 * <li><strong>true</strong>: enable the fields.</li>
	 * <li><strong>false</strong>: disable the field.</li>
	 * </ul>
	 */
	public void setEnabled(boolean enabled)
	{
		// Defaults to true. The rule list is not updated here, so DISABLE/ENABLED in getRules()
		// and this flag are kept independently.
		m_enabled = enabled;
	}

	/**
	 * Retrieve the status to know if the field is enabled or not.
	 * @return True if the field has to be enabled.
	 */
	public boolean isEnabled()
	{
		return m_enabled;
	}

	/**
	 * Set the status of the field, whether it is required or not.
	 * @param required - Whether the field is required or not.
	 * <ul>
	 * <li><strong>true</strong>: the field is required.</li>
	 * <li><strong>false</strong>: the field is not required.</li>
	 * </ul>
	 */
	public void setRequired(boolean required)
	{
		// Defaults to false. The REQUIRED rule in getRules() is not added or removed here.
		m_required = required;
	}

	/**
	 * Retrieve whether the field is required or not.
	 * @return The status to know if the field is required or not.
	 */
	public boolean isRequired()
	{
		return m_required;
	}

	/**
	 * Set the date format to use on a date field.
	 * @param newDateFormat - The date format to set.
	 */
	public void setDateFormat(DateFormat newDateFormat)
	{
		// The instance is stored by reference. java.text.DateFormat is not thread-safe, so sharing
		// one instance across concurrent requests needs care.
		m_date_format = newDateFormat;
	}

	/**
	 * Retrieve the date format defined for a date field.
	 * @return the date format defined for a date field if any.
	 */
	public DateFormat getDateFormat()
	{
		return m_date_format;
	}

	/**
	 * Retrieve the condition to execute for a validation.
	 * @return The condition to execute for a validation.
	 */
	public String getConditionValidation()
	{
		return m_condition_validation;
	}

	/**
	 * Set the condition to execute to perform a validation.
	 * @param condition_validation - The condition to execute to perform a validation.
	 */
	public void setConditionValidation(String condition_validation)
	{
		m_condition_validation = condition_validation;
	}

	/**
	 * Retrieve the conditions to check to define whether the field should be required or not.
	 * @return The conditions to check to define whether the field should be required or not if any.
	 */
	public Conditions getConditionRequired()
	{
		return m_condition_required;
	}

	/**
	 * Set a condition that must be valid in order to define whether a field should be required or not.
	 * @param condition_required - The list of required conditions to check.
	 */
	public void setConditionRequired(Conditions condition_required)
	{
		m_condition_required = condition_required;
	}

	/**
	 * Retrieve a visibility condition to execute regarding the field visibility.<br>
	 * If it returns true, then the field should be visible.
	 * @return The conditions to check to define whether the field should be visible or not if any.
	 */
	public Conditions getConditionVisible()
	{
		return m_condition_visible;
	}

	/**
	 * Set a condition that must be valid in order to define whether a field should be visible or not.
	 * @param condition_visible - The list of visibility conditions to check.
	 */
	public void setConditionVisible(Conditions condition_visible)
	{
		m_condition_visible = condition_visible;
	}

	/**
	 * Retrieve a list of conditions that must be valid in order enable the field or not.<br>
	 * If all of them are true, then the field should be enabled.
	 * @return The conditions to check to define whether the field should be enabled or not if any.
	 */
	public Conditions getConditionEnabled()
	{
		return m_condition_enabled;
	}

	/**
	 * Set a condition that must be valid in order to define whether a field should be enabled/disabled or not.
	 * @param condition_enabled - The list of enabled conditions to check.
	 */
	public void setConditionEnabled(Conditions condition_enabled)
	{
		m_condition_enabled = condition_enabled;
	}

	/**
	 * Set the group name whose condition must be valid in order to define whether a field should be required or not.
	 * @param condition_group_required - The group name whose required conditions must be checked.
	 */
	public void setConditionGroupRequired(String condition_group_required)
	{
		m_condition_group_required = condition_group_required;
	}

	/**
	 * Retrieve the group name whose required conditions must be valid in order for the field to be required or not.
	 * @return The name of the group to check to define whether the field should be required or not if any.
	 */
	public String getConditionGroupRequired()
	{
		return m_condition_group_required;
	}

	/**
	 * Set the group name whose condition must be valid in order to define whether a field should be visible or not.
	 * @param condition_group_visible - The group name whose visibility conditions must be checked.
	 */
	public void setConditionGroupVisible(String condition_group_visible)
	{
		m_condition_group_visible = condition_group_visible;
	}

	/**
	 * Retrieve the group name whose visibility conditions must be valid in order for the field to be visible or not.
	 * @return The name of the group to check to define whether the field should be visible or not if any.
	 */
	public String getConditionGroupVisible()
	{
		return m_condition_group_visible;
	}

	/**
	 * Set the group name whose condition must be valid in order to define whether a field should enabled/disabled or not.
	 * @param condition_group_enabled - The group name whose enabled conditions must be checked.
	 */
	public void setConditionGroupEnabled(String condition_group_enabled)
	{
		m_condition_group_enabled = condition_group_enabled;
	}

	/**
	 * Retrieve the group name whose enability conditions must be valid in order for the field to be enabled or not.
	 * @return The name of the group to check to define whether the field should be enabled or not if any.
	 */
	public String getConditionGroupEnabled()
	{
		return m_condition_group_enabled;
	}

	/**
	 * Set the list of group field names whose values must be valid in order for the field to be required or not.
	 * @param dependency - The list of field names whose values must be valid in order for the field to be required or not.
	 */
	public void setGroupRequiredDependency(List<String> dependency)
	{
		m_group_required_dependency = dependency;
	}

	/**
	 * Retrieve the list of field names to get its value and to check the required dependency validity.
	 * @return list of field names to get its value and to check the required dependency.
	 */
	public List<String> getGroupRequiredDependency()
	{
		return m_group_required_dependency;
	}

	/**
	 * Set the list of group field names whose values must be valid in order for the field to be visible or not.
	 * @param dependency - The list of field names whose values must be valid in order for the field to be visible or not.
	 */
	public void setGroupVisibleDependency(List<String> dependency)
	{
		m_group_visible_dependency = dependency;
	}

	/**
	 * Retrieve the list of field names to get its value and to check the visibility dependency validity.
	 * @return list of field names to get its value and to check the visibility dependency.
	 */
	public List<String> getGroupVisibleDependency()
	{
		return m_group_visible_dependency;
	}

	/**
	 * Set the list of group field names whose values must be valid in order for the field to be enabled or not.
	 * @param dependency - The list of field names whose values must be valid in order for the field to be enabled or not.
	 */
	public void setGroupEnabledDependency(List<String> dependency)
	{
		m_group_enabled_dependency = dependency;
	}

	/**
	 * Retrieve the list of field names to get its value and to check the enability dependency validity.
	 * @return list of field names to get its value and to check the enability dependency.
	 */
	public List<String> getGroupEnabledDependency()
	{
		return m_group_enabled_dependency;
	}

	/**
	 * Set the list of group names on which required/visibility/enability conditions must be found and checked.
	 * @param groups - The list of group names on which required/visibility/enability conditions must be found.
	 */
	public void setGroups(List<String> groups)
	{
		m_groups = groups;
	}

	/**
	 * retrieve the list of group names on which required/visibility/enability conditions must be found and checked.
	 * @return The list of group names on which required/visibility/enability conditions must be found.
	 */
	public List<String> getGroups()
	{
		return m_groups;
	}

	/**
	 * Set the list of dictionnary values to retrieve for listed attribute names.
	 * @param dictionary - The list of dictionnary values to retrieve for listed attribute names.
	 */
	public void setDictionary(List<Object> dictionary)
	{
		m_dictionary = dictionary;
	}

	/**
	 * Retrieve the list of dictionnary values to retrieve for listed attribute names.
	 * @return The list of dictionnary values to retrieve for listed attribute names.
	 */
	public List<Object> getDictionary()
	{
		return m_dictionary;
	}

	/**
	 * Set the name of the taxonomy to use for search.
	 * @param taxonomy_name - The name of the taxonomy to use for search.
	 */
	public void setTaxonomyName(String taxonomy_name)
	{
		m_taxonomyName = taxonomy_name;
	}

	/**
	 * Gets the name of the taxonomy to use for search.
	 * @return The name of the taxonomy to use for search.
	 */
	public String getTaxonomyName()
	{
		return m_taxonomyName;
	}

	/**
	 * Whether the taxonomy name/value has been detected as error or not.
	 * @return True if the detection is wrong according to the taxonomy. False otherwise.
	 */
	public boolean isTaxoError()
	{
		return m_taxoError;
	}

	/**
	 * Set a boolean value reported to the taxonomy field detection.
	 * @param error_taxo - Whether the taxonomy name/value has been detected as an error or not.
	 */
	public void setTaxoError(boolean error_taxo)
	{
		m_taxoError = error_taxo;
	}

	/**
	 * Taxonomy level where the name has been detected or not on which we got the value/name to set.
	 * @return The taxonomy level.
	 */
	public int getTaxoLevel()
	{
		return m_taxoLevel;
	}

	/**
	 * Set the taxonomy level where the name has been detected vs the original value.
	 * @param newTaxoLevel - The taxonomy level where the name has been detected vs the original value.
	 */
	public void setTaxoLevel(int newTaxoLevel)
	{
		m_taxoLevel = newTaxoLevel;
	}

	/**
	 * Whether the field is in a grid or not.
	 * @return True if the field is in a grid, false otherwise.
	 */
	public boolean isInsideGrid()
	{
		return m_inside_grid;
	}

	/**
	 * Set whether the field to be changed is in a grid or not.
	 * @param inside_grid - Whether the field to be changed is in a grid or not.
	 */
	public void setInsideGrid(boolean inside_grid)
	{
		m_inside_grid = inside_grid;
	}

	/**
	 * Gets the locale set on this business rule.
	 * @return The locale value to apply, if any.
	 */
	public Locale getLocale()
	{
		return m_locale;
	}

	/**
	 * Set the locale value for the current user. This is used to format date field.
	 * @param newLocale - The locale in which setting the user UI.
	 */
	public void setLocale(Locale newLocale)
	{
		m_locale = newLocale;
	}

	/**
	 * Whether the validation rule can be used to perform a date validation.
	 * @return True if the validation rule can be used to perform a date validation. False otherwise.
	 */
	public boolean isDateValidation()
	{
		return m_date_validation;
	}

	/**
	 * Set whether the validation rule can be used to perform a date validation.
	 * @param date_validation - True if the validation rule can be used to perform a date validation. False otherwise.
	 */
	public void setDateValidation(boolean date_validation)
	{
		m_date_validation = date_validation;
	}

	/**
	 * The default form includes the field value. Use toString(false) wherever the output may be
	 * logged.
	 */
	@Override
	public String toString()
	{
		// Same as toString(true), so the raw value is printed.
		return toString(true);
	}

	/**
	 * Used for debug purpose.
	 * @param show_value - Set to false to hide field value and to avoid exposure of sensitive data.
	 * @return The string representation of the business rules result.
	 */
	public String toString(boolean show_value)
	{
		// Sections are joined by quote characters. Each optional section first closes the previous
		// quoted value with "'" and then starts a new line. Example: rules [hidden], name f, value
		// x and no optional data give "Rules: [hidden] for f visible=true enable=true - Value: 'x'
		// - MaxLength: '0'".
		StringBuilder sb = new StringBuilder();
		sb.append("Rules: ");
		sb.append(m_rules);
		sb.append(" for ");
		sb.append(m_name);
		sb.append(" visible=");
		sb.append(m_visibility);
		sb.append(" enable=");
		sb.append(m_enabled);
		sb.append(" - Value: '");
		// When show_value is false the value is replaced by a fixed marker, so the value never
		// reaches the output.
		if(show_value)
			sb.append(m_value);
		else
			sb.append("#UNAVAILABLE#");
		sb.append("'");
		if(m_editable)
			sb.append(" (Editable)");
		// This quote is left open on purpose; the next section or the final append closes it.
		sb.append(" - MaxLength: '");
		sb.append(m_maxLength);
		// Optional sections are printed only when their field is non-null. Empty lists are still
		// printed, as "[]".
		if(m_dependency != null)
		{
			sb.append("'\nDependency: '");
			sb.append(m_dependency);
		}
		if(m_rowDependency != null)
		{
			sb.append("'\nRow Dependency: '");
			sb.append(m_rowDependency);
		}
		if(m_dictionary != null)
		{
			sb.append("'\nDictionnary: '");
			sb.append(m_dictionary);
		}
		// The taxonomy name is printed even when it is null, as long as the taxonomy set exists.
		if(m_taxonomy != null)
		{
			sb.append("'\nTaxonomy: '");
			sb.append(m_taxonomyName);
			sb.append(" : '");
			sb.append(m_taxonomy);
			sb.append("' - level = '");
			sb.append(m_taxoLevel);
			// In the error case the level's quote is closed by this text, so the before/after
			// branches below add their own closing quote only when there is no error.
			if(m_taxoError)
				sb.append("' is in error!");
			if(m_taxonomyBefore != null)
			{
				if(!m_taxoError)
					sb.append("'");
				sb.append(" - Before: '");
				sb.append(m_taxonomyBefore);
			}
			if(m_taxonomyAfter != null)
			{
				if(!m_taxoError)
					sb.append("'");
				sb.append(" - After: '");
				sb.append(m_taxonomyAfter);
			}
			// The inside-grid flag is reported only within the taxonomy section. Without a
			// taxonomy set it never appears.
			if(m_inside_grid)
				sb.append(" and is inside a grid");
		}
		if(m_dqlQuery != null)
		{
			sb.append("'\nDQL: '");
			sb.append(m_dqlQuery);
		}
		if(m_condition_visible != null)
		{
			sb.append("'\nCondition Visibility: '");
			sb.append(m_condition_visible);
		}
		if(m_condition_enabled != null)
		{
			sb.append("'\nCondition Enable: '");
			sb.append(m_condition_enabled);
		}
		if(m_condition_validation != null)
		{
			sb.append("'\nCondition Validation: '");
			sb.append(m_condition_validation);
		}
		// A null locale skips this line.
		if(m_locale != null)
		{
			sb.append("'\nUsing locale: '");
			sb.append(m_locale);
		}

		// Closes the last open quote left by whichever section was printed last.
		sb.append("'");
		return sb.toString();
	}
}
