package com.seldevia.xml.common;

/**
 * A piece of an XML document that is stored as a child document of its own.
 */
public class DfXMLChunk
{
}
