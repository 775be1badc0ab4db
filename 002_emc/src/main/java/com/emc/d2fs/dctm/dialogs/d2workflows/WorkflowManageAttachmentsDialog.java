/*
 * Builds and submits a dialog for choosing the attachments of a workflow task. Both methods act
 * only when the context's first object is a queue item with a non-null router id and an item type
 * other than "automatic". Each then loads the workitem's workflow and its tracker, and calls
 * fetch(null) before reading or writing attachments. buildDialog adds one option per attachable
 * object to the "add_document_id" field. validDialog reads that parameter back, keeps each
 * document whose type matches a package type of the activity, and hands the kept documents to the
 * tracker.
 */
package com.emc.d2fs.dctm.dialogs.d2workflows;

import com.seldevia.fc.client.IDfActivity;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.client.IDfWorkitem;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfUtil;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlOptionEx;
import com.emc.common.java.xml.XmlUtil;
import com.emc.d2.api.workflows.D2Workitem;
import com.emc.d2.api.workflows.D2cWorkflowTracker;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.dialogs.AbstractDialog;
import com.emc.d2fs.dctm.dialogs.ID2Dialog;
import com.emc.d2fs.dctm.ui.DialogProcessor;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.models.attribute.Attribute;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dialog for managing the attachments of a workflow task.
 * 
 * 
 */
public final class WorkflowManageAttachmentsDialog extends AbstractDialog
		implements ID2Dialog {
	private static final Logger LOG = LoggerFactory
			.getLogger(WorkflowManageAttachmentsDialog.class.getName());
	/**
	 * Serves as both the id of the XML field that receives the options and the name of the request
	 * parameter read back in validDialog, so the two methods must agree on it.
	 */
	public static String ARG_ADD_DOC_ID = "add_document_id";

	public WorkflowManageAttachmentsDialog() {

	}

	@Override
	public XmlNode buildDialog(D2fsContext context, List<Attribute> attributes)
			throws Exception {

        IDfPersistentObject persistentObject =
                context.getFirstObject();

		URL url = context.getXmlDialogFile("WorkflowManageAttachmentsDialog");

		XmlNode xmlWorkflowDialog = XmlUtil.loadFromURL(url).getRootXmlNode();

		// Starts empty so the dialog is still built, with no options, when the object is not a
		// manual queue item, no tracker exists or a DfException is caught.
		List<IDfSysObject> attachableObjects = new ArrayList<IDfSysObject>();

		if (persistentObject != null
				&& persistentObject instanceof IDfQueueItem) {
			IDfQueueItem queueItem = (IDfQueueItem) persistentObject;
			// Skips queue items without a router and automatic items, leaving the list empty.
			if (!queueItem.getRouterId().isNull()
					&& !queueItem.getItemType().equals("automatic")) {
				try {
					IDfWorkitem workitem = queueItem.getWorkitem();
					IDfWorkflow workflow = (IDfWorkflow) context.getSession()
							.getObject(workitem.getWorkflowId());
					ID2cWorkflowTracker tracker = D2cWorkflowTracker
							.getTrackerForWorkflow(workflow);
					if (tracker != null) {
						// The tracker is fetched before its attachments are read.
						tracker.fetch(null);
						attachableObjects = tracker.getAttachments(false, true,
								workitem);
					}
				} catch (DfException e) {
					// After logging, the dialog is still built from whatever list was collected.
					LOG.error("{}", e);
				}
			}
		}
        // The options go under the node with id "add_document_id" inside the "content" element of
        // the loaded dialog XML.
        XmlNode attachmentsNode = xmlWorkflowDialog.getXPathNode("content")
                .getFirstXmlNodeByAttribute("id",ARG_ADD_DOC_ID);
        for (IDfSysObject obj:attachableObjects){
            // Each option's value is the object id and its label is the object name, so the
            // submitted value is the id that validDialog parses.
            XmlOptionEx xmlOption = new XmlOptionEx(obj.getObjectId().toString(),obj.getObjectName());
            attachmentsNode.appendXmlNode(xmlOption);
        }

		MultiResourceBundle labelsBundle = context
				.getDialogBundle("WorkflowManageAttachmentsDialog");
		DialogProcessor dialogProcessor = new DialogProcessor(context,
				xmlWorkflowDialog);

        // The labels bundle is set before getDialog so that the processed dialog can use its
        // labels.
        dialogProcessor.setLabelsBundle(labelsBundle);
		XmlNode dialog = dialogProcessor.getDialog();

		return dialog;
	}

	@Override
	public XmlNode validDialog(D2fsContext context) throws Exception {

		// Attach the submitted documents whose type matches one of the
		// activity's packages.
		// A failure is raised for a document of an unsupported type.
		XmlNode ret = null;
		// The admin session loads each document for the type check, while the user's own session
		// is used for the readability check below.
		IDfSession adminSession = context.getAdminSession();
		ParameterParser parameterParser = context.getParameterParser();
        IDfPersistentObject persistentObject =
                context.getFirstObject();

		if (persistentObject != null
				&& persistentObject instanceof IDfQueueItem) {
			IDfQueueItem queueItem = (IDfQueueItem) persistentObject;
			if (!queueItem.getRouterId().isNull()
					&& !queueItem.getItemType().equals("automatic")) {
				try {
					IDfWorkitem workitem = queueItem.getWorkitem();
					IDfWorkflow workflow = (IDfWorkflow) context.getSession()
							.getObject(workitem.getWorkflowId());
					ID2cWorkflowTracker tracker = D2cWorkflowTracker
							.getTrackerForWorkflow(workflow);
					if (tracker != null) {
						tracker.fetch(null);

						// With no parameter, the default is "", no ids are parsed, and an empty
						// list still reaches setAttachedObjects.
						String sAddDocIds = parameterParser
								.getStringParameter(ARG_ADD_DOC_ID, "");
						List<IDfSysObject> listObjects = new ArrayList<IDfSysObject>();
						if (sAddDocIds.length() > 0) {
							List listIDs = StringUtil.split(sAddDocIds, "\u00ac");
							for (int i = 0; (listIDs != null)
									&& (i < listIDs.size()); i++) {
								String sAddID = (String) listIDs.get(i);
								LOG.info(new StringBuilder("Add attachment  :")
										.append(sAddID).toString());
								// Empty entries and strings that are not object ids are skipped
								// without any error.
								if ((sAddID != null) && (sAddID.length() > 0)
										&& (DfUtil.isObjectId(sAddID))) {
									// The document must be readable by the
									// current user before it is attached.
									context.getSession().getObject(
											new DfId(sAddID));
									IDfPersistentObject tmpObj = adminSession
											.getObject(new DfId(sAddID));
									IDfActivity act = D2Workitem.getInstance(
											workitem).getActivity();
									boolean supported = false;
									// A document is accepted when its type is a subtype of the
									// package type or its r_object_type equals it. The break adds
									// it at most once per id, even if several packages match. An
									// id given twice in the input is still added twice.
									for (int pc = 0; pc < act.getPackageCount(); pc++) {
										IDfType attachmentType = tmpObj.getType();
										String packageType = act.getPackageType(pc);
										if ((attachmentType != null && attachmentType.isSubTypeOf(packageType)) 
											 || tmpObj.getString("r_object_type").equals(packageType)) {
											supported = true;
											listObjects.add((IDfSysObject) tmpObj);
											break;
										}

									}
									// When no package matches, a failure named
									// "attachmentTypeNotSupported" is raised with the rejected id
									// as its argument.
									if (!supported) {
										D2fsExceptionManager
												.throwD2FailureException(
														context,
														"attachmentTypeNotSupported",
														new String[] { sAddID });
									}
								}
							}
						}
						// Only the documents that were accepted reach the tracker.
						tracker.setAttachedObjects(workitem, listObjects);
					}
				} catch (DfException e) {

					LOG.error("{}", e);
					// None of the mapped failure messages takes an argument.
					String[] arguments = {};
					// Only the listed message ids become user-facing failures; any other
					// repository error is logged and rethrown.
					if ("DM_WORKFLOW_E_NO_ACCESS".equals(e.getMessageId())) {
						D2fsExceptionManager.throwD2FailureException(context,
								"dmWorkflowENoAccess", arguments);
					} else if ("DM_WORKFLOW_E_ACTION_NOT_ALLOWED".equals(e
							.getMessageId())) {
						D2fsExceptionManager.throwD2FailureException(context,
								"dmWorkflowENotAllowed", arguments);
					} else if (e.getMessageId().equals(
							"attachmentTypeNotSupported")) {
						D2fsExceptionManager.throwD2FailureException(context,
								"dmWorkflowENotAllowed", arguments);
					} else {
						throw e;
					}
				}
			}
		}

		// Always returns null.
		return ret;

	}
}
