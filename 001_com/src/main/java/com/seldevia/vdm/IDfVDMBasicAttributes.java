package com.seldevia.vdm;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfBasicAttributes;
import com.seldevia.fc.common.IDfId;

/**
 * IDfVDMBasicAttributes includes a subset of the attributes of IDfVDMVirtualDocument
 * that can be obtained without instantiating the full document.
 *
 */
public interface IDfVDMBasicAttributes extends IDfBasicAttributes {
	
    /**
     * Returns the size of the content.
     * @return the content size, in bytes
     * @throws DfException
     */
	long getContentSize() throws DfException;
	
	/**
	 * If this document was assembled from another document, then this method returns the object id of that
	 * other document. Returns null in other cases.
	 *
	 * @return the object id of the document this document was assembled from
	 */
	IDfId getAssembledFromId() throws DfException;
	
	/**
	 * Returns the link count.
     * @return the link count
     * @throws DfException
	 */
	int getLinkCount() throws DfException;
	
	/**
	 * Returns the lock owner (stored in r_lock_owner).
     * @return the lock owner
     * @throws DfException
	 */
	String getLockOwner() throws DfException;
	
	/**
	 * Returns the version labels.
     * @return the version labels
     * @throws DfException
	 */
	String getVersionLabels() throws DfException;

}
