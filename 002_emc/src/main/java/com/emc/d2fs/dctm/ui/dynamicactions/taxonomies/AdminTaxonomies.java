/*
 * Produces a dynamic action string that fires the manager-execution channel event naming
 * TaxonomiesManager, merging the caller's parameters through Parameters; the context is unused.
 */
package com.emc.d2fs.dctm.ui.dynamicactions.taxonomies;

import com.emc.d2fs.dctm.ui.dynamicactions.IDynamicAction;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.utils.Parameters;
import com.emc.x3.constants.events.X3PubSubEvents;

import java.util.Map;

public class AdminTaxonomies implements IDynamicAction{
	/**
	 * Pairs are written as key==value and joined by "!!".
	 */
	protected static final String PARAMS = new StringBuilder("CHANNEL_EVENT==").append(X3PubSubEvents.D2_ACTION_EXECUTE_MANAGER.toString()).append("!!").append("MANAGER").append("==").append("TaxonomiesManager").toString();

	@Override
	public String getAction(D2fsContext context, Map<String, Object> parameters) throws Exception {
		return new Parameters(PARAMS, parameters).toString();
	}

}
