/*
 * Loads every d2_relation_config object of the repository once, in the constructor, into five
 * parallel lists, then answers settings lookups from those lists without further queries. Lookups
 * by name take the index from indexOf. An unknown name gives false, an empty string or null
 * instead of failing. createRelation turns the child_version setting into the label that the new
 * relation binds. getRelationsInfos queries dm_relation directly for a parent's children and then
 * fetches each child to read its name.
 */
package com.emc.d2.api.config.relation;

import java.util.ArrayList;
import java.util.List;

import com.emc.common.java.utils.StringUtil;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * The relation types of the application: the d2_relation_config objects ("relation_name",
 * "multiple", "control", "child_version": current, symbolic or fixed, "child_version_label" for
 * symbolic), read when the instance is made.
 */
public class D2RelationConfig implements ID2RelationConfig {

	public static final String TYPE_NAME = "d2_relation_config";

	/** A child in a relation: its id and its name. */
	public static class RelationInfo {

		public final IDfId id;

		public final String name;

		public RelationInfo(IDfId id, String name) {
			this.id = id;
			this.name = name;
		}
	}

	/**
	 * The five lists below are parallel: one index holds one relation type's settings in all of
	 * them. They must always be appended together, as the constructor does, or lookups by index
	 * would mix the settings of different types.
	 */
	private final IDfSession session;
	private final List<String> names = new ArrayList<String>();
	private final List<Boolean> multiples = new ArrayList<Boolean>();
	private final List<Boolean> controls = new ArrayList<Boolean>();
	private final List<String> childVersions = new ArrayList<String>();
	private final List<String> childVersionLabels = new ArrayList<String>();

	protected D2RelationConfig(IDfSession session) throws DfException {
		this.session = session;
		IDfQuery query = new DfQuery();
		// Sorting by relation_name fixes the order that getRelationType(index) follows. If a name
		// appears twice, only its first row can be reached by name, because lookups use indexOf.
		query.setDQL("select relation_name, multiple, control, child_version, child_version_label from " + TYPE_NAME
			+ " order by relation_name");
		IDfCollection col = query.execute(session, IDfQuery.DF_READ_QUERY);
		try {
			while (col.next()) {
				names.add(col.getString("relation_name"));
				multiples.add(col.getBoolean("multiple"));
				controls.add(col.getBoolean("control"));
				childVersions.add(col.getString("child_version"));
				childVersionLabels.add(col.getString("child_version_label"));
			}
		} finally {
			// Closing the collection in finally releases it even when reading a row throws.
			col.close();
		}
	}

	/** @return the relation types of the repository of the session. */
	public static ID2RelationConfig getInstance(IDfSession session) throws DfException {
		return new D2RelationConfig(session);
	}

	@Override
	public int getRelationTypeCount() {
		return names.size();
	}

	@Override
	public String getRelationType(int index) {
		return names.get(index);
	}

	@Override
	public boolean isMultiple(String relationName) {
		int index = names.indexOf(relationName);
		// An unknown name gives an index of -1 and so false. The index overload below has no such
		// check and throws for an index out of range.
		return index >= 0 && multiples.get(index);
	}

	@Override
	public boolean isMultiple(int index) {
		return multiples.get(index);
	}

	@Override
	public boolean isControl(String relationName) {
		int index = names.indexOf(relationName);
		return index >= 0 && controls.get(index);
	}

	@Override
	public String getChildVersion(String relationName) {
		int index = names.indexOf(relationName);
		String result = index >= 0 ? childVersions.get(index) : null;
		// A null stored setting and an unknown name both come back as the empty string, so
		// createRelation can compare the result with equals without a null check.
		return result == null ? "" : result;
	}

	/** @return the symbolic version label that relations of that type bind, or null. */
	public String getChildVersionLabel(String relationName) {
		int index = names.indexOf(relationName);
		return index >= 0 ? childVersionLabels.get(index) : null;
	}

	@Override
	public void createRelation(String relationName, IDfSysObject parent, IDfSysObject child, String description) throws DfException {
		String childVersion = getChildVersion(relationName);
		String childLabel = null;
		// Example: "current" binds the label CURRENT, "symbolic" binds the configured
		// child_version_label, and "fixed" binds the child's first version label. Any other value,
		// including the empty string, passes a null label.
		if ("current".equals(childVersion)) {
			childLabel = "CURRENT";
		} else if ("symbolic".equals(childVersion)) {
			childLabel = getChildVersionLabel(relationName);
		} else if ("fixed".equals(childVersion)) {
			childLabel = child.getVersionLabel(0);
		}
		parent.addChildRelative(relationName, child.getObjectId(), childLabel, false, description);
	}

	@Override
	public void destroyRelation(String relationName, IDfSysObject parent, IDfSysObject child) throws DfException {
		parent.removeChildRelative(relationName, child.getObjectId(), null);
	}

	@Override
	public List<String> getListChildIds(String relationName, IDfId parentId) throws DfException {
		List<String> result = new ArrayList<String>();
		for (RelationInfo info : getRelationsInfos(relationName, parentId)) {
			// The ids come from getRelationsInfos, so this also fetches every child object to read
			// its name.
			result.add(info.id.getId());
		}
		return result;
	}

	@Override
	public List<RelationInfo> getRelationsInfos(String relationName, IDfId parentId) throws DfException {
		List<RelationInfo> result = new ArrayList<RelationInfo>();
		IDfQuery query = new DfQuery();
		// The relation name is quote-escaped before it goes into the query. Ordering by order_no,
		// then by r_object_id, keeps ties in a stable order.
		query.setDQL("select child_id from dm_relation where relation_name = '" + StringUtil.escapeQuote(relationName)
			+ "' and parent_id = '" + parentId.getId() + "' order by order_no, r_object_id");
		List<IDfId> childIds = new ArrayList<IDfId>();
		IDfCollection col = query.execute(session, IDfQuery.DF_READ_QUERY);
		try {
			while (col.next()) {
				childIds.add(col.getId("child_id"));
			}
		} finally {
			col.close();
		}
		// The objects are fetched only after the collection is closed, so no fetch runs while the
		// query collection is still open.
		for (IDfId childId : childIds) {
			result.add(new RelationInfo(childId, session.getObject(childId).getString("object_name")));
		}
		return result;
	}
}
