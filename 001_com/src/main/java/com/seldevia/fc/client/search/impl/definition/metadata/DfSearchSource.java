package com.seldevia.fc.client.search.impl.definition.metadata;

import com.seldevia.fc.client.search.IDfSearchSource;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * A search source with the capabilities it declares and the attributes that tell which of two
 * results of the same object is the more recent (its modification keys).
 */
public class DfSearchSource implements IDfSearchSource
{
    public DfSearchSource(String name, String[] capabilities, String[] modificationKeys)
    {
        m_name = name;
        // The capabilities are copied into a set, so duplicates collapse and lookups are exact and
        // case-sensitive. A null array throws here.
        m_capabilities = new HashSet<String>(Arrays.asList(capabilities));
        // The array is kept as given. getModificationKeys returns this same array, so a change
        // through either side shows in the other.
        m_modificationKeys = modificationKeys;
    }

    public String getName()
    {
        return m_name;
    }

    public boolean hasCapability(String capability)
    {
        return m_capabilities.contains(capability);
    }

    /**
     * The attributes compared, in order of priority, to tell the more recent of two results.
     */
    public String[] getModificationKeys()
    {
        return m_modificationKeys;
    }

    private final String m_name;
    private final Set<String> m_capabilities;
    private final String[] m_modificationKeys;
}
