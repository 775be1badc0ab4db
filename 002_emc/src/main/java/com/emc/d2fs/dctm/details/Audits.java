/*
 * Builds the audit-trail detail list for an object. getDQL chooses the audit query for the
 * object's chronicle or, for a queue item, for its workflow tracker. It fills the query's filter
 * placeholder from the audit configuration and stores the chosen column set in m_colType.
 * getDetailContent calls getDQL first, so m_colType is already updated when getColTypes is read.
 * It then turns the rows into items in query order and tags the result with the chosen column
 * type.
 */
package com.emc.d2fs.dctm.details;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQueueItem;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.queries.DqlManager;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.modules.audit.D2AuditConfig;
import com.emc.d2.api.config.modules.audit.ID2AuditConfig;
import com.emc.d2.api.preferences.DqlOrder;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2.api.workflows.D2cWorkflowTracker;
import com.emc.d2.api.workflows.ID2cWorkflowTracker;
import com.emc.d2fs.dctm.doclist.ContentBuilder;
import com.emc.d2fs.dctm.queries.D2fsDqlManager;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.item.DocItems;
import com.emc.d2fs.models.preference.ColumnPreference;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Audits extends AbstractDetail implements ID2Detail {

	final private static Logger LOG = LoggerFactory.getLogger(Audits.class.getName());
	/**
	 * This instance state starts as "detail_audits" and is overwritten by each getDQL call that
	 * passes the privilege and object checks.
	 */
	private String m_colType = "detail_audits";

	/**
	 * Get object Audits content detail
	 * The items are returned in the order given by the DQL query.
	 */
	@Override
	public DocItems getDetailContent(D2fsContext d2fsContext, String id) throws DfException, D2fsException {
		DocItems result = new DocItems();
		ID2cPreferences d2cPreferences = d2fsContext.getPreferences();
		Set<String> listSelectedId = new TreeSet<String>();
		// A string that is not an object id gives an empty DocItems with no column preference.
		if (DfId.isObjectId(id)) {
			String dql = getDQL(d2fsContext, id);
			IDfPersistentObject persistentObject = d2fsContext.getObject(id);
			boolean extendedDisplay = false;
			if (persistentObject != null) {
				ID2AuditConfig auditConfig = D2AuditConfig.findValidConfig(persistentObject);
				if (auditConfig != null) {
					extendedDisplay = auditConfig.isExtendedDisplay();
				}
			}
			// An extended config picks the extended column set; otherwise the column set comes
			// from the value getDQL just stored.
			String colType = (extendedDisplay) ? "detail_audits_extended" : getColTypes();
			List<String> listColNames = d2cPreferences.getColNames(getContextColPref(d2fsContext, colType));
			ContentBuilder builder = new ContentBuilder();
			// Audit trail rows have no version labels (r_version_label) to show.
			result.getItems().addAll(builder.getListItem(d2fsContext, dql, listColNames, listSelectedId,
					false, null, null));
			ColumnPreference colPref = new ColumnPreference();
			colPref.setColType(colType);
			result.setColumnPreference(colPref);
			LOG.debug("Already sorted via dql not invoking DoclistComparator.");
		}
		return result;
	}

	public String getColTypes() {
		return m_colType;
	}

	@Override
	public String getDQL(D2fsContext d2fsContext, String id) throws DfException, D2fsException {
		String result = null;
		IDfSession session = d2fsContext.getSession();
		IDfId objectId = new DfId(id);
		// user needs the view audit extended privilege
		if (objectId.isObjectId()
				&& (session.getUser(null).getUserXPrivileges() & 0x20) != 0) {
			// If the object is not found, result stays null.
			IDfPersistentObject persistentObject = session.getObject(objectId);
			if (persistentObject != null) {
				ID2AuditConfig auditConfig = D2AuditConfig.findValidConfig(persistentObject);
				boolean extendedDisplay = false;
				if (auditConfig != null) {
					extendedDisplay = auditConfig.isExtendedDisplay();
				}
				m_colType = (extendedDisplay) ? "detail_audits_extended" : "detail_audits";
				D2fsDqlManager dqlManager = (D2fsDqlManager) DqlManager.getInstance(D2fsDqlManager.class);
				if (persistentObject instanceof IDfSysObject) {
					IDfSysObject sysObject = (IDfSysObject) persistentObject;
					// Sys objects are queried by chronicle id rather than by the id of the
					// specific version passed in.
					objectId = sysObject.getChronicleId();
				}
				ID2cPreferences preferences = d2fsContext.getPreferences();
				DqlOrder dqlOrder = preferences.getDqlOrder(m_colType);

				if (objectId.getTypePart() == 27) { // Task object
					// For a queue item with a router id, the audits come from the workflow's
					// tracker; with no router id, the workflow audit query runs on the queue item
					// itself. A DfException here is logged and leaves result null.
					try {
						IDfQueueItem queueItem = (IDfQueueItem) session.getObject(objectId);
						IDfId workflowID = queueItem.getRouterId();
						if (!workflowID.isNull()) {
							IDfWorkflow workflow = (IDfWorkflow) session.getObject(workflowID);
							if (workflow != null) {
								ID2cWorkflowTracker tracker = D2cWorkflowTracker.getTrackerForWorkflow(workflow);
								if (tracker != null) {
									result = dqlManager.getDetailAudits(tracker.getObjectId(), dqlOrder);
								}
							}
						} else {
							result = dqlManager.getDetailAuditsWorkflow(queueItem.getObjectId(), dqlOrder);
						}
					} catch (DfException de) {
						LOG.error("{}", de);
					}
				} else {
					result = dqlManager.getDetailAudits(objectId, dqlOrder);
				}
				// Example: with hidden events off and displayed events [a, b], the filter is "and
				// (event_name like 'dm\_%' escape '\' or event_name in ('a','b'))". An empty list
				// gives in (''), which matches no event name.
				StringBuffer filter = new StringBuffer();
				if (auditConfig != null) {
					filter.append("and (");
					if (!auditConfig.isHiddenDocumentumEvents()) {
						// The escape makes the underscore literal, so only names starting with dm_
						// match, not dm followed by any character.
						filter.append("event_name like 'dm\\_%' escape '\\' or ");
					}
					List<String> displayedEvents = auditConfig.getDisplayedEvents();
					filter.append("event_name in (");
					if (displayedEvents.size() != 0) {
						for (int i = 0; i < displayedEvents.size(); i++) {
							if (i != 0) {
								filter.append(",");
							}
							filter.append("'");
							filter.append(displayedEvents.get(i));
							filter.append("'");
						}
					} else {
						filter.append("''");
					}
					filter.append(")");
					filter.append(")");
				}
				// With no audit config the placeholder becomes an empty string, so the query runs
				// without an event filter.
				result = StringUtil.replaceAll(result, "$value(filter)", filter.toString());
			}
		}
		// This is null when the id is invalid, the user lacks the privilege bit, or the object is
		// not found.
		return result;
	}

}
