/*
 * Setters take an IXMLOutputFormat and either an OutputStream or a Writer as target; three
 * serialize overloads accept an Element, a whole Document or a DocumentFragment, and
 * asContentHandler returns a SAX ContentHandler for feeding SAX events in.
 */
package com.seldevia.fc.internal.xml;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.xml.sax.ContentHandler;

/**
 * Serializes DOM nodes to an output stream or writer using a configurable output format.
 */

public interface IXMLSerializer {
    public void setOutputFormat(IXMLOutputFormat format);

    public void serialize(Element element) throws IOException;

    public void serialize(Document document) throws IOException;

    public void serialize(DocumentFragment fragment) throws IOException;

    public void setOutputStream(OutputStream outputStream);

    public void setOutputWriter(Writer outputWriter);

    public ContentHandler asContentHandler() throws IOException;
}
