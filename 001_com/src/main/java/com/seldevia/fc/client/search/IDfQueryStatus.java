/*
 * Status of a query across sources. It gives success and failure counts, an overall int status and
 * a history string. It also gives an IDfSourceStatus looked up by source name, and the names come
 * from the IDfEnumeration of getSources.
 */
package com.seldevia.fc.client.search;

import com.seldevia.fc.client.IDfEnumeration;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfQueryStatus
{
    /**
     * The first group uses codes 0, 3, 4, 5, 6 and 8, and no code is declared for 1, 2 or 7. NONE
     * and DEFAULT both equal 0, so a status of 0 cannot tell them apart.
     */
    public static final int NONE = 0;

    public static final int WAITING = 3;

    public static final int RECEIVING = 4;

    public static final int DONE = 5;

    public static final int FAILED = 6;

    public static final int STOPPED = 8;

    public static final int DEFAULT = 0;

    /**
     * Codes 50 and 60 to 70 hold the remaining named conditions, and their values differ from
     * same-named IDfQueryEvent codes. For example, LOGINFAILED is 63 here and 73 there.
     */
    public static final int TRUNCATED = 50;

    public static final int INTERNALFAILURE = 60;

    public static final int NOTCONSTRAINED = 61;

    public static final int UNREACHABLE = 62;

    public static final int LOGINFAILED = 63;

    public static final int COULDNOTFETCH = 64;

    public static final int EXT_SOURCE_UNAVAILABLE = 65;

    public static final int UNAVAILABLE = 66;

    public static final int QUERY_SCOPE_UNREACHABLE = 67;

    public static final int WASSTOPPED = 68;

    public static final int EXPIRED = 69;

    public static final int TYPE_NOT_SUPPORTED = 70;

    /**
     * Codes 701 to 707 repeat IDfQueryEvent's names and values exactly.
     */
    public static final int OVERLOADED = 701;

    public static final int TOOMANYRESULTS = 702;

    public static final int FULLTEXT_ISSUE = 703;

    public static final int QUERY_SYNTAX_NOT_VALID = 704;

    public static final int WILDCARD_SYNTAX_ERROR = 705;

    public static final int UNSUPPORTED_ATTRIBUTE_ERROR = 706;

    public static final int FACET_DEFINITION_ERROR = 707;

    public abstract int getNbrSuccess();

    public abstract int getNbrFailed();

    public abstract int getStatus();

    public abstract String getHistory();

    public abstract IDfSourceStatus getSourceStatus(String source);

    public abstract IDfEnumeration getSources();
}
