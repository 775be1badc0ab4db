/*
 * Gives, for each row of the brokers' repository list, the repository's name, id and description
 * by row index. getDocbaseCount tells how many rows there are to read.
 */
package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * The repositories that the brokers list, one row per repository.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfDocbaseMap extends IDfTypedObject
{
    public int getDocbaseCount() throws DfException;

    public String getDocbaseName(int index) throws DfException;

    public String getDocbaseId(int index) throws DfException;

    public String getDocbaseDescription(int index) throws DfException;
}
