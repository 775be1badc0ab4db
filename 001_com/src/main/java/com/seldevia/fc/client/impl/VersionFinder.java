package com.seldevia.fc.client.impl;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Finds the version of the client library: the Implementation-Version of its jar's manifest when
 * there is one, else the "version" entry of the version.properties resource beside this class.
 */
public final class VersionFinder
{
    private static final String VERSION_RESOURCE = "version.properties";
    private static final String VERSION_KEY = "version";

    private VersionFinder()
    {
    }

    /**
     * @throws IllegalStateException when neither the manifest nor the resource gives a version
     */
    public static String getDFCVersion()
    {
        Package pkg = VersionFinder.class.getPackage();
        // Class.getPackage may give null, and the manifest may have no Implementation-Version, so
        // either case falls through to the resource.
        String version = pkg == null ? null : pkg.getImplementationVersion();
        if (version != null)
            return version;
        // The relative name resolves in this class's package. A missing resource gives a null
        // stream, which try-with-resources accepts.
        try (InputStream in = VersionFinder.class.getResourceAsStream(VERSION_RESOURCE))
        {
            if (in != null)
            {
                Properties properties = new Properties();
                properties.load(in);
                version = properties.getProperty(VERSION_KEY);
            }
        }
        catch (IOException e)
        {
            throw new IllegalStateException("Cannot read " + VERSION_RESOURCE + " of the client library", e);
        }
        // Reached when the resource is missing or has no "version" key.
        if (version == null)
            throw new IllegalStateException("The client library carries no version (" + VERSION_RESOURCE + " missing)");
        // Only the value read from the resource is trimmed; a manifest version is returned as it
        // stands.
        return version.trim();
    }
}
