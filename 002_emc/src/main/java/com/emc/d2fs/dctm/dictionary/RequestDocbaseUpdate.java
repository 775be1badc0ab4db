package com.emc.d2fs.dctm.dictionary;

import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.dictionary.ID2Dictionary;
import com.emc.d2.api.methods.D2RefreshCacheMethod;
import com.emc.d2.api.methods.D2Method;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the repository side to take a changed dictionary into account: the cache refresh method
 * runs for the context's dictionary, the way it runs after a dictionary import.
 */
public class RequestDocbaseUpdate {

	public XmlNode process(D2fsContext context) throws Exception {
		ID2Dictionary dictionary = (ID2Dictionary) context.getFirstObject();

		Map<String, String> arguments = new HashMap<String, String>();
		// The dictionary is passed by object name as "-dictionary", the same argument
		// ImportDictionaryVersion gives after an import.
		arguments.put("-dictionary", dictionary.getObjectName());
		D2Method.start(context.getSession(), D2RefreshCacheMethod.class, arguments);

		return XmlFactory.getRootSuccess();
	}
}
