/*
 * Produces a text dump of the JVM system properties, the process environment and the class path,
 * each section under its own heading. Line breaks are written as the four-character escape text
 * \r\n rather than as real control characters, so the whole result is a single line.
 */
package com.emc.d2fs.dctm.ui.assistances;

import com.seldevia.fc.common.DfException;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.ClassUtil;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

/**
 * This class allows to to get the values of the Dialog Debug Properties and dump them in a post area.
 * 
 */
public final class DebugProperties implements IJavaAssistance
{
	/**
	 * Properties and environment entries are appended as name=value. The environment map is read
	 * through reflection on System.getenv, and any failure there stops that section where it is
	 * without ending the dump.
	 */
	@SuppressWarnings("unchecked")
	public Object getValue(D2fsContext context, MultiResourceBundle labelBundle, Map<String, Object> mapParameters)
			throws DfException, D2fsException
	{
		StringBuilder result = new StringBuilder();
		result.append("Java properties\\r\\n");
		result.append("--------------------\\r\\n");
		Properties properties = System.getProperties();
		Enumeration enumeration = properties.propertyNames();
		while (enumeration.hasMoreElements())
		{
			String propertyName = (String) enumeration.nextElement();
			result.append(propertyName + "=" + properties.getProperty(propertyName) + "\\r\\n");
		}

		result.append("\\r\\n");
		result.append("System environment\\r\\n");
		result.append("--------------------------\\r\\n");
		try
		{
			Method method = System.class.getDeclaredMethod("getenv", new Class[0]);
			Map env = (Map) method.invoke(System.class, new Object[0]);

			Map.Entry e;
			String envName;
			String envValue;
			// The loop's update clause appends each entry after the body has read its name and
			// value, so every entry is written once, in the map's iteration order. A null
			// environment value would make toString throw, and the catch below absorbs that.
			for (Iterator iterator = env.entrySet().iterator(); iterator.hasNext(); result.append(envName + "="
					+ envValue + "\\r\\n"))
			{
				e = (Map.Entry) iterator.next();

				envName = (String) e.getKey();
				envValue = e.getValue().toString();
			}

		}
		catch (Throwable throwable)
		{}

		result.append("\\r\\n");
		result.append("CLASSPATH\\r\\n");
		result.append("--------------------------\\r\\n");
		// Real carriage returns and line feeds in the class path text are replaced with the same
		// escape text used for the headings, which keeps the output on one line.
		result.append(ClassUtil.getDebugClasspath(Thread.currentThread().getContextClassLoader(), true).replaceAll(
				"\\r", "\\\\r").replaceAll("\\n", "\\\\n"));

		return result.toString();
	}
}
