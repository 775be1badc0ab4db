package com.seldevia.fc.client.impl.docbroker;

/**
 * Builds docbroker maps.
 */
public final class DocbrokerMapHelper
{
    private DocbrokerMapHelper()
    {
    }

    /** A map with no docbrokers yet. */
    public static DocbrokerMap createDocbrokerMap()
    {
        // Fill it with addDocbrokerEntry; DocbrokerMap's own constructor is package-private.
        return new DocbrokerMap();
    }

    /**
     * Appends a docbroker to the end of the map; protocol may be null for the default protocol.
     */
    public static void addDocbrokerEntry(DocbrokerMap map, String hostName, int portNumber, String protocol,
        int timeoutInMilliseconds)
    {
        // The order of calls sets the indexes the map's getters use.
        map.addEntry(hostName, portNumber, protocol, timeoutInMilliseconds);
    }
}
