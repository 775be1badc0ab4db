/*
 * Builds an IDfResultRater for one query definition and reports failure as DfSearchException.
 * IDfResultsManipulator.newPerceptualRaterFactory returns one.
 */
package com.seldevia.fc.client.search;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)
public interface IDfResultRaterFactory
{
	public IDfResultRater create(IDfQueryDefinition queryDef) throws DfSearchException;
}
