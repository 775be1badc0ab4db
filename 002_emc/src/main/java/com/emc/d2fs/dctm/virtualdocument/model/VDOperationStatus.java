/*
 * Holds the processing outcome of one relation of a virtual document: the relation, chronicle and
 * parent identifiers, a child object name and any exception raised. Values come in through the
 * constructor or setters and go out through getters.
 */
package com.emc.d2fs.dctm.virtualdocument.model;

/**
 * Small class to track the Processing status of a relation on Virtual Document
 *
 */


public class VDOperationStatus {

	private String relationId ;
	private String chronicleId;
	
	private String parentId;
	
	/**
	 * Only setVDChildObjectName assigns this; neither constructor sets it.
	 */
	private String VDChildObjectName;
	
	//Default Constructor
	public VDOperationStatus()
	{
		
	}
	
	//param constructor
	public VDOperationStatus(String relationId, String chronicleId,	String parentId) {
		super();
		this.relationId = relationId;
		this.chronicleId = chronicleId;
		this.parentId = parentId;
	}

	/**
	 * Stays null until setException is called, so null means no failure has been recorded.
	 */
	private Exception exception = null;

	public String getRelationId() {
		return relationId;
	}

	public void setRelationId(String relationId) {
		this.relationId = relationId;
	}

	public String getChronicleId() {
		return chronicleId;
	}

	public void setChronicleId(String chronicleId) {
		this.chronicleId = chronicleId;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public Exception getException() {
		return exception;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}

	public String getVDChildObjectName() {
		return VDChildObjectName;
	}

	public void setVDChildObjectName(String vDChildObjectName) {
		VDChildObjectName = vDChildObjectName;
	}
	
}
