package com.emc.d2fs.dctm.utils;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * DOM helpers: parsing a string or a file, writing a document back to a string, finding nodes by
 * name and reading or writing their attributes.
 */
public final class XmlUtils
{
	private XmlUtils()
	{
	}

	/**
	 * Each parse gets its own factory and builder. None is shared between calls.
	 */
	private static DocumentBuilder newBuilder() throws ParserConfigurationException
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Any DOCTYPE makes parsing fail with a SAXException, so no DTD or external entity is
		// read. The feature name is Xerces'; a parser without it fails here with
		// ParserConfigurationException.
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		factory.setExpandEntityReferences(false);
		return factory.newDocumentBuilder();
	}

	/** Parses the XML text into a document. */
	public static Document getDocument(String xml) throws ParserConfigurationException, SAXException, IOException
	{
		return newBuilder().parse(new InputSource(new StringReader(xml)));
	}

	/** Parses the XML file into a document. */
	public static Document getDocument(File file) throws ParserConfigurationException, SAXException, IOException
	{
		return newBuilder().parse(file);
	}

	/** The text of the file, read as UTF-8. */
	public static String xmlFileToString(File file) throws IOException
	{
		// The bytes are read as UTF-8, whatever encoding the XML declaration names.
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * Writes the document as XML text, without the XML declaration.
	 * @throws IllegalStateException when the document cannot be written
	 */
	public static String documentToString(Document doc)
	{
		try
		{
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			// No indentation is set, so the text keeps the document's whitespace nodes as they
			// are.
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(doc), new StreamResult(writer));
			return writer.toString();
		}
		catch (TransformerException e)
		{
			// The exception is unchecked, so callers need no catch.
			throw new IllegalStateException(e);
		}
	}

	/** The attribute's value, or null when the node has no such attribute. */
	public static String getAttribute(Node node, String name)
	{
		return getAttribute(node, name, null);
	}

	/** The attribute's value, or the default value when the node has no such attribute. */
	public static String getAttribute(Node node, String name, String defaultValue)
	{
		// A null node, or a node type without attributes, gives the default.
		NamedNodeMap attributes = node == null ? null : node.getAttributes();
		Node attr = attributes == null ? null : attributes.getNamedItem(name);
		// An attribute that is present but empty gives "", not the default.
		return attr == null ? defaultValue : attr.getNodeValue();
	}

	/** The attribute read as "true"/"false", or the default value when the node has no such attribute. */
	public static boolean getBooleanAttribute(Node node, String name, boolean defaultValue)
	{
		String value = getAttribute(node, name);
		// Only "true", in any letter case, gives true. "yes" or "1" gives false, not the default.
		return value == null ? defaultValue : Boolean.parseBoolean(value);
	}

	/** Sets the attribute of an element node; a null value removes it. */
	public static void setAttribute(Node node, String name, String value)
	{
		// The node must be an Element. Any other node fails with a ClassCastException.
		Element element = (Element) node;
		if (value == null)
			element.removeAttribute(name);
		else
			element.setAttribute(name, value);
	}

	/** The first child of the node with that name, or null. */
	public static Node getNode(Node parent, String name)
	{
		if (parent == null)
			return null;
		NodeList children = parent.getChildNodes();
		for (int i = 0; i < children.getLength(); i++)
		{
			Node child = children.item(i);
			// Only direct children are searched. Names are compared exactly, prefix included, so
			// "x:item" does not match "item".
			if (name.equals(child.getNodeName()))
				return child;
		}
		return null;
	}

	/** The first node with that name in the whole tree below the given node (the node included), or null. */
	public static Node findNode(Node root, String name)
	{
		if (root == null)
			return null;
		// The search is depth-first: the node itself first, then each child's subtree before the
		// next child.
		if (name.equals(root.getNodeName()))
			return root;
		NodeList children = root.getChildNodes();
		for (int i = 0; i < children.getLength(); i++)
		{
			Node found = findNode(children.item(i), name);
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * The nodes with that name below the given node, in document order; when attrName is given,
	 * only those whose attribute has the value attrValue. With recursive, the whole tree is
	 * searched, else only the direct children.
	 */
	public static List<Node> getAllNodes(Node root, String name, String attrName, String attrValue, boolean recursive)
	{
		// Always returns a list, empty when nothing matches or root is null.
		List<Node> result = new ArrayList<Node>();
		collectNodes(root, name, attrName, attrValue, recursive, result);
		return result;
	}

	private static void collectNodes(Node parent, String name, String attrName, String attrValue, boolean recursive, List<Node> result)
	{
		if (parent == null)
			return;
		NodeList children = parent.getChildNodes();
		for (int i = 0; i < children.getLength(); i++)
		{
			Node child = children.item(i);
			// The root itself is never added. With attrName set and attrValue null, the nodes
			// without that attribute match.
			if (name.equals(child.getNodeName())
					&& (attrName == null || (attrValue == null ? getAttribute(child, attrName) == null : attrValue.equals(getAttribute(child, attrName)))))
				result.add(child);
			// Matched nodes are searched too, so nested matches are all returned, parent before
			// child. For example, <a><a/></a> below root gives both.
			if (recursive)
				collectNodes(child, name, attrName, attrValue, true, result);
		}
	}
}
