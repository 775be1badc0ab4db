package com.emc.d2fs.dctm.ui.conditions.taxonomy;

import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

/**
 * Is this a big taxonomy (read from the request parameters)
 * 
 */
public class IsABigTaxonomy implements ICondition {
	
	private static String PARAM_BIG_TAXO = "IsABigTaxonomy";

	@Override
	public boolean isValid(D2fsContext context, Map<String, Object> attributes)
			throws Exception {
		//test if it's a big taxonomy
		return context.getParameterParser().getBooleanParameter(PARAM_BIG_TAXO,false);

	}
}
