package com.emc.d2.api.distributions;

import java.util.ArrayList;
import java.util.List;

import com.emc.d2.api.config.D2Config;
import com.emc.common.dctm.queries.C6DqlManager;
import com.emc.common.dctm.queries.DqlManager;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.queries.D2DqlManager;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfRelation;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * The d2c_distribution_tracker type: the distribution of a document (relation
 * D2_DIST_TRACKER_DOCUMENT, child: the chronicle id, child label: the version) to its recipients
 * (relations D2_DIST_TRACKER_USER to each user, whose description is the recipient's status),
 * under a configuration (config_name). Its status (a_status) is "10" in preparation, "11" in
 * progress, "12" stopped; update_in_progress is set while a server method updates it.
 */
public class D2cDistributionTracker extends D2Config implements ID2cDistributionTracker
{
	/**
	 * Name of the repository type that newObject creates.
	 */
	public static final String TYPE_NAME = "d2c_distribution_tracker";

	private static final String RELATION_DOCUMENT = "D2_DIST_TRACKER_DOCUMENT";
	private static final String RELATION_USER = "D2_DIST_TRACKER_USER";
	/**
	 * Status "11" is also written as a literal in D2DqlManager.getDistributionConfigNamesForUser;
	 * a new code must change both.
	 */
	private static final String STATUS_PREPARATION = "10";
	private static final String STATUS_IN_PROGRESS = "11";

	private static D2DqlManager getDqlManager()
	{
		return (D2DqlManager) DqlManager.getInstance(D2DqlManager.class);
	}

	/** A new tracker of the document, in preparation, not saved yet. */
	public static ID2cDistributionTracker newObject(IDfSession session, String name, IDfSysObject sysObject) throws DfException
	{
		IDfPersistentObject object = session.newObject(TYPE_NAME);
		ID2cDistributionTracker tracker = asConfig(ID2cDistributionTracker.class, D2cDistributionTracker.class, object);
		tracker.setObjectName(name);
		tracker.setString("a_status", STATUS_PREPARATION);
		// The document relation is saved here at once, before the tracker itself is saved.
		tracker.fixDocumentVersion(sysObject);
		return tracker;
	}

	private static ID2cDistributionTracker find(IDfSysObject sysObject, String configName, String status) throws DfException
	{
		// The config name is escaped because it lands inside quotes in the qualification. The
		// chronicle id matches every version of the document.
		String qualification = getDqlManager().getDistributionTracker(sysObject.getChronicleId().getId(), StringUtil.escapeQuote(configName), status);
		// The qualification orders by creation date, newest first, so the newest matching tracker
		// is returned.
		IDfPersistentObject object = sysObject.getSession().getObjectByQualification(qualification);
		return asConfig(ID2cDistributionTracker.class, D2cDistributionTracker.class, object);
	}

	/** The latest tracker of the document under the configuration, or null. */
	public static ID2cDistributionTracker getObject(IDfSysObject sysObject, String configName) throws DfException
	{
		// The status is compared with like, so "%" matches any status.
		return find(sysObject, configName, "%");
	}

	public static ID2cDistributionTracker getObjectInPreparation(IDfSysObject sysObject, String configName) throws DfException
	{
		return find(sysObject, configName, STATUS_PREPARATION);
	}

	public static ID2cDistributionTracker getObjectInProgress(IDfSysObject sysObject, String configName) throws DfException
	{
		return find(sysObject, configName, STATUS_IN_PROGRESS);
	}

	/** Configurations of the distributions in progress that the session's user receives. */
	public static List<String> getAllConfigNameForUser(IDfSession session) throws DfException
	{
		List<String> result = new ArrayList<String>();
		IDfQuery query = new DfQuery();
		query.setDQL(getDqlManager().getDistributionConfigNamesForUser(StringUtil.escapeQuote(session.getLoginUserName())));
		IDfCollection col = query.execute(session, IDfQuery.DF_READ_QUERY);
		try
		{
			while (col.next())
				result.add(col.getString("config_name"));
		}
		finally
		{
			// Closed in finally so the collection is released even when reading a row throws.
			col.close();
		}
		return result;
	}

	private IDfPersistentObject getDocumentRelation() throws DfException
	{
		return getSession().getObjectByQualification(getDqlManager().getRelationOfParent(RELATION_DOCUMENT, getObjectId().getId()));
	}

	public IDfSysObject getDocument() throws DfException
	{
		IDfPersistentObject relation = getDocumentRelation();
		if (relation == null)
			return null;
		// child_id holds the chronicle id and child_label a version label. The query searches all
		// versions, so the labelled version is found even when it is no longer current.
		String qualification = getDqlManager().getVersionByLabel(relation.getString("child_id"), StringUtil.escapeQuote(relation.getString("child_label")));
		return (IDfSysObject) getSession().getObjectByQualification(qualification);
	}

	/** Relates the tracker to the document, in the version given. */
	public void fixDocumentVersion(IDfSysObject sysObject) throws DfException
	{
		// An existing relation is reused, so the tracker keeps one document relation and a later
		// call moves it to another version.
		IDfPersistentObject relation = getDocumentRelation();
		if (relation == null)
		{
			relation = getSession().newObject("dm_relation");
			relation.setString("relation_name", RELATION_DOCUMENT);
			relation.setId("parent_id", getObjectId());
		}
		relation.setId("child_id", sysObject.getChronicleId());
		// Only the first version label (index 0) is kept.
		relation.setString("child_label", sysObject.getVersionLabel(0));
		relation.save();
	}

	public String getStatus() throws DfException
	{
		return getString("a_status");
	}

	public void changeTrackerStatus(String status) throws DfException
	{
		setString("a_status", status);
		// The tracker is saved at once with the new status.
		save();
	}

	public boolean isInUpdate() throws DfException
	{
		return getBoolean("update_in_progress");
	}

	public void lockForUpdate() throws DfException
	{
		setBoolean("update_in_progress", true);
		// Saved at once. Nothing in this class clears the flag.
		save();
	}

	/** The relation of the session's user to the tracker, or null when the user is no recipient. */
	public IDfRelation getRecipientRelation() throws DfException
	{
		// getUser(null) gives the session's own user.
		IDfId userId = getSession().getUser(null).getObjectId();
		C6DqlManager dqlManager = (C6DqlManager) DqlManager.getInstance(C6DqlManager.class);
		return (IDfRelation) getSession().getObjectByQualification(dqlManager.getRelation(RELATION_USER, getObjectId(), userId));
	}

	/** Sets the recipients (users or groups), which a server method relates to the tracker. */
	public void setXmlRecipients(List<String> values) throws DfException
	{
		// Replaces the whole list; an empty list clears the recipients. Nothing is saved here.
		removeAll("recipients");
		for (String value : values)
			appendString("recipients", value);
	}

	public List<String> getRecipientsList() throws DfException
	{
		return getRepeatingStrings("recipients");
	}
}
