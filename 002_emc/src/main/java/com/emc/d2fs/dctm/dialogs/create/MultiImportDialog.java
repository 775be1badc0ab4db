/*
 * Builds the multi-file import dialog and, for the pasteMulti or pasteSingle paste modes, fills
 * the copyFiles list with one option per file id from the filesId parameter. Files are loaded
 * through a single session taken from the session manager of the source context named by
 * contextUIDSource. The manager and session are created lazily on the first valid id and released
 * in the finally block. Ids that are malformed, null ids, missing objects or not sysobjects are
 * skipped.
 */
package com.emc.d2fs.dctm.dialogs.create;

import com.seldevia.fc.client.DfClient;
import com.seldevia.fc.client.DfIdNotFoundException;
import com.seldevia.fc.client.IDfClient;
import com.seldevia.fc.client.IDfFormat;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlOptionEx;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsSessionManager;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;

import java.net.URL;
import java.util.List;

public final class MultiImportDialog extends AbstractDialog implements ID2Dialog {

	public static final String PARAM_FILES_ID				= "filesId"; 		//$NON-NLS-1$
	public static final String ID_COPY_FILES 				= "copyFiles"; 		//$NON-NLS-1$
	public static final String PARAM_PASTE_MODE				= "pasteMode"; 		//$NON-NLS-1$
	public static final String PARAM_CTX_UID_SRC			= "contextUIDSource"; //$NON-NLS-1$

	@SuppressWarnings("unchecked")
	@Override
	public XmlNode buildDialog(D2fsContext context, List<Attribute> attributes) throws Exception {
		// Context
		URL dialogFile = context.getXmlDialogFile();
		MultiResourceBundle labelsBundle = context.getDialogBundle();
		// Build result
		XmlNode result = super.buildDialog(context, dialogFile, labelsBundle, null, null);
		// Set values
		String pasteMode = context.getParameterParser().getStringParameter(PARAM_PASTE_MODE, null);
		if (!StringUtil.isNullOrEmpty(pasteMode) && (pasteMode.equals("pasteMulti") || pasteMode.equals("pasteSingle"))) {
			XmlNode	copyFilesNode = result.getFirstXmlNodeByAttributeDescent("id", ID_COPY_FILES);
			// Contexts
			String contextUIDSource = context.getParameterParser().getStringParameter(PARAM_CTX_UID_SRC, null);
			// Without a source context or a copyFiles node nothing is added and the focus is not
			// set.
			if (contextUIDSource != null && copyFilesNode != null) {
				// Sessions are opened through the source context's session manager
				Context contextSource = new Context();
				contextSource.setUid(contextUIDSource);
				IDfSessionManager sessionManager = null;
				IDfSession sessionSource = null;
				try {
					// Files
					List<String> filesId = context.getParameterParser().getListParameter(PARAM_FILES_ID);
					for (String sFileId : filesId) {
						// Null strings, non-object ids and the null id are skipped before any
						// session is opened.
						if (sFileId != null && DfId.isObjectId(sFileId) && !DfId.DF_NULLID_STR.equals(sFileId)) {
							IDfId fileId = new DfId(sFileId);
							IDfPersistentObject perObject = null;
							try {
								if (sessionManager == null) {
									sessionManager = D2fsSessionManager.getSessionManager(contextSource);
								}
								// The repository is chosen once, from the first valid id.
								// pasteSingle uses the current session's repository, pasteMulti
								// the one resolved from that file id, and later ids reuse the same
								// session.
								if (sessionSource == null) {
									String repository = context.getSession().getDocbaseName();
									if (pasteMode.equals("pasteMulti")) {
										IDfClient client = DfClient.getLocalClient();
										repository = client.getDocbaseNameFromId(fileId);
									}
									sessionSource = sessionManager.getSession(repository);
								}
								perObject = sessionSource.getObject(fileId);
							}
							catch(DfIdNotFoundException e) {
								// Object not found: skip it
							}
							if (perObject != null && (perObject instanceof IDfSysObject)) {
								IDfSysObject sysObject = (IDfSysObject)perObject;
								String optionFileName = sysObject.getObjectName();
								// Extension
								String extension = ".";
								IDfFormat format = sysObject.getFormat();
								if (format != null) {
									extension += format.getDOSExtension();
								}
								if (extension.length() > 1 && !optionFileName.endsWith(extension)) {
									optionFileName += extension;
								}
								// Options are appended in filesId order, one per sysobject that
								// could be read.
								XmlOptionEx option = new XmlOptionEx(sFileId, optionFileName, true);
								copyFilesNode.appendXmlNode(option);
							}
						}
					}
				}
				finally {						
					// Both are checked since a failure in getSessionManager or getSession, or a
					// list with no valid id, leaves one or both null.
					if (sessionManager != null && sessionSource != null) {
						sessionManager.release(sessionSource);
					}
				}
				// Set focus
				result.setAttribute("focus", "copyFiles");
			}
		}
		return result;
	}
	
}
