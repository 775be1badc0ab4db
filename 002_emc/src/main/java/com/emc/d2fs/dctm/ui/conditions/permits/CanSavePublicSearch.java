package com.emc.d2fs.dctm.ui.conditions.permits;

import com.emc.d2.api.config.search.D2QueryConfig;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

/**
 * Checks whether public searches may be saved according to the query configuration
 */
public final class CanSavePublicSearch implements ICondition
{

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception {
		// Neither the selected objects nor the attributes are consulted; only the session's query
		// configuration decides.
		return D2QueryConfig.getInstance(context.getSession()).canSavePublicSearch();
	}
}
