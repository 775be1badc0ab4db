package com.emc.d2fs.dctm.web.services.create;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.DfSysObject;
import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.bundles.DfAttributeBundle;
import com.emc.common.dctm.bundles.IDfBundle;
import com.emc.common.dctm.exceptions.C6ObjectNotFoundByNameException;
import com.emc.common.dctm.queries.DqlManager;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.dctm.utils.DfTypeUtil;
import com.emc.common.java.javamail.MailMessage;
import com.emc.common.java.javamail.MailUtils;
import com.emc.common.java.javamail.attachment.Attachment;
import com.emc.common.java.javamail.attachment.FileAttachment;
import com.emc.common.java.security.InputSecurity;
import com.emc.common.java.utils.StopWatch;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.create.D2CreateConfig;
import com.emc.d2.api.config.create.ID2CreateConfig;
import com.emc.d2.api.config.create.ID2CreateValueConfig;
import com.emc.d2.api.config.mailattachment.D2MailAttachmentConfig;
import com.emc.d2.api.config.mailattachment.ID2MailAttachmentConfig;
import com.emc.d2.api.config.modules.convert.D2ConvertConfig;
import com.emc.d2.api.config.modules.convert.ID2ConvertConfig;
import com.emc.d2.api.config.modules.extendedcreate.D2ExtendedCreateConfig;
import com.emc.d2.api.config.modules.extendedcreate.ID2ExtendedCreateConfig;
import com.emc.d2.api.config.modules.property.D2PropertyConfig;
import com.emc.d2.api.config.modules.structure.D2StructureConfig;
import com.emc.d2.api.config.modules.structure.ID2StructureConfig;
import com.emc.d2.api.config.modules.template.D2Template;
import com.emc.d2.api.config.modules.template.D2TemplateConfig;
import com.emc.d2.api.config.modules.template.ID2Template;
import com.emc.d2.api.config.modules.template.ID2TemplateConfig;
import com.emc.d2.api.config.modules.vdtemplate.D2VDTemplateConfig;
import com.emc.d2.api.config.modules.vdtemplate.ID2VDTemplateConfig;
import com.emc.d2.api.config.modules.workflow.D2WorkflowConfig;
import com.emc.d2.api.config.modules.workflow.ID2WorkflowConfig;
import com.emc.d2.api.dollaritem.D2DollarReplace;
import com.emc.d2fs.dctm.actions.create.ApplyVdTemplate;
import com.emc.d2fs.dctm.actions.create.SetTemplate;
import com.emc.d2fs.dctm.actions.property.Create;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.queries.D2fsDqlManager;
import com.emc.d2fs.dctm.rest.services.D2RestUtils;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.dctm.web.services.D2fsOptions;
import com.emc.d2fs.dctm.web.services.document.D2LinkedDocumentService;
import com.emc.d2fs.dctm.web.services.locate.D2LocateService;
import com.emc.d2fs.dctm.web.services.thumbnails.D2ThumbnailsService;
import com.emc.d2fs.interfaces.ICreationService;
import com.emc.d2fs.interfaces.IThumbnailsService;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.option.Option;
import com.emc.d2fs.models.structure.ConvertStructureConfig;
import com.emc.d2fs.models.structure.ImportStructureConfig;
import com.emc.d2fs.models.template.Template;
import com.emc.d2fs.utils.AttributeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class D2CreationService extends D2fsAbstractService implements ICreationService {

  private static final IThumbnailsService thumbnailService = new D2ThumbnailsService();

  public static final String PARAM_MODE = "mode";

  public static final String PARAM_PASTE_MODE = "pasteMode";

  @Override
  @InjectSession
  public String createProperties(Context context, List<Attribute> parameters) throws Exception {
    D2fsContext d2fsContext = (D2fsContext) context;
    d2fsContext.getParameterParser().setAttributeListParameter(parameters);
    //If the parameters do contain if then sanitize the parameters once more(as it does not get called via middleware.)
    InputSecurity.sanitizeAndValidateParameters(d2fsContext);
    return new Create().executeAction(d2fsContext).toString();
  }

  @Override
  @InjectSession
  public String setTemplate(Context context, List<Attribute> parameters) throws Exception {
    D2fsContext d2fsContext = (D2fsContext) context;
    d2fsContext.setParameterParser(parameters);
    //If the parameters do contain if then sanitize the parameters once more(as it does not get called via middleware.)
    InputSecurity.sanitizeAndValidateParameters(d2fsContext);
    return new SetTemplate().executeAction(d2fsContext).toString();
  }

  @Override
  @InjectSession
  public String applyVdTemplate(Context context, List<Attribute> parameters) throws Exception {
    D2fsContext d2fsContext = (D2fsContext) context;
    d2fsContext.setParameterParser(parameters);
    return new ApplyVdTemplate().executeAction(d2fsContext).toString();
  }

  @Override
  @InjectSession
  public boolean isNoContentAuthorized(Context context, String id) throws Exception {
    // The id, when given, replaces the "id" parameter so getFirstObject resolves the requested
    // object.
    D2fsContext d2fsContext = (D2fsContext) context;
    if (id != null) {
      d2fsContext.getParameterParser().setParameter("id", id);
    }
    IDfSysObject sysObject = null;
    ID2TemplateConfig templateConfig;
    sysObject = (IDfSysObject) d2fsContext.getFirstObject();
    //Check for null object
    if (sysObject != null && !(sysObject instanceof IDfFolder)) {
      templateConfig = D2TemplateConfig.findValidConfig(sysObject);
      if (templateConfig != null) {
        return templateConfig.isNoContentAuthorized();
      }
    }
    //If the parameters do contain if then sanitize the parameters once more(as it does not get called via middleware.)
    InputSecurity.sanitizeAndValidateParameters(d2fsContext);
    return true;
  }

  @Override
  @InjectSession
  public boolean isNoCreationProfile(Context context, List<Attribute> parameters) throws Exception {
    D2fsContext d2fsContext = (D2fsContext) context;
    d2fsContext.setParameterParser(parameters);

    //If the parameters do contain if then sanitize the parameters once more(as it does not get called via middleware.)
    InputSecurity.sanitizeAndValidateParameters(d2fsContext);

    String contentId = d2fsContext.getParameterParser().getStringParameter("contentId");

    // List of valid configurations
    List<String> createConfigs;
    List<ID2ExtendedCreateConfig> extendedCreateConfigs;

    IDfSession session = d2fsContext.getSession();
    LOG.debug("isNoCreationProfile: Checking profile display for user: ", session.getLoginUserName());

    createConfigs = new ArrayList<String>();
    extendedCreateConfigs = new ArrayList<ID2ExtendedCreateConfig>();

    //Create context for single configuration to evaluate
    String configName = d2fsContext.getParameterParser().getStringParameter("create_config", null);
    //Get the mode
    String mode = d2fsContext.getParameterParser().getStringParameter(PARAM_MODE, null);

    //Get pasteMode
    String pasteMode = d2fsContext.getParameterParser().getStringParameter(PARAM_PASTE_MODE, null);
    // Only the two known paste modes override the mode parameter; any other pasteMode value is
    // ignored.
    if (pasteMode != null && (pasteMode.equals("pasteMulti") || pasteMode.equals("pasteSingle"))) {
      mode = pasteMode;
    }

    // Check for null and build options
    if (configName == null) {
      // An explicit create_config name always counts as a profile without being checked, so the
      // method returns false for it.
      createConfigs = D2CreateConfig.findValidConfigNames(session, mode);
      //Return false if there's something in the list
      if (!createConfigs.isEmpty()) {
        LOG.debug("isNoCreationProfile: found valid configuration - return false");
        return false;
      } else {
        List<IDfId> locationPathIds = null;
        IDfId objectId;
        if (contentId != null && DfId.isObjectId(contentId)) {
          objectId = new DfId(contentId);
        } else {
          objectId = DfId.DF_NULLID;
        }
        //If create configs was not populated above make sure extended configs.
        extendedCreateConfigs = D2ExtendedCreateConfig.findValidConfigs(session, mode, objectId, locationPathIds);
        // Reached only when no create config names were found, so an empty extended list means no
        // creation profile at all.
        if (extendedCreateConfigs.isEmpty()) {
          LOG.debug("isNoCreationProfile: no valid configurations found - return true");
          return true;
        }
      }

    } else {
      // configuration name passed as parameter
      createConfigs.add(configName);
    }
    boolean result = createConfigs.isEmpty() && extendedCreateConfigs.isEmpty();

    LOG.debug("isNoCreationProfile: returning: {}", result);

    return result;
  }

  @Override
  @InjectSession
  public List<Option> getTemplateFilterOptions(Context context) throws Exception {
    D2fsContext d2fsContext = (D2fsContext) context;
    IDfSession session = d2fsContext.getSession();

    // get the bundle for object type dm_sysobject, used to localize the display value
    IDfBundle attributeBundle = DfAttributeBundle.getBundle(session);

    // get the list of filterable properties
    List<String> propNames = D2fsOptions.getInstance().getTemplateFilterPropertyNames();

    List<Option> result = new ArrayList<Option>();
    for (String propName : propNames) {
      Option option = new Option();

      //Get the localized property label.
      option.setKey(attributeBundle.getLabel("dm_sysobject", propName, propName));
      // The label is localized from dm_sysobject attribute labels, falling back to the raw
      // property name, while the value stays the property name used for filtering.
      option.setValue(propName);  //Set the actual property name as the value.
      result.add(option);
    }
    return result;
  }

  @Override
  @InjectSession
  public List<Template> getTemplates(Context context, String id) throws Exception {
    return getTemplates(context, id, null, null);
  }


  @Override
  @InjectSession
  public List<Template> getFilteredTemplates(Context context, String id, String filter, String filterPropName) throws Exception {
    return getTemplates(context, id, filter, filterPropName);
  }

  /**
   * @param context
   * @param id
   * @param filter
   * @param filterPropName
   * @return list of templates
   * @throws Exception
   */
  public List<Template> getTemplates(Context context, String id, String filter, String filterPropName) throws Exception {
    D2fsContext d2fsContext = (D2fsContext) context;
    if (id != null) {
      d2fsContext.getParameterParser().setParameter("id", id);
    }

    // DfId.isObjectId is checked after the id is stored; a null or invalid id raises a failure
    // before the object is loaded.
    if (!DfId.isObjectId(id)) {
      LOG.error(" Invalid object id: {} ", id);
      D2fsExceptionManager.throwD2FailureException(d2fsContext, "InvalidObjectId", new String[]{id});
    }

    // If the parameters do contain if then sanitize the parameters once
    // more(as it does not get called via middleware.)
    InputSecurity.sanitizeAndValidateParameters(d2fsContext);

    List<Template> templates = new ArrayList<Template>();

    IDfSysObject sysObject = null;
    IDfSession session;
    ID2TemplateConfig templateConfig;

    sysObject = (IDfSysObject) d2fsContext.getFirstObject();
    // A missing object raises a warning, which is expected to stop processing before the folder
    // and template checks below.
    if (sysObject == null) {
      String[] stringArray = new String[1];
      stringArray[0] = d2fsContext.getDialogBundle("TemplateDialog").getString("template", "template");
      D2fsExceptionManager.throwD2WarningException(d2fsContext, "ConfigurationConsistencyException",
              stringArray);
    }

    //Folders have no templates
    if (sysObject instanceof IDfFolder) {
      // Return inmmediately
      return templates;
    }

    // Find any template configuration associated with the object type
    templateConfig = D2TemplateConfig.findValidConfig(sysObject);

    // Return immediately if there is no template configuration found
    if (templateConfig == null) {
      //Return empty template list. Caller checks for the isNoContentAuthorized property to figure out if we popup the dialog.
      return templates;
    }

    boolean noContentAuthorized = templateConfig.isNoContentAuthorized();
    session = d2fsContext.getSession();

    // Get the templates for the current object
    if (templateConfig.isListSelectionMode()) {
      int templateCount = templateConfig.getTemplateCount();
      //If there's neither an option to choose a template nor empty then show up the error dialog.
      if (templateCount == 0) {
        // With no templates configured, an empty list is valid when content may be created without
        // a template or when the client is filtering; otherwise the configuration is inconsistent.
        if (noContentAuthorized) // User can create content without a template.
        {
          return templates;
        } else if (filter != null || filterPropName != null) {
          //Do not throw exception in case the client is filtering.
          return templates;
        } else {
          D2fsExceptionManager.throwD2FailureException(d2fsContext, "errorCoherent", null); //Mis-configuration.
        }
      }

      StringBuilder qualification = new StringBuilder();

      // Should check for one single template
      if (templateCount == 1 && !noContentAuthorized) {
        String condition = templateConfig.getTemplateCondition(0);
        // Do not check fro null temnplate
        if (condition != null && condition.length() != 0) {  // does the condition qualify for the current object
          // The qualification limits the template condition to this one object, as "<type> where
          // <condition> and r_object_id ='<id>'", so a non-null result means the object meets the
          // condition.
          qualification.append(sysObject.getTypeName());
          qualification.append(" where ");
          qualification.append(condition);
          qualification.append(" and r_object_id ='");
          qualification.append(sysObject.getObjectId());
          qualification.append("'");

          try {
            // A query error here is turned into the same failure as a non-matching condition.
            IDfId resultId = session.getIdByQualification(qualification.toString());
            if (resultId.equals(sysObject.getObjectId())) // There is some matching so pre-check the template
            {
              Template template = createTemplate(d2fsContext, templateConfig.getTemplateName(0));
              templates = updateTemplatesListwithFilter(template, templates, filter, filterPropName);
              return templates;
            } else {
              //Its a mis-configure lets bail out.
              D2fsExceptionManager.throwD2FailureException(d2fsContext, "errorCoherent", null);
            }
          } catch (DfException e) {
            // Cannot get ID by qualification lets bail out.
            D2fsExceptionManager.throwD2FailureException(d2fsContext, "errorCoherent", null);
          }
        }
        //There's a single templates and it matches with the type so the button would be hidden and it will be pre-selected.
        Template template = createTemplate(d2fsContext, templateConfig.getTemplateName(0));
        templates = updateTemplatesListwithFilter(template, templates, filter, filterPropName);
        return templates;
      } else // Find the matching ones to display in the list
      {
        String condition;
        String templateName;
        Template template = null;
        for (int i = 0; i < templateCount; i++) {
          templateName = templateConfig.getTemplateName(i);
          condition = templateConfig.getTemplateCondition(i);

          //Do not check for null in case of empty template, just create the template :-)
          if (condition != null && condition.length() != 0) {
            qualification.setLength(0);
            qualification.append(sysObject.getTypeName());
            qualification.append(" where ");
            qualification.append(condition);
            qualification.append(" and r_object_id ='");
            qualification.append(sysObject.getObjectId());
            qualification.append("'");

            try {
              // In the multi-template list a failing condition query only drops that template; the
              // loop goes on with the rest.
              IDfId resultId = session.getIdByQualification(qualification.toString());
              if (resultId.equals(sysObject.getObjectId())) {
                template = createTemplate(d2fsContext, templateName);
                templates = updateTemplatesListwithFilter(template, templates, filter, filterPropName);
              }
            } catch (DfException cantIgnore) {

            }
          } else {
            // A template with no condition applies to every object and is always offered, subject
            // to the filter.
            template = createTemplate(d2fsContext, templateName);
            templates = updateTemplatesListwithFilter(template, templates, filter, filterPropName);
          }
        }
        //See if we have a non-empty list without the filters.
        int count = templates.size();
        if (count == 0) {
          if (noContentAuthorized) // Can create content without a template.
          {
            return templates;
          } else if (filter != null || filterPropName != null) {
            // filtering so do not check the count and just return the filtered list.
            return templates;
          } else {
            D2fsExceptionManager.throwD2FailureException(d2fsContext, "errorCoherent", null); //Mis-configuration.
          }
        } else if (count == 1 && template != null && !noContentAuthorized) {
          //Only one template matches the object type and the base contenttype allows content to be added without template
          //Do not show the UI in this case.
          return templates;
        }
        return templates;
      }
    } else {
      String templateQuery = templateConfig.getTemplateQuery();
      // Dollar items in the configured query are replaced with values from the current object
      // before it is built into the select statement.
      templateQuery = D2DollarReplace.getStringForDql(templateQuery, sysObject);

      StringBuilder dql = new StringBuilder(128);
      dql.append("select object_name, r_object_id, title, subject, a_content_type, r_is_virtual_doc, r_content_size");
      dql.append(" from ");
      dql.append(templateQuery);
      // Rows are ordered by the first selected column, object_name, and templates are added in
      // that order.
      dql.append(" order by 1");

      IDfQuery query;
      IDfCollection col = null;
      query = new DfQuery();

      try {
        query.setDQL(dql.toString());
        col = query.execute(session, IDfQuery.DF_READ_QUERY);
        // Preserver order of retrieval
        String lastObjectId;
        String lastObjectName;
        String lastTitle;
        String lastDescription;
        String lastContentType;
        int contentSize;
        boolean lastIsAVirtualDoc;
        Template template;
        while (col.next()) {
          // Get value for template
          lastObjectId = col.getString(DfDocbaseConstants.R_OBJECT_ID);
          lastObjectName = col.getString(DfDocbaseConstants.OBJECT_NAME);
          lastTitle = col.getString(DfDocbaseConstants.TITLE);
          lastDescription = col.getString("subject");
          lastContentType = col.getString("a_content_type");
          contentSize = col.getInt("r_content_size");
          lastIsAVirtualDoc = false;
          // The virtual document flag is read only when the column is present, so a query source
          // without it gives plain content templates.
          if (col.hasAttr(DfDocbaseConstants.R_IS_VIRTUAL_DOC)) {
            lastIsAVirtualDoc = (col.getInt(DfDocbaseConstants.R_IS_VIRTUAL_DOC) == 1) ? true : false;
          }
          //Create a template
          template = createTemplate(d2fsContext, lastObjectId, lastObjectName, lastTitle, lastDescription,
                  lastIsAVirtualDoc ? "vd" : lastContentType, Boolean.FALSE);
          // A template row with zero content size is marked as content-less.
          if (contentSize == 0) {
            LOG.info(new StringBuilder("contentLess template : ").append(lastObjectId).toString());
            template.setContentLessTemplate(true);
          }
          //Add the template that matches the filter(If any).
          templates = updateTemplatesListwithFilter(template, templates, filter, filterPropName);
        }
      } finally {
        if (col != null) {
          col.close();
        }
      }
    }
    //See if we have a non-empty list without the filters.
    int count = templates.size();
    // The same empty-list rule as list mode: empty is valid only when content can be created
    // without a template or when filtering; otherwise it is a configuration failure.
    if (count == 0) {
      if (noContentAuthorized) // Can create content without a template.
      {
        return templates;
      } else if (filter != null || filterPropName != null) {
        // filtering so do not check the count and just return the filtered list.
        return templates;
      } else {
        D2fsExceptionManager.throwD2FailureException(d2fsContext, "errorCoherent", null); //Mis-configuration.
      }
    } else if (count == 1 && !noContentAuthorized) {
      //No need to show the dialog.
      return templates;
    }
    return templates;
  }

  public List<Template> updateTemplatesListwithFilter(Template template, List<Template> templates, String filter, String filterPropName) {
    // filtering
    if (filter != null && filter.length() != 0) {
      if (filterPropName != null && filter.length() != 0) {
        // Matching is a case-sensitive prefix test on the chosen property; an unknown property
        // name adds nothing, so every template is filtered out.
        if (filterPropName.equals(DfDocbaseConstants.OBJECT_NAME)) {
          if (template.getLabel().startsWith(filter)) {
            templates.add(template);
          }
        } else if (filterPropName.equals(DfDocbaseConstants.TITLE)) {
          if (template.getTitle().startsWith(filter)) {
            templates.add(template);
          }
        } else if (filterPropName.equals("subject")) {
          if (template.getDescription().startsWith(filter)) {
            templates.add(template);
          }
        }
      } else {
        // No property name given: filter on the name
        if (template.getLabel().startsWith(filter)) {
          templates.add(template);
        }
      }
    } else {
      templates.add(template);
    }
    return templates;
  }

  @Override
  @InjectSession
  public List<Template> getVDTemplates(Context context, String id, List<Attribute> parameters) throws Exception {
    D2fsContext d2fsContext = (D2fsContext) context;

    IDfSession session = d2fsContext.getSession();

    // Include parameters with the context
    d2fsContext.setParameterParser(parameters);
    ParameterParser parameterParser = d2fsContext.getParameterParser();

    if (id != null) {
      parameterParser.setParameter("id", id);
    }
    //If the parameters do contain if then sanitize the parameters once more(as it does not get called via middleware.)
    InputSecurity.sanitizeAndValidateParameters(d2fsContext);

    // Get source object even if there's no template selected.
    IDfSysObject sysObject = (IDfSysObject) d2fsContext.getFirstObject();

    // List of templates to be returned
    List<Template> templates = new ArrayList<Template>();

    // Get valid vd templates for the source object
    IDfSysObject templateVdObject = null;
    try {
      String templateName = parameterParser.getStringParameter("template", null);
      // A selected template is loaded by name in list selection mode and by id otherwise; without
      // a template an inheritedId target is used, and with neither there are no VD templates.
      if (templateName != null) {
        ID2TemplateConfig templateConfig = D2TemplateConfig.findValidConfig(sysObject);
        if (templateConfig.isListSelectionMode()) {
          templateVdObject = (IDfSysObject) D2Template.getInstanceByName(session, templateName);
        } else {
          templateVdObject = (IDfSysObject) session.getObject(parameterParser.getIdParameter("template"));
        }
      } else if (parameterParser.getStringParameter("inheritedId", null) == null) {
        // If template is not selected then return no template
        return templates;
      } else {
        // If template not assigned but TargetId is there then take templateId from the targetId.
        templateVdObject = (IDfSysObject) session.getObject(parameterParser.getIdParameter("inheritedId"));
      }
    } catch (DfException de) {
      LOG.error("{}", de);
      return templates;
    }

    List<ID2VDTemplateConfig> listConfigTemplates = null;
    // VD templates are looked up only for a virtual document or an object with links; any other
    // object gives an empty list.
    if ((templateVdObject != null) && (templateVdObject.isVirtualDocument() || templateVdObject.getLinkCount() != 0)) {
      listConfigTemplates = D2VDTemplateConfig.getInstancesForObject(templateVdObject);
      if (listConfigTemplates == null) {
        return templates;
      }
    } else {
      return templates;
    }

    // Convert eligible templates to template cache
    for (int i = 0; i < listConfigTemplates.size(); i++) {
      //Make the variables.that do not change inside the loop final.
      final ID2VDTemplateConfig config = listConfigTemplates.get(i);
      String label;
      String description;
      // The label uses the session locale's language, with the object name as fallback, and also
      // serves as the description.
      label = config.getLabelValue(DfSessionUtil.getLocale(session).getLanguage());
      if (label == null) {
        label = config.getObjectName();
      }
      description = label;

      String objectId = config.getObjectId().getId();
      String objectName = config.getObjectName();
      String title = config.getTitle();
      String contentType = "vd";
      Template template = createTemplate(d2fsContext, objectId, objectName,
              title, description, contentType, Boolean.FALSE);
      templates.add(template);
    }
    return templates;
  }

  /**
   * Returns the template from the template cache.
   *
   * @param d2fsContext
   * @param tplName
   * @return
   */
  private Template createTemplate(D2fsContext d2fsContext, String tplName) throws Exception {
    // Templates named in a list-selection config are read through the template cache rather than
    // built from the server each time.
    return D2TemplateCache.getCachedValues(d2fsContext, tplName);
  }

  /**
   * Creates a Template out of the provided template name from the server.
   *
   * @param d2fsContext
   * @param tplName
   * @return
   * @throws Exception
   */
  public static Template createTemplateFromServer(D2fsContext d2fsContext, String tplName) throws Exception {
    ID2Template tplObject = D2Template.getInstanceByName(d2fsContext.getSession(), tplName);
    //Create a template for return.
    Template template = new Template();
    String tplId = tplObject.getObjectId().getId();
    boolean isAVd = false;
    if (tplObject instanceof DfSysObject) {
      isAVd = ((DfSysObject) tplObject).isVirtualDocument();
    }
    template.setId(tplId);
    template.setLabel(tplName);
    template.setTitle(tplObject.getTitle());
    template.setDescription(tplObject.getSubject());
    if (isAVd) {
      template.setIsD2Template(false);
    } else {
      template.setDescription(tplObject.getSubject());
    }
    template.setPreviewMime(isAVd ? "vd" : tplObject.getContentType());
    template.setPreviewUrl(thumbnailService.getThumbnailUrl(d2fsContext, tplId));
    return template;
  }

  /**
   * Creates a template with label, preview mime, and preview url;
   *
   * @param tplId
   * @param tplName
   * @param isD2Template
   * @return
   * @throws Exception
   */
  private Template createTemplate(D2fsContext d2fsContext, String tplId, String tplName, String tplTitle,
                                  String tplDesc, String contentType, Boolean isD2Template) throws Exception {
    Template templateCache = new Template();
    templateCache.setId(tplId);
    templateCache.setLabel(tplName);
    templateCache.setTitle(tplTitle);
    templateCache.setDescription(tplDesc);
    templateCache.setIsD2Template(isD2Template);
    templateCache.setPreviewMime(contentType);
    templateCache.setPreviewUrl(thumbnailService.getThumbnailUrl(d2fsContext, tplId));
    return templateCache;
  }

  @Override
  @InjectSession
  public boolean isAFolderOrACabinet(Context context, List<Attribute> parameters) throws Exception {
    D2fsContext d2fsContext = (D2fsContext) context;

    // Include parameters with the context
    d2fsContext.setParameterParser(parameters);

    //If the parameters do contain if then sanitize the parameters once more(as it does not get called via middleware.)
    InputSecurity.sanitizeAndValidateParameters(d2fsContext);

    //Get the parameters to know what the object type chosen is.
    String type = d2fsContext.getParameterParser().getStringParameter("r_object_type");

    // Without a chosen type the template checkbox cannot be decided, so false is returned.
    if (type == null) {
      //The checkbox depends on the chosen type and in case there's no type return false.
      return false;
    }
    //Check if the flag to always hide choose template is there.
    boolean hide_choose_template =
            d2fsContext.getParameterParser().getBooleanParameter("hide_choose_template", false);

    //If the object type is a folder or one of its subtypes or if a flag is set to hide choose template.
    if (hide_choose_template) {
      //If flag is set to hide choose template we are done.
      return true;
    }
    //If user is not forcing the choose template the done the following.
    return DfTypeUtil.isSubType(d2fsContext.getSession(), type, "dm_folder");
  }

  @Override
  @InjectSession
  public int[] getUIMaxSize(Context context, String configName, String mode, String inheritedId, String contentId) throws Exception {
    StopWatch stopWatch = new StopWatch(true);
    D2fsContext d2fsContext = (D2fsContext) context;
    Integer[] result = {0, 0};
    // List of valid configurations
    List<ID2CreateConfig> createConfigs;
    List<ID2ExtendedCreateConfig> extendedCreateConfigs;
    List<D2CreateConfig.D2CreateConfigInfo> configInfo;


    createConfigs = new ArrayList<ID2CreateConfig>();
    extendedCreateConfigs = new ArrayList<ID2ExtendedCreateConfig>();
    configInfo = new ArrayList<D2CreateConfig.D2CreateConfigInfo>();


    IDfSession session = d2fsContext.getSession();
    // Get the value of the configname if present.
    // Check for null and build options
    if (configName == null) {
      List<String> locationPathIds = null;
      // The all-zero id is treated like no inherited id here, so no location lookup or
      // location-based config search is done for it.
      if (inheritedId != null && DfId.isObjectId(inheritedId) && !"0000000000000000".equals(inheritedId)) {
        D2LocateService locateService = new D2LocateService();
        locationPathIds = locateService.locateById(context, inheritedId, true);
        LOG.debug("D2CreationService: After locateById locationPathIds {} = {}", locationPathIds, stopWatch);

        // Find valid create configurations for the context
        createConfigs = D2CreateConfig.findValidConfigs(session, mode, locationPathIds);
        LOG.debug("D2CreationService: After findValidConfigs {}", stopWatch);
      }
      if (createConfigs.isEmpty()) {
        // If target id null or no valid config for target id
        // find extended configuration rules
        IDfId folderId;

        // Unlike the check above, the all-zero id is passed on here as a folder id, since it is a
        // well-formed object id.
        if (inheritedId != null && DfId.isObjectId(inheritedId)) {
          folderId = new DfId(inheritedId);
        } else {
          folderId = DfId.DF_NULLID;
        }

        extendedCreateConfigs = D2ExtendedCreateConfig.findValidConfigs(session, mode, folderId, locationPathIds);
        LOG.debug("D2CreationService: After extended findValidConfigs  = {}", stopWatch);
        if (extendedCreateConfigs.isEmpty()) {
          // If no valid config for target id
          // and no valid config in extended config rules
          // Find valid create configuration for mode
          configInfo = D2CreateConfig.findValidConfigInfo(session, mode);
          LOG.debug("D2CreationService: After findValidConfigs {} = {}", configInfo, stopWatch);
        }
      }
    } else // Config is present then find the configuration by the name directly.
    {
      try {
        // A config name is looked up both as a create config and as an extended create config; a
        // name missing from either kind is ignored, and both may be found.
        ID2CreateConfig createConfig = D2CreateConfig.getInstanceByName(session, configName);
        createConfigs.add(createConfig);
      } catch (C6ObjectNotFoundByNameException objectNotFound) {
        // ignore, do not add the config
      }
      try {
        ID2ExtendedCreateConfig extendedCreateConfig = D2ExtendedCreateConfig.getInstanceByName(session, configName);
        extendedCreateConfigs.add(extendedCreateConfig);
      } catch (C6ObjectNotFoundByNameException objectNotFound) {
        // ignore, do not add the config
      }
    }
    // If the chosen folder does not have a valid configuration then return an empty size
    if (createConfigs.isEmpty() && extendedCreateConfigs.isEmpty() && configInfo.isEmpty()) {
      return new int[]{result[0], result[1]};
    }

    List<String> workflows = new ArrayList<String>();
    List<String> propertyConfigNames = new ArrayList<String>();
    Set<ID2CreateValueConfig> values = null;

    // Only one source is used, in this order: named or location-based create configs, then
    // mode-level config info, then extended configs.
    if (!createConfigs.isEmpty()) {
      for (int c = 0; c < createConfigs.size(); c++) {
        ID2CreateConfig createConfig = createConfigs.get(c);
        // Process createConfig entri11es
        // to identify valid configurations
        // for display
        values = createConfig.getValues();

        for (ID2CreateValueConfig createValue : values) {
          // Check for workflows
          final String[] configValues = StringUtils.split(createValue.toString(), ',');
          for (String str : configValues) {
            // A create value's string form is split on commas and each "workflow..." entry is
            // split on ':' to keep the part after the first colon. For "workflow:Review" this
            // collects "Review"; an entry without a colon throws an index error.
            if (str.trim().startsWith("workflow")) {
              workflows.add(str.split(":")[1]);

            }
          }
          propertyConfigNames.add(createValue.getPropertyConfig());
        }
      }
    } else if (!configInfo.isEmpty()) {
      for (D2CreateConfig.D2CreateConfigInfo c : configInfo) {
        values = D2CreateConfig.getValues(session, c.getId());
        final Iterator<ID2CreateValueConfig> iterator = values.iterator();
        while (iterator.hasNext()) {
          final ID2CreateValueConfig createValue = iterator.next();
          // Check for workflows
          final String[] configValues = StringUtils.split(createValue.toString(), ',');
          for (String str : configValues) {
            if (str.trim().startsWith("workflow")) {
              workflows.add(str.split(":")[1]);

            }
          }
          propertyConfigNames.add(createValue.getPropertyConfig());
        }
      }
      LOG.debug("D2CreationService: After Process create configs  = {}", stopWatch);

    } else {
      for (int c = 0; c < extendedCreateConfigs.size(); c++) {
        ID2ExtendedCreateConfig extendedCreateConfig = extendedCreateConfigs.get(c);
        // Process extendedCreateConfig
        // to identify valid configurations
        // for display

        values = extendedCreateConfig.getValues();
        final Iterator<ID2CreateValueConfig> iterator = values.iterator();
        while (iterator.hasNext()) {
          final ID2CreateValueConfig createValue = iterator.next();
          // Check for workflows
          final String[] configValues = StringUtils.split(createValue.toString(), ',');
          for (String str : configValues) {
            if (str.trim().startsWith("workflow")) {
              workflows.add(str.split(":")[1]);

            }
          }
          propertyConfigNames.add(createValue.getPropertyConfig());
        }
      }
      LOG.debug("D2CreationService: After Process extendedCreate configs  = {}", stopWatch);

    }

    Map<String, Integer[]> dialogSizes = D2PropertyConfig.getDialogSizeCache(session);
    LOG.debug("D2CreationService: After getDialogSizeCache  = {}", stopWatch);
    for (String sConfigName : propertyConfigNames) {
      // Check for dialog size
      Integer[] size = dialogSizes.get(sConfigName);
      if (size != null) {
        // Only the width decides which dialog size wins, and the whole size array is taken, so a
        // wider config with a smaller height still replaces the height. For example {800,600} then
        // {900,400} gives {900,400}.
        if (size[0] > result[0]) {
          // The hights dialog width becomes the final dialog size
          result = size;
        }
      }
    }

    //Get the dialog width and height of all the workflows.
    Integer[] wfDialogSize = {0, 0};
    for (String sConfigName : workflows) {
      //get the workflow config with the object and get the dialog width and height.
      try {
        if (sConfigName != null) {
          String sConfigTrim = sConfigName.trim();
          // All spaces are removed only to test for an empty name; the lookup uses the trimmed
          // name with inner spaces kept.
          String sConfigNS = sConfigTrim.replaceAll(" ", "");
          // sConfigNS is the workflow name without any spaces for use with the empty check.
          if (!sConfigNS.isEmpty()) {
            ID2WorkflowConfig config = D2WorkflowConfig.getInstanceByName(d2fsContext.getSession(), sConfigName.trim());
            // A missing workflow config or a non-numeric width or height throws, and the catch
            // below only logs it, so that workflow is skipped and the others still count.
            int sWidth = Integer.parseInt(config.getDialogWidth());
            int sHeight = Integer.parseInt(config.getDialogHeight());
            //Set only if it's the max width.
            if (sWidth > wfDialogSize[0]) {
              wfDialogSize[0] = sWidth;
              wfDialogSize[1] = sHeight;
            }
          }
        }
      } catch (Exception e) {
        // in case of exception debug the error and continue.
        LOG.debug(new StringBuilder("Exception while getting the workflow config. workflow: ").
                append(sConfigName).append(e).toString());
      }
    }

    //Compare the wfDialogSize and result, if width of wfdialog is bigger then set it as result
    if (result[0] < wfDialogSize[0]) {
      result = wfDialogSize;
      LOG.debug(new StringBuilder("Using workflow dialog as maxUI size..").append(result[0]).append(":").append(result[1]).toString());
    }

    LOG.debug("D2CreationService: After processing getUIMaxSize result {} = {}", result, stopWatch);

    return new int[]{result[0], result[1]};
  }

  /*
   * To find out if an eml or msg content has file attachments
   */
  @Override
  @InjectSession
  public boolean hasAttachments(Context context, String id) throws Exception {
    return hasAttachments(context, id, false);
  }

  /*
   * To find out if a content has any attachments. msg, eml or other formats.
   */
  @Override
  @InjectSession
  public boolean hasAnyAttachments(Context context, String id) throws Exception {
    return hasAttachments(context, id, true);
  }

  public boolean hasAttachments(Context context, String id, boolean anyAttachments) throws Exception {

    int countLinkInfo = new D2LinkedDocumentService().getLinksCount(context, id);

    // Optimization: if no Links then return false without reading the mail.
    if (countLinkInfo == 0) {
      return false;
    }

    D2fsContext d2fsContext = (D2fsContext) context;
    IDfSysObject sysObject = (IDfSysObject) d2fsContext.getObject(id);

    if (!StringUtil.isNullOrEmpty(sysObject.getContentType())) {
      // Only content with a msg or eml DOS extension is parsed as mail; other formats always give
      // false.
      String dosExtension = sysObject.getFormat().getDOSExtension().toLowerCase();
      if (dosExtension.equals("msg") || dosExtension.equals("eml")) {
        // No output path needed (pass in null)
        MailMessage message = MailUtils.getMailMessage(sysObject, null);
        if (message != null) {
          MailUtils.deleteAttachmentFiles(message);
          for (Attachment attachment : message.getAttachments()) {
            // A file attachment always counts; other attachment kinds count only when
            // anyAttachments is set.
            if (attachment instanceof FileAttachment) {
              return true;
            } else if (anyAttachments) {
              return true;
            }
          }
        }
      }
    }
    return false;
  }

  @Override
  @InjectSession
  public boolean removeAttachments(Context context, String id) throws Exception {
    boolean removed = false;
    D2fsContext d2fsContext = (D2fsContext) context;
    ID2MailAttachmentConfig mailConfig = D2MailAttachmentConfig.getInstance(d2fsContext.getSession());
    if (mailConfig != null) {
      // remove attachment if user choose not to keep
      if (!mailConfig.keepAttachment()) {
        String contentStagingLocation = D2fsOptions.getInstance().getContentStagingLocation();
        // A configured content staging location is passed on for removing the attachments; without
        // one the default removal is used.
        if (StringUtil.isNullOrEmpty(contentStagingLocation))
          MailUtils.removeFileAttachment(d2fsContext.getSession(), new DfId(id), mailConfig.getRenditionFormat());
        else
          MailUtils.removeFileAttachment(d2fsContext.getSession(), new DfId(id), mailConfig.getRenditionFormat(), contentStagingLocation);
        // True only means that the removal call was made because the config does not keep
        // attachments, not that any attachment existed.
        removed = true;
      }
    }
    return removed;
  }

  @Override
  @InjectSession
  public List<ImportStructureConfig> getImportStructureConfigs(Context context, List<Attribute> parameters) throws Exception {
    D2fsContext d2fsContext = (D2fsContext) context;
    d2fsContext.setParameterParser(parameters);
    ArrayList<ImportStructureConfig> importStructureConfigs = new ArrayList<ImportStructureConfig>();


    String linkId = d2fsContext.getParameterParser().getStringParameter("contentId");
    IDfId objectId;

    if (linkId != null && DfId.isObjectId(linkId)) {
      objectId = new DfId(linkId);
    } else {
      objectId = DfId.DF_NULLID;
    }
    //Since we unfortunately need to check per object we need a bool to store the result of that check.
    Boolean canUserImportFolderStructure = null;

    IDfSession session = d2fsContext.getSession();
    List<String> configNames = D2StructureConfig.findValidConfigNames(session, "d2_structure_config");
    for (String configName : configNames) {
      if (configName != null) {
        ID2StructureConfig config = D2StructureConfig.getInstanceByName(session, configName);
        // A null import link config is mapped to an empty string, so only a non-blank value counts
        // as an autoLink config and skips the permission check.
        String autoLink = (config.getImportLinkConfig() == null) ? "" : config.getImportLinkConfig();
        if (autoLink != null && !autoLink.trim().equals("")) {
          // no permission check necessary for autoLink configs
        } else {
          // compute or use the cached result of the permission check.
          if (canUserImportFolderStructure == null) {
            if (!objectId.isNull()) {
              // In case the target was passed in, use that target for permission check.
              IDfSysObject sysObject = (IDfSysObject) session.getObject(objectId);
              canUserImportFolderStructure = checkObjectPermissions(sysObject);
            } else if (objectId.isNull() && D2RestUtils.isD2RestRequest(d2fsContext)) {
              // In case it is a REST call, and the target was not passed in, use the Default Dctm filing cabinet for permission check.
              String defaultFolder = session.getUser(null).getDefaultFolder();
              if (defaultFolder != null && defaultFolder.trim().length() > 0) {
                IDfSysObject sysObject = (IDfSysObject) session.getObjectByPath(defaultFolder);
                canUserImportFolderStructure = checkObjectPermissions(sysObject);

              } else {
                canUserImportFolderStructure = false;
              }
            } else {
              // Otherwise the user may not import a folder structure.
              canUserImportFolderStructure = false;

            }
          }
          // Once the cached check is false, every config without an autoLink is left out, while
          // autoLink configs are still returned.
          if (!canUserImportFolderStructure) {
            continue;
          }
        }
        ImportStructureConfig importStructureConfig = new ImportStructureConfig();
        importStructureConfig.setConfigName(config.getObjectName());
        String label = config.getLabelValue(d2fsContext.getLocale());
        if (StringUtil.isNullOrEmpty(label)) {
          label = configName;
        }
        importStructureConfig.setLabel(label);
        importStructureConfig.setConvertVd(config.hasConvertAutoVD());
        importStructureConfig.setCreationProfile(config.getImportCreateConfig());
        importStructureConfig.setRootFolderType(config.getImportRootType());
        importStructureConfigs.add(importStructureConfig);
      }
    }
    LOG.debug("found {} import structure configs", importStructureConfigs.size());
    return importStructureConfigs;
  }


  private boolean checkObjectPermissions(IDfSysObject sysObject) throws DfException {
    if (sysObject != null) {

      int intObjectPermit = sysObject.getPermit();

      // Permit levels 6 and 7 are the two highest values of the repository's basic permit scale
      // (Write and Delete); any lower permit, or a null object, yields false.
      if (intObjectPermit == IDfACL.DF_PERMIT_WRITE || intObjectPermit == IDfACL.DF_PERMIT_DELETE) {
        //The User does have the permission to create folders.
        return true;
      }
    }
    return false;
  }

  @Override
  @InjectSession
  public ConvertStructureConfig getConvertStructureConfig(Context context, String id) throws Exception {
    D2fsContext d2fsContext = (D2fsContext) context;
    if (id != null) {
      d2fsContext.getParameterParser().setParameter("id", id);
    }
    ConvertStructureConfig convertConfig = null;

    IDfPersistentObject perObj = d2fsContext.getFirstObject();
    // Only sysobjects can have a convert config; otherwise null is returned, as it is when no
    // config applies.
    if (perObj != null && perObj instanceof IDfSysObject) {
      ID2ConvertConfig config = D2ConvertConfig.findValidConfig((IDfSysObject) perObj);
      if (config != null) {
        convertConfig = new ConvertStructureConfig();
        convertConfig.setConfigName(config.getObjectName());
        convertConfig.setCreationProfile(config.getVDCreateConfig());
        LOG.debug("found {} convert structure configs", convertConfig.getConfigName());
      } else {
        LOG.debug("found no convert structure config");
      }
    }
    return convertConfig;
  }


  @Override
  @InjectSession
  public List<Template> getRecentlyUsedTemplates(Context context, String id) throws Exception {

    D2fsContext d2fsContext = (D2fsContext) context;
    if (id != null) {
      d2fsContext.getParameterParser().setParameter("id", id);
    }

    //Check for valid object id parameter
    if (!DfId.isObjectId(id)) {
      LOG.error(" Invalid object id: {} ", id);
      D2fsExceptionManager.throwD2FailureException(d2fsContext, "InvalidObjectId", new String[]{id});
    }

    IDfId userObjectId = d2fsContext.getSession().getUser(null).getObjectId();

    String userId = userObjectId.getId();

    List<Template> templates = new ArrayList<Template>();

    D2fsDqlManager dqlManager = (D2fsDqlManager) DqlManager.getInstance(D2fsDqlManager.class);
    int max = D2fsOptions.getInstance().getMaxEntryForRecentlyUsedTemplate();

    String dql = dqlManager.getTemplateIdsOfRecentlyUsedTemplateForAUser(userId, max);


    IDfSession session = d2fsContext.getSession();

    IDfQuery query = new DfQuery();
    IDfCollection col = null;

    // The query result order is kept; it defines the order of the returned recently used
    // templates.
    List<String> recentlyUsedTemplateIds = new ArrayList<String>(max);
    try {
      query.setDQL(dql);
      col = query.execute(session, IDfQuery.DF_READ_QUERY);

      // Collect the template ids
      while (col.next()) {
        String templateId = col.getString("child_id"); // As this is component level the name of this is child_id
        recentlyUsedTemplateIds.add(templateId);
      }

    } finally {
      if (col != null) {
        col.close();
      }
    }
    //Make Map for getting template for id.
    Map<String, Template> recentlyUsedTemplateMap = new HashMap<String, Template>();
    //Get valid templates for the id
    List<Template> validTemplates = getTemplates(context, id);
    for (Template template : validTemplates) {
      //Put only the valid templates in the lookup_map
      if (recentlyUsedTemplateIds.contains(template.getId())) {
        recentlyUsedTemplateMap.put(template.getId(), template);
      }
    }

    //Iterate over the recently used ids, use the map to get the templateobject and return the list of templates.
    for (String recentlyUsedTemplateId : recentlyUsedTemplateIds) {
      //Get template from map for id.
      if (recentlyUsedTemplateMap.containsKey(recentlyUsedTemplateId)) {
        templates.add(recentlyUsedTemplateMap.get(recentlyUsedTemplateId));
      }
    }


    return templates;
  }


  @Override
  @InjectSession
  public List<Template> getRecentlyUsedVDTemplates(Context context, String id) throws Exception {

    // Unlike getRecentlyUsedTemplates, the id is not checked here; getVDTemplates handles a
    // missing or non-virtual object by returning an empty list.
    D2fsContext d2fsContext = (D2fsContext) context;

    IDfId userObjectId = d2fsContext.getSession().getUser(null).getObjectId();

    String userId = userObjectId.getId();

    D2fsDqlManager dqlManager = (D2fsDqlManager) DqlManager.getInstance(D2fsDqlManager.class);
    int max = D2fsOptions.getInstance().getMaxEntryForRecentlyUsedVdTemplate();

    String dql = dqlManager.getTemplateIdsOfRecentlyUsedVDTemplateForAUser(userId, max);


    IDfSession session = d2fsContext.getSession();

    IDfQuery query = new DfQuery();
    IDfCollection col = null;

    List<String> recentlyUsedTemplateIds = new ArrayList<String>(max);
    try {
      query.setDQL(dql);
      col = query.execute(session, IDfQuery.DF_READ_QUERY);

      // Collect the template ids
      while (col.next()) {
        String templateId = col.getString("child_id"); // As this is component level the name of this is child_id
        recentlyUsedTemplateIds.add(templateId);
      }

    } finally {
      if (col != null) {
        col.close();
      }
    }

    List<Template> templates = new ArrayList<Template>(max);

    //Get valid VD templates for the id
    List<Template> validVDTemplates = getVDTemplates(context, id, Collections.singletonList(AttributeUtils.createAttribute("inheritedId", id)));

    // Keep the valid VD templates in the order of the recently used ids
    recentlyUsedTemplateIds.forEach(
            recentlyUsedTemplate ->
                    validVDTemplates.forEach(
                            template -> {
                          if (template.getId().equals(recentlyUsedTemplate)) {
                            templates.add(template);
                          }
                        }
                    )
    );

    return templates;

  }

}
