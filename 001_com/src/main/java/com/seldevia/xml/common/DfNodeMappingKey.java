package com.seldevia.xml.common;

/**
 * Identifies a node of the tree that the XML application builds from a document, so rules can refer back to it.
 */
public class DfNodeMappingKey
{
}
