/*
 * Tests the attribute named by the property entry against one or more semicolon-separated
 * candidates from the value entry, over each selected object. An object matches when any candidate
 * equals its single value or any of its repeating values, compared as strings; the candidate $USER
 * is replaced by the session's login user name. With all_valid false the first matching object
 * ends the scan; with all_valid true the first non-matching one does. Null objects and objects
 * lacking the attribute are skipped.
 */
package com.emc.d2fs.dctm.ui.conditions.objects;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.common.IDfValue;
import com.emc.common.dctm.utils.DfTypeUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.List;
import java.util.Map;

public final class HasAttrValue implements ICondition
{

    @SuppressWarnings({"unchecked", "rawtypes"})
    public boolean isValid(D2fsContext context, Map<String, Object> attributes) throws Exception
    {
        boolean             result       = false;
        String              attrName     = (String)attributes.get("property");
        String              attrValue    = (String)attributes.get("value");
        String              strAllValid  = (String)attributes.get("all_valid");
        // Any all_valid text other than a case-insensitive true, or none at all, selects the
        // any-object mode.
        boolean             allValid     = (strAllValid != null) ? Boolean.valueOf(strAllValid).booleanValue() : false;
        List                attrValueList = StringUtil.split(attrValue, ';');

        int                 objectCount  = context.getObjectCount();
        for (int i = 0; i < objectCount; i++)
        {
        	IDfPersistentObject persistentObject = context.getObject(i);
        	if ((persistentObject == null) || !persistentObject.hasAttr(attrName))
        	{
        		continue;
        	}

        	// Reset per object, so the result reflects only the last object examined; skipped
        	// objects leave it unchanged, and if every object is skipped it stays false.
        	result = false;
        	for (int j = 0; j < attrValueList.size(); j++)
        	{
        		attrValue = attrValueList.get(j).toString();
        		if (attrValue.equals("$USER"))
        			attrValue = context.getSession().getLoginUserName();

        		if (DfTypeUtil.isAttrRepeating(persistentObject, attrName))
        		{
        			int repeatingCount = persistentObject.getValueCount(attrName);
        			for (int v = 0; v < repeatingCount; v++)
        			{
        				IDfValue value = persistentObject.getRepeatingValue(attrName, v);
        				result = value.toString().equals(attrValue);
        				if (result)
        					break;
        			}
        			if (result)
        				break;
        		}
        		else
        		{
        			IDfValue value = persistentObject.getValue(attrName);
        			result = value.toString().equals(attrValue);
        			if (result) break;
        		}
        	}

        	// Example: with objects A (no match) then B (match), all_valid false breaks at B and
        	// returns true, while all_valid true breaks at A and returns false.
        	if ((result && !allValid) || (!result && allValid))
        	{
        		break;
        	}
        }

        return result;
    }
}
