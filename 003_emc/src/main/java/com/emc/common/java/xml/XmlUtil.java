/*
 * Parses XML text with the JDK DOM parser and turns it into a tree of XmlNodeImpl nodes wrapped in
 * an XmlDocumentImpl. Reading from a URL, a file and a string all go through loadFromInputStream,
 * which converts the root element with the recursive toXmlNode.
 */
package com.emc.common.java.xml;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads XML text into {@link XmlDocument}s: each element becomes a node, its attributes the node's
 * attributes, and its text (when not only blanks) the node's value.
 */
public final class XmlUtil {

    private XmlUtil() {
    }

    public static XmlDocument loadFromURL(URL url) throws IOException {
        // try-with-resources closes the stream even when parsing fails. loadFromInputStream itself
        // leaves the stream open, so its caller owns the stream.
        try (InputStream in = url.openStream()) {
            return loadFromInputStream(in);
        }
    }

    public static XmlDocument loadFromFile(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return loadFromInputStream(in);
        }
    }

    public static XmlDocument loadFromString(String text) throws IOException {
        // The parser reads bytes, so the string is encoded as UTF-8, which is the encoding the
        // parser assumes when the declaration names none.
        return loadFromInputStream(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
    }

    public static XmlDocument loadFromInputStream(InputStream in) throws IOException {
        Document document;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            // Any DOCTYPE makes the parse fail. This feature name is specific to Xerces, so a
            // parser that lacks it fails here with ParserConfigurationException.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder builder = factory.newDocumentBuilder();
            document = builder.parse(in);
        } catch (ParserConfigurationException | SAXException e) {
            // Configuration and parse errors are both wrapped in an IOException, so callers handle
            // a single exception type.
            throw new IOException("Invalid XML content: " + e.getMessage(), e);
        }
        return new XmlDocumentImpl(toXmlNode(document.getDocumentElement()));
    }

    private static XmlNode toXmlNode(Element element) {
        // Namespace awareness is left off, so tag names keep their prefixes and xmlns declarations
        // are copied as ordinary attributes. Attributes come in the DOM map's order, which need
        // not match the source order.
        XmlNodeImpl result = new XmlNodeImpl(element.getTagName());
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attribute = attributes.item(i);
            result.setAttribute(attribute.getNodeName(), attribute.getNodeValue());
        }
        StringBuilder text = new StringBuilder();
        NodeList children = element.getChildNodes();
        // Text and CDATA from all direct children are joined together, so "<a>x<b/>y</a>" gives
        // the value "xy". Comments and processing instructions are ignored.
        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeType() == Node.ELEMENT_NODE) {
                result.appendXmlNode(toXmlNode((Element) child));
            } else if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
                text.append(child.getNodeValue());
            }
        }
        // Whitespace-only text, such as indentation between elements, leaves the value null. Any
        // other text is kept untrimmed.
        if (text.toString().trim().length() != 0) {
            result.setValue(text.toString());
        }
        return result;
    }
}
