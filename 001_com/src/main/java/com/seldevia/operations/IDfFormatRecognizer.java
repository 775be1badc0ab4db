/*
 * Gives a list of suggested file formats and one default suggestion, and either call may throw
 * DfException.
 */
package com.seldevia.operations;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfList;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfFormatRecognizer
{
  public IDfList getSuggestedFileFormats() throws DfException;
  public String getDefaultSuggestedFileFormat() throws DfException;
}
