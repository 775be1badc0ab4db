/*
 * A mutable result entry. It extends IDfResultEntry with setters for score, sequence numbers,
 * status, URL, matching terms and a content descriptor. It also has methods that add single and
 * repeating attributes, and the date forms of these carry a format string.
 */
package com.seldevia.fc.client.search;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

import java.util.List;

@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfModifiableResultEntry extends IDfResultEntry
{
    public abstract void setScore(double score);

    public abstract void setSeqNumber(int seqNumber);

    public abstract void setGlobalSeqNumber(int globalSeqNumber);

    public abstract void setStatus(int status);

    public abstract void setURL(String url);

    /**
     * IllegalArgumentException is unchecked, so the throws clauses on the add methods document a
     * failure mode without forcing callers to catch it.
     */
    public abstract void addAttribute(String name, int value)
        throws IllegalArgumentException;

    public abstract void addAttribute(String name, double value)
        throws IllegalArgumentException;

    public abstract void addDateAttribute(String name, String value, String dateFormat)
        throws IllegalArgumentException;

    public abstract void addAttribute(String name, int dataType, String value)
        throws IllegalArgumentException;

    /**
     * values is a raw List, so the compiler does not check its element type against dataType.
     */
    public abstract void addRepeatingAttribute(String name, int dataType, List values)
        throws IllegalArgumentException;

    public abstract void addRepeatingDateAttribute(String name, int dataType, List values, String dateFormat)
        throws IllegalArgumentException;

    /**
     * Only the content descriptor pair declares DfException; the other members of this interface
     * declare no checked exception.
     */
    public abstract void setContentDescriptor(String contentDescriptor)
        throws DfException;

    public abstract String getContentDescriptor()
        throws DfException;

    public abstract void setMatchingTerms(List matchingTerms);
}
