/*
 * Builds the folder import dialog and, in the pasteMulti paste mode, pre-fills its copyFolder
 * field with the folder given by the folderId parameter. The folder is read through a session from
 * the session manager of the source context named by contextUIDSource, in the repository derived
 * from the folder id. That session is released in the finally block. Other paste modes return the
 * dialog as built.
 */
package com.emc.d2fs.dctm.dialogs.create;

import com.seldevia.fc.client.DfClient;
import com.seldevia.fc.client.DfIdNotFoundException;
import com.seldevia.fc.client.IDfClient;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.IDfId;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsSessionManager;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;

import java.net.URL;
import java.util.List;

public final class ImportFolderDialog extends AbstractDialog implements ID2Dialog {
	
	public static final String PARAM_FOLDER_ID				= "folderId"; //$NON-NLS-1$
	public static final String PARAM_PASTE_MODE				= "pasteMode"; //$NON-NLS-1$
	public static final String PARAM_CTX_UID_SRC			= "contextUIDSource"; //$NON-NLS-1$
	
	@Override
	public XmlNode buildDialog(D2fsContext context, List<Attribute> attributes) throws Exception {
		// Dialog context
		URL dialogFile = context.getXmlDialogFile();
		MultiResourceBundle labelsBundle = context.getDialogBundle();
		// Build result
		XmlNode result = super.buildDialog(context, dialogFile, labelsBundle, null, null);
		// Set values
		String pasteMode = context.getParameterParser().getStringParameter(PARAM_PASTE_MODE, null);
		// Only the exact value pasteMulti triggers pre-filling; a null or empty mode, or any other
		// value, skips it.
		if (!StringUtil.isNullOrEmpty(pasteMode) && pasteMode.equals("pasteMulti")) {
			XmlNode	copyFolderNode = result.getFirstXmlNodeByAttributeDescent("id", "copyFolder"); //$NON-NLS-1$ //$NON-NLS-2$
			if (copyFolderNode != null) {
				IDfId folderId = context.getParameterParser().getIdParameter(PARAM_FOLDER_ID, true);
				// Initialize folder field
				String contextUIDSource = context.getParameterParser().getStringParameter(PARAM_CTX_UID_SRC, null);
				// The field is left empty unless a source context is given and folderId is a
				// non-null object id; the focus is still set on copyFolder in that case.
				if (contextUIDSource != null && folderId != null && !folderId.isNull() && folderId.isObjectId()) {
					IDfSessionManager sessionManager = null;
					IDfSession sessionSource = null;
					try {
						IDfPersistentObject perObject = null;
						try {
							// Open a session through the source context's session manager
							Context contextSource = new Context();
							contextSource.setUid(contextUIDSource);
							IDfClient client = DfClient.getLocalClient();
							// The repository is resolved from the folder id itself rather than
							// from the current session.
							String repository = client.getDocbaseNameFromId(folderId);
							sessionManager = D2fsSessionManager.getSessionManager(contextSource);
							sessionSource = sessionManager.getSession(repository);
							perObject = sessionSource.getObject(folderId);
						}
						catch(DfIdNotFoundException e) {
							// Object not found: leave the field empty
						}
						// Only a sysobject fills the field: objectId receives the id and value the
						// object's name.
						if (perObject != null && (perObject instanceof IDfSysObject)) {
							copyFolderNode.setAttribute("objectId", folderId.getId()); //$NON-NLS-1$
							IDfSysObject sysObject = (IDfSysObject)perObject;
							copyFolderNode.setAttribute("value", sysObject.getObjectName()); //$NON-NLS-1$
						}
					}
					finally {						
						// Both checks are needed because an exception in getSessionManager or
						// getSession leaves one or both null.
						if (sessionManager != null && sessionSource != null) {
							sessionManager.release(sessionSource);
						}
					}
				}
				// Set focus
				result.setAttribute("focus", "copyFolder"); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
		return result;
	}
	
}
