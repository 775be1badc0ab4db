/*
 * A repository object (it extends IDfSysObject) that holds a result count and a results set, with
 * a flag for whether the results are saved; only setResultsSet declares DfException. Its attribute
 * names have no underscore, while IDfSmartList spells the same ideas results_count and
 * has_results.
 */
package com.seldevia.fc.client.search;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)
public interface IDfSearchResults extends IDfSysObject
{
	public static final String ATTRIBUTE_RESULTSCOUNT =	"resultscount";
	public static final String ATTRIBUTE_HASRESULTS = "hasresults";

	public int getResultCount();
	public IDfResultsSet getResultsSet();
	public boolean areResultsSaved();
	public void setResultsSaved(boolean saved);
	public void setResultsSet(IDfResultsSet set) throws DfException;
}
