/*
 * Content of a search result: a type, a MIME type, an int size, a DOS extension, an InputStream
 * and a release method.
 */
package com.seldevia.fc.client.search;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

import java.io.InputStream;

@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfResultContent
{
    public abstract String getType()
        throws DfException;

    public abstract String getMIMEType()
        throws DfException;

    public abstract int getSize()
        throws DfException;

    public abstract String getDOSExtension()
        throws DfException;

    public abstract InputStream getInputStream()
        throws DfException;

    /**
     * The getters declare DfException but release declares none, so release can be called in a
     * finally block without further handling.
     */
    public abstract void release();
}
