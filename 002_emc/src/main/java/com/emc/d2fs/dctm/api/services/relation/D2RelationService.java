package com.emc.d2fs.dctm.api.services.relation;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.relation.D2RelationConfig;
import com.emc.d2fs.dctm.api.services.D2AbstractService;
import com.emc.d2fs.dctm.api.services.D2ServiceResult;
import com.emc.d2fs.dctm.api.services.ID2ServiceMethod;
import com.emc.documentum.fs.datamodel.core.ObjectId;

import java.util.ArrayList;
import java.util.List;

/**
 * Relation service: destroys the relations (dm_relation) between a parent and a child, and reads
 * the parents, children and relations that the profile searches by. A creation comes with a
 * {@link D2CreateRelationProfile}, which {@link D2CreateRelationService} runs. The relation types
 * that the application controls (d2_relation_config "control") are made and removed by the
 * application only, so this service refuses to destroy theirs.
 */
public class D2RelationService extends D2AbstractService implements ID2ServiceMethod<D2RelationProfile> {

	/**
	 * D2CreateRelationService also uses this name to find the relation it just created.
	 */
	static final String RELATION_TYPE = "dm_relation";

	@Override
	public D2ServiceResult execute(D2RelationProfile serviceProfile) throws Exception {
		D2RelationResult result = new D2RelationResult();
		IDfSession session = serviceProfile.getSession();
		List<ObjectId> objectIds = new ArrayList<ObjectId>();

		// A null action makes this switch throw a NullPointerException.
		switch (serviceProfile.getAction()) {
			case DESTROY:
				destroyRelation(session, getId(serviceProfile.getRelationId()));
				break;
			case CHILD_ID:
				objectIds.add(new ObjectId(getRelation(session, getId(serviceProfile.getRelationId())).getId("child_id").getId()));
				break;
			case PARENT_ID:
				objectIds.add(new ObjectId(getRelation(session, getId(serviceProfile.getRelationId())).getId("parent_id").getId()));
				break;
			case CHILDREN_ID:
				addChildrenIds(session, serviceProfile, objectIds);
				break;
			case CHILDREN_RELATION:
				// Children come in order_no order, and r_object_id keeps equal order numbers in a
				// stable order. A child's relations are ordered by id only.
				addIds(session, "select r_object_id from " + RELATION_TYPE + " where parent_id = '"
					+ getId(serviceProfile.getParentId()).getId() + "' order by order_no, r_object_id", "r_object_id", objectIds);
				break;
			case PARENTS_RELATION:
				addIds(session, "select r_object_id from " + RELATION_TYPE + " where child_id = '"
					+ getId(serviceProfile.getChildId()).getId() + "' order by r_object_id", "r_object_id", objectIds);
				break;
			// CREATE lands here and returns an empty list.
			default:
				break;
		}
		result.setObjectIds(objectIds);
		return result;
	}

	/** Destroys the relation, unless the application controls its type. */
	private void destroyRelation(IDfSession session, IDfId relationId) throws Exception {
		IDfPersistentObject relation = getRelation(session, relationId);
		String relationName = relation.getString("relation_name");
		// Only the control setting is checked; a relation of a type that is not controlled is
		// destroyed whatever its parent and child.
		if (D2RelationConfig.getInstance(session).isControl(relationName)) {
			throw new D2RelationDestroyControlledException("The relation " + relationName + " is controlled and cannot be destroyed ("
				+ relationId.getId() + ")");
		}
		relation.destroy();
	}

	/**
	 * The children of a parent: the parent given, else the parent of the relation given, in
	 * relations of the same name.
	 */
	private void addChildrenIds(IDfSession session, D2RelationProfile profile, List<ObjectId> objectIds) throws DfException {
		StringBuilder dql = new StringBuilder("select child_id from ").append(RELATION_TYPE).append(" where parent_id = '");
		if (profile.getParentId() != null) {
			dql.append(getId(profile.getParentId()).getId()).append('\'');
		} else {
			// Without a parent id, the relation gives both the parent and the relation name, so
			// other relation types on that parent are left out. With a parent id, children of
			// every relation type count.
			IDfPersistentObject relation = getRelation(session, getId(profile.getRelationId()));
			dql.append(relation.getId("parent_id").getId()).append("' and relation_name = '")
				.append(StringUtil.escapeQuote(relation.getString("relation_name"))).append('\'');
		}
		dql.append(" order by order_no, r_object_id");
		addIds(session, dql.toString(), "child_id", objectIds);
	}

	private static void addIds(IDfSession session, String dql, String attrName, List<ObjectId> objectIds) throws DfException {
		IDfQuery query = new DfQuery();
		query.setDQL(dql);
		IDfCollection col = query.execute(session, IDfQuery.DF_READ_QUERY);
		try {
			while (col.next()) {
				objectIds.add(new ObjectId(col.getId(attrName).getId()));
			}
		} finally {
			// Closing in finally frees the collection even when reading a row fails.
			col.close();
		}
	}

	static IDfPersistentObject getRelation(IDfSession session, IDfId relationId) throws DfException {
		IDfPersistentObject relation = session.getObject(relationId);
		// Subtypes of dm_relation are accepted as well.
		if (!isOfType(relation, RELATION_TYPE)) {
			throw new DfException("Not a relation: " + relationId.getId());
		}
		return relation;
	}

	/** True when the object is of the type or one of its subtypes (any type when none is named). */
	static boolean isOfType(IDfPersistentObject object, String typeName) throws DfException {
		// With "dm_document", a dm_document or any of its subtypes passes; a null or empty name
		// accepts every object without reading its type.
		return StringUtil.isNullOrEmpty(typeName) || typeName.equals(object.getType().getName()) || object.getType().isSubTypeOf(typeName);
	}

	/** The id as the repository reads it; a text that is not an id is refused. */
	static IDfId getId(ObjectId objectId) throws DfException {
		IDfId id = new DfId(objectId.getId());
		if (!id.isObjectId()) {
			throw new DfException("Not an object id: " + objectId.getId());
		}
		return id;
	}
}
