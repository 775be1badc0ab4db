/*
 * Produces spreadsheet exports of the lists shown in the client, plus URLs that lead to those
 * exports or to file downloads. Each public method packs its arguments and a join point into a
 * closure and hands it to InjectSessionAspect.process, which runs the matching static *Impl
 * method. exportToImpl picks where the rows come from: either an in-memory item list or a DQL
 * query/collection. It then turns them into an Excel file through getExcelFromItemList or
 * getExcelFromD2Collection and wraps the file in a FileContent. getExportUrlImpl first does a dry
 * run with verifyExport, which follows the same branching but only computes the query.
 * getExportFolderUrlsImpl maps folder ids to export paths and then pairs every object under a root
 * folder with its path and download URLs.
 */
package com.emc.d2fs.dctm.web.services.export;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfUtil;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.exceptions.C6ObjectNotFoundByNameException;
import com.emc.common.dctm.queries.D2Collection;
import com.emc.common.dctm.queries.D2Query;
import com.emc.common.dctm.queries.D2QueryBuilder;
import com.emc.common.dctm.queries.DfQueryToExcel;
import com.emc.common.dctm.queries.ID2Collection;
import com.emc.common.java.cache.FileTicketCache;
import com.emc.common.java.utils.D2fsThreadLocal;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.attributemapping.D2AttributeMapping;
import com.emc.d2.api.config.attributemapping.D2AttributeMappingCache;
import com.emc.d2.api.config.modules.filter.D2FilterConfig;
import com.emc.d2.api.config.modules.filter.Filter;
import com.emc.d2.api.config.search.D2cQuery;
import com.emc.d2.api.config.search.ID2cQuery;
import com.emc.d2.api.config.search.ID2cQueryCommon;
import com.emc.d2.api.config.search.ID2cQueryDql;
import com.emc.d2.api.config.search.ID2cQueryForm;
import com.emc.d2.api.preferences.ColPref;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2.api.utils.StringUtils;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.api.services.download.D2DownloadProfile;
import com.emc.d2fs.dctm.aspects.InjectSessionAspect;
import com.emc.d2fs.dctm.content.D2cQueryContent;
import com.emc.d2fs.dctm.content.D2cQueryDqlContent;
import com.emc.d2fs.dctm.content.DQLContent;
import com.emc.d2fs.dctm.content.ID2Content;
import com.emc.d2fs.dctm.content.NodeInboxTasksContent;
import com.emc.d2fs.dctm.details.ID2Detail;
import com.emc.d2fs.dctm.servlets.export.ExportContent;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.dctm.web.services.D2fsOptions;
import com.emc.d2fs.dctm.web.services.details.D2DetailsService;
import com.emc.d2fs.dctm.web.services.distribution.D2DistributionService;
import com.emc.d2fs.dctm.web.services.download.D2DownloadService;
import com.emc.d2fs.dctm.web.services.preference.D2PreferenceService;
import com.emc.d2fs.dctm.web.services.vd.D2VDContentService;
import com.emc.d2fs.dctm.web.services.workflow.D2WorkflowContentService;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IDistributionService;
import com.emc.d2fs.interfaces.IExportService;
import com.emc.d2fs.interfaces.IWorkflowContentService;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.export_folder_entry.ExportFolderEntry;
import com.emc.d2fs.models.filecontent.FileContent;
import com.emc.d2fs.models.item.DocItems;
import com.emc.d2fs.models.item.Item;
import com.emc.d2fs.models.node.Node;
import com.emc.d2fs.models.preference.Column;
import com.emc.d2fs.utils.D2ContentFactory;
import com.emc.x3.api.config.modules.widget.IX3WidgetConfig;
import com.emc.x3.api.config.modules.widget.X3WidgetConfig;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.xml.ws.soap.MTOM;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * endpoint class for D2fs exports services
 */
@MTOM
public class D2ExportService extends D2fsAbstractService implements IExportService {
    /**
     * Used as the file name when the generated Excel file's name contains no dot.
     */
    private static final String DEFAULT_FILE_NAME = "ExportedFile";
    /**
     * Prefix of a typeName of the form "DQL|configName", which names a widget config whose DQL is
     * exported.
     */
    private static final String DQL_CONTENT = "DQL";
    /**
     * Static join point parts filled once by ajc$preClinit; each one is passed to Factory.makeJP
     * by exactly one public method (0 exportTo, 1 getExportUrl, 2 getExportFolderUrls, 3
     * getExportTicketUrls).
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;

    /**
     * Turns a query collection into an Excel file with DfQueryToExcel. It passes the web app URL,
     * the repository name, the session locale, the column names and widths, and the export type.
     * Only the File is returned to the caller.
     */
    private File getExcelFromD2Collection(String fileName, D2fsContext d2fsContext, D2AttributeMapping d2AttribMapping,
                                          ID2Collection d2Col, String objectType, List<String> colNames, List<Integer> colWidths,
                                          String exportType) throws DfException, D2fsException, IOException {
        File excelFile = null;
        // Set on the collection before exportQuery reads any rows, so score values come out as
        // percentages in the sheet.
        d2Col.setScoreReturnedAsPercent(true);
        DfQueryToExcel queryToExcel = new DfQueryToExcel(d2fsContext.getSession(), d2AttribMapping);
        LOG.info("export type: " + exportType);
        excelFile = queryToExcel.exportQuery(D2fsOptions.getInstance().getD2WebAppURL(d2fsContext.getWebAppURL()),
                d2fsContext.getRepository().getRepositoryName(), d2fsContext.getSessionLocale(),
                d2Col, objectType, colNames, colWidths, exportType);
        if (null == fileName) {
            int pos = excelFile.getName().indexOf(".");
            if (pos != -1) fileName = excelFile.getName().substring(0, pos);
            else
                fileName = "ExportedFile";
            LOG.info("Filename " + fileName);
        }
        return excelFile;
    }

    /**
     * Same as getExcelFromD2Collection, but the rows come from in-memory Items through
     * D2ItemsToExcel. The columns are given as Column preferences, and there are no widths and no
     * export type.
     */
    private File getExcelFromItemList(String fileName, D2fsContext d2fsContext, D2AttributeMapping d2AttribMapping,
                                      List<Item> items, String objectType, List<Column> colNames) throws DfException, D2fsException, IOException {
        File excelFile = null;
        D2ItemsToExcel d2ItemsToExcel = new D2ItemsToExcel(d2fsContext.getSession(), d2AttribMapping);
        excelFile = d2ItemsToExcel.exportItems(D2fsOptions.getInstance().getD2WebAppURL(d2fsContext.getWebAppURL()),
                d2fsContext.getRepository().getRepositoryName(), d2fsContext.getSessionLocale(),
                items, objectType, colNames);
        if (null == fileName) {
            int pos = excelFile.getName().indexOf(".");
            if (pos != -1) fileName = excelFile.getName().substring(0, pos);
            else fileName = DEFAULT_FILE_NAME;
        }
        return excelFile;
    }

    /**
     * Adds one item per node of the tree, each node before its child nodes.
     */
    private static void addNodeItems(List<Item> items, List<Node> nodes) {
        // The walk is depth-first and pre-order. For a tree A(B(D), C), items are appended in the
        // order A, B, D, C.
        for (Node node : nodes) {
            Item item = new Item();
            item.setId(node.getId());
            item.setType(node.getType());
            // The node's attributes are appended to the new item's own attribute list, so the item
            // carries the same values as the tree node.
            item.getAttributes().addAll(node.getAttributes());
            items.add(item);
            addNodeItems(items, node.getNodes());
        }
    }

    /**
     * Verify if the export is possible, doing a dry run with the parameters
     */
    private boolean verifyExport(Context context, String parentId, String typeName,
                                 String colType, String exportType) throws Exception {
        // Mirrors the branching of exportToImpl, but only works out whether a query exists. It
        // returns true or raises the export warning, so getExportUrl never builds a URL for
        // content that has nothing to export.
        D2fsContext d2fsContext = (D2fsContext) context;

        String dql = null;

        // A null colType becomes "default" before ColPref parses it, and ColPref then supplies the
        // bare column type used by the tests below.
        if (null == colType) {
            colType = "default";
        }
        colType = new ColPref(colType).getColType();

        String configName = null;
        // "DQL|a|b" splits once, giving configName "a|b". If the widget config exists, typeName
        // becomes plain "DQL" so the content factory resolves a DQLContent. If it does not exist,
        // configName is reset to null so the empty-query widget branch below is not taken.
        if (typeName.startsWith(DQL_CONTENT + "|")) {
            configName = typeName.split("\\|", 2)[1];
            try {
                if (null != X3WidgetConfig.getInstanceByName(d2fsContext.getSession(), configName)) {
                    typeName = DQL_CONTENT;
                }
            } catch (C6ObjectNotFoundByNameException e) {
                LOG.warn("DQLContent from widget config {} does not exist", configName);
                configName = null;
            }
        }
        // Detail views are any colType containing "detail_" except the workflow overview, plus the
        // WorkflowDetails typeName. Each is resolved to an ID2Detail that supplies the query for
        // parentId.
        if ((colType.contains("detail_") // match colType and coltype or typename
                && !"detail_workflow_overview".equals(colType))
            || typeName.equals("WorkflowDetails")) {
            ID2Detail detailInstance = D2DetailsService.getD2DetailInstance(d2fsContext, typeName);
            if (null != detailInstance) {
                dql = detailInstance.getDQL(d2fsContext, parentId);
                // empty workflow, return empty query (no data)
                if (dql == null && colType.contains("detail_workflow_")) {
                    dql = "";
                }
            }
        } else if (null != typeName && typeName.equals("vd")) {
            // Virtual document content gets its query from D2VDContentService for parentId.
            dql = D2VDContentService.getDQL(d2fsContext, parentId);
        } else if (null != typeName && typeName.equals("distribution_report")) {
            // The report query is built only when parentId resolves to a sysobject. A null
            // parentId or another object type leaves dql null, which ends in the warning.
            if (null != parentId) {
                IDfPersistentObject perObj = d2fsContext.getSession().getObject(new DfId(parentId));
                IDfSysObject sysObject = null;
                if (perObj instanceof IDfSysObject) {
                    sysObject = (IDfSysObject) perObj;
                    dql = D2DistributionService.getDqlReport(sysObject.getObjectId().toString());
                }
            }
        } else if ((colType != null && colType.equals("detail_workflow_overview"))
                || (typeName != null && typeName.equals("node_distribution"))) {
            // no query to verify for these contents
        } else {
            // Only the part before the first pipe names the content: "node_x|extra" becomes
            // "node_x" before the factory lookup.
            if (typeName.contains("|")) {
                int separatorIndex = typeName.indexOf('|');
                typeName = typeName.substring(0, separatorIndex);
            }
            ID2Content contentInstance = D2ContentFactory.getD2ContentInstance(d2fsContext, parentId, typeName, ID2Content.class);
            if (null != contentInstance) {
                // When the last-search node has no parent object under parentId, the session's
                // stored last search is used instead.
                Object parentObject = d2fsContext.getObject(parentId);
                if (parentObject == null && typeName.equals("node_last_search")) {
                    parentObject = D2cQuery.getLastSearch(d2fsContext.getSession());
                }

                // xPlore search: nothing more to verify
                if (parentObject != null && parentObject instanceof ID2cQuery
                    && ((ID2cQuery) parentObject).isXploreSearch()) {
                    return true;
                }
                // if it is a DQL search or a form search (DQL appended in the form or the parameters)
                else if (parentObject != null && parentObject instanceof ID2cQueryCommon) {
                    // Saved DQL and form searches both take their query from D2cQueryDqlContent,
                    // keyed by the search's object id with the "details" view.
                    if (parentObject instanceof ID2cQueryDql || parentObject instanceof ID2cQueryForm) {
                        D2cQueryDqlContent content = new D2cQueryDqlContent();
                        dql = content.getDQL(d2fsContext, ((ID2cQueryCommon) parentObject).getObjectId().toString(),
                                "details", false);
                    } else if (parentObject instanceof ID2cQuery) {
                        D2cQueryContent content = new D2cQueryContent();
                        String condition = ((ID2cQuery) parentObject).getCondition();
                        // if the query condition does not contain any of these default fields, it is a DFC search
                        if (!StringUtils.isNullOrEmpty(condition)
                            && !condition.contains("title")
                            && !condition.contains("subject")
                            && !condition.contains("object_name")
                            && !condition.contains("keywords")
                            && !condition.contains("type")) {
                            LOG.info("Last search is a DFC search, reforming the condition");
                            String escapedCondition = StringUtil.escapeQuote(condition);
                            escapedCondition = StringUtil.escapeCharacters("'%"
                                + escapedCondition.toUpperCase() + "%'");
                            ((ID2cQuery) parentObject).setCondition("(UPPER(title) like "
                                + escapedCondition.toUpperCase() + " escape '\\' "
                                + "or " + "UPPER(subject) like "
                                + escapedCondition.toUpperCase() + " escape '\\' "
                                + "or " + "UPPER(object_name) like "
                                + escapedCondition.toUpperCase() + " escape '\\' "
                                + "or " + "any UPPER(keywords) like "
                                + escapedCondition.toUpperCase() + " escape '\\')");
                        }
                        dql = content.getDQL(d2fsContext, ((ID2cQuery) parentObject).getObjectId().toString(),
                            "details", false);
                    }
                }
                // DQL content from a widget config, return empty query
                else if (contentInstance instanceof DQLContent && !StringUtil.isNullOrEmpty(configName)) {
                    dql = "";
                }
                // all other cases
                else {
                    // Every other content type supplies its own query for parentId in the
                    // "details" view.
                    dql = contentInstance.getDQL(d2fsContext, parentId, "details", false);
                }
            }
        }
        // empty detail/query: display a warning
        if (dql == null) {
            D2fsExceptionManager.throwD2WarningException((D2fsContext) context,
                "exportContent", new String[]{exportType});
        }
        return true;
    }

    /**
     * Runs the dry run, then builds the ExportContent servlet URL with credentials and appends
     * each non-empty argument as an encoded query parameter.
     */
    static final String getExportUrlImpl(final D2ExportService ajc$this,
                                         Context context,
                                         String parentId,
                                         String contentType,
                                         String colType,
                                         String exportType,
                                         JoinPoint joinPoint) {
        try {
            // STEP1: verify
            ajc$this.verifyExport(context, parentId, contentType, colType, exportType);

            // STEP2: build the servlet url
            StringBuilder url =
                new StringBuilder(ajc$this
                    .buildServletUrlWithCredential(context,
                        ExportContent.class.getSimpleName()));

            // Values are URL-encoded as UTF-8, so parentId "a b" is appended as "&parentId=a+b".
            // Null or empty arguments are left out entirely.
            if (!StringUtil.isNullOrEmpty(parentId)) {
                url.append("&");
                url.append("parentId");
                url.append("=");
                url.append(URLEncoder.encode(parentId, "UTF-8"));
            }
            if (!StringUtil.isNullOrEmpty(contentType)) {
                url.append("&");
                url.append("contentType");
                url.append("=");
                url.append(URLEncoder.encode(contentType, "UTF-8"));
            }
            if (!StringUtil.isNullOrEmpty(colType)) {
                url.append("&");
                url.append("colType");
                url.append("=");
                url.append(URLEncoder.encode(colType, "UTF-8"));
            }
            if (!StringUtil.isNullOrEmpty(exportType)) {
                url.append("&");
                url.append("exportType");
                url.append("=");
                url.append(URLEncoder.encode(exportType, "UTF-8"));
            }
            ajc$this.LOG.info("D2fsThreadLocal.getApplicationName() -- " + D2fsThreadLocal.getApplicationName());
            // The application name comes from the current thread's D2fsThreadLocal and is appended
            // only when one is set.
            if (D2fsThreadLocal.getApplicationName() != null) {
                url.append("&");
                url.append("application");
                url.append("=");
                url.append(URLEncoder.encode(D2fsThreadLocal.getApplicationName(), "UTF-8"));
            }
            return url.toString();
        } catch (Throwable t) {
            // Any throwable, checked or not, is passed on unchanged through rethrow, even though
            // this method declares no exceptions.
            throw rethrow(t);
        }
    }

    /**
     * Builds the Excel export for one view. It first chooses either an item list with Column
     * preferences or a query/collection with column names, widths and an object type. It then
     * converts that source into a file and returns it as a FileContent, or returns null when no
     * file was produced.
     */
    static final FileContent exportToImpl(
                                          final D2ExportService ajc$this,
                                          Context context,
                                          String parentId,
                                          String typeName,
                                          String colType,
                                          String exportType,
                                          String fileName,
                                          JoinPoint joinPoint) {
        try {
            FileContent result = null;
            D2fsContext d2fsContext = (D2fsContext) context;
            ID2cPreferences preferences = d2fsContext.getPreferences();
            // The attribute mapping is used both to run the query and to write the spreadsheet.
            D2AttributeMapping d2AttribMapping =
                D2AttributeMappingCache.getMapping(d2fsContext.getSession());

            String dql = null;
            ID2Collection d2Col = null;
            String objectType = null;
            List colNames = null, colWidths = null;
            List<Item> items = null;
            List<Column> colList = null;

            if (null == colType) {
                colType = "default";
            }
            // ColPref splits colType into the column type, the preference key type, and the widget
            // name and type. The widget name and type are stored on the shared context before any
            // content lookup.
            final ColPref colPref = new ColPref(colType);
            colType = colPref.getColType();
            final String colKeyType = colPref.getColKeyType();
            d2fsContext.setWidgetName(colPref.getConfigName());
            d2fsContext.setWidgetType(colPref.getWidgetType());
            String configName = null;

            // Unlike verifyExport, configName is kept when the widget config cannot be found. The
            // widget branch below then repeats the lookup, logs again, and falls back to the
            // content's own query.
            if (typeName.startsWith(DQL_CONTENT + "|")) {
                configName = typeName.split("\\|", 2)[1];
                try {
                    if (null != X3WidgetConfig.getInstanceHelperByName(d2fsContext.getSession(), configName)) {
                        typeName = DQL_CONTENT;
                    }
                } catch (C6ObjectNotFoundByNameException e) {
                    ajc$this.LOG.warn("DQLContent from widget config {} does not exist", configName);
                }
            }

            // match colType and coltype or typename
            if ((colType.contains("detail_")
                && !"detail_workflow_overview".equals(colType))
                || typeName.equals("WorkflowDetails")) {
                // Detail views choose between the item path and the query path depending on what
                // the ID2Detail returns.
                ID2Detail detailInstance = D2DetailsService.getD2DetailInstance(d2fsContext, typeName);
                if (null != detailInstance) {
                    dql = detailInstance.getDQL(d2fsContext, parentId);
                    // workflow details without a query and d2links details are exported from their items
                    if ((dql == null && colType.contains("detail_workflow_"))
                        || colType.contains("detail_d2links")) {
                        DocItems docItems = detailInstance.getDetailContent(d2fsContext, parentId);
                        if (docItems != null) {
                            items = docItems.getItems();
                            colList = new D2PreferenceService().getColumnPreferences(d2fsContext, colKeyType);
                        }
                    } else {
                        if (null != dql) {
                            // The object type comes from colType and falls back to dm_sysobject.
                            // Column names and widths come from the user's preferences for this
                            // ColPref.
                            objectType = D2PreferenceService.getObjectType(colType);
                            if (null == objectType) {
                                objectType = DfDocbaseConstants.DM_SYSOBJECT;
                            }
                            colNames = preferences.getColNames(colPref);
                            colWidths = preferences.getColWidths(colPref);
                        }
                    }
                }
            } else if (null != typeName && typeName.equals("vd")) {
                // Virtual document exports always use dm_sysobject with the preferred columns.
                dql = D2VDContentService.getDQL(d2fsContext, parentId);
                if (null != dql) {
                    objectType = DfDocbaseConstants.DM_SYSOBJECT;
                    colNames = preferences.getColNames(colPref);
                    colWidths = preferences.getColWidths(colPref);
                }
            } else if (null != typeName && typeName.equals("distribution_report")) {
                if (null != parentId) {
                    // A parentId that is not a sysobject throws DfException "notASysObject" here.
                    // A null parentId leaves dql null, which ends in the warning.
                    IDfPersistentObject perObj = d2fsContext.getSession().getObject(new DfId(parentId));
                    IDfSysObject sysObject = null;
                    if (perObj instanceof IDfSysObject) {
                        sysObject = (IDfSysObject) perObj;
                        dql = D2DistributionService.getDqlReport(sysObject.getObjectId().toString());
                    } else throw new DfException("notASysObject");

                    if (dql != null) {
                        // Distribution reports use a fixed dm_user layout with the two columns
                        // user_name and distributionstate, and no widths.
                        objectType = "dm_user";
                        colNames = new ArrayList();
                        colNames.add("user_name");
                        colNames.add("distributionstate");
                    }
                }
            } else if (null != typeName && typeName.equals("node_inbox_tasks")) {
                // Inbox tasks are taken as items directly from NodeInboxTasksContent, with the
                // preferred columns for colKeyType.
                NodeInboxTasksContent content = new NodeInboxTasksContent();
                items = content.getContent(d2fsContext, parentId, null, null);
                colList = new D2PreferenceService().getColumnPreferences(d2fsContext, colKeyType);
            } else if (null != colType && colType.equals("detail_workflow_overview")) {
                // The workflow content is exported from its items, as there is no query for it.
                IWorkflowContentService content = new D2WorkflowContentService();
                // The workflow tree is flattened parent-first by addNodeItems, so each node
                // becomes one row.
                items = new ArrayList<Item>();
                addNodeItems(items, content.getWorkflowContent(d2fsContext, parentId));
                colList = new D2PreferenceService().getColumnPreferences(d2fsContext, colKeyType);
            } else if (null != typeName && typeName.equals("node_distribution")) {
                // The distribution tree is requested with a null id rather than parentId and is
                // flattened the same way.
                IDistributionService content = new D2DistributionService();
                items = new ArrayList<Item>();
                addNodeItems(items, content.getDistributionContent(d2fsContext, null));
                colList = new D2PreferenceService().getColumnPreferences(d2fsContext, colKeyType);
            } else {
                // From here on, the content lookup and search handling match verifyExport, but a
                // collection or query is produced instead of only being checked.
                if (typeName.contains("|")) {
                    int separatorIndex = typeName.indexOf('|');
                    typeName = typeName.substring(0, separatorIndex);
                }
                ID2Content contentInstance = D2ContentFactory.getD2ContentInstance(d2fsContext, parentId, typeName, ID2Content.class);
                if (null != contentInstance) {
                    Object parentObject = d2fsContext.getObject(parentId);
                    if (parentObject == null && typeName.equals("node_last_search")) {
                        parentObject = D2cQuery.getLastSearch(d2fsContext.getSession());
                    }

                    // xPlore search: use the search collection directly
                    if (parentObject != null && parentObject instanceof ID2cQuery
                        && ((ID2cQuery) parentObject).isXploreSearch()) {
                        // xPlore searches yield a ready collection in d2Col and leave dql null.
                        // The check below treats either value as a source.
                        D2cQueryContent content = new D2cQueryContent();
                        D2QueryBuilder qb = new D2QueryBuilder(d2fsContext.getSession());
                        d2Col = content.getCollection(d2fsContext, (ID2cQuery) parentObject,
                            qb, null, false, null, false);
                    }
                    // if it is a DQL search or a form search (DQL appended in the form or the parameters)
                    else if (parentObject != null && parentObject instanceof ID2cQueryCommon) {
                        if (parentObject instanceof ID2cQueryDql || parentObject instanceof ID2cQueryForm) {
                            D2cQueryDqlContent content = new D2cQueryDqlContent();
                            dql = content.getDQL(d2fsContext,
                                    ((ID2cQueryCommon) parentObject).getObjectId().toString(),
                                    "details", false);
                        } else if (parentObject instanceof ID2cQuery) {
                            D2cQueryContent content = new D2cQueryContent();
                            String condition = ((ID2cQuery) parentObject).getCondition();
                            // if the query condition does not contain any of these default fields, it is a DFC search
                            if (!StringUtils.isNullOrEmpty(condition)
                                && !condition.contains("title")
                                && !condition.contains("subject")
                                && !condition.contains("object_name")
                                && !condition.contains("keywords")
                                && !condition.contains("type")) {
                                ajc$this.LOG.info("Is a DFC search, formed the condition");
                                String escapedCondition = StringUtil.escapeQuote(condition);
                                escapedCondition = StringUtil.escapeCharacters("'%"
                                    + escapedCondition.toUpperCase() + "%'");
                                ((ID2cQuery) parentObject).setCondition("(UPPER(title) like "
                                    + escapedCondition.toUpperCase() + " escape '\\' "
                                    + "or " + "UPPER(subject) like "
                                    + escapedCondition.toUpperCase() + " escape '\\' "
                                    + "or " + "UPPER(object_name) like "
                                    + escapedCondition.toUpperCase() + " escape '\\' "
                                    + "or " + "any UPPER(keywords) like "
                                    + escapedCondition.toUpperCase() + " escape '\\')");
                            }
                            // The query is built only after any free-text condition has been
                            // rewritten on the search object.
                            dql = content.getDQL(d2fsContext, ((ID2cQuery) parentObject).getObjectId().toString(),
                                    "details", false);
                        }
                    }
                    // all other cases
                    else {
                        // For folders, the filter selected in the preferences decides whether all
                        // versions are listed. Without a matching filter, the user's show-version
                        // preference decides. Both are set on the content before its query is
                        // built.
                        if(parentObject != null && parentObject instanceof IDfFolder) {
                            Filter selectedFilter = D2FilterConfig.findSelectedFilter((IDfFolder)parentObject, preferences.getFilterName());
                            boolean isShowVersion;
                            if(selectedFilter != null) {
                                isShowVersion = selectedFilter.isAllVersions();
                            } else {
                                isShowVersion = preferences.isShowVersion();
                            }
                            contentInstance.setFilter(selectedFilter);
                            contentInstance.setShowVersion(isShowVersion);
                        }
                        // DQL content: execute the DQL of the widget config
                        if (contentInstance instanceof DQLContent && !StringUtil.isNullOrEmpty(configName)) {
                            try {
                                IX3WidgetConfig widgetConfig =
                                        X3WidgetConfig.getInstanceByName(d2fsContext.getSession(), configName);
                                if (null != widgetConfig) {
                                    dql = widgetConfig.getParameterValue(("dql_content"));
                                }
                            } catch (C6ObjectNotFoundByNameException e) {
                                ajc$this.LOG.warn("DQLContent from widget config {} does not exist", configName);
                            }
                            if (null != dql) {
                                // resolve parameters
                                dql = ((DQLContent) contentInstance).resolveDQL(d2fsContext, parentId, dql);
                            }
                        }
                        // Runs when no widget query was found, so every content ends up with its
                        // own "details" query as a fallback.
                        if (null == dql) { // other content
                            dql = contentInstance.getDQL(d2fsContext, parentId, "details", false);
                        }
                    }

                    // Columns and object type are set only when a query or collection exists;
                    // otherwise the warning below is raised.
                    if (dql != null || d2Col != null) {
                        objectType = D2PreferenceService.getObjectType(colType);
                        if (null == objectType) {
                            objectType = DfDocbaseConstants.DM_SYSOBJECT;
                        }
                        // searches use their own columns and searched type
                        if (parentObject instanceof ID2cQueryCommon) {
                            ID2cQueryCommon d2cQuery = (ID2cQueryCommon) parentObject;
                            colNames = d2cQuery.getColNames();
                            if (null == colNames || colNames.size() == 0) {
                                colNames = preferences.getColNames(colPref);
                                colWidths = preferences.getColWidths(colPref);
                            }
                            List<String> typeNames = d2cQuery.getSearchedTypes();
                            if (null != typeNames && typeNames.size() > 0) {
                                objectType = typeNames.get(0);
                            }
                        } else {
                            colNames = preferences.getColNames(colPref);
                            colWidths = preferences.getColWidths(colPref);
                        }
                    }
                }
            }
            File excelFile = null;
            // An item list takes precedence over any query. Only that path uses colList; the
            // others use colNames and colWidths.
            if (null != items) {
                excelFile = ajc$this.getExcelFromItemList(fileName, d2fsContext, d2AttribMapping, items, objectType, colList);
            } else {
                // With neither a query nor a collection, the export warning is raised with
                // exportType as its argument.
                if (dql == null && d2Col == null) {
                    D2fsExceptionManager.throwD2WarningException((D2fsContext) context,
                        "exportContent", new String[]{exportType});
                } else if (dql != null && dql.length() == 0 && d2Col == null) {
                    // An empty query string produces an empty D2Collection instead of a query run,
                    // so the export succeeds with no rows.
                    d2Col = new D2Collection(d2fsContext.getSession());
                } else {
                    if (null == d2Col) {
                        // The query runs with the attribute mapping and the user's date format,
                        // and is limited to colNames.
                        D2Query d2Query = new D2Query(d2fsContext.getSession());
                        d2Query.setMapping(d2AttribMapping);
                        d2Query.setDateFormat(preferences.getD2DateFormat());
                        d2Col = d2Query.execute(dql, colNames, true);
                    }
                }
                excelFile =
                    ajc$this.getExcelFromD2Collection(fileName, d2fsContext, d2AttribMapping, d2Col,
                        objectType, colNames, colWidths, exportType);
            }
            if (null != excelFile) {
                // The default name is the file name up to its first dot: "report.xlsx" gives
                // "report" and "a.b.xls" gives "a". A name with no dot gives DEFAULT_FILE_NAME.
                if (null == fileName) {
                    int pos = excelFile.getName().indexOf(".");
                    if (pos != -1) fileName = excelFile.getName().substring(0, pos);
                    else fileName = DEFAULT_FILE_NAME;
                }
                result = new FileContent();
                result.setName(fileName);
                // The MIME value is always "excel8book". The format is "xlsx" only when exportType
                // equals "xlsx" ignoring case; any other value gives "xls". exportType must not be
                // null at this point.
                result.setMime("excel8book");
                ajc$this.LOG.info("export type: " + exportType);
                if (exportType.equalsIgnoreCase("xlsx"))
                    result.setFormat("xlsx");
                else
                    result.setFormat("xls");
                // The file is attached through a DataHandler over a FileDataSource, which lets the
                // @MTOM endpoint send it as a binary attachment.
                DataHandler dh = new DataHandler(new FileDataSource(excelFile));
                result.setFileContent(dh);
            }
            return result;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * The array order (this, the six arguments, then the join point) must match the indices
     * ExportToClosure reads. InjectSessionAspect.process runs around the closure, which calls
     * exportToImpl.
     */
    @InjectSession
    public FileContent exportTo(Context context, String parentId, String typeName, String colType, String exportType,
                                String fileName) throws Exception {
        try {
            JoinPoint localJoinPoint =
                Factory.makeJP(ajc$tjp_0, this, this,
                    new Object[]{context, parentId, typeName, colType, exportType, fileName});

            InjectSessionAspect localInjectSessionAspect = InjectSessionAspect.aspectOf();
            Object[] arrayOfObject = new Object[8];
            arrayOfObject[0] = this;
            arrayOfObject[1] = context;
            arrayOfObject[2] = parentId;
            arrayOfObject[3] = typeName;
            arrayOfObject[4] = colType;
            arrayOfObject[5] = exportType;
            arrayOfObject[6] = fileName;
            arrayOfObject[7] = localJoinPoint;
            FileContent localFileContent =
                (FileContent) localInjectSessionAspect.process(new ExportToClosure(arrayOfObject)
                    .linkClosureAndJoinPoint(69648));

            return localFileContent;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Same pattern as exportTo: seven slots in the order GetExportUrlClosure unpacks them, then
     * getExportUrlImpl runs inside the aspect.
     */
    @InjectSession
    public String getExportUrl(Context context, String parentId, String contentType, String colType, String exportType)
        throws Exception {
        try {
            JoinPoint localJoinPoint =
                Factory.makeJP(ajc$tjp_1, this, this,
                    new Object[]{context, parentId, contentType, colType, exportType});

            InjectSessionAspect localInjectSessionAspect = InjectSessionAspect.aspectOf();
            Object[] arrayOfObject = new Object[7];
            arrayOfObject[0] = this;
            arrayOfObject[1] = context;
            arrayOfObject[2] = parentId;
            arrayOfObject[3] = contentType;
            arrayOfObject[4] = colType;
            arrayOfObject[5] = exportType;
            arrayOfObject[6] = localJoinPoint;
            String str = (String) localInjectSessionAspect.process(new GetExportUrlClosure(arrayOfObject)
                .linkClosureAndJoinPoint(69648));

            return str;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * The boolean and int arguments are boxed with Conversions for both the join point and the
     * closure array, and GetExportFolderUrlsClosure unboxes them again.
     */
    @InjectSession
    public List<ExportFolderEntry> getExportFolderUrls(Context context, String folderRootId, boolean nativeFormat,
                                                       int maxDocumentUrls) throws Exception {
        try {
            JoinPoint localJoinPoint =
                Factory.makeJP(ajc$tjp_2, this, this, new Object[]{context, folderRootId,
                    Conversions.booleanObject(nativeFormat), Conversions.intObject(maxDocumentUrls)});

            InjectSessionAspect localInjectSessionAspect = InjectSessionAspect.aspectOf();
            Object[] arrayOfObject = new Object[6];
            arrayOfObject[0] = this;
            arrayOfObject[1] = context;
            arrayOfObject[2] = folderRootId;
            arrayOfObject[3] = Conversions.booleanObject(nativeFormat);
            arrayOfObject[4] = Conversions.intObject(maxDocumentUrls);
            arrayOfObject[5] = localJoinPoint;
            List localList = (List) localInjectSessionAspect.process(new GetExportFolderUrlsClosure(arrayOfObject)
                .linkClosureAndJoinPoint(69648));

            return localList;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Factory.makeJP takes the two arguments directly here rather than as an array. The closure
     * array still holds this, context, ticketIds and the join point.
     */
    @InjectSession
    public List<ExportFolderEntry> getExportTicketUrls(Context context, List<String> ticketIds) throws Exception {
        try {
            JoinPoint localJoinPoint =
                Factory.makeJP(ajc$tjp_3, this, this, context, ticketIds);

            InjectSessionAspect localInjectSessionAspect = InjectSessionAspect.aspectOf();
            Object[] arrayOfObject = new Object[4];
            arrayOfObject[0] = this;
            arrayOfObject[1] = context;
            arrayOfObject[2] = ticketIds;
            arrayOfObject[3] = localJoinPoint;
            List localList = (List) localInjectSessionAspect.process(new GetExportTicketUrlsClosure(arrayOfObject)
                .linkClosureAndJoinPoint(69648));

            return localList;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Lists the export targets under a folder tree. One query maps each folder id to a
     * backslash-separated export path, starting with the root folder's name. A second query lists
     * every object under the root and makes one entry per parent folder that has a path, with
     * download URLs for the first maxDocumentUrls objects. Empty folders get entries of their own
     * that hold their id instead of URLs.
     */
    static final List getExportFolderUrlsImpl(
                                              final D2ExportService ajc$this,
                                              Context context,
                                              String folderRootId,
                                              boolean nativeFormat,
                                              int maxDocumentUrls,
                                              JoinPoint joinPoint) {
        try {
            List<ExportFolderEntry> result = new ArrayList<ExportFolderEntry>();
            Map folderPaths = new HashMap(); // key: folder id, value: folder path to prepend
            Map emptyFolderPaths = new HashMap(); // key: folder id, value: folder path to prepend
            D2fsContext d2fsContext = (D2fsContext) context;
            // folderRootId must name a folder, because the object is cast to IDfFolder.
            IDfFolder rootFolder = (IDfFolder) d2fsContext.getObject(folderRootId);

            // Only the root's first folder path is used to trim descendant paths.
            String rootPath = rootFolder.getFolderPath(0); // Assume no repeating here
            ajc$this.LOG.debug("Root path : {}", rootPath);
            // Root "Reports" gives export path "Reports\", which is mapped to the root's id so
            // that the root's direct children land in it.
            String exportPath = "" + rootFolder.getObjectName() + "\\"; // Name to begin with - then will remove directory
                                                                        // path
            folderPaths.put(rootFolder.getObjectId().getId(), exportPath); // set the root folder containing all the
                                                                           // extracted url

            // Extract all objects under the root for export
            StringBuilder dql =
                new StringBuilder(128).append("select distinct r_object_id").append(", ")
                    .append("i_folder_id").append(" from ").append("dm_sysobject")
                    .append(" where (").append("folder(id('").append(rootFolder.getObjectId()).append("')")
                    .append(", ")
                    .append("descend))");

            // Lists every folder below the root at any depth, with all its paths, ids and names.
            StringBuilder folderDql =
                new StringBuilder(128).append("select distinct ")
                    .append("r_folder_path").append(", ")
                    .append("r_object_id").append(", ")
                    .append("i_folder_id").append(", ")
                    .append("object_name").append(" from ").append("dm_folder")
                    .append(" where (").append("folder(id('").append(rootFolder.getObjectId()).append("')")
                    .append(", ")
                    .append("descend))");

            IDfQuery query = new DfQuery();
            IDfCollection col = null, folderCol = null;
            try {
                IDfSession session = d2fsContext.getSession();

                // The folder query must run first, because the object loop below looks up
                // folderPaths and emptyFolderPaths.
                query.setDQL(folderDql.toString());
                folderCol = query.execute(session, IDfQuery.DF_READ_QUERY);
                while (folderCol.next()) {
                    IDfId objectId = folderCol.getId("r_object_id");
                    String folderPath = "";
                    // A folder linked in several places has several paths, but only paths that
                    // start with the root path are used.
                    int pathCount = folderCol.getValueCount("r_folder_path");
                    for (int j = 0; j < pathCount; j++) {
                        folderPath = folderCol.getRepeatingString("r_folder_path", j);

                        if (folderPath.startsWith(rootPath)) // ensure folder path start with root path
                        {
                            if (folderPath.length() > rootPath.length()) {
                                // The root path and its separator are removed and slashes become
                                // backslashes. With root "/Cab/Reports", the path
                                // "/Cab/Reports/Sales/East" becomes "Sales\East", then
                                // "Reports\Sales\East\".
                                folderPath = folderPath.substring(rootPath.length() + 1); // remove "/"
                                folderPath = StringUtil.replaceCharByAnother(folderPath, "/", "\\");
                            } else // at root
                            {
                                folderPath = "";
                            }

                            // prepend our exportPath, using \ as file separator
                            folderPath = exportPath + folderPath;
                            String folderObjectId = objectId.getId();
                            // Ids starting with "0b" or "0c" are treated as folders here. A folder
                            // counts as empty only if it is a valid id, is treated as a folder,
                            // and isEmpty finds no contents.
                            boolean isFolder = folderObjectId.startsWith("0b") || folderObjectId.startsWith("0c");
                            IDfSysObject sysObject = (IDfSysObject) session.getObject(new DfId(objectId.getId()));
                            boolean isEmptyFolderObject =
                                !StringUtil.isNullOrEmpty(folderObjectId)
                                    && DfUtil.isObjectId(folderObjectId)
                                    && isFolder
                                    && ajc$this.isEmpty(sysObject);
                            // Every stored path ends with a backslash so that file names can be
                            // appended directly.
                            if (!folderPath.endsWith("\\")) {
                                folderPath += "\\";
                            }
                            ajc$this.LOG.debug("D2ExportService::getExportFolderUrls add id {} folder path: {}",
                                objectId.getId(), folderPath);
                            // The first path seen for a folder id wins, and later paths of the
                            // same folder are ignored. An empty folder gets its own entry, whose
                            // URL list holds its id, and is recorded so the object loop skips it
                            // as a parent.
                            if (!folderPaths.containsKey(objectId.getId())) {
                                if (isEmptyFolderObject) {
                                    ExportFolderEntry folderEntry = new ExportFolderEntry();
                                    folderEntry.setExportPath(folderPath);
                                    folderEntry.setId(objectId.getId());
                                    folderEntry.getExportUrls().add(objectId.getId());
                                    result.add(folderEntry);
                                    emptyFolderPaths.put(objectId.getId(), folderPath);
                                }
                                folderPaths.put(objectId.getId(), folderPath);
                            }
                        }
                    }
                }

                // The download service and the shared context's parameters (export event, format,
                // page settings) are set before getDownloadUrls is called with that context. The
                // format is null for native content and "_DEFAULT_" otherwise.
                D2DownloadService downloadService = new D2DownloadService();
                downloadService
                    .setBaseUrl(ajc$this.getBaseUrl(d2fsContext));
                d2fsContext
                    .getParameterParser()
                    .setParameter("event_name",
                        D2DownloadProfile.DownloadAction.EXPORT.name());
                d2fsContext.getParameterParser().setParameter("format",
                    nativeFormat ? null : "_DEFAULT_");
                d2fsContext.getParameterParser().setParameter("pageModifier", "");
                d2fsContext.getParameterParser().setParameter("pageNumber", 0);

                query.setDQL(dql.toString());
                col = query.execute(session, IDfQuery.DF_READ_QUERY);
                int index = 0;
                // An object linked into two exported folders yields two entries, one per folder
                // path.
                while (col.next()) {
                    IDfId objectId = col.getId("r_object_id");
                    int count = col.getValueCount("i_folder_id");

                    for (int i = 0; i < count; i++) {
                        IDfId folderId = col.getRepeatingId("i_folder_id",
                            i);

                        // Parent folders outside the map, or recorded as empty, produce no entry
                        // for this link.
                        if (folderPaths.containsKey(folderId.getId()) && !emptyFolderPaths.containsKey(folderId.getId())) {
                            String folderPath = (String) folderPaths.get(folderId.getId());
                            ajc$this.LOG.debug("D2ExportService::getExportFolderUrls lookup folder path: {} {}",
                                folderId.getId(), folderPath);
                            if (null != folderPath) {
                                ExportFolderEntry folderEntry = new ExportFolderEntry();
                                folderEntry.setId(DfUtil.toString(objectId));
                                folderEntry.setExportPath(folderPath);
                                // index counts objects, not entries, so every entry of one object
                                // gets the same treatment. With maxDocumentUrls 2, the third
                                // counted object's entries hold a single "" instead of URLs, and 0
                                // gives "" for all of them.
                                if (index < maxDocumentUrls) {
                                    folderEntry
                                        .getExportUrls()
                                        .addAll(downloadService
                                            .getDownloadUrls(d2fsContext,
                                                objectId.toString(), null));
                                } else {
                                    folderEntry.getExportUrls().add("");
                                }
                                ajc$this.LOG.debug("D2ExportService::getExportFolderUrls entry: {} {}",
                                    folderEntry.getId(), folderPath);
                                result.add(folderEntry);
                            } else {
                                ajc$this.LOG.error("D2ExportService::getExportFolderUrls folder path not found {}",
                                    folderId);
                            }
                        }
                    }
                    // Empty folders do not count toward the document url limit
                    if (!(objectId.getId().startsWith("0b") || objectId.getId().startsWith("0c")))
                        index++;
                    else if (!ajc$this.isEmpty((IDfSysObject) session.getObject(new DfId(objectId.getId())))) {
                        index++;
                    }
                }
                return result;
            } finally {
                // Both collections are closed here whether the loops finish or throw.
                if (null != col) {
                    col.close();
                }
                if (null != folderCol) {
                    folderCol.close();
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Makes one entry per ticket id, in input order. Each entry's export path is the ticket's file
     * name, and its single URL is the Download servlet URL with credentials plus the ticket id.
     * Tickets are looked up in FileTicketCache under the session's login user name.
     */
    static final List getExportTicketUrlsImpl(
                                              final D2ExportService ajc$this,
                                              Context context,
                                              List ticketIds,
                                              JoinPoint joinPoint) {
        try {
            List<ExportFolderEntry> result = new ArrayList<ExportFolderEntry>();

            D2fsContext d2fsContext = (D2fsContext) context;
            FileTicketCache fileTicketCache = FileTicketCache.getInstance();
            String userName = d2fsContext.getSession().getLoginUserName();
            FileTicketCache.FileTicket fileTicket = null;
            for (int i = 0; i < ticketIds.size(); i++) {
                String ticketId = (String) ticketIds.get(i);
                fileTicket = fileTicketCache.getFileTicket(userName, ticketId);

                ExportFolderEntry folderEntry = new ExportFolderEntry();
                folderEntry.setId(ticketId);
                folderEntry.setExportPath(fileTicket.getFileName());
                StringBuilder url = new StringBuilder();
                url.append(ajc$this.buildServletUrlWithCredential(d2fsContext, "Download"));
                url.append("&ticket_id=").append(ticketId);
                folderEntry.getExportUrls().add(url.toString());
                ajc$this.LOG.debug("{}", folderEntry);
                result.add(folderEntry);
            }
            return result;
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Reports whether a folder has no contents by reading at most one row of its contents. A
     * DfException is logged and treated as empty. The argument must be an IDfFolder, because it is
     * cast.
     */
    private boolean isEmpty(IDfSysObject sysObject) {
        boolean isEmpty = true;
        IDfCollection itemColl = null;
        try {
            itemColl = ((IDfFolder) sysObject).getContents("r_object_id");
            // One returned row is enough to decide that the folder is not empty, so the rest of
            // the collection is never read.
            if (itemColl.next()) {
                isEmpty = false;
                return isEmpty;
            }
        } catch (DfException e) {
            e.printStackTrace();
            LOG.warn("Error during empty folder parsing ", e.getMessage());
            return isEmpty;
        } finally {
            // The collection is closed in every case. A failure while closing is logged and does
            // not change the result.
            if (itemColl != null) {
                try {
                    itemColl.close();
                } catch (DfException e) {
                    e.printStackTrace();
                    LOG.warn("Failed to close collection", e.getMessage());
                }
            }
        }

        return isEmpty;
    }

    static {
        // Fills the join point parts when the class is loaded, before any public method can pass
        // them to Factory.makeJP.
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        // Each static part records a method-execution signature: declaring type, colon-separated
        // parameter types and names, declared exceptions and return type. These must match the
        // public method it belongs to.
        Factory localFactory = new Factory("D2ExportService.java", D2ExportService.class);
        ajc$tjp_0 = localFactory.makeSJP(
            "method-execution",
            localFactory.makeMethodSig(
                "1",
                "exportTo",
                "com.emc.d2fs.dctm.web.services.export.D2ExportService",
                "com.emc.d2fs.models.context.Context:java.lang.String:java.lang.String:java.lang.String:java.lang.String:java.lang.String",
                "context:parentId:typeName:colType:exportType:fileName", "java.lang.Exception",
                "com.emc.d2fs.models.filecontent.FileContent"), 114);
        ajc$tjp_1 = localFactory.makeSJP(
            "method-execution",
            localFactory.makeMethodSig(
                "1",
                "getExportUrl",
                "com.emc.d2fs.dctm.web.services.export.D2ExportService",
                "com.emc.d2fs.models.context.Context:java.lang.String:java.lang.String:java.lang.String:java.lang.String",
                "context:parentId:contentType:colType:exportType", "java.lang.Exception", "java.lang.String"),
            545);
        ajc$tjp_2 = localFactory.makeSJP(
            "method-execution",
            localFactory.makeMethodSig(
                "1",
                "getExportFolderUrls",
                "com.emc.d2fs.dctm.web.services.export.D2ExportService",
                "com.emc.d2fs.models.context.Context:java.lang.String:boolean:int",
                "context:folderRootId:nativeFormat:maxDocumentUrls", "java.lang.Exception", "java.util.List"), 592);
        ajc$tjp_3 = localFactory.makeSJP(
            "method-execution",
            localFactory.makeMethodSig(
                "1",
                "getExportTicketUrls",
                "com.emc.d2fs.dctm.web.services.export.D2ExportService",
                "com.emc.d2fs.models.context.Context:java.util.List", "context:ticketIds", "java.lang.Exception",
                "java.util.List"), 744);
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased. At call sites T is inferred as RuntimeException,
        // so checked throwables pass through methods that do not declare them. The
        // RuntimeException return type lets callers write "throw rethrow(t)" so the method still
        // ends in a throw.
        throw (T) thrown;
    }
}
