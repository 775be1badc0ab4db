/*
 * Returns a fixed action that raises the execute-manager channel event and names
 * DictionaryManager. The caller's attributes are passed to Parameters without being read or
 * changed here.
 */
package com.emc.d2fs.dctm.ui.dynamicactions.dictionaries;

import com.emc.d2fs.dctm.ui.dynamicactions.IDynamicAction;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.utils.Parameters;
import com.emc.x3.constants.events.X3PubSubEvents;

import java.util.Map;

public class AdminDictionaries implements IDynamicAction
{
	protected final static String PARAMS = "CHANNEL_EVENT=="
		+ X3PubSubEvents.D2_ACTION_EXECUTE_MANAGER.toString()
		+ "!!"
		+ "MANAGER" + "=="
		+ "DictionaryManager";

	@Override
    public String getAction(D2fsContext context, Map<String, Object> attributes) throws Exception
	{
		return new Parameters(PARAMS, attributes).toString();
	}
}
