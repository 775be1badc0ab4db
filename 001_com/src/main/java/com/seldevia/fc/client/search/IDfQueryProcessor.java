package com.seldevia.fc.client.search;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * Runs a query definition against its sources and collects the results.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfQueryProcessor
{
}
