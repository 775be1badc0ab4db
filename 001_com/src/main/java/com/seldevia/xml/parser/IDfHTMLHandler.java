/*
 * Defines the callbacks of an HTML handler: document start and end events, token delivery, and
 * link rewriting on character arrays. The ContentHandler is set separately, and every event method
 * may throw SAXException.
 */
package com.seldevia.xml.parser;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public interface IDfHTMLHandler
{
    public char[] translateLink(char[] aCharArray);
    public void transmitToken(IDfToken aIDfToken) throws SAXException;
    public void setContentHandler(ContentHandler cHandler);
    public void startDocument() throws SAXException;
    public void endDocument() throws SAXException;
}
