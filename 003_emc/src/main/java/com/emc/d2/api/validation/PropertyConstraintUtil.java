package com.emc.d2.api.validation;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.common.DfException;
import com.emc.common.dctm.logs.C6Logger;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.dctm.utils.DfTypeUtil;
import com.emc.common.dctm.utils.DfUtilEx;
import com.emc.common.java.utils.ArrayUtil;
import com.emc.common.java.utils.StopWatch;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.dictionary.D2Dictionary;
import com.emc.d2.api.config.dictionary.D2DictionaryInfoValue;
import com.emc.d2.api.config.dictionary.ID2DictionaryInfoValue;
import com.emc.d2.api.config.modules.property.D2PropertyConfig;
import com.emc.d2.api.config.modules.property.ID2PropertyConfig;
import com.emc.d2.api.config.taxonomy.D2Taxonomy;
import com.emc.d2.api.config.taxonomy.ID2Taxonomy;
import com.emc.d2.api.dollaritem.D2DollarReplace;
import com.emc.d2.api.validation.condition.ConditionBean;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.xml.sax.SAXException;

/**
 * Utility class to apply PropertyPage Business Rule check of submitted
 * values, or of an object.
 */
public class PropertyConstraintUtil {
    private static final Logger LOG = C6Logger.getAPILogger(PropertyConstraintUtil.class.getName());

    /**
     * Filled by the first hasErrorConstraintType call and never refreshed, so later calls on the
     * same instance reuse it even for another object.
     */
    private Map<String, String> m_validationMap = null;
    /**
     * Filled once by applyConstraintCheck; the BusinessRule objects in it are changed by the
     * checks, and getDisabledField and getHiddenField read those changed flags.
     */
    private Map<String, BusinessRule> m_rulesMap = null;
    /**
     * Set only when the page lookup returns XML, so a failed lookup is retried on the next
     * applyConstraintCheck call.
     */
    private XmlNode m_xmlPropertyPage = null;
    /**
     * Read by filteredRules when a rule is checked against an object; the list is public, static
     * and mutable, so any change to it affects every check in the JVM.
     */
    public static List<String> filteredRulesForObject = new ArrayList<String>();
    /**
     * Stays null with the no-argument constructor and is passed as-is to PropertyParser and the
     * validation calls.
     */
    private String m_mode = null;
    /**
     * Rules ignored when validating an object instead of a value map.
     */
    static {
	filteredRulesForObject.add("max_length");
	filteredRulesForObject.add("date");
	filteredRulesForObject.add("read_only");
   filteredRulesForObject.add("enabled");
   filteredRulesForObject.add("visible");
	}

    public PropertyConstraintUtil() {
	LOG.info("");
	LOG.info("****************** Initializing PropertyConstraintUtil ***************************");
    }

    /**
     * Maps the mode case-insensitively onto edit, create or import; null and any other text become
     * edit, so "IMPORT" gives import and "view" gives edit.
     */
    public PropertyConstraintUtil(String mode) {
      this();
      if (mode == null) {
        m_mode = "edit";
      } else if (mode.equalsIgnoreCase("edit")) {
        m_mode = "edit";
      } else if (mode.equalsIgnoreCase("create")) {
        m_mode = "create";
      } else if (mode.equalsIgnoreCase("import")) {
        m_mode = "import";
      } else {
        m_mode = "edit";
      }
    }

    /**
     * Determine if the object has an error of specific type
     * 
     * @param session
     * @param context
     * @param persistentObject
     * @param errorType
     * @return
     * @throws DfException
     * @throws SAXException
     */
  public boolean hasErrorConstraintType(IDfSession session, D2fsContext context, IDfPersistentObject persistentObject,
                                        String errorType) throws DfException, SAXException {
    // Computed once with checkObject true; the object branch ignores fullResult, so each value is
    // a single code such as value_mandatory or valid.
    if (m_validationMap == null) {
      m_validationMap = getConstraintValidation( session, context, persistentObject, null, null, null, true, true, null, m_mode, null);
    }
    for (Entry<String, String> e : m_validationMap.entrySet()) {
      String attrValue = e.getValue();
      // This is a substring test: errorType "value_" matches any value_ code, and "valid" also
      // matches "value_invalid".
      if (attrValue.contains(errorType)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Runs every rule of the object's property page against the object only for the state the checks
   * write back into the BusinessRule objects; return codes are logged, not returned. Once
   * m_rulesMap is loaded, a later call does nothing, even for a different object.
   */
  public void  applyConstraintCheck(IDfSession session, D2fsContext context, IDfPersistentObject persistentObject
      ) throws DfException, SAXException {
    LOG.info("");
    LOG.info("****************** Apply Constraint Check on Object ***************************");
    StopWatch stopWatch = new StopWatch(true);
    // The page XML is looked up from the object's own property config and type only while nothing
    // is cached.
    if (m_xmlPropertyPage == null) {
      ID2PropertyConfig propertyConfig = D2PropertyConfig.getInstanceForObject(persistentObject);
      String typeName = persistentObject.getType().getName();
      XmlNode xmlPropertyConfig =
          PropertyConstraintUtil.getXmlContentPropertyPage(session, propertyConfig, typeName);
      if (xmlPropertyConfig != null) {
        m_xmlPropertyPage = xmlPropertyConfig;
      }

    }
    if (m_rulesMap == null) {
      // No exclusion list is passed, so all parsed rule types are kept here; a null XML gives a
      // null map and skips the loop, and the next call tries again.
      m_rulesMap = PropertyConstraintUtil.getBusinessRules(session, context, persistentObject, m_xmlPropertyPage, m_mode);

      if (m_rulesMap != null) {
        for (Entry<String, BusinessRule> e : m_rulesMap.entrySet()) {
          String attrName = e.getKey();
          BusinessRule bRule = e.getValue();
          // r_object_id is skipped, and so is any rule whose attribute the object's type does not
          // have.
          if (!attrName.equals("r_object_id") && persistentObject.hasAttr(attrName)) {
            // we have an object with definite value
            if (bRule != null && bRule.getRules() != null && bRule.getRules().size() != 0) {
              LOG.debug("*************START {}***********", attrName);
              // The null value selects object mode, in which checkValueAgainstRules permanently
              // strips the types in filteredRulesForObject from this rule.
              String returnCode = PropertyConstraintUtil.checkValueAgainstRules(bRule, null, persistentObject,
                  m_rulesMap, session);
              LOG.debug("BusinessRule for {} returned: {}\nRule= {}", new Object[]{attrName, returnCode,
                  bRule.toString()});
              LOG.debug("*************END {}*************", attrName);
            }
          }
        }
        LOG.debug("****************** Check is done ({})***************************", stopWatch);
      }
    }
    return;
  }

  /**
   * Returns the attribute names whose rule has its enabled flag off, loading the rules first if
   * needed. In object mode the enabled type is stripped before it is evaluated, so
   * checkConditionEnabled never runs on this path and the flag is the one the BusinessRule already
   * held. An empty list comes back when no rules could be loaded.
   */
  public List<String>  getDisabledField(IDfSession session, D2fsContext context, IDfPersistentObject persistentObject
  ) throws DfException, SAXException {
    List<String> disableList = new ArrayList<String>();
    if (m_rulesMap == null) {
      applyConstraintCheck(session,  context, persistentObject);
    }
    if (m_rulesMap != null) {
        for (Entry<String, BusinessRule> e : m_rulesMap.entrySet()) {
          String attrName = e.getKey();
          BusinessRule bRule = e.getValue();
          // Every value in the rules map must be non-null here, since isEnabled is called without
          // a check.
          if (!bRule.isEnabled()) {
            disableList.add(attrName);
          }
        }
      }
    return disableList;

  }
  /**
   * Same as getDisabledField but for the visible flag; the visible type is also stripped in object
   * mode, so checkConditionVisible never runs on this path.
   */
  public List<String>  getHiddenField(IDfSession session, D2fsContext context, IDfPersistentObject persistentObject
  ) throws DfException, SAXException {
    List<String> hiddenList = new ArrayList<String>();
    if (m_rulesMap == null) {
      applyConstraintCheck(session,  context, persistentObject);
    }
    if (m_rulesMap != null) {
        for (Entry<String, BusinessRule> e : m_rulesMap.entrySet()) {
          String attrName = e.getKey();
          BusinessRule bRule = e.getValue();
          if (!bRule.isVisible()) {
            hiddenList.add(attrName);
          }
        }
      }
    return hiddenList;

  }


  /**
     * Return if the rules are valid over the values of an object
     * 
     * @return map of value : value_mandatory value_read_only value_max_length
     *         value_date_format value_undefined or valid
     * @throws DfException
     */
    public static Map<String, String> getConstraintValidationForObject(
	    IDfSession session, D2fsContext context, IDfPersistentObject persistentObject, String mode)
	    throws DfException, SAXException {
	// Object mode: checkObject is true, so the object's stored values are checked and no value map
	// is needed.
	return PropertyConstraintUtil.getConstraintValidation(session, context, persistentObject, null, null, null,
		true, false, null, mode, null);
    }

    /**
     * Return if the rules are valid over the values of an object
     * 
     * @return map of value : value_mandatory value_read_only value_max_length
     *         value_date_format value_undefined or valid
     * @throws DfException
     */
    public static Map<String, String> getConstraintValidationForObject(
	    IDfSession session, D2fsContext context, IDfPersistentObject persistentObject)
	    throws DfException, SAXException {
	// Goes through the eight-argument overload, which passes a null mode and null default values.
	return PropertyConstraintUtil.getConstraintValidation(session, context, persistentObject, null, null, null,
		true, false);
    }

    /**
     * Return if the rules are valid over the values of an object
     * 
     * @return map of value : value_mandatory value_read_only value_max_length
     *         value_date_format value_undefined or valid
     * @throws DfException
     */
    public static Map<String, String> getConstraintValidationForObject(
	    IDfSession session, D2fsContext context, IDfPersistentObject persistentObject,
	    String propertyPageName, String mode) throws DfException, SAXException {
	return PropertyConstraintUtil.getConstraintValidation(session, context, persistentObject, null,
		propertyPageName, null, true, false, null, mode, null);
    }

    /**
     * Return if the rules are valid over the values of an object
     * 
     * @return map of value : value_mandatory value_read_only value_max_length
     *         value_date_format value_undefined or valid
     * @throws DfException
     */
    public static Map<String, String> getConstraintValidationForObject(
	    IDfSession session, D2fsContext context, IDfPersistentObject persistentObject,
	    List<String> activatedRules, String mode)
	    throws DfException, SAXException {
	return PropertyConstraintUtil.getConstraintValidation(session, context, persistentObject, null, null,
		activatedRules, true, false, null, mode, null);
    }

    /**
     * Return if the rules are valid over the values of an object
     * 
     * @return map of value : value_mandatory value_read_only value_max_length
     *         value_date_format value_undefined or valid
     * @throws DfException
     */
    public static Map<String, String> getConstraintValidationForObject(
	    IDfSession session, D2fsContext context, IDfPersistentObject persistentObject,
	    List<String> activatedRules) throws DfException, SAXException {
	return PropertyConstraintUtil.getConstraintValidation(session, context, persistentObject, null, null,
		activatedRules, true, false);
    }

    /**
     * Return if the rules are valid over the values of an object
     * 
     * @return map of value : value_mandatory value_read_only value_max_length
     *         value_date_format value_undefined or valid
     * @throws DfException
     */
    public static Map<String, String> getConstraintValidationForObject(
	    IDfSession session, D2fsContext context, IDfPersistentObject persistentObject,
	    String propertyPageName, List<String> activatedRules, String mode)
	    throws DfException, SAXException {
	return PropertyConstraintUtil.getConstraintValidation(session, context, persistentObject, null,
		propertyPageName, activatedRules, true, false, null, mode, null);
    }

    /**
     * Return if the rules are valid over the values of an object
     * 
     * @return map of value : value_mandatory value_read_only value_max_length
     *         value_date_format value_undefined or valid
     * @throws DfException
     */
    public static Map<String, String> getConstraintValidationForObject(
	    IDfSession session, D2fsContext context, IDfPersistentObject persistentObject,
	    String propertyPageName, List<String> activatedRules) throws DfException, SAXException {
	// Goes through the nine-argument overload, which leaves the mode null.
	return getConstraintValidation(session, context, persistentObject, null, propertyPageName,
		activatedRules, true, false, null);
    }

    /**
     * Return if a rule is valid over a names/value list of attributes
     * 
     * @return map of value : value_mandatory value_read_only value_max_length
     *         value_date_format value_undefined or valid
     * @throws DfException
     */
    public static Map<String, String> getConstraintValidationForMap(IDfSession session,
	    D2fsContext context, Map<String, String> attributes, IDfPersistentObject persistentObject, String mode)
	    throws DfException, SAXException {
	// Map mode: only keys present in attributes are reported. persistentObject is still needed,
	// because the page lookup reads its type whenever no dialog content is given.
	return getConstraintValidation(session, context, persistentObject, attributes, null, null, false,
		false, null, mode, null);
    }

    /**
     * Return if a rule is valid over a names/value list of attributes
     * 
     * @return map of value : value_mandatory value_read_only value_max_length
     *         value_date_format value_undefined or valid
     * @throws DfException
     */
    public static Map<String, String> getConstraintValidationForMap(IDfSession session,
	    D2fsContext context, Map<String, String> attributes, IDfPersistentObject persistentObject)
	    throws DfException, SAXException {
	return getConstraintValidation(session, context, persistentObject, attributes, null, null, false,false);
    }

    /**
     * Return if a rule is valid over a names/value list of attributes
     * 
     * @return map of value : value_mandatory value_read_only value_max_length
     *         value_date_format value_undefined or valid
     * @throws DfException
     */
    public static Map<String, String> getConstraintValidationForMap(IDfSession session,
	    D2fsContext context, Map<String, String> attributes, IDfPersistentObject persistentObject, String propertyPageName, String mode)
	    throws DfException, SAXException {
	return getConstraintValidation(session, context, persistentObject, attributes, propertyPageName, null,
		false, false, null, mode, null);
    }

    /**
     * Return if a rule is valid over a names/value list of attributes
     * 
     * @return map of value : value_mandatory value_read_only value_max_length
     *         value_date_format value_undefined or valid
     * @throws DfException
     */
    public static Map<String, String> getConstraintValidationForMap(IDfSession session,
	    D2fsContext context, Map<String, String> attributes, IDfPersistentObject persistentObject,
	    List<String> activatedRules, String mode) throws DfException, SAXException {
	return getConstraintValidation(session, context, persistentObject, attributes, null, activatedRules,
		false, false, null, mode, null);
    }

    /**
     * Return if a rule is valid over a names/value list of attributes
     * 
     * @return map of value : value_mandatory value_read_only value_max_length
     *         value_date_format value_undefined or valid
     * @throws DfException
     */
    public static Map<String, String> getConstraintValidationForMap(IDfSession session,
	    D2fsContext context, Map<String, String> attributes, IDfPersistentObject persistentObject,
	    List<String> activatedRules) throws DfException, SAXException {
	return getConstraintValidation(session, context, persistentObject, attributes, null, activatedRules,
		false, false, null);
    }

    /**
     * Return if a rule is valid over a names/value list of attributes
     * 
     * @return map of value : value_mandatory value_read_only value_max_length
     *         value_date_format value_undefined or valid
     * @throws DfException
     */
    public static Map<String, String> getConstraintValidationForMap(IDfSession session,
	  D2fsContext context, Map<String, String> attributes, IDfPersistentObject persistentObject, String propertyPageName,
	    List<String> activatedRules, String mode) throws DfException, SAXException {
	return getConstraintValidation(session, context, persistentObject, attributes, propertyPageName,
		activatedRules, false, false, null, mode, null);
    }

    /**
     * Return if a rule is valid over a names/value list of attributes
     * 
     * @return map of value : value_mandatory value_read_only value_max_length
     *         value_date_format value_undefined or valid
     * @throws DfException
     */
    public static Map<String, String> getConstraintValidationForMap(IDfSession session,
	    D2fsContext context, Map<String, String> attributes, IDfPersistentObject persistentObject, String propertyPageName,
	    List<String> activatedRules) throws DfException, SAXException {
	return getConstraintValidation(session, context, persistentObject, attributes, propertyPageName,
		activatedRules, false, false);
    }

    public static Map<String, String> getConstraintValidation(IDfSession session,
	    D2fsContext context, IDfPersistentObject persistentObject, Map<String, String> attributes,
	    String propertyPageName, List<String> activatedRules, boolean checkObject, boolean fullResult)
	    throws DfException, SAXException {
	// Supplies null dialog content, mode and default values to the full version.
	return PropertyConstraintUtil.getConstraintValidation(session, context, persistentObject, attributes,
		propertyPageName, activatedRules, checkObject, fullResult, null, null, null);
    }

    public static Map<String, String> getConstraintValidation(IDfSession session,
	    D2fsContext context, IDfPersistentObject persistentObject, Map<String, String> attributes,
	    String propertyPageName, List<String> activatedRules, boolean checkObject, boolean fullResult,
	    XmlNode dialogContent) throws DfException, SAXException {
	return PropertyConstraintUtil.getConstraintValidation(session, context, persistentObject, attributes,
		propertyPageName, activatedRules, checkObject, fullResult, dialogContent, null, null);
    }


  /**
   * Return if the rules are valid over a names/value list of attributes, or over the values of an object
   * 
   * @return map of value : value_mandatory value_read_only value_max_length value_date_format
   *         value_undefined or valid
   * @throws DfException
   */
  public static Map<String, String> getConstraintValidation(IDfSession session, D2fsContext context,
                                                            IDfPersistentObject persistentObject, Map<String, String> attributes, String propertyPageName,
                                                            List<String> activatedRules, boolean checkObject, boolean fullResult, XmlNode dialogContent,
                                                            String mode, Map<String, ?> defaultValues) throws DfException, SAXException {
    Map<String, String> validationMap = new HashMap<String, String>();
    LOG.info("");
    LOG.info("****************** Resolving Business Rules and PropertyPage ***************************");
    // resolution is null when no page XML was found or parsing threw; both branches below handle
    // that case.
    Map<String, BusinessRule> resolution = PropertyConstraintUtil.getFilteredBusinessRules(session, context,
        persistentObject, propertyPageName, dialogContent, activatedRules, mode, defaultValues);

    StopWatch stopWatch = new StopWatch(true);
    // Map mode; attributes must be non-null because its entry set is iterated directly.
    if (!checkObject) {
      // Map values to check
      LOG.info("");
      LOG.info("****************** Validation using Value Map ***************************");
      for (Entry<String, String> e : attributes.entrySet()) {
        String attrName = e.getKey();
        String attrValue = e.getValue();

        // With no rules at all, every submitted attribute is reported valid.
        if (resolution == null) {
          validationMap.put(attrName, "valid");
        } else {
          BusinessRule bRule = resolution.get(attrName);
          if (bRule != null && bRule.getRules() != null && bRule.getRules().size() != 0) {
            LOG.debug("*************START {}***********", attrName);

            LOG.debug("Value from map to check: [{}]", attrValue);
            // A null value in the map also reaches checkValueAgainstRules as null, which makes
            // that attribute go through the object-mode branches with the rule's stored value.
            String returnCode = PropertyConstraintUtil.checkValueAgainstRules(bRule, attrValue, attributes,
                resolution, session);
            LOG.debug("BusinessRule for {} returned: {}\nRule= {}", new Object[]{attrName, returnCode,
                bRule.toString(true)});
            LOG.debug("*************END {}*************", attrName);

            // With fullResult the joined string is kept as-is, for example "valid,
            // value_mandatory".
            if (fullResult) {
              validationMap.put(attrName, returnCode);
            } else if (returnCode.indexOf(", ") != -1 || !returnCode.equals("valid")) {
              List<String> codes = StringUtil.split(returnCode, ", ");
              boolean hasAtLeastAnError = false;
              for (int i = 0; i < codes.size(); i++) {
                String code = codes.get(i);
                if (code.length() != 0 && !code.equals("valid")) {
                  hasAtLeastAnError = true;
                  validationMap.put(attrName, code);
                }
                if (!hasAtLeastAnError) {
                  validationMap.put(attrName, "valid");
                }
              }
            } else {
              validationMap.put(attrName, returnCode);
            }
          } else {
            // An attribute without a rule, or with an empty rule list, counts as valid.
            validationMap.put(attrName, "valid");
          }
        }
      }
    } else if (resolution != null) {
      LOG.info("");
      LOG.info("****************** Validation using Object ***************************");
      for (Entry<String, BusinessRule> e : resolution.entrySet()) {
        String attrName = e.getKey();
        BusinessRule bRule = e.getValue();
        // r_object_id is never validated, and attributes the object lacks are left out of the
        // result.
        if (!attrName.equals("r_object_id") && persistentObject.hasAttr(attrName)) {
          // we have an object with definite value

          if (bRule != null && bRule.getRules() != null && bRule.getRules().size() != 0) {
            LOG.debug("*************START {}***********", attrName);

            String returnCode = PropertyConstraintUtil.checkValueAgainstRules(bRule, null, persistentObject,
                resolution, session);
            LOG.debug("BusinessRule for {} returned: {}\nRule= {}", new Object[]{attrName, returnCode,
                bRule.toString()});
            LOG.debug("*************END {}*************", attrName);

            // Same reduction as in map mode: the last non-valid code wins.
            if (returnCode.indexOf(", ") != -1 || !returnCode.equals("valid")) {
              List<String> codes = StringUtil.split(returnCode, ", ");
              boolean hasAtLeastAnError = false;
              for (int i = 0; i < codes.size(); i++) {
                String code = codes.get(i);
                if (code.length() != 0 && !code.equals("valid")) {
                  hasAtLeastAnError = true;
                  validationMap.put(attrName, code);
                }
                if (!hasAtLeastAnError) {
                  validationMap.put(attrName, "valid");
                }
              }
            } else {
              validationMap.put(attrName, returnCode);
            }
          } else {
            validationMap.put(attrName, "valid");
          }
        }
      }
    }
    LOG.debug("****************** Validation is done ({}) ***************************", stopWatch);
    return validationMap;
  }

    /**
     * Uses the object's own page, with no dialog content, mode or default values.
     */
    public static Map<String, BusinessRule> getFilteredBusinessRules(final IDfSession session,
	    D2fsContext context, final IDfPersistentObject persistentObject,
	    String propertyPageName, final List<String> activatedRules) throws DfException, SAXException {
	return getFilteredBusinessRules(session, context, persistentObject, propertyPageName, null, activatedRules, null,
      null);
    }

  public static Map<String, BusinessRule> getFilteredBusinessRules(final IDfSession session,
                                                                   D2fsContext context, final IDfPersistentObject persistentObject,
                                                                   final String propertyPageName, final XmlNode dialogContent,
                                                                   final List<String> activatedRules, final String mode,final Map<String, ?> defaultValues) throws DfException, SAXException {

    XmlNode xmlPropertyConfig;

    // Dialog content takes priority; a named page comes next, and only then the config resolved
    // for the object.
    if (dialogContent != null) {
    xmlPropertyConfig = dialogContent;
    } else {
    ID2PropertyConfig propertyConfig = null;
    if (propertyPageName != null) {
    // get from property name
    propertyConfig = D2PropertyConfig.getInstanceByName(session, propertyPageName);
    LOG.debug("Property Page {} from passed parameter", propertyPageName);

    } else {
    // get from object
    propertyConfig = D2PropertyConfig.getInstanceForObject(persistentObject);
    LOG.debug("Property Page {} from resolution", propertyConfig != null ? propertyConfig.getObjectName() : null);
    }
    // The object is needed here even when the page is given by name, because the type name selects
    // the fallback dialog.
    String typeName = persistentObject.getType().getName();
    xmlPropertyConfig = PropertyConstraintUtil.getXmlContentPropertyPage(session, propertyConfig, typeName);

    // A null here makes callers treat every attribute as having no rules.
    if (xmlPropertyConfig == null) {
    LOG.error("Property Page {} returned no XML Content", propertyConfig != null ? propertyConfig.getObjectName() : null);
    return null;
    }
    }

    return PropertyConstraintUtil.getFilteredBusinessRulesFromXml(session, context, persistentObject, xmlPropertyConfig, activatedRules, mode, defaultValues);
  }

    /**
     * Passes a null exclusion list, so every parsed rule type is kept.
     */
    public static Map<String, BusinessRule> getBusinessRules(final IDfSession session, 
  		  D2fsContext context,final IDfPersistentObject persistentObject, XmlNode xmlPropertyConfig, String mode)
	    throws DfException, SAXException {
	return getFilteredBusinessRulesFromXml(session, context, persistentObject, xmlPropertyConfig, null, mode, null);
    }

    public static Map<String, BusinessRule> getBusinessRules(final IDfSession session, D2fsContext context, final IDfPersistentObject persistentObject,
                                                             XmlNode xmlPropertyConfig) throws DfException, SAXException {
  return getBusinessRules(session, context, persistentObject, xmlPropertyConfig, null);
    }

  private static Map<String, BusinessRule> getFilteredBusinessRulesFromXml(final IDfSession session, D2fsContext context, final IDfPersistentObject persistentObject,
    final XmlNode xmlPropertyConfig, final List<String> activatedRules, final String mode, final Map<String, ?> defaultValues) throws DfException, SAXException {

    boolean checkAll = false;
    if (xmlPropertyConfig == null) {
	return null;
    }
    // A null activatedRules means no rule type is removed.
    if (activatedRules == null) {
	checkAll = true;
    }
    LOG.debug("Init Filtering BusinessRule using all rules: {}, or using activated pre-defined list: {}",
	    checkAll, activatedRules);
    Map<String, BusinessRule> rules = parsePropertyConfig(session, context, persistentObject, xmlPropertyConfig, mode,
      defaultValues);
    // Every rule type listed in activatedRules is removed from every BusinessRule, so the list
    // acts as a set of types to drop. For example, activatedRules ["dql"] turns a rule list
    // [required, dql] into [required].
    if (!checkAll && rules != null) {
      LOG.debug("Filtering BusinessRule using activation list: {}", activatedRules);
      // Parse of activated rules
      for (Entry<String, BusinessRule> e : rules.entrySet()) {
        String attrName = e.getKey();
        BusinessRule bRule = e.getValue();
        // The loop walks a copy, so removing from the rule's own list does not shift the indexes
        // being read.
        List<String> rulesCloned = new ArrayList<String>(bRule.getRules());
        for (int i = 0; i < rulesCloned.size(); i++) {
          String ruleType = rulesCloned.get(i);
          if (activatedRules.contains(ruleType)) {
            LOG.debug("Removing BusinessRule type {}", ruleType);
            bRule.removeRule(ruleType);
          } else {
            // Logged once for each type that is kept.
            LOG.info("BusinessRules filtered on {}: {}", attrName, bRule.toString());
          }
        }
      }
      return rules;
	}
    else {
	return rules;
    }

    }

    /**
     * Changes the given list in place and returns the same list; for example [required,
     * max_length, date] becomes [required]. The copy is iterated so that removals do not skip
     * elements.
     */
    private static List<String> filteredRules(List<String> rules) {
	List<String> rulesCloned = new ArrayList<String>(rules);
	LOG.trace("Filtering BusinessRule using filter list: {}", filteredRulesForObject);
	// Parse of filter rules
	for (int i = 0; i < rulesCloned.size(); i++) {
	    String ruleType = rulesCloned.get(i);
	    if (filteredRulesForObject.contains(ruleType)) {
		LOG.trace("Removing BusinessRule type {}", ruleType);

		rules.remove(ruleType);
	    }

	}
	return rules;
    }

    private static Map<String, BusinessRule> parsePropertyConfig(IDfSession session,
	    	D2fsContext context, IDfPersistentObject persistentObject, XmlNode xmlPropertyConfig, String mode, Map<String, ?> defaultValues)
	    throws DfException {
	if (xmlPropertyConfig == null) {
	    return null;
	}
    Map<String, BusinessRule> businessRules = null;

    // The object and the default values must be set before getBusinessRules so the parser can use
    // them.
    PropertyParser propertyParser = new PropertyParser(session, context, xmlPropertyConfig, mode);
    propertyParser.setObject(persistentObject);
    propertyParser.setDefaultValues(defaultValues);
    // Any exception from parsing leaves the map null, which callers treat as "no rules".
    try {
    	businessRules = propertyParser.getBusinessRules();
	
    } catch (Exception e) {
    	LOG.error(e.getStackTrace().toString());
    }
	
    
	return businessRules;

    }

    /**
     * Returns one code per rule type of bRule, joined by ", ", with two codes for taxonomy.
     * attributes is either the submitted map or the persistent object. rules is the whole rule
     * map, which the taxonomy checks use to reach neighbouring levels.
     */
    private static String checkValueAgainstRules(BusinessRule bRule, String attrValue, Object attributes,
            Map<String, BusinessRule> rules, IDfSession session) throws DfException {
    if (bRule.getRules() == null) {
    return "valid";
    }

    boolean controlObject = false;
    // A null attrValue is what selects object mode; the rule's own list is then trimmed for good,
    // so later checks of the same BusinessRule also skip those types.
    if (attrValue == null) {
    // here "attributes" parameter is an IDfPersistentObject
    bRule.setRules(PropertyConstraintUtil.filteredRules(bRule.getRules()));
    controlObject = true;
    }

    List<String> returnCode = new ArrayList<String>(bRule.getRules().size());

    for (int i = 0; i < bRule.getRules().size(); i++) {
      String typeRule = bRule.getRules().get(i);
      // In object mode this stored rule value is checked in place of attrValue. In map mode it is
      // the reference value for read_only, enabled and visible.
      String valueRule = bRule.getValue();

      // Rule "validation" is in this list, so it is checked by the "validation" branches below;
      // other rule types go to the other branch.
      if (typeRule.equals("required") || typeRule.equals("read_only")
          || typeRule.equals("max_length") || typeRule.equals("date")
          || typeRule.equals("noEmptyCell") || typeRule.equals("validation")) {
        if (controlObject) {

          // Object mode: value_mandatory only when the rule is still required after its conditions
          // and the stored value is empty.
          if (typeRule.equals("required")) {
            if (PropertyConstraintUtil.checkConditionRequired(attributes, bRule)
                && PropertyConstraintUtil.checkInvalidRequired(valueRule)) {
              returnCode.add("value_mandatory");
            } else {
              returnCode.add("valid");
            }
          } else if (typeRule.equals("read_only")) {
            // These types are normally stripped by filteredRules before this point; if they
            // remain, an object passes them.
            returnCode.add("valid");
          } else if (typeRule.equals("max_length")) {
            returnCode.add("valid");
          } else if (typeRule.equals("date")) {
            returnCode.add("valid");
          } else if (typeRule.equals("noEmptyCell")) {
            // The attribute's own name is removed from the list returned by getRowDependency
            // before the row comparison.
            List<String> attrNames = bRule.getRowDependency();
            String attrName = bRule.getName();
            // the attribute itself is not one of its row dependencies
            if (attrNames != null && !attrNames.isEmpty()) {
              attrNames.remove(attrName);
            }
            if (!PropertyConstraintUtil.checkRowConsistency(valueRule, attrNames, attributes)) {
              returnCode.add("empty_cell_error");
            } else {
              returnCode.add("valid");
            }
          } else if (typeRule.equals("validation")) {
            // checkConditionValidation only evaluates when attributes is a Map, so for an object
            // this branch always records valid.
            if (!PropertyConstraintUtil.checkConditionValidation(valueRule, attributes, bRule)) {
              returnCode.add("value_invalid");
            } else {
              returnCode.add("valid");
            }
          } else {
            returnCode.add("valid");
          }
        } else {
          // Map mode: the submitted value is tested. Conditions are evaluated against the whole
          // submitted map.
          if (typeRule.equals("required")) {
            if (PropertyConstraintUtil.checkConditionRequired(attributes, bRule)
                && PropertyConstraintUtil.checkInvalidRequired(attrValue)) {
              returnCode.add("value_mandatory");
            } else {
              returnCode.add("valid");
            }
          } else if (typeRule.equals("read_only")) {
            // value_read_only when the submitted value differs from the rule's value; with
            // reference "A" and input "B" the code is value_read_only, and a null on either side
            // passes.
            if (PropertyConstraintUtil.checkInvalidReadOnly(attrValue, valueRule)) {
              returnCode.add("value_read_only");
            } else {
              returnCode.add("valid");
            }
          } else if (typeRule.equals("max_length")) {
            if (PropertyConstraintUtil.checkInvalidMaxLength(attrValue, bRule.getMaxLength())) {
              returnCode.add("value_max_length");
            } else {
              returnCode.add("valid");
            }
          } else if (typeRule.equals("date")) {
            // The date is parsed with the rule's own format, or with a format chosen from its
            // locale and the session time zone.
            if (PropertyConstraintUtil.checkInvalidDateFormat(session, attrValue, bRule)) {
              returnCode.add("value_date_format");
            } else {
              returnCode.add("valid");
            }
          } else if (typeRule.equals("noEmptyCell")) {
            List<String> attrNames = bRule.getRowDependency();
            String attrName = bRule.getName();
            // the attribute itself is not one of its row dependencies
            if (attrNames != null && !attrNames.isEmpty()) {
              attrNames.remove(attrName);
            }
            // In map mode the dependent cells are read from the submitted map.
            if (!PropertyConstraintUtil.checkRowConsistency(attrValue, attrNames, attributes)) {
              returnCode.add("empty_cell_error");
            } else {
              returnCode.add("valid");
            }
          } else if (typeRule.equals("validation")) {
            // A submitted value that does not fully match the rule's pattern or date condition
            // gives value_invalid.
            if (!PropertyConstraintUtil.checkConditionValidation(attrValue, attributes, bRule)) {
              returnCode.add("value_invalid");
            } else {
              returnCode.add("valid");
            }
          } else {
            returnCode.add("valid");
          }
        }
      } else {
        // Map mode only: disable is reported when the enabled condition comes out false and the
        // value differs from the reference. With a null reference checkInvalidReadOnly returns
        // false, so valid is recorded.
        if (!controlObject && typeRule.equals("enabled")) {
          if (!PropertyConstraintUtil.checkConditionEnabled(attributes, bRule)
              && PropertyConstraintUtil.checkInvalidReadOnly(attrValue, valueRule)) {
            returnCode.add("disable");
          } else {
            returnCode.add("valid");
          }

        } else if (!controlObject && typeRule.equals("visible")) {

          // Same logic as enabled, reporting hidden when the visible condition is false and the
          // value differs from the reference.
          if (!PropertyConstraintUtil.checkConditionVisible(attributes, bRule)
              && PropertyConstraintUtil.checkInvalidReadOnly(attrValue, valueRule)) {
            returnCode.add("hidden");
          } else {
            returnCode.add("valid");
          }

        } else if (typeRule.equals("dependency")) {
          // value_dependency when any named dependency is missing from the map, or from the
          // object's type.
          List<String> attrNames = bRule.getDependency();
          if (!PropertyConstraintUtil.checkEachAttrExist(attrNames, attributes)) {
            returnCode.add("value_dependency");
          } else {
            returnCode.add("valid");
          }

        } else if (typeRule.equals("dictionary") || typeRule.equals("dql")
            || typeRule.equals("taxonomy")) {

          // Collects the allowed values; dictionary and taxonomy values come ready-made from the
          // rule, while dql values need a query.
          Collection<?> values = null;
          if (typeRule.equals("dictionary")) {
            values = bRule.getDictionary();
          } else if (typeRule.equals("dql")) {
            // The selected values come from the submitted value, else from the stored value in
            // object mode, else from the rule's own DQL selection.
            List<?> selectedValues = null;
            if (!controlObject && attrValue != null) {
              selectedValues = StringUtil.split(attrValue, "\u00ac");
            } else if (controlObject && valueRule != null) {
              selectedValues = StringUtil.split(valueRule, "\u00ac");
            } else {
              selectedValues = bRule.getDQLSelectedValues();
            }
            // A grid rule is not queried here; it is queried once per line further down.
            if (!bRule.isGridValidation()) {
              values = PropertyConstraintUtil.getDqlValues(session, bRule.getDQLQuery(), bRule
                  .getDQLAttributes(), bRule.getControlValues(), selectedValues, bRule.isEditable(),
                  bRule.isAsynchronous(), bRule.getRegisterKey(), bRule.getRegisterLabel());

            }
          } else if (typeRule.equals("taxonomy")) {

            values = bRule.getTaxonomy();
          }

          if (typeRule.equals("dql") && bRule.isGridValidation()) {
            boolean isValueUndefined = false;
            // constraint should be checked in every line
            int count = -1;
            if (!controlObject && attrValue != null) {
              count = StringUtil.split(attrValue, "\u00ac").size();
            } else if (controlObject && valueRule != null) {
              count = StringUtil.split(valueRule, "\u00ac").size();
            } else {
              count = bRule.getDQLAttributesLineCount();
            }

            for (int index = 0; index < count; index++) {
              LOG.debug("--------------------------------------");
              LOG.debug("Validating repeating value at index {}", Integer.toString(index));
              isValueUndefined = false;
              List<?> selectedValues = null;
              if (!controlObject && attrValue != null) {
                selectedValues = StringUtil.split(attrValue, "\u00ac");
              } else if (controlObject && valueRule != null) {
                selectedValues = StringUtil.split(valueRule, "\u00ac");
              } else {
                selectedValues = bRule.getDQLSelectedValuesForLine(index);
              }
              Object depAttributes = null;
              if (!controlObject && attributes instanceof Map<?, ?>) {
                // We extract depending values for this line
                depAttributes = new HashMap<String, Object>();
                @SuppressWarnings("unchecked")
                Map<String, Object> attributesMap = (Map<String, Object>) attributes;
                List<String> attrNames = bRule.getDependency();
                for (Iterator iterator = attrNames.iterator(); iterator.hasNext(); ) {
                  String depAttrName = (String) iterator.next();
                  Object object = attributesMap.get(depAttrName);
                  if (object != null && object instanceof String) {
                    String valueObj = null;
                    String value = (String) object;
                    if (value.indexOf("\u00ac") != -1) {
                      List<String> valuesDepAttr =
                          StringUtil.split(value, "\u00ac");
                      if (index < valuesDepAttr.size()) {
                        valueObj = valuesDepAttr.get(index);
                        ((Map)depAttributes).put(depAttrName, valueObj);
                      }
                    } else {
                      ((Map)depAttributes).put(depAttrName, value);
                    }
                  }
                }
              } else {
                // otherwise use the rule's own dependent values for this line
                depAttributes = bRule.getDQLAttributesForLine(index);
              }
              // Each line is queried with its own dependent values, so each grid row can have a
              // different allowed list.
              values = PropertyConstraintUtil.getDqlValues(session, bRule.getDQLQuery(), depAttributes,
                  bRule.getControlValues(), selectedValues, bRule.isEditable(),
                  bRule.isAsynchronous(), bRule.getRegisterKey(), bRule.getRegisterLabel());
              // Editable rules never produce value_undefined; otherwise the cell at this index
              // must be among the query results, and a missing cell also fails.
              if (controlObject) {
                isValueUndefined = !bRule.isEditable()
                    && !PropertyConstraintUtil.checkCellValueExist(valueRule, values, index);
              } else {
                isValueUndefined = !bRule.isEditable()
                    && !PropertyConstraintUtil.checkCellValueExist(attrValue, values, index);
              }
              // The first undefined line stops the loop, so one value_undefined covers the whole
              // grid.
              if (isValueUndefined) {
                break;
              }
            }
            LOG.debug("--------------------------------------");
            if (isValueUndefined) {
              returnCode.add("value_undefined");
            } else {
              returnCode.add("valid");
            }
          } else {
            // Non-grid lists: an editable rule accepts any value; otherwise each non-empty item
            // must be in the collection.
            if (controlObject) {
              if (!bRule.isEditable()
                  && !PropertyConstraintUtil.checkEachValueExist(valueRule, values)) {
                returnCode.add("value_undefined");
                // The taxonomy error flag is also read by checkTaxoPathValid, for this rule and
                // for its neighbouring levels.
                if (typeRule.equals("taxonomy")) {
                  bRule.setTaxoError(true);
                }

              } else {
                returnCode.add("valid");
              }
            } else {
              if (!bRule.isEditable() && !PropertyConstraintUtil.checkEachValueExist(attrValue, values)) {
                returnCode.add("value_undefined");
                if (typeRule.equals("taxonomy")) {
                  bRule.setTaxoError(true);
                }
              } else {
                returnCode.add("valid");
              }
            }
          }
        }
      }

      // Taxonomy adds a second code for path consistency. In map mode this always runs; for an
      // object it runs only when the stored value is non-empty.
      if (typeRule.equals("taxonomy")) {
        String inputValue = valueRule;
        if (!controlObject) {
          inputValue = attrValue;
        }
        if (!controlObject || !StringUtil.isNullOrEmpty(inputValue)) {
          if (!PropertyConstraintUtil.checkTaxoPathValid( bRule, attributes,  rules,  session,  inputValue )) {
            returnCode.add( "taxo_inconsistency");
          } else {
            returnCode.add("valid");
          }
        }
      }
    }
    // For rules [required, taxonomy] with an empty submitted value the result could read
    // "value_mandatory, valid, valid".
    return ArrayUtil.join(returnCode, ", ");
    }

  /**
   * Builds the path for one value, either down through the after levels (filtering) or up through
   * the before levels (deduction), and tests it against the taxonomy paths; index is the grid
   * line, or -1 outside a grid.
   */
  private static boolean checkPathExists(BusinessRule bRule, Object attributes, Map<String, BusinessRule> rules,
                                         List<String> paths, String value, int index, boolean isFiltering) {
    String pathToCheck;
    if (isFiltering) {
      // we check the path into the same line of the after taxonomy
      pathToCheck = createTaxoPathForFiltering(bRule, rules, attributes, value, index);
    } else {
      // we check the path must be the deducted path into the same line of before taxonomy.
      pathToCheck = createTaxoPathFromDeduction(bRule, rules, attributes, value, index);
    }
    LOG.debug("Initial path from {}: {}", (isFiltering ? "filtering" : "deduction"), pathToCheck);
    List<String> pathsToCheck = convertMultiPathToList( pathToCheck);
    boolean foundPath;
    if (pathsToCheck != null) {
      // The flag is passed inverted. A filtering path is matched by the branch where "*" does not
      // count as a match, so a path made only of "*" fails; a deduction path is matched by the
      // branch where "*" matches.
      foundPath = checksMultiplePathExist( paths,  pathsToCheck, !isFiltering);
		} else {
      foundPath = checksPathExist( paths,  pathToCheck, !isFiltering);
    }
    return foundPath;
	}

  /**
   * Returns false when this level, or the level before it, is flagged as inconsistent. The flag is
   * only ever set to true in this class, never cleared, so an error stays on the BusinessRule for
   * its lifetime.
   */
  private static boolean checkTaxoPathValid(BusinessRule bRule, Object attributes, Map<String, BusinessRule> rules,
  IDfSession session, String inputValue) throws DfException {
      String attrNameAfter = bRule.getTaxonomyAfter();
      String attrNameBefore = bRule.getTaxonomyBefore();
      boolean isFiltering = true;
      List<?> selectedValues = null;
      if (bRule.isInsideGrid()) {
        if (inputValue != null && inputValue.indexOf("\u00ac") != -1) {
          selectedValues = StringUtil.split(inputValue, "\u00ac");
        }
      }

      // At the top level, filter down from here, otherwise deduce from the top to here
      if (bRule.getTaxoLevel() != 0 && attrNameBefore != null
          || bRule.getTaxoLevel() == 0 && attrNameAfter != null) {
        // At level 0 with an after attribute, the path is built downward from this value; at any
        // deeper level with a before attribute, it is built upward. For example, level 2 with a
        // before attribute uses deduction.
        isFiltering = bRule.getTaxoLevel() == 0 && attrNameAfter != null;
        String taxonomyName = bRule.getTaxonomyName();
        ID2Taxonomy taxo = D2Taxonomy.getInstanceByName(session, taxonomyName);
        // The taxonomy is loaded by the name stored on the rule, and every full path is listed for
        // matching.
        List<String> paths = taxo.getAllPaths();

        boolean foundPath = false;
        // Each grid line is checked; the first line without a matching path stops the loop.
        if (selectedValues != null && !selectedValues.isEmpty()) {
          for (int index = 0; index < selectedValues.size(); index++) {
            String value = (String) selectedValues.get(index);
            foundPath = checkPathExists(bRule, attributes, rules, paths, value, index, isFiltering);
            if (!foundPath) {
              break;
            }
          }
        } else {
          foundPath = checkPathExists(bRule, attributes, rules, paths, inputValue, -1, isFiltering);
        }
        if (!foundPath) {
          // if any values of the selectedValues have no path, we have an error
          bRule.setTaxoError(true);
        }
      }

      // The flag may already be set by the value_undefined branch of checkValueAgainstRules, so
      // that also makes this check fail.
      boolean isTaxoInError = bRule.isTaxoError();
      boolean isValid = !isTaxoInError;
      // The error is pushed to the after level so that its own check also reports
      // taxo_inconsistency.
      if (isTaxoInError && attrNameAfter != null && rules.containsKey(attrNameAfter)) {
        BusinessRule bRuleAfter = rules.get(attrNameAfter);
        if (bRuleAfter != null) {
          bRuleAfter.setTaxoError(isTaxoInError);
        }
      }
      // Inheriting from the before level only takes effect if that attribute was checked earlier
      // in the same run.
      if( attrNameBefore != null){
        BusinessRule bRuleBefore = rules.get(attrNameBefore);
        if( bRuleBefore != null && bRuleBefore.isTaxoError()){
          // if the before taxonomy is out of coherence, we keep the error msg in this one also
          isValid = false;
        }
      }
      return isValid;
	}

  private static List<String> convertMultiPathToList(String path ) {
    List<String> pathsToCheck = null;

    if (path != null && path.length() != 0 && path.indexOf("\u00ac") != -1) {
      pathsToCheck = new ArrayList<String>();
      // very simple parse for multiple path
      String[] pathElements = path.split("/");
      for (int i = 0; i < pathElements.length; i++) {
        String pathElement = pathElements[i];
        if (pathElement.indexOf("\u00ac") != -1) {
          List<String> multipleItems = StringUtil.split(pathElement, "\u00ac");
          String rootPath = "";
          for (int j = 0; j < multipleItems.size(); j++) {
            String monoItem = multipleItems.get(j);
            StringBuilder tempMultiplexed = null;
            if (j < pathsToCheck.size()) {
              // append to this level
              tempMultiplexed = new StringBuilder(pathsToCheck.get(j));
              tempMultiplexed.append("/");
              rootPath = tempMultiplexed.toString();
            } else {
              // create new level
              tempMultiplexed = new StringBuilder(rootPath);
            }
            // path cannot be empty !
            tempMultiplexed.append(monoItem.length() == 0 ? "*" : monoItem);
            if (j < pathsToCheck.size()) {
              pathsToCheck.set(j, tempMultiplexed.toString());
            } else {
              pathsToCheck.add(tempMultiplexed.toString());
            }
          }
			    }
        else {
          StringBuilder tempPath = null;
          if (pathsToCheck.isEmpty()) {
            // We create the path
            // path cannot be empty !
            tempPath = new StringBuilder(pathElement.length() == 0 ? "*" : pathElement);
            pathsToCheck.add(tempPath.toString());
          } else {
            // We complete the path
            for (int j = 0; j < pathsToCheck.size(); j++) {
              tempPath = new StringBuilder(pathsToCheck.get(j));
              tempPath.append("/");
              tempPath.append(pathElement);
              pathsToCheck.set(j, tempPath.toString());
		    }
	    }
    }
    }
    }
    return pathsToCheck;
  }

  /**
   * Every expanded path must exist; the first missing one ends the loop with false, and an empty
   * list also gives false.
   */
  private static boolean checksMultiplePathExist(List<String> paths, List<String> pathsToCheck, boolean isFiltering) {
    boolean foundPath = false;
    for (int i = 0; i < pathsToCheck.size(); i++) {
    // We look for each path item.
    String pathToCheck = pathsToCheck.get(i);
      foundPath = checksPathExist(paths, pathToCheck, isFiltering);
    if (!foundPath) {
        break;
	}
	}
    return foundPath;
	}

  private static boolean checksPathExist(List<String> paths, String pathToCheck, boolean isFiltering) {
    if (isFiltering) {
      LOG.debug("Looking for the filtered path: {}", pathToCheck);
	}
    else {
      LOG.debug("Looking for the deducted path: {}", pathToCheck);
    }
    boolean foundPath = false;
    String[] pathElements = pathToCheck.split("/");
    // Stops at the first matching taxonomy path.
    for (int i = 0; i < paths.size(); i++) {
      String pathTaxo = paths.get(i);
      String[] pathTaxoElements = pathTaxo.split("/");
      if (pathTaxoElements.length >= pathElements.length) {
        boolean found = false;
        for (int j = 0; j < pathElements.length; j++) {
          String item = pathTaxoElements[j];
          String itemPathToCheck = pathElements[j];
          if (isFiltering) {
            if ("*".equals(itemPathToCheck)) {
              found = true;
            } else if (item.equals(itemPathToCheck)) {
              found = true;
            } else {
        found = false;
                break;
    }
          }
          else {
            if ("*".equals(itemPathToCheck)) {
              // we do not check for this item
            } else if (item.equals(itemPathToCheck)) {
        found = true;
            } else {
              found = false;
                break;
	    }
          }
          }
        if (found) {
      foundPath = true;
                break;
        }
      }
    }
    return foundPath;
    }

    
  private static String createTaxoPathForFiltering(BusinessRule bRule, Map<String, BusinessRule> rules,
                                                   Object attributes, String path, int index) {
    String attrNameAfter = bRule.getTaxonomyAfter();
    if (attrNameAfter != null) {
      BusinessRule bRuleAfter = rules.get(attrNameAfter);
      String inputValue = null;
      // Map mode reads the after value from the submitted map; otherwise the after rule's stored
      // value is used.
      if (attributes instanceof Map) {
        @SuppressWarnings("unchecked")
        Map<String, String> attributesMap = (Map<String, String>) attributes;
        inputValue = attributesMap.get(attrNameAfter);
	    }
      else {
        inputValue = bRuleAfter.getValue();
      }
      // we extract the value inside the grid
      if (bRuleAfter.isInsideGrid()) {
      // For a grid, the value of the same line is taken; with no line index, or a line past the
      // end, the level becomes "*".
      if (index != -1) {
        List<String> selectedValues = null;
        if (inputValue != null && inputValue.indexOf("\u00ac") != -1) {
          selectedValues = StringUtil.split(inputValue, "\u00ac");
      }
        if (selectedValues != null && !selectedValues.isEmpty()) {
          inputValue = index < selectedValues.size() ? selectedValues.get(index) : null;
	}
        }
      else {
          // no line index, so no value can be taken from the grid
          inputValue = null;
    }
    }
      if (bRuleAfter.getTaxoLevel() > bRule.getTaxoLevel() + 1) {
        for (int i = bRuleAfter.getTaxoLevel() - bRule.getTaxoLevel() - 1; i != 0 && i >= 0; i--) {
          path = path + "/*";
    }
      }
      // filtering can not be done on higher level than after taxonomy
      if (bRuleAfter.getTaxoLevel() < bRule.getTaxoLevel()) {
        LOG.debug("Filtering can not be done on higher level, should use Deduction");
        // we do nothing
        inputValue = null;
    }
      if (inputValue != null && inputValue.length() != 0) {
        path = path
            + "/"
            + PropertyConstraintUtil.createTaxoPathForFiltering(bRuleAfter, rules, attributes, inputValue,
                index);
      } else {
        path = path + "/*";
	  }
    }
    return path;
  }

  private static String createTaxoPathFromDeduction(BusinessRule bRule, Map<String, BusinessRule> rules,
                                                   Object attributes, String path, int index) {
    String attrNameBefore = bRule.getTaxonomyBefore();
    if (attrNameBefore != null) {
      BusinessRule bRuleBefore = rules.get(attrNameBefore);
      String inputValue = null;
      // As in filtering, the before value comes from the map in map mode, or from the before
      // rule's stored value.
      if (attributes instanceof Map) {
        @SuppressWarnings("unchecked")
        Map<String, String> attributesMap = (Map<String, String>) attributes;
        inputValue = attributesMap.get(attrNameBefore);
    }
    else {
        inputValue = bRuleBefore.getValue();
      }
      // we extract the value inside the grid
      if (bRuleBefore.isInsideGrid()) {
        if (index != -1) {
          List<String> selectedValues = null;
          if (inputValue != null && inputValue.indexOf("\u00ac") != -1) {
          selectedValues = StringUtil.split(inputValue, "\u00ac");
          }
          if (selectedValues != null && !selectedValues.isEmpty()) {
           inputValue = index < selectedValues.size() ? selectedValues.get(index) : null;
          }
        }
        else {
          // no line index, so no value can be taken from the grid
          inputValue = null;
        }
      }
      if (bRuleBefore.getTaxoLevel() < bRule.getTaxoLevel() - 1) {
        for (int i = bRuleBefore.getTaxoLevel() - (bRule.getTaxoLevel() - 1); i != 0 && i <= 0; i++) {
          path = "*/" + path;
      }
      }
      // deduction can not be done on lower level than before taxonomy
      if (bRuleBefore.getTaxoLevel() > bRule.getTaxoLevel()) {
        LOG.debug("Deduction can not be done on lower level, should use Filtering");
        // we do nothing
        inputValue = null;
    }
      if (inputValue != null && inputValue.length() != 0) {
        path = PropertyConstraintUtil
            .createTaxoPathFromDeduction(bRuleBefore, rules, attributes, inputValue, index) + "/" + path;

      } else {
        path = "*/" + path;
	    }
	}
    else if( bRule.getTaxoLevel() > 0){
    	// we are lower than level 0 so we have to complete the path with "*"
        for( int i = bRule.getTaxoLevel() ; i >0 ; i--){
        	path= "*/"+path;
        }
    }
    return path;
  }

    /**
     * Resolves the group template against the map or object and passes only if the result is one
     * of the rule's groups; with no template set it passes.
     */
    private static boolean checkGroupConditionEnabled(Object attributes, BusinessRule bRule)
	    throws DfException {
	if (bRule.getConditionGroupEnabled() != null) {
	    String groupName = D2DollarReplace.getString(bRule.getConditionGroupEnabled(), attributes);
	    List<String> groups = bRule.getGroups();
	    return groups.contains(groupName);
	}
	// Without a group condition, enabled, visible and required all pass.
	return true;
    }
    
    private static boolean checkGroupConditionVisible(Object attributes, BusinessRule bRule)
    	    throws DfException {
    	if (bRule.getConditionGroupVisible() != null) {
    	    String groupName = D2DollarReplace.getString(bRule.getConditionGroupVisible(), attributes);
    	    List<String> groups = bRule.getGroups();
    	    return groups.contains(groupName);
    	}
    	return true;
        }

    private static boolean checkGroupConditionRequired(Object attributes, BusinessRule bRule)
	    throws DfException {
	if (bRule.getConditionGroupRequired() != null) {
	    String groupName = D2DollarReplace.getString(bRule.getConditionGroupRequired(), attributes);
	    List<String> groups = bRule.getGroups();
	    return groups.contains(groupName);
	}
	return true;
    }

    /**
     * Starts from the rule's required flag; in map mode a required condition replaces it. A
     * ParseException keeps the old flag. The group condition is then ANDed in, which also applies
     * in object mode.
     */
    private static boolean checkConditionRequired(Object attributes, BusinessRule bRule)
	    throws DfException {
	boolean isRequired = bRule.isRequired();
	if (bRule.getConditionRequired() != null && attributes instanceof Map<?,?>) {
	    try {
		@SuppressWarnings("unchecked")
		Map<String, String> attributesMap = (Map<String, String>) attributes;
		isRequired = bRule.getConditionRequired().checkCondition(attributesMap);
	    } catch (ParseException e) {
		// ignore
	    }
	}

	// The result is written back, so a later call with no condition starts from this value; once
	// false it stays false.
	bRule.setRequired(isRequired && checkGroupConditionRequired(attributes, bRule));
	return bRule.isRequired();
    }

    /**
     * Same pattern as checkConditionRequired for the enabled flag; getDisabledField reads the
     * stored result.
     */
    private static boolean checkConditionEnabled(Object attributes, BusinessRule bRule)
	    throws DfException {
	boolean isEnable = bRule.isEnabled();
	if (bRule.getConditionEnabled() != null && attributes instanceof Map<?,?>) {
	    try {
		@SuppressWarnings("unchecked")
		Map<String, String> attributesMap = (Map<String, String>) attributes;
		isEnable = bRule.getConditionEnabled().checkCondition(attributesMap);
	    } catch (ParseException e) {
		// ignore
	    }
	}
	bRule.setEnabled(isEnable && checkGroupConditionEnabled(attributes, bRule));

	return bRule.isEnabled();
    }
    
    /**
     * Same pattern for the visible flag; getHiddenField reads the stored result.
     */
    private static boolean checkConditionVisible(Object attributes, BusinessRule bRule)
    	    throws DfException {
    	boolean isVisible = bRule.isVisible();
    	if (bRule.getConditionVisible() != null && attributes instanceof Map) {
        	    try {
        		@SuppressWarnings("unchecked")
        		Map<String, String> attributesMap = (Map<String, String>) attributes;
        		isVisible = bRule.getConditionVisible().checkCondition(attributesMap);
        	    } catch (ParseException e) {
        		// ignore
        	    }
     }
    	bRule.setVisible(isVisible && checkGroupConditionVisible(attributes, bRule));
        	
    	return bRule.isVisible();
        }

  /**
   * Only evaluated with a submitted map; an object, or a rule without a validation condition,
   * always passes.
   */
  private static boolean checkConditionValidation(String value, Object attributes, BusinessRule bRule)
	    throws DfException {
	boolean isValid = true;
	if (bRule.getConditionValidation() != null && attributes instanceof Map<?,?>) {
	    // A date validation is turned into a condition over the whole submitted map; a
	    // ParseException keeps the result valid.
	    boolean isDateValidation = bRule.isDateValidation();
	    if (isDateValidation) {
	        try {
	          @SuppressWarnings("unchecked")
	          Map<String, String> attributesMap = (Map<String, String>) attributes;
	          isValid = ConditionBean.initConditions(bRule.getConditionValidation()).checkCondition(
	              attributesMap);
	        } catch (ParseException e) {
	            // conversion problem ignore for now
	        }
	    } else if (!StringUtil.isNullOrEmpty(value)) {
	        // Otherwise the condition is a regular expression that must match the whole non-empty
	        // value: with [0-9]+, "12" passes and "12a" fails.
	        Matcher matcherAttr = Pattern.compile(bRule.getConditionValidation()).matcher(value);
		isValid = matcherAttr.matches();
	    }
	}
    	return isValid;
    }

  /**
   * Invalid when the value is null or empty, or, for a multi-value, when any split item is empty,
   * as with a blank grid cell.
   */
  private static boolean checkInvalidRequired(String strValue) {
	boolean isInvalid = false;
    if (strValue != null && strValue.indexOf("\u00ac") != -1) {
        List<String> values = StringUtil.split(strValue, "\u00ac");
	for (int i = 0; i < values.size(); i++) {
        String value = values.get(i);
	    isInvalid = value.length() == 0;
	    if (isInvalid) {
              break;
	    }
	}
	} else {
        isInvalid = strValue == null || strValue.length() == 0;
	}

	return isInvalid;
    }

  private static boolean checkInvalidReadOnly(String strValue, String reference) {
	boolean isInvalid = false;
	if (strValue != null && reference != null) {
        if (strValue.indexOf("\u00ac") != -1
            && reference.indexOf("\u00ac") != -1) {
		// multivalue
        List<String> values = StringUtil.split(strValue, "\u00ac");
          Collections.sort(values);
          List<String> valuesRef =
              StringUtil.split(reference, "\u00ac");
          Collections.sort(valuesRef);
		isInvalid = !valuesRef.containsAll(values);
        LOG.debug("Reference collections [{}] should contains all actual values [{}] to be valid: {}",
            new String[]{reference, strValue, Boolean.toString(!isInvalid)});
	} else {
        isInvalid = !strValue.equals(reference);
        LOG.debug("Reference value [{}] should be the same as actual value [{}] to be valid: {}",
            new String[]{reference, strValue, Boolean.toString(!isInvalid)});
	}
    }

	return isInvalid;
	}

  /**
   * sizeRef counts the non-empty items of this value; A, an empty item and C give 2, and a
   * dependent holding three filled items then fails.
   */
  private static boolean checkRowConsistency(String strValue, List<String> attrNames, Object attributes)
	    throws DfException {
	// dependent cells may not hold more filled values than this one
	boolean isValid = true;
	if (attrNames == null) {
	    return isValid;
	}

	int sizeRef = 0;
	if (strValue != null) {
        if (strValue.indexOf("\u00ac") != -1) {
		// multivalue
        List<String> values = StringUtil.split(strValue, "\u00ac");
		for (int i = 0; i < values.size(); i++) {
            String value = values.get(i);
		    if (value.length() > 0) {
			sizeRef++;
		    }
		}
	    } else {
	        if (strValue.length() > 0) {
		    sizeRef = 1;
		}
	    }
	}

	if (attributes instanceof Map) {
      // here "attributes" parameter is a value map
	    @SuppressWarnings("unchecked")
        Map<String, Object> attributesMap = (Map<String, Object>) attributes;
      for (Iterator iterator = attrNames.iterator(); iterator.hasNext();) {
        String depAttrName = (String) iterator.next();
	        Object object = attributesMap.get(depAttrName);
	        if (object != null) {
	            int sizeObj = 0;
	            // A Collection must have exactly sizeRef elements, empty ones included, unlike
	            // strings where only filled items count and fewer is allowed.
	            if (object instanceof Collection<?>) {
	                isValid = ((Collection<?>) object).size() == sizeRef;
		} else if (object instanceof String) {
	                String valueObj = null;
	                String value = (String) object;
	                if (value.indexOf("\u00ac") != -1) {
		    // multivalue
	                    List<?> values = StringUtil.split(value, "\u00ac");
		    for (int i = 0; i < values.size(); i++) {
			valueObj = (String) values.get(i);
			if (valueObj.length() > 0) {
			    sizeObj++;
			}
		    }
		    isValid = sizeRef >= sizeObj;
	                } else {
		    if (value.length() > 0) {
			sizeObj = 1;
		    }
				isValid = sizeRef >= sizeObj;
		}
		}
	        }
	        // Validity is overwritten for each dependent, and the first failure ends the loop.
	        if (!isValid) {
		    break;
		}
	    }
    } else if (attributes instanceof IDfPersistentObject) {
      // here "attributes" parameter is an IDfPersistentObject
	    IDfPersistentObject persObject = (IDfPersistentObject) attributes;
      for (Iterator iterator = attrNames.iterator(); iterator.hasNext();) {
        String depAttrName = (String) iterator.next();
		// r_object_id is not checked like a standard attribute
        if (!"r_object_id".equals(depAttrName) && persObject.hasAttr(depAttrName)) {
        int type = persObject.getAttrDataType(depAttrName);
        String value = null;
        // Boolean attributes are rendered as true or false text, so each repeating boolean value
        // always counts as filled.
        if (type == IDfType.DF_BOOLEAN) {
	        if (DfTypeUtil.isAttrRepeating(persObject, depAttrName)) {
		    int count = persObject.getValueCount(depAttrName);
		    StringBuilder sb = new StringBuilder();
		    for (int i = 0; i < count; i++) {
			sb.append(Boolean.toString(persObject.getRepeatingBoolean(depAttrName, i)));
                if (i < count - 1) {
                  sb.append("\u00ac");
                }
		    }
		    value = sb.toString();
		} else {
		    value = Boolean.toString(persObject.getBoolean(depAttrName));
		}
	        } else {
	            if (DfTypeUtil.isAttrRepeating(persObject, depAttrName)) {
		    // multivalue
                  value =
                      persObject.getAllRepeatingStrings(depAttrName,
                          "\u00ac");
		} else {
		    value = persObject.getString(depAttrName);
		}
		}
	            int sizeObj = 0;
	            if (value.indexOf("\u00ac") != -1) {
		    // multivalue
                  List<String> values =
                      StringUtil.split(value, "\u00ac");
		    for (int i = 0; i < values.size(); i++) {
                  String valueObj = values.get(i);
			if (valueObj.length() > 0) {
			    sizeObj++;
			}
		    }
			isValid = sizeRef >= sizeObj;
	            } else {
		    if (value.length() > 0) {
			sizeObj = 1;
	            }
			isValid = sizeRef >= sizeObj;
		}
	            if (!isValid) {
		    break;
		}
	        }
	    }
	}

	return isValid;
    }

  /**
   * Valid when every non-empty name is a key of the map, or an attribute of the object;
   * r_object_id always counts as present on an object, and a null list is valid.
   */
  private static boolean checkEachAttrExist(List<String> attrNames, Object attributes) throws DfException {
	boolean isValid = true;
	if (attrNames == null) {
	    return isValid;
	}

	if (attributes instanceof Map) {
      // here "attributes" parameter is a value map
	    @SuppressWarnings("unchecked")
	    Map<String, Object> attributesMap = (Map<String, Object>) attributes;
	    for (Iterator iterator = attrNames.iterator(); iterator.hasNext();) {
            String attrName = (String) iterator.next();
		if (attrName.length() > 0) {
	            isValid = attributesMap.containsKey(attrName);
	        }
	        if (!isValid) {
		    break;
		}
	    }
    } else if (attributes instanceof IDfPersistentObject) {
      // here "attributes" parameter is an IDfPersistentObject
	    IDfPersistentObject persObject = (IDfPersistentObject) attributes;
	    for (Iterator iterator = attrNames.iterator(); iterator.hasNext();) {
            String attrName = (String) iterator.next();
		if (attrName.length() > 0) {
          // ignore object id that is not managed like a standard attribute
          isValid = "r_object_id".equals(attrName) || persObject.hasAttr(attrName);
	        }
	        if (!isValid) {
		    break;
		}
	    }
		}

	return isValid;
	}

  /**
   * Checks only the cell at index; a null value, or an index outside its split items, counts as
   * not existing.
   */
  private static boolean checkCellValueExist(String strValue, Collection<?> valuesRef, int index) {
            // the row list
    if (strValue != null) {
      List<String> values = StringUtil.split(strValue, "\u00ac");
      if (index >= 0 && index < values.size()) {
            // only one check to do here
            String value = values.get(index);
        return PropertyConstraintUtil.checkEachValueExist(value, valuesRef);
    }
	}
      return false;
    }

  /**
   * Empty and null values always pass. A non-empty value fails against a null collection, which is
   * what getDqlValues returns for an empty query. For a multi-value every non-empty item must be
   * present.
   */
  private static boolean checkEachValueExist(String strValue, Collection<?> valuesRef) {
	boolean isValid = true;

	// Check dql value (dictionary)
    if (strValue != null && strValue.length() != 0) {
      if (valuesRef == null) {
		// Invalid since there is no collection of values
        return !isValid;
	    }
      if (strValue.indexOf("\u00ac") != -1) {
		// Multivalue
        List<String> values = StringUtil.split(strValue, "\u00ac");
		for (int i = 0; i < values.size(); i++) {
            String value = values.get(i);
		    if (value.length() != 0) {
			// When the collection is a non-empty Set whose first element is an
			// ID2DictionaryInfoValue, the string is wrapped in a D2DictionaryInfoValue before the
			// lookup; otherwise the raw string is looked up.
			if (valuesRef instanceof Set && !valuesRef.isEmpty() && valuesRef.toArray()[0] instanceof ID2DictionaryInfoValue) {
	                    isValid = valuesRef.contains(new D2DictionaryInfoValue(value));
			} else {
			    isValid = valuesRef.contains(value);
			}
			if (!isValid) {
			    break;
			}
		    }
		}
	    } else {
	        if (valuesRef instanceof Set && !valuesRef.isEmpty() && valuesRef.toArray()[0] instanceof ID2DictionaryInfoValue) {
		    isValid = valuesRef.contains(new D2DictionaryInfoValue(strValue));
		} else {
		    isValid = valuesRef.contains(strValue);
		}
	    }
	}

	return isValid;
    }

  /**
   * A null value is valid; each item is compared on its own, so with a maximum of 5 the items abc
   * and abcdef fail on abcdef.
   */
  private static boolean checkInvalidMaxLength(String strValue, int maxLength) {
	boolean isInvalid = false;

	if (strValue == null) {
	    return isInvalid; // so valid
	}
    if (strValue.indexOf("\u00ac") != -1) {
        List<String> values = StringUtil.split(strValue, "\u00ac");
	for (int i = 0; i < values.size(); i++) {
        String value = values.get(i);
	    isInvalid = value.length() > maxLength;
	    if (isInvalid) {
              break;
	    }
	}
	} else {
        isInvalid = strValue.length() > maxLength;
	}

	return isInvalid;
	}

  private static boolean checkInvalidDateFormat(IDfSession session, String strTime, BusinessRule bRule) {
	boolean isInvalid = false;

    Locale locale = bRule.getLocale();
	DateFormat format = bRule.getDateFormat();
	// With no value, or neither a locale nor a format on the rule, there is nothing to check and
	// the value passes.
	if (strTime == null || locale == null && format == null) {
	    return isInvalid; // so valid
	}

    String timeZoneId = null;
	try {
        // A failure to read the session time zone leaves it null and is otherwise ignored.
        timeZoneId = DfSessionUtil.getTimeZoneId(session);
    	} catch (DfException e) { 
      // nothing
	}
	DateFormat dateFormat;
	// The rule's own format wins. Otherwise a space in the value selects a date-time format, and
	// English picks the English formats while any other language picks the French ones.
	if (format != null) {
      dateFormat = format;
    } else {
      if (strTime.indexOf(' ') != -1) {
        // date with time
        if (locale.getLanguage().equals(Locale.ENGLISH.getLanguage())) {
          dateFormat = DfUtilEx.getEnglishDateTimeFormat(timeZoneId);
        } else {
          dateFormat = DfUtilEx.getFrenchDateTimeFormat(timeZoneId);
        }
      } else {
        // date only
        if (locale.getLanguage().equals(Locale.ENGLISH.getLanguage())) {
          dateFormat = DfUtilEx.getEnglishDateFormat(timeZoneId);
		} else {
          dateFormat = DfUtilEx.getFrenchDateFormat(timeZoneId);
        }
    }
	}
	try {
	    // DateFormat.parse(String) only needs a parsable beginning, so text after a valid date
	    // does not on its own make the value invalid.
	    dateFormat.parse(strTime);
	} catch (ParseException pe) {
	    isInvalid = true;
	}

	return isInvalid;
	}

    public static XmlNode getXmlContentPropertyPage(IDfSession session,
	    final ID2PropertyConfig propertyConfig, final String typeName) throws DfException,
	    SAXException {
	XmlNode xmlPropertyConfig = null;
	List<String> superTypeNames = DfTypeUtil.getListSuperType(session, typeName);
	// A type derived from dm_user with no property config gets no page at all.
	if (propertyConfig == null && superTypeNames.contains("dm_user")) {
	    return xmlPropertyConfig;
	}
	// Without a config, the default dialog XML of the type is used.
	if (propertyConfig == null) {
	    // get from Documentum dialog
	    xmlPropertyConfig = D2PropertyConfig.getDctmConfigDialog(session, typeName);
	} else {
	    // get from property config
	    xmlPropertyConfig = propertyConfig.getXmlContent();
	}
	LOG.debug("XML from Property Page: {}", xmlPropertyConfig);

	return xmlPropertyConfig;
	}

    /**
     * Returns the names of the allowed values for a DQL list, or null for an empty query. A
     * synchronous rule runs the query once as configured.
     */
    private static List<Object> getDqlValues(IDfSession session, String dql, Object attributes,
	    Map<String, String> controlValues, List<?> selectedValues, boolean isEditable,
	    boolean isAsynchronous, String nameTemplate, String labelTemplate) throws DfException {
	if (dql == null || dql.length() == 0) {
	    return null;
	}

	List<Object> result = new ArrayList<Object>();

	List<Object> tmpSelectedValues = null;
	if (selectedValues != null) {
	    tmpSelectedValues = new ArrayList<Object>(selectedValues);
	}
	String tmpDql = dql;
	LOG.debug("Query execution is {}synchronous", isAsynchronous ? "a" : "");
	// An asynchronous rule queries only for the values already selected; with none, the list is
	// empty, so any non-editable non-empty value becomes undefined.
	if (isAsynchronous) {
	    if (tmpSelectedValues == null || tmpSelectedValues.size() == 0) {
	        return result;
		}

	    Matcher matcherAttrDqlName = PropertyParser.REGEX_ATTR_DQL_NAME.matcher(dql);
	    StringBuilder bufferFilter = new StringBuilder();
	    int j = 0;
	    for (int i = 0; i < tmpSelectedValues.size(); i++) {
	        j++;
		if (bufferFilter.length() != 0) {
              bufferFilter.append(',');
		}

		String value = (String) tmpSelectedValues.get(i);
		if (value == null) {
              continue;
            }

            bufferFilter.append('\'');
            bufferFilter.append(StringUtil.escapeQuote(value));
            bufferFilter.append('\'');
            // Selected values are sent in batches of 400 per query, so 850 values give queries of
            // 400, 400 and 50; result collects the rows from every batch.
            if (j == 400 || i == tmpSelectedValues.size() - 1) {
                String filter = "";
                // The in-list filter is built only when REGEX_ATTR_DQL_NAME matches the whole
                // query, taking the attribute name from its first group; otherwise the filter is
                // empty.
                if (matcherAttrDqlName.matches()) {
                  filter =
                      matcherAttrDqlName.group(1) + " in (" + bufferFilter.toString() + ')';
                }

		// Get and replace the attribute name
                Map<String, Object> tmpAttributes = new HashMap<String, Object>();
                tmpAttributes.put("filter", filter);
                if (dql.indexOf("$value(mandatory_attributes)") != -1) {
                    tmpAttributes
                        .put(
                            "mandatory_attributes",
                            "i_contents_id,r_object_id,r_object_type,a_content_type,r_is_virtual_doc,r_link_cnt,r_lock_owner,r_immutable_flag,r_frozen_flag");
                }
                // The filter and, when asked for, the fixed list of mandatory attributes are
                // substituted into the query before each batch runs.
                tmpDql = D2DollarReplace.getString(dql, tmpAttributes);

                // Execute the query
                PropertyConstraintUtil.setDqlValuesEx(session, tmpDql, attributes, controlValues,
                    tmpSelectedValues, isEditable, nameTemplate, labelTemplate, result);

		// Build the new sub filter
                bufferFilter = new StringBuilder();
                j = 0;
	    }
            }
	} else {
            PropertyConstraintUtil.setDqlValuesEx(session, tmpDql, attributes, controlValues,
                tmpSelectedValues, isEditable, nameTemplate, labelTemplate, result);
        }

	return result;
    }

  @SuppressWarnings("unchecked")
  private static void setDqlValuesEx(IDfSession session, String dql, Object attributes,
      Map<String, String> controlValues, List<?> tmpSelectedValues, boolean isEditable,
      String nameTemplate, String labelTemplate, List<Object> result) throws DfException {

    String tmpDql = dql;
    IDfQuery query = new DfQuery();
    IDfCollection col = null;
    try {

      if (labelTemplate != null) {
        if (D2Dictionary.isLocale(labelTemplate)) {
          labelTemplate = "label_" + labelTemplate;
        } else if (labelTemplate.equals("auto")) {
          labelTemplate = "label_" + DfSessionUtil.getLocale(session);
        }
      }

      // Dollar values are resolved from the submitted map with the session, or from the object
      // when attributes is not a map.
      if (attributes != null && attributes instanceof Map<?, ?>) {
        tmpDql = D2DollarReplace.getStringForDql(tmpDql, (Map) attributes, session);
      } else {
        // persistence context
        tmpDql = D2DollarReplace.getStringForDql(tmpDql, attributes);
      }

      // we can also take the values of the taxonomy lines to determine the lists
      if (controlValues != null
          && (tmpDql.indexOf("$value(") != -1 || tmpDql.indexOf("$repeatingvalue(") != -1)) {
        tmpDql = D2DollarReplace.getStringForDql(tmpDql, controlValues);
      }
      
      // Replace the remaining $value / $repeatingvalue of attributes without value by an empty value
      if ((attributes instanceof Map<?, ?> || attributes == null)
          && (tmpDql.indexOf("$value(") != -1 || tmpDql.indexOf("$repeatingvalue(") != -1)) {
        Map<String, Object> tmpMap = null;
        if (attributes == null) {
          tmpMap = new HashMap<String, Object>();
        } else {
          tmpMap = new HashMap<String, Object>((Map<String, ?>) attributes);
        }
        DfUtilEx.addEmptyValueForDollarValueAndDollarRepeatingValue(tmpDql, tmpMap);
        tmpDql = D2DollarReplace.getStringForDql(tmpDql, tmpMap, session);
      }

      // the query still has wildcards and nothing was replaced
      if ((tmpDql.indexOf("$value(") != -1 || tmpDql.indexOf("$repeatingvalue(") != -1)
          && tmpDql.equals(dql)) {
        LOG.warn("DQL Query had still wildcard : {}", tmpDql);
      }

      LOG.debug("DQL Query with replaced value : {}", tmpDql);

      query.setDQL(tmpDql);
      // The query runs in cached mode, so repeated identical queries can be answered from the
      // cache.
      col = query.execute(session, IDfQuery.DF_CACHE_QUERY);
      while (col.next()) {
        // A row without an is_enabled column counts as enabled.
        boolean isEnabled = col.hasAttr("is_enabled") ? col.getBoolean("is_enabled") : true;

        String name = null;
        // The name comes from the name template, else the name column, else the first column; a
        // null name or "nulldate" becomes an empty string.
        if (nameTemplate != null) {
          name = D2DollarReplace.getStringForDql(nameTemplate, col);
        } else if (col.hasAttr("name")) {
          name = col.getString("name");
        } else {
          name = col.getString(col.getAttr(0).getName());
        }
        if (name == null || name.equalsIgnoreCase("nulldate")) {
          name = "";
        }

        String label = null;

        if (labelTemplate != null) {
          if (col.hasAttr(labelTemplate)) {
            label = col.getString(labelTemplate);
          } else if (labelTemplate.indexOf("$value(") != -1) {
            label = D2DollarReplace.getStringForDql(labelTemplate, col);
          }
        } else if (col.hasAttr("label")) {
          label = col.getString("label");
        } else {
          label = col.getString(col.getAttr(col.getAttrCount() > 1 ? 1 : 0).getName());
        }
        if (label == null || label.length() == 0 || label.equalsIgnoreCase("nulldate")) {
          label = name;
        }

        // Disabled rows are kept only when selected. Each selected entry is then set to null in
        // the working copy, so a second disabled row with the same name is not kept.
        int selectedPos = tmpSelectedValues == null ? -1 : tmpSelectedValues.indexOf(name);
        boolean isSelected = selectedPos != -1;
        if (isEnabled || !isEnabled && isSelected) {
          result.add(name);
        }
        if (isSelected && tmpSelectedValues != null) {
          tmpSelectedValues.set(selectedPos, null);
        }
      }
      if (result.isEmpty()) {
        LOG.debug("DQL Query has no result");
      } else {
        LOG.debug("DQL Query result : {}", result);
      }
    } catch (DfException e) {
      LOG.error("{}", e);
      return;
	} finally {
		// The collection is closed whether the loop ends normally or with an exception.
		if (col != null) {
	      col.close();
	    }
	}
    }
}
