package com.emc.d2.api.config.relation;

import java.util.List;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * The relation types that the application manages, with their settings.
 */
public interface ID2RelationConfig {

	/**
	 * Read together with getRelationType(int) to walk the relation types by index.
	 */
	int getRelationTypeCount();

	String getRelationType(int index);

	/** @return true when an object may have several children in relations of that type. */
	boolean isMultiple(String relationName);

	boolean isMultiple(int index);

	/** @return true when the relations of that type are controlled (made by the application only). */
	boolean isControl(String relationName);

	/** @return which version of the child a relation of that type binds: current, symbolic, fixed or all. */
	String getChildVersion(String relationName);

	/** Creates a relation of that type between a parent and a child. */
	void createRelation(String relationName, IDfSysObject parent, IDfSysObject child, String description) throws DfException;

	/**
	 * Destroys the relation of that type between this parent and this child.
	 */
	void destroyRelation(String relationName, IDfSysObject parent, IDfSysObject child) throws DfException;

	/** @return the ids of the children of a parent in relations of that type. */
	List<String> getListChildIds(String relationName, IDfId parentId) throws DfException;

	/** @return the children (id and name) of a parent in relations of that type. */
	List<D2RelationConfig.RelationInfo> getRelationsInfos(String relationName, IDfId parentId) throws DfException;
}
