/*
 * Serves a user's display preferences (date formats, language, view options, filters and per-view
 * column lists) to the client and writes changes back. Reads go through ID2cPreferences, either
 * the user's or the default instance. Each stored column name is resolved against repository types
 * to find its label, data type and repeating flag, and the results come back as Preference, Column
 * and Option models. Writes either truncate and re-append a column list or set single values, then
 * call save. Column-chooser lists come from the attribute mapping configuration, or from all of a
 * type's attributes when the configuration lists none, and are labelled by the configured
 * attribute display mode. Two static tables, s_objectTypeMapping and s_fixedAttributes, give the
 * object type used for a column type's labels and the columns marked fixed.
 */
package com.emc.d2fs.dctm.web.services.preference;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.emc.common.dctm.bundles.DfAttributeBundle;
import com.emc.common.dctm.bundles.DfTypeBundle;
import com.emc.common.dctm.bundles.IDfBundle;
import com.emc.common.dctm.exceptions.C6ObjectNotFoundByNameException;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.dctm.utils.DfTypeUtil;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.LocaleUtil;
import com.emc.common.java.utils.StopWatch;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.validator.DateValidator;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlOption;
import com.emc.d2.api.config.D2ConfigUtil;
import com.emc.d2.api.config.D2OptionsCache;
import com.emc.d2.api.config.D2OptionsHelper;
import com.emc.d2.api.config.attributemapping.D2AttributeMapping;
import com.emc.d2.api.config.attributemapping.D2AttributeMappingCache;
import com.emc.d2.api.config.attributemapping.D2AttributeMappingConfig;
import com.emc.d2.api.config.attributemapping.ID2AttributeMappingConfig;
import com.emc.d2.api.config.dictionary.D2DictionaryCache;
import com.emc.d2.api.config.dictionary.ID2DictionaryInfoMap;
import com.emc.d2.api.config.modules.filter.D2FilterConfig;
import com.emc.d2.api.config.search.D2QueryConfig;
import com.emc.d2.api.config.search.ID2QueryConfig;
import com.emc.d2.api.preferences.ColPref;
import com.emc.d2.api.preferences.D2cPreferences;
import com.emc.d2.api.preferences.DqlOrder;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.content.ID2Content;
import com.emc.d2fs.dctm.rest.services.displaytypes.model.DisplayAttribute;
import com.emc.d2fs.dctm.ui.assistances.ListFilters;
import com.emc.d2fs.dctm.ui.exceptions.D2MissingSessionException;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.config.D2X3ConfigService;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IPreferenceService;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.option.Option;
import com.emc.d2fs.models.preference.Column;
import com.emc.d2fs.models.preference.ColumnPreference;
import com.emc.d2fs.models.preference.Preference;
import com.emc.x3.api.preferences.IX3Preferences;
import com.emc.x3.api.preferences.X3Preferences;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;

/**
 * Every IPreferenceService method casts its Context to D2fsContext, so callers must pass that
 * subtype. The only instance field is the date validator; the helper methods keep all other
 * working state in locals and parameters.
 */
public class D2PreferenceService extends D2fsAbstractService implements IPreferenceService {

  /**
   * Column names, per column type, that are flagged fixed on Column and Option results. Only the
   * static block at the end of the class fills it, and a column type with no entry gets no fixed
   * columns.
   */
  public static Map<String, Set<String>> s_fixedAttributes;
  /**
   * Used by validateDateFormats; getErrorMessage is read right after a failed isValidFormat call,
   * so the message belongs to the format just checked.
   */
  private DateValidator                  validator = new DateValidator();

  /**
   * Resolves a column type such as "detail_renditions" to the repository object type whose
   * attribute labels and data types describe its columns. Entries in s_objectTypeMapping are
   * checked before the built-in list below, so they can redirect even a built-in column type. An
   * unknown column type gives null.
   */
  public static String getObjectType(final String colType) {
    if (s_objectTypeMapping != null && !s_objectTypeMapping.isEmpty() && s_objectTypeMapping.containsKey(colType)) {
      return s_objectTypeMapping.get(colType);
    } else if (colType.equals("detail_audits")
               || colType.equals("detail_audits_extended")) {
      // Both audit column types share one object type.
      return "dm_audittrail";
    } else if (colType.equals("detail_locations")) {
      return "dm_folder";
    } else if (colType.equals("detail_renditions")) {
      return "dmr_content";
    } else if (colType.equals("node_inbox_tasks")) {
      return "dmi_queue_item";
    } else if (colType.equals("detail_workflow_notes")) {
      return "dm_note";
    } else if (colType.equals("detail_workflow_performers")) {
      // Workflow performers and admin users both list users, so both map to dm_user.
      return "dm_user";
    } else if (colType.equals("node_admin_users")) {
      return "dm_user";
    } else if (colType.equals("node_admin_groups")) {
      return "dm_group";
    } else if (colType.equals("node_admin_taxonomies")) {
      return "d2_taxonomy";
    } else if (colType.equals("node_admin_dictionaries")) {
      return "d2_dictionary";
    } else if (colType.equals("node_delegations")) {
      return "d2c_delegation";
    } else if (colType.equals("detail_retentions")) {
      return "dmc_rps_retainer";
    } else if (colType.equals("detail_markups")) {
      return "dmc_rps_markup_retainer";
    } else if (colType.equals("detail_workflow_overview")) {
      return "d2c_wfmanager";
    } else if (colType.equals("detail_d2links")) {
      return "d2_link";
    }

    // No match: callers then label such columns against dm_sysobject or by the column name.
    return null;
  }

  // /////////////////////////////////////////
  // IPreferenceService implementation
  // /////////////////////////////////////////

  /**
   * @param context context
   * @return preference include user preference
   */
  @InjectSession
  @Override
  public Preference getPreference(final Context context) throws Exception {
    // Started here and logged at the end, so the logged time covers column resolution for every
    // column type.
    StopWatch stopWatch = new StopWatch(true);

    Preference pref = new Preference();
    D2fsContext d2fsContext = (D2fsContext) context;
    IDfSession session = d2fsContext.getSession();
    // The admin session reads the attribute mapping config and the attribute label bundle, while
    // the user's preferences are read with the user session.
    IDfSession adminSession = d2fsContext.getAdminSession();
    // The user's own preferences; the asDefault paths elsewhere use getDefaultInstance instead.
    ID2cPreferences preferences = D2cPreferences.getInstance(session);
    ID2AttributeMappingConfig attributeMappingConfig = D2AttributeMappingConfig.getInstance(adminSession);
    pref.setContentViewMode(preferences.getViewMode());
    pref.setVdShowNumber(preferences.isVdShowNumber());
    pref.setVdShowVersion(preferences.isVdShowVersion());
    pref.setFolderBefore(preferences.isOrderFolderBefore());
    pref.setFolderHidden(preferences.isHideFolderMain());

    String formatDate = preferences.getFormatDate();
    String formatDateTime = preferences.getFormatDateTime();
    String formatDateInput = preferences.getFormatDateInput();
    String formatDateTimeInput = preferences.getFormatDateTimeInput();
    Locale locale = d2fsContext.getSessionLocale();
    // Display formats may be stored as a numeric style code, and transformFormat turns such codes
    // into concrete patterns for the session locale. The two input formats below are passed
    // through unchanged.
    pref.setFormatDate(transformFormat(formatDate, false, locale));
    pref.setFormatDateTime(transformFormat(formatDateTime, true, locale));

    pref.setFormatDateInput(formatDateInput);
    pref.setFormatDateTimeInput(formatDateTimeInput);

    // The remaining settings are copied as stored, with no conversion.
    pref.setLanguage(preferences.getDefaultLanguage());
    pref.setThumbnailFormat(preferences.getThumbnailsFormat());
    pref.setThumbnailSize(preferences.getThumbnailsSize());
    pref.setPaginationNumber(preferences.getPaginationNumber());
    pref.setTemplateView(preferences.getTemplateView());
    pref.setSvBrowserPluginMode(preferences.getSVBrowserPluginMode());
    pref.setSvAccessibleCompliant(preferences.isSVAccessibleCompliant());
    IDfBundle attributeBundle = DfAttributeBundle.getBundle(adminSession);

    // Fills the list owned by the Preference in place, one ColumnPreference per stored column
    // type, in the order getColTypes returns them.
    List<ColumnPreference> colPrefs = pref.getColumnPreferences();
    List<String> colTypes = preferences.getColTypes();
    for (String colType : colTypes) {
      ColumnPreference colPref = new ColumnPreference();
      colPref.setColType(colType);
      try {
        List<Column> columns = this.getColumnSetting(adminSession,
                                                     preferences,
                                                     attributeBundle,
                                                     attributeMappingConfig,
                                                     colType);
        colPref.getColumns().addAll(columns);
        colPrefs.add(colPref);
      } catch (IllegalArgumentException e) {
        this.LOG.warn("The following column type {} is wrong, please fix this data from your preferences : {}", colType,
          e.getMessage());
      }
    }

    // Set only when a key type comes back, so the Preference keeps its own value otherwise.
    String colKeyType = D2X3ConfigService.getColKeyTypeForAssistance(d2fsContext);
    if (colKeyType != null) {
      pref.setAssistColKeyType(colKeyType);
    }

    this.LOG.info("D2PreferenceService.getPreference end : {} ", stopWatch);
    return pref;
  }

  /**
   * @param context context
   * @return list of the columns
   */
  @InjectSession
  @Override
  public List<Column> getColumnPreferences(final Context context, final String colType) throws Exception {
    List<Column> columnPrefs = null;
    D2fsContext d2fsContext = (D2fsContext) context;
    IDfSession session = d2fsContext.getSession();
    // Unlike getPreference, both the mapping config and the label bundle are read with the user
    // session here, and preferences come from the context instead of a fresh D2cPreferences
    // lookup.
    ID2AttributeMappingConfig attributeMappingConfig = D2AttributeMappingConfig.getInstance(session);
    ID2cPreferences preferences = d2fsContext.getPreferences();
    IDfBundle attributeBundle = DfAttributeBundle.getBundle(session);
    columnPrefs = this.getColumnSetting(session, preferences, attributeBundle, attributeMappingConfig, colType);
    return columnPrefs;
  }

  @InjectSession
  @Override
  public Preference getPreferenceWithColumn(final Context context, final String colType) throws Exception {
    // Uses two fresh service instances. The full preference is built first, then the columns of
    // the one requested type are appended to its column list, in addition to the per-type column
    // preferences already inside it.
    Preference pref = new D2PreferenceService().getPreference(D2fsContext.revertToContext(context));
    pref.getColumn().addAll(new D2PreferenceService().getColumnPreferences(D2fsContext.revertToContext(context),
      colType));
    return pref;
  }

  /**
   * @param context context
   * @return Option's list for matrix selection
   */
  @InjectSession
  @Override
  public List<Option> getColumnSelectSettings(final Context context, final String colType, final boolean asDefault)
                                                                                                                     throws Exception {
    List<Option> options = null;
    D2fsContext d2fsContext = (D2fsContext) context;
    // Returns the currently chosen columns of colType, taken from the default preferences when
    // asDefault is set.
    options = this.getSettingSelection(d2fsContext, colType, asDefault);
    return options;
  }

  @InjectSession
  @Override
  public List<Option> getColumnSrcSettings(final Context context, final String colType, final String typeName)
                                                                                                               throws Exception {
    List<Option> options = null;
    D2fsContext d2fsContext = (D2fsContext) context;
    // Offers the attributes of typeName (dm_sysobject when null) not yet chosen for colType; the
    // result is null when the type does not exist.
    options = this.getSettingSource(d2fsContext, colType, typeName);
    return options;
  }

  @InjectSession
  public Map<String, List<DisplayAttribute>> getTypeAttributes(final Context context, final String colType,
                                                               final List<String> typeNames)
                                                                                             throws Exception {
    D2fsContext d2fsContext = (D2fsContext) context;
    // Builds attribute lists for several types at once, keyed by type name; see the list overload
    // of getSettingSource.
    return this.getSettingSource(d2fsContext, colType, typeNames);
  }

  /**
   * @param context context
   * @param options matrix selection
   * @param asDefault is default setting
   * @return true if ok
   */
  @InjectSession
  @Override
  public boolean setColumnSelectSettings(final Context context, final List<Option> options, final String colType,
                                         final boolean asDefault)
                                                                 throws Exception {
    D2fsContext d2fsContext = (D2fsContext) context;
    IDfSession session = d2fsContext.getSession();
    // Always returns true; failures, including a malformed option key, surface as exceptions from
    // saveSettingsSelection.
    this.saveSettingsSelection(session, options, colType, asDefault);
    return true;
  }

  /**
   * @param context context
   * @return Options's list with object type
   */
  @InjectSession
  @Override
  public List<Option> getColumnTypeSettings(final Context context) throws Exception {
    List<Option> options = null;
    D2fsContext d2fsContext = (D2fsContext) context;
    IDfSession session = d2fsContext.getSession();
    // try to get list type for setting
    options = this.getTypeFromSettings(d2fsContext);

    // Only managed types are offered when the attribute mapping configuration lists any. Both
    // lists come back sorted by label.
    if (options.isEmpty()) {
      // if list is empty done with all type
      options = this.getAllTypeXml(session);
    }

    return options;
  }

  /**
   * @param context context
   * @return Option's list of the filter usable
   */
  @InjectSession
  @Override
  public List<Option> getFilters(final Context context, final String id) throws Exception {
    StopWatch stopWatch = new StopWatch(true);
    List<Option> options = new ArrayList<Option>();
    D2fsContext d2fsContext = (D2fsContext) context;
    MultiResourceBundle dictionary = d2fsContext.getDictionaryBundle(ID2Content.class, "Contents");
    // When id resolves to an object, that object becomes the context's first object, so
    // ListFilters computes the filters for it. An unknown or null id leaves the context as it was.
    if (id != null && d2fsContext.getObject(id) != null) {
      d2fsContext.setFirstObject(d2fsContext.getObject(id));
    }
    // Only an XmlNode result yields options; any other value leaves the list empty. Each XmlOption
    // child maps its value attribute to the key and its title attribute to the shown text, and
    // keeps its selection flag. Other child nodes are skipped.
    Object value = new ListFilters().getValue(d2fsContext, dictionary, null);
    if (value instanceof XmlNode) {
      XmlNode xmlValues = (XmlNode) value;
      for (int i = 0; i < xmlValues.getChildNodeCount(); i++) {
        XmlNode tmpXmlNode = xmlValues.getChildNode(i);
        if (tmpXmlNode instanceof XmlOption) {
          XmlOption xmlOption = (XmlOption) tmpXmlNode;
          Option option = new Option();
          option.setKey(xmlOption.getStringAttribute("value"));
          option.setValue(xmlOption.getStringAttribute("title"));
          option.setSelected(xmlOption.isSelected());
          options.add(option);
        }
      }
    }

    this.LOG.info("D2PreferenceService.getFilters end : {} ", stopWatch);
    return options;
  }

  /**
   * @param context context
   * @param filterName filterName
   * @return true
   */
  @InjectSession
  @Override
  public boolean setFilterActive(final Context context, final String filterName) throws Exception {
    D2fsContext d2fsContext = (D2fsContext) context;
    ID2cPreferences preferences = d2fsContext.getPreferences();
    // A null name changes nothing. The method returns true in every case that does not throw.
    if (filterName != null) {
      try {
        // a name that no d2_filter_config has throws C6ObjectNotFoundByNameException
        D2ConfigUtil.getConfig(d2fsContext.getAdminSession(), D2FilterConfig.TYPE_NAME, filterName);
        preferences.setFilterName(filterName);
        preferences.save();
      } catch (D2MissingSessionException e) {
        // nothing to do
      } catch (C6ObjectNotFoundByNameException nfe) {
        // An unknown filter name is not stored. Instead it sets the show-version flag, on only for
        // the literal name "All" and off for any other unknown name, and saves that flag.
        this.LOG.warn("Filter not found !", nfe);
        boolean isShowVersion = "All".equals(filterName);
        preferences.setShowVersion(isShowVersion);
        preferences.save();
      }
    }

    return true;
  }

  /**
   * @param context context
   * @return user default language
   */
  @InjectSession
  @Override
  public String getLanguage(final Context context) throws Exception {
    try {
      D2fsContext d2fsContext = (D2fsContext) context;
      String language = d2fsContext.getPreferences().getDefaultLanguage();
      // Converts the stored default language through LocaleUtil to a bare language code. An empty
      // or null setting gives null, and any exception also gives null instead of propagating.
      return StringUtil.isNullOrEmpty(language) ? null : LocaleUtil.getLocale(language).getLanguage();
    } catch (Exception e) {
      return null;
    }
  }

  /**
   * @param context context
   * @param columnPreference colunmnPrefrence object to add
   * @param asDefault set as default or personal column
   * @return true if update ok
   */
  @SuppressWarnings("boxing")
  @InjectSession
  @Override
  public boolean setColumnPreference(final Context context, final ColumnPreference columnPreference,
                                     final boolean asDefault)
                                                             throws Exception {
    ID2cPreferences preferences;
    // asDefault writes the default preferences instance instead of the user's own.
    if (asDefault) {
      preferences = D2cPreferences.getDefaultInstance(((D2fsContext) context).getSession());
    } else {
      preferences = D2cPreferences.getInstance(((D2fsContext) context).getSession());
    }

    // The stored list for the column type is cleared first and rebuilt from the given columns, so
    // the saved order is the list order and columns left out are dropped.
    preferences.truncateCol(columnPreference.getColType());
    for (Column column : columnPreference.getColumns()) {
      preferences.appendCol(columnPreference.getColType(), column.getName(), column.getWidth());
      // A column without a direction makes no setDqlOrder call.
      if (column.getDirection() != null) {
        preferences.setDqlOrder(columnPreference.getColType(), column.getName(), column.getDirection());
      }
    }

    // A single save after the loop writes the truncate, the appends and the sort settings
    // together.
    preferences.save();
    return true;
  }

  /**
   * @param context context
   * @param templateView show template view or not
   * @return true if update ok
   */
  @InjectSession
  @Override
  public boolean setTemplateViewPreference(final Context context, final String templateView) throws Exception {
    ID2cPreferences preferences = D2cPreferences.getInstance(((D2fsContext) context).getSession());
    // A null template view leaves the preferences untouched and unsaved; the result is true either
    // way.
    if (templateView != null) {
      preferences.setTemplateView(templateView);
      preferences.save();
    }
    return true;
  }

  /**
   * @param context context
   * @param updatePreferences the context user preference value to update
   * @return the new preference object from updated value.
   */
  @InjectSession
  @Override
  public Preference updatePreferences(final Context context, final Preference updatePreferences) throws Exception {
    ID2cPreferences preferences = D2cPreferences.getInstance(((D2fsContext) context).getSession());
    Locale locale = DfSessionUtil.getLocale(((D2fsContext) context).getSession());
    // All four formats are validated before any is set, so one invalid format rejects the whole
    // update and nothing is saved.
    validateDateFormats(context, updatePreferences, locale);

    String formatDate = updatePreferences.getFormatDate();
    // Each format changes only when it is supplied and differs from the stored value; a null field
    // keeps the stored one.
    if (formatDate != null && !preferences.getFormatDate().equals(formatDate)) {
      preferences.setFormatDate(formatDate);
    }

    String formatDateInput = updatePreferences.getFormatDateInput();
    if (formatDateInput != null && !preferences.getFormatDateInput().equals(formatDateInput)) {
      preferences.setFormatDateInput(formatDateInput);
    }

    String formatDateTime = updatePreferences.getFormatDateTime();
    if (formatDateTime != null && !preferences.getFormatDateTime().equals(formatDateTime)) {
      preferences.setFormatDateTime(formatDateTime);
    }

    String formatDateTimeInput = updatePreferences.getFormatDateTimeInput();
    if (formatDateTimeInput != null && !formatDateTimeInput.equals(preferences.getFormatDateTimeInput())) {
      preferences.setFormatDateTimeInput(formatDateTimeInput);
    }

    preferences.save();

    // Returns a Preference rebuilt from storage, so display formats come back transformed just as
    // in getPreference.
    return this.getPreference(context);
  }

  /**
   * @param context context
   * @param updatePreferences the context user preference value to update
   * @param params additional preference values to update
   */
  @InjectSession
  @Override
  public void updatePreferences(final Context context, final Preference updatePreferences, final Map<String, String> params) throws Exception {
    this.LOG.info("D2PreferenceService.updatePreferences() method entered with the params." + params);
    ID2cPreferences id2cPreferences = D2cPreferences.getInstance(((D2fsContext) context).getSession());
    if (id2cPreferences == null) {
      throw new D2fsException("user preferences object not found to be updated.");
    }
    // Only non-null values are applied. The language comes from the Preference and the other
    // settings come from params by key; absent keys keep their stored values.
    if (updatePreferences.getLanguage() != null) {
      id2cPreferences.setDefaultLanguage(updatePreferences.getLanguage());
    }
    if (params.get("is_folder_before_file") != null) {
      // Boolean.valueOf maps "true" in any letter case to true and every other string to false.
      id2cPreferences.setOrderFolderBefore(Boolean.valueOf(params.get("is_folder_before_file")));
    }
    if (params.get("sv_browser_plugin_mode") != null) {
      id2cPreferences.setSVBrowserPluginMode(params.get("sv_browser_plugin_mode"));
    }
    if (params.get("sv_accessible_compliant") != null) {
      id2cPreferences.setSVAccessibleCompliant(Boolean.parseBoolean(params.get("sv_accessible_compliant")));
    }
    // The d2c preferences are saved before the X3 lookup, so they stay saved even when the X3
    // object is missing and the exception below is thrown.
    id2cPreferences.save();
    this.LOG.info("D2PreferenceService.updatePreferences method: d2c user preferences saved successfully.");

    // Get IDfSession of the user logon and user name
    IDfSession session = ((D2fsContext) context).getSession();
    // X3 preferences are looked up by the session's login user name.
    IX3Preferences x3preferences = X3Preferences.getX3PreferencesByUserName(session, session.getLoginUserName());
    if (x3preferences == null) {
      throw new D2fsException("x3 preferences object not found to be updated.");
    }

    if (params.get("download_location_checkout") != null) {
      // Download locations are stored per client host name from the context, so each host keeps
      // its own checkout and view locations.
      x3preferences.setCheckoutDownloadLocation(session, context.getClientHostName(), params.get("download_location_checkout"));
    }
    if (params.get("download_location_view") != null) {
      x3preferences.setViewDownloadLocation(session, context.getClientHostName(), params.get("download_location_view"));
    }

    x3preferences.save();
    this.LOG.info("D2PreferenceService.updatePreferences method: x3 preferences saved successfully.");
  }

  /**
   * Turns the stored column list of one column type into Column models in stored order. Names and
   * widths are paired by index, so the width list must be at least as long as the name list. Each
   * column gets a label, a data type and a repeating flag resolved against repository types, plus
   * the sort direction if it is the sort column and the fixed flag from s_fixedAttributes.
   */
  private List<Column> getColumnSetting(final IDfSession session, final ID2cPreferences preferences,
                                        final IDfBundle attributeBundle,
                                        final ID2AttributeMappingConfig attributeMappingConfig, final String colTypeParam)
                                                                                                                            throws DfException {
    List<Column> columnsList = new ArrayList<Column>();
    // getColType() on this wrapper gives the key used for both the fixed-attribute table and the
    // object type mapping.
    ColPref colPref = new ColPref(colTypeParam);
    StringBuilder label = new StringBuilder(128);
    Map<String, String> optionsMap = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    List<String> colNames = preferences.getColNames(colPref);
    List<Integer> colWidths = preferences.getColWidths(colPref);
    DqlOrder dqlOrder = preferences.getDqlOrder(colPref);
    // Null when the column type has no fixed columns; it is checked before use below.
    Set<String> fixedAttrNames = s_fixedAttributes.get(colPref.getColType());
    int size = colNames.size();
    // object type mapped to the column type, null if unknown (see getObjectType())
    String sObjectType = getObjectType(colPref.getColType());

    for (int i = 0; i < size; i++) {
      // undefined data type until resolved from the repository type
      int iDataType = IDfType.DF_UNDEFINED;
      String colName = colNames.get(i);
      Integer colWidth = colWidths.get(i);
      String attrName = colName;
      String dctmLabel;
      // Example: for an unmapped column type, column "title" is labelled from dm_sysobject. If
      // that gives null, getAttributeLabel is called with the column name itself as the object
      // type.
      if (sObjectType == null) {
        // In case we cannot figure out what this column type is
        dctmLabel = attributeBundle.getLabel(DfDocbaseConstants.DM_SYSOBJECT, colName, null);
        if (dctmLabel == null) {
          // In case there is not label, we are going to use the name instead
          dctmLabel = getAttributeLabel(attributeBundle, colName, colName);
        }
      } else {
        dctmLabel = getAttributeLabel(attributeBundle, colName, sObjectType);
      }
      IDfType type = null;
      try {
        // A qualified name such as "my_type.attr" is split at the first dot: the part before it is
        // loaded as a type and the rest becomes the attribute name. Lookup errors are swallowed,
        // so the column falls back to dm_sysobject below.
        int dotIndex = colName.indexOf(".");
        if (dotIndex != -1) {
          String parentType = colName.substring(0, dotIndex);
          type = session.getType(parentType);
          attrName = colName.substring(dotIndex + 1);
        }
      } catch (Exception e) {
        // nothing to do
      }
      // The builder is reset for each column; its text becomes the column label.
      label.setLength(0);
      label.append(dctmLabel);
      optionsMap.put(label.toString(), null);
      // A name ending in a dot leaves an empty attribute name, so the full column name is used
      // instead.
      if (attrName == null || attrName.length() == 0) {
        attrName = colName;
      }
      // Unqualified names, and qualified ones whose type could not be loaded, are resolved against
      // dm_sysobject.
      if (type == null) {
        type = session.getType(DfDocbaseConstants.DM_SYSOBJECT);
      }
      boolean isRepeating = false;
      // findTypeAttrIndex returns -1 when the type lacks the attribute, and the data type then
      // stays DF_UNDEFINED.
      if (type != null && attrName != null && type.findTypeAttrIndex(attrName) != -1) {
        iDataType = type.getTypeAttrDataType(attrName);
      }
      // The repeating flag is read from this type even when the attribute was not found on it. The
      // fallback below overwrites it only when the mapped type has the attribute.
      isRepeating = DfTypeUtil.isTypeAttrRepeating(type, attrName);
      // not resolved from the column's type: try the object type mapped to the column type
      if (iDataType == IDfType.DF_UNDEFINED && sObjectType != null) {
        // Example: for a detail_renditions column whose attribute is not on dm_sysobject, the data
        // type and repeating flag come from dmr_content instead.
        type = session.getType(sObjectType);
        if (type != null && attrName != null && type.findTypeAttrIndex(attrName) != -1) {
          iDataType = type.getTypeAttrDataType(attrName);
          isRepeating = DfTypeUtil.isTypeAttrRepeating(type, attrName);
        }
      }

      // Only an empty column name is skipped here, because any other name has a non-empty attrName
      // by now.
      if (attrName != null && attrName.length() > 0) {
        Column col = new Column();
        col.setName(colName);
        col.setLabel(label.toString());
        col.setWidth(colWidth);
        col.setType(iDataType);
        col.setDisplaytype(iDataType);
        col.setRepeating(isRepeating);

        // an integer attribute mapped to a dictionary is displayed as a string
        if (colName.indexOf(".") != -1 && iDataType == IDfType.DF_INTEGER) {
          String[] parts = colName.split("\\.");
          if (parts.length >= 2) {
            // The configuration is asked with the first two dot-separated parts, so "a.b" looks up
            // type a and attribute b.
            String dictName = attributeMappingConfig.getDictionaryName(parts[0], parts[1]);
            if (dictName != null && !"".equals(dictName)) {
              col.setDisplaytype(2);
            }
          }
        }
        // Only the column that exactly matches the stored sort attribute (case-sensitive) gets a
        // direction; the others keep none.
        if (dqlOrder.getAttrName().equals(colName)) {
          col.setDirection(dqlOrder.getDirection());
        }
        // Add fixed name for special attribute in some column type
        if (fixedAttrNames != null && fixedAttrNames.contains(colName)) {
          col.setFixed(true);
        }
        columnsList.add(col);
      }
    }

    return columnsList;
  }

  /**
   * Replaces the stored column list with the given options, in order. Each option key must be
   * "name|width" with an integer width; for example "object_name|170" appends object_name at width
   * 170. A key without '|' or with a non-numeric width throws before save, so nothing is stored. A
   * value of exactly "Asc" or "Desc" also sets the sort order on that column.
   */
  private void saveSettingsSelection(final IDfSession session, final List<Option> listSelection, final String colType,
                                     final boolean asDefault) throws DfException {
    ID2cPreferences preferences;
    if (asDefault) {
      preferences = D2cPreferences.getDefaultInstance(session);
    } else {
      preferences = D2cPreferences.getInstance(session);
    }
    ColPref colPref = new ColPref(colType);
    // Columns are stored under the key type from ColPref, not under the raw column type passed in.
    String colKeyType = colPref.getColKeyType();
    preferences.truncateCol(colKeyType);
    for (int i = 0; i < listSelection.size(); i++) {
      Option option = listSelection.get(i);
      String line = option.getKey();

      int pos = line.indexOf('|');
      String name = line.substring(0, pos);
      int width = Integer.parseInt(line.substring(pos + 1));

      preferences.appendCol(colKeyType, name, width);
      if (option.getValue() != null && (option.getValue().equals("Asc") || option.getValue().equals("Desc"))) {
        preferences.setDqlOrder(colKeyType, name, option.getValue());
      }
    }

    preferences.save();
  }

  /**
   * Lists the attributes of typeName that can still be added to colType as Options. Each key has
   * the form "attr|170" or "type.attr|170", and the value is the display label. The list is sorted
   * case-insensitively by label, and the result is null when the type does not exist.
   */
  private List<Option> getSettingSource(final D2fsContext d2fsContext, final String colType, String typeName)
                                                                                                              throws DfException, D2fsException {
    List<Option> optionsList = new ArrayList<Option>();
    IDfBundle attributeBundle = DfAttributeBundle.getBundle(d2fsContext.getSession());
    if (typeName == null) {
      typeName = DfDocbaseConstants.DM_SYSOBJECT;
    }
    String strListSelection = null;

    List<String> setAttrNames = new ArrayList<String>();

    // check if type is under management
    ID2AttributeMappingConfig attributeMappingConfig = D2AttributeMappingConfig.getInstance(d2fsContext.getAdminSession());
    List<String> typeNames = attributeMappingConfig.getTypeNames();
    // Collects the managed attribute names of every configured type that equals typeName ignoring
    // case, or for which DfTypeUtil.isSubType(session, typeName, configured type) holds. Removing
    // before adding keeps one copy of each name in its latest position: [a, b] merged with [b, c]
    // gives [a, b, c].
    for (int i = 0; i < typeNames.size(); i++) {
      String tmpType = typeNames.get(i);
      if (tmpType != null) {
        if (tmpType.equalsIgnoreCase(typeName) || DfTypeUtil.isSubType(d2fsContext.getSession(), typeName, tmpType)) {
          List<String> tmpAttrNames = attributeMappingConfig.getAttrNamesForType(tmpType);
          // Remove the existing names first to not have duplicate entries
          setAttrNames.removeAll(tmpAttrNames);
          setAttrNames.addAll(tmpAttrNames);
        }
      }
    }

    boolean bSearchMapping = true;
    // With no managed names, every attribute of the type becomes a candidate.
    if (setAttrNames.size() == 0) {
      bSearchMapping = false;
    }
    IDfType type = d2fsContext.getSession().getType(typeName);
    if (type == null) {
      return null;
    }

    int count = type.getTypeAttrCount();
    // One extra slot holds r_object_id, so it is considered after all type attributes. It is
    // offered only when the managed names include it, because the loop below never adds it to
    // setAttrNames.
    String[] attrs = new String[count + 1];

    for (int i = 0; i < count; i++) {
      attrs[i] = type.getTypeAttrNameAt(i);
      if (!bSearchMapping) {
        setAttrNames.add(type.getTypeAttrNameAt(i));
      }
    }
    attrs[count] = "r_object_id";

    Map<String, String> optionsMap = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
    D2OptionsHelper d2OptionsHelper = d2fsContext.getOptions();
    // The display mode selects how label and attribute name are combined; see getAttributeLabel.
    int displayMode = d2OptionsHelper.getAttributeListDisplayMode();

    Map<String, String> mtypeByAttr = getAttrAndType(d2fsContext.getSession(), typeName);
    ID2cPreferences preferences = d2fsContext.getPreferences();

    // Columns already chosen for colType, stripped of their type prefix, are excluded from the
    // offer. strListSelection is null at this point, so the names come from the stored
    // preferences.
    List<String> hashAttr = getUserPreferncesAttributes(colType, preferences, strListSelection);

    populateAttributeNameAndLabel(typeName, attributeBundle, hashAttr, setAttrNames, attrs, optionsMap, displayMode,
                                  mtypeByAttr);

    // The TreeMap yields entries in label order. Its key is the shown text and its value becomes
    // the option key.
    Iterator<Map.Entry<String, String>> iterator = optionsMap.entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry<String, String> e = iterator.next();
      String text = e.getKey();
      String value = e.getValue();
      Option option = new Option();
      option.setKey(value);
      option.setValue(text);

      optionsList.add(option);
    }

    return optionsList;
  }

  /**
   * Builds, for each requested type, the DisplayAttribute list of its managed attributes; an empty
   * or null list means dm_sysobject alone. The three maps are shared by all recursive calls, so
   * each configured type's list and each type's attribute map are built once per call.
   */
  private Map<String, List<DisplayAttribute>> getSettingSource(final D2fsContext d2fsContext, final String colType, List<String> displayTypeNames)
                                                                                                              throws DfException, D2fsException {
    if (displayTypeNames == null || displayTypeNames.isEmpty()) {
      displayTypeNames = Collections.singletonList(DfDocbaseConstants.DM_SYSOBJECT);
    }
    Map<String, List<DisplayAttribute>> displayTypeAttributesMap = new HashMap<String, List<DisplayAttribute>>();
    Map<String, Map<String, String>> typeToAttributesMap = new HashMap<String, Map<String, String>>();
    Map<String, Map<String, String>> dfTypeAttributesMap = new HashMap<String, Map<String, String>>();
    for (String displayType : displayTypeNames) {
      // A type may already be filled by recursion during an earlier iteration, or be repeated in
      // the input list; either way it is not rebuilt.
      if (displayTypeAttributesMap.containsKey(displayType)) {
        continue;
      }
      getSettingSource(d2fsContext, colType, displayType, displayTypeAttributesMap, typeToAttributesMap, dfTypeAttributesMap);
    }
    return displayTypeAttributesMap;
  }

  /**
   * Fills typeToOptionsMap for typeName. A configured type equal to typeName gets its own list of
   * managed attributes with dictionary flags. For each configured type that DfTypeUtil.isSubType
   * relates to typeName, that type's list is built first if missing and then appended to
   * typeName's list. A type that matches no configured entry gets no map entry at all.
   */
  @SuppressWarnings("deprecation")
  private void getSettingSource(final D2fsContext d2fsContext, final String colType, String typeName,
                                final Map<String, List<DisplayAttribute>> typeToOptionsMap,
                                final Map<String, Map<String, String>> typeToAttributesMap,
                                final Map<String, Map<String, String>> dfTypeAttributesMap)
                                                                                           throws DfException, D2fsException {
    if (typeName == null) {
      typeName = DfDocbaseConstants.DM_SYSOBJECT;
    }

    List<DisplayAttribute> optionsList = new ArrayList<DisplayAttribute>();
    IDfBundle attributeBundle = DfAttributeBundle.getBundle(d2fsContext.getSession());

    List<String> setAttrNames = new ArrayList<String>();

    // check if type is under management
    ID2AttributeMappingConfig attributeMappingConfig = D2AttributeMappingConfig.getInstance(d2fsContext.getAdminSession());
    List<String> typeNames = attributeMappingConfig.getTypeNames();
    for (int j = 0; j < typeNames.size(); j++) {
      String tmpType = typeNames.get(j);
      if (tmpType != null) {
        if (tmpType.equalsIgnoreCase(typeName)) {
          D2AttributeMapping attrMapping = D2AttributeMappingCache.getMapping(d2fsContext.getSession());
          List<String> tmpAttrNames = attributeMappingConfig.getAttrNamesForType(tmpType);
          // Remove the existing names first to not have duplicate entries
          setAttrNames.removeAll(tmpAttrNames);
          setAttrNames.addAll(tmpAttrNames);

          boolean bSearchMapping = true;
          // An empty managed list falls back to every attribute of the type.
          if (setAttrNames.size() == 0) {
            bSearchMapping = false;
          }
          IDfType type = d2fsContext.getSession().getType(typeName);
          if (type == null) {
            // An unknown type ends this call without storing anything for it.
            return;
          }

          int count = type.getTypeAttrCount();
          String[] attrs = new String[count + 1];

          for (int i = 0; i < count; i++) {
            attrs[i] = type.getTypeAttrNameAt(i);
            if (!bSearchMapping) {
              setAttrNames.add(type.getTypeAttrNameAt(i));
            }
          }
          attrs[count] = "r_object_id";

          Map<String, String> optionsMap = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
          D2OptionsHelper d2OptionsHelper = d2fsContext.getOptions();
          int displayMode = d2OptionsHelper.getAttributeListDisplayMode();

          // Uses the shared per-type cache, so supertypes met again for another display type are
          // not read again.
          Map<String, String> mtypeByAttr = getAttrAndType(d2fsContext.getSession(), typeName, dfTypeAttributesMap);

          populateAttributeNameAndLabel(typeName, attributeBundle, setAttrNames, optionsMap, displayMode, mtypeByAttr);

          Iterator<Map.Entry<String, String>> iterator = optionsMap.entrySet().iterator();
          List<DisplayAttribute> displayAttributes = new ArrayList<DisplayAttribute>();
          while (iterator.hasNext()) {
            Map.Entry<String, String> e = iterator.next();
            String text = e.getKey();
            String value = e.getValue();
            DisplayAttribute displayAttribute = new DisplayAttribute();
            displayAttribute.setName(value);
            displayAttribute.setLabel(text);
            // Check if the attribute has a dictionary
            D2AttributeMapping.DictionaryMapping dictionaryMapping = attrMapping.getDictionaryMappingForAtrribute(d2fsContext.getSession(),
                                                                                                               tmpType,
                                                                                                               value);
            // hasDictionary is true when the attribute mapping returns a dictionary mapping for
            // this configured type and attribute name.
            displayAttribute.setHasDictionary(dictionaryMapping != null);
            displayAttributes.add(displayAttribute);
          }
          // Stored under the configured spelling tmpType, which matches typeName only when case is
          // ignored.
          typeToOptionsMap.put(tmpType, displayAttributes);
          optionsList.addAll(displayAttributes);
        } else if (DfTypeUtil.isSubType(d2fsContext.getSession(), typeName, tmpType)) {
          // The related type is filled first if missing, so its list exists before it is appended.
          if (!typeToOptionsMap.containsKey(tmpType)) {
            getSettingSource(d2fsContext, colType, tmpType, typeToOptionsMap, typeToAttributesMap, dfTypeAttributesMap);
          }
          // typeName's list is created on first need and then grows by each related type's
          // attributes. Duplicates across related types are kept.
          List<DisplayAttribute> displayTypeAttributes = typeToOptionsMap.get(typeName);
          if (displayTypeAttributes == null) {
            displayTypeAttributes = new ArrayList<DisplayAttribute>();
            typeToOptionsMap.put(typeName, displayTypeAttributes);
          }
          displayTypeAttributes.addAll(typeToOptionsMap.get(tmpType));
        }
      }
    }
  }

  private List<String> getUserPreferncesAttributes(final String colType, final ID2cPreferences preferences,
                                                   final String strListSelection) throws DfException {
    List<String> hashAttr;
    if (strListSelection != null) {
      hashAttr = StringUtil.split(strListSelection, "\u00AC");
      for (int i = 0; i < hashAttr.size(); i++) {
        String newAttrName = hashAttr.get(i);

        int pos = newAttrName.indexOf('|');
        if (pos != -1) {
          newAttrName = newAttrName.substring(0, pos);
        }

        hashAttr.set(i, newAttrName);
      }
    } else {
      hashAttr = preferences.getColNames(new ColPref(colType));
    }
    for (int i = 0; i < hashAttr.size(); i++) {
      String attrName = hashAttr.get(i);

      int pos = attrName.indexOf('.');
      if (pos != -1) {
        String newAttrName = attrName.substring(pos + 1);
        hashAttr.set(i, newAttrName);
      }
    }
    return hashAttr;
  }

  /**
   * Adds one optionsMap entry per name in setAttrNames, keyed by the display label and mapped to
   * the bare attribute name. mtypeByAttr maps each attribute to its declaring type; names not in
   * it are logged as missing and skipped.
   */
  private void populateAttributeNameAndLabel(final String tTypeName, final IDfBundle attributeBundle,
                                             final List<String> setAttrNames,
                                             final Map<String, String> optionsMap, final int displayMode,
                                             final Map<String, String> mtypeByAttr) {
    String dtypeName = tTypeName;
    for (String attrName : setAttrNames) {
      String nameOfType = null;
      String dctmLabel = null;
      String objName = null;
      if (mtypeByAttr.get(attrName) != null) {
        nameOfType = mtypeByAttr.get(attrName).toString();

        if (!nameOfType.equals(DfDocbaseConstants.DM_SYSOBJECT)) {
          StringBuilder tmpAttrName = new StringBuilder(128);
          tmpAttrName.append(nameOfType);
          tmpAttrName.append('.');
          tmpAttrName.append(attrName);
          objName = tmpAttrName.toString();
        } else {
          objName = attrName;
        }

        if (attrName.equals("r_object_id")) {
          dtypeName = "dm_sysobject";
        }

        StringBuilder fullName = new StringBuilder(objName);
        fullName.append('|').append("170");
        int pos = attrName.indexOf('.');
        if (pos == -1) {
          dctmLabel = attributeBundle.getLabel(dtypeName, attrName, attrName);

          if (!nameOfType.equals(dtypeName) && dctmLabel != null && dctmLabel.length() > 0) {
            fullName.setLength(0);
            fullName.append(dtypeName);
            fullName.append('.');
            fullName.append(attrName);
            fullName.append('|').append("170");
          }
        } else {
          dctmLabel = attributeBundle.getLabel(objName, objName.substring(pos + 1));
        }
        // Labels follow the shared mode rules. In mode 0 a repeated label gets the attribute name
        // appended; in the other modes an identical label replaces the earlier map entry.
        String label = getAttributeLabel(optionsMap, displayMode, attrName, dctmLabel);
        optionsMap.put(label, attrName);
      } else {
        this.LOG.warn(new StringBuilder("Attribute Name missing in repository: ").append(attrName).append(" from typeName : ").append(dtypeName).toString());
      }
    }
  }

  /**
   * Walks attrs in order and adds each name that is in setAttrNames and not already chosen
   * (hashAttr). Entries are keyed by label, with the value "declaringType.attr|170", or "attr|170"
   * for attributes declared on dm_sysobject. 170 is the width part of the name|width form that
   * saveSettingsSelection parses. mtypeByAttr must hold every such candidate, or the toString call
   * on its missing entry throws.
   */
  private void populateAttributeNameAndLabel(final String tTypeName, final IDfBundle attributeBundle,
                                             final List<String> hashAttr,
                                             final List<String> setAttrNames, final String[] attrs,
                                             final Map<String, String> optionsMap, final int displayMode,
                                             final Map<String, String> mtypeByAttr) {
    String dtypeName = tTypeName;

    for (int i = 0; i < attrs.length; i++) {
      String attrName = attrs[i];
      if (hashAttr.contains(attrName)) {
        continue;
      }
      if (setAttrNames.contains(attrName)) {
        String nameOfType = null;
        String dctmLabel = null;
        String objName = null;
        nameOfType = mtypeByAttr.get(attrName).toString();
        if (!nameOfType.equals(DfDocbaseConstants.DM_SYSOBJECT)) {
          StringBuilder tmpAttrName = new StringBuilder(128);
          tmpAttrName.append(nameOfType);
          tmpAttrName.append('.');
          tmpAttrName.append(attrName);
          objName = tmpAttrName.toString();
        } else {
          objName = attrName;
        }

        // r_object_id is the last entry of attrs, so switching the label type to dm_sysobject
        // affects only that attribute.
        if (attrName.equals("r_object_id")) {
          dtypeName = "dm_sysobject";
        }

        StringBuilder fullName = new StringBuilder(objName);
        fullName.append('|').append("170");
        int pos = attrName.indexOf('.');
        if (pos == -1) {
          dctmLabel = attributeBundle.getLabel(dtypeName, attrName, attrName);

          // When the label type differs from the declaring type and a label is found, the value is
          // qualified by the label type instead. Example: typeName "my_doc" and attribute
          // "subject" declared on dm_sysobject give objName "subject", and with a label found the
          // value becomes "my_doc.subject|170".
          if (!nameOfType.equals(dtypeName) && dctmLabel != null && dctmLabel.length() > 0) {
            fullName.setLength(0);
            fullName.append(dtypeName);
            fullName.append('.');
            fullName.append(attrName);
            fullName.append('|').append("170");
          }
        } else {
          dctmLabel = attributeBundle.getLabel(objName, objName.substring(pos + 1));
        }

        String label = getAttributeLabel(optionsMap, displayMode, attrName, dctmLabel);
        optionsMap.put(label, fullName.toString());
      }
    }
  }

  /**
   * Formats a label by the attribute list display mode; an unknown mode gives an empty string.
   * Example: attribute "subject" with label "Subject" gives "Subject" (0), "subject" (1), "subject
   * (Subject)" (2) and "Subject (subject)" (3). In mode 0 the name is appended only when the label
   * is already a key of optionsMap, which every caller creates as a case-insensitive TreeMap.
   */
  private String getAttributeLabel(final Map<String, String> optionsMap, final int displayMode, final String attrName,
                                   final String dctmLabel) {
    StringBuilder label = new StringBuilder();
    switch (displayMode) {
      case 0: // 'User Interface Only',
        label.append(dctmLabel);

        if (optionsMap.containsKey(label.toString())) {
          label.append(" (");
          label.append(attrName);
          label.append(')');
        }
        break;
      case 1: // 'Dictionary Name Only',
        label.append(attrName);
        break;
      case 2: // 'Name (Label)',
        label.append(attrName);
        if (!attrName.equals(dctmLabel)) {
          label.append(" (");
          label.append(dctmLabel);
          label.append(')');
        }
        break;
      case 3: // 'Label (Name)',
        label.append(dctmLabel);
        if (!attrName.equals(dctmLabel)) {
          label.append(" (");
          label.append(attrName);
          label.append(')');
        }
        break;
    }
    return label.toString();
  }

  /**
   * Maps every attribute name of typeName and its supertypes to a type name by walking up the
   * supertype chain. A name found on several types ends with the last, most general type visited,
   * because later puts overwrite earlier ones. r_object_id is forced to dm_sysobject, and an
   * unknown type gives a map holding only that entry.
   */
  private Map<String, String> getAttrAndType(final IDfSession session, String typeName) throws DfException {
    Map<String, String> result = new HashMap<String, String>();
    IDfType type = session.getType(typeName);
    while (type != null) {
      typeName = type.getName();
      int count = type.getTypeAttrCount();
      for (int i = 0; i < count; i++) {

        String attrName = type.getTypeAttrNameAt(i);
        result.put(attrName, typeName);
      }
      type = type.getSuperType();
    }
    result.put("r_object_id", "dm_sysobject");
    return result;
  }

  /**
   * Gives the same result as the two-argument form, but each type's own map is read from or stored
   * into typeAttributesMap. A supertype shared by several requested types is therefore read from
   * the repository once per call.
   */
  private Map<String, String> getAttrAndType(final IDfSession session, String typeName,
                                             final Map<String, Map<String, String>> typeAttributesMap) throws DfException {
    Map<String, String> result = new HashMap<String, String>();
    IDfType type = session.getType(typeName);
    Map<String, String> tmpResult;
    while (type != null) {
      typeName = type.getName();
      if (!typeAttributesMap.containsKey(typeName)) {
        tmpResult = new HashMap<String, String>();
        int count = type.getTypeAttrCount();
        for (int i = 0; i < count; i++) {

          String attrName = type.getTypeAttrNameAt(i);
          tmpResult.put(attrName, typeName);
        }
        typeAttributesMap.put(typeName, tmpResult);
        result.putAll(tmpResult);
      } else {
        result.putAll(typeAttributesMap.get(typeName));
      }
      type = type.getSuperType();
    }
    result.put("r_object_id", "dm_sysobject");
    return result;
  }

  /**
   * Returns the currently chosen columns of colType as Options in stored order. Each key is
   * "colName|width", the label follows the display mode, and the fixed flag comes from
   * s_fixedAttributes. Names and widths are paired by index, and each width must be non-null
   * because it is unboxed to int.
   */
  private List<Option> getSettingSelection(final D2fsContext d2fsContext, final String colType,
                                           final boolean asDefault) throws DfException,
                                                                   D2fsException {
    List<Option> optionsList = new ArrayList<Option>();
    ID2cPreferences preferences;
    if (asDefault) {
      preferences = d2fsContext.getDefaultPreferences();
    } else {
      preferences = d2fsContext.getPreferences();
    }
    IDfBundle attributeBundle = DfAttributeBundle.getBundle(d2fsContext.getSession());
    StringBuilder label = new StringBuilder(128);
    Map<String, String> optionsMap = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

    ColPref colPref = new ColPref(colType);
    // in case we have fixed attributes specified for that column type
    Set<String> fixedAttrNames = s_fixedAttributes.get(colPref.getColType());
    List<String> colNames = preferences.getColNames(colPref);
    List<Integer> colWidths = preferences.getColWidths(colPref);
    int size = colNames.size();
    String sObjectType = getObjectType(colPref.getColType());

    for (int i = 0; i < size; i++) {
      String tmpAttrName;

      String colName = colNames.get(i);
      int columnWidth = colWidths.get(i);

      StringBuilder fullName = new StringBuilder(colName);
      fullName.append('|').append(columnWidth);

      String dctmLabel;
      int pos = colName.indexOf('.');
      // There are three label sources. Unqualified names of an unmapped column type use
      // dm_sysobject and then the name itself. Any name of a mapped column type uses the mapped
      // object type. A qualified name of an unmapped type is looked up by the full name and its
      // attribute part.
      if (pos == -1 && sObjectType == null) {
        // In case we cannot figure out what this column type is
        dctmLabel = attributeBundle.getLabel(DfDocbaseConstants.DM_SYSOBJECT, colName, null);
        if (dctmLabel == null) {
          // In case there is not label, we are going to use the name instead
          dctmLabel = getAttributeLabel(attributeBundle, colName, colName);
        }
      } else if (sObjectType != null) {
        dctmLabel = getAttributeLabel(attributeBundle, colName, sObjectType);
      } else {
        dctmLabel = attributeBundle.getLabel(colName, colName.substring(pos + 1));
      }
      // With no dot, pos is -1 and the whole column name is kept; "a.title" gives "title".
      tmpAttrName = colName.substring(pos + 1);
      label.setLength(0);
      // Options are read again on each iteration, and the mode rules match getAttributeLabel,
      // applied to the attribute part.
      D2OptionsHelper d2OptionsHelper = d2fsContext.getOptions();
      switch (d2OptionsHelper.getAttributeListDisplayMode()) {
        case 0: // 'User Interface Only',
          label.append(dctmLabel);
          if (optionsMap.containsKey(label.toString())) {
            label.append(" (");
            label.append(tmpAttrName);
            label.append(')');
          }
          break;
        case 1: // 'Dictionary Name Only',
          label.append(tmpAttrName);
          break;
        case 2: // 'Name (Label)',
          label.append(tmpAttrName);
          if (!tmpAttrName.equals(dctmLabel)) {
            label.append(" (");
            label.append(dctmLabel);
            label.append(')');
          }
          break;
        case 3: // 'Label (Name)',
          label.append(dctmLabel);
          if (!tmpAttrName.equals(dctmLabel)) {
            label.append(" (");
            label.append(tmpAttrName);
            label.append(')');
          }
          break;
      }
      // Recorded only so that later duplicates are disambiguated in mode 0; the returned list
      // keeps stored order, not label order.
      optionsMap.put(label.toString(), null);
      Option option = new Option();
      option.setKey(fullName.toString());
      option.setValue(label.toString());
      // Check if it is a fixed attribute of that type
      if (fixedAttrNames != null && fixedAttrNames.contains(colName)) {
        option.setFixed(true);
      }
      optionsList.add(option);
    }
    return optionsList;
  }

  /**
   * A name starting with '#' is labelled by the part after its last dot, looked up as objectType +
   * "." + that part: "#x.title" with objectType dm_note passes "dm_note.title". Without a dot the
   * whole name, '#' included, is used. With no bundle or object type, the name itself is the
   * label. Otherwise an unqualified name tries objectType and then an empty type, defaulting to
   * the name; a qualified name is looked up by the full name and its attribute part.
   */
  private String getAttributeLabel(final IDfBundle attributeBundle, final String colName,
                                   final String objectType) throws DfException {
    String label = null;
    if (colName.startsWith("#")) {
      label = colName.substring(colName.lastIndexOf('.') + 1);
      label = attributeBundle.getLabel(objectType + "." + label, label);
    } else if (attributeBundle == null || objectType == null) {
      label = colName;
    } else {
      int pos = colName.indexOf('.');
      if (pos == -1) {
        label = attributeBundle.getLabel(objectType, colName, null);
        if (label == null) {
          label = attributeBundle.getLabel("", colName, colName);
        }
      } else {
        label = attributeBundle.getLabel(colName, colName.substring(pos + 1));
      }
    }
    return label;
  }

  /**
   * Lists dm_sysobject and its subtypes from the DQL result as Options keyed by type name,
   * labelled by display mode, with dm_sysobject preselected. The TreeMap is keyed by label, so the
   * list is sorted by label. A repeated label keeps only the last type, except in mode 0, where
   * the name is appended.
   */
  private List<Option> getAllTypeXml(final IDfSession session) throws DfException {
    String dql = "select name as object_name from dm_type where attr_count <> start_pos order by name";
    StringBuilder label = new StringBuilder();
    Map<String, Option> optionsMap = new TreeMap<String, Option>(String.CASE_INSENSITIVE_ORDER);
    D2OptionsHelper d2OptionsHelper = D2OptionsCache.getCachedValues(session);
    int displayMode = d2OptionsHelper.getAttributeListDisplayMode();
    IDfBundle typeBundle = DfTypeBundle.getBundle(session);

    IDfCollection col = null;
    try {
      IDfQuery query = new DfQuery();
      query.setDQL(dql);
      col = query.execute(session, IDfQuery.DF_READ_QUERY);
      while (col.next()) {
        String tmpTypeName = col.getString(DfDocbaseConstants.OBJECT_NAME);
        String dctmLabel = typeBundle.getLabel(tmpTypeName, tmpTypeName);
        // Types outside the dm_sysobject hierarchy are skipped after the label lookup.
        if (!tmpTypeName.equals(DfDocbaseConstants.DM_SYSOBJECT)
            && !session.getType(tmpTypeName).isSubTypeOf(DfDocbaseConstants.DM_SYSOBJECT)) {
          continue;
        }
        label.setLength(0);
        switch (displayMode) {
          case 0: // 'User Interface Only',
            label.append(dctmLabel);
            if (optionsMap.containsKey(dctmLabel)) {
              label.append(" (");
              label.append(tmpTypeName);
              label.append(')');
            }
            break;
          case 1: // 'Dictionary Name Only',
            label.append(tmpTypeName);
            break;
          case 2: // 'Name (Label)',
            label.append(tmpTypeName);
            if (!tmpTypeName.equals(dctmLabel)) {
              label.append(" (");
              label.append(dctmLabel);
              label.append(')');
            }
            break;
          case 3: // 'Label (Name)',
            label.append(dctmLabel);
            if (!tmpTypeName.equals(dctmLabel)) {
              label.append(" (");
              label.append(tmpTypeName);
              label.append(')');
            }
            break;
        }
        Option option = new Option();
        option.setKey(tmpTypeName);
        option.setValue(label.toString());
        // select sys_object as default
        option.setSelected(tmpTypeName.equals(DfDocbaseConstants.DM_SYSOBJECT));
        optionsMap.put(label.toString(), option);
      }
    } finally {
      // The collection is closed in finally, whatever happens while rows are read.
      if (col != null) {
        col.close();
      }
    }
    return new ArrayList<Option>(optionsMap.values());
  }

  /**
   * @param d2fsContext
   * @return List<Option>
   * @throws DfException
   * @throws D2fsException
   */
  private List<Option> getTypeFromSettings(final D2fsContext d2fsContext) throws DfException,
                                                                         D2fsException {
    IDfSession session = d2fsContext.getSession();
    IDfBundle typeBundle = DfTypeBundle.getBundle(session);
    ID2QueryConfig queryConfig = D2QueryConfig.getInstance(session);
    // When the query configuration names an object type dictionary, its labels for the configured
    // alias locale take priority over the type bundle labels.
    String dictionaryName = queryConfig.getObjectTypeDictionary();
    String dictionaryAliasLocale = queryConfig.getObjectTypeDictionaryAliasLocale();
    ID2DictionaryInfoMap dictValues = null;
    if (dictionaryName != null && dictionaryName.length() > 0) {
      dictValues = D2DictionaryCache.getCacheValues(session, dictionaryName, dictionaryAliasLocale, null);
    }
    D2OptionsHelper d2OptionsHelper = d2fsContext.getOptions();
    int displayMode = d2OptionsHelper.getAttributeListDisplayMode();
    Map<String, Option> optionsMap = new TreeMap<String, Option>(String.CASE_INSENSITIVE_ORDER);
    List<String> typeNames = new ArrayList<String>();

    ID2AttributeMappingConfig mappingConfig = D2AttributeMappingConfig.getInstance(session);
    typeNames = mappingConfig.getTypeNames();
    // Only types listed in the attribute mapping configuration are offered, and none is
    // preselected. A type with a dictionary label is kept even if getType would not find it; a
    // type without such a label is skipped when getType returns null.
    for (int i = 0; i < typeNames.size(); i++) {
      StringBuilder label = new StringBuilder();
      String tmpTypeName = typeNames.get(i);
      if (dictValues != null && dictValues.getLabel(tmpTypeName) != null) {
        label.append(dictValues.getLabel(tmpTypeName));
      }
      if (label.length() == 0) {
        String dctmLabel = typeBundle.getLabel(tmpTypeName, tmpTypeName);
        IDfType type = session.getType(tmpTypeName);
        boolean isRegistered = false;
        if (type == null) {
          continue;
        }
        switch (displayMode) {
          case 0: // 'User Interface Only',
            label.append(dctmLabel);
            if (optionsMap.containsKey(dctmLabel) || isRegistered) {
              label.append(" (");
              label.append(tmpTypeName);
              label.append(')');
            }
            break;
          case 1: // 'Dictionary Name Only',
            label.append(tmpTypeName);
            break;
          case 2: // 'Name (Label)',
            label.append(tmpTypeName);
            if (!tmpTypeName.equals(dctmLabel)) {
              label.append(" (");
              label.append(dctmLabel);
              label.append(')');
            }
            break;
          case 3: // 'Label (Name)',
            label.append(dctmLabel);
            if (!tmpTypeName.equals(dctmLabel)) {
              label.append(" (");
              label.append(tmpTypeName);
              label.append(')');
            }
            break;
        }
      }
      Option option = new Option();
      option.setKey(tmpTypeName);
      option.setValue(label.toString());
      option.setSelected(false);
      optionsMap.put(label.toString(), option);
    }
    // Sorted by label; types that share a label collapse to the last one.
    return new ArrayList<Option>(optionsMap.values());
  }

  /**
   * Turns a numeric style code into a concrete pattern and returns any other value unchanged; null
   * stays null.
   */
  private String transformFormat(final String formatDate, final boolean withTime, final Locale locale) {
    String transformedFormat = formatDate;

    if (transformedFormat == null) {
      return null;
    }

    // The length check is needed because commons-lang StringUtils.isNumeric is true for an empty
    // string, which parseInt would reject.
    if (transformedFormat.length() > 0 && StringUtils.isNumeric(transformedFormat)) {
      int style = Integer.parseInt(transformedFormat);

      if (style == 4) {
        // ISO 8601 pattern
        transformedFormat = withTime ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
      } else if (style == 5) {
        // Oracle default pattern
        transformedFormat = withTime ? "dd-MMM-yyyy HH:mm:ss" : "dd-MMM-yyyy";
      } else if (style <= DateFormat.SHORT && style >= DateFormat.FULL) {
        DateFormat dateFormat;

        if (withTime) {
          dateFormat = DateFormat.getDateTimeInstance(style, style, locale);
        } else {
          dateFormat = DateFormat.getDateInstance(style, locale);
        }

        // Only a SimpleDateFormat exposes a pattern; any other DateFormat leaves the code string
        // as it was.
        if (dateFormat instanceof SimpleDateFormat) {
          transformedFormat = ((SimpleDateFormat) dateFormat).toPattern();
        }
      }
    }

    return transformedFormat;
  }

  /**
   * Checks each supplied format against the locale and throws on the first invalid one with the
   * validator's message; null fields are skipped.
   */
  private void validateDateFormats(final Context context, final Preference updatePreferences,
                                   final Locale locale) throws D2fsException, DfException {
    String formatDate = updatePreferences.getFormatDate();
    if (formatDate != null && !this.validator.isValidFormat(formatDate, locale)) {
      throw new D2fsException(this.validator.getErrorMessage());
    }
    String formatDateInput = updatePreferences.getFormatDateInput();
    if (formatDateInput != null && !this.validator.isValidFormat(formatDateInput, locale)) {
      throw new D2fsException(this.validator.getErrorMessage());
    }
    String formatDateTime = updatePreferences.getFormatDateTime();
    if (formatDateTime != null && !this.validator.isValidFormat(formatDateTime, locale)) {
      throw new D2fsException(this.validator.getErrorMessage());
    }
    String formatDateTimeInput = updatePreferences.getFormatDateTimeInput();
    if (formatDateTimeInput != null && !this.validator.isValidFormat(formatDateTimeInput, locale)) {
      throw new D2fsException(this.validator.getErrorMessage());
    }

  }

  /** This map is usefull to map a type for preference menu to a type different from the menu name */
  public static Map<String, String> s_objectTypeMapping = new HashMap<String, String>();

  static {
    // Runs after s_objectTypeMapping is initialised, since static initialisers run in textual
    // order. Keys are column types as returned by ColPref.getColType, and values are the column
    // names shown as fixed.
    s_fixedAttributes = new HashMap<String, Set<String>>();

    // prepare special fields for locations
    Set<String> attrNamesLocation = new HashSet<String>();
    attrNamesLocation.add(DfDocbaseConstants.OBJECT_NAME);
    attrNamesLocation.add(DfDocbaseConstants.R_FOLDER_PATH);
    s_fixedAttributes.put("detail_locations", attrNamesLocation);

    // prepare special fields for versions
    Set<String> attrNamesVersion = new HashSet<String>();
    attrNamesVersion.add(DfDocbaseConstants.OBJECT_NAME);
    attrNamesVersion.add(DfDocbaseConstants.R_VERSION_LABEL);
    s_fixedAttributes.put("detail_versions", attrNamesVersion);

    // prepare special fields for relations
    Set<String> attrNamesRelations = new HashSet<String>();
    // Membership is an exact, case-sensitive String match against stored column names, so literal
    // names must match the attribute spelling.
    attrNamesRelations.add(DfDocbaseConstants.OBJECT_NAME);
    attrNamesRelations.add(DfDocbaseConstants.RELATION_NAME);
    attrNamesRelations.add("relation_description");
    s_fixedAttributes.put("detail_relations", attrNamesRelations);

    // prepare special fields for snapshots
    Set<String> attrNamesSnapshots = new HashSet<String>();
    attrNamesSnapshots.add(DfDocbaseConstants.OBJECT_NAME);
    attrNamesSnapshots.add("r_creation_date");
    attrNamesSnapshots.add(DfDocbaseConstants.TITLE);
    s_fixedAttributes.put("detail_snapshots", attrNamesSnapshots);


    // prepare special fields for hyperlinks
    Set<String> attrNamesHyperlinks = new HashSet<String>();
    // The detail_d2links column type also maps to d2_link in getObjectType.
    attrNamesHyperlinks.add("def_of_validity");
    attrNamesHyperlinks.add(DfDocbaseConstants.OBJECT_NAME);
    attrNamesHyperlinks.add("dest_doc_version");
    attrNamesHyperlinks.add("src_page");
    attrNamesHyperlinks.add("dest_page");
    s_fixedAttributes.put("detail_d2links", attrNamesHyperlinks);

    // prepare special fields for workflow relations
    Set<String> attrNamesWorkflowRelations = new HashSet<String>();
    attrNamesWorkflowRelations.add(DfDocbaseConstants.OBJECT_NAME);
    attrNamesWorkflowRelations.add(DfDocbaseConstants.RELATION_NAME);
    attrNamesWorkflowRelations.add("relation_description");
    attrNamesWorkflowRelations.add("relation_from");
    s_fixedAttributes.put("detail_workflow_relations", attrNamesWorkflowRelations);

    // prepare special fields for inbox
    Set<String> attrNamesInboxTasks = new HashSet<String>();
    // Every inbox task column here is a literal name; node_inbox_tasks also maps to dmi_queue_item
    // in getObjectType.
    attrNamesInboxTasks.add("task_subject");
    attrNamesInboxTasks.add("sent_by");
    attrNamesInboxTasks.add("date_sent");
    attrNamesInboxTasks.add("due_date");
    attrNamesInboxTasks.add("priority");
    s_fixedAttributes.put("node_inbox_tasks", attrNamesInboxTasks);

    // prepare special fields for dictionaries
    Set<String> attrNamesAdminDictionaries = new HashSet<String>();
    // Dictionaries and taxonomies fix the same three columns.
    attrNamesAdminDictionaries.add("object_name");
    attrNamesAdminDictionaries.add("title");
    attrNamesAdminDictionaries.add("security_group");
    s_fixedAttributes.put("node_admin_dictionaries", attrNamesAdminDictionaries);

    // prepare special fields for taxonomies
    Set<String> attrNamesAdminTaxonomies = new HashSet<String>();
    attrNamesAdminTaxonomies.add("object_name");
    attrNamesAdminTaxonomies.add("title");
    attrNamesAdminTaxonomies.add("security_group");
    s_fixedAttributes.put("node_admin_taxonomies", attrNamesAdminTaxonomies);

    // prepare special fields for delegations
    Set<String> attrNamesDelegationNode = new HashSet<String>();
    // Delegations fix only the state column.
    attrNamesDelegationNode.add("delegation_state");
    s_fixedAttributes.put("node_delegations", attrNamesDelegationNode);
  }
}
