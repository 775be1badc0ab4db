/*
 * A relation that also carries an int state number, read and written through a getter and a setter
 * that can throw DfException.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

@Visibility(visibility=VisibilityType.PUBLIC)public interface IDfStateExtension
extends IDfRelation
{
    public abstract int getStateNo()
        throws DfException;

    public abstract void setStateNo(int stateNo)
        throws DfException;
}
