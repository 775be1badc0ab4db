package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * A DQL query with a type code chosen at execute time.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfQuery {
    /**
     * Each DF_ code has a short alias of equal value; either form may be passed to execute.
     */
    public static final int DF_READ_QUERY = 0; // read-only query
    /** Same as {@link #DF_READ_QUERY }. */
    public static final int READ_QUERY = DF_READ_QUERY;

    public static final int DF_QUERY = 1; // general query
    /** Same as {@link #DF_QUERY }. */
    public static final int QUERY = DF_QUERY;

    public static final int DF_CACHE_QUERY = 2; // cached query
    /** Same as {@link #DF_CACHE_QUERY }. */
    public static final int CACHE_QUERY = DF_CACHE_QUERY;

    public static final int DF_EXEC_QUERY = 3; // execute DQL statement
    /** Same as {@link #DF_EXEC_QUERY }. */
    public static final int EXEC_QUERY = DF_EXEC_QUERY;

    public static final int DF_EXECREAD_QUERY = 4; // execute DQL statement read-only
    /** Same as {@link #DF_EXECREAD_QUERY }. */
    public static final int EXECREAD_QUERY = DF_EXECREAD_QUERY;

    public static final int DF_APPLY = 5; // apply a method
    /** Same as {@link #DF_APPLY }. */
    public static final int APPLY = DF_APPLY;

    // Internal use only
    public static final int DF_GETEVENTS = 1000;

    public static final int DF_GETLASTCOLL = 1001;

    public static final int DF_GETCONTENT = 1002;

    public static final int DF_INTERNAL_READ_QUERY = 1003;

    /**
     * Runs the DQL on the session using one of the type codes above and returns the result
     * collection.
     */
    public IDfCollection execute(IDfSession session, int queryType) throws DfException;

    public void setDQL(String dql);

    public String getDQL();

    /**
     * Batch size for fetching results.
     */
    public void setBatchSize(int batchSize);

    public int getBatchSize();

    public String getCurrencyCheckValue();

    /**
     * Takes one of the currency check mode strings from IDfPersistentObject.
     */
    public void setCurrencyCheckValue(String currency);

    public void setFlushBatchOnQuery(boolean flush);
}
