/*
 * Holds one statement and runs it through the SessionHandler behind a session. Execution needs
 * that session to have been opened by this client and the text to be set and not blank. Otherwise
 * it fails with DfException before any query runs. Batch size, the currency check value and the
 * flush flag are stored with their own setters; execute does not read them.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.client.impl.standin.SessionHandler;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * A query statement that runs on a session and returns its rows as a collection.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public class DfQuery implements IDfQuery
{
    private String m_dql;
    /**
     * Starts at 20 until setBatchSize changes it. The setter accepts any int, zero and negative
     * values included.
     */
    private int m_batchSize = 20;
    private String m_currencyCheckValue;
    private boolean m_flushBatchOnQuery;

    public DfQuery()
    {
    }

    /**
     * Every type code runs the statement; the repository alone decides what it reads or changes.
     */
    public IDfCollection execute(IDfSession session, int queryType) throws DfException
    {
        // Only sessions that have a SessionHandler can run queries; any other session yields null
        // here and is refused.
        SessionHandler handler = SessionHandler.of(session);
        if (handler == null)
            throw new DfException("The session was not opened by this client");
        // Text that is only whitespace counts as unset. For example, "   " trims to an empty
        // string and is refused before the handler sees it.
        if (m_dql == null || m_dql.trim().isEmpty())
            throw new DfException("No query text was set");
        // The stored text goes to the handler unchanged, and the handler's result is cast to
        // IDfCollection on return.
        return (IDfCollection)handler.query(m_dql);
    }

    public void setDQL(String dql)
    {
        m_dql = dql;
    }

    public String getDQL()
    {
        return m_dql;
    }

    public void setBatchSize(int batchSize)
    {
        m_batchSize = batchSize;
    }

    public int getBatchSize()
    {
        return m_batchSize;
    }

    public String getCurrencyCheckValue()
    {
        return m_currencyCheckValue;
    }

    public void setCurrencyCheckValue(String currency)
    {
        m_currencyCheckValue = currency;
    }

    public void setFlushBatchOnQuery(boolean flush)
    {
        m_flushBatchOnQuery = flush;
    }
}
