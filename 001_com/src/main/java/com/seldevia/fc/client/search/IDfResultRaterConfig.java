/*
 * Supplies the tuning inputs a rater reads: per-attribute weights that can depend on extended type
 * names, flags that mark attributes as full-text, primary or header, one date attribute, and
 * per-source confidence and bonus values.
 */
package com.seldevia.fc.client.search;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)
public interface IDfResultRaterConfig
{
	public float getAttributeWeight(String attribName, String[] extendedTypes);
	public boolean isAttributeValueRequired(String attribName);
	public boolean isFullTextAttribute(String xmlAttribName);
	public boolean isPrimaryAttribute(String xmlAttribName);
	public String getDateAttribute();
	public boolean isHeaderAttribute(String xmlAttribName);
	/**
	 * The source-level values take the source's maximum non-normalized score as an int alongside
	 * its name. The needsSrcType methods report, per source, whether the source type is needed.
	 */
	public float getRankConfidence(String sourceName, int maxNotNormalizedScore);
    public boolean needsSrcTypeForRankConfidence(String sourceName);
	public float getSourceBonusFullText(String sourceName, int maxNotNormalizedScore);
	public float getSourceBonusAttribute(String sourceName, int maxNotNormalizedScore);
	public boolean needsSrcTypeForSrcBonus(String sourceName);
}
