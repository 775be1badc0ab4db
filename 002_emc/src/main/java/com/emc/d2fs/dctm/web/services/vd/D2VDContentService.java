/*
 * Serves virtual-document operations over the repository session held in a D2fsContext: it reads a
 * document's structure as a Node tree, and it adds, replaces, moves, removes and rebinds
 * components. Read paths build DQL with getDQL or D2fsDqlManager, run it through D2Query and link
 * the rows into Node objects by their depth column. Write paths follow one sequence: load the
 * parent and check its checkout state; when the user holds only VERSION permit, reopen it through
 * the admin session, grant WRITE and check it out again; change the structure through
 * IDfVirtualDocument; save with saveLock; then write back the lock and ACL values captured at the
 * start. Several methods inline that sequence with local variables. The list-based methods share
 * it through fetchVDParentAttributes, addWritePermissionToVD and updateParentVDAttributes, which
 * pass one attribute map between them and must be called in that order. Changes are recorded with
 * D2AuditConfig.apply.
 */
package com.emc.d2fs.dctm.web.services.vd;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfVersionPolicy;
import com.seldevia.fc.client.IDfVirtualDocument;
import com.seldevia.fc.client.IDfVirtualDocumentNode;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;
import com.emc.common.dctm.queries.D2Query;
import com.emc.common.dctm.queries.DqlManager;
import com.emc.common.dctm.queries.ID2Collection;
import com.emc.common.dctm.queries.IDfMapping;
import com.emc.common.dctm.utils.DfObjectUtil;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.attributemapping.D2AttributeMappingCache;
import com.emc.d2.api.config.modules.audit.D2AuditConfig;
import com.emc.d2.api.config.modules.vdtemplate.D2VDTemplateConfig;
import com.emc.d2.api.config.modules.vdtemplate.ID2VDTemplateConfig;
import com.emc.d2.api.exceptions.D2UnauhorizedCheckoutException;
import com.emc.d2.api.preferences.IColTypes;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2.api.utils.D2VDUtil;
import com.emc.d2fs.dctm.actions.create.ApplyVdTemplate;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.content.AbstractContent;
import com.emc.d2fs.dctm.doclist.ContentBuilder;
import com.emc.d2fs.dctm.doclist.IconUtils;
import com.emc.d2fs.dctm.queries.D2fsDqlManager;
import com.emc.d2fs.dctm.rest.services.D2RestUtils;
import com.emc.d2fs.dctm.virtualdocument.model.VDOperationStatus;
import com.emc.d2fs.dctm.virtualdocument.model.VDRelationNodeStatus;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.dctm.web.services.D2fsOptions;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IVDContentService;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.item.Item;
import com.emc.d2fs.models.node.Node;
import com.emc.d2fs.utils.AttributeUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Implements IVDContentService on top of D2fsAbstractService. The service methods take a generic
 * Context and cast it to D2fsContext, so callers must pass a D2fsContext. Raw List and Map types
 * are used throughout, which is why rawtypes and unchecked warnings are suppressed for the class.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class D2VDContentService extends D2fsAbstractService implements IVDContentService {

    // Option names that handlePreferenceOptions looks up in the options list; each value is read
    // with Boolean.parseBoolean, so anything other than "true" counts as false.
    public static final String PARAM_SHOW_VD_VERSION          = "vdShowVersion";
    public static final String PARAM_SHOW_VD_NUMBER           = "vdShowNumber";
    // Resource bundle names for localized messages. The add bundle supplies
    // notDmDocumentExceptionMessage for every type-part check in this class, and the replace
    // bundle supplies cannotReplaceVDExceptionMessage.
    public static final String ADD_VD_CHILD_BUNDLE            = "strings.vd.AddVDChild.AddVDChild";
    public static final String REPLACE_VD_CHILD_BUNDLE        = "strings.vd.ReplaceVDChild.ReplaceVDChild";
    // Keys of the attribute map that fetchVDParentAttributes builds and that
    // addWritePermissionToVD and updateParentVDAttributes consume; PARENT_OBJECT holds the
    // sysobject being changed and IS_PERMIT_VERSION holds a Boolean.
    public static final String PARENT_OBJECT                  = "parent_object";
    public static final String IS_PERMIT_VERSION              = "is_permit_version";
    // Action names passed to fetchVDParentAttributes. Only REMOVE_VD_COMPONENT changes its
    // behaviour: it widens the permit-version test from equality to at-least.
    public static final String REMOVE_VD_COMPONENT            = "remove_component";
    public static final String REPLACE_VD_COMPONENT           = "replace_component";
    public static final String INSERT_INHERITED_COMPONENT     = "insert_inherited_component";
    // Map key for the repository name; updateParentVDAttributes uses it as the lock machine when
    // the stored lock machine is empty.
    public static final String DOCBASE_NAME                   = "docbase_name";

    // Copies the show-version and show-number flags from the request options into the user's
    // preferences. It saves them only if at least one value actually changed. Example:
    // vdShowVersion=true while the stored flag is false sets the flag and triggers one save, and
    // repeating the same request causes no save. A missing option leaves its flag untouched, and a
    // null or empty list returns at once.
    protected void handlePreferenceOptions(D2fsContext d2fsContext, ID2cPreferences preferences, List<Attribute> options)
            throws Exception {
        boolean bSave = false;
        if ((options == null) || (options.size() < 1)) {
            return;
        }
        Attribute att = AttributeUtils
                .getAttributeFromList(options, D2VDContentService.PARAM_SHOW_VD_VERSION);
        boolean bVal;
        if (att != null) {
            bVal = Boolean.parseBoolean(att.getValue());
            if (bVal != preferences.isVdShowVersion()) {
                preferences.setVdShowVersion(bVal);
                bSave = true;
            }
        }

        att = AttributeUtils.getAttributeFromList(options, D2VDContentService.PARAM_SHOW_VD_NUMBER);
        if (att != null) {
            bVal = Boolean.parseBoolean(att.getValue());
            if (bVal != preferences.isVdShowNumber()) {
                preferences.setVdShowNumber(bVal);
                bSave = true;
            }

        }
        if (bSave) {
            preferences.save();
        }
    }

    // Builds the tree for one virtual document: it validates the id, applies the display options,
    // runs the DQL from getDQL and attaches each returned row under its parent according to the
    // row's depth. The depth-0 row describes the root itself, so it is merged into the root node
    // instead of becoming a child. For a snapshot, the root node is built from the object it was
    // assembled from and is typed snapshot.
    @InjectSession
    @Override
    public Node getVDContent(Context context, String id, List<Attribute> options) throws Exception {

        final D2fsContext d2fsContext = (D2fsContext) context;
        final IDfSession session = d2fsContext.getSession();
        final ID2cPreferences preferences = d2fsContext.getPreferences();
        Node ROOT = null;

        // An invalid id is passed to throwD2FailureException with the InvalidObjectId key before
        // any object is loaded or any query is built.
        if (!DfId.isObjectId(id)) {
            LOG.error(" Invalid object id: {} ", id);
            D2fsExceptionManager.throwD2FailureException(d2fsContext, "InvalidObjectId", new String[] { id });
        }

        // option settings
        handlePreferenceOptions(d2fsContext, preferences, options);

        // run query
        final String dql = getDQL(d2fsContext, id);
        LOG.debug("getDQL: {}", dql);

        // the builder
        final ContentBuilder builder = new ContentBuilder();
        final IDfMapping mapping = D2AttributeMappingCache.getMapping(session);
        final D2Query d2Query = new D2Query(session);
        d2Query.setMapping(mapping);
        d2Query.setDateFormat(preferences.getD2DateFormat());
        // listColNames holds the displayed columns, and tmpListColNames below holds the queried
        // ones, so extra columns can be fetched without being shown; getItem later receives only
        // listColNames.
        final List listColNames = preferences.getColNames(AbstractContent.getContextColPref(d2fsContext, "vd"));

        // the version label column is only added to the queried columns, not to the displayed ones
        final List tmpListColNames;
        // The flag is read after handlePreferenceOptions, so it reflects this request's options.
        // REST requests never get the version label added here. For other requests, a copy of the
        // list is extended so that the preference list itself keeps its displayed columns.
        if (preferences.isVdShowVersion() && !D2RestUtils.isD2RestRequest(d2fsContext)) {
            tmpListColNames = new ArrayList(listColNames);
            tmpListColNames.add(DfDocbaseConstants.R_VERSION_LABEL);
        } else {
            tmpListColNames = listColNames;
        }

        // an object without folder link but with an assembled-from id is a snapshot
        IDfSysObject rootNode = (IDfSysObject) session.getObject(new DfId(id));
        // A snapshot is recognised by having no folder link and a non-null assembled-from id;
        // getDQL uses the same test to choose its query shape.
        boolean isAssembly = ((rootNode.getLinkCount() == 0) && !rootNode.getAssembledFromId().isNull());
        // REST clients get mandatory columns appended to the queried list, each only if it is not
        // already there. Snapshots add a second mandatory set. A normal VD with at least one child
        // also queries relation_id, which getDQL returns as an alias of contain_id.
        if (D2RestUtils.isD2RestRequest(d2fsContext)) {
            List mandatoryColumns = D2VDUtil.getMandatoryColumnsPreferences();
            if (isAssembly) {
                mandatoryColumns.addAll(D2VDUtil.getMandatoryColumnsPreferencesForSnapshot());
            } else {
                // Used later on to build relation id
                IDfVirtualDocument vd = rootNode.asVirtualDocument(DfDocbaseConstants.CURRENT, false);
                IDfVirtualDocumentNode rootVdNode = vd.getRootNode();
                if (rootVdNode.getChildCount() > 0) {
                    tmpListColNames.add("relation_id");
                }
            }
            mandatoryColumns.forEach(e -> {
                if (tmpListColNames.indexOf(e) == -1) {
                    tmpListColNames.add(e);
                }
            });
        }
        // The tree building below relies on the rows arriving in structure order, with each node
        // after its parent and the depth column giving its level.
        final ID2Collection d2Col = d2Query.execute(dql, tmpListColNames, true);
        int previousDepth = 0;
        // rootXmlItem works as a path stack: index d holds the most recent node seen at depth d.
        // Index 0 is always ROOT, so a row at depth d is attached under the entry at previousDepth
        // when it goes deeper, or under the entry at d-1 otherwise.
        final List rootXmlItem = new ArrayList();
        final Map propertyStyles;
        if (isAssembly) {
            // For a snapshot, the displayed root is the source VD reached through the
            // assembled-from id, while the rows still come from the assembly query built on the
            // snapshot itself.
            rootNode = (IDfSysObject) session.getObject(rootNode.getAssembledFromId());
        }
        ROOT = builder.getTreeNode(rootNode.getObjectId().toString(), (isAssembly ? "snapshot" : "vd"),
                builder.getLock(rootNode), IconUtils.getIcon(rootNode, true, null), rootNode.getObjectName(),
                builder.isImmutable(rootNode), false);

        rootXmlItem.add(ROOT);
        propertyStyles = builder.getPropertyStyles(d2fsContext);
        while (d2Col.next()) {
            final Node node = builder.getTreeNode(d2Col, true, null, null);
            final Item item = builder.getItem(d2Col, listColNames, null, null, preferences, propertyStyles);
            // Rows without a depth column count as depth 0 and only enrich ROOT. An example is the
            // single-row query that getDQL builds for an unlinked object with no assembled-from
            // id.
            final int depth = (d2Col.hasAttr("depth")) ? d2Col.getInt("depth") : 0;
            if (depth != 0) {
                node.getAttributes().addAll(item.getAttributes());
                node.getRenderingOptions().addAll(item.getRenderingOptions());
            }
            // Element is the first line containing the parent's details
            if (depth == 0) {
                ROOT.getAttributes().addAll(item.getAttributes());
                ROOT.getRenderingOptions().addAll(item.getRenderingOptions());
                ROOT.setVersion(item.getVersion());
                continue;
            }
            // Worked example with row depths 0, 1, 2, 1. The 0 row fills ROOT. The first 1 is
            // deeper than previousDepth 0, so it goes under rootXmlItem[0], which is ROOT, and is
            // stored at index 1. The 2 goes under index 1 and is stored at index 2. The last 1 is
            // not deeper, so it goes under rootXmlItem[0] and replaces index 1.
            if (depth > previousDepth) {

                final Node parentNode = (Node) rootXmlItem.get(previousDepth);
                rootXmlItem.add(depth, node);
                previousDepth = depth;

                // add the new node to the structure
                parentNode.getNodes().add(node);
                LOG.debug(new StringBuilder("NODE : ").append(node.getLabel())
                        .append(" ADD under Node : ").append(parentNode.getLabel())
                        .toString());
            } else {
                // This branch handles a sibling or a step back up: the parent is the latest node
                // one level higher, and this node takes over its depth slot for any children that
                // follow it.
                final Node parentNode = (Node) rootXmlItem.get(depth - 1);
                rootXmlItem.set(depth, node);
                previousDepth = depth;

                // add the new node to the structure
                parentNode.getNodes().add(node);
                LOG.debug(new StringBuilder("NODE : ").append(node.getLabel())
                        .append(" ADD under Node : ").append(parentNode.getLabel())
                        .toString());
            }
        }

        return (ROOT);
    }

    // Returns an unlabelled Node whose children are the direct children of one component inside a
    // snapshot; that component is named by the request parameter snapshot-child-node-parentId. The
    // rows from getSnapshotVdNodesForAParent are scanned once. The row whose component_id equals
    // that parent sets the parent depth, and the following rows one level deeper are collected as
    // flat children, without grandchildren.
    @InjectSession
    @Override
    public Node getVDSnapshotsByParent(Context context, String id, List<Attribute> options) throws Exception {
        final D2fsContext d2fsContext = (D2fsContext) context;
        final IDfSession session = d2fsContext.getSession();
        final ID2cPreferences preferences = d2fsContext.getPreferences();
        Node result = new Node();

        if (!DfId.isObjectId(id)) {
            LOG.error(" Invalid object id: {} ", id);
            D2fsExceptionManager.throwD2FailureException(d2fsContext, "InvalidObjectId", new String[] { id });
        }

        // option settings
        handlePreferenceOptions(d2fsContext, preferences, options);

        // parentId is matched against the component_id column of the rows, not against
        // r_object_id.
        String parentId = d2fsContext.getParameterParser()
                .getStringParameter("snapshot-child-node-parentId");

        final D2fsDqlManager dqlManager = (D2fsDqlManager) DqlManager
                .getInstance(D2fsDqlManager.class);
        final String dql = dqlManager.getSnapshotVdNodesForAParent(id, parentId);
        LOG.debug("getDQL: {}", dql);

        // the builder
        final ContentBuilder builder = new ContentBuilder();
        final IDfMapping mapping = D2AttributeMappingCache.getMapping(session);
        final D2Query d2Query = new D2Query(session);
        d2Query.setMapping(mapping);
        d2Query.setDateFormat(preferences.getD2DateFormat());
        final List listColNames = preferences.getColNames(AbstractContent.getContextColPref(d2fsContext, "vd"));

        // the version label column is only added to the queried columns, not to the displayed ones
        final List tmpListColNames;
        // Unlike getVDContent, this method also queries the version label for REST requests when
        // the preference is on.
        if (preferences.isVdShowVersion()) {
            tmpListColNames = new ArrayList(listColNames);
            tmpListColNames.add(DfDocbaseConstants.R_VERSION_LABEL);
        } else {
            tmpListColNames = listColNames;
        }
        if (D2RestUtils.isD2RestRequest(d2fsContext)) {
            List mandatoryColumns = D2VDUtil.getMandatoryColumnsPreferences();
            mandatoryColumns.forEach(e -> {
                if (tmpListColNames.indexOf(e) == -1) {
                    tmpListColNames.add(e);
                }
            });
        }

        // an object without folder link but with an assembled-from id is a snapshot
        IDfSysObject rootNode = (IDfSysObject) session.getObject(new DfId(id));
        boolean isAssembly = (rootNode.getLinkCount() == 0 && !rootNode.getAssembledFromId().isNull());
        // The snapshot-specific mandatory columns are added only for REST requests on an actual
        // assembly, detected with the same link-count and assembled-from test as in getVDContent.
        if (D2RestUtils.isD2RestRequest(d2fsContext) && isAssembly) {
            List mandatoryColumns = D2VDUtil.getMandatoryColumnsPreferencesForSnapshot();
            mandatoryColumns.forEach(e -> {
                if (tmpListColNames.indexOf(e) == -1) {
                    tmpListColNames.add(e);
                }
            });
        }
        final ID2Collection d2Col = d2Query.execute(dql, tmpListColNames, true);
        final Map propertyStyles = builder.getPropertyStyles(d2fsContext);
        // parentNodeDepth stays -1 until the parent row is seen, so rows before it are skipped.
        // IsChildAdded records that at least one child has been collected.
        int parentNodeDepth = -1;
        boolean IsChildAdded = false;
        while (d2Col.next()) {
            int depth = (d2Col.hasAttr("depth")) ? d2Col.getInt("depth") : 0;
            String componentId = (d2Col.hasAttr("component_id")) ? d2Col.getString("component_id")
                    : null;
            // Meeting the parent's component id again after children have been collected ends the
            // scan, so only the first group of children is returned.
            if (componentId != null && componentId.equals(parentId) && IsChildAdded) {
                break;
            }
            // This test runs before parentNodeDepth is set for the current row, so the parent row
            // itself is never added. Example: with the parent at depth 2, the following rows at
            // depth 3 are added, and the first row at any other depth stops the loop. A parent row
            // at depth 0 never opens this branch, because the branch requires a depth above zero.
            if (parentNodeDepth > 0) {
                // If depth is equal to the parent's depth + 1 then it is a
                // direct child
                if (depth == parentNodeDepth + 1) {
                    final Node node = builder.getTreeNode(d2Col, true, null, null);
                    final Item item = builder.getItem(d2Col, listColNames, null, null, preferences,
                            propertyStyles);
                    node.getAttributes().addAll(item.getAttributes());
                    node.getRenderingOptions().addAll(item.getRenderingOptions());
                    result.getNodes().add(node);
                    IsChildAdded = true;
                } else {
                    // If depth is different from parent's + 1, then it has
                    // already added all the childs for the parent
                    break;
                }

            }

            if (componentId != null && componentId.equals(parentId)) {
                parentNodeDepth = ((d2Col.hasAttr("depth")) ? d2Col.getInt("depth") : 0);
            }
        }

        return (result);
    }

    // Builds one of three DQL statements for the object id, chosen by the object's folder links
    // and assembled-from id. Each statement appends the user's extra column list attrs from
    // getDQLColNamesWithoutRepeating after the fixed columns. Each shape aliases an id column to
    // associate_id, and the two structural shapes also return depth. If the object cannot be
    // loaded, nothing is appended and an empty string is returned.
    public static String getDQL(D2fsContext d2fsContext, String id) throws DfException, D2fsException {
        final StringBuilder result = new StringBuilder(1024);
        final ID2cPreferences preferences = d2fsContext.getPreferences();
        final String attrs = preferences.getDQLColNamesWithoutRepeating(
                AbstractContent.getContextColPref(d2fsContext, "vd"),
                IColTypes.LIST_DEFAULT_ATTRIBUTES);

        // Test if we are on an assembly
        final IDfSysObject sysObject = (IDfSysObject) d2fsContext.getObject(id);

        if (sysObject != null) {
            if (sysObject.getLinkCount() == 0) {
                // An unlinked object with an assembled-from id is a snapshot and is listed with IN
                // ASSEMBLY. REST requests also get the frozen-assembly columns.
                if (!sysObject.getAssembledFromId().isNull()) {

                    result.append("select ");
                    result.append("r_object_id,upper(object_name),object_name,r_object_type,a_content_type,a_application_type,r_is_virtual_doc,r_link_cnt,r_lock_owner,r_policy_id,r_assembled_from_id,r_immutable_flag,r_frozen_flag,i_is_reference");
                    if (D2RestUtils.isD2RestRequest(d2fsContext)) {
                        result.append(",r_has_frzn_assembly");
                        result.append(",r_frozen_flag");
                        result.append(",r_frzn_assembly_cnt");
                    }
                    result.append(",parent as associate_id,depth")
                            .append(attrs)
                            .append(" from dm_sysobject(all)")
                            .append(" in assembly id('").append(sysObject.getObjectId()).append("')");

                    // REST requests descend into nested levels only when expand-all is set. Other
                    // requests always descend, so getVDContent receives the full tree.
                    if (D2RestUtils.isD2RestRequest(d2fsContext)) {
                        if (d2fsContext.getParameterParser().getBooleanParameter("expand-all")) {
                            result.append(" descend ");
                        }
                    } else {
                        result.append(" descend ");
                    }
                } else {
                    // An unlinked object without an assembled-from id yields a single row for the
                    // object itself, with no depth column, which getVDContent treats as depth 0.
                    result.append("select ");
                    result.append("r_object_id,upper(object_name),object_name,r_object_type,a_content_type,a_application_type,r_is_virtual_doc,r_link_cnt,r_lock_owner,r_policy_id,r_assembled_from_id,r_immutable_flag,r_frozen_flag,i_is_reference")
                            .append(",r_object_id as associate_id").append(attrs)
                            .append(" from dm_sysobject(all)").append(" where r_object_id = '")
                            .append(sysObject.getObjectId()).append("'");
                }
            } else {
                // A linked object is listed through IN DOCUMENT. The query exposes contain_id as
                // relation_id so that REST callers can address a containment, and it keeps only
                // versions carrying the CURRENT label.
                result.append("select ");
                result.append("r_object_id,upper(object_name),object_name,r_object_type,a_content_type,a_application_type,r_is_virtual_doc,r_link_cnt,r_lock_owner,r_policy_id,r_assembled_from_id,r_immutable_flag,r_frozen_flag,i_is_reference")
                        .append(",parent as associate_id,depth,contain_id as relation_id")
                        .append(attrs).append(" from dm_sysobject(all)")
                        .append(" in document id('").append(sysObject.getObjectId()).append("') ");

                // descend into the whole structure unless a REST request asks only for the first level
                if (D2RestUtils.isD2RestRequest(d2fsContext)) {
                    if (d2fsContext.getParameterParser().getBooleanParameter("expand-all")) {
                        result.append("descend ");
                    }
                } else {
                    result.append("descend ");
                }
                result.append("with any r_version_label = 'CURRENT'");
            }
        }
        return result.toString();
    }

    // Inserts one or more documents, given as a comma-separated id list, as direct children of the
    // virtual document vdId at position childIdx, converting the parent to a VD first if needed.
    // All ids are checked (type part, then cyclic containment) and loaded before the parent's
    // structure is touched, so a bad id anywhere in the list stops the call before any node is
    // added. After the nodes are added, the parent is saved with saveLock. On the VERSION-permit
    // path, the lock and ACL values read at the start are then written back.
    @InjectSession
    @Override
    public boolean addVDChild(final Context context, final String vdId, final int childIdx, final String idChild,
            final List<Attribute> parameters) throws Exception {
        final D2fsContext d2fsContext = (D2fsContext) context;
        final IDfSession session = d2fsContext.getSession();
        final String userName = session.getLoginUserName();
        d2fsContext.setParameterParser(parameters);
        final MultiResourceBundle bundle = d2fsContext.getResourceBundle("strings.Exceptions",
                d2fsContext.getSessionLocale());

        final IDfId parentId = new DfId(vdId);
        final int childNumber = childIdx;

        IDfSysObject parentObject = (IDfSysObject) session.getObject(parentId);

        VDOperations.checkCheckout(d2fsContext, parentObject);

        // The lock machine, ACL domain and name, and lock date are read now, before the
        // VERSION-permit path below grants WRITE and checks the object out again. This way, the
        // values written back at the end are those the object had when the call started.
        final boolean isPermitVersion = (parentObject.getPermit() == IDfACL.DF_PERMIT_VERSION);
        final String lockMachine = parentObject.getLockMachine();
        final String aclDomain = parentObject.getACLDomain();
        final String aclName = parentObject.getACLName();
        final IDfTime lockDate = parentObject.getLockDate();

        // With exactly VERSION permit, the object is reopened through the admin session so that
        // its checkout can be cancelled and WRITE granted to the login user of that object's
        // session; it is then checked out again with the repository name. When the
        // NoConversionToVdWithVersionPermit option is on, the call fails here instead, since
        // VERSION is below WRITE.
        if (isPermitVersion) {
            if ((D2fsOptions.getInstance().getNoConversionToVdWithVersionPermit())
                    && (parentObject.getPermit() < IDfACL.DF_PERMIT_WRITE)) {
                throw new D2fsException(MessageFormat.format(
                        bundle.getString("insufficientWriteAccess"), parentObject.getObjectName()));
            }

            parentObject = (IDfSysObject) d2fsContext.getAdminSession().getObject(parentId);

            if (!parentObject.isCheckedOut()) {
                VDOperations.checkCheckoutConfig(d2fsContext, parentObject);
            }
            parentObject.cancelCheckout();

            if (parentObject.getPermit() < IDfACL.DF_PERMIT_WRITE) {
                // doesn't have WRITE access so grant permit to user!
                parentObject.grant(parentObject.getSession().getLoginUserName(),
                        IDfACL.DF_PERMIT_WRITE, null);
                parentObject.save();
            }

            VDOperations.checkoutWithDocBaseName(d2fsContext, parentObject);
        }

        // StringUtil.split on ',' turns "a,b" into two ids. listIds and listObjects stay
        // index-aligned for the insertion loop below.
        final List listIds = StringUtil.split(idChild, ',');

        final List<IDfSysObject> listObjects = new ArrayList<>();
        for (int i = 0; i < listIds.size(); i++) {
            final IDfId childId = new DfId((String) listIds.get(i));

            // only dm_document (9) and dm_sysobject (8) ids are accepted
            if ((childId.getTypePart() != AttributeUtils.DM_DOCUMENT)
                    && (childId.getTypePart() != 8)) {
                final MultiResourceBundle dictionary = d2fsContext.getResourceBundle(
                        D2VDContentService.ADD_VD_CHILD_BUNDLE,
                        d2fsContext.getSessionLocale()
                        );
                throw new D2fsException(
                        dictionary.getString("notDmDocumentExceptionMessage"));
            }

            final IDfSysObject childObject = (IDfSysObject) session.getObject(childId);
            listObjects.add(childObject);
            // Each child is put through D2VDUtil.isCyclicRedundancy against the parent before any
            // node is added; a hit is reported with cannotAddComponantCyclicRedundancy.
            if (D2VDUtil.isCyclicRedundancy(parentObject, childObject)) {
                D2fsExceptionManager.throwD2FailureException(d2fsContext,
                        "cannotAddComponantCyclicRedundancy", new String[] {});
            }

        }

        // The order is checkout, then conversion with a version, then the virtual-document view.
        // The root node is taken after the conversion, so it reflects the parent as a VD.
        VDOperations.checkout(d2fsContext, parentObject);
        D2VDUtil.convertToVD(parentObject, true);
        final IDfVirtualDocument vDoc = parentObject.asVirtualDocument(DfDocbaseConstants.CURRENT,
                false);
        final IDfVirtualDocumentNode rootNode = vDoc.getRootNode();

        for (int i = 0; i < listIds.size(); i++) {
            final IDfSysObject childObject = listObjects.get(i);

            IDfVirtualDocumentNode insertAfterNode = null;
            // childIdx -1 appends after the current last child; for a VD with no children, it
            // passes a null insert-after node. A positive index inserts after child childIdx-1+i,
            // so several ids land consecutively in list order, and 0 leaves the insert-after node
            // null. Example: childIdx 2 with ids a and b puts a after child 1, making it child 2,
            // and then puts b after child 2, which is a.
            if (childNumber == -1) {
                final int pos = rootNode.getChildCount() - 1;
                if (pos != -1) {
                    insertAfterNode = rootNode.getChild(pos);
                }
            } else if (childNumber > 0) {
                insertAfterNode = rootNode.getChild(childNumber + i - 1);
            }
            // Nodes are added by chronicle id with a null binding. Each addition is audited
            // separately as d2_vd_add_component with the child's name.
            vDoc.addNode(rootNode, insertAfterNode, childObject.getChronicleId(), null, false,
                    false);
            D2AuditConfig.apply(parentObject, "d2_vd_add_component", userName,
                    childObject.getObjectName(), null, null, null, null);
        }

        try {
            // If saveLock fails, the checkout is cancelled so that the parent does not stay
            // locked, and the error message goes to throwD2FailureException.
            parentObject.saveLock();
        } catch (final DfException e) {
            parentObject.cancelCheckout();
            D2fsExceptionManager.throwD2FailureException(d2fsContext, e.getMessage(), null);
        }

        // On the VERSION-permit path, the captured values are handed to DfObjectUtil.updateOracle
        // with the caller as lock owner and modifier. An empty lock machine is replaced by the
        // repository name, and a null lock date or one holding a null date is left out.
        if (isPermitVersion) {
            final Map attributes = new HashMap();
            String l_lock_machine = lockMachine;
            if (l_lock_machine.length() == 0) {
                l_lock_machine = session.getDocbaseName();
            }
            attributes.put("r_lock_machine", l_lock_machine);
            if (!((lockDate == null) || lockDate.isNullDate())) {
                attributes.put("r_lock_date", lockDate);
            }
            attributes.put(DfDocbaseConstants.ACL_DOMAIN, aclDomain);
            attributes.put(DfDocbaseConstants.ACL_NAME, aclName);
            attributes.put(DfDocbaseConstants.R_LOCK_OWNER, userName);
            attributes.put("r_modifier", userName);
            DfObjectUtil.updateOracle(parentObject, attributes);
        }

        return true;
    }

    // Replaces the child at childIndex of vdocId with newDocId and moves the replaced child's own
    // children under the new document. The new document must pass the type-part and cyclic checks
    // and must not already be a VD. Permission handling, saveLock with cancel on failure, and the
    // final attribute restore follow the same steps as addVDChild.
    @InjectSession
    @Override
    public boolean replaceVDChild(final Context context, final String vdocId, final int childIndex, final String newDocId,
            final List<Attribute> parameters) throws Exception {
        LOG.info(new StringBuilder("vdocId=").append(vdocId).append(", childIndex=").append(childIndex)
                .append(", newDocId=").append(newDocId).toString());
        final D2fsContext d2fsContext = (D2fsContext) context;
        final IDfSession session = d2fsContext.getSession();
        final String userName = session.getLoginUserName();
        d2fsContext.setParameterParser(parameters);
        // Getting parent objectid
        final IDfId parentId = new DfId(vdocId);
        IDfSysObject parentObject = (IDfSysObject) session.getObject(parentId);

        VDOperations.checkCheckout(d2fsContext, parentObject);

        final boolean isPermitVersion = (parentObject.getPermit() == IDfACL.DF_PERMIT_VERSION);
        final String lockMachine = parentObject.getLockMachine();
        final String aclDomain = parentObject.getACLDomain();
        final String aclName = parentObject.getACLName();
        final IDfTime lockDate = parentObject.getLockDate();

        // Same VERSION-permit handling as addVDChild: the object is reopened through the admin
        // session, its checkout is cancelled, WRITE is granted if missing, and it is checked out
        // with the repository name. The option check fails the call first when that option is on.
        if (isPermitVersion) {
            if ((D2fsOptions.getInstance().getNoConversionToVdWithVersionPermit())
                    && (parentObject.getPermit() < IDfACL.DF_PERMIT_WRITE)) {
                final MultiResourceBundle bundle = d2fsContext.getResourceBundle("strings.Exceptions",
                        d2fsContext.getSessionLocale());
                throw new D2fsException(MessageFormat.format(
                        bundle.getString("insufficientWriteAccess"), parentObject.getObjectName()));
            }

            parentObject = (IDfSysObject) d2fsContext.getAdminSession().getObject(parentId);

            if (!parentObject.isCheckedOut()) {
                VDOperations.checkCheckoutConfig(d2fsContext, parentObject);
            }
            parentObject.cancelCheckout();

            if (parentObject.getPermit() < IDfACL.DF_PERMIT_WRITE) {
                // doesn't have WRITE access so grant permit to user!
                parentObject.grant(parentObject.getSession().getLoginUserName(),
                        IDfACL.DF_PERMIT_WRITE, null);
                parentObject.save();
            }
            VDOperations.checkoutWithDocBaseName(d2fsContext, parentObject);
        }

        // Getting new object id
        final IDfId newId = new DfId(newDocId);

        // only dm_document (9) and dm_sysobject (8) ids are accepted
        if ((newId.getTypePart() != AttributeUtils.DM_DOCUMENT)
                && (newId.getTypePart() != 8)) {
            final MultiResourceBundle dictionary = d2fsContext.getResourceBundle(
                    D2VDContentService.ADD_VD_CHILD_BUNDLE,
                    d2fsContext.getSessionLocale()
                    );
            throw new D2fsException(
                    dictionary.getString("notDmDocumentExceptionMessage"));
        }

        final IDfSysObject newObject = (IDfSysObject) session.getObject(newId);
        if (D2VDUtil.isCyclicRedundancy(parentObject, newObject)) {
            D2fsExceptionManager.throwD2FailureException(d2fsContext,
                    "cannotAddComponantCyclicRedundancy", new String[] {});
        }

        // Check if new object is a VD itself
        if (newObject.isVirtualDocument()) {
            LOG.debug("The node id={}, name={} is already a VD. Cannot replace VD with another existing VD.",
                    newObject.getObjectId(),
                    newObject.getObjectName());
            final MultiResourceBundle resource = d2fsContext.getResourceBundle(
                    D2VDContentService.REPLACE_VD_CHILD_BUNDLE,
                    d2fsContext.getSessionLocale()
                    );
            throw new D2fsException(resource.getString("cannotReplaceVDExceptionMessage"), D2fsException.TYPE.WARNING);
        }

        // Getting the VirtualDocument object and virtual root node
        final IDfVirtualDocument parentVDoc = parentObject.asVirtualDocument(DfDocbaseConstants.CURRENT,
                false);
        final IDfVirtualDocumentNode rootNode = parentVDoc.getRootNode();

        // Getting the child which will be inserted after
        IDfVirtualDocumentNode insertAfter = null;
        // insertAfter is the node after which the new child is added: the root itself for index 0,
        // otherwise the previous sibling. Example: childIndex 2 takes child 1 as insertAfter, so
        // the new node sits beside the old child until that child is removed.
        if (childIndex == 0) {
            insertAfter = rootNode;
        } else {
            insertAfter = rootNode.getChild(childIndex - 1);
        }

        LOG.debug("insertAfter.getSelectedObject(): {} ",
                insertAfter.getSelectedObject().getObjectId().getId());

        // Getting the child which will be replaced
        int count = rootNode.getChildCount();

        IDfVirtualDocumentNode replaceNode = null;

        // With no children, the root node itself is taken as replaceNode.
        if (count > 0) {
            // Only select the child node if it is not the root Node
            replaceNode = rootNode.getChild(childIndex);
        } else {

            replaceNode = rootNode;
        }

        final IDfSysObject replaceObject = replaceNode.getSelectedObject();

        LOG.debug("replaceNode.getSelectedObject(): {}", replaceObject.getObjectId().getId());
        LOG.debug("replaceObject.isVirtualDocument(): {}", replaceObject.isVirtualDocument());
        // The replaced object's children are read here, while it is still in the structure, so
        // that they can be re-added under the new object after the removal.
        List children = D2VDTemplateConfig.getVDChildren(replaceObject);
        LOG.debug("D2VDTemplateConfig.getVDChildren() returned {} items", children.size());

        // Only a replaced VD forces conversion of the new object; a plain document replaced by a
        // plain document stays plain.
        if (replaceObject.isVirtualDocument()) {
            // The replaced VD has children
            // Converting the new Object to VD if it is not a VD.
            D2VDUtil.convertToVD(newObject, true);
        }

        VDOperations.checkout(d2fsContext, parentObject);
        // Adding the new node
        parentVDoc.addNode(rootNode, insertAfter, newObject.getChronicleId(), null, false, false);
        // Removing the old node
        parentVDoc.removeNode(replaceNode);
        // Moving the children of the replaced object under the new object
        for (int i = 0; i < children.size(); i++) {
            // Each former grandchild goes through a separate addVDChild call on a new service
            // instance, addressed by the new object's chronicle id. Index i keeps the original
            // order: 0 inserts with a null insert-after node, 1 inserts after child 0, and so on.
            // Each of these calls runs its own checkout, saveLock and audit on the new object.
            IDfSysObject child = (IDfSysObject) children.get(i);
            String objectid = child.getObjectId().getId();
            new D2VDContentService().addVDChild(d2fsContext, newObject.getChronicleId().getId(),
                    i, objectid, parameters);
        }

        // Audit Trace
        D2AuditConfig.apply(replaceObject, "d2_vd_remove_component", userName,
                replaceObject.getObjectName(), null, null, null, null);
        // Together with the entry above, the replacement is audited as a removal on the replaced
        // object and an addition on the new object, both under the login user.
        D2AuditConfig.apply(newObject, "d2_vd_add_component", userName,
                newObject.getObjectName(), null, null, null, null);
        try {
            parentObject.saveLock();
        } catch (final DfException e) {
            parentObject.cancelCheckout();
            D2fsExceptionManager.throwD2FailureException(d2fsContext, e.getMessage(), null);
        }

        if (isPermitVersion) {
            final Map attributes = new HashMap();
            String l_lock_machine = lockMachine;
            if (l_lock_machine.length() == 0) {
                l_lock_machine = session.getDocbaseName();
            }
            attributes.put("r_lock_machine", l_lock_machine);
            if (!((lockDate == null) || lockDate.isNullDate())) {
                attributes.put("r_lock_date", lockDate);
            }
            attributes.put(DfDocbaseConstants.ACL_DOMAIN, aclDomain);
            attributes.put(DfDocbaseConstants.ACL_NAME, aclName);
            attributes.put(DfDocbaseConstants.R_LOCK_OWNER, userName);
            attributes.put("r_modifier", userName);
            DfObjectUtil.updateOracle(parentObject, attributes);
        }
        return true;

    }

    // Moves one child, identified by its dotted position moveNum under srcParentId, to position
    // toNum under tgtParentId; moveId is only logged. When both parent ids are equal, the node is
    // re-placed within one VD. Otherwise it is removed from the source, which is saved first, and
    // then added to the target, which is saved second; each side gets its own VERSION-permit
    // handling and attribute restore. The moved node's binding is carried over in both cases.
    @InjectSession
    @Override
    public boolean moveVDChild(final Context context, final String srcParentId, final String tgtParentId, final String moveId,
            final String moveNum, final String toNum, final List<Attribute> parameters) throws Exception {
        final D2fsContext d2fsContext = (D2fsContext) context;
        d2fsContext.setParameterParser(parameters);
        final MultiResourceBundle bundle = d2fsContext.getResourceBundle("strings.Exceptions",
                d2fsContext.getSessionLocale());

        if (tgtParentId != null) {
            d2fsContext.getParameterParser().setParameter("id", tgtParentId);
        }
        LOG.info(new StringBuilder(" - srcParentId=").append(srcParentId).append(", tgtparentId=")
                .append(tgtParentId).append(", moveId=").append(moveId).append(", moveNum=")
                .append(moveNum).append(", toNum=").append(toNum).toString());

        final IDfSession session = d2fsContext.getSession();
        final String userName = session.getLoginUserName();

        String numberChildMoved = moveNum;

        // contains the parentId and number of child from the moved object
        final IDfId parentChildMovedId = new DfId(srcParentId);
        // contains the parentId and number of child from destination container
        String numberChildUp = toNum;
        final IDfId parentChildUpId = new DfId(tgtParentId);
        IDfSysObject sysObjectParentMoved = (IDfSysObject) session.getObject(parentChildMovedId);
        IDfSysObject sysObjectParentUp = null;

        // sysObjectParentUp stays null for a move inside one VD, and every later target-side step
        // tests for that null.
        if (!parentChildMovedId.equals(parentChildUpId)) {
            sysObjectParentUp = (IDfSysObject) session.getObject(parentChildUpId);
        }

        // Test if tgtParent document has the right permission
        if ((sysObjectParentUp != null)
                && D2fsOptions.getInstance().getNoConversionToVdWithVersionPermit()
                && (sysObjectParentUp.getPermit() < IDfACL.DF_PERMIT_WRITE)) {
            throw new D2fsException(MessageFormat.format(
                    bundle.getString("insufficientWriteAccess"), sysObjectParentUp.getObjectName()));
        }

        VDOperations.checkCheckout(d2fsContext, sysObjectParentMoved);
        // Get property of parent VD of node to move
        boolean isPermitVersionMoved = (sysObjectParentMoved.getPermit() == IDfACL.DF_PERMIT_VERSION);
        String lockMachineMoved = sysObjectParentMoved.getLockMachine();
        String aclDomainMoved = sysObjectParentMoved.getACLDomain();
        String aclNameMoved = sysObjectParentMoved.getACLName();
        IDfTime lockDateMoved = sysObjectParentMoved.getLockDate();

        if (isPermitVersionMoved) {
            sysObjectParentMoved = (IDfSysObject) d2fsContext.getAdminSession()
                    .getObject(parentChildMovedId);
            if (!sysObjectParentMoved.isCheckedOut()) {
                VDOperations.checkCheckoutConfig(d2fsContext, sysObjectParentMoved);
            }
            sysObjectParentMoved.cancelCheckout();
            if (sysObjectParentMoved.getPermit() < IDfACL.DF_PERMIT_WRITE) {
                // doesn't have WRITE access so grant permit to user!
                sysObjectParentMoved.grant(sysObjectParentMoved.getSession()
                        .getLoginUserName(), IDfACL.DF_PERMIT_WRITE, null);
                sysObjectParentMoved.save();
            }
            VDOperations.checkoutWithDocBaseName(d2fsContext, sysObjectParentMoved);
        }

        // The source is checked out and converted to a VD in every case, also when it is the
        // target.
        VDOperations.checkout(d2fsContext, sysObjectParentMoved);
        D2VDUtil.convertToVD(sysObjectParentMoved, true);

        boolean isPermitVersionUp = false;
        String lockMachineUp = null;
        String aclDomainUp = null;
        String aclNameUp = null;
        IDfTime lockDateUp = null;
        // On the target side, the admin-copy checkout is cancelled on the VERSION path. WRITE is
        // granted and checkoutWithDocBaseName runs only when that copy lacks WRITE. The plain
        // checkout and the VD conversion follow for every distinct target.
        if (sysObjectParentUp != null) {
            VDOperations.checkCheckout(d2fsContext, sysObjectParentUp);

            // Get property of Target VD
            isPermitVersionUp = (sysObjectParentUp.getPermit() == IDfACL.DF_PERMIT_VERSION);
            lockMachineUp = sysObjectParentUp.getLockMachine();
            aclDomainUp = sysObjectParentUp.getACLDomain();
            aclNameUp = sysObjectParentUp.getACLName();
            lockDateUp = sysObjectParentUp.getLockDate();

            if (isPermitVersionUp) {
                sysObjectParentUp = (IDfSysObject) d2fsContext.getAdminSession().getObject(parentChildUpId);
                if (!sysObjectParentUp.isCheckedOut()) {
                    VDOperations.checkCheckoutConfig(d2fsContext, sysObjectParentUp);
                }

                sysObjectParentUp.cancelCheckout();

                if (sysObjectParentUp.getPermit() < IDfACL.DF_PERMIT_WRITE) {
                    // doesn't have WRITE access so grant permit to user!
                    sysObjectParentUp.grant(sysObjectParentUp.getSession()
                            .getLoginUserName(), IDfACL.DF_PERMIT_WRITE, null);
                    sysObjectParentUp.save();
                    VDOperations.checkoutWithDocBaseName(d2fsContext, sysObjectParentUp);
                }
            }

            VDOperations.checkout(d2fsContext, sysObjectParentUp);
            D2VDUtil.convertToVD(sysObjectParentUp, true);
        }

        final IDfVirtualDocument vDocMoved = sysObjectParentMoved.asVirtualDocument(
                DfDocbaseConstants.CURRENT, false);
        final IDfVirtualDocumentNode nodeParentMoved = vDocMoved.getRootNode();
        IDfVirtualDocument vDocUp = null;
        IDfVirtualDocumentNode nodeParentUp = null;

        if (sysObjectParentUp != null) {
            vDocUp = sysObjectParentUp.asVirtualDocument(DfDocbaseConstants.CURRENT, false);
            nodeParentUp = vDocUp.getRootNode();
        }

        // Positions arrive as dotted paths, and only the last segment counts. Example: moveNum
        // "1.3" gives "3" and moveIndex 2, the third child. "0" or a negative number is clamped to
        // index 0.
        int pointIndex = numberChildMoved.lastIndexOf('.');

        if (pointIndex > -1) {
            numberChildMoved = numberChildMoved.substring(pointIndex + 1);
        }
        int moveIndex = Integer.parseInt(numberChildMoved) - 1;
        if (moveIndex < 0) {
            moveIndex = 0;
        }
        // The moved node's name and chronicle id are taken before any removal; the add call below
        // re-creates the component from that chronicle id.
        final IDfVirtualDocumentNode movedNode = nodeParentMoved.getChild(moveIndex);
        final String movedObjectName = movedNode.getSelectedObject().getObjectName();
        final IDfId movedObjectChronId = movedNode.getChronId();

        pointIndex = numberChildUp.lastIndexOf('.');

        if (pointIndex > -1) {
            numberChildUp = numberChildUp.substring(pointIndex + 1);
        }

        // beforeNode is passed to addNode in the insert-after position. toNum 0 gives null, and
        // toNum n gives child n-1 of the target, or of the source when the move stays within one
        // VD. Example: toNum "2.4" keeps "4", and the node goes after child 3.
        IDfVirtualDocumentNode beforeNode = null;
        int position = Integer.parseInt(numberChildUp);

        if (nodeParentUp != null) {
            if (position == 0) {
                // Insert on top of the VD container
                beforeNode = null;
            } else {
                beforeNode = nodeParentUp.getChild(position - 1);
            }
        } else {
            if (position == 0) {
                // Insert in the first child node
                beforeNode = null;
            } else {
                beforeNode = nodeParentMoved.getChild(position - 1);
            }
        }

        if ((vDocUp != null) && (sysObjectParentUp != null)) {
            // Move item to another VD Container following a 2 steps process
            // 1) delete child in the sysObjectParentMoved
            // 2) insert node in the sysObjectParentUp

            final String binding = movedNode.getBinding();
            // The source is saved with saveLock and its attributes are restored before the node is
            // added to the target.
            vDocMoved.removeNode(movedNode);
            try {
                sysObjectParentMoved.saveLock();
            } catch (final DfException e) {
                sysObjectParentMoved.cancelCheckout();
                D2fsExceptionManager.throwD2FailureException(d2fsContext, e.getMessage(), null);
            }

            if (isPermitVersionMoved) {
                final Map attributes = new HashMap();
                String l_lock_machine = lockMachineMoved;
                if (l_lock_machine.length() == 0) {
                    l_lock_machine = session.getDocbaseName();
                }
                attributes.put("r_lock_machine", l_lock_machine);
                if (!((lockDateMoved == null) || lockDateMoved.isNullDate())) {
                    attributes.put("r_lock_date", lockDateMoved);
                }
                attributes.put(DfDocbaseConstants.ACL_DOMAIN, aclDomainMoved);
                attributes.put(DfDocbaseConstants.ACL_NAME, aclNameMoved);
                attributes.put(DfDocbaseConstants.R_LOCK_OWNER, userName);
                attributes.put("r_modifier", userName);
                DfObjectUtil.updateOracle(sysObjectParentMoved, attributes);
            }

            vDocUp.addNode(nodeParentUp, beforeNode, movedObjectChronId, binding, false, false);

            try {
                sysObjectParentUp.saveLock();
            } catch (final DfException e) {
                sysObjectParentUp.cancelCheckout();
                D2fsExceptionManager.throwD2FailureException(d2fsContext, e.getMessage(), null);
            }

            if (isPermitVersionUp) {
                final Map attributes = new HashMap();
                // On the target, the lock machine is restored only when it was non-empty; unlike
                // the source side, there is no fallback to the repository name.
                if ((lockMachineUp != null) && (lockMachineUp.length() != 0)) {
                    attributes.put("r_lock_machine", lockMachineUp);
                }
                if (!((lockDateUp == null) || lockDateUp.isNullDate())) {
                    attributes.put("r_lock_date", lockDateUp);
                }
                attributes.put(DfDocbaseConstants.ACL_DOMAIN, aclDomainUp);
                attributes.put(DfDocbaseConstants.ACL_NAME, aclNameUp);
                attributes.put(DfDocbaseConstants.R_LOCK_OWNER, userName);
                attributes.put("r_modifier", userName);
                DfObjectUtil.updateOracle(sysObjectParentUp, attributes);
            }

        } else {
            // Move item in the same suVD container
            vDocMoved.addNode(nodeParentMoved, beforeNode, movedObjectChronId, movedNode.getBinding(), false, false);
            // Within one VD, the node is added at its new place first and the old node is removed
            // afterwards, with the binding copied from the old node.
            vDocMoved.removeNode(movedNode);

            try {
                sysObjectParentMoved.saveLock();
            } catch (final DfException e) {
                sysObjectParentMoved.cancelCheckout();
                D2fsExceptionManager.throwD2FailureException(d2fsContext, e.getMessage(), null);
            }

            if (isPermitVersionMoved) {
                final Map attributes = new HashMap();
                String l_lock_machine = lockMachineMoved;
                if (l_lock_machine.length() == 0) {
                    l_lock_machine = session.getDocbaseName();
                }
                attributes.put("r_lock_machine", l_lock_machine);
                if (!((lockDateMoved == null) || lockDateMoved.isNullDate())) {
                    attributes.put("r_lock_date", lockDateMoved);
                }
                attributes.put(DfDocbaseConstants.ACL_DOMAIN, aclDomainMoved);
                attributes.put(DfDocbaseConstants.ACL_NAME, aclNameMoved);
                attributes.put(DfDocbaseConstants.R_LOCK_OWNER, userName);
                attributes.put("r_modifier", userName);
                DfObjectUtil.updateOracle(sysObjectParentMoved, attributes);
            }
        }

        // A move within one VD is audited once as d2_vd_move_component on that VD. A move between
        // VDs is audited as a removal on the source and an addition on the target.
        if (sysObjectParentUp == null) {
            D2AuditConfig.apply(sysObjectParentMoved, "d2_vd_move_component", userName,
                    movedObjectName, null, null, null, null);
        } else {
            D2AuditConfig.apply(sysObjectParentMoved, "d2_vd_remove_component", userName,
                    movedObjectName, null, null, null, null);
            D2AuditConfig.apply(sysObjectParentUp, "d2_vd_add_component", userName,
                    movedObjectName, null, null, null, null);
        }

        return true;
    }

    // Removes the child at the 0-based index childIdx from the VD parentId and saves the parent.
    // Here any permit at or above VERSION takes the admin-session path, not only VERSION itself.
    // The virtual-document view is re-created from the admin copy, so the removal applies to the
    // same object that is saved and restored.
    @InjectSession
    @Override
    public boolean removeVDChild(final Context context, final String parentId, final int childIdx, final List<Attribute> parameters)
            throws Exception {
        final D2fsContext d2fsContext = (D2fsContext) context;
        d2fsContext.setParameterParser(parameters);
        final IDfSession session = d2fsContext.getSession();
        final String userName = session.getLoginUserName();

        final IDfId vdId = new DfId(parentId);
        IDfSysObject parentObject = (IDfSysObject) session.getObject(vdId);

        VDOperations.checkCheckout(d2fsContext, parentObject);

        // Getting the VirtualDocument object and virtual root node
        boolean isPermitVersion = parentObject.getPermit() >= IDfACL.DF_PERMIT_VERSION;
        String lockMachine = parentObject.getLockMachine();
        String aclDomain = parentObject.getACLDomain();
        String aclName = parentObject.getACLName();
        IDfTime lockDate = parentObject.getLockDate();
        IDfVirtualDocument vDoc = parentObject.asVirtualDocument(DfDocbaseConstants.CURRENT, false);

        if (isPermitVersion) {
            parentObject = (IDfSysObject) d2fsContext.getAdminSession().getObject(vdId);
            vDoc = parentObject.asVirtualDocument(DfDocbaseConstants.CURRENT, false);
            if (!parentObject.isCheckedOut()) {
                VDOperations.checkCheckoutConfig(d2fsContext, parentObject);
            }
            parentObject.cancelCheckout();
            if (parentObject.getPermit() < IDfACL.DF_PERMIT_WRITE) {
                // doesn't have WRITE access so grant permit to user!
                parentObject.grant(parentObject.getSession().getLoginUserName(), IDfACL.DF_PERMIT_WRITE,
                        null);
                parentObject.save();
            }
            VDOperations.checkoutWithDocBaseName(d2fsContext, parentObject);
        }

        // A failing checkout cancels any checkout left by the permit handling and rethrows the
        // original exception.
        try {
            VDOperations.checkout(d2fsContext, parentObject);
        } catch (Exception e) {
            parentObject.cancelCheckout();
            throw e;
        }
        final IDfVirtualDocumentNode rootNode = vDoc.getRootNode();

        final IDfVirtualDocumentNode node = rootNode.getChild(childIdx);
        final String nodeObjectName = node.getSelectedObject().getObjectName();
        vDoc.removeNode(node);
        // The parent is saved only when its version policy's canVersion check passes. The
        // attribute restore and the audit entry below run either way.
        final IDfVersionPolicy verPolicy = parentObject.getVersionPolicy();
        if (verPolicy.canVersion(2)) {
            try {
                parentObject.saveLock();
            } catch (final DfException e) {
                parentObject.cancelCheckout();
                D2fsExceptionManager.throwD2FailureException(d2fsContext, e.getMessage(), null);
            }
        }

        if (isPermitVersion) {
            final Map attributes = new HashMap();
            String l_lock_machine = lockMachine;
            if (l_lock_machine.length() == 0) {
                l_lock_machine = session.getDocbaseName();
            }
            attributes.put("r_lock_machine", l_lock_machine);
            if (!((lockDate == null) || lockDate.isNullDate())) {
                attributes.put("r_lock_date", lockDate);
            }
            attributes.put(DfDocbaseConstants.ACL_DOMAIN, aclDomain);
            attributes.put(DfDocbaseConstants.ACL_NAME, aclName);
            attributes.put(DfDocbaseConstants.R_LOCK_OWNER, userName);
            attributes.put("r_modifier", userName);
            DfObjectUtil.updateOracle(parentObject, attributes);
        }

        D2AuditConfig.apply(parentObject, "d2_vd_remove_component", userName, nodeObjectName, null,
                null, null, null);
        return true;
    }

    // Lists the version labels available for iChronicleId, using the DQL from
    // D2fsDqlManager.getAvailableVersionLabels run as a read query. Each row contributes its
    // r_version_label value, in query order. The collection is closed in the finally block even
    // when reading fails.
    @InjectSession
    @Override
    public List<String> getVDChildBindingVersions(Context context, String iChronicleId, Map<String, List<String>> paramMap)
            throws Exception {
        final D2fsContext d2fsContext = (D2fsContext) context;
        final IDfSession session = d2fsContext.getSession();
        final IDfId objectId = new DfId(iChronicleId);
        final IDfSysObject object = (IDfSysObject) session.getObject(objectId);
        List<String> versionLabelList = new ArrayList<>();
        // Fetch versionlabels from docbase
        D2fsDqlManager dqlManager = (D2fsDqlManager) DqlManager.getInstance(D2fsDqlManager.class);
        String dql = dqlManager.getAvailableVersionLabels(iChronicleId);
        LOG.debug("DQL to fetch all the available version labels" + dql);
        final IDfQuery query = new DfQuery();
        IDfCollection col = null;
        try {
            query.setDQL(dql);
            col = query.execute(session, IDfQuery.DF_READ_QUERY);

            while (col.next()) {
                String versionLabel = col.getString(DfDocbaseConstants.R_VERSION_LABEL);
                LOG.debug("versionLabel" + versionLabel);
                versionLabelList.add(versionLabel);
            }
        } finally {
            if (col != null) {
                col.close();
            }
        }
        return versionLabelList;
    }

    /**
     * Sets the binding version of a child of a virtual document.
     *
     * @param context
     * @param parentId : r_object_id of root object
     * @param childId : position of the child (REST requests use the relationId parameter instead)
     * @param versionLabel : new binding version
     * @param parameters
     * @return true if new binding is set.
     * @throws Exception
     */
    @InjectSession
    @Override
    public boolean setVDChildBindingVersions(Context context, String parentId, String childId, String versionLabel,
            List<Attribute> parameters) throws Exception {
        LOG.debug("-------------------setVDChildBindingVersions( )------------------->entered ");
        final D2fsContext d2fsContext = (D2fsContext) context;
        d2fsContext.setParameterParser(parameters);

        LOG.info(new StringBuilder(" - parentId=").append(parentId).append(", childId=")
                .append(childId).append(", versionLabel=").append(versionLabel).toString());
        final IDfSession session = d2fsContext.getSession();
        // Getting user login name before saving the changes
        final String userName = session.getLoginUserName();
        final IDfId parentVdId = new DfId(parentId);
        IDfSysObject parentObject = (IDfSysObject) session.getObject(parentVdId);

        // The permit capture matches addVDChild, but on the VERSION path no WRITE is granted: the
        // admin copy only has its checkout cancelled and is checked out again with the repository
        // name.
        VDOperations.checkCheckout(d2fsContext, parentObject);
        // Get property of source VD
        boolean isPermitVersion = (parentObject.getPermit() == IDfACL.DF_PERMIT_VERSION);
        LOG.debug("--------------parentObject.getPermit() = " + parentObject.getPermit());
        LOG.debug("------------------- isPermitVersion = " + isPermitVersion);

        String lockMachine = parentObject.getLockMachine();
        LOG.debug(
                "------------------- userName = " + userName + "   , lockMachine = "
                        + lockMachine
                );
        String aclDomain = parentObject.getACLDomain();
        String aclName = parentObject.getACLName();
        IDfTime lockDate = parentObject.getLockDate();

        if (isPermitVersion) {
            LOG.debug("------------------isPermitVersion----------------------");
            parentObject = (IDfSysObject) d2fsContext.getAdminSession().getObject(parentVdId);
            if (!parentObject.isCheckedOut()) {
                LOG.debug("---------------ParentObj not checkedOut------------");
                VDOperations.checkCheckoutConfig(d2fsContext, parentObject);
            }
            parentObject.cancelCheckout();
            VDOperations.checkoutWithDocBaseName(d2fsContext, parentObject);
        }

        try {

            // Immutable or frozen parents are refused. REST requests get a
            // CANNOT_SAVE_IMMUTABLE_OBJECT exception carrying the object name, and other requests
            // get the localized cannotSaveImmutableObject failure.
            if (parentObject.isImmutable() || parentObject.isFrozen()) {
                if (D2RestUtils.isD2RestRequest(d2fsContext)) {
                    throw new D2fsException("CANNOT_SAVE_IMMUTABLE_OBJECT", "", D2fsException.TYPE.FAILURE,
                            new Exception(), new String[] { parentObject.getObjectName() });
                } else {
                    D2fsExceptionManager.throwD2FailureException(d2fsContext,
                            "cannotSaveImmutableObject", new String[] { parentObject.getObjectName() });
                }
            }

            VDOperations.checkout(d2fsContext, parentObject);

        } catch (D2UnauhorizedCheckoutException e) {

            // A D2UnauhorizedCheckoutException is turned into the unauthorizedVdParentCheckout
            // failure; any other exception from this block propagates unchanged.
            D2fsExceptionManager.throwD2FailureException(d2fsContext,
                    "unauthorizedVdParentCheckout", null);

        }

        final IDfVirtualDocument vDoc = parentObject.asVirtualDocument(DfDocbaseConstants.CURRENT, false);
        final IDfVirtualDocumentNode rootNode = vDoc.getRootNode();
        // REST requests identify the child by the relationId parameter. getIndexFromRelationId
        // returns a 0-based index, and one is added so that both branches end with a 1-based
        // childId. Example: a relation found at index 2 gives childId "3", which leads to
        // getChild(2) below.
        if (D2RestUtils.isD2RestRequest(d2fsContext)) {
            String relationId = d2fsContext.getParameterParser().getParameter("relationId") != null ? (String) d2fsContext
                    .getParameterParser().getParameter("relationId") : null;
            LOG.info(new StringBuilder(" - relationId= ").append(relationId).toString());
            int indexInt = VDOperations.getIndexFromRelationId(rootNode, relationId);
            indexInt = indexInt + 1;// because index is 0 based
            LOG.info(new StringBuilder(" - Child indexInt= ").append(indexInt).toString());
            childId = String.valueOf(indexInt);

        } else {
            // Other requests pass a dotted position, and the part after the last dot is kept, so
            // "1.4" becomes "4" and child index 3. A dot at position 0 is not stripped.
            int pointIndex = childId.lastIndexOf('.');

            if (pointIndex > 0) {
                childId = childId.substring(pointIndex + 1);
            }
        }

        LOG.info(new StringBuilder(" - childId Index= ").append(childId).toString());
        final IDfVirtualDocumentNode node = rootNode.getChild(Integer.parseInt(childId) - 1);
        final String nodeObjectName = node.getSelectedObject().getObjectName();

        // The binding label is set on the node in place. saveLock then saves the parent and
        // cancels the checkout on failure.
        node.setBinding(versionLabel);
        try {
            parentObject.saveLock();
        } catch (final DfException e) {
            parentObject.cancelCheckout();
            D2fsExceptionManager.throwD2FailureException(d2fsContext, e.getMessage(), null);
        }

        // The lock machine is restored only when it is non-empty, with no repository-name
        // fallback.
        if (isPermitVersion) {
            final Map attributes = new HashMap();
            if (lockMachine.length() != 0) {
                attributes.put("r_lock_machine", lockMachine);
            }
            if (!((lockDate == null) || lockDate.isNullDate())) {
                attributes.put("r_lock_date", lockDate);
            }
            attributes.put(DfDocbaseConstants.ACL_DOMAIN, aclDomain);
            attributes.put(DfDocbaseConstants.ACL_NAME, aclName);
            attributes.put(DfDocbaseConstants.R_LOCK_OWNER, userName);
            attributes.put("r_modifier", userName);
            DfObjectUtil.updateOracle(parentObject, attributes);
        }

        // The audit entry carries the new binding label as an extra value next to the component
        // name.
        D2AuditConfig.apply(parentObject, "d2_vd_binding_component", userName, nodeObjectName,
                versionLabel, null, null, null);
        return true;

    }

    /**
     * Applies a VD template to insert an inherited component into a virtual document.
     *
     * @param context
     * @param srcVdId : r_object_id of root object on which tmpl need to be applied
     * @param vdTemplateName : name of vd template
     * @param inheritedComponentId : r_object_id of the inherited component
     * @param overrideExistingComponent : removes an existing child with the same name first
     * @param parameters
     * @return the ids of the created elements, each followed by ';'
     * @throws Exception
     */
    @InjectSession
    @Override
    public String insertInheritedComponent(final Context context, final String srcVdId,
            final String vdTemplateName,
            final String inheritedComponentId, final boolean overrideExistingComponent,
            final List<Attribute> parameters) throws Exception {
        D2fsContext d2fsContext = (D2fsContext) context;

        final IDfSession session = d2fsContext.getSession();
        d2fsContext.setParameterParser(parameters);
        IDfId srcId = new DfId(srcVdId);
        IDfSysObject sysObject = (IDfSysObject) session.getObject(srcId);
        boolean isPermitVersion = false;
        boolean haveToCheckout = true;
        String userName = session.getLoginUserName();
        String lockMachine = sysObject.getLockMachine();
        String aclDomain = sysObject.getACLDomain();
        String aclName = sysObject.getACLName();
        IDfTime lockDate = sysObject.getLockDate();
        final IDfId inheritedId = new DfId(inheritedComponentId);
        final IDfSysObject inheritedSysObject = (IDfSysObject) session.getObject(inheritedId);
        String inheritedObjectName = inheritedSysObject.getObjectName();
        // children lists the parent's current components. iPos starts at the last index and is the
        // position handed to the template's apply.
        List children = D2VDTemplateConfig.getVDChildren(sysObject);
        int iPos = children.size() - 1;
        // Override mode removes the first child whose object name equals the inherited object's
        // name, through removeVDChild, which does its own checkout, save and attribute restore.
        // The parent then needs no further checkout here, and iPos moves back by one. Example:
        // with three children and the second one matching, it is removed and iPos goes from 2 to
        // 1, the last index of the two remaining children.
        if (overrideExistingComponent) {

            for (int i = 0; i < children.size(); i++) {
                final IDfSysObject child = (IDfSysObject) children.get(i);
                final String objectName = child.getObjectName();
                if (inheritedObjectName.equals(objectName)) { // object already exists

                    D2VDContentService vdService = new D2VDContentService();

                    vdService.removeVDChild(d2fsContext.revertToContext(), sysObject
                            .getObjectId().getId(), i, parameters);
                    haveToCheckout = false;
                    iPos = iPos - 1;
                    break;
                }

            }
        }

        // Without a removal, the parent is checked out here. Only this branch can set
        // isPermitVersion, so the attribute restore at the end runs only when this method did the
        // permit handling itself.
        if (haveToCheckout) {
            isPermitVersion = (sysObject.getPermit() == IDfACL.DF_PERMIT_VERSION);

            if (isPermitVersion) {
                sysObject = (IDfSysObject) d2fsContext.getAdminSession().getObject(srcId);
                if (!sysObject.isCheckedOut()) {
                    VDOperations.checkCheckoutConfig(d2fsContext, sysObject);
                }
                sysObject.cancelCheckout();
                if (sysObject.getPermit() < IDfACL.DF_PERMIT_WRITE) {
                    // doesn't have WRITE access so grant permit to user!
                    sysObject.grant(sysObject.getSession().getLoginUserName(),
                            IDfACL.DF_PERMIT_WRITE, null);
                    sysObject.save();
                }
                sysObject.checkout();
            }
            VDOperations.checkout(d2fsContext, sysObject);
        }

        ID2VDTemplateConfig templateConfig = null;

        // A named template is used when given; otherwise the first template configured for the
        // inherited object is used.
        if (vdTemplateName != null) {
            templateConfig = D2VDTemplateConfig.getInstanceByName(d2fsContext.getSession(),
                    vdTemplateName);
        } else {
            final List<ID2VDTemplateConfig> templateList = D2VDTemplateConfig
                    .getInstancesForObject(inheritedSysObject);
            templateConfig = templateList.get(0);
        }
        List templateList = new ArrayList();
        templateList.add(inheritedSysObject);
        // apply receives the parent, a one-element list holding the inherited object, the insert
        // position and false; it returns the ids of the created elements.
        List createdElementIds = templateConfig.apply(sysObject, templateList, iPos, false);

        // The audit values here are the inherited object's name and the template's name.
        D2AuditConfig.apply(sysObject, "d2_add_inherited_component", inheritedSysObject.getObjectName(),
                templateConfig.getObjectName(), null, null, null);
        if (isPermitVersion) {
            final Map attributes = new HashMap();
            if (lockMachine.length() != 0) {
                attributes.put("r_lock_machine", lockMachine);
            }
            if (!((lockDate == null) || lockDate.isNullDate())) {
                attributes.put("r_lock_date", lockDate);
            }
            attributes.put(DfDocbaseConstants.ACL_DOMAIN, aclDomain);
            attributes.put(DfDocbaseConstants.ACL_NAME, aclName);
            attributes.put(DfDocbaseConstants.R_LOCK_OWNER, userName);
            attributes.put("r_modifier", userName);
            DfObjectUtil.updateOracle(sysObject, attributes);
        }

        // Each created id is followed by ';', so ids a and b give "a;b;". A null or empty result
        // gives an empty string.
        StringBuilder ret = new StringBuilder();
        ret.append("");
        if (createdElementIds != null && !createdElementIds.isEmpty()) {
            ListIterator it = createdElementIds.listIterator();
            while (it.hasNext()) {
                IDfId id = (IDfId) it.next();
                ret.append(id.getId()).append(";");
            }
        }
        return ret.toString();
    }

    @InjectSession
    @Override
    public String getDialogForOperation(Context context, String parentId, String childId, String operation,
            List<Attribute> attributes) throws Exception {
        return null;

    }

    // Adds components by chronicle id under rootId, each with the binding version at the same
    // index of bindingVersions. Insertion starts before the node whose relation id is given, or at
    // the end. Each component is added and saved on its own, and a failing one is removed again
    // and recorded in its VDOperationStatus. With continueWithErrors false, the first failure
    // restores the parent's attributes and rethrows; otherwise processing continues and the
    // restore runs once at the end. The result holds one status per chronicle id, in input order.
    @InjectSession
    public List<VDOperationStatus> addVDChildren(Context context, String rootId, List<String> chronicleIds, List<String> bindingVersions,
            String insertBeforeNodeRelationId, boolean continueWithErrors) throws Exception {
        List<VDOperationStatus> vdOperationStatuses = new ArrayList<VDOperationStatus>();
        final D2fsContext d2fsContext = (D2fsContext) context;

        // Getting the session
        final IDfSession session = d2fsContext.getSession();
        // This is the shared parent sequence: fetch the attribute map (refusing users below
        // VERSION permit), grant WRITE and check out the VD root, and restore through
        // updateParentVDAttributes when done.
        Map<String, Object> rootParentAttributes = this.fetchVDParentAttributes(d2fsContext, session, rootId, "");
        this.addWritePermissionToVD(d2fsContext, rootParentAttributes, true);

        IDfSysObject parentObject = (IDfSysObject) rootParentAttributes.get(PARENT_OBJECT);
        D2VDUtil.convertToVD(parentObject, true);
        final IDfVirtualDocument vDoc = parentObject.asVirtualDocument(
                DfDocbaseConstants.CURRENT, false);
        final IDfVirtualDocumentNode rootNode = vDoc.getRootNode();

        // childNumber is the index the next component takes; a missing or unknown relation id
        // falls back to appending. Example: with children a, b, c and the relation id of b,
        // childNumber is 1, so the first new node goes after a and the next one after the first
        // new node.
        int childNumber = -1;
        if (insertBeforeNodeRelationId != null) {
            childNumber = VDOperations.getIndexFromRelationId(rootNode, insertBeforeNodeRelationId);
        }
        if (childNumber == -1) {
            childNumber = rootNode.getChildCount();
        }

        // Chronicle ids are resolved to object ids in one call. An id mapped to null is reported
        // as an invalid chronicle id, and an id absent from the map skips both that check and the
        // cyclic check.
        Map<String, String> rObjectIds = VDOperations.getListOfObjectIdsFromChronicleIds(chronicleIds, session);

        int i;
        for (i = 0; i < chronicleIds.size(); i++) {

            IDfVirtualDocumentNode childNodeAdded = null;
            VDOperationStatus vdOperationStatus = new VDOperationStatus();
            try {
                final IDfId childId = new DfId(chronicleIds.get(i));
                // start with a check of the chronicle id: only dm_document (9) and dm_sysobject (8)
                if ((childId.getTypePart() != AttributeUtils.DM_DOCUMENT)
                        && (childId.getTypePart() != 8)) {
                    final MultiResourceBundle dictionary = d2fsContext.getResourceBundle(D2VDContentService.ADD_VD_CHILD_BUNDLE,
                            d2fsContext.getSessionLocale());
                    throw new D2fsException(
                            dictionary.getString("notDmDocumentExceptionMessage"));
                }
                if (rObjectIds.containsKey(childId.toString())) {
                    if (rObjectIds.get(childId.toString()) == null) {
                        throw new D2fsException("INVALID_CHRONICLE_ID", "cannotAddComponentInvalidChronicleId", D2fsException.TYPE.FAILURE,
                                new Exception());
                    } else if (VDOperations.isCyclicRedundancy(parentObject, rObjectIds.get(childId.toString()))) {
                        throw new D2fsException("VD_CYCLIC_REDUNDANCY_ERROR", "cannotAddComponantCyclicRedundancy", D2fsException.TYPE.FAILURE,
                                new Exception());
                    }
                }

                IDfVirtualDocumentNode insertAfterNode = null;
                // Index 0 or an empty VD gives a null insert-after node.
                if (childNumber != 0 && rootNode.getChildCount() > 0) {
                    insertAfterNode = rootNode.getChild(childNumber - 1);
                }

                // Each addition is saved at once, so components added before a later failure stay
                // in place even when the call then rethrows.
                childNodeAdded = vDoc.addNode(rootNode, insertAfterNode, childId, bindingVersions.get(i), false, false);
                parentObject.saveLock();
                childNumber++;
                // The audit user is the login user captured in the map under r_modifier.
                D2AuditConfig.apply(parentObject, "d2_vd_add_component", (String) rootParentAttributes.get("r_modifier"), childId.toString(),
                        null, null, null, null);

            } catch (Exception e) {
                vdOperationStatus.setException(e);
                if (childNodeAdded != null) {
                    vDoc.removeNode(childNodeAdded);
                }
                // Without continueWithErrors, the attribute restore runs here before the rethrow,
                // because the restore after the loop is then never reached.
                if (!continueWithErrors) {
                    this.updateParentVDAttributes(d2fsContext, rootParentAttributes, true);
                    throw e;
                }
            } finally {
                // The finally block records a status for every chronicle id, including the failing
                // one when the exception is rethrown.
                vdOperationStatus.setChronicleId(chronicleIds.get(i));
                vdOperationStatuses.add(vdOperationStatus);
            }

        }

        this.updateParentVDAttributes(d2fsContext, rootParentAttributes, true);

        return vdOperationStatuses;
    }

    // Moves components, each identified by its relation id, under targetParentId, placing them one
    // after another before insertBeforeRelationId or at the end. Each move removes the node from
    // its source parent, saves the source, adds the node to the target, saves the target and
    // commits the context transaction. A failure removes any node already added, aborts the
    // transaction and is stored in that relation's status, and the loop goes on with the next id.
    // Each distinct source is restored after its successful move, and the target once after the
    // loop.
    @InjectSession
    public List<VDOperationStatus> moveVDChildren(Context context, String targetParentId, String insertBeforeRelationId, List<String> relationIds,
            List<Attribute> parameters) throws Exception {
        List<VDOperationStatus> vdNodeStatuses = new ArrayList<VDOperationStatus>();
        final D2fsContext d2fsContext = (D2fsContext) context;
        d2fsContext.setParameterParser(parameters);
        // The transaction opened here covers the first move; after each commit or abort, the next
        // iteration opens a new one if none is active.
        d2fsContext.beginTransaction();

        final IDfSession session = d2fsContext.getSession();
        Map<String, Object> targetParentAttributes = this.fetchVDParentAttributes(d2fsContext, session, targetParentId, "");

        IDfSysObject targetParentSysObject = (IDfSysObject) targetParentAttributes.get(PARENT_OBJECT);
        // With NoConversionToVdWithVersionPermit on, a target below WRITE is refused before any
        // checkout.
        if (D2fsOptions.getInstance().getNoConversionToVdWithVersionPermit()
                && (targetParentSysObject.getPermit() < IDfACL.DF_PERMIT_WRITE)) {
            final MultiResourceBundle bundle = d2fsContext.getResourceBundle("strings.Exceptions",
                    d2fsContext.getSessionLocale());
            throw new D2fsException(MessageFormat.format(
                    bundle.getString("insufficientWriteAccess"), targetParentSysObject.getObjectName()));
        }

        this.addWritePermissionToVD(d2fsContext, targetParentAttributes, true);
        D2VDUtil.convertToVD(targetParentSysObject, true);
        final IDfVirtualDocument targetVirtualDocument = targetParentSysObject.asVirtualDocument(
                DfDocbaseConstants.CURRENT, false);
        final IDfVirtualDocumentNode targetVirtualDocumentRootNode = targetVirtualDocument.getRootNode();

        // position is the target index the next moved node takes. An unknown insert-before
        // relation id is rejected with invalidRelationId rather than falling back to the end.
        int position = 0;
        if (!StringUtil.isNullOrEmpty(insertBeforeRelationId)) {
            position = VDOperations.getIndexFromRelationId(targetVirtualDocumentRootNode, insertBeforeRelationId);
            if (position == -1) {
                throw new D2fsException("E_INVALID_RELATION_ID_PROVIDED", "invalidRelationId", D2fsException.TYPE.FAILURE, new Exception());
            }
        } else {
            position = targetVirtualDocumentRootNode.getChildCount();
        }

        // Source parents are looked up for all relation ids in one call; an id without a parent
        // fails with DM_API_E_BADID.
        Map<String, String> parentIds = VDOperations.getListOfParentIDs(relationIds, session);

        for (String relationId : relationIds) {
            VDOperationStatus vdNodeStatus = null;
            IDfVirtualDocumentNode childNodeAdded = null;

            try {

                if (!d2fsContext.getSession().isTransactionActive()) {
                    d2fsContext.beginTransaction();
                }

                String sourceParentId = parentIds.get(relationId);
                if (sourceParentId == null) {
                    throw new DfException("DM_API_E_BADID");
                }

                // Each source goes through the same fetch and permission steps as the target. When
                // source and target are the same object, the source restore is skipped and the
                // target restore after the loop covers it.
                Map<String, Object> sourceParentAttributes = this.fetchVDParentAttributes(d2fsContext, session, sourceParentId, "");

                IDfSysObject sourceParentSysObject = (IDfSysObject) sourceParentAttributes.get(PARENT_OBJECT);
                this.addWritePermissionToVD(d2fsContext, sourceParentAttributes, true);
                final IDfVirtualDocument sourceVirtualDocument = sourceParentSysObject.asVirtualDocument(
                        DfDocbaseConstants.CURRENT, false);
                final IDfVirtualDocumentNode sourceVirtualDocumentRootNode = sourceVirtualDocument.getRootNode();

                int sourceChildIndex = VDOperations.getIndexFromRelationId(sourceVirtualDocumentRootNode, relationId);

                final IDfVirtualDocumentNode childNode = sourceVirtualDocumentRootNode.getChild(sourceChildIndex);
                final String childNodeObjectName = childNode.getSelectedObject().getObjectName();
                final IDfId childNodeChronicleId = childNode.getChronId();
                vdNodeStatus = new VDOperationStatus(relationId, childNodeChronicleId.toString(), sourceParentId);

                // The cyclic check runs against the target before the node is removed from its
                // source.
                if (VDOperations.isCyclicRedundancy(targetParentSysObject, childNode.getSelectedObject().getObjectId().getId())) {
                    throw new D2fsException("VD_CYCLIC_REDUNDANCY_ERROR", "cannotAddComponantCyclicRedundancy", D2fsException.TYPE.FAILURE,
                            new Exception());
                }

                // Example: position 0 inserts with a null insert-after node, while position 3
                // inserts after target child 2 and then becomes 4 for the next id.
                IDfVirtualDocumentNode insertAfterNode = null;
                if (position != 0) {
                    insertAfterNode = targetVirtualDocumentRootNode.getChild(position - 1);
                }
                final String binding = childNode.getBinding();
                sourceVirtualDocument.removeNode(childNode);
                // Both parents are saved before the commit, so the removal and the addition are
                // committed together.
                sourceParentSysObject.saveLock();

                childNodeAdded = targetVirtualDocument.addNode(targetVirtualDocumentRootNode, insertAfterNode, childNodeChronicleId, binding, false,
                        false);
                targetParentSysObject.saveLock();
                d2fsContext.commitTransaction();

                if (!targetParentSysObject.getObjectId().getId().equals(sourceParentSysObject.getObjectId().getId())) {
                    this.updateParentVDAttributes(d2fsContext, sourceParentAttributes, true);
                }

                // The move is audited on the source parent, with the target's name and the moved
                // component's name as values.
                D2AuditConfig.apply(sourceParentSysObject, "d2_vd_move_component",
                        (String) sourceParentAttributes.get("r_modifier"), targetParentSysObject.getObjectName(), childNodeObjectName, null, null,
                        null);

                position++;

            } catch (Exception e) {
                // On failure, a node already added to the target is removed from the in-memory
                // structure and the transaction is aborted. A status is created if the failure
                // happened before the child's chronicle id was known.
                if (childNodeAdded != null) {
                    targetVirtualDocument.removeNode(childNodeAdded);
                }
                if (d2fsContext.getSession().isTransactionActive()) {
                    d2fsContext.abortTransaction();
                }
                if (vdNodeStatus == null) {
                    vdNodeStatus = new VDOperationStatus(relationId, null, null);
                }
                vdNodeStatus.setException(e);
            } finally {
                vdNodeStatuses.add(vdNodeStatus);
            }
        }

        this.updateParentVDAttributes(d2fsContext, targetParentAttributes, true);
        return vdNodeStatuses;
    }

    // Removes components from several parents, given as a map from parent id to the relation ids
    // to drop. Each parent is handled independently: an error on one node is stored on that node's
    // status and the rest continue, while an error in the parent-level steps is stored for the
    // whole parent. Statuses for all parents are returned together. Parents are checked out with
    // the plain checkout and restored without the repository-name save.
    @InjectSession
    public List<VDOperationStatus> removeVDComponent(Context context, Map<String, List<String>> parentRelationMap) throws Exception {
        final D2fsContext d2fsContext = (D2fsContext) context;

        final IDfSession session = d2fsContext.getSession();
        List<VDOperationStatus> result = new ArrayList<VDOperationStatus>();
        for (String parentId : parentRelationMap.keySet()) {
            List<String> relationshipIds = parentRelationMap.get(parentId);
            VDRelationNodeStatus vdRelationNodeStatus = new VDRelationNodeStatus(parentId, relationshipIds);
            try {
                // REMOVE_VD_COMPONENT makes fetchVDParentAttributes treat any permit at or above
                // VERSION as the permit-version path.
                Map<String, Object> attributes = this.fetchVDParentAttributes(d2fsContext, session, parentId, REMOVE_VD_COMPONENT);

                this.addWritePermissionToVD(d2fsContext, attributes, false);
                final IDfVirtualDocument vDoc = ((IDfSysObject) attributes.get(PARENT_OBJECT)).asVirtualDocument(DfDocbaseConstants.CURRENT, false);
                final IDfVirtualDocumentNode rootNode = vDoc.getRootNode();

                int childCount = rootNode.getChildCount();
                // The scan stops early once every requested relation id has been handled. After a
                // removal, the following children shift down by one, so i and childCount are both
                // decremented and the same index is examined again. Example: with children r1, r2,
                // r3 and r1 and r2 requested, r1 is removed at index 0, i returns to 0 and finds
                // r2, which is removed too.
                for (int i = 0; i < childCount && relationshipIds.size() > 0; i++) {
                    IDfVirtualDocumentNode node = rootNode.getChild(i);
                    String relationshipId = node.getRelationshipId().getId();

                    if (relationshipIds.contains(relationshipId)) {
                        try {
                            vdRelationNodeStatus.getVDNodeStatus(relationshipId).setVDChildObjectName(node.getSelectedObject().getObjectName());
                            vdRelationNodeStatus.getVDNodeStatus(relationshipId).setChronicleId(node.getChronId().getId());
                            vDoc.removeNode(node);
                            // the following children shift one position down
                            i--;
                            childCount--;
                            D2AuditConfig.apply((IDfSysObject) attributes.get(PARENT_OBJECT), "d2_vd_remove_component", (String) attributes.get("r_modifier"),
                                    node.getSelectedObject().getObjectName(), null, null, null, null);
                        } catch (Exception e) {
                            vdRelationNodeStatus.getVDNodeStatus(relationshipId).setException(e);
                            LOG.error("An error occurred during remove component level for parent with Id: " + parentId + " relation id: " + relationshipId,
                                    e);
                        }
                        // Each matched id is dropped from the list held in parentRelationMap,
                        // whether its node was removed or failed, so it cannot match twice.
                        relationshipIds.remove(relationshipId);
                    }
                }

                IDfSysObject parentObject = (IDfSysObject) attributes.get(PARENT_OBJECT);
                final IDfVersionPolicy verPolicy = parentObject.getVersionPolicy();
                // As in removeVDChild, the parent is saved only when its version policy's
                // canVersion check passes.
                if (verPolicy.canVersion(2)) {
                    try {
                        parentObject.saveLock();
                    } catch (final DfException e) {
                        parentObject.cancelCheckout();
                        D2fsExceptionManager.throwD2FailureException(d2fsContext, e.getMessage(), null);
                    }
                }

                // The restore runs with setDocBaseName false, so the repository name is not set as
                // lock machine afterwards.
                this.updateParentVDAttributes(d2fsContext, attributes, false);
            } catch (Exception exception) {
                vdRelationNodeStatus.setExceptionForParent(exception);
                LOG.error("An error occurred during remove component for VD at parent level for parent with Id: " + parentId, exception);
            }
            result.addAll(vdRelationNodeStatus.getListOfVDNodeStatus());
        }

        return result;

    }

    // Replaces the child at the 1-based index with the object newDocCronId, carrying over a
    // replaced VD's children with their bindings, and returns the relation id now found at that
    // index. The new object must pass the type-part check and must not already be a VD. The
    // parent's attributes are restored in the finally block whether or not the replacement
    // succeeds.
    @InjectSession
    @Override
    public String replaceVDComponent(final Context context, final String rootId, final String relationId, final String newDocCronId, String index,
            final String bindingVersion) throws Exception {
        String newRelationId = relationId;
        // index is 1-based, so "3" gives childIndex 2.
        final int childIndex = Integer.parseInt(index) - 1;

        final D2fsContext d2fsContext = (D2fsContext) context;

        // Getting the session
        final IDfSession session = d2fsContext.getSession();

        // Getting the new object which replaces the existing child
        final IDfId newId = new DfId(newDocCronId);
        final IDfSysObject newObject = (IDfSysObject) session.getObject(newId);

        // Only dm_document (9) and dm_sysobject (8) ids are accepted
        if ((newId.getTypePart() != AttributeUtils.DM_DOCUMENT)
                && (newId.getTypePart() != 8)) {
            final MultiResourceBundle dictionary = d2fsContext.getResourceBundle(
                    D2VDContentService.ADD_VD_CHILD_BUNDLE,
                    d2fsContext.getSessionLocale()
                    );
            throw new D2fsException(
                    dictionary.getString("notDmDocumentExceptionMessage"));
        }

        if (newObject.isVirtualDocument()) {
            LOG.debug("The node id={}, name={} is already a VD. Cannot replace VD with another existing VD.",
                    newObject.getObjectId(), newObject.getObjectName());
            final MultiResourceBundle resource = d2fsContext.getResourceBundle(
                    D2VDContentService.REPLACE_VD_CHILD_BUNDLE,
                    d2fsContext.getSessionLocale()
                    );
            // REST requests get an exception with the code
            // CANNOT_REPLACE_VD_WITH_ANOTHER_EXISTING_VD; other requests get the WARNING-type
            // exception.
            if (D2RestUtils.isD2RestRequest(d2fsContext)) {
                throw new D2fsException("CANNOT_REPLACE_VD_WITH_ANOTHER_EXISTING_VD", resource.getString("cannotReplaceVDExceptionMessage"));
            }
            throw new D2fsException(resource.getString("cannotReplaceVDExceptionMessage"), D2fsException.TYPE.WARNING);
        }

        // REPLACE_VD_COMPONENT keeps the strict equality test for the VERSION permit.
        Map<String, Object> attributes = this.fetchVDParentAttributes(d2fsContext, session, rootId, D2VDContentService.REPLACE_VD_COMPONENT);

        // Add write permission to the VD object. VD object may have no right or
        // version permission.
        this.addWritePermissionToVD(d2fsContext, attributes, true);

        // Getting the VirtualDocument object and virtual root node
        final IDfVirtualDocument parentVDoc = ((IDfSysObject) attributes.get(PARENT_OBJECT)).asVirtualDocument(
                DfDocbaseConstants.CURRENT, false);
        final IDfVirtualDocumentNode rootNode = parentVDoc.getRootNode();
        try {
            // Check if the new node to be inserted is a cyclic redundancy or
            // not!
            if (D2VDUtil.isCyclicRedundancy((IDfSysObject) attributes.get(PARENT_OBJECT), newObject)) {
                D2fsExceptionManager.throwD2FailureException(d2fsContext,
                        "cannotAddComponantCyclicRedundancy", new String[] {});
            }

            // Store the child chronicle ids and binding versions (in a list)
            // which are supposed to be added in their corresponding order
            List listOfChronicleIds = new LinkedList();
            List listOfBindingVersions = new LinkedList();

            // Insert After Node
            final IDfVirtualDocumentNode insertAfter = childIndex == 0 ? rootNode
                    : rootNode.getChild(childIndex - 1);

            // Getting the child which will be replaced
            final IDfVirtualDocumentNode replaceNode = rootNode.getChild(childIndex);
            final IDfSysObject replaceObject = replaceNode.getSelectedObject();

            // The children of a replaced VD are copied to the new object before the swap. Their
            // chronicle ids and bindings are collected in order and passed to addVDChildren on a
            // new service instance, which appends them and converts the new object to a VD. A
            // replaced VD with no children only has the new object converted.
            if (replaceObject.isVirtualDocument()) {
                IDfVirtualDocument replaceObjectVDoc = replaceObject.asVirtualDocument(
                        DfDocbaseConstants.CURRENT, false);
                IDfVirtualDocumentNode replaceObjectNode = replaceObjectVDoc.getRootNode();
                // Check if the VD/Node which is getting replaced has child or not!
                if (replaceObjectNode.getChildCount() > 0) {
                    // Iterate over replaceObjectNode to get the childs
                    // and their binding versions.
                    for (int i = 0; i < replaceObjectNode.getChildCount(); i++) {
                        IDfVirtualDocumentNode subChild = replaceObjectNode.getChild(i);
                        listOfChronicleIds.add(subChild.getChronId().getId());
                        listOfBindingVersions.add(subChild.getBinding());
                    }

                    D2VDContentService vdService = new D2VDContentService();

                    vdService.addVDChildren(d2fsContext, newDocCronId, listOfChronicleIds, listOfBindingVersions, null, false);

                } else {
                    // When a node is being replaced and the root node being
                    // converted to VD and that node has no children of its own
                    D2VDUtil.convertToVD(newObject, true);
                }

            }

            // Adding the new node
            parentVDoc.addNode(rootNode, insertAfter, newObject.getChronicleId(), bindingVersion, false,
                    false);
            // Removing the old node
            parentVDoc.removeNode(replaceNode);

            final IDfSysObject parentObject = (IDfSysObject) attributes.get(PARENT_OBJECT);
            // Audit Trace
            D2AuditConfig.apply(parentObject, "d2_vd_remove_component", (String) attributes.get(
                    "r_modifier"), replaceObject.getObjectName(), null, null, null, null);
            D2AuditConfig.apply(parentObject, "d2_vd_add_component", (String) attributes.get(
                    "r_modifier"), newObject.getObjectName(), null, null, null, null);

            try {
                parentObject.saveLock();
            } catch (final DfException e) {
                parentObject.cancelCheckout();
                D2fsExceptionManager.throwD2FailureException(d2fsContext, e.getMessage(), null);
            }

        } finally {

            // This runs even when a check or save above failed, so the parent's lock and ACL
            // values are restored on every path.
            this.updateParentVDAttributes(d2fsContext, attributes, true);
        }

        // Getting the new relation id, as the children are reindexed after the remove-insert
        newRelationId = childIndex >= 0 ? rootNode.getChild(childIndex).getRelationshipId().getId()
                : relationId;

        return newRelationId;
    }

    // Applies a VD template to add an inherited component under rootId, optionally removing a
    // same-named child first. The template is resolved before any checkout because its
    // asynchronous flag decides three things: whether the VD root or the plain object is checked
    // out, whether updateParentVDAttributes saves with the repository name, and whether the audit
    // entry is written here. The async_object_id parameter is passed on to apply.
    @InjectSession
    @Override
    public void insertInheritedVDComponent(final Context context, final String rootId, final String vdTemplateName,
            final String inheritedComponentId, final boolean overrideExistingComponent, final List<Attribute> parameters) throws Exception {
        final D2fsContext d2fsContext = (D2fsContext) context;
        final IDfSession session = d2fsContext.getSession();

        Map<String, Object> rootParentAttributes = this.fetchVDParentAttributes(d2fsContext, session, rootId, "");

        // Getting the object which it has to add
        final IDfId inheritedId = new DfId(inheritedComponentId);
        final IDfSysObject inheritedSysObject = (IDfSysObject) session.getObject(inheritedId);

        ID2VDTemplateConfig templateConfig = null;
        if (vdTemplateName != null) {
            templateConfig = D2VDTemplateConfig.getInstanceByName(d2fsContext.getSession(),
                    vdTemplateName);
        } else {
            final List<ID2VDTemplateConfig> templateList = D2VDTemplateConfig
                    .getInstancesForObject(inheritedSysObject);
            templateConfig = templateList.get(0);
        }

        this.addWritePermissionToVD(d2fsContext, rootParentAttributes, !templateConfig.isAsynchronous());

        IDfSysObject parentObject = (IDfSysObject) rootParentAttributes.get(PARENT_OBJECT);
        final IDfId asyncObjectId = (IDfId) d2fsContext.getParameterParser().getParameter(
                "async_object_id");

        // Conversion of non-VD object to VD (true = with a version)
        D2VDUtil.convertToVD(parentObject, true);

        // Getting the VirtualDocument object and virtual root node
        final IDfVirtualDocument vDoc = parentObject.asVirtualDocument(DfDocbaseConstants.CURRENT,
                false);
        final IDfVirtualDocumentNode rootNode = vDoc.getRootNode();

        // iPos starts at the last child index. When a same-named child is removed, it moves back
        // one, for example from 2 to 1 with three children, which matches the last index of the
        // children left.
        int iPos = rootNode.getChildCount() - 1;

        if (overrideExistingComponent) {
            // Check if the object already exists
            final String inheritedObjectName = inheritedSysObject.getObjectName();

            for (int i = 0; i < rootNode.getChildCount(); i++) {

                final IDfVirtualDocumentNode child = rootNode.getChild(i);
                // Names are compared through the node's basic attributes. Only the first match is
                // removed, and that removal is saved before the template runs.
                final String objectName = child.getBasicAttributes().getObjectName();

                if (inheritedObjectName.equals(objectName)) {
                    // object already exists: remove the existing node
                    vDoc.removeNode(child);

                    parentObject.saveLock();

                    iPos = iPos - 1;
                    break;
                }
            }
        }

        templateConfig.apply(parentObject, Collections.singletonList(inheritedSysObject), iPos,
                templateConfig.isAsynchronous(), asyncObjectId);

        // Perform save and restore the original login_user_name and machine
        // from the attributes map
        this.updateParentVDAttributes(d2fsContext, rootParentAttributes, !templateConfig.isAsynchronous());

        // Add an entry on recently accessed list if an interactive template is used
        ApplyVdTemplate.addEntryIntoRecentlyAccessed(session, templateConfig);

        // Only synchronous templates are audited here, with the inherited object's name and the
        // template's name.
        if (!templateConfig.isAsynchronous()) {
            D2AuditConfig.apply(parentObject, "d2_add_inherited_component", inheritedSysObject.getObjectName(),
                    templateConfig.getObjectName(), null, null, null);
        }
    }

    // Loads the parent and captures, before any permission change, everything the later steps
    // need. That covers the object itself, whether it is on the permit-version path, the
    // repository name and whether it was checked out. It also covers the login user as modifier
    // and lock owner, the lock machine, the ACL domain and name, and the lock date. Users below
    // VERSION permit are refused with insufficientWriteAccess, with a
    // DM_SYSOBJECT_E_NO_WRITE_ACCESS exception as its cause. A null session falls back to the
    // context's session, and action must not be null because equals is called on it.
    private Map<String, Object> fetchVDParentAttributes(final D2fsContext d2fsContext, IDfSession session, final String parentId, final String action)
            throws Exception {
        final Map<String, Object> attributes = new HashMap<String, Object>();
        if (session == null) {
            session = d2fsContext.getSession();
        }

        final IDfId vdId = new DfId(parentId);
        final IDfSysObject parentObject = (IDfSysObject) session.getObject(vdId);

        if (parentObject != null && (parentObject.getPermit() < (IDfACL.DF_PERMIT_VERSION))) {
            final MultiResourceBundle bundle = d2fsContext.getResourceBundle("strings.Exceptions",
                    d2fsContext.getSessionLocale());
            final D2fsException d2fsException = new D2fsException(MessageFormat.format(
                    bundle.getString("insufficientWriteAccess"), parentObject.getObjectName()));
            d2fsException.initCause(new DfException("DM_SYSOBJECT_E_NO_WRITE_ACCESS",
                    new String[] { parentObject.getObjectName() }));
            throw d2fsException;
        }

        VDOperations.checkCheckout(d2fsContext, parentObject);

        attributes.put(PARENT_OBJECT, parentObject);
        // REMOVE_VD_COMPONENT counts any permit at or above VERSION; every other action counts
        // only VERSION itself.
        if (action.equals(REMOVE_VD_COMPONENT)) {
            attributes.put(IS_PERMIT_VERSION, Boolean.valueOf(parentObject.getPermit() >= IDfACL.DF_PERMIT_VERSION));
        } else {
            attributes.put(IS_PERMIT_VERSION, Boolean.valueOf(parentObject.getPermit() == IDfACL.DF_PERMIT_VERSION));
        }
        attributes.put(DOCBASE_NAME, session.getDocbaseName());
        attributes.put("is_locked", parentObject.isCheckedOut());
        attributes.put("r_modifier", session.getLoginUserName());
        attributes.put(DfDocbaseConstants.R_LOCK_OWNER, session.getLoginUserName());
        attributes.put("r_lock_machine", parentObject.getLockMachine());
        attributes.put(DfDocbaseConstants.ACL_DOMAIN, parentObject.getACLDomain());
        attributes.put(DfDocbaseConstants.ACL_NAME, parentObject.getACLName());
        attributes.put("r_lock_date", parentObject.getLockDate());
        return attributes;
    }

    // Prepares the parent for changes. On the permit-version path it reopens the object through
    // the admin session and stores that copy back under PARENT_OBJECT, so every later step,
    // including updateParentVDAttributes, works on the admin copy. It then cancels the checkout,
    // grants WRITE to the session's login user when missing, saves, and checks out with the
    // repository name. Finally it checks out either the VD root or the object itself; a failure
    // there cancels the checkout and rethrows.
    private void addWritePermissionToVD(D2fsContext d2fsContext, Map attributes, boolean checkOutVDRoot) throws Exception {

        IDfSysObject parentObject = (IDfSysObject) attributes.get(PARENT_OBJECT);

        // The Boolean is unboxed directly, so the map must come from fetchVDParentAttributes,
        // which always sets IS_PERMIT_VERSION.
        if ((Boolean) attributes.get(IS_PERMIT_VERSION)) {
            if (D2fsOptions.getInstance().getNoConversionToVdWithVersionPermit()
                    && (parentObject.getPermit() < IDfACL.DF_PERMIT_WRITE)) {
                final MultiResourceBundle bundle = d2fsContext.getResourceBundle("strings.Exceptions",
                        d2fsContext.getSessionLocale());
                throw new D2fsException(MessageFormat.format(
                        bundle.getString("insufficientWriteAccess"), parentObject.getObjectName()));
            }

            parentObject = (IDfSysObject) d2fsContext.getAdminSession().getObject(parentObject.getObjectId());
            attributes.put(PARENT_OBJECT, parentObject);

            if (!parentObject.isCheckedOut()) {
                VDOperations.checkCheckoutConfig(d2fsContext, parentObject);
            }

            parentObject.cancelCheckout();

            if (parentObject.getPermit() < IDfACL.DF_PERMIT_WRITE) {
                parentObject.grant(parentObject.getSession().getLoginUserName(), IDfACL.DF_PERMIT_WRITE,
                        null);
                parentObject.save();
            }

            VDOperations.checkoutWithDocBaseName(d2fsContext, parentObject);
        }

        try {
            if (checkOutVDRoot) {
                VDOperations.checkoutVDRoot(d2fsContext, parentObject);
            } else {
                VDOperations.checkout(d2fsContext, parentObject);
            }
        } catch (Exception e) {
            parentObject.cancelCheckout();
            throw e;
        }
    }

    // Finishes a change started with fetchVDParentAttributes and addWritePermissionToVD. On the
    // permit-version path it substitutes the repository name for an empty lock machine, drops a
    // missing lock date, strips the internal keys and passes the map to DfObjectUtil.updateOracle.
    // When setDocBaseName is true and the parent was not checked out at fetch time, it sets the
    // repository name as lock machine and saves the parent with saveLock.
    private void updateParentVDAttributes(D2fsContext d2fsContext, Map attributes, boolean setDocBaseName) throws Exception {

        IDfSysObject parentObject = (IDfSysObject) attributes.get(PARENT_OBJECT);
        // read before the entry is removed below
        final Object isLocked = attributes.get("is_locked");

        if ((Boolean) attributes.get(IS_PERMIT_VERSION)) {
            if (((String) attributes.get("r_lock_machine")).length() == 0) {
                attributes.put("r_lock_machine", attributes.get(DOCBASE_NAME));
            }
            if ((attributes.get("r_lock_date") == null)
                    || ((IDfTime) attributes.get("r_lock_date")).isNullDate()) {
                attributes.remove("r_lock_date");
            }
            // After these removals the map holds the modifier, lock owner, lock machine, ACL
            // domain and name, and the lock date when present. The map is changed in place, so it
            // serves a single restore.
            attributes.remove(PARENT_OBJECT);
            attributes.remove(IS_PERMIT_VERSION);
            attributes.remove(DOCBASE_NAME);
            attributes.remove("is_locked");
            DfObjectUtil.updateOracle(parentObject, attributes);
        }

        if (setDocBaseName && !(Boolean) isLocked) {
            VDOperations.setDocBaseNameAsLockMachine(d2fsContext, parentObject);
            parentObject.saveLock();
        }
    }

}
