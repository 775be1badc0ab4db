/*
 * Stores docbroker entries in the order they are added and returns each field by position. The
 * constructor and addEntry are package-private, so only classes in this package can create or fill
 * a map.
 */
package com.seldevia.fc.client.impl.docbroker;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered list of docbrokers: for each, its host, port, protocol (null for the default) and
 * the time in milliseconds to wait for it.
 */
public class DocbrokerMap
{
    DocbrokerMap()
    {
    }

    public String getHostName(int index)
    {
        // The index is the entry's position in insertion order; an index outside 0 to size minus 1
        // makes the list throw IndexOutOfBoundsException.
        return m_entries.get(index).m_hostName;
    }

    public int getPortNumber(int index)
    {
        return m_entries.get(index).m_portNumber;
    }

    public String getProtocol(int index)
    {
        return m_entries.get(index).m_protocol;
    }

    public int getTimeout(int index)
    {
        return m_entries.get(index).m_timeout;
    }

    void addEntry(String hostName, int portNumber, String protocol, int timeout)
    {
        m_entries.add(new Entry(hostName, portNumber, protocol, timeout));
    }

    /**
     * Immutable once built; the map only appends entries and never changes or removes one.
     */
    private static final class Entry
    {
        Entry(String hostName, int portNumber, String protocol, int timeout)
        {
            m_hostName = hostName;
            m_portNumber = portNumber;
            m_protocol = protocol;
            m_timeout = timeout;
        }

        final String m_hostName;
        final int m_portNumber;
        final String m_protocol;
        final int m_timeout;
    }

    private final List<Entry> m_entries = new ArrayList<Entry>();
}
