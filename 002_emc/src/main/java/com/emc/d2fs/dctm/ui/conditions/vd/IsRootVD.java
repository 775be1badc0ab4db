/*
 * Passes when the widgetType request parameter names the virtual document widget and one of the
 * selected ids equals the rootVD parameter. Both comparisons ignore case.
 */
package com.emc.d2fs.dctm.ui.conditions.vd;

import com.seldevia.fc.common.IDfId;
import com.emc.d2fs.dctm.ui.conditions.ICondition;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.x3.constants.widgets.X3TypeWidgets;

import java.util.Map;

public final class IsRootVD implements ICondition
{
	@Override
	public boolean isValid(final D2fsContext context, final Map<String, Object> attributes) throws Exception
	{
		// Stays false on every other path, including a missing widgetType, a missing rootVD or an
		// empty selection.
		boolean result = false;

		// Only for VIRTUALDOC widget types
		final String widgetType = context.getParameterParser().getStringParameter("widgetType", null);
		if ((widgetType != null) && (widgetType.equalsIgnoreCase(X3TypeWidgets.VIRTUALDOC.getType())))
		{
			// Get root VD id
			final String rootVD = context.getParameterParser().getStringParameter("rootVD");
			if (rootVD != null)
			{
				final int count = context.getObjectCount();
				for (int i = 0; i < count; i++)
				{
					final IDfId id = context.getId(i);
					if ((id != null) && (rootVD.equalsIgnoreCase(id.toString())))
					{
						// Returns at the first matching id; the remaining ids are not examined.
						return true;
					}
				}
			}
		}
		return result;
	}
}
