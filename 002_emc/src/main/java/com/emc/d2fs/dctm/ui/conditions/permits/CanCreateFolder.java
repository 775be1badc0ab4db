/*
 * Allows folder creation only when the first selected object is a folder. When folder security is
 * on, the user also needs at least write permission on that folder. When it is off, any folder
 * qualifies.
 */
package com.emc.d2fs.dctm.ui.conditions.permits;

import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

/**
 * Checks that folder security is not present or user has at least write permission on selected folder
 */
public final class CanCreateFolder implements ICondition
{

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception
	{
		boolean result = false;
		// If the first id is not an object id, nothing is loaded and the result stays false.
		if ( context.getFirstId().isObjectId() ) {
    		
    		IDfPersistentObject persistentObject = context.getFirstObject();
    		// A null object, or an object that is not a folder, also leaves the result false.
    		if ( persistentObject != null && persistentObject instanceof IDfFolder ){
    			if ( DfSessionUtil.isFolderSecurity(context.getSession()) ) {
    				// Any permit value at or above write passes, because the comparison is
    				// inclusive.
    				result = ((IDfSysObject) persistentObject).getPermit() >= IDfACL.DF_PERMIT_WRITE;
    			}
    			else {
    				result = true;
    			}
    		}
		}
		return result;
	}
}
