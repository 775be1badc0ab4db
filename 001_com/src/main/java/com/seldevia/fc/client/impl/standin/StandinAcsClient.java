/*
 * Lists network-location entries by reading the dm_network_location_map objects of the
 * repositories that the default broker lists. A non-null name narrows this to one repository. All
 * entries are collected into a list first, and the returned IDfEnumeration walks that list. Each
 * entry is a view over one object's attribute map and reads the first value of an attribute each
 * time a getter is called. A StandinException from the broker or a repository becomes a
 * DfException with the same message.
 */
package com.seldevia.fc.client.impl.standin;

import com.seldevia.fc.client.IDfEnumeration;
import com.seldevia.fc.client.IDfNetworkLocationEntry;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.acs.IDfAcsClient;
import com.seldevia.fc.client.acs.IDfContentTransferCapability;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfList;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import repository.standin.Broker;
import repository.standin.Repository;
import repository.standin.StandinException;

/**
 * The content-transfer client over the stand-in repositories. Network locations are the
 * repositories' dm_network_location_map objects; the stand-in runs no content-transfer (ACS or
 * BOCS) servers, so no location has a transfer capability.
 */
public final class StandinAcsClient implements IDfAcsClient
{
    private static final String LOCATION_TYPE = "dm_network_location_map";

    /** The locations of the named repository, or of every repository that the broker lists when null. */
    public IDfEnumeration getAllNetworkLocations(String docbaseName) throws DfException
    {
        List<IDfNetworkLocationEntry> entries = new ArrayList<>();
        try
        {
            Broker broker = Broker.getDefault();
            for (String name : broker.getRepositoryNames())
            {
                // A null name keeps every repository, and matching ignores case, so "Docs" selects
                // the repository listed as "docs".
                if (docbaseName != null && !docbaseName.equalsIgnoreCase(name))
                    continue;
                Repository repo = broker.getRepository(name);
                // A repository that does not define the location type is skipped rather than
                // reported as an error.
                if (repo.getType(LOCATION_TYPE) == null)
                    continue;
                // The criteria map is empty, so the lookup is by type alone and yields every
                // location object of the repository.
                for (String id : repo.findIds(LOCATION_TYPE, new LinkedHashMap<>()))
                    entries.add(entry(repo.getObject(id)));
            }
        }
        catch (StandinException e)
        {
            throw new DfException(e.getMessage());
        }
        // The enumeration walks a list that is already complete, so later repository changes do
        // not show in it. Calling nextElement past the end throws the iterator's
        // NoSuchElementException.
        final Iterator<IDfNetworkLocationEntry> iterator = entries.iterator();
        return new IDfEnumeration()
        {
            public Object nextElement()
            {
                return iterator.next();
            }

            public boolean hasMoreElements()
            {
                return iterator.hasNext();
            }
        };
    }

    /**
     * The getters read the given map on each call; nothing is taken from it when the entry is
     * built.
     */
    private static IDfNetworkLocationEntry entry(final Map<String, List<String>> values)
    {
        return new IDfNetworkLocationEntry()
        {
            public String getId()
            {
                return ObjectHandler.first(values.get("r_object_id"));
            }

            public String getName()
            {
                return ObjectHandler.first(values.get("netloc_ident"));
            }

            public boolean isDefault()
            {
                return ObjectHandler.toBoolean(ObjectHandler.first(values.get("is_default")));
            }

            public IDfList getBeginIpAddressList()
            {
                throw new UnsupportedOperationException("IDfNetworkLocationEntry.getBeginIpAddressList");
            }

            public IDfList getEndIpAddressList()
            {
                throw new UnsupportedOperationException("IDfNetworkLocationEntry.getEndIpAddressList");
            }
        };
    }

    /** No content-transfer server runs for the stand-in: no location offers any capability. */
    public boolean isContentTransferCapabilityEnabled(IDfSession session, String networkLocationId,
                                                      IDfContentTransferCapability capability) throws DfException
    {
        return false;
    }
}
