/*
 * Weights used when rating results. It has five fixed float weights plus a float weight looked up
 * by rating name and an int source type. For the same rating name, a boolean check says whether a
 * source type is needed for that weight.
 */
package com.seldevia.fc.client.search;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfPerceptualRaterConfig
{
    public abstract float getScopeWeight();

    public abstract float getAccuracyValidityWeight();

    public abstract float getClarityWeight();

    public abstract float getCurrencyWeight();

    public abstract float getSourceQualityWeight();

    public abstract boolean needsSrcTypeForRatingWeight(String ratingName);

    public abstract float getRatingWeight(String ratingName, int sourceType);
}
