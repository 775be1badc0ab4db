/*
 * Reports whether the repository holds at least one lifecycle policy matching a fixed DQL
 * qualification. It does not look at the selected objects, only at the repository.
 */
package com.emc.d2fs.dctm.ui.conditions.lifecycles;

import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

//-----------------------------------------------------
public final class LifeCycleExist implements ICondition 
{
	//-----------------------------------------------------
	
	//-----------------------------------------------------
	@Override
	public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception
	{	
		String qualification = "dm_policy where r_definition_state = 2";
		// getIdByQualification returns a null id when nothing matches, so the result is true only
		// when a matching policy is found. A missing session is not caught here.
		return (context.getSession().getIdByQualification(qualification).isNull() == false);
	}
	//-----------------------------------------------------
}
//-----------------------------------------------------
