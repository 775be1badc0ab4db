/*
 * Maps a result entry to a float rating; IDfResultRaterFactory.create builds one rater per query
 * definition.
 */
package com.seldevia.fc.client.search;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)
public interface IDfResultRater
{
	public float rate(IDfResultEntry result);
}
