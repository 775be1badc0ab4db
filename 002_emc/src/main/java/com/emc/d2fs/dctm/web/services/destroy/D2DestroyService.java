/*
 * Deletes repository objects for a service request and reports the ids involved. destroy and
 * destroyAll load the targets from the request context, and destroyObject handles each one by its
 * runtime type. Sysobjects are unlinked from a parent or removed through a library delete
 * operation; queue items are dequeued; users and groups are destroyed by administrators;
 * delegations and links go to their own actions. During a delete operation the inner Progress
 * monitor writes a destroy audit before each node is deleted. If a node fails, it swaps that audit
 * for a failed-destroy audit and collects the error text that destroyObject then throws.
 */
package com.emc.d2fs.dctm.web.services.destroy;

import com.seldevia.com.DfClientX;
import com.seldevia.com.IDfClientX;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfGroup;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfUser;
import com.seldevia.fc.client.IDfVirtualDocument;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.seldevia.operations.IDfDeleteNode;
import com.seldevia.operations.IDfDeleteOperation;
import com.seldevia.operations.IDfOperation;
import com.seldevia.operations.IDfOperationError;
import com.seldevia.operations.IDfOperationMonitor;
import com.seldevia.operations.IDfOperationNode;
import com.seldevia.operations.IDfOperationStep;
import com.emc.common.dctm.utils.DfExceptionUtil;
import com.emc.common.java.utils.ArrayUtil;
import com.emc.common.java.utils.ClassUtil;
import com.emc.common.java.utils.StopWatch;
import com.emc.d2.api.D2Session;
import com.emc.d2.api.config.modules.audit.D2AuditConfig;
import com.emc.d2.api.d2link.ID2Link;
import com.emc.d2.api.workflows.ID2cDelegation;
import com.emc.d2fs.dctm.actions.delegation.DeleteDelegation;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.exceptions.D2FailureException;
import com.emc.d2fs.dctm.utils.DfAclUtils;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.dctm.web.services.hyperlink.D2HyperlinkService;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IDestroyService;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.destroyresult.Destroyresult;
import com.emc.d2fs.utils.AttributeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("unchecked")
public class D2DestroyService extends D2fsAbstractService implements
        IDestroyService {
    protected static final Logger LOG = LoggerFactory
            .getLogger(D2DestroyService.class.getName());

    public static final String PARAM_VERSION = "version";
    public static final String PARAM_VIRTUAL_DESCENDANTS = "virtualDescendants";
    public static final String PARAM_PARENT_ID = "parentId";

    /**
     * Values of the version parameter that destroyObject handles specially. 3 unlinks from the
     * parent instead of deleting, 8 is turned into 0, and 5 or 7 turn on deep folder deletion with
     * a deletion policy of 2. Any other value is passed to the delete operation as its version
     * deletion policy.
     */
    public static final int UNLINK_SYSOBJECT = 3;
    public static final int UNREFERENCE_SYSOBJECT = 8;
    public static final int DEEP_FOLDERS = 5;
    public static final int DEEP_SEARCH_CATEGORY = 7;
    /**
     * Read as a boolean that defaults to true when absent; it decides whether a folder's children
     * are deep deleted.
     */
    public static final String PARAM_LINKED_DESCENDANTS = "linkedDescendants";

    @InjectSession
    @Override
    public Destroyresult destroyAll(final Context context,
            final List<String> idsList, final List<Attribute> attributes)
            throws D2FailureException, Exception {
        // Joins all ids into one string separated by ¬, which destroy then stores as the single id
        // parameter.
        final String ids = ArrayUtil.join(idsList, "¬");

        return new D2DestroyService().destroy(
                D2fsContext.revertToContext(context), ids, attributes);
    }

    @InjectSession
    @Override
    public Destroyresult destroy(final Context context, final String id,
            final List<Attribute> attributes) throws D2FailureException,
            Exception {
        LOG.info(" ==- destroy - Start Service implementation -== ");
        final StopWatch stopWatch = new StopWatch(true);

        IDfPersistentObject po = null;
        Destroyresult globalResult = null;

        final D2fsContext d2fsContext = (D2fsContext) context;

        // The parser is built from the attributes first, so an id passed as an argument overrides
        // any id attribute.
        d2fsContext.setParameterParser(attributes);

        // We add or replace the "id" parameter
        if (id != null) {
            d2fsContext.getParameterParser().setParameter("id", id);
        }

        final ParameterParser parameterParser = d2fsContext
                .getParameterParser();

        LOG.info(" - " + d2fsContext.getObjectCount() + " objects will "
                + "be destroyed.");

        // The index is declared outside the loop so the catch block can continue from the object
        // that failed.
        int i = 0;
        try {
            for (; i < d2fsContext.getObjectCount(); i++) {
                po = d2fsContext.getObject(i);
                // Each pass overwrites globalResult, so a full run returns only the last object's
                // result. With three objects, the returned ids are those of the third. With zero
                // objects the loop never runs and null is returned.
                globalResult = destroyObject(po, d2fsContext, parameterParser);
            }
        } catch (final Exception e) {
            LOG.warn(e.getMessage());
            // The first exception stops the loop; objects after the failing one are not attempted.
            final Destroyresult result = new Destroyresult();
            result.setIsDestroyed(false);
            result.setError(e.getMessage());
            final List<String> ids = result.getIds();
            // The ids list holds the object that failed and the objects that were never attempted.
            for (; i < d2fsContext.getObjectCount(); i++) {
                final IDfId iDfId = d2fsContext.getId(i);
                ids.add(iDfId.getId());
            }
            globalResult = result;
        }

        LOG.info(" ==- destroy - End Service implementation "
                + "in {} -== ", stopWatch);

        return globalResult;
    }

    /**
     * Destroy the given object below a common Service (ie : SysObject, User,
     * Group, Delegation, Link)
     *
     * @param po
     *            the object to destroy
     * @param d2fsContext
     *            the service context
     * @param parameterParser
     *            the paramaeters
     * @return a Destroy result object
     * @throws D2FailureException
     * @throws Exception
     */
    private Destroyresult destroyObject(final IDfPersistentObject po,
            final D2fsContext d2fsContext, final ParameterParser parameterParser)
            throws D2FailureException, Exception {
        final StopWatch stopWatch = new StopWatch(true);

        final Destroyresult result = new Destroyresult();
        if (po instanceof IDfSysObject) {

            LOG.info(" - Object is a SysObject");

            final IDfSysObject so = (IDfSysObject) po;
            // A missing version parameter counts as 0, a plain delete.
            int versionDeletion = parameterParser.getIntParameter(PARAM_VERSION,
                    0);

            // Read the chronicle id before the object is deleted
            final IDfId cid = so.getChronicleId();

            // Turning 8 into 0 sends it down the normal delete path with deletion policy 0.
            if (versionDeletion == UNREFERENCE_SYSOBJECT) {
                versionDeletion = 0;
            }

            if (versionDeletion == UNLINK_SYSOBJECT) {
                String xPermit = null;
                boolean writePermitOnParent = false;
                // Any failure while reading the parent is only logged. Both flags then stay unset,
                // and the object's own WRITE check below decides.
                try {
                    final IDfSession session = d2fsContext.getSession();
                    IDfSysObject parent = null;
                    String parentID = parameterParser
                            .getStringParameter(PARAM_PARENT_ID);
                    parent = (IDfSysObject) session.getObject(new DfId(parentID));
                    if (parent != null) {
                        LOG.info("parent.getPermit() : " + parent.getPermit());
                        // Permit levels are compared as ordered integers, so any level at or above
                        // WRITE passes.
                        if (parent.getPermit() >= IDfACL.DF_PERMIT_WRITE) {
                            writePermitOnParent = true;
                        } else {
                            // Extended permit names are read only when the basic permit is below
                            // WRITE. They are later tested with a substring match.
                            xPermit = parent.getXPermitNames(session
                                    .getLoginInfo().getUser());
                        }

                    }
                    LOG.info("xPermit : " + xPermit);
                } catch (final Exception e) {
                    LOG.info("Error while getting xPermit : " + e);
                }

                // Example: a parent at READ whose extended permits include CHANGE_FOLDER_LINKS
                // skips the object check. A parent at READ without it requires WRITE on the object
                // itself.
                if (writePermitOnParent || (xPermit != null && xPermit.contains("CHANGE_FOLDER_LINKS"))) {
                    LOG.info("Either parent has WRITE permission or extended permission "
                            + "to change folder links..continue");
                } else {
                    // simple check
                    DfAclUtils.checkPermit(d2fsContext, so,
                            IDfACL.DF_PERMIT_WRITE);
                }

                final IDfSession session = d2fsContext.getSession();
                IDfFolder dfFolder = null;
                String parentID = parameterParser.getStringParameter(PARAM_PARENT_ID);
                // The parent is fetched again, this time as a folder. The object is unlinked from
                // its first folder path and saved; nothing is deleted.
                dfFolder = (IDfFolder) session.getObject(new DfId(parentID));
                so.unlink(dfFolder.getFolderPath(0));
                so.save();

                // Delete the object
            } else {
                // The delete path always requires DELETE permission on the object before the
                // operation is built.
                DfAclUtils.checkPermit(d2fsContext, so, IDfACL.DF_PERMIT_DELETE);

                final boolean isDeleteVirtualDescendants = parameterParser
                        .getBooleanParameter(PARAM_VIRTUAL_DESCENDANTS, false);
                // Versions 5 and 7 both switch on deep folder deletion.
                final boolean isDeleteDeepFolders = versionDeletion == DEEP_FOLDERS
                        || versionDeletion == DEEP_SEARCH_CATEGORY;
                final boolean deleteAllFolderLinks = parameterParser
                        .getBooleanParameter(PARAM_LINKED_DESCENDANTS, true);

                IDfClientX clientX = new DfClientX();
                IDfDeleteOperation operation;

                // create the delete op
                LOG.trace(" - Before getDeleteOperation :  {} ", stopWatch);
                operation = clientX.getDeleteOperation();
                LOG.trace(" - After getDeleteOperation :  {} ", stopWatch);

                // The monitor works in all-version mode only when version is 2. Versions 5 and 7
                // also set a policy of 2 but leave the monitor in single-object mode.
                final Progress progress = new Progress(d2fsContext,
                        versionDeletion == 2);
                operation.setOperationMonitor(progress);
                // Example: version 5 gives policy 2, version 0 gives 0, and version 2 gives 2 with
                // the monitor in all-version mode.
                operation.setVersionDeletionPolicy(isDeleteDeepFolders ? 2
                        : versionDeletion);

                // Folders and cabinets are recognised by the type part of the object id. The
                // folder-specific options are set only for them.
                if (so.getObjectId().getTypePart() == AttributeUtils.DM_FOLDER
                        || so.getObjectId().getTypePart() == AttributeUtils.DM_CABINET) {
                    operation.enablePopulateWithReferences(true);
                    operation
                            .enableDeepDeleteVirtualDocumentsInFolders(isDeleteVirtualDescendants);
                    operation.setDeepFolders(isDeleteDeepFolders);
                    operation.enableDeepDeleteFolderChildren(deleteAllFolderLinks);

                    LOG.trace(" - Before the add  :  {} ", stopWatch);
                    operation.add(so);
                    LOG.trace(" - After the add  :  {} ", stopWatch);
                } else {
                    // For non-folder objects, references are populated only when the object itself
                    // is a reference.
                    if (so.isReference()) {
                        operation.enablePopulateWithReferences(true);
                    }

                    // A virtual document is added as a plain object unless descendants were
                    // requested. In that case its current-version structure is added so the
                    // operation can reach its children.
                    if (so.isVirtualDocument() && !isDeleteVirtualDescendants) {
                        operation.add(so);
                    } else if (so.isVirtualDocument()) {
                        final IDfVirtualDocument virtualDoc = so
                                .asVirtualDocument(DfDocbaseConstants.CURRENT, false);
                        operation.add(virtualDoc);
                    } else {
                        operation.add(so);
                    }
                }

                // launch the operation
                operation.execute();
                // release runs after execute and before the errors are read. It gives back the
                // admin session that the monitor opened in its constructor.
                progress.release();

                final String errorMessage = progress.getErrorMessage();
                // Any error the monitor recorded becomes a D2FailureException. In destroy, this
                // stops the loop and marks the remaining ids as not destroyed.
                if (errorMessage.length() != 0) {
                    throw new D2FailureException("Error", errorMessage);
                }
            }

            // The ids list is cleared and refilled with every version the query finds under the
            // saved chronicle id. The query runs after the unlink or delete step.
            result.getIds().clear();
            result.getIds().addAll(getAllVersionIds(d2fsContext, cid));

        } else if (po instanceof IDfQueueItem) {
            LOG.info(" - Object is a Queue Item");
            final IDfSession session = d2fsContext.getSession();
            // Queue items are dequeued by object id rather than destroyed.
            session.dequeue(po.getObjectId());
        } else if (po instanceof IDfGroup || po instanceof IDfUser) {
            LOG.info(" - Object is a Group or a User.");
            final IDfSession session = d2fsContext.getSession();
            final IDfUser user = session.getUser(null);
            // Only a session user reported as system admin or superuser may destroy users and
            // groups. Anyone else gets an insufficientRights failure.
            if (user.isSystemAdmin() || user.isSuperUser()) {
                po.destroy();
            } else {
                D2fsExceptionManager.throwD2FailureException(d2fsContext,
                        "insufficientRights", null);
            }
        } else if (po instanceof ID2cDelegation) {
            LOG.info(" - Object is a Delegation.");
            // The object itself is not passed on; the delegated action receives only the context,
            // whose parameters now carry confirm=true.
            parameterParser.setParameter("confirm",
                    true);
            new DeleteDelegation().executeAction(d2fsContext);
        } else if (po instanceof ID2Link) {
            LOG.info(" - Object is a D2Link.");
            parameterParser.setParameter("confirm",
                    true);
            new D2HyperlinkService().deleteHyperlink(d2fsContext, null, null);
        }

        // Every branch that returns normally marks the result destroyed, including an object that
        // matches none of the branches. Only the sysobject branch fills the ids list.
        result.setIsDestroyed(true);

        return result;

    }

    @InjectSession
    @Override
    public boolean isDialogRequired(final Context context, final String id)
            throws D2fsException, DfException {
        LOG.debug(" ==- isDialogRequired - Start Service implementation -== ");
        final StopWatch stopWatch = new StopWatch(true);

        // A dialog is required unless one of the checks below clears it.
        boolean result = true;

        IDfPersistentObject po;

        final D2fsContext d2fsContext = (D2fsContext) context;

        // No dialog for ids starting with "1b"
        if (id != null && id.startsWith("1b")) {
            result = false;
        } else {
            if (id != null) {
                // We add or replace the "id" parameter
                d2fsContext.getParameterParser().setParameter("id", id);
            }

            String objType;
            // Objects are checked in context order. The first task, queue or comment object ends
            // the loop with false; otherwise the result stays true.
            for (int i = 0; i < d2fsContext.getObjectCount(); i++) {
                po = d2fsContext.getObject(i);
                objType = po.getString("r_object_type");

                if (objType.equals("dm_task") || objType.equals("dm_queue") || objType.equals("dmc_comment")) {
                    result = false;
                    break;
                }
            }
        }
        LOG.debug(" ==- isDialogRequired - End Service implementation "
                + "in {} -== ", stopWatch);

        return result;
    }

    /**
     * Returns All Version with no filter
     *
     * @param d2fsContext
     *            Context for the D2fs request (never <code>null</code>).
     * @param chronicleId
     *            the chronicle id shared by the versions
     * @return the ids of all versions
     * @throws DfException
     * @throws D2fsException
     */

    public List<String> getAllVersionIds(final D2fsContext d2fsContext,
            final IDfId chronicleId) throws DfException, D2fsException {

        final List<String> result = new ArrayList<String>();
        final IDfSession session = d2fsContext.getSession();

        final StringBuilder dql = new StringBuilder(128);

        // The chronicle id is concatenated into the query text. The (all) variant and the
        // descending order return every version, newest id first.
        dql.append("select r_object_id from dm_sysobject(all) where i_chronicle_id = '");
        dql.append(chronicleId);
        dql.append("' order by r_object_id desc");

        final IDfQuery query = new DfQuery();
        IDfCollection col = null;
        // Execute collection
        try {
            query.setDQL(dql.toString());
            // A query with no rows leaves the list empty.
            col = query.execute(session, IDfQuery.DF_EXECREAD_QUERY);
            while (col.next()) {
                final IDfId objectId = col.getId(DfDocbaseConstants.R_OBJECT_ID);
                result.add(objectId.getId());
            }
        } finally {

            // Close Collection
            if (col != null) {
                // The collection is closed in finally, so it is released even when reading a row
                // throws.
                col.close();
            }
        }
        return result;
    }

    /**
     * Delete-operation monitor that keeps audits in step with the outcome. progressReport adds a
     * d2_destroy audit at each pre-delete step. reportError records the error text, destroys the
     * matching d2_destroy audits through the admin session, and writes d2_destroy_failed audits
     * instead. Ids that failed are remembered so later pre-delete steps do not audit them again.
     */
    public final class Progress implements IDfOperationMonitor {
        private final D2fsContext m_context;
        private final IDfSession m_session;
        private final boolean m_allVersion;
        /**
         * d2_destroy audit objects keyed by the id of the object they describe, kept so
         * reportError can remove them.
         */
        private final Map<IDfId, IDfPersistentObject> m_audits = new HashMap<IDfId, IDfPersistentObject>();
        /**
         * Ids that already have a failed-destroy audit. progressReport checks this before creating
         * a new d2_destroy audit.
         */
        private final List<IDfId> m_audits_failed = new ArrayList<IDfId>();

        // Maps an object id to its associated chronicle id.
        private final Map<IDfId, IDfId> m_chronicleIds = new HashMap<IDfId, IDfId>();
        /**
         * Error texts from reportError, separated by a blank line. It stays empty when the
         * operation reports no error.
         */
        private final StringBuilder m_errors = new StringBuilder();
        /**
         * Admin session used only to reload and destroy audit objects in reportError. It is
         * released by release.
         */
        private final IDfSession m_adminSessionNoTransaction;

        /**
         * Creates a new Progress instance.
         *
         * @param context
         *            the d2fs context
         * @param allVersions
         *            true if all versions are deleted, false otherwise
         * @throws D2fsException
         *             if something prevent from getting a session
         */
        public Progress(final D2fsContext context, final boolean allVersions)
                throws D2fsException {

            m_context = context;
            try {
                m_session = m_context.getSession();
                m_adminSessionNoTransaction = D2Session.getAdminSession(
                        m_session, false);
            } catch (final DfException e) {
                throw new D2fsException(e);
            }
            m_allVersion = allVersions;
        }

        @Override
        public int progressReport(final IDfOperation operation,
                final int percentOperation,
                final IDfOperationStep operationStep,
                final int percentOperationStep, final IDfOperationNode node)
                throws DfException {

            final IDfDeleteNode deleteNode = (IDfDeleteNode) node;

            if (LOG.isDebugEnabled()) {
                final StringBuilder message = new StringBuilder();
                message.append(percentOperation);
                message.append("% - ");
                message.append(percentOperationStep);
                message.append("% - ");
                message.append(operationStep.getName());
                message.append(" - ");
                message.append(operationStep.getClass());
                message.append(" - ");
                message.append(deleteNode.getObjectId());
                LOG.debug(message.toString());
            }

            final String baseClassName = ClassUtil
                    .getBaseClassName(operationStep.getClass());

            // Audits are written only at the pre-delete step, matched either by the step class's
            // base name or by the step name. Other steps pass through.
            if (baseClassName.equals("DfPreDelete")
                    || operationStep.getName().equals("delete_pre_processing")) {
                final IDfSysObject sysObject = deleteNode.getObject();

                // In all-version mode, every version sharing the node's chronicle id gets its own
                // d2_destroy audit, except folders and cabinets.
                if (m_allVersion) {
                    int objectType = sysObject.getObjectId().getTypePart();
                    // Folders (0x0b) and cabinets (0x0c) have no versions
                    if (objectType != AttributeUtils.DM_CABINET && objectType != AttributeUtils.DM_FOLDER) {
                        // store the mapping of object id to its chronicle id.
                        m_chronicleIds.put(sysObject.getObjectId(),
                                sysObject.getChronicleId());
                        final StringBuilder dql = new StringBuilder(128);

                        dql.append("select r_object_id from dm_sysobject(all) where i_chronicle_id = '");
                        dql.append(sysObject.getChronicleId());
                        dql.append("' order by r_object_id desc");

                        final IDfQuery query = new DfQuery();
                        IDfCollection col = null;

                        try {
                            query.setDQL(dql.toString());
                            col = query.execute(m_session, IDfQuery.DF_EXECREAD_QUERY);
                            while (col.next()) {
                                final IDfId objectId = col
                                        .getId(DfDocbaseConstants.R_OBJECT_ID);
                                // Versions already marked failed get no d2_destroy audit, so a
                                // failed object is not audited as destroyed.
                                if (!m_audits_failed.contains(objectId)) {
                                    final IDfSysObject tmpSysObject = (IDfSysObject) m_session
                                            .getObject(objectId);
                                    final IDfPersistentObject audit = D2AuditConfig.apply(tmpSysObject,
                                            "d2_destroy", null, null, null, null, null);
                                    m_audits.put(objectId, audit);
                                }
                            }
                        } finally {

                            if (col != null) {
                                col.close();
                            }
                        }
                    }
                } else if (!m_audits_failed.contains(deleteNode.getObjectId())) {
                    final IDfPersistentObject audit = D2AuditConfig.apply(sysObject,
                            "d2_destroy",
                            null, null, null, null, null);
                    m_audits.put(deleteNode.getObjectId(), audit);
                }

            }

            // Returns 1 for every progress report, whichever step it is.
            return 1;
        }

        public void release() throws DfException {

            IDfSessionManager m_sessMgrAdminSession = m_adminSessionNoTransaction.getSessionManager();
            LOG.info("Inside Admin Session Release");
            if (m_sessMgrAdminSession != null) {
                m_sessMgrAdminSession.release(m_adminSessionNoTransaction);
                LOG.info("Inside Admin Session Release and its released");
            }
        }

        @Override
        public int reportError(final IDfOperationError operationError)
                throws DfException {

            final IDfDeleteNode deleteNode = (IDfDeleteNode) operationError
                    .getNode();
            String sMessageError = "";
            // The text comes from the exception when one is attached, otherwise from the error's
            // own message. A separator is added only between entries, never before the first.
            if (operationError.getException() != null) {
                LOG.error("{}", (Throwable) operationError.getException());
                if (m_errors.length() != 0) {
                    m_errors.append("\r\n\r\n");
                }
                sMessageError = DfExceptionUtil.getMessage((Throwable) operationError
                        .getException());
            } else {
                if (m_errors.length() != 0) {
                    m_errors.append("\r\n\r\n");
                }
                sMessageError = operationError.getMessage();
            }

            m_errors.append(sMessageError);

            if (m_allVersion) {

                IDfId chronicleId = null;
                final StringBuilder dql = new StringBuilder(128);

                // The chronicle id map is filled only by all-version pre-delete steps. If it holds
                // entries, the node's id is looked up there. A node that was never mapped gives
                // null, and the query is skipped. An empty map falls back to a subquery that finds
                // the chronicle from the node's object id.
                if (m_chronicleIds.size() != 0) {
                    // Use the chronicle id stored before the deletion started
                    chronicleId = m_chronicleIds.get(deleteNode.getObjectId());
                    dql.append("select r_object_id from dm_sysobject(all) where i_chronicle_id = '");
                    dql.append(chronicleId);
                    dql.append("' order by r_object_id desc");
                } else {
                    // Look up the chronicle id through the object id
                    chronicleId = deleteNode.getObjectId();
                    dql.append("select r_object_id from dm_sysobject(all) where i_chronicle_id in (select i_chronicle_id from dm_sysobject (all) where r_object_id='");
                    dql.append(chronicleId);
                    dql.append("') order by r_object_id desc");
                }

                if (chronicleId != null) {
                    final IDfQuery query = new DfQuery();
                    IDfCollection col = null;
                    try {
                        query.setDQL(dql.toString());
                        col = query.execute(m_session, IDfQuery.DF_EXECREAD_QUERY);
                        while (col.next()) {
                            final IDfId objectId = col.getId(DfDocbaseConstants.R_OBJECT_ID);
                            try {
                                // Each d2_destroy audit is reloaded through the admin session
                                // before destroy. A failure there is only logged, so the
                                // failed-destroy audit below is still written.
                                IDfPersistentObject audit = m_audits.get(objectId);
                                if (audit != null) {
                                    audit = m_adminSessionNoTransaction.getObject(audit.getObjectId());
                                    LOG.info("reportError - removing the D2_Destroy Audit Entry : " + audit.getObjectId());
                                    audit.destroy();
                                }
                            } catch (final Exception e) {
                                LOG.warn("Removing D2_Destroy Audit Entry failed");
                            }

                            // Every version the query finds gets a d2_destroy_failed audit
                            // carrying the error text and is added to the failed list, even
                            // versions that had no d2_destroy audit.
                            D2AuditConfig.apply(m_session.getObject(objectId), "d2_destroy_failed",
                                    sMessageError, "", "", "", "");

                            m_audits_failed.add(objectId);

                        }
                    } finally {

                        if (col != null) {
                            col.close();
                        }
                    }
                }
            } else {
                // In single-object mode, the failed audit is written and the id marked before the
                // earlier d2_destroy audit is removed.
                D2AuditConfig.apply(m_session.getObject(deleteNode.getObjectId()), "d2_destroy_failed",
                        sMessageError, "", "", "", "");

                m_audits_failed.add(deleteNode.getObjectId());

                try {
                    IDfPersistentObject audit = m_audits.get(deleteNode.getObjectId());
                    if (audit != null) {
                        audit = m_adminSessionNoTransaction.getObject(audit.getObjectId());
                        LOG.info("reportError - removing the D2_Destroy Audit Entry : " + audit.getObjectId());
                        audit.destroy();
                    }
                } catch (final Exception e) {
                    LOG.warn("Removing D2_Destroy Audit Entry failed");
                }
            }

            return 1;
        }

        /**
         * Returns 1 for every question without reading the error.
         */
        @Override
        public int getYesNoAnswer(final IDfOperationError operationError)
                throws DfException {
            // At this time we just ignore the error message
            return 1;
        }

        /**
         * Empty when no error was reported; destroyObject tests its length to decide whether to
         * throw.
         */
        public String getErrorMessage() {
            return m_errors.toString();
        }

    }
}
