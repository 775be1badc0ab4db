package com.emc.d2fs.dctm.web.services.dialog;

import com.seldevia.fc.client.DfClient;
import com.seldevia.fc.client.IDfClient;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.distributed.IDfReference;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlNodeImpl;
import com.emc.common.java.xml.XmlUtil;
import com.emc.d2fs.dctm.ui.dynamicactions.events.PublishSource;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.dialog.Dialog;
import com.emc.d2fs.utils.AttributeUtils;
import com.emc.x3.constants.events.X3PubSubEvents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class contains utils for action in reference mode.
 */
public class ReferenceUtils {
    public static final String PARAM_REDIRECTED_REFERENCE = "redirectedReference";

    private static final Logger LOG = LoggerFactory.getLogger(ReferenceUtils.class.getName());

    /**
     * Keyed by object id; an entry exists only while a refresh of that object is running. The
     * stored Object is never synchronized on; only the presence of the key matters.
     */
    private static final ConcurrentHashMap<String, Object> s_objectLocks = new ConcurrentHashMap<String, Object>();


    /**
     * @return <code>true</code> if this object has a lock
     */
    private static boolean hasLock(final String strId) {
        return s_objectLocks.containsKey(strId);
    }

    /**
     * Register a lock for the object.
     * 
     * @param strId
     *            Object Id
     * @return the previously registered lock, or <code>null</code> if the lock was registered by this call
     */
    private synchronized static Object getLock(final String strId) {
        return s_objectLocks.putIfAbsent(strId, new Object());
    }

    /**
     * Clear the lock of an object
     */
    private static void unLock(final String strId) {
        s_objectLocks.remove(strId);
    }

    /**
     * Update the list parameters if the d2fs context contain an attribute to redirect the action on a reference
     * 
     * @param sourceContext
     *            d2fs context
     * @param parameters
     *            parameters
     * @return source id
     */
    public static IDfId getSourceIdAndPrepareParametersForRedirectReference(final D2fsContext sourceContext, final List<Attribute> parameters)
            throws Exception {
        assert (parameters != null);

        IDfId sourceId = sourceContext.getFirstId();

        // The redirected flag is copied into the parameters only when it is set; a false or absent
        // flag leaves the list unchanged.
        if (sourceContext.getParameterParser().getBooleanParameter(PARAM_REDIRECTED_REFERENCE, false)) {
            AttributeUtils.updateListWithAttribute(parameters, AttributeUtils.createAttribute(PARAM_REDIRECTED_REFERENCE, true));
        }
        return sourceId;
    }

    /**
     * Redirect the dialog to the original source if sourceId is available and update the buttons to navigate to target if parameter
     * 
     * @param sourceContext
     *            d2fs context
     * @param dialogName
     *            dialog name
     * @param parameters
     *            parameters
     * @return Dialog
     * @throws Exception
     */
    public static Dialog redirectReferenceDialog(final D2fsContext sourceContext, final String dialogName, List<Attribute> parameters) throws Exception {
        Dialog result = null;
        final boolean addGoToReferenceButton = sourceContext.getParameterParser().getBooleanParameter("addGoToReferenceButton", false);

        // A null parameter list is replaced by an empty one because the next call asserts it is
        // non-null and may add to it.
        if (parameters == null) {
            parameters = new ArrayList<Attribute>();
        }
        IDfId sourceId = getSourceIdAndPrepareParametersForRedirectReference(sourceContext, parameters);
        // The dialog is built in the context returned by revertToContext, for the source id.
        result = new D2DialogService().getDialog(sourceContext.revertToContext(), sourceId.toString(), dialogName, parameters);
        
        final XmlNode xmlDialog = XmlUtil.loadFromString(result.getXmlContent()).getRootXmlNode();
        xmlDialog.setAttribute("isReference", true);
        xmlDialog.setAttribute("sourceId", sourceId.toString());
        xmlDialog.setAttribute("repository_name", sourceContext.getRepository().getRepositoryName());

        // All document, relation and folder controls in the dialog have condition_enabled set to
        // false.
        List<XmlNode> xmlDctmNodes = xmlDialog.getAllXmlNodesByNameDescent("dctm-document");
        xmlDctmNodes.addAll(xmlDialog.getAllXmlNodesByNameDescent("dctm-relation"));
        xmlDctmNodes.addAll(xmlDialog.getAllXmlNodesByNameDescent("dctm-folder"));
        for (final XmlNode xmlDctm : xmlDctmNodes) {
            xmlDctm.setAttribute("condition_enabled", false);
        }
        
        if (addGoToReferenceButton) {
            final MultiResourceBundle bundle = sourceContext.getDialogBundle(dialogName);
            // Without a link label, the dialog is returned without the link button
            if (bundle == null || bundle.getString("linkTarget") == null) {
                result.setXmlContent(xmlDialog.toString());
                return result;
            }
            final XmlNode xmlButtons = xmlDialog.getFirstXmlNode("buttons");
            final XmlNode xmlButton = new XmlNodeImpl("button");
            xmlButton.setAttribute("id", "buttonLink");
            xmlButton.setAttribute("label", bundle.getString("linkTarget"));
            final Map<String, Object> attributes = new HashMap<String, Object>();
            attributes.put("event", X3PubSubEvents.D2_ACTION_LOCATE_OBJECT.toString());
            attributes.put("sourceId", sourceId.toString());
            attributes.put("repository_name", sourceContext.getRepository().getRepositoryName());
            attributes.put("oam_target_type", "LocateWidget");

            xmlButton.setAttribute("event-action", new PublishSource().getAction(sourceContext, attributes));

            // Index 0 makes the link button the first of the dialog's buttons.
            xmlButtons.insertXmlNode(0, xmlButton);
        }
        // The edited XML is written back into the dialog before it is returned.
        result.setXmlContent(xmlDialog.toString());
        return result;
    }

    /**
     * Return the id of the source object of a reference.
     * 
     * @param d2fsContext
     *            d2fs context
     * @param persistentObject
     *            reference object
     * @return source id, or <code>null</code> if the object is not a reference
     * @throws DfException
     * @throws D2fsException
     */
    public static IDfId getRemoteId(D2fsContext d2fsContext, IDfPersistentObject persistentObject) throws DfException, D2fsException {
        IDfId result = null;

        if (persistentObject != null) {
            boolean isSso = false;
            // isSso() may return null, which counts as not SSO.
            if (d2fsContext.isSso() != null && d2fsContext.isSso()) {
                isSso = true;
            }
            // For a sysobject outside SSO the remote id is read from the object itself; for SSO,
            // or for an object that is not a sysobject, the dm_reference row whose mirror id
            // matches the object is queried instead.
            if (persistentObject instanceof IDfSysObject && !isSso) {
                final IDfSysObject sysObject = (IDfSysObject) persistentObject;
                if (sysObject.isReference()) {
                    result = sysObject.getRemoteId();
                }
            } else {
                // The object id is put straight into the DQL qualification between single quotes.
                final IDfReference reference = (IDfReference) d2fsContext.getSession().getObjectByQualification(
                        new StringBuilder("dm_reference where r_mirror_object_id = '").append(persistentObject.getObjectId()).append("'").toString());
                if (reference != null) {
                    // On this path the reference's own id is returned, not the remote id read on
                    // the sysobject path.
                    return reference.getReferenceById();
                }
            }
        }

        return result;
    }

    /**
     * Return the reference attributes of an object.
     * 
     * @param d2fsContext
     *            d2fs context
     * @param persistentObject
     *            reference object
     * @return reference attributes, empty if the object is not a reference
     * @throws DfException
     * @throws D2fsException
     */
    public static List<Attribute> getRefAttributeInfo(D2fsContext d2fsContext, IDfPersistentObject persistentObject) throws DfException, D2fsException {
        List<Attribute> attributes = new ArrayList<Attribute>();

        IDfId sourceId = getRemoteId(d2fsContext, persistentObject);
        if (sourceId != null) {
            attributes.add(AttributeUtils.createAttribute("sourceId", sourceId.toString()));
            attributes.add(AttributeUtils.createAttribute("isReference", true));
            // The source repository name is taken from the remote id through the local client, not
            // from the session.
            IDfClient client = DfClient.getLocalClient();
            String sourceDocbase = client.getDocbaseNameFromId(sourceId);
            attributes.add(AttributeUtils.createAttribute("repository_name", sourceDocbase));
            attributes.add(AttributeUtils.createAttribute("user_name", d2fsContext.getLogin()));
        }

        return attributes;
    }

    public static D2fsContext getSourceContext(final D2fsContext context, boolean refreshReference) throws DfException, D2fsException {
        D2fsContext result = null;
        // Only a single selected object can be redirected; with zero or several objects the result
        // is null.
        if (context.getObjectCount() == 1) {
            IDfPersistentObject persistentObject = context.getFirstObject();
            IDfId remoteId = getRemoteId(context, persistentObject);
            if (remoteId != null) {
                if (refreshReference && persistentObject instanceof IDfSysObject) {
                    try {
                        refreshReference((IDfSysObject) persistentObject);
                    } catch (DfException e) {
                        LOG.warn("Impossible to refresh reference : {}", e.getMessage());
                        // The failure is logged and then rethrown, so no source context is built
                        // when the refresh fails.
                        throw e;
                    }
                }
                IDfClient client = DfClient.getLocalClient();
                String remoteDocbase = client.getDocbaseNameFromId(remoteId);
                // The source context is built from a copy of the caller's context, then pointed at
                // the source repository and the single remote id, and flagged as redirected.
                result = new D2fsContext(context, false);
                initSourceContext(result, remoteDocbase);
                List<String> strIds = new ArrayList<String>();
                strIds.add(remoteId.toString());
                result.setListId(strIds);
                result.getParameterParser().setParameter(PARAM_REDIRECTED_REFERENCE, true);
            }
        }
        return result;
    }

    /**
     * Refresh a reference, unless a refresh of it is already running.
     * 
     * @param referenceObject
     *            reference object
     */
    public static void refreshReference(final IDfSysObject referenceObject) throws DfException {
        // A refresh of a given object id runs at most once at a time; a second call for the same
        // id while one is running returns at once without refreshing.
        final String strId = referenceObject.getObjectId().toString();
        if (!hasLock(strId)) {
            // hasLock is only a quick pre-check. putIfAbsent is what decides, so of two callers
            // passing hasLock together only the one that gets null goes on to refresh.
            final Object lock = getLock(strId);
            if (lock != null) {
                return;
            }

            try {
                LOG.debug("start refreshReference {}", referenceObject.getObjectId());
                referenceObject.refreshReference();
                LOG.debug("end refreshReference {}", referenceObject.getObjectId());
            } finally {
                unLock(strId);
            }
        }
    }

    public static void initSourceContext(final D2fsContext context, final String remoteDocbase) {
        if (context.getUid() != null) {
            // The uid gets a suffix made from the source repository name, e.g. "abc" becomes
            // "abc_reference_repoB", so the source context's uid differs from the reference's.
            context.setUid(new StringBuilder(String.valueOf(context.getUid())).append("_reference_").append(remoteDocbase).toString());
        }

        // The repository name is used as both the repository id and the repository name.
        context.getRepository().setId(remoteDocbase);
        context.getRepository().setRepositoryName(remoteDocbase);
    }

}
