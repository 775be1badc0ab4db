package com.seldevia.fc.client;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * IDfBusinessObject is a root interface for all business objects.
 * It provides generic services.
 *
 */

@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfBusinessObject 
{
	/**
	 * Returns version of the object.
	 * @return object version
	 */
	public String getVersion(); 
	
	/**
	 * Returns a unique string identifying the vendor (usually package/organization name).
	 * 
	 * @return a unique string identifying the vendor
	 */
	public String getVendorString();
	
	/**
	 * Checks if this object is compatible with other object.
	 * Meaning of compatibility depends on implementation.
	 * 
	 * @param otherVersion
	 * @return true if objects are compatible.
	 */  
	public boolean isCompatible(String otherVersion);
	
	/**
	 * This method can be used to identify whether certain feature is supported by business object.
	 * Each feature supported by object is identified by a unique string. 
	 * 
	 * @param featureId
	 * @return true if given feature is supported
	 */
	public boolean supportsFeature(String featureId);
}
