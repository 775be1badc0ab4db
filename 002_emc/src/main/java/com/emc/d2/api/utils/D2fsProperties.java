package com.emc.d2.api.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Settings of the D2FS web application, read from d2fs.properties on the class path.
 */
public class D2fsProperties
{
	private static final String FILE_NAME = "d2fs.properties";

	private static Properties s_properties;

	private D2fsProperties()
	{
	}

	/**
	 * Loads once, on first use. Synchronized so that concurrent first calls read the file only
	 * once and all share the same Properties.
	 */
	private static synchronized Properties getProperties()
	{
		if (s_properties == null)
		{
			Properties properties = new Properties();
			try (InputStream in = D2fsProperties.class.getClassLoader().getResourceAsStream(FILE_NAME))
			{
				// A missing file gives empty settings, so every getProperty returns its default.
				if (in != null)
					properties.load(in);
			}
			catch (IOException e)
			{
				// Nothing is kept after this failure, so the next call reads the file again.
				throw new IllegalStateException("Cannot read " + FILE_NAME, e);
			}
			s_properties = properties;
		}
		return s_properties;
	}

	/** The setting, or the default value when it is not set. */
	public static String getProperty(String name, String defaultValue)
	{
		return getProperties().getProperty(name, defaultValue);
	}
}
