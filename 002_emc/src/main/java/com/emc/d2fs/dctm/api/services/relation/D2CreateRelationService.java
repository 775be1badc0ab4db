package com.emc.d2fs.dctm.api.services.relation;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.IDfId;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.relation.D2RelationConfig;
import com.emc.d2.api.config.relation.ID2RelationConfig;
import com.emc.d2.api.exceptions.D2CanNotCreateRelationBadChildTypeException;
import com.emc.d2.api.exceptions.D2CanNotCreateRelationBadParentTypeException;
import com.emc.d2fs.dctm.api.services.D2AbstractService;
import com.emc.d2fs.dctm.api.services.D2ServiceException;
import com.emc.d2fs.dctm.api.services.D2ServiceResult;
import com.emc.d2fs.dctm.api.services.ID2ServiceMethod;
import com.emc.documentum.fs.datamodel.core.ObjectId;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates a relation (dm_relation) of the type named by the profile between its parent and its
 * child; the result holds the id of the new relation.
 */
public class D2CreateRelationService extends D2AbstractService implements ID2ServiceMethod<D2CreateRelationProfile> {

	@Override
	public D2ServiceResult execute(D2CreateRelationProfile serviceProfile) throws Exception {
		D2RelationResult result = new D2RelationResult();
		List<ObjectId> objectIds = new ArrayList<ObjectId>();
		objectIds.add(new ObjectId(createRelation(serviceProfile.getSession(), serviceProfile).getId()));
		result.setObjectIds(objectIds);
		return result;
	}

	/**
	 * Creates the relation after checking that its type exists, accepts the types of the parent
	 * and the child, is not controlled, and, when it takes a single child, that the parent has
	 * none yet. The child version that the relation binds is the link type given, else the one
	 * that the relation configuration sets.
	 * @return the id of the new relation
	 */
	private IDfId createRelation(IDfSession session, D2CreateRelationProfile profile) throws Exception {
		String relationName = profile.getRelationName();
		// getId refuses a text that is not an object id before anything is fetched.
		IDfSysObject parent = (IDfSysObject) session.getObject(D2RelationService.getId(profile.getParentId()));
		IDfSysObject child = (IDfSysObject) session.getObject(D2RelationService.getId(profile.getChildId()));

		// No matching relation type gives null and the error below, before any relation is made.
		IDfPersistentObject relationType = session.getObjectByQualification("dm_relation_type where relation_name = '"
			+ StringUtil.escapeQuote(relationName) + "'");
		if (relationType == null) {
			throw new D2ServiceException("Relation type " + relationName + " does not exist");
		}
		// An empty parent_type or child_type accepts an object of any type; see isOfType.
		String parentType = relationType.getString("parent_type");
		if (!D2RelationService.isOfType(parent, parentType)) {
			throw new D2ServiceException(new D2CanNotCreateRelationBadParentTypeException(relationName, parent.getTypeName()));
		}
		String childType = relationType.getString("child_type");
		if (!D2RelationService.isOfType(child, childType)) {
			throw new D2ServiceException(new D2CanNotCreateRelationBadChildTypeException(relationName, child.getTypeName()));
		}

		ID2RelationConfig relationConfig = D2RelationConfig.getInstance(session);
		// The control check comes after the type checks, so a bad type is reported first even on a
		// controlled relation.
		if (relationConfig.isControl(relationName)) {
			throw new D2RelationCreationControlledException("The relation " + relationName + " is controlled: "
				+ parent.getObjectName() + " cannot be linked to " + child.getObjectName());
		}
		// For a single-child relation type, a parent that already has any child under this name is
		// refused.
		if (!relationConfig.isMultiple(relationName) && !relationConfig.getListChildIds(relationName, parent.getObjectId()).isEmpty()) {
			throw new D2RelationCreationControlledException("The relation " + relationName + " allows a single child for "
				+ parent.getObjectName());
		}

		if (StringUtil.isNullOrEmpty(profile.getLinkType())) {
			relationConfig.createRelation(relationName, parent, child, profile.getDescription());
		} else {
			parent.addChildRelative(relationName, child.getObjectId(), profile.getLinkType(), false, profile.getDescription());
		}
		// Neither creation call returns the new relation's id here, so it is read back by relation
		// name, parent and child.
		return session.getIdByQualification(D2RelationService.RELATION_TYPE + " where relation_name = '" + StringUtil.escapeQuote(relationName)
			+ "' and parent_id = '" + parent.getObjectId().getId() + "' and child_id = '" + child.getObjectId().getId() + "'");
	}
}
