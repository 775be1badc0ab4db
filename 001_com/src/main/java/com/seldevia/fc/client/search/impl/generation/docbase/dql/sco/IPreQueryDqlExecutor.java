/*
 * Strategy for running a DQL string on a given IDfSession and returning the resulting
 * IDfCollection.
 */
package com.seldevia.fc.client.search.impl.generation.docbase.dql.sco;

import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

public interface IPreQueryDqlExecutor
{
    public abstract IDfCollection executeQuery(IDfSession session, String dql)
        throws DfException;
}
