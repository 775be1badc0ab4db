package com.emc.d2.api.distributions;

import java.util.List;

import com.seldevia.fc.client.IDfRelation;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

/**
 * Tracker of the distribution of a document to recipients (d2c_distribution_tracker).
 */
public interface ID2cDistributionTracker extends IDfSysObject
{
	/** The distributed document. */
	public IDfSysObject getDocument() throws DfException;

	/** Points the tracker at the given version of its document. */
	public void fixDocumentVersion(IDfSysObject sysObject) throws DfException;

	/** Status code of the distribution ("11" in preparation, "12" in progress, ...). */
	public String getStatus() throws DfException;

	/**
	 * Sets a_status to the code given and saves the tracker.
	 */
	public void changeTrackerStatus(String status) throws DfException;

	/** True while an update of the recipients is in progress. */
	public boolean isInUpdate() throws DfException;

	/** Marks the tracker as being updated. */
	public void lockForUpdate() throws DfException;

	/**
	 * The session user's relation to the tracker, or null when the user is no recipient.
	 */
	public IDfRelation getRecipientRelation() throws DfException;

	/** Sets the recipients from the dialog's values. */
	public void setXmlRecipients(List<String> values) throws DfException;

	/** The recipients set on the tracker. */
	public List<String> getRecipientsList() throws DfException;
}
