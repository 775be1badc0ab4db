package com.seldevia.fc.common;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
* Interface representing an IDfSearchable
*/
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfSearchable
{
    /**
    *
    * @return  int
    */
    public abstract int getKeyCount();

    /**
    *
    * @param i
    * @return  double
    * @throws DfException
    */
    public abstract double getKeyAt(int i) throws DfException;

    /**
    *
    * @return  boolean
    */
    public abstract boolean isInSortedOrder();
}
