/*
 * A query event as passed to IDfQueryListener.onStatusChange. It carries an int id and subid, a
 * source name, a message, a Date and a DfException. The constants are int codes grouped by range.
 */
package com.seldevia.fc.client.search;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

import java.util.Date;

@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfQueryEvent
{
    /**
     * Codes 1 to 14 form the first group, and DEFAULT below is 0.
     */
    public static final int ACTION = 1;

    public static final int CALL = 2;

    public static final int FETCH = 3;

    public static final int PARSE = 4;

    public static final int FOUND = 5;

    public static final int DONE = 6;

    public static final int ERROR = 7;

    public static final int TRANSLATION = 8;

    public static final int FILTERED = 9;

    public static final int INTERNAL = 10;

    public static final int TRUNCATED = 11;

    public static final int HIT_COUNT = 12;

    public static final int FACETS_RESULTS_TRUNCATED = 13;

    public static final int FACET_RETRIEVED = 14;

    /**
     * Codes in the 60s and 70s reuse names found in IDfQueryStatus but with other values. For
     * example, UNREACHABLE is 72 here and 62 there, and 70 means NOTCONSTRAINED here but
     * TYPE_NOT_SUPPORTED there. Codes from the two interfaces must therefore not be compared
     * directly.
     */
    public static final int DEFAULT = 0;

    public static final int COMPLETE = 60;

    public static final int STOPPED = 61;

    public static final int NOTCONSTRAINED = 70;

    public static final int BROKENADAPTER = 71;

    public static final int UNREACHABLE = 72;

    public static final int LOGINFAILED = 73;

    public static final int UNKNOWN = 74;

    public static final int EXPIRY = 75;

    public static final int EXT_SOURCE_UNAVAILABLE = 76;

    public static final int UNAVAILABLE = 77;

    public static final int QUERY_SCOPE_UNREACHABLE = 78;

    public static final int TYPE_NOT_SUPPORTED = 79;

    /**
     * Together with DEFAULT, codes 701 to 707 are the only ones with the same name and value in
     * IDfQueryStatus.
     */
    public static final int OVERLOADED = 701;

    public static final int TOOMANYRESULTS = 702;

    public static final int FULLTEXT_ISSUE = 703;

    public static final int QUERY_SYNTAX_NOT_VALID = 704;

    public static final int WILDCARD_SYNTAX_ERROR = 705;

    public static final int UNSUPPORTED_ATTRIBUTE_ERROR = 706;

    public static final int FACET_DEFINITION_ERROR = 707;

    /**
     * DISCARDED, RECOVERY and NATIVEQUERY sit outside the other ranges, at 90, 100 and 101.
     */
    public static final int DISCARDED = 90;

    public static final int RECOVERY = 100;

    public static final int NATIVEQUERY = 101;

    public abstract int getId();

    public abstract int getSubid();

    public abstract String getSource();

    public abstract String getMessage();

    public abstract Date getTime();

    public abstract DfException getException();
}
