/*
 * Entry point for the search components: the source map, a query manager, and result manipulators,
 * query processors and result object managers, each built for one query definition.
 * newQueryProcessor also takes an isFinal flag.
 */
package com.seldevia.fc.client.search;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)
public interface IDfSearchService
{
	public IDfSearchSourceMap getSourceMap();
	public IDfQueryManager newQueryMgr();
	public IDfResultsManipulator newResultsManipulator(IDfQueryDefinition def);
	public IDfQueryProcessor newQueryProcessor(IDfQueryDefinition def, boolean isFinal);
	public IDfResultObjectManager newResultObjectManager(IDfQueryDefinition def);
}
