/*
 * Turns a root XmlNode into XML text: toString(boolean) puts the UTF-8 declaration first and has
 * XmlNodeImpl.write render the tree, getInputStream and save reuse it in compact and indented
 * form, and getClone copies the root.
 */
package com.emc.common.java.xml;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The XML document of the services.
 */
public class XmlDocumentImpl implements XmlDocument {

    private static final String HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

    private XmlNode m_root;

    public XmlDocumentImpl() {
    }

    public XmlDocumentImpl(XmlNode root) {
        m_root = root;
    }

    @Override
    public XmlNode getRootXmlNode() {
        return m_root;
    }

    @Override
    public void setRootXmlNode(XmlNode root) {
        m_root = root;
    }

    @Override
    public String toString(boolean indent) {
        StringBuilder out = new StringBuilder(HEADER);
        // A line break after the declaration only when indenting; compact output keeps the root on
        // the same line as the declaration.
        if (indent) {
            out.append('\n');
        }
        XmlNodeImpl.write(m_root, out, indent, 0);
        return out.toString();
    }

    @Override
    public String toString() {
        return toString(false);
    }

    @Override
    public InputStream getInputStream() {
        return new ByteArrayInputStream(toString(false).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public void save(File file) throws IOException {
        Files.write(file.toPath(), toString(true).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public XmlDocument getClone() {
        // A null root stays null; otherwise the root's own getClone copies the tree, so XmlCache
        // callers can edit their copy.
        return new XmlDocumentImpl(m_root == null ? null : m_root.getClone());
    }
}
