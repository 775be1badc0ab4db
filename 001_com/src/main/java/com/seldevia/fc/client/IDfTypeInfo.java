/*
 * Reports per-type capabilities as boolean queries: full-text indexing per attribute, full-text
 * support levels, fetch-optimised aspect and materialization flags, and property-bag presence. It
 * also gives the default aspects and the default storage id, and it does not extend
 * IDfPersistentObject.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

import java.util.Set;

@Visibility(visibility=VisibilityType.PUBLIC)
public abstract interface IDfTypeInfo
{
  public abstract boolean isAttrFullTextIndexed(String attrName)
    throws DfException;

  public abstract boolean isFetchOptimizedAspectType()
    throws DfException;

  public abstract boolean isMaterializationAllowed()
    throws DfException;

  public abstract boolean isAutoMaterializationAllowed()
    throws DfException;

  public abstract boolean hasFullTextSupportLite()
    throws DfException;

  public abstract boolean hasFullTextSupportBase()
    throws DfException;

  public abstract boolean hasFullTextOnlyFtIndexAttrs()
    throws DfException;

  public abstract boolean hasPropertyBag()
    throws DfException;

  /**
   * Returns aspect names as a Set, so neither order nor duplicates are implied.
   */
  public abstract Set<String> getDefaultAspects()
    throws DfException;

  public abstract IDfId getDefaultStorageId()
    throws DfException;
}
