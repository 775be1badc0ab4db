package com.seldevia.fc.client.search.internal.result;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * The IDfXmlResultsSet interface represents the results of a query expressed as 
 * an XML document.
 */
@Visibility(visibility = VisibilityType.INTERNAL)
public interface IDfXmlResultsSet 
{
    /**
     * Get results as an XML document.
     * @param resultsPositionStart in index of start position of results
     * @param noOfResultsToDisplay number of results to return
     * @return String containing an XML document representation of the given range of
     *  results, beginning at position resultsPositionStart and containing no more than
     *  noOfResultsToDisplay hits.
     * @throws DfException 
     */
    public String getResultsAsXML(int resultsPositionStart, int noOfResultsToDisplay) throws DfException;

}
