/*
 * Loads the client library's settings once into a lazily created singleton and reads named entries
 * from it through the typed accessors of TypedPreferences. Loading prefers a file named by a
 * system property over the class-path resource, and a read failure becomes a DfRuntimeException.
 * Each accessor wraps the checked DfException of the typed lookup in a runtime exception, and some
 * supply a fallback when the entry is missing or empty.
 */
package com.seldevia.fc.common;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;
import com.seldevia.fc.common.impl.preferences.TypedPreferences;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.TimeZone;

/**
 * The preferences of the client library, read once from dfc.properties: the file named by the
 * system property dfc.properties.file, else the dfc.properties resource of the class path. With
 * neither, every preference takes its default.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public final class DfPreferences extends TypedPreferences
{
    public static final String PROPERTIES_FILE_PROPERTY = "dfc.properties.file";
    public static final String PROPERTIES_RESOURCE = "dfc.properties";

    public static final String DFC_DATE_FORMAT = "dfc.date_format";
    public static final String DFC_TIME_ZONE = "dfc.time_zone";
    public static final String DFC_EXCEPTION_THROW_WARNINGS = "dfc.exception.throw_warnings";
    public static final String DFC_RESOURCES_DIAGNOSTICS_ENABLED = "dfc.resources.diagnostics.enabled";
    public static final String DFC_TRACING_ENABLE = "dfc.tracing.enable";
    public static final String DFC_TRACING_MAX_STACK_DEPTH = "dfc.tracing.max_stack_depth";
    public static final String DFC_GLOBALREGISTRY_REPOSITORY = "dfc.globalregistry.repository";
    public static final String DFC_GLOBALREGISTRY_USERNAME = "dfc.globalregistry.username";
    public static final String DFC_GLOBALREGISTRY_PASSWORD = "dfc.globalregistry.password";
    public static final String DFC_GLOBALREGISTRY_DOMAIN = "dfc.globalregistry.domain";

    /**
     * Stack depth traced when the preference is not set.
     */
    public static final int DEFAULT_TRACING_STACK_DEPTH = 1;

    /**
     * Created on the first getInstance call and kept for the life of the class; later edits to the
     * file are not seen.
     */
    private static DfPreferences s_instance;

    private DfPreferences(Properties properties)
    {
        super(properties);
    }

    /**
     * Synchronized so concurrent first calls load the properties only once.
     */
    public static synchronized DfPreferences getInstance()
    {
        if (s_instance == null)
            s_instance = new DfPreferences(load());
        return s_instance;
    }

    private static Properties load()
    {
        Properties properties = new Properties();
        String fileName = System.getProperty(PROPERTIES_FILE_PROPERTY);
        try
        {
            // When the system property is set, the file alone is read, even if the resource
            // exists; a missing file raises FileNotFoundException, an IOException, which ends in a
            // DfRuntimeException.
            InputStream in = fileName != null ? new FileInputStream(fileName)
                : DfPreferences.class.getClassLoader().getResourceAsStream(PROPERTIES_RESOURCE);
            // A resource that is not on the class path yields null here, leaving the properties
            // empty so every accessor takes its default.
            if (in != null)
            {
                try
                {
                    properties.load(in);
                }
                finally
                {
                    // Closed in finally so a failed load still releases the stream; an exception
                    // from close is reported like a read failure.
                    in.close();
                }
            }
        }
        catch (IOException e)
        {
            // The message argument names whichever source was tried.
            throw new DfRuntimeException("DFC_PREFERENCES_NOT_READABLE", new Object[] { fileName == null ? PROPERTIES_RESOURCE : fileName }, e);
        }
        return properties;
    }

    /**
     * Turns the checked DfException of the typed lookup into an unchecked one, so the accessors
     * below declare no exceptions.
     */
    private String value(String name)
    {
        try
        {
            return getString(name);
        }
        catch (DfException e)
        {
            throw DfRuntimeException.convertToRuntimeException(e);
        }
    }

    private boolean flag(String name)
    {
        try
        {
            return getBoolean(name);
        }
        catch (DfException e)
        {
            throw DfRuntimeException.convertToRuntimeException(e);
        }
    }

    /**
     * The date pattern (repository style, e.g. "dd/mm/yyyy hh:mi:ss"); the empty pattern, meaning
     * the default one, when not set.
     */
    public String getDateFormat()
    {
        String format = value(DFC_DATE_FORMAT);
        // An unset format comes back as the empty string, never null.
        return format == null ? "" : format;
    }

    /**
     * The time zone id; the machine's own when not set.
     */
    public String getTimeZone()
    {
        String zone = value(DFC_TIME_ZONE);
        // Both an unset and an empty entry fall back to the default zone of the running JVM.
        return zone == null || zone.length() == 0 ? TimeZone.getDefault().getID() : zone;
    }

    /**
     * Whether server warnings are raised as exceptions.
     */
    public boolean shouldThrowWarnings()
    {
        return flag(DFC_EXCEPTION_THROW_WARNINGS);
    }

    /**
     * Whether streams record where they were opened, to report the ones never closed.
     */
    public boolean areResourceDiagnosticsEnabled()
    {
        return flag(DFC_RESOURCES_DIAGNOSTICS_ENABLED);
    }

    public boolean isTracingEnabled()
    {
        return flag(DFC_TRACING_ENABLE);
    }

    public int getTracingStackDepth()
    {
        try
        {
            // The entry is read as an int only when defined; otherwise the depth is 1.
            return isDefined(DFC_TRACING_MAX_STACK_DEPTH) ? getInt(DFC_TRACING_MAX_STACK_DEPTH) : DEFAULT_TRACING_STACK_DEPTH;
        }
        catch (DfException e)
        {
            throw DfRuntimeException.convertToRuntimeException(e);
        }
    }

    public String getGlobalRegistryRepository()
    {
        // Returned as the typed lookup gives it, with no fallback.
        return value(DFC_GLOBALREGISTRY_REPOSITORY);
    }

    public String getGlobalRegistryUsername()
    {
        return value(DFC_GLOBALREGISTRY_USERNAME);
    }

    public String getGlobalRegistryPassword()
    {
        return value(DFC_GLOBALREGISTRY_PASSWORD);
    }

    public String getGlobalRegistryDomain()
    {
        return value(DFC_GLOBALREGISTRY_DOMAIN);
    }
}
