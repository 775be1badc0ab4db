/*
 * Converts repository objects between virtual and simple documents, and builds a virtual document
 * from a folder structure. convertToVD and convertToSimpleDoc load an object by id and pass it to
 * D2VDUtil.convertToVD, differing only in the boolean flag. convertFolderToVD takes the source
 * folder from the parameters and picks a convert config by name, or else one valid for the folder.
 * It then renames the root document and runs it through callCoreMethod, commits any open
 * transaction, and lets the config build the structure. Its finally block runs D2CoreMethod over
 * the resulting sub-documents and logs the messages collected during the build.
 */
package com.emc.d2fs.dctm.web.services.vd;

import com.seldevia.fc.client.DfIdNotFoundException;
import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.exceptions.C6ObjectNotFoundByNameException;
import com.emc.common.dctm.utils.DfObjectUtil;
import com.emc.common.java.utils.StopWatch;
import com.emc.d2.api.config.modules.acl.D2AclConfig;
import com.emc.d2.api.config.modules.audit.D2AuditConfig;
import com.emc.d2.api.config.modules.convert.D2ConvertConfig;
import com.emc.d2.api.config.modules.convert.ID2ConvertConfig;
import com.emc.d2.api.config.modules.link.D2LinkConfig;
import com.emc.d2.api.config.modules.naming.D2NamingConfig;
import com.emc.d2.api.methods.D2CoreMethod;
import com.emc.d2.api.methods.D2Method;
import com.emc.d2.api.utils.D2VDUtil;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.interfaces.IVDConvertService;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.utils.AttributeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * This class provides converting services from object to virtual document:<br/>
 * <ul>
 * <li>* {@link #convertToVD(Context, String)}</li>
 * <li>* {@link #convertFolderToVD(Context, String, List)}</li>
 * 
 */
public class D2VDConvertService extends D2fsAbstractService implements IVDConvertService {

    /**
     * Build a Virtual Document from an abstract object.
     * 
     * @param context
     * @param id
     *            : the unique ID of the target object.
     */
    @InjectSession
    @Override
    public boolean convertToVD(Context req_context, String id) throws Exception {
        final D2fsContext context = (D2fsContext) req_context;
        IDfSession session = context.getSession();
        IDfSysObject rootDocument = (IDfSysObject) session.getObject(new DfId(id));
        // Passes true, while convertToSimpleDoc sends the same helper false.
        D2VDUtil.convertToVD(rootDocument, true);
        return true;
    }

    /**
     * Build a composite object from a folder structure.
     * 
     * @param context
     * @see com.emc.d2fs.interfaces.IVDConvertService#convertFolderToVD(com.emc.d2fs.models.context.Context,
     *      java.lang.String, java.util.List)
     */
    @InjectSession
    @Override
    public List<Attribute> convertFolderToVD(Context req_context, String id, List<Attribute> parameters) throws Exception {
        D2fsContext context = (D2fsContext) req_context;
        // The given attributes replace the parser contents; a non-null id is then stored as the
        // "id" parameter, while a null id keeps whatever the list supplied.
        context.setParameterParser(parameters);
        if (id != null) {
            context.getParameterParser().setParameter("id", id);
        }
        ParameterParser parameterParser = context.getParameterParser();
        IDfId folderId = context.getFirstId();
        if (folderId.isNull()) {
            D2fsExceptionManager.throwD2FailureException(context, "missingFolderStructure", null);

        }
        IDfSession session = context.getSession();
        IDfFolder folder = (IDfFolder) session.getObject(folderId);
        String configName = parameterParser.getStringParameter("config_name");
        ID2ConvertConfig d2Config = null;
        // The lookup by name can be skipped (no config_name), fail (name unknown, exception
        // swallowed) or return null; in each case the finally block falls back to the config that
        // is valid for the folder.
        try {
            if (configName != null) {
                d2Config = D2ConvertConfig.getInstanceByName(session, configName);
            }
        } catch (C6ObjectNotFoundByNameException ex) {
            // ignore
        } finally {
            if (d2Config == null) {
                d2Config = D2ConvertConfig.findValidConfig(folder);
            }
        }
        String doc_id = null;
        if (d2Config == null) {
            D2fsExceptionManager.throwD2FailureException(context, "cannotFindConvertConfig", null);

        }

        IDfFolder folderRoot;
        IDfSysObject documentRoot;
        StringBuffer dql;

        LOG.debug("START Conversion Structure");
        LOG.debug("***************************************************");

        // Collects [kind, text] entries that createVDFromStructure may append; the finally block
        // logs them.
        List<String[]> nullList = new ArrayList<String[]>();
        String path = null;
        List<Attribute> vdRootAttrList = new ArrayList<Attribute>();
        boolean rootVD = false;
        try {
            // Without a rootId nothing is built and an empty list is returned; the finally block
            // still runs, but with rootVD false it only logs.
            IDfId rootId = parameterParser.getIdParameter("rootId", true);
            if (rootId.isNull()) {
                return vdRootAttrList;
            }
            // get the object from rootId
            documentRoot = (IDfSysObject) session.getObject(rootId);
            doc_id = rootId.getId();
            // The root must be a non-folder object; a folder root leads to the failure branch.
            if (!(documentRoot instanceof IDfFolder)) {
                // The root takes the folder's name and is saved before callCoreMethod, so naming
                // and linking rules see the new name.
                documentRoot.setObjectName(folder.getObjectName());

                documentRoot.save();

                // A null container means callCoreMethod never links the object; only naming and
                // D2CoreMethod apply.
                callCoreMethod(session.getLoginUserName(), documentRoot, null);

                nullList.add(new String[] { "message", "[Creating] VD Structure under Root = " + rootId });

                folderRoot = (IDfFolder) session.getObject(documentRoot.getFolderId(0));
                // For a root named "Reports" in /Cab/A, components go under
                // "/Cab/A/Reports_components".
                path = folderRoot.getFolderPath(0) + "/" + documentRoot.getObjectName() + "_components";

                doc_id = documentRoot.getObjectId().getId();
                IDfSessionManager manager = session.getSessionManager();
                // Commits the root's changes before the structure build starts.
                if (manager.isTransactionActive()) {
                    manager.commitTransaction();
                }
                // Set before building, so the finally block adds the result attributes and runs
                // D2CoreMethod even if createVDFromStructure throws.
                rootVD = true;
                d2Config.createVDFromStructure(folder, documentRoot, path, nullList);

                D2AuditConfig.apply(documentRoot, "d2_vd_convert_to_vd", configName, null, null, null, null);
                // This list is filled in the finally block with the root id and the folder's name
                // before the caller receives it.
                return vdRootAttrList;
            } else {
                // throwException
                LOG.error("root Id {} is a folder, but it should not, since it is supposed to be a VD root", doc_id);
                D2fsExceptionManager.throwD2FailureException(context, "cannotConvertVDUsingFolderType", new String[0]);
            }
        } finally {
            if (doc_id != null && rootVD) {
                // 3 is the object id attribute type
                vdRootAttrList.add(AttributeUtils.createAttribute("id", doc_id, 3));
                vdRootAttrList.add(AttributeUtils.createAttribute("object_name", folder.getObjectName()));

                // For root X the query reads "select r_object_id from T(all) in document id('X')
                // descend with any r_version_label = 'CURRENT' and r_link_cnt > 0 and
                // r_is_virtual_doc = 1 and r_object_id <> 'X'". It selects current, non-empty
                // virtual sub-documents of the node type at any depth, excluding the root itself.
                dql = new StringBuffer(128);

                dql.append("select r_object_id from ");
                dql.append(D2ConvertConfig.getVDTypeOrDefault(d2Config.getVDNodeType()));
                dql.append("(all) in document id('");
                dql.append(doc_id);
                dql.append("') " + "descend with any r_version_label = 'CURRENT' "
                    + "and r_link_cnt > 0 "
                    + "and r_is_virtual_doc = 1 "
                    + "and r_object_id <> '");
                dql.append(doc_id);
                dql.append("'");

                Map<String, Object> params = new HashMap<String, Object>();

                params.put("-dql_filter", dql.toString());
                params.put("-security", Boolean.TRUE);
                params.put("-autolink", Boolean.FALSE);
                params.put("-naming", Boolean.FALSE);

                // Processes those rows with security applied and with autolink and naming turned
                // off.
                D2Method.start(session, D2CoreMethod.class, Boolean.FALSE, params);
            }
            // "message" entries log at debug, "error" at error and "warning" at warn; any other
            // non-empty entry logs its first element at debug.
            if (!nullList.isEmpty()) {
                for (String aMsgs[] : nullList) {
                    if (aMsgs.length > 1 && aMsgs[0].equals("message")) {
                        LOG.debug(aMsgs[1]);
                    } else if (aMsgs.length > 1 && aMsgs[0].equals("error")) {
                        LOG.error(aMsgs[1]);
                    } else if (aMsgs.length > 1 && aMsgs[0].equals("warning")) {
                        LOG.warn(aMsgs[1]);
                    } else if (aMsgs.length > 0) {
                        LOG.debug(aMsgs[0]);
                    }
                }
            }
            LOG.debug("***************************************************");
            LOG.debug("END Conversion Structure");
        }
        // Reached only when the folder-root branch returns from the failure call without throwing.
        return null;
    }

    /**
     * Applies naming, runs D2CoreMethod, then links into containerId when no autolink config
     * exists. Returns true if naming changed the object, or if the object can no longer be fetched
     * afterwards.
     */
    private boolean callCoreMethod(String userName, IDfSysObject sysObj, IDfId containerId) throws DfException {
        boolean result = false;
        if (D2NamingConfig.apply(userName, sysObj, true, false)) {
            sysObj.saveLock();
            result = true;
        }
        // Link config names are read before D2CoreMethod runs, so they reflect the object as
        // named.
        List<String> configNames = D2LinkConfig.findValidConfigNames(sysObj);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("-id", sysObj.getObjectId());
        params.put("-naming", Boolean.FALSE);
        StopWatch sw = new StopWatch(true);
        // Naming is already done above, so it is turned off for the core method.
        D2Method.start(sysObj.getSession(), D2CoreMethod.class, params);
        LOG.debug("Call D2CoreMethod {}", sw);
        try {
            // Reloads the object so later checks see what D2CoreMethod changed. If autolinking
            // removed the user's access, the fetch fails and the method returns early.
            sysObj.fetch(null);
        } catch (DfIdNotFoundException ex) {
            LOG.warn("Due to a autolinking rule, if the current user looses the permission on the object,"
                + " we ignore the exception and return. Rest of the callCoreMethod() method is not executed.");
            return true;
        }
        boolean isFolderID = false;
        // Only a real object id whose type tag marks a cabinet or folder counts as a folder
        // container.
        if (containerId != null && !containerId.isNull() && containerId.isObjectId()) {
            int type = containerId.getTypePart();
            // type tags of cabinets and folders
            isFolderID = type == AttributeUtils.DM_CABINET || type == AttributeUtils.DM_FOLDER;
        }

        // Automatic linking is not defined for sysObj, so we must link it into the container
        if ((configNames == null || configNames.size() == 0) // No autolink
            && isFolderID // Target is a folder or cabinet
            && sysObj.findId(DfDocbaseConstants.I_FOLDER_ID, containerId) < 0) { // Is not already link
            // Every existing folder link is removed so the object ends up only in the container,
            // and the ACL is reapplied when the security config is "FOLDER".
            DfObjectUtil.allUnlink(sysObj);
            sysObj.link(containerId.toString()); // link in and
            sysObj.saveLock();
            LOG.info("Link in {}\t{}", containerId);
            String securityConfig = D2AclConfig.findValidConfigName(sysObj);
            if (securityConfig != null && securityConfig.equals("FOLDER")) {
                D2AclConfig.apply(userName, sysObj);
                sysObj.saveLock();
            }

        }
        return result;
    }

    @InjectSession
    @Override
    public boolean convertToSimpleDoc(Context req_context, String id) throws Exception {
        final D2fsContext context = (D2fsContext) req_context;
        IDfSession session = context.getSession();
        IDfSysObject rootObj = (IDfSysObject) session.getObject(new DfId(id));
        // Same as convertToVD except that the flag is false.
        D2VDUtil.convertToVD(rootObj, false);
        return true;
    }
}
