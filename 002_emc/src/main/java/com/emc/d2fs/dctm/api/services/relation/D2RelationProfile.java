package com.emc.d2fs.dctm.api.services.relation;

import com.emc.d2fs.dctm.api.services.D2ServiceProfile;
import com.emc.documentum.fs.datamodel.core.ObjectId;

import javax.xml.bind.annotation.XmlType;

/**
 * Parameters of a relation request: the action and the relation, parent or child it searches by.
 */
@XmlType(name = "D2RelationProfile", namespace = "http://relation.services.api.dctm.d2fs.emc.com/")
public class D2RelationProfile extends D2ServiceProfile {

	private static final long serialVersionUID = 1L;

	/**
	 * CHILD_ID and PARENT_ID read the child or parent of a relation, CHILDREN_ID the children of
	 * a parent, CHILDREN_RELATION and PARENTS_RELATION the relations of a parent or a child.
	 */
	public enum RelationAction {
		/**
		 * CREATE goes through the switch's default in D2RelationService and returns no ids; a
		 * creation uses D2CreateRelationProfile.
		 */
		CREATE, DESTROY, CHILD_ID, PARENT_ID, CHILDREN_ID, CHILDREN_RELATION, PARENTS_RELATION;
	}

	public void setAction(RelationAction action) {
		setBean(action);
	}

	public RelationAction getAction() {
		return (RelationAction) getBean(null);
	}

	public void setRelationId(ObjectId relationId) {
		setBean(relationId);
	}

	public ObjectId getRelationId() {
		// DESTROY, CHILD_ID and PARENT_ID read this id; CHILDREN_ID reads it only when no parent
		// id is set.
		return (ObjectId) getBean(null);
	}

	public void setParentId(ObjectId parentId) {
		setBean(parentId);
	}

	public ObjectId getParentId() {
		return (ObjectId) getBean(null);
	}

	public void setChildId(ObjectId childId) {
		setBean(childId);
	}

	public ObjectId getChildId() {
		return (ObjectId) getBean(null);
	}
}
