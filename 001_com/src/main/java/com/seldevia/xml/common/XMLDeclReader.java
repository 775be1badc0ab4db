package com.seldevia.xml.common;

/**
 * Reads the XML declaration (version, encoding, standalone) at the start of a document.
 */
public class XMLDeclReader
{
}
