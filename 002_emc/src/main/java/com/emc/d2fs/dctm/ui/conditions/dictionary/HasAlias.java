/*
 * Reports whether the first selected object, either a dictionary archive or a dictionary, defines
 * at least one alias. Archives are checked through their parsed XML alias nodes, and dictionaries
 * through their alias count.
 */
package com.emc.d2fs.dctm.ui.conditions.dictionary;

import com.seldevia.fc.client.IDfPersistentObject;
import com.emc.d2.api.config.dictionary.ID2Dictionary;
import com.emc.d2.api.config.dictionary.ID2DictionaryArchive;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

//-----------------------------------------------------
public final class HasAlias implements ICondition
{
	//-----------------------------------------------------
	
	//-----------------------------------------------------
	@Override
	public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception
	{
		IDfPersistentObject pObj = context.getFirstObject();
		// Archives are tested first because they expose aliases only through their XML parser.
		if (pObj instanceof ID2DictionaryArchive)
		{
			ID2DictionaryArchive archive = (ID2DictionaryArchive)pObj;
			// One or more alias nodes makes the result true; an empty node list gives false.
			if (archive != null && archive.getXmlParser().getAliasNodes().size() > 0)
				return true;

			return false;
		}
		
		// Every object that is not an archive is cast here. A null first object passes the cast
		// and is caught by the null check below, but any other type throws ClassCastException.
		ID2Dictionary dictionary = (ID2Dictionary)pObj;
		if (dictionary != null && dictionary.getAliasCount() > 0)
			return true;
		
		return false;
	}
}
//-----------------------------------------------------
