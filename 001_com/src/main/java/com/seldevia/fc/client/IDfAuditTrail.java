package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

import java.io.InputStream;

/**
 * Persistent audit record. verifyAudit checks it against the signature returned by getSignData.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfAuditTrail extends IDfPersistentObject
{
    /** Verifies the digital signature on an audit trail.
     *
     * @return boolean True if the signature matches, false otherwise.
     */
    public boolean verifyAudit() throws DfException;

    /**
     * Gets the signature on an audit trail.
     */
    public String getSignData() throws DfException;

    /**
     * Use this method to obtain a collection of an object's audit data.
     *
     */
    public IDfList getAuditData() throws DfException;

	/**
	 * Gets the audit data as an xml stream.
	 * @return xml audit data.
	 */
	public InputStream getAuditDataAsXMLStream() throws DfException;
}
