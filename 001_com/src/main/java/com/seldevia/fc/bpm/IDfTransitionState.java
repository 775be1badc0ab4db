package com.seldevia.fc.bpm;

import com.seldevia.fc.client.IDfActivity;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfWorkflow;
import com.seldevia.fc.client.IDfWorkitem;
import com.seldevia.fc.common.DfException;

import java.io.File;

import org.w3c.dom.Document;

/**
 * Evaluator methods are supplied with this context object to obtain
 * parameters necessary for making a conduit decision.
 */
public interface IDfTransitionState {
	/**
	 * Gets the outbound activity the conduit points to
	 * @return the to-activity the conduit points to
	 */
	public IDfActivity getActivity() throws DfException; 

	/**
	 * Gets the workflow the conduit is being evaluated in
	 * @return the workflow being completed
	 */
	public IDfWorkflow getWorkflow() throws DfException;

	/**
	 * Gets the work item used to make the transition
	 * @return a workitem in the workflow
	 */
	public IDfWorkitem getWorkitem() throws DfException;

	/**
	 * Get a package component by name from the inbound package
	 * @param pcName the name of the component to retrieve
	 * @return the requested component
	 */
	public IDfPersistentObject getPackageComponent(String pcName) throws DfException;

	/**
	 * Get a package content by name from the inbound package
	 * @param pcName the name of the component whose content is to be retrieved
	 * @return content of requested component
	 */
	public File getPackageContent(String pcName) throws DfException;

	/**
	 * Get XML representation of a package component by name from the inbound package
	 * @param pcName the name of the component to retrieve in XML form
	 * @return the component, converted to XML form
	 */
	public Document getPackageDocument(String pcName) throws DfException;

	/**
	 * Obtain the highest sequence number for the inbound port dependencies
	 * @return the sequence from the inbound path that last completed
	 */
	public int getActivitySequenceNumber() throws DfException;

}
