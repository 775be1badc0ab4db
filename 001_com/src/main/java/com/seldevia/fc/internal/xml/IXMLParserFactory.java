/*
 * Hands out DOM DocumentBuilders and SAX XMLReaders; the longer overloads add a validation flag
 * and then a namespace-awareness flag, and the shorter ones leave those choices to the
 * implementation.
 */
package com.seldevia.fc.internal.xml;

import javax.xml.parsers.DocumentBuilder;

import org.xml.sax.XMLReader;

public interface IXMLParserFactory {
    public DocumentBuilder getDOMParser();

    public DocumentBuilder getDOMParser(boolean validate);

    public DocumentBuilder getDOMParser(boolean validate, boolean namespaceAware);

    public XMLReader getXMLReader();

    public XMLReader getXMLReader(boolean validate);

    public XMLReader getXMLReader(boolean validate, boolean namespaceAware);
}
