/*
 * Extends the generic operation node with accessors for the repository object and its ID, a
 * settable content selection made of format, page number and page modifier, a default format, and
 * an enumeration of message IDs; every method may throw DfException.
 */
package com.seldevia.operations;

import com.seldevia.fc.client.IDfEnumeration;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)
public abstract interface IDfPredictiveCachingNode extends IDfOperationNode
{
	public abstract IDfSysObject getObject()
		throws DfException;

    public abstract  IDfId getObjectId() 
                      throws DfException;
    
    public abstract String getFormat()
		throws DfException;

    public abstract String getDefaultFormat()
		throws DfException;

    public abstract void setFormat(String format)
		throws DfException;
	
    /**
     * The page number is a plain int, and the interface sets no range, so what negative or
     * out-of-range values do rests with the implementing class.
     */
    public abstract int getContentPageNumber()
		throws DfException;

    public abstract void setContentPageNumber(int pageNumber)
		throws DfException;
	
	public abstract String getPageModifier()
		throws DfException;

	public abstract void setPageModifier(String pageModifier)
		throws DfException;


    public abstract IDfEnumeration getMessageIds()
		throws DfException;
}
