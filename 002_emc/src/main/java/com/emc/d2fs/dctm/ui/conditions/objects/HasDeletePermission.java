/*
 * Decides whether the user may delete the first selected object together with every version
 * sharing its chronicle id. The check runs only when the validateDeletePermission property is true
 * and the first object is a sysobject; otherwise the result is true. It queries all versions,
 * fetches each through the session and accepts one lacking the delete permit only if its extended
 * permit matches the value tested below; the first version that fails both makes the result false.
 */
package com.emc.d2fs.dctm.ui.conditions.objects;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.IDfId;
import com.emc.d2.api.utils.D2fsProperties;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HasDeletePermission implements ICondition
{

	protected static final Logger LOG = LoggerFactory.getLogger(HasDeletePermission.class.getName());

   
    public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception
    {
        // Starts true so that a disabled check, a non-sysobject first object or an empty query
        // result all allow deletion.
        boolean result = true;
        String validateDeletePermission = D2fsProperties.getProperty("validateDeletePermission","false");
        IDfPersistentObject persistentObject = context.getFirstObject();
        if ((persistentObject != null) && (persistentObject instanceof IDfSysObject) && validateDeletePermission.equalsIgnoreCase("true"))
        {
        	IDfSysObject sysObject = (IDfSysObject) persistentObject;
        	StringBuilder dql = new StringBuilder(128);
			// The (all) form includes non-current versions, and ordering by r_object_id descending
			// visits them from the highest id down.
			dql.append("select r_object_id from dm_sysobject(all)");
			dql.append(" where i_chronicle_id = '").append(sysObject.getChronicleId()).append("'");
			dql.append(" order by r_object_id desc");
			IDfQuery query = new DfQuery();
	        IDfCollection col = null;
	        try
	        {
	            query.setDQL(dql.toString());
	            col = query.execute(context.getSession(), IDfQuery.DF_EXEC_QUERY);
	            while (col.next())
	            {
	            	IDfId objectId = col.getId(DfDocbaseConstants.R_OBJECT_ID);
                    IDfSysObject childSysObject = (IDfSysObject)context.getSession().getObject(objectId);
                    // Uses != rather than <, so any permit other than exactly DF_PERMIT_DELETE
                    // goes on to the extended permit test.
                    if(childSysObject.getPermit()!= IDfACL.DF_PERMIT_DELETE)
                    {
                    	LOG.info("User is not having delete permission for the object -->" + objectId);
                    	// getXPermit(null) is compared with the fixed value 983040; only an exact
                    	// match keeps the result true for this version.
                    	if(childSysObject.getXPermit(null)==983040)
                    	{
                    		LOG.info("User is having extended delete permission for the object -->" + objectId);
                    		   result = true;
                    	}
                    	else
                    	{
                    		LOG.info("User is not having both delete and extended delete permission for the object -->" + objectId);
                    		result = false;
                            break;
                    	}
                    }
	            } 
	            
			}
			finally
			{
	            // Closed in finally so the collection is released even when a fetch or permit call
	            // throws.
	            if (col != null)
	                col.close();
	        }
        }
        LOG.info("Result -->" + result);
        return result;
    }
}
