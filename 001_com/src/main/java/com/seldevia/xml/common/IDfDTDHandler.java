/*
 * Gathers the DTD-related SAX callbacks in one type: element, attribute, entity and notation
 * declarations, plus the start and end of the document and of the DTD. The names and parameter
 * order match SAX DeclHandler, DTDHandler, LexicalHandler and ContentHandler, and each method may
 * throw SAXException to stop parsing.
 */
package com.seldevia.xml.common;

import org.xml.sax.SAXException;

public interface IDfDTDHandler {

	public void elementDecl(java.lang.String name, String model)
		throws SAXException;
	/**
	 * Same parameters as SAX DeclHandler.attributeDecl: element name, attribute name, attribute
	 * type, default mode, and default value.
	 */
	public void attributeDecl(
		String eName,
		String aName,
		String type,
		String mode,
		String value)
		throws SAXException;
	public void internalEntityDecl(String name, String value)
		throws SAXException;
	public void externalEntityDecl(String name, String publicId, String systemId)
		throws SAXException;
	public void notationDecl(String name, String publicId, String systemId)
		throws SAXException;
	public void unparsedEntityDecl(
		String name,
		String publicId,
		String systemId,
		String notationName)
		throws SAXException;

	public void startDocument() throws SAXException;
	public void endDocument() throws SAXException;
	public void startDTD(String name,
							String publicId,
							String systemId) throws SAXException;

	public void endDTD() throws SAXException;
}
