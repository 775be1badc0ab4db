/*
 * Builds the workflow performers detail list for an object id that names either a workflow or a
 * queue item belonging to one. getDetailContent resolves the workflow, through the queue item's
 * router id when needed, and hands it to getList. getList turns each alias of the workflow's
 * tracker into one DocItems entry with label, input-type label and value columns. Column names
 * come from the user's preferences for the detail_workflow_performers context, and type labels
 * come from the WorkflowPerformers dictionary bundle.
 */
package com.emc.d2fs.dctm.details;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.d2.api.config.modules.workflow.ID2WorkflowConfig;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2.api.workflows.D2WorkflowAliasValue;
import com.emc.d2.api.workflows.D2cWorkflowTracker;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.doclist.ContentBuilder;
import com.emc.d2fs.dctm.rest.services.D2RestUtils;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.item.DocItems;
import com.emc.d2fs.models.item.Item;
import com.emc.d2fs.utils.AttributeUtils;

import java.util.List;
import java.util.MissingResourceException;
import java.util.Set;
import java.util.TreeSet;

public class WorkflowPerformers extends AbstractDetail implements ID2Detail {
	@Override
	public DocItems getDetailContent(D2fsContext d2fsContext, String id)
			throws DfException, D2fsException {
		// Returned unchanged, and so empty, when the id is not an object id, the object is of
		// another type, a queue item has a null router id, or a DfException is caught inside the
		// try block.
		DocItems result = new DocItems();
		// first check that this is an object id else exit
		if (DfId.isObjectId(id)) {
			IDfSession session = d2fsContext.getSession();
			MultiResourceBundle labelsBundle = d2fsContext
					.getDictionaryBundle(ID2Detail.class, "WorkflowPerformers");
			IDfId objectId = new DfId(id);
			// Retrieve the first object from the object id
			IDfPersistentObject persistentObject = d2fsContext.getSession()
					.getObject(objectId);
			try {
				if (persistentObject != null
						&& persistentObject instanceof IDfQueueItem) {
					IDfId routerId = ((IDfQueueItem) persistentObject)
							.getRouterId();
					if (!routerId.isNull()) {
						IDfWorkflow workflow = (IDfWorkflow) session
								.getObject(routerId);
						// An empty set is passed, so no performer item from this path comes back
						// marked as selected.
						Set<String> listSelectedId = new TreeSet<String>();
						result = getList(workflow, d2fsContext, listSelectedId,
								labelsBundle);
					}
				} else if (persistentObject != null
						&& persistentObject instanceof IDfWorkflow) {
					IDfWorkflow workflow = (IDfWorkflow) persistentObject;
					Set<String> listSelectedId = new TreeSet<String>();
					result = getList(workflow, d2fsContext, listSelectedId,
							labelsBundle);
				}
			} catch (DfException de) {
				LOG.error("{}", de);
			}
		}
		return result;
	}

	@Override
	public String getDQL(D2fsContext d2fsContext, String id)
			throws DfException, D2fsException {
		// No DQL backs this detail; its rows are built directly by getList.
		return null;
	}

	/**
	 * Generate DocItems, one item per performer alias of the workflow tracker
	 */
	public static DocItems getList(IDfWorkflow workflow,
			D2fsContext d2fsContext, Set<String> listSelectedId,
			MultiResourceBundle labelsBundle) throws DfException, D2fsException {
		DocItems result = new DocItems();
		ID2cPreferences preferences = d2fsContext.getPreferences();
		// At least three column names are needed, since the first three are read by index below as
		// the label, type label and value columns.
		List<String> listColNames = preferences.getColNames(AbstractDetail
				.getContextColPref(d2fsContext,
						"detail_workflow_performers"));
		ID2cWorkflowTracker tracker = D2cWorkflowTracker
				.getTrackerForWorkflow(workflow);
		// Without a tracker the workflow yields an empty list.
		if (tracker != null) {
			ID2WorkflowConfig config = tracker.getWorkflowConfig();
			List aliases = tracker.getTrackerAliases();
			for (int i = 0; i < aliases.size(); i++) {
				D2WorkflowAliasValue alias = (D2WorkflowAliasValue) aliases
						.get(i);
				String sPerformer = alias.getName();
				String sLabel = sPerformer;
				// With no workflow config the raw alias name is used as the label.
				if (config != null) {
					sLabel = config.getPerformerAliasLabel(sPerformer);
				}

				String sTypeLabel = "";
				try {
					// The key is the fixed prefix plus the alias input type, so input type user
					// looks up label_user; a missing key leaves the type label empty rather than
					// failing the whole list.
					sTypeLabel = labelsBundle.getString("label_"
							+ alias.getInputType());
				} catch (MissingResourceException e) {
				}

				String sValue = alias.getStringValues(",");
				String sIcon = "";
				// Single-valued aliases get the user icon, and all others get the group icon.
				if (alias.isSingleValue()) {
					sIcon = "dm_user";
				} else {
					sIcon = "dm_group";
				}
				boolean isSelected = false;
				if (listSelectedId != null) {
					isSelected = listSelectedId.contains(sPerformer);
				}
				ContentBuilder builder = new ContentBuilder();
				Item item = builder.getItem(sPerformer,
						"workflow_performer", null, sIcon, isSelected,
						false, false, false);
				item.getAttributes().add(
						AttributeUtils.createAttribute(listColNames.get(0),
								sLabel));
				item.getAttributes().add(
						AttributeUtils.createAttribute(listColNames.get(1),
								sTypeLabel));
				item.getAttributes().add(
						AttributeUtils.createAttribute(listColNames.get(2),
								sValue));
				// REST clients also get the raw, unlocalized input type under a fixed attribute
				// name.
				if (D2RestUtils.isD2RestRequest(d2fsContext)) {
					item.getAttributes().add(
							AttributeUtils.createAttribute(
									"alias_input_type", alias.getInputType()));
				}
				result.getItems().add(item);
			}
			return result;
		}
		return result;
	}
}
