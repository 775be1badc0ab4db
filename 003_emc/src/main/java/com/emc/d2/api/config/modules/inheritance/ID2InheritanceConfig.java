package com.emc.d2.api.config.modules.inheritance;

import java.util.Locale;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

/**
 * An inheritance configuration: what a new document takes from the document it is made from.
 */
public interface ID2InheritanceConfig extends IDfSysObject {

	int getInheritAttrCount() throws DfException;

	/**
	 * Name of an inherited attribute at an index from 0 to getInheritAttrCount() minus one.
	 */
	String getInheritAttrName(int index) throws DfException;

	/** @return true when the structure (virtual document) of the document may be taken. */
	boolean canInheritVdStructure(IDfSysObject inheritedObject) throws DfException;

	/** @return the warning shown when the structure may not be taken, in a locale. */
	String getVdRestrictedWarning(Locale locale) throws DfException;

	/** @return true when no relation links the new document to the one it is made from. */
	boolean isRelationInheritanceNone() throws DfException;

	/** @return true when the relation is of another type than the default one. */
	boolean isRelationInheritanceOther() throws DfException;

	/**
	 * Relation type used when isRelationInheritanceOther is true.
	 */
	String getRelationInheritanceName() throws DfException;
}
