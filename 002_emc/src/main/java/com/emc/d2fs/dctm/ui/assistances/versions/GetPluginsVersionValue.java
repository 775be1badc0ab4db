/*
 * Finds classes named like *Plugin that implement ID2fsPlugin, instantiates each one to read its
 * full name, and joins the names into one sorted, comma-separated string. A class that cannot be
 * loaded or built is logged and left out, so the remaining plugins still appear.
 */
package com.emc.d2fs.dctm.ui.assistances.versions;

import com.seldevia.fc.common.DfException;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.ClassUtil;
import com.emc.d2fs.dctm.ui.assistances.IJavaAssistance;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.ID2fsPlugin;
import com.emc.d2fs.exceptions.D2fsException;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Get the versions of the available D2-fs plugins.
 */
public final class GetPluginsVersionValue implements IJavaAssistance
{

	private static final Logger LOG = LoggerFactory.getLogger(GetPluginsVersionValue.class);

	@SuppressWarnings("unchecked")
	public Object getValue(final D2fsContext context, MultiResourceBundle labelsBundle, final Map<String,Object> attributes) throws DfException, D2fsException
	{
		StringBuilder result = new StringBuilder();

		// Get the version of each plugin class found
		Set<String> pluginVersions = new TreeSet<String>();
		// The search can return the interface's own name, which the check below skips because it
		// cannot be instantiated as a plugin.
		Set<String> classNames = ClassUtil.searchClassesByNameAndInterface("*Plugin", ID2fsPlugin.class);		
		for (Iterator<String> classNamesIterator = classNames.iterator(); classNamesIterator.hasNext();)
		{
			String className = classNamesIterator.next();
			if (className.equals(ID2fsPlugin.class.getName()))
			{
				// Skip the base class found
				continue;
			}
			try
			{
				Class< ? > c = Class.forName(className);
				// Each plugin is built with its no-argument constructor only to read getFullName;
				// the TreeSet drops duplicate names and keeps them sorted.
				ID2fsPlugin plugin = (ID2fsPlugin)c.newInstance();
				pluginVersions.add(plugin.getFullName());
			}
			catch (Throwable e)
			{
				// Throwable is caught, so a missing class, a linkage error, a failed constructor
				// or a failed cast on one plugin does not stop the others.
				LOG.error("{}", e);
			}
		}
		
		// Now, transform in a string list
		for (Iterator<String> versionsIterator = pluginVersions.iterator(); versionsIterator.hasNext();)
		{
			String version = versionsIterator.next();

			// The separator is added only between entries: names A and B give "A, B", and no
			// plugins give "".
			if (result.length() != 0) {
				result.append(", ");
			}
			result.append(version);
		}

		return result.toString();
	}
}
