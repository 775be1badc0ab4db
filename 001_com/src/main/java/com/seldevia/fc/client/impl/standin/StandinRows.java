/*
 * Builds a single row that describes the broker's repositories; the row stands alone and is not
 * backed by any repository object.
 */
package com.seldevia.fc.client.impl.standin;

import com.seldevia.fc.client.IDfDocbaseMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import repository.standin.Broker;
import repository.standin.Repository;

/**
 * Rows that describe the stand-in itself rather than a repository object.
 */
public final class StandinRows
{
    private StandinRows()
    {
    }

    /** The repositories that the broker lists: r_docbase_name, r_docbase_id, r_docbase_description. */
    public static IDfDocbaseMap docbaseMap(Broker broker)
    {
        // The one row holds three repeating attributes that are filled in the same loop, so index
        // i of each list belongs to the same repository. With two repositories, each list has two
        // values.
        Map<String, List<String>> row = new LinkedHashMap<>();
        List<String> names = new ArrayList<>();
        List<String> ids = new ArrayList<>();
        List<String> descriptions = new ArrayList<>();
        for (String name : broker.getRepositoryNames())
        {
            Repository repo = broker.getRepository(name);
            names.add(repo.getName());
            ids.add(repo.getId());
            descriptions.add(repo.getDescription());
        }
        row.put("r_docbase_name", names);
        row.put("r_docbase_id", ids);
        row.put("r_docbase_description", descriptions);
        // All three attributes are repeating strings with length 0, which matches the lists that
        // hold one value per repository.
        List<StandinAttr> attrs = Arrays.asList(new StandinAttr("r_docbase_name", "string", true, 0),
                                                new StandinAttr("r_docbase_id", "string", true, 0),
                                                new StandinAttr("r_docbase_description", "string", true, 0));
        // The cast relies on newRow returning an object of the interface passed as its last
        // argument.
        return (IDfDocbaseMap)ObjectHandler.newRow(null, row, attrs, IDfDocbaseMap.class);
    }
}
