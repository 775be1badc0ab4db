package com.emc.common.java.xml;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * An XML document built of {@link XmlNode}s.
 */
public interface XmlDocument {

    /**
     * Null when the document has no root yet.
     */
    XmlNode getRootXmlNode();

    void setRootXmlNode(XmlNode root);

    /** @return the document as text, indented when asked. */
    String toString(boolean indent);

    /** @return the document as UTF-8 bytes. */
    InputStream getInputStream();

    /** Writes the document into a file (UTF-8, indented). */
    void save(File file) throws IOException;

    /** @return a deep copy of the document. */
    XmlDocument getClone();
}
