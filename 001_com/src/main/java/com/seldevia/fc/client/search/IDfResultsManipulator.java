/*
 * Returns a reordered IDfResultsSet, sorted either by an attribute name and direction or by a
 * caller's Comparator. It also builds a rater factory from a rater config and a perceptual config.
 */
package com.seldevia.fc.client.search;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

import java.util.Comparator;

@Visibility(visibility=VisibilityType.PUBLIC)
public interface IDfResultsManipulator
{
	public IDfResultsSet sortBy(IDfResultsSet results, String sortAttribute, boolean ascending);
	public IDfResultsSet sortBy(IDfResultsSet results, Comparator compare);
	public IDfResultRaterFactory newPerceptualRaterFactory(IDfResultRaterConfig raterConfig, IDfPerceptualRaterConfig perceptualConfig);
}
