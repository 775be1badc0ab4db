package com.emc.d2.api.comments;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

/**
 * Annotation of a document (d2c_note).
 */
public interface ID2cNote extends IDfSysObject
{
	/** The annotated document. */
	public IDfSysObject getNoteParent() throws DfException;
}
