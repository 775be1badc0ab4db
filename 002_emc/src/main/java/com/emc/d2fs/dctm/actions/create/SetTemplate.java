/*
 * Copies the content of a chosen template into the first object in the context, retrying saves
 * that fail with version-mismatch or can't-save errors, then audits the choice and reports
 * hascontent and isvd attributes. For non-folder objects it then runs D2CoreMethod and may relink
 * the object into the folder given by contentId. Any failure in that phase destroys the object.
 * Templates whose content is copied are recorded in a per-user recently used relation list that is
 * capped at a configured maximum.
 */
package com.emc.d2fs.dctm.actions.create;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfRelation;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfTime;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.queries.DqlManager;
import com.emc.common.dctm.utils.DfObjectUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.acl.D2AclConfig;
import com.emc.d2.api.config.modules.audit.D2AuditConfig;
import com.emc.d2.api.config.modules.link.D2LinkConfig;
import com.emc.d2.api.config.modules.template.D2Template;
import com.emc.d2.api.config.modules.template.D2TemplateConfig;
import com.emc.d2.api.config.modules.template.ID2TemplateConfig;
import com.emc.d2.api.methods.D2CoreMethod;
import com.emc.d2.api.methods.D2Method;
import com.emc.d2fs.dctm.actions.ID2Action;
import com.emc.d2fs.dctm.queries.D2fsDqlManager;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsOptions;
import com.emc.d2fs.utils.AttributeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SetTemplate implements ID2Action {

  public static final String PARAM_TEMPLATE = "template";
  public static final String PARAM_CONTENTID = "contentId";

  public static final String U4_USER_ACCESSED_TEMPLATES =
      "u4_user_accessed_templates";

  /**
   * the number of retries permitted in case of mismatch
   */
  public static final int MISMATCH_RETRY_MAX = 5;

  private static final Logger LOG = LoggerFactory.getLogger(SetTemplate.class
      .getName());

  public SetTemplate() {
  }

  public XmlNode executeAction(D2fsContext d2fsContext) throws Exception {
    LOG.info("SetTemplate - executeAction - start");
    // Callers read the hascontent and isvd attributes of this success node.
    XmlNode result = XmlFactory.getRootSuccess();
    IDfSession session = d2fsContext.getSession();
    IDfSysObject sysObject = (IDfSysObject) d2fsContext.getFirstObject();
    String templateName =
        d2fsContext.getParameterParser().getStringParameter(PARAM_TEMPLATE,
            null);
    LOG.info("SetTemplate - templateName - " + templateName);
    // An empty template name only sets hascontent to false; the core-method phase below still runs
    // for non-folders.
    if (!StringUtil.isNullOrEmpty(templateName)) {
      if (sysObject instanceof IDfFolder) {
        result.setAttribute("hascontent", false);
      }
      else {
        ID2TemplateConfig templateConfig = D2TemplateConfig.findValidConfig(sysObject);
        IDfSysObject template = null;
        // REST clients, flagged by the d2_rest_client parameter (default false), always pass a
        // template the context resolves as an object. Non-REST clients pass a name when the
        // configuration is in list-selection mode.
        boolean isD2RestRequest = d2fsContext.getParameterParser().getBooleanParameter("d2_rest_client",false);
        if (!isD2RestRequest){
          if (templateConfig.isListSelectionMode()) {
            template =
                (IDfSysObject) D2Template.getInstanceByName(session,
                    templateName);

          }
          else {
            template = (IDfSysObject) d2fsContext.getObject(templateName);
          }
        }
        else{
          template = (IDfSysObject) d2fsContext.getObject(templateName);
        }
        // A template without content leaves the object unchanged and adds no recent-access entry,
        // but the audit and isvd steps still run.
        if (!template.getContentsId().isNull()) {
          boolean success = false;
          // Each attempt starts with success set to true and the catch resets it to false. Only
          // the two error codes checked below are retried; any other DfException is rethrown at
          // once. Example: attempts 1 and 2 hit a version mismatch, the object is refetched each
          // time, and attempt 3 saves. If attempt 5 also fails, its exception is rethrown.
          for (int iRetry = 1; iRetry <= MISMATCH_RETRY_MAX && !success; iRetry++) {
            try {
              success = true;
              if (iRetry > 1) {
                // This is logged before the copy runs, so it also appears for retries that go on
                // to fail.
                LOG.info("Success after retry.");
              }
              sysObject.setContentType(template.getContentType());
              sysObject.setFile(template.getFile(null));
              // saveLock saves the content change while keeping the object locked.
              sysObject.saveLock();
              result.setAttribute("hascontent", true);
            }
            catch (DfException e) {
              if ((e.getMessage().indexOf("DM_OBJ_MGR_E_VERSION_MISMATCH") == -1)
                  && (e.getMessage().indexOf("DM_SYSOBJECT_E_CANT_SAVE") == -1)) {
                throw e; // other unexpected error
              }
              success = false;
              if (iRetry >= SetTemplate.MISMATCH_RETRY_MAX) {
                LOG.error("Concurrent access problem detected during save. Max number of attempts reached. Save failed.");
                throw e;
              }
              LOG.info("Concurrent access problem detected during save. Retry number {}",
                  new Integer(iRetry));
              try {
                // The refetch gives the next attempt the current version; fetch errors are only
                // logged, so the loop keeps going.
                sysObject.fetch(null);
                LOG.info("Object Dump : " + sysObject.dump());
              }
              catch (DfException e1) {
                LOG.info("Error during fetch: {}", e1);
              }
            }
          }
          if (success) {
            // Only DfException is caught inside this call, so any other exception from it
            // propagates without the object being destroyed.
            addEntryIntoRecentlyAccessed(session,
                template);
          }
        }
        else {
          result.setAttribute("hascontent", false);
        }

        // The audit event d2_set_template records the template's name and its first version label.
        D2AuditConfig.apply(sysObject,
            "d2_set_template",
            template.getObjectName(),
            template.getVersionLabel(0),
            null,
            null,
            null);

        // isvd uses the same test as the virtual-document template action: the template is a
        // virtual document or has links.
        result.setAttribute("isvd", template.isVirtualDocument() || (template.getLinkCount() > 0));

      }
    }
    else {
      result.setAttribute("hascontent", false);
    }
    // This phase runs for every non-folder object, whether or not a template was set.
    if (!(sysObject instanceof IDfFolder)) {
      try {
        Map<String, Object> arguments = new HashMap<String, Object>();
        arguments.put("-id",
            sysObject.getObjectId());
        List<String> configNames = D2LinkConfig.findValidConfigNames(sysObject);
        IDfId linkId =
            d2fsContext.getParameterParser().getIdParameter(PARAM_CONTENTID,
                true);
        arguments.put("-naming",
            Boolean.FALSE);
        arguments.put("-caller_login",
            session.getLoginUserName());

        // D2CoreMethod gets the object id, naming set to false and the caller's login, with both
        // the user session and the admin session.
        D2Method.start(sysObject.getSession(),
            d2fsContext.getAdminSession(),
            D2CoreMethod.class,
            arguments,
            true);

        boolean isLinkToFolder = false;
        // The link id counts as a folder only when its type part matches the cabinet or folder
        // code.
        if ((linkId != null) && !linkId.isNull() && linkId.isObjectId()) {
          int linkIdTypePart = linkId.getTypePart();
          isLinkToFolder =
              (linkIdTypePart == AttributeUtils.DM_CABINET)
                  || (linkIdTypePart == AttributeUtils.DM_FOLDER);
        }

        // Relinking happens only when no link configuration applies, contentId names a folder or
        // cabinet, and the object is not already in it (findId returns -1). The fetch first picks
        // up changes made by the core method, and the object is then unlinked from everything and
        // linked to that single folder.
        if (((configNames == null) || (configNames.size() == 0))
            && isLinkToFolder
            && (sysObject.findId(DfDocbaseConstants.I_FOLDER_ID,
                linkId) < 0)) {
          sysObject.fetch(null);
          DfObjectUtil.allUnlink(sysObject);
          sysObject.link(linkId.toString());
          sysObject.saveLock();

          String securityConfig = D2AclConfig.findValidConfigName(sysObject);
          // When the security configuration is named FOLDER, the ACL is reapplied after the move
          // and saved again.
          if ((securityConfig != null) && securityConfig.equals("FOLDER")) {
            D2AclConfig.apply(null,
                sysObject);
            sysObject.saveLock();
          }
        }

        // The final refetch leaves the object holding the latest state after the saves above.
        sysObject.fetch(null);
      }
      catch (Exception e) {
        // Any failure in this phase destroys the object before the exception propagates.
        sysObject.destroy();
        throw e;
      }
    }
    return result;
  }

  /**
   * This follows the same find-or-create, refresh and trim steps as the virtual-document version,
   * but keyed by the template object and using the template limits. Only DfException is caught and
   * logged, here with just its message.
   */
  private void addEntryIntoRecentlyAccessed(IDfSession session,
      IDfSysObject template) {
    try {
      IDfRelation relation =
          (IDfRelation) session.getObjectByQualification("dm_relation where relation_name = '"
              + U4_USER_ACCESSED_TEMPLATES + "' and parent_id = '"
              + session.getUser(null).getObjectId() + "' and child_id = '"
              + template.getObjectId() + "'");

      IDfId userObjectId = session.getUser(null).getObjectId();
      if (relation == null) {

        relation = (IDfRelation) session.newObject(DfDocbaseConstants.DM_RELATION);
        relation.setRelationName(U4_USER_ACCESSED_TEMPLATES);
        relation.setParentId(userObjectId);
        relation.setChildId(template.getObjectId());
      }
      relation.setEffectiveDate(new DfTime());
      relation.save();

      D2fsDqlManager dqlManager =
          (D2fsDqlManager) DqlManager.getInstance(D2fsDqlManager.class);
      String dql =
          dqlManager.getCountOfRecentlyUsedTemplateForAUser(userObjectId.getId());
      IDfQuery query = new DfQuery();
      IDfCollection col = null;
      int currentNumberOfEntries = 0;

      try {
        query.setDQL(dql);
        col = query.execute(session,
            IDfQuery.DF_READ_QUERY);
        if (col.next()) {
          String columnName = col.getAttr(0).getName();
          currentNumberOfEntries = col.getInt(columnName);
        }

      }
      finally {
        if (col != null) {
          col.close();
        }
      }
      int max = D2fsOptions.getInstance().getMaxEntryForRecentlyUsedTemplate();
      if (currentNumberOfEntries > max) {
        // Example: with a maximum of 20 and 22 entries, limit is 2, and the query returns up to 2
        // relation ids.
        int limit = currentNumberOfEntries - max;

        dql =
            dqlManager.getRecentlyUsedTemplateForAUser(userObjectId.getId(),
                limit);

        query = new DfQuery();
        // The ids are gathered before any destroy, so the collection is closed first.
        List<String> objectsToDestroy = new ArrayList<String>();
        try {
          query.setDQL(dql);
          col = query.execute(session,
              IDfQuery.DF_READ_QUERY);
          while (col.next()) {
            String objectType = col.getString(DfDocbaseConstants.R_OBJECT_ID);
            objectsToDestroy.add(objectType);
          }
        }
        finally {
          if (col != null) {
            col.close();
          }
        }
        for (String objectToDestroy: objectsToDestroy) {
          session.getObject(new DfId(objectToDestroy)).destroy();
          LOG.info("Relationship {} with object id {} has been destroyed",
              SetTemplate.U4_USER_ACCESSED_TEMPLATES, objectToDestroy);
        }

      }
    }
    catch (DfException e) {
      LOG.error("Failed to add entry in to recently accessed templates. Exception : "
          + e.getMessage());
    }
  }

}
