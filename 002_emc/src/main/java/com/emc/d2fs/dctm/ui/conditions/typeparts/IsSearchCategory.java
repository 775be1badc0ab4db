/*
 * Checks only the first selected object and returns true when its r_object_type equals
 * d2c_query_category. Any other objects in the selection are ignored.
 */
package com.emc.d2fs.dctm.ui.conditions.typeparts;

import com.seldevia.fc.client.IDfPersistentObject;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;

import java.util.Map;

/**
 * Condition used to know whether the selected object is a search query
 * category.
 * 
 */
public class IsSearchCategory implements ICondition {

	@Override
	public boolean isValid(final D2fsContext context,
			final Map<String, Object> attributes) throws Exception {
		boolean result = false;
		final IDfPersistentObject object = context.getFirstObject();
		final String objectType = object.getString("r_object_type");
		// The comparison is exact, so objects whose type is a subtype of d2c_query_category do not
		// match.
		if (objectType != null && objectType.equals("d2c_query_category")) {
			result = true;
		}
		return result;
	}
}
