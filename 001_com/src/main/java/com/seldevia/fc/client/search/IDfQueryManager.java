/*
 * Entry point for query objects. It creates query builders, pass-through queries and smart list
 * definitions. It also moves query definitions and smart list definitions to and from byte
 * streams, and smart list definitions to and from a DOM Document and Node. Every method declares
 * DfException, and the load, save and convert methods also declare IOException.
 */
package com.seldevia.fc.client.search;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfQueryManager
{
    public abstract IDfQueryBuilder newQueryBuilder()
        throws DfException;

    public abstract IDfQueryBuilder newQueryBuilder(String typeName)
        throws DfException;

    /**
     * Each newQueryBuilder overload adds to the one before it: first a type name, then a maximum
     * result count and a subtypes flag. newPassThroughQuery follows the same pattern with custom
     * data and a maximum count.
     */
    public abstract IDfQueryBuilder newQueryBuilder(String typeName, int maxResultCount, boolean includeSubtypes)
        throws DfException;

    public abstract IDfPassThroughQuery newPassThroughQuery(String queryString)
        throws DfException;

    public abstract IDfPassThroughQuery newPassThroughQuery(String queryString, String customQueryData, int maxResultCount)
        throws DfException;

    public abstract IDfSmartListDefinition newSmartListDefinition()
        throws DfException;

    public abstract IDfQueryDefinition loadQueryDefinition(InputStream input)
        throws DfException, IOException;

    public abstract void saveQueryDefinition(IDfQueryDefinition queryDefinition, OutputStream output)
        throws DfException, IOException;

    public abstract IDfSmartListDefinition loadSmartListDefinition(InputStream input)
        throws DfException, IOException;

    /**
     * The DOM forms take a Document and a Node, so a smart list definition can be read from, or
     * written into, an XML tree the caller already holds instead of a stream.
     */
    public abstract IDfSmartListDefinition loadSmartListDefinition(Document document, Node node)
        throws DfException, IOException;

    public abstract void saveSmartListDefinition(IDfSmartListDefinition smartListDefinition, OutputStream output)
        throws DfException, IOException;

    public abstract void saveSmartListDefinition(IDfSmartListDefinition smartListDefinition, Document document, Node node)
        throws DfException, IOException;

    /**
     * Builds a smart list definition from an IDfSysObject and declares the same IOException as the
     * load methods.
     */
    public abstract IDfSmartListDefinition convertSmartListDefinition(IDfSysObject sysObject)
        throws DfException, IOException;
}
