/*
 * Compares the string form of the first selected id with the condition's "value" attribute. The
 * comparison is exact and case-sensitive.
 */
package com.emc.d2fs.dctm.ui.conditions.interfaces;

import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

//-------------------------------------------------------
public final class IsNodeType implements ICondition 
{
    //------------------------------------------------------------------------
    
    //-------------------------------------------------------
    @Override
    public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception 
    {
    	String type = (String)attributes.get("value");
    	// A missing "value" attribute gives false, since equals(null) returns false.
    	return context.getFirstId().toString().equals(type);
    }
    //-------------------------------------------------------
	
}
//-------------------------------------------------------
