/*
 * Works out which document templates apply to a repository object and copies a chosen template's
 * content onto it. getTemplates reads the configuration returned by
 * D2TemplateConfig.findValidConfig and works in one of two modes. In list-selection mode it
 * filters the configured template names by per-template DQL conditions. Otherwise it runs a
 * configured DQL query. Each hit becomes a Template model built by one of the createTemplate
 * helpers, which also fetch a preview URL from the thumbnail service. setTemplate uses the same
 * mode to decide whether its template argument is a name or an object id, and
 * isNoContentAuthorized reports the configuration's no-content option.
 */
package com.emc.d2fs.dctm.web.services.template;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.emc.d2.api.config.modules.audit.D2AuditConfig;
import com.emc.d2.api.config.modules.template.D2Template;
import com.emc.d2.api.config.modules.template.D2TemplateConfig;
import com.emc.d2.api.config.modules.template.ID2Template;
import com.emc.d2.api.config.modules.template.ID2TemplateConfig;
import com.emc.d2.api.dollaritem.D2DollarReplace;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.dctm.web.services.thumbnails.D2ThumbnailsService;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.ITemplateService;
import com.emc.d2fs.interfaces.IThumbnailsService;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.template.Template;

import java.util.ArrayList;
import java.util.List;

public class D2TemplateService extends D2fsAbstractService implements ITemplateService 
{
    /**
     * One thumbnail service per service instance, shared by both createTemplate overloads to build
     * preview URLs from a template object id.
     */
    private final IThumbnailsService thumbnailService = new D2ThumbnailsService();

    /**
     * Builds a Template from a template name by looking up the template object in the session. The
     * id is the object's repository id, the label is the name passed in, the description stays
     * null and the preview MIME comes from the template's content type.
     */
    private Template createTemplate(D2fsContext d2fsContext, String tplName) throws Exception
    {

        IDfSession lSession = d2fsContext.getSession();
        ID2Template lTplObject = D2Template.getInstanceByName(lSession, tplName);

        Template lTemplate = new Template();

        final String tplId = lTplObject.getObjectId().getId();

        lTemplate.setId(tplId);
        lTemplate.setLabel(tplName);
        lTemplate.setDescription(null);
        lTemplate.setPreviewMime(lTplObject.getContentType());
        lTemplate.setPreviewUrl(thumbnailService.getThumbnailUrl(d2fsContext, tplId));

        return lTemplate;
    }

    /**
     * Builds a Template from values already read from a query row, so it makes no extra repository
     * lookup; the caller passes the subject as the description.
     */
    private Template createTemplate(D2fsContext d2fsContext, String tplId, String tplName, String tplDesc, String contentType) throws Exception
    {

        Template lTemplate = new Template();

        lTemplate.setId(tplId);
        lTemplate.setLabel(tplName);
        lTemplate.setDescription(tplDesc);
        lTemplate.setPreviewMime(contentType);
        lTemplate.setPreviewUrl(thumbnailService.getThumbnailUrl(d2fsContext, tplId));

        return lTemplate;
    }

    /**
     * Set the given template to the specified object
     * 
     * @param d2fsContext
     * @param id
     * @param templateName
     * 
     * @return true if template has been applied to IDfSysobject false otherwise
     */
    @InjectSession
    public boolean setTemplate(Context d2fsContext, String id, String templateName) throws D2fsException   {

        try {
            boolean templateSet = false;

            D2fsContext dctmContext = (D2fsContext) d2fsContext;
            IDfSession session = dctmContext.getSession();

            // A null template name returns false before any object is loaded, so nothing is
            // changed or audited.
            if(templateName == null)  {
                return false;
            }

            IDfSysObject object = (IDfSysObject) dctmContext.getObject(id);

        /*
         * Set template not authorized on folders. So, only process non-folder object.
         */
            if (!(object instanceof IDfFolder)) {

                ID2TemplateConfig config = D2TemplateConfig.findValidConfig(object);

                IDfSysObject template = null;
                // The meaning of templateName follows the configuration mode. In list mode it is a
                // template name resolved through D2Template. Otherwise it is an object id, which
                // matches the query-mode entries from getTemplates, whose ids are template object
                // ids.
                if (config.isListSelectionMode()) {

                    template = (IDfSysObject) D2Template.getInstanceByName(session, templateName);
                }
                else {
                    template = (IDfSysObject) dctmContext.getObject(templateName);
                }

                // Content is copied only when the template actually has content. The content type
                // is set before setFile so the new file is stored under the template's format, and
                // saveLock saves the object while keeping its lock.
                if (!template.getContentsId().isNull())  {
                    object.setContentType(template.getContentType());
                    object.setFile(template.getFile(null));

                    object.saveLock();

                    templateSet = true;
                }

                // The audit entry with the template's name and first version label is written even
                // when the template had no content and the result stays false.
                D2AuditConfig.apply(object, "d2_set_template", template.getObjectName(), template.getVersionLabel(0), null, null, null);
            }
            return templateSet;
        }
        catch (Exception e) {
            throw new D2fsException(e);
        }

    }

    /**
     * Check if the selected object belongs to a template configuration having the "no content" option
     * to true
     *
     * @param d2fsContext
     * @param id
     * @return true if no content is authorized for the current object (also for folders, missing objects
     *         or objects without template configuration)
     */
    @InjectSession
    public boolean isNoContentAuthorized(Context d2fsContext, String id)
            throws D2fsException
    {

        try {
            D2fsContext dctmContext = (D2fsContext) d2fsContext;

            if(id != null)  {
                // The request's "id" parameter is set on the context's parameter parser before the
                // object is read with getFirstObject.
                dctmContext.getParameterParser().setParameter("id", id);
            }

            IDfSysObject object = (IDfSysObject) dctmContext.getFirstObject();

            // Folders, missing objects and objects with no valid configuration all count as
            // allowing no content, so the method returns true for them.
            if (object == null || object instanceof IDfFolder) {
                return true;
            }
            ID2TemplateConfig config = D2TemplateConfig.findValidConfig(object);

            if (config == null) {
                return true;
            }

            return config.isNoContentAuthorized();
        }
        catch (Exception e) {
            throw new D2fsException(e);
        }
    }

    /**
     * The list of template compatible with the selected object (used on template picker)
     *
     * @param d2fsContext
     * @return list of authorized templates
     * @throws Exception
     */
    @InjectSession
    public List<Template> getTemplates(Context d2fsContext, String id) throws Exception {

        D2fsContext dctmContext = (D2fsContext) d2fsContext;

        if(id != null)  {
            dctmContext.getParameterParser().setParameter("id", id);
        }

        // An id that is not a well-formed object id is logged and reported as an InvalidObjectId
        // failure, with the id as the message argument.
        if (!DfId.isObjectId(id)) {
            LOG.error(" Invalid object id: {} ", id);
            D2fsExceptionManager.throwD2FailureException(dctmContext, "InvalidObjectId",   new String[] { id });
        }

        // Templates found for the object

        List<com.emc.d2fs.models.template.Template> lTemplateList = new ArrayList<com.emc.d2fs.models.template.Template>();

        IDfSysObject object = (IDfSysObject) dctmContext.getFirstObject();

        // A missing object is reported as a configuration warning, using the localized "template"
        // label from the TemplateDialog bundle, with "template" as the default.
        if (object == null) {
            String[] strArray = new String[] {
                    dctmContext.getDialogBundle("TemplateDialog").getString("template",
                            "template") };

            D2fsExceptionManager.throwD2WarningException(dctmContext, "ConfigurationConsistencyException",
                    strArray);

        }

    /*
     * No templates for folders: return an empty list.
     */
        if (object instanceof IDfFolder) {
            return lTemplateList;
        }
        ID2TemplateConfig config = D2TemplateConfig.findValidConfig(object);
        if (config == null) {
            return lTemplateList;
        }

        boolean noContentAuthorized = config.isNoContentAuthorized();
        IDfSession session = dctmContext.getSession();

        // List mode checks the configured template names one by one; the else branch below runs a
        // configured DQL query instead.
        if (config.isListSelectionMode()) {
            Template lTemplate;

            int templateCount = config.getTemplateCount();

            // With no templates configured, an empty list is valid only when content may be
            // created without a template; otherwise it is reported as an incoherent configuration.
            if (templateCount == 0)   {
                /*
                 * return an empty list is content can be created without any template
                 * otherwise, throw a specific exception
                 */
                if (noContentAuthorized) {
                    return lTemplateList;
                }
                else {
                    D2fsExceptionManager.throwD2FailureException(dctmContext, "errorCoherent", null);
                }
            }

            StringBuilder query = new StringBuilder();

            // One template with no-content forbidden means it is the only choice. Without a
            // condition it is returned directly; with a condition the object must pass it first.
            if (templateCount == 1 && !noContentAuthorized) {

                String condition = config.getTemplateCondition(0);

                if (condition == null || condition.length() == 0) {

                    lTemplate = createTemplate(dctmContext, config.getTemplateName(0));

                    lTemplateList.add(lTemplate);
                    return lTemplateList;
                }

            /*
             * check the template condition against the object
             */
                query.append(object.getTypeName());
                query.append(" where ");
                query.append(condition);
                query.append(" and r_object_id ='");
                query.append(object.getObjectId());
                query.append("'");

                try  {
                    IDfId id2 = session.getIdByQualification(query.toString());

                    // A match returns the single template; a mismatch or a query error is reported
                    // as error_coherent.
                    if (id2.equals(object.getObjectId())) {
                        lTemplate =  createTemplate(dctmContext, config.getTemplateName(0));
                        lTemplateList.add(lTemplate);
                        return lTemplateList;
                    }
                    D2fsExceptionManager.throwD2FailureException(dctmContext, "error_coherent", null);
                }
                catch (DfException e)   {
                    D2fsExceptionManager.throwD2FailureException(dctmContext, "error_coherent", null);
                }

                lTemplate = createTemplate(dctmContext, config.getTemplateName(0));
                lTemplateList.add(lTemplate);
                return lTemplateList;
            }
            else { // We have more than one template configured or no content authorized
                // Templates without a condition are always offered. Each conditional template gets
                // its own qualification query in the shared builder, which setLength(0) clears
                // first. lTemplate holds the last template added.
                lTemplate = null;
                for (int i = 0; i < templateCount; i++)  {

                    String name = config.getTemplateName(i);
                    String condition = config.getTemplateCondition(i);

                    if (condition == null || condition.length() == 0) {

                        lTemplate = createTemplate(dctmContext, name);
                        lTemplateList.add(lTemplate);
                        continue;
                    }

                    query.setLength(0);
                    query.append(object.getTypeName());
                    query.append(" where ");
                    query.append(condition);
                    query.append(" and r_object_id ='");
                    query.append(object.getObjectId());
                    query.append("'");

                    try   {

                        IDfId id2 = session.getIdByQualification(query.toString());
                        if (id2.equals(object.getObjectId())) {
                            /*
                             * template matched with the object
                             */
                            lTemplate = createTemplate(dctmContext, name);
                            lTemplateList.add(lTemplate);
                        }
                    }
                    catch (DfException e)     {
                        /*
                         * A failing condition does not stop the search in the remaining templates
                         */
                    }

                }

                // No match is allowed only when no-content is authorized; otherwise it is a
                // coherence failure. Any other count falls through to the final return, so with
                // three templates of which two match, the two-item list is returned there.
                int count = lTemplateList.size();

                if (count == 0)  {
                    if (noContentAuthorized) {
                        return lTemplateList;
                    }
                    else {  // throw an exception
                        D2fsExceptionManager.throwD2FailureException(dctmContext, "error_coherent", null);
                    }
                }
                else if (count == 1 && lTemplate != null && !noContentAuthorized)  {
                /*
                 * Only ONE template was matched with the object
                 */
                    return lTemplateList;
                }
            }

        }
        else {

            // The configured query is the part that follows FROM (a type plus optional where
            // clause), with $-placeholders resolved against the object by D2DollarReplace. It is
            // wrapped as "select object_name, r_object_id, subject, a_content_type from <query>
            // order by 1", so results come back sorted by object_name.
            String dqlQuery = config.getTemplateQuery();

            dqlQuery = D2DollarReplace.getStringForDql(dqlQuery, object);

            StringBuilder dqlSelectTemplate = new StringBuilder(128);
            dqlSelectTemplate.append("select object_name, r_object_id, subject, a_content_type from ");

            dqlSelectTemplate.append(dqlQuery);
            dqlSelectTemplate.append(" order by 1");

            IDfQuery query = new DfQuery();
            IDfCollection col = null;

            try {
                query.setDQL(dqlSelectTemplate.toString());
                // Runs as a read query; every row becomes a Template carrying the row's object id,
                // name, subject and content type.
                col = query.execute(session, IDfQuery.DF_READ_QUERY);
                Template lTemplate;

                while (col.next()) {

                    String lastObjectId = col.getString(DfDocbaseConstants.R_OBJECT_ID);
                    String lastObjectName = col.getString(DfDocbaseConstants.OBJECT_NAME);
                    String lastSubject = col.getString("subject");
                    String lastContentType = col.getString("a_content_type");
                    lTemplate =  createTemplate(dctmContext, lastObjectId, lastObjectName, lastSubject, lastContentType);
                    lTemplateList.add(lTemplate);
                }
            }
            finally  {
                // The collection is closed in finally, so the query resources are released even
                // when reading a row or building a template throws.
                if (col != null) {
                    col.close();
                }

            }
            // Same result rules as list mode: an empty result needs no-content authorization, and
            // one or more results are returned as they are.
            int count = lTemplateList.size();

            if (count == 0)  {
                if (noContentAuthorized) {
                    return lTemplateList;
                }
                else { // Return an exception
                    D2fsExceptionManager.throwD2FailureException(dctmContext, "error_coherent", null);
                }

            }
            else if (count == 1 && !noContentAuthorized)   {
                return lTemplateList;
            }
        }

        // Reached when several templates are offered, or when a single match is returned alongside
        // the no-content option.
        return lTemplateList;
    }
}
