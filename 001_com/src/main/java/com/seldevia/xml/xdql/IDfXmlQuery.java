package com.seldevia.xml.xdql;

/**
 * Runs a query and returns its results as XML.
 */
public interface IDfXmlQuery
{
}
