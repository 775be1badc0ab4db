/*
 * An object type identified by its folder path.
 */
package com.seldevia.fc.client.acs.internal;

public interface IAcsObjectType 
{
	/**
	 * Each deprecated constant is the same instance as the matching field of AcsObjectTypes, so
	 * identity comparisons through either name agree.
	 */
	@Deprecated
	public static final IAcsObjectType ACS = AcsObjectTypes.ACS;
	@Deprecated
	public static final IAcsObjectType BOCS = AcsObjectTypes.BOCS;	
	@Deprecated
	public static final IAcsObjectType CONTENT_TRANSFER = AcsObjectTypes.CONTENT_TRANSFER;
	@Deprecated
	public static final IAcsObjectType DMS = AcsObjectTypes.DMS;
	@Deprecated
	public static final IAcsObjectType NETWORK_LOCATION = AcsObjectTypes.NETWORK_LOCATION;	
	@Deprecated
	public static final IAcsObjectType VALIDATION_DESCRIPTOR = AcsObjectTypes.VALIDATION_DESCRIPTOR;
	
	public abstract String getFolderPath();
}
