/*
 * Builds and validates the property-sheet dialog XML, either for a new object of the type named by
 * r_object_type or for the context's first existing object. buildDialog first picks a dialog
 * source: a forced dialog, a per-supertype redirect dialog, a named or type-derived property
 * config, the group or user dialog, or the type's default config dialog. For new objects it merges
 * default values from several request and configuration sources into one map before running
 * DialogProcessor. It then sets read-only, version, button and sign-off details on the result.
 * validDialog copies the suffixed sign-off fields through setSignoff and then either creates an
 * object or saves properties, depending on the mode. getSubforms repeats the dialog-source choice
 * only to list the subforms, and the static redirect map is shared by every instance.
 */
package com.emc.d2fs.dctm.dialogs.property;

import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfGroup;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.client.IDfUser;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfTime;
import com.seldevia.fc.common.IDfAttr;
import com.seldevia.fc.common.IDfTime;
import com.seldevia.fc.common.IDfValue;
import com.emc.common.dctm.queries.D2DateFormat;
import com.emc.common.dctm.utils.DfObjectUtil;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.dctm.utils.DfTypeUtil;
import com.emc.common.dctm.utils.DfUserUtil;
import com.emc.common.dctm.utils.DfUtilEx;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.ArrayUtil;
import com.emc.common.java.utils.StopWatch;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlUtil;
import com.emc.d2.api.config.D2OptionsCache;
import com.emc.d2.api.config.D2OptionsHelper;
import com.emc.d2.api.config.defaultvalue.D2DefaultValueConfig;
import com.emc.d2.api.config.dictionary.ID2DictionaryArchive;
import com.emc.d2.api.config.modules.audit.D2AuditConfig;
import com.emc.d2.api.config.modules.inheritance.D2InheritanceConfig;
import com.emc.d2.api.config.modules.inheritance.ID2InheritanceConfig;
import com.emc.d2.api.config.modules.property.D2PropertyConfig;
import com.emc.d2.api.config.modules.property.ID2PropertyConfig;
import com.emc.d2.api.config.taxonomy.ID2TaxonomyArchive;
import com.emc.d2.api.utils.D2PropertyUtil;
import com.emc.d2fs.dctm.actions.property.Create;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.dialogs.ISubformSupport;
import com.emc.d2fs.dctm.dialogs.d2workflows.D2WorkflowLaunchDialog;
import com.emc.d2fs.dctm.dialogs.signoff.SignOffDialog;
import com.emc.d2fs.dctm.rest.services.D2RestUtils;
import com.emc.d2fs.dctm.signoff.SignOff;
import com.emc.d2fs.dctm.ui.DialogProcessor;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.property.D2PropertyService;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.subform_info.SubformInfo;

import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang.LocaleUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *
 <p>
 * Show the MetadataSheet
 * </p>
 */
public class PropertiesDialog extends AbstractDialog implements ID2Dialog, ISubformSupport {
	/**
	 * Default user agent passed to D2PropertyConfig.getInstanceForObject when the request carries
	 * no "userAgent" parameter, in both buildDialog and getSubforms.
	 */
	public static final String X3_USER_AGENT = "X3";

	private static final Logger LOG = LoggerFactory.getLogger(PropertiesDialog.class);

	/**
	 * Whether this request parameter is present picks the branch in buildDialog and getSubforms:
	 * present means a new object of that type, absent means the context's first existing object.
	 */
	public static final String PARAM_OBJECT_TYPE = DfDocbaseConstants.R_OBJECT_TYPE;

	/**
	 * Number of files being imported. With exactly 1, the upload file name is used directly. With
	 * more than 1, the "[filename]" placeholder is used for $FILENAME defaults, and also for
	 * object_name when same_properties is true.
	 */
	public static final String PARAM_COUNT_IMPORT_FILE = "count_import_file";

	public static final String PARAM_PROPERTY_CONFIG = "property_config";

	/**
	 * When given, the named dialog takes precedence over both the property_config parameter and
	 * the redirect map.
	 */
	public static final String PARAM_FORCE_DIALOG = "force_dialog";

	/**
	 * Read only in the existing-object branch, and only when that object is an IDfSysObject; it
	 * can force read-only but never lift it.
	 */
	public static final String PARAM_FORCE_READONLY = "force_readonly";

	public static final String PARAM_O2_CONFIG = "o2_config";

	/**
	 * Name of the inheritance config; it is consulted only when inheritance_properties is true.
	 */
	public static final String PARAM_INHERITANCE_CONFIG = "attr_inheritance";

	public static final String PARAM_DEFAULT_VALUE = "default_value";

	/**
	 * Lists attribute names whose values arrive as same-named request parameters; these override
	 * defaults from the default value config and the file-name fallback.
	 */
	public static final String PARAM_LIST = "list";

	/**
	 * Object used as the source of inherited values and content type, and as context when
	 * default-value and XML-property expressions are evaluated.
	 */
	public static final String PARAM_INHERITED_ID = "inheritedId";

	public static final String PARAM_INHERITANCE_PROPERTIES = "inheritance_properties";

	public static final String PARAM_INHERITANCE_CONTENT = "inheritance_content";

	/**
	 * With several imported files and no other object_name, true puts the "[filename]" placeholder
	 * into object_name and false puts the upload file name.
	 */
	public static final String PARAM_SAME_PROPERTIES = "same_properties";

	public static final String DM_USER_DIALOG = "DmUserDialog";

	public static final String DM_GROUP_DIALOG = "DmGroupDialog";

	public static final String ATTR_ASSISTANCE_DQL = "assistance_dql";

	/**
	 * Maps a type name to the dialog that replaces the generic property sheet. Callers walk the
	 * supertype list from DfTypeUtil.getListSuperType and use the first listed name found here.
	 * The map is static, so changes affect every instance.
	 */
	private static Map<String, String> s_redirectProperties = new HashMap<String, String>();

	/**
	 * Passed to DialogProcessor.getDialog and defaults to true when the parameter is missing.
	 */
	public static final String PARAM_PROCESS_TAXONOMY = "process_taxonomy";

	// types whose properties are shown in a dedicated dialog
	static {
		s_redirectProperties.put("d2_dictionary", "AdminDictionaryDialog");
		s_redirectProperties.put("d2_dictionary_archive", "AdminDictionaryDialog");
		s_redirectProperties.put("d2_taxonomy", "AdminTaxonomyDialog");
		s_redirectProperties.put("d2_taxonomy_archive", "AdminTaxonomyDialog");
		s_redirectProperties.put("d2_register_config", "AdminRegisterTableDialog");
		s_redirectProperties.put("d2_template_config", "AdminTemplateDialog");
		s_redirectProperties.put("d2c_delegation", "DelegationDialog");
		s_redirectProperties.put("d2c_query_category", "QueryCategoryDialog");
		s_redirectProperties.put("d2c_task_folder", "TaskFolderDialog");
		s_redirectProperties.put("d2c_task_user_folder", "TaskFolderDialog");
	}

	/**
	 * Adds or replaces a redirect for typeName. Because the map is static, every later buildDialog
	 * and getSubforms call sees it, and reusing a type name overwrites its dialog.
	 */
	public static void setRedirectProperties(String typeName, String dialogName) {
		s_redirectProperties.put(typeName, dialogName);
	}

	/**
	 * Returns the dialog XML, or XmlFactory's root failure node when no config XML is found. After
	 * either branch runs, shared post-processing injects the sign-off subform, strips submit
	 * button types, relabels OK for check-in, and orders widgets.
	 */
	@Override
	public XmlNode buildDialog(D2fsContext context, List<Attribute> attributes) throws Exception {
		// Started here so the debug log at the end reports the whole build time.
		StopWatch stopWatch = new StopWatch(true);

		XmlNode result = null;
		IDfSession session = context.getSession();
		ParameterParser parameterParser = context.getParameterParser();

		String objectType = parameterParser.getStringParameter(PARAM_OBJECT_TYPE, null);
		// flag to determine if we should display the attribute type
		boolean attrTypeReq = parameterParser.getBooleanParameter("attrtype", false);

		// Filled by whichever branch runs, then read after both branches to decide whether a
		// sign-off subform is appended.
		boolean signoffRequired = false;
		boolean isDollarNow = false;
		boolean signoffIntentionRequired = false;
		String signoffIntentionDictionnary = null;
		// Names of time attributes whose configured default was $NOW; their "date" widgets are
		// later flagged to show the time.
		List<String> isDollarNowAttrNames = new ArrayList<String>();
		// Only the existing-object branch sets this, so for new objects it stays false and does
		// not block sign-off injection.
		boolean readOnly = false;

		if (objectType != null) {
			// New Object
			XmlNode xmlConfigDialog = null;
			String propertyConfigName = null;
			ID2PropertyConfig propertyConfig = null;
			// Precedence: forced dialog first; then, without property_config, the first supertype
			// in the redirect map; then the config for the type. A given property_config skips the
			// redirect lookup.
			String forceDialogName = parameterParser.getStringParameter(PARAM_FORCE_DIALOG, null);
			if (forceDialogName != null) {
				// check if a dialog is forced
				URL dialogFile = context.getXmlDialogFile(forceDialogName);
				MultiResourceBundle labelsBundle = context.getDialogBundle(forceDialogName);
				xmlConfigDialog = super.buildDialog(context, dialogFile, labelsBundle, null, null);
			} else {
				// check old dialog configuration dialogs
				propertyConfigName = parameterParser.getStringParameter(PARAM_PROPERTY_CONFIG, null);
				if (propertyConfigName == null) {
					List<String> superTypeNames = DfTypeUtil.getListSuperType(session, objectType);
					for (int i = 0; i < superTypeNames.size(); i++) {
						String superTypeName = superTypeNames.get(i);
						if (s_redirectProperties.containsKey(superTypeName)) {
							String dialogName = s_redirectProperties.get(superTypeName);
							URL dialogFile = context.getXmlDialogFile(dialogName);
							MultiResourceBundle labelsBundle = context.getDialogBundle(dialogName);
							// Unlike the existing-object branch, this redirect dialog is not
							// final: it becomes xmlConfigDialog and is run through DialogProcessor
							// with the default values below.
							xmlConfigDialog = super.buildDialog(context, dialogFile, labelsBundle, null, null);
							break;
						}
					}
					// The type-based config is looked up only when no redirect matched, so a
					// redirect dialog wins over it.
					if (xmlConfigDialog == null) {
						propertyConfig = D2PropertyConfig.getInstanceForType(session, objectType);
					}
				} else {
					propertyConfig = D2PropertyConfig.getInstanceByName(session, propertyConfigName);
				}
			}

			// Sources write into this map in order and later puts overwrite earlier ones:
			// listDefaultAttrValue parameters, the default value config, the file-name fallback,
			// "list" parameters, inherited values, XML-extracted properties, then content type.
			// For example, an object_name from the default value config is replaced by one from
			// uploaded XML.
			Map<String, Object> defaultValues = new HashMap<String, Object>();
			defaultValues.put(DfDocbaseConstants.R_OBJECT_TYPE, objectType);
            // Each listed name reads a same-named request parameter; null values are skipped
            // rather than stored.
            if(parameterParser.hasParameter("listDefaultAttrValue")){
               List<String> defaultAttrNames = parameterParser.getListParameter("listDefaultAttrValue");
               for (String attrName : defaultAttrNames){
                    String value = parameterParser.getStringParameter(attrName);
                    if(value != null){
                    defaultValues.put(attrName, value);
                    }
                }
            }

			// Where extracted properties come from depends on the request. Non-REST requests parse
			// the uploadExtractStringProperties string, and REST requests in "pasteSingle" paste
			// mode do the same. Any other REST request takes a ready map from the
			// "o2_extracted_properties" custom parameter.
			Map<String, Object> propertiesXmlValues = null;
			String pasteMode = context.getParameterParser().getStringParameter("pasteMode", null);
			if (!D2RestUtils.isD2RestRequest(context)) {
				String strExtractedXmlProperties = parameterParser.getStringParameter("uploadExtractStringProperties", null);
				if (strExtractedXmlProperties != null) {
					// Parse failures are only logged, which leaves propertiesXmlValues null so the
					// dialog still builds without these values.
					try {
						XmlNode xmlConfig = XmlUtil.loadFromString(strExtractedXmlProperties).getRootXmlNode();
						propertiesXmlValues = D2PropertyUtil.extractXmlProperties(xmlConfig);
					} catch (Exception e) {
						LOG.error("{}", e);
					}
				}
			} else if (!StringUtil.isNullOrEmpty(pasteMode) && pasteMode.equals("pasteSingle")){
				String strExtractedXmlProperties = parameterParser.getStringParameter("uploadExtractStringProperties", null);
				if (strExtractedXmlProperties != null) {
					try {
						XmlNode xmlConfig = XmlUtil.loadFromString(strExtractedXmlProperties).getRootXmlNode();
						propertiesXmlValues = D2PropertyUtil.extractXmlProperties(xmlConfig);
					} catch (Exception e) {
						LOG.error("{}", e);
					}
				}
			}else {
				propertiesXmlValues = parameterParser.getCustomParameterMapEntry("o2_extracted_properties");
			}

			// Properties from uploadXmlStringProperties are merged on top of the extracted ones,
			// so for the same key the imported XML value wins through putAll.
			String strImportXmlProperties = parameterParser.getStringParameter("uploadXmlStringProperties", null);
			if (strImportXmlProperties != null) {
				try {
					XmlNode xmlConfig = XmlUtil.loadFromString(strImportXmlProperties).getRootXmlNode();
					// Created on demand because neither extraction source may have produced a map.
					if (propertiesXmlValues == null) {
						propertiesXmlValues = new HashMap<String, Object>();
					}
					propertiesXmlValues.putAll(D2PropertyUtil.extractXmlProperties(xmlConfig));
				} catch (Exception e) {
					LOG.error("{}", e);
				}
			}

			String importFileName = parameterParser.getStringParameter("uploadFileName", null);
			int countImportFile = parameterParser.getIntParameter(PARAM_COUNT_IMPORT_FILE, 0);
			boolean hasFileName = false;

			/* Check Default Values for D2 */
			String defaultValueConfigName = parameterParser.getStringParameter(PARAM_DEFAULT_VALUE, null);

			// If the user's date-format pattern contains 'z' or 'Z', $NOW date widgets are told
			// the value carries a time zone. With no format the pattern is "" and the flag is
			// false.
			D2DateFormat d2DateFormat = context.getPreferences().getD2DateFormat();
			// timezone
			String pattern = (d2DateFormat != null) ? ((SimpleDateFormat)d2DateFormat.getDateFormat(true)).toPattern() : "";
			boolean hasTimeZone = pattern.indexOf('z') > -1 || pattern.indexOf('Z') > -1;
			// Used for every source below to check that an attribute exists and to read its
			// repeating flag and data type.
			IDfType type = session.getType(objectType);
			if (defaultValueConfigName != null) {
				// The config is read with the admin session. Entries for attributes that the type
				// lacks (findTypeAttrIndex returns -1) are dropped.
				Map values = D2DefaultValueConfig.getDefaultValues(context.getAdminSession(), defaultValueConfigName);
				for (Iterator iterator = values.entrySet().iterator(); iterator.hasNext();) {
					java.util.Map.Entry e = (java.util.Map.Entry) iterator.next();
					String attrName = (String) e.getKey();
					String attrValue = (String) e.getValue();
					if (type.findTypeAttrIndex(attrName) != -1) {
						List tmpValues = D2DefaultValueConfig.evalDefaultValue(session,
								parameterParser.getPersistentObjectParameter(PARAM_INHERITED_ID), type, attrName, attrValue, d2DateFormat, D2RestUtils.isD2RestRequest(context));
						if (tmpValues != null) {
							// Transform the default values
							String tmpValue = (String) tmpValues.get(0);
							if (tmpValue.toUpperCase().indexOf("$FILENAME") != -1) {
								// Set so that the object_name fallback below is skipped once any
								// default already uses $FILENAME.
								hasFileName = true;
								if (importFileName != null && countImportFile > 1) {
									tmpValue = StringUtil.replaceAll(tmpValue, "$FILENAME", "[filename]");
								} else if (importFileName != null && countImportFile == 1) {
									tmpValue = StringUtil.replaceAll(tmpValue, "$FILENAME", importFileName);
								} else {
									tmpValue = StringUtil.replaceAll(tmpValue, "$FILENAME", "");
								}
								tmpValues.set(0, tmpValue);
							}
							// There are four shapes: a repeating non-time attribute keeps its list
							// of strings; a repeating time attribute gets each entry parsed to
							// IDfTime; a single time attribute gets one IDfTime; any other single
							// attribute keeps the first string.
							if (DfTypeUtil.isTypeAttrRepeating(type, attrName) && type.getTypeAttrDataType(attrName) != IDfAttr.DM_TIME) {
								defaultValues.put(attrName, tmpValues);
							} else if(DfTypeUtil.isTypeAttrRepeating(type, attrName) && type.getTypeAttrDataType(attrName) == IDfAttr.DM_TIME) {
								for (int i = 0; i < tmpValues.size(); i++) {
									tmpValue = (String) tmpValues.get(i);
									IDfTime tmpDfTime = null;
									if (d2DateFormat != null) {
										// $NOW is recognised from the raw configured value
										// attrValue, not from the evaluated result. It is parsed
										// with the date-time input format and its attribute name
										// is recorded; other values use the date-only format.
										if (attrValue.equalsIgnoreCase("$NOW")) { // datetime attribute
											tmpDfTime = new DfTime(tmpValue, d2DateFormat.getDateTimeInputFormat());
											isDollarNowAttrNames.add(attrName);
											isDollarNow = true;
										} else {
											tmpDfTime = new DfTime(tmpValue, d2DateFormat.getDateInputFormat());
										}
									} else {
										// Without a user date format, the value is parsed with the
										// session's locale and time zone instead.
										tmpDfTime = DfUtilEx.getDfTime(tmpValue, DfSessionUtil.getLocale(session), DfSessionUtil.getTimeZoneId(session));
									}
									tmpValues.set(i, tmpDfTime);
								}
								defaultValues.put(attrName, tmpValues);
							} else if (type.getTypeAttrDataType(attrName) == IDfAttr.DM_TIME) {
								IDfTime tmpDfTime = null;
								if (d2DateFormat != null) {
									if (attrValue.equalsIgnoreCase("$NOW")) { // datetime attribute
										tmpDfTime = new DfTime(tmpValue, d2DateFormat.getDateTimeInputFormat());
										isDollarNowAttrNames.add(attrName);
										isDollarNow = true;
									} else if (tmpValue.indexOf(' ') != -1) {
										tmpDfTime = new DfTime(tmpValue, d2DateFormat.getDateTimeInputFormat());
									} else {
										tmpDfTime = new DfTime(tmpValue, d2DateFormat.getDateInputFormat());
									}
								} else {
									tmpDfTime = DfUtilEx.getDfTime(tmpValue, DfSessionUtil.getLocale(session), DfSessionUtil.getTimeZoneId(session));
								}
								defaultValues.put(attrName, tmpDfTime);
							} else {
								defaultValues.put(attrName, tmpValue);
							}
						}
					}
				}// end for defaultValueConfig
			}
			// The import file name becomes object_name only when no default used $FILENAME and no
			// earlier source already set object_name.
			if (!hasFileName && !defaultValues.containsKey(DfDocbaseConstants.OBJECT_NAME)) {
				if (importFileName != null && countImportFile > 1) {
					if (parameterParser.getBooleanParameter(PARAM_SAME_PROPERTIES, false)) {
						defaultValues.put(DfDocbaseConstants.OBJECT_NAME, "[filename]");
					} else {
						defaultValues.put(DfDocbaseConstants.OBJECT_NAME, importFileName);
					}
				}
				if (importFileName != null && countImportFile == 1) {
					defaultValues.put(DfDocbaseConstants.OBJECT_NAME, importFileName);
				}
			}

			/* Check Default Values for D2 */

			List<String> listAttrNames = parameterParser.getListParameter(PARAM_LIST);
			// Null or empty names are skipped. A repeating attribute gets the parameter's list and
			// a single attribute gets its string, with "" when the parameter is missing.
			for (int i = 0; i < listAttrNames.size(); i++) {
				String attrName = listAttrNames.get(i);
				if (attrName != null && attrName.length() != 0) {
					// Dynamic Properties
					if (DfTypeUtil.isTypeAttrRepeating(type, attrName)) {
						defaultValues.put(attrName, parameterParser.getListParameter(attrName));
					} else {
						defaultValues.put(attrName, parameterParser.getStringParameter(attrName, ""));
					}
				}
			}

			/* Inheritance Properties */
			if (parameterParser.getBooleanParameter(PARAM_INHERITANCE_PROPERTIES, false)) {
				// Copies the values of the config's listed attributes from the inherited object.
				// Attributes that the object lacks, or a missing object, are skipped.
				String inheritanceConfigName = parameterParser.getStringParameter(PARAM_INHERITANCE_CONFIG, null);
				if (inheritanceConfigName != null) {
					ID2InheritanceConfig inheritanceConfig = D2InheritanceConfig.getInstanceByName(session, inheritanceConfigName);
					int count = inheritanceConfig.getInheritAttrCount();
					IDfPersistentObject inheritedObject = parameterParser.getPersistentObjectParameter(PARAM_INHERITED_ID);
					for (int i = 0; i < count; i++) {
						String attrName = inheritanceConfig.getInheritAttrName(i);
						if (inheritedObject != null && inheritedObject.hasAttr(attrName)) {
							if (DfTypeUtil.isAttrRepeating(inheritedObject, attrName)) {
								// Every repeating value is copied in order: time values stay
								// IDfTime and all others become strings.
								int valueCount = inheritedObject.getValueCount(attrName);
								List<Object> values = new ArrayList<Object>();
								for (int v = 0; v < valueCount; v++) {
									IDfValue value = inheritedObject.getRepeatingValue(attrName, v);
									if (value.getDataType() == IDfValue.DF_TIME) {
										values.add(value.asTime());
									} else {
										values.add(value.toString());
									}
								}
								defaultValues.put(attrName, values);
							} else {
								IDfValue value = inheritedObject.getValue(attrName);
								boolean isDate = value.getDataType() == IDfValue.DF_TIME;
								// A null single-valued date is not copied, so any earlier default
								// for that attribute survives.
								boolean isNullDate = isDate && value.asTime().isNullDate();
								if (!isNullDate) {
									if (isDate) {
										defaultValues.put(attrName, value.asTime());
									} else {
										defaultValues.put(attrName, value.toString());
									}
								}
							}
						}
					}
				}
			}
			/* Inheritance Properties */
			/* Import XML Properties */
			if (propertiesXmlValues != null) {
				IDfPersistentObject inheritedObject = parameterParser.getPersistentObjectParameter(PARAM_INHERITED_ID);
				Iterator<Map.Entry<String, Object>> iterator = propertiesXmlValues.entrySet().iterator();
				while (iterator.hasNext()) {
					Map.Entry<String, Object> e = iterator.next();
					String attrName = e.getKey();
					String attrValue = (String) e.getValue();
					if (type.findTypeAttrIndex(attrName) != -1) {
						List tmpValues = D2DefaultValueConfig.evalDefaultValue(session, inheritedObject, type, attrName, attrValue, "\u00AC");// Special character for multiple values
						if (tmpValues != null) {
							if (DfTypeUtil.isTypeAttrRepeating(type, attrName)) {
								// Keys such as "<attr>.format" in this same map are used only as
								// date patterns here; they become values only if the type really
								// has an attribute by that name.
								if (type.getTypeAttrDataType(attrName) == IDfAttr.DM_TIME) {
									for (int i = 0; i < tmpValues.size(); i++) {
										String tmpValue = (String) tmpValues.get(i);
										if (!D2RestUtils.isD2RestRequest(context)) {
											// Non-REST requests use the optional "<attr>.format"
											// entry when DfUtilEx accepts it as valid, and
											// otherwise parse with the session locale and time
											// zone. REST requests always use the fixed ISO-style
											// pattern.
											String formatValue = (String)propertiesXmlValues.get(attrName + ".format");
											if (formatValue != null && DfUtilEx.isValidDateFormat(formatValue)) {
												tmpValues.set(i, new DfTime(tmpValue, formatValue));
											} else {
												tmpValues.set(i, DfUtilEx.getDfTime(tmpValue, DfSessionUtil.getLocale(session), DfSessionUtil.getTimeZoneId(session)));
											}
										} else {
											// ISO date format for REST requests
											DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZ");
											tmpValues.set(i, new DfTime(tmpValue, df));
										}
									}
								}
								defaultValues.put(attrName, tmpValues);
							} else {
								// A single-valued attribute keeps only the first evaluated value.
								Object tmpValue = tmpValues.get(0);
								if (type.getTypeAttrDataType(attrName) == IDfAttr.DM_TIME) {
									if (!D2RestUtils.isD2RestRequest(context)) {
										String formatValue = (String)propertiesXmlValues.get(attrName + ".format");
										if (formatValue != null && DfUtilEx.isValidDateFormat(formatValue)) {
											tmpValue = new DfTime(tmpValue.toString(), formatValue);
										} else {
											tmpValue = DfUtilEx.getDfTime(tmpValue.toString(), DfSessionUtil.getLocale(session), DfSessionUtil.getTimeZoneId(session));
										}
									} else {
										// ISO date format for REST requests
										DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZ");
										tmpValue = new DfTime(tmpValue.toString(), df);
									}
								}
								defaultValues.put(attrName, tmpValue);
							}
						}
					}
				}
			}

			/* Import XML Properties */

			if (StringUtil.isNullOrEmpty(propertyConfigName) && propertyConfig != null) {
				// When the config came from the type lookup, its object name is used later for the
				// d2_property_config attribute.
				propertyConfigName = propertyConfig.getObjectName();
			}

			// if the configuration node is the result of overrided o2 dialog
			// we don't parse the views here
			if (xmlConfigDialog == null) {
				// Used when no forced or redirect dialog was built: the property config's XML if
				// there is one, otherwise the type's default config dialog.
				xmlConfigDialog = propertyConfig == null ? D2PropertyConfig.getDctmConfigDialog(session, objectType)
						: propertyConfig.getXmlContent();
			}
			if (xmlConfigDialog == null) {
				LOG.warn("XML Config Dialog is null using config name: {} and objectType : {}", propertyConfigName, objectType);
				// The failure node still passes through the sign-off, button and check-in steps
				// after both branches.
				result = XmlFactory.getRootFailure();
			} else {
				// Falls back to the object type when no config name is known.
				if (propertyConfigName != null) {
					xmlConfigDialog.setAttribute("d2_property_config", propertyConfigName);
				} else {
					xmlConfigDialog.setAttribute("d2_property_config", objectType);
				}

				if (isDollarNow) {
					// Only "date" nodes whose id is one of the $NOW attributes are flagged, so the
					// widget shows the time and knows about the time zone.
					List<XmlNode> xmlNodes = xmlConfigDialog.getAllXmlNodesByNameDescent("date");
					for (XmlNode xmlNode : xmlNodes) {
						if (xmlNode != null && xmlNode.hasAttribute("id")
								&& isDollarNowAttrNames.contains(xmlNode.getAttribute("id").toString())) {
							xmlNode.setAttribute("display_time", true);
							xmlNode.setAttribute("hasTimeZone", hasTimeZone);
							xmlNode.setAttribute("isDollarNow", true);
						}
					}
				}

				DialogProcessor dialogProcessor = new DialogProcessor(context, xmlConfigDialog);
				// New objects always check immutability. When the processor reports an immutable
				// dialog without an ignore flag, the OK button is disabled below.
				dialogProcessor.checkImmutable(true);

				MultiResourceBundle labelsBundle = context.getDialogBundle();
				dialogProcessor.setLabelsBundle(labelsBundle);
				// Type-specific labels for objectType are added on top of the general dialog
				// bundle.
				dialogProcessor.setDctmLabelsBundle(objectType);

				// The content type from the request is overwritten by the inherited object's
				// content type when inheritance_content is true. That path casts the inherited
				// object to IDfSysObject.
				String contentType = parameterParser.getStringParameter("a_content_type", null);
				if (contentType != null) {
					defaultValues.put("a_content_type", contentType);
				}
				if (parameterParser.getBooleanParameter(PARAM_INHERITANCE_CONTENT, false)) {
					IDfPersistentObject inheritedObject = parameterParser.getPersistentObjectParameter(PARAM_INHERITED_ID);
					if (inheritedObject != null) {
						defaultValues.put("a_content_type", ((IDfSysObject) inheritedObject).getContentType());
					}
				}

				LOG.debug("defaultValues = {}", defaultValues);
				// Nothing is added to defaultValues after this call, so every source must already
				// be merged by this point.
				dialogProcessor.setDefaultValues(defaultValues);
				boolean processTaxonomy = parameterParser.getBooleanParameter(PARAM_PROCESS_TAXONOMY, true);
				result = dialogProcessor.getDialog(processTaxonomy);
				if (dialogProcessor.isImmutable()) {
					if (dialogProcessor.hasIgnoreImmutable()) {
						result.setAttribute("hasIgnoreImmutable", true);
					} else {
						result.setAttribute("hasIgnoreImmutable", false);
						XmlNode buttonOk = result.getFirstXmlNodeByAttributeDescent("id", "buttonOk");
						if (buttonOk != null) {
							buttonOk.setAttribute("condition_enabled", false);
						}
					}
				}

				// The sign-off requirement is checked against the request's "mode". Here intention
				// is required exactly when a dictionary name is returned, whereas the
				// existing-object branch asks the processor.
				signoffRequired = dialogProcessor.isSignoffRequired(parameterParser.getStringParameter("mode"));
				if (signoffRequired) {
					signoffIntentionDictionnary = dialogProcessor.getSignoffIntentionDictionnary();
					signoffIntentionRequired = (signoffIntentionDictionnary != null);
				}
			}
			// Type metadata is added only when "attrtype" is true, and it uses the requested
			// object type.
			if (attrTypeReq) {
				setAttributeMetaData(result, objectType, session);
			}
		} else {
			// Existing-object branch: the dialog is built for the context's first object.
			IDfPersistentObject persistentObject = context.getFirstObject();
			ID2PropertyConfig propertyConfig = null;
			String propertyConfigName = null;

			if (persistentObject instanceof IDfSysObject) {
				IDfSysObject sysObject = (IDfSysObject) persistentObject;
				// A "d2_properties_view" audit is applied for IDfSysObject targets before any
				// dialog is chosen.
				D2AuditConfig.apply(sysObject, "d2_properties_view", null, null, null, null,
						null);
			}

			String typeName = persistentObject != null ? persistentObject.getType().getName() : null;
			// A null object gives an empty supertype list, so only a forced dialog or a named
			// config can then apply.
			List<String> superTypeNames = typeName != null ? DfTypeUtil.getListSuperType(session, typeName) : new ArrayList<String>();

			String forceDialogName = parameterParser.getStringParameter(PARAM_FORCE_DIALOG, null);
			if (forceDialogName != null) {
				// check if a dialog is forced
				URL dialogFile = context.getXmlDialogFile(forceDialogName);
				MultiResourceBundle labelsBundle = context.getDialogBundle(forceDialogName);
				// Forced and redirect results here are final. They skip DialogProcessor and the
				// group and user handling, because result is no longer null.
				result = super.buildDialog(context, dialogFile, labelsBundle, persistentObject, null);
			} else {
				// check old dialog configuration dialogs
				propertyConfigName = parameterParser.getStringParameter(PARAM_PROPERTY_CONFIG, null);
				if (propertyConfigName == null) {
					for (int i = 0; i < superTypeNames.size(); i++) {
						String superTypeName = superTypeNames.get(i);
						if (s_redirectProperties.containsKey(superTypeName)) {
							String dialogName = s_redirectProperties.get(superTypeName);
							URL dialogFile = context.getXmlDialogFile(dialogName);
							MultiResourceBundle labelsBundle = context.getDialogBundle(dialogName);
							result = super.buildDialog(context, dialogFile, labelsBundle, persistentObject, null);
							break;
						}
					}
				} else {
					propertyConfig = D2PropertyConfig.getInstanceByName(session, propertyConfigName);
				}
			}
			if (result == null) {
				String userAgent = parameterParser.getStringParameter("userAgent", X3_USER_AGENT);
				if (propertyConfig == null && persistentObject != null) {
					propertyConfig = D2PropertyConfig.getInstanceForObject(persistentObject, userAgent);
					// display smartview properties if they exists otherwise default xml.
					if (null != propertyConfig && null != context.getClientType()) {
						if(context.getClientType().equals("D2SmartView")) {
							String smartviewPropertyConfigName = propertyConfig.getSmartVersion();
							if (null != smartviewPropertyConfigName && !smartviewPropertyConfigName.equals(""))
								propertyConfig = D2PropertyConfig.getInstanceByName(session, smartviewPropertyConfigName);
						} else if(context.getClientType().equals("D2Mobile")) {
							String mobileViewPropertyConfigName = propertyConfig.getMobileVersion();
							if (null != mobileViewPropertyConfigName && !mobileViewPropertyConfigName.equals(""))
								propertyConfig = D2PropertyConfig.getInstanceByName(session, mobileViewPropertyConfigName);
						}
					}
				}
				XmlNode xmlConfigDialog = null;
				// The group dialog is used when no config resolved and the object is a dm_group,
				// or when a resolved config's getForType is not dm_group.
				if (propertyConfig == null && superTypeNames.contains("dm_group")
						|| (superTypeNames.contains("dm_group") 
								&& !propertyConfig.getForType().equalsIgnoreCase("dm_group"))) {
					URL dialogFile = context.getXmlDialogFile(DM_GROUP_DIALOG);
					MultiResourceBundle labelsBundle = context.getDialogBundle(DM_GROUP_DIALOG);
					result = super.buildDialog(context, dialogFile, labelsBundle, persistentObject, null);
					// The first object is cast to IDfGroup, which this branch reaches only when
					// dm_group is among its supertypes.
					IDfGroup group = (IDfGroup) context.getFirstObject();
					String groupAdmin = group.getGroupAdmin();
					IDfUser user = session.getUser(null);
					XmlNode nodeGroupAdmin = result.getFirstXmlNodeByAttributeDescent("id", "group_admin");
					// Becomes false when there are no cached options or when the options report
					// the user outside the node group security group.
					boolean isInNodeGroupSecurityGroup = true;
					D2OptionsHelper d2OptionsHelper = D2OptionsCache.getCachedValues(session);

					if (d2OptionsHelper == null || !d2OptionsHelper.isInNodeGroupSecurityGroup(session)) {
						isInNodeGroupSecurityGroup = false;
					}
					// With no group admin, a system admin, a superuser, a member of "admingroup"
					// or a member of the node group security group may edit the admin field.
					// Anyone else gets the field disabled and the OK button disabled.
					if (groupAdmin == null || groupAdmin.length() == 0) {
						if (user.isSystemAdmin() || user.isSuperUser() || DfUserUtil.isUserInGroup(session, "admingroup")
								|| isInNodeGroupSecurityGroup) {
							nodeGroupAdmin.setAttribute("condition_enabled_edit", true);
						} else {
							nodeGroupAdmin.setAttribute("condition_enabled", false);
							if (!isInNodeGroupSecurityGroup) {
								XmlNode nodeButtonOK = result.getFirstXmlNodeByAttributeDescent("id", "buttonOk");
								if (nodeButtonOK != null) {
									nodeButtonOK.setAttribute("condition_enabled", false);
								}
							}
						}
					} else {
						// With a group admin set, only a system admin, a superuser or a member of
						// that admin group may edit; otherwise the admin field is read-only and OK
						// is disabled.
						if (user.isSystemAdmin() || user.isSuperUser() || DfUserUtil.isUserInGroup(context.getSession(), groupAdmin)) {
							nodeGroupAdmin.setAttribute("condition_enabled_edit", true);
						} else {
							nodeGroupAdmin.setAttribute("condition_enabled_edit", false);
							XmlNode nodeButtonOK = result.getFirstXmlNodeByAttributeDescent("id", "buttonOk");
							if (nodeButtonOK != null) {
								nodeButtonOK.setAttribute("condition_enabled", false);
							}
						}
					}
				} else if (propertyConfig == null && superTypeNames.contains("dm_user") 
						|| (superTypeNames.contains("dm_user") 
								&& !propertyConfig.getForType().equalsIgnoreCase("dm_user"))) {
					URL dialogFile = context.getXmlDialogFile(DM_USER_DIALOG);
					MultiResourceBundle labelsBundle = context.getDialogBundle(DM_USER_DIALOG);
					result = super.buildDialog(context, dialogFile, labelsBundle, persistentObject, null);
					// The logged-in user's object id and superuser flag are appended under
					// "list-labels" alongside the user being shown.
					XmlNode labels = result.getFirstXmlNodeByNameDescent("list-labels");
					IDfUser currentUser = session.getUser(session.getLoginUserName());
					XmlNode curUserNode = labels.appendChildNode("current_user", currentUser.getString("r_object_id"));
					curUserNode.setAttribute("is_super_user", currentUser.isSuperUser());
					XmlNode userPrivs = result.getFirstXmlNodeByAttributeDescent("id", "user_privileges");
					if (userPrivs != null) {
						String value = (String) userPrivs.getAttribute("value");
						if (value != null) {
							// Child i of "createOptions" is selected ("s" = 1) when bit 1<<i is
							// set. For example, value 8 matches the 0x18 mask, bits become 15, and
							// children 0 to 3 are selected.
							int bits = Integer.parseInt(value);
							// check if CREATE_GROUP or SYSADMIN.
							if ((bits & 0x18) != 0) {
								bits |= 7;// all.
							}
							XmlNode options = result.getFirstXmlNodeByAttributeDescent("id", "createOptions");
							if (options != null) {
								for (int i = 0; i < options.getChildNodeCount(); i++) {
									if ((bits & 1 << i) != 0) {
										XmlNode child = options.getChildNode(i);
										child.setAttribute("s", 1);
									}
								}
							}
						}
					}
					// The value comes from the node's "value" attribute, or else from its first
					// child's "v". Child i of "auditPrivs" is selected when bit 8<<i is set, so 24
					// (8+16) selects children 0 and 1.
					XmlNode userXPrivs = result.getFirstXmlNodeByAttributeDescent("id", "user_xprivileges");
					if (userXPrivs != null) {
						String value = (String) userXPrivs.getAttribute("value");
						if (value == null) {
							XmlNode child = userXPrivs.getChildNode(0);
							if (child != null)
								value = (String) child.getAttribute("v");
						}
						if (value != null) {
							int bits = Integer.parseInt(value);
							XmlNode options = result.getFirstXmlNodeByAttributeDescent("id", "auditPrivs");
							if (options != null) {
								for (int i = 0; i < options.getChildNodeCount(); i++) {
									if ((bits & 8 << i) != 0) {
										XmlNode child = options.getChildNode(i);
										child.setAttribute("s", 1);
									}
								}
							}
						}
					}
					XmlNode nodeGroupMemberShip = result.getFirstXmlNodeByAttributeDescent("id", "group_membership");
					// Forced to "dql" only when the node already declares an assistance_type.
					if (nodeGroupMemberShip != null) {
						if (nodeGroupMemberShip.hasAttribute("assistance_type")) {
							nodeGroupMemberShip.setAttribute("assistance_type",
									"dql");
						}
					}
				} else {
					// No config: the type's default config dialog is used. With a config: its XML
					// is used. A null dialog yields the failure node.
					if (propertyConfig == null && typeName != null) {
						xmlConfigDialog = D2PropertyConfig.getDctmConfigDialog(session, typeName);
					} else if (propertyConfig != null) {
						xmlConfigDialog = propertyConfig.getXmlContent();
					}
					if (xmlConfigDialog == null) {
						LOG.warn("XML Config Dialog is null using objectType : {}", typeName);
						result = XmlFactory.getRootFailure();
					} else {
						if (propertyConfig != null) {
							xmlConfigDialog.setAttribute("d2_property_config", propertyConfig.getObjectName());
						}
						DialogProcessor dialogProcessor = new DialogProcessor(context, xmlConfigDialog);
						// in checkin mode immutable attributes stay editable
						if (context.getParameterParser().getBooleanParameter("checkin_mode", false)) {
							LOG.debug("checkin_mode true");
							// In check-in mode immutability is not checked, and below the OK
							// button is left enabled even if the processor still reports
							// immutable.
							dialogProcessor.checkImmutable(false);
						} else {
							dialogProcessor.checkImmutable(true);
						}

						MultiResourceBundle labelsBundle = context.getDialogBundle();
						dialogProcessor.setLabelsBundle(labelsBundle);
						if (persistentObject != null) {
							// The object is handed to the processor only when there is one; with a
							// named config and no object, the dialog builds without it.
							dialogProcessor.setObject(persistentObject);
						}
						boolean processTaxonomy = parameterParser.getBooleanParameter(PARAM_PROCESS_TAXONOMY, true);
						result = dialogProcessor.getDialog(processTaxonomy);
						if (dialogProcessor.isImmutable()) {
							if (dialogProcessor.hasIgnoreImmutable()) {
								result.setAttribute("hasIgnoreImmutable", true);
							} else {
								result.setAttribute("hasIgnoreImmutable", false);
								if (!context.getParameterParser().getBooleanParameter("checkin_mode", false)) {
									XmlNode buttonOk = result.getFirstXmlNodeByAttributeDescent("id", "buttonOk");
									if (buttonOk != null) {
										buttonOk.setAttribute("condition_enabled", false);
									}
								}
							}
						}
						// For existing objects the sign-off is always checked for "edit", whatever
						// the request mode. An empty intention dictionary name is treated as none.
						signoffRequired = dialogProcessor.isSignoffRequired("edit");
						if (signoffRequired) {
							signoffIntentionDictionnary = dialogProcessor.getSignoffIntentionDictionnary();
							if (signoffIntentionDictionnary != null && signoffIntentionDictionnary.length() == 0) {
								signoffIntentionDictionnary = null;
							}
							signoffIntentionRequired = dialogProcessor.getSignoffIntentionRequired();
						}
					}
				}
			}

			if ((result != null) && (persistentObject instanceof IDfSysObject)) {
				IDfSysObject sysObject = (IDfSysObject) persistentObject;
				boolean editingOnCurrentVersion = sysObject.findString(DfDocbaseConstants.R_VERSION_LABEL,
						DfDocbaseConstants.CURRENT) != -1;
				if (editingOnCurrentVersion) {
					int editingVStamp = sysObject.getVStamp();
					result.setAttribute("editingOnCurrentVersion", true);
					result.setAttribute("editingVStamp", editingVStamp);
				} else {
					result.setAttribute("editingOnVersion",
							ArrayUtil.join(DfObjectUtil.getSymbolicVersionLabels(sysObject), "\u00AC"));
				}

				// Starts from force_readonly, and dictionary and taxonomy archives are always
				// read-only. Later steps only ever set true, so a forced read-only cannot be
				// lifted.
				readOnly = parameterParser.getBooleanParameter(PARAM_FORCE_READONLY, false);
				if (sysObject instanceof ID2DictionaryArchive || sysObject instanceof ID2TaxonomyArchive) {
					readOnly = true;
				}
				// permit 6 = write, 5 = version; client capability 1 = consumer
				if (sysObject.isImmutable()) {
					// An immutable object is read-only below write permit or with client
					// capability 1 or less; otherwise it is read-only only when checked out by
					// another user.
					if (sysObject.getPermit() < IDfACL.DF_PERMIT_WRITE
							|| session.getUser(null).getClientCapability() <= 1) {
						readOnly = true;
					} else if (sysObject.isCheckedOut() && !sysObject.isCheckedOutBy(null)) {
						readOnly = true;
					}
				} else if (sysObject.isFrozen() || session.getUser(null).getClientCapability() <= 1) {
					readOnly = true;
				} else if (sysObject.isCheckedOut() && !sysObject.isCheckedOutBy(null)) {
					readOnly = true;
				} else {
					// Below write permit the sheet is read-only, except that version permit stays
					// editable in check-in mode. For example, version permit with checkin_mode
					// true is editable, and the same permit without it is read-only.
					if (sysObject.getPermit() < IDfACL.DF_PERMIT_WRITE) {
						if (sysObject.getPermit() >= IDfACL.DF_PERMIT_VERSION) {
							if (!context.getParameterParser().getBooleanParameter("checkin_mode", false)) {
								readOnly = true;
							}
						} else {
							readOnly = true;
						}
					}
				}
				if (readOnly) {
					// The attribute is written only when true and is never set to false.
					result.setAttribute("readonly", true);
				}
			}

			if (attrTypeReq) {
				setAttributeMetaData(result, typeName, session);
			}
		}

		String mode = parameterParser.getStringParameter("mode", "edit");
		// The sign-off subform is added only when the sheet is not read-only, the mode is "edit"
		// (the default when absent), and sign-off is required.
		if (!readOnly && "edit".equals(mode) && signoffRequired) {
			SignOffDialog signOffdialog = new SignOffDialog();
			if (signoffIntentionDictionnary != null) {
				// Written into the shared parameter parser before SignOffDialog.buildDialog, which
				// reads them from there.
				parameterParser.setParameter(SignOffDialog.PARAM_INTENTION_ASSISTANCE_TYPE, "dictionary");
				parameterParser.setParameter(SignOffDialog.PARAM_INTENTION_ASSISTANCE_VALUE,
						signoffIntentionDictionnary);
				parameterParser.setParameter(SignOffDialog.PARAM_INTENTION_REQUIRED, signoffIntentionRequired);
			}
			XmlNode resultToInject = signOffdialog.buildDialog(context, attributes);

			// The sign-off dialog's own buttons are removed before its node is appended, so only
			// the property sheet's buttons remain.
			XmlNode xmlButtons = resultToInject.getFirstXmlNode("buttons");
			if (xmlButtons != null) {
				resultToInject.removeXmlNode(xmlButtons);
			}
			result.appendXmlNode(resultToInject);
		}

		// disable type=submit
		if (result != null) {
			// Only direct children of the first "buttons" node lose type="submit"; buttons nested
			// deeper are untouched.
			XmlNode xmlButtons = result.getFirstXmlNode("buttons");
			if (xmlButtons != null) {
				for (int i = 0; i < xmlButtons.getChildNodeCount(); i++) {
					XmlNode xmlButton = xmlButtons.getChildNode(i);
					if (xmlButton.getAttribute("type") != null && xmlButton.getAttribute("type").equals("submit")) {
						xmlButton.removeAttribute("type");
					}
				}
			}
		}

		// custom label for button OK if it's check-in
		try {
			// In check-in mode the OK label comes from the "buttonCheckin" bundle key. Any
			// failure, such as a missing key, is only logged.
			if (context.getParameterParser().getBooleanParameter("checkin_mode", false)) {
				XmlNode buttonOk = result.getFirstXmlNodeByAttributeDescent("id", "buttonOk");
				if (buttonOk != null) {
					MultiResourceBundle labelsBundle = context.getDialogBundle();
					buttonOk.setAttribute("label", labelsBundle.getString("buttonCheckin"));
				}
			}
		} catch (Exception e) {
			// don't raise an exception, it's a minor issue
			LOG.warn("Error while trying to replace label for checkin", e);
		}

		// When "widgetOrder" is true, order attributes are set on the children of the result as
		// the final step.
		boolean widgetOrderReqd = parameterParser.getBooleanParameter("widgetOrder", false);
		if (widgetOrderReqd) {
			setOrderForChildrenOf(result);
		}

		LOG.debug("PropertiesDialog:BuildDialog After processing {}", stopWatch);
		return result;
	}

	/**
	 * setSignoff runs first so that both the create and save paths see the unsuffixed sign-off
	 * parameters. "create" and "import" validate workflow dialog constraints and then run Create.
	 * Any other mode, including a missing one, saves properties.
	 */
	@Override
	public XmlNode validDialog(D2fsContext context) throws Exception {
		XmlNode result = null;
		ParameterParser parameterParser = context.getParameterParser();
		setSignoff(context);

		String sMode = parameterParser.getStringParameter("mode");
		if (sMode != null && (sMode.equals("create") || sMode.equals("import"))) {
			D2WorkflowLaunchDialog.validateWithDialogConstraint(context, this);
			result = new Create().executeAction(context);
		} else {
			D2PropertyService propertyService = new D2PropertyService();
			result = propertyService.saveProperties(context);
		}

		return result;
	}

	/**
	 * Sign-off subform fields carry the "_form_2" suffix and are copied to the plain names only
	 * when signoff_login_form_2 is present. The login is trimmed and a missing password, domain or
	 * intention becomes "". For example, " user1 " becomes "user1".
	 */
	public static void setSignoff(D2fsContext context) throws Exception {
		String suffix = "_form_2";
		ParameterParser parameterParser = context.getParameterParser();
		String signoffLogin = parameterParser.getStringParameter("signoff_login" + suffix, null);

		if (signoffLogin != null) {
			parameterParser.setParameter("signoff_login", signoffLogin.trim());
			parameterParser.setParameter("signoff_password",
					parameterParser.getStringParameter("signoff_password" + suffix, ""));
			parameterParser.setParameter("signoff_domain",
					parameterParser.getStringParameter("signoff_domain" + suffix, ""));
			parameterParser.setParameter(SignOff.PARAM_SIGNOFF_INTENTION,
					parameterParser.getStringParameter(SignOff.PARAM_SIGNOFF_INTENTION + suffix, ""));
		}
	}

	/**
	 * Repeats buildDialog's dialog-source choice only to find the XML. Returns one SubformInfo per
	 * "subform" child of the first "subforms" node, or null when there is no XML or no such node.
	 * Throws when there is neither an object type nor an object.
	 */
	@Override
	public List<SubformInfo> getSubforms(D2fsContext context, List<Attribute> attributes) throws Exception {
		IDfSession session = context.getSession();
		ParameterParser parameterParser = context.getParameterParser();

		String objectType = parameterParser.getStringParameter(PARAM_OBJECT_TYPE, null);
		URL dialogFile = null;
		XmlNode xmlConfigDialog = null;
		String propertyConfigName = null;
		ID2PropertyConfig propertyConfig = null;

		if (objectType != null) {
			// For a new object a redirect file may be found, but the type config is still looked
			// up. Because the config is checked first below, its XML is the one used.
			List<String> superTypeNames = DfTypeUtil.getListSuperType(session, objectType);
			String forceDialogName = parameterParser.getStringParameter(PARAM_FORCE_DIALOG, null);
			if (forceDialogName != null) {
				dialogFile = context.getXmlDialogFile(forceDialogName);
			} else {
				propertyConfigName = parameterParser.getStringParameter(PARAM_PROPERTY_CONFIG, null);
				if (propertyConfigName == null) {
					for (int i = 0; i < superTypeNames.size(); i++) {
						String superTypeName = superTypeNames.get(i);
						if (s_redirectProperties.containsKey(superTypeName)) {
							String dialogName = s_redirectProperties.get(superTypeName);
							dialogFile = context.getXmlDialogFile(dialogName);
							break;
						}
					}
					if (xmlConfigDialog == null) {
						propertyConfig = D2PropertyConfig.getInstanceForType(session, objectType);
					}
				} else {
					propertyConfig = D2PropertyConfig.getInstanceByName(session, propertyConfigName);
				}
			}
		} else {
			IDfPersistentObject persistentObject = context.getFirstObject();
			if (persistentObject == null) {
				LOG.error("PropertiesDialog:BuildDialog objectType and persistentObject are null, parameters: ",
						parameterParser.toString());
				throw new Exception("BuildDialog objectType and persistentObject are null");
			}
			String typeName = persistentObject.getType().getName();
			List<String> superTypeNames = DfTypeUtil.getListSuperType(session, typeName);
			String forceDialogName = parameterParser.getStringParameter(PARAM_FORCE_DIALOG, null);
			if (forceDialogName == null) {
				for (int i = 0; i < superTypeNames.size(); i++) {
					String superTypeName = superTypeNames.get(i);
					if (s_redirectProperties.containsKey(superTypeName)) {
						String dialogName = s_redirectProperties.get(superTypeName);
						dialogFile = context.getXmlDialogFile(dialogName);
						break;
					}
				}
			} else {
				dialogFile = context.getXmlDialogFile(forceDialogName);
			}
			// A config is looked up only when no forced or redirect file was found. The group and
			// user dialog files are used only when no config resolves.
			if (dialogFile == null) {
				String userAgent = parameterParser.getStringParameter("userAgent", X3_USER_AGENT);
				propertyConfig = D2PropertyConfig.getInstanceForObject(persistentObject, userAgent);
				if (propertyConfig == null && superTypeNames.contains("dm_group")) {
					dialogFile = context.getXmlDialogFile(DM_GROUP_DIALOG);
				} else if (propertyConfig == null && superTypeNames.contains("dm_user")) {
					dialogFile = context.getXmlDialogFile(DM_USER_DIALOG);
				}
			}
		}
		// Config XML takes precedence over a dialog file; the file is loaded from its URL.
		if (propertyConfig != null) {
			xmlConfigDialog = propertyConfig.getXmlContent();
		} else if (dialogFile != null) {
			xmlConfigDialog = XmlUtil.loadFromURL(dialogFile).getRootXmlNode();
		}

		if (xmlConfigDialog != null) {
			XmlNode subformCollectionNode = xmlConfigDialog.getFirstXmlNode("subforms");
			if (subformCollectionNode != null) {
				List<XmlNode> subformNodes = subformCollectionNode.getChildNodesByName("subform");
				List<SubformInfo> result = new ArrayList<SubformInfo>();
				Locale locale = LocaleUtils.toLocale(context.getLocale());
				// The label attribute follows the context locale's language; for example, locale
				// "fr_FR" reads "label_fr", and the label is null when that attribute is absent.
				String label = "label_" + locale.getLanguage();
				for (XmlNode subform : subformNodes) {
					SubformInfo sfi = new SubformInfo();
					String id = (String) subform.getAttribute("id");
					String lblval = (String) subform.getAttribute(label);
					sfi.setId(id);
					sfi.setLabel(lblval);
					result.add(sfi);
				}
				return result;
			}
		}
		return null;
	}

	// get the attribute type and set it in the resultant dialog xml
	private void setAttributeMetaData(XmlNode xmlNode, String objectType, IDfSession session) throws DfException {
		// create a map
		IDfType type = session.getType(objectType);
		// Maps each of the type's attribute names to its IDfAttr. For an unknown type the XML is
		// left unchanged.
		Map<String, IDfAttr> attrMap = new HashMap<String, IDfAttr>();
		if (type != null) {
			// add to map
			for (int i = 0; i < type.getTypeAttrCount(); i++) {
				IDfAttr attrObj = type.getTypeAttr(i);
				attrMap.put(attrObj.getName(), attrObj);
			}
			// init to set attr type
			initAttrType(xmlNode, attrMap);
		}
	}

	/**
	 * Walks the children: a child whose "id" names a type attribute gets property_type and
	 * repeating, and its own children are not visited. Children without a matching id are searched
	 * recursively.
	 */
	private void initAttrType(XmlNode xmlNode, Map<String, IDfAttr> attrMap) throws DfException {
		String nodeName = xmlNode.getName();
		if (nodeName != null) {
			if (xmlNode.hasChildNodes()) {
				List<XmlNode> childXmlNodes = xmlNode.getChildNodes();
				for (int i = 0; i < childXmlNodes.size(); i++) {
					XmlNode childXmlNode = childXmlNodes.get(i);
					String attrName = childXmlNode.getStringAttribute("id");
					if (attrName != null && attrMap.containsKey(attrName)) {
						IDfAttr attrObj = attrMap.get(attrName);
						// Remains "UNDEFINED" for data types the switch does not list.
						String strAttrType = "UNDEFINED";
						switch (attrObj.getDataType()) {
							case IDfAttr.DM_BOOLEAN:
								strAttrType = "BOOLEAN";
								break;
							case IDfAttr.DM_INTEGER:
								strAttrType = "INTEGER";
								break;
							case IDfAttr.DM_STRING:
								strAttrType = "STRING";
								break;
							case IDfAttr.DM_ID:
								strAttrType = "ID";
								break;
							case IDfAttr.DM_TIME:
								strAttrType = "DATE";
								break;
							case IDfAttr.DM_DOUBLE:
								strAttrType = "DOUBLE";
								break;
							default:
								break;
						}
						// Written in lower case, so DM_TIME gives "date" and an unlisted type
						// gives "undefined".
						childXmlNode.setAttribute("property_type", strAttrType.toLowerCase());
						childXmlNode.setAttribute("repeating", attrObj.isRepeating());
					} else
						initAttrType(childXmlNode, attrMap);
				}
			}
		}
	}

}
