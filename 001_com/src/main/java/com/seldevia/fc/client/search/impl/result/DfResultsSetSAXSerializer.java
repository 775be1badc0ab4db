package com.seldevia.fc.client.search.impl.result;

import com.seldevia.fc.client.search.IDfResultEntry;
import com.seldevia.fc.common.IDfAttr;
import com.seldevia.fc.common.IDfValue;

import java.io.IOException;
import java.io.OutputStream;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Writes results of a result set as UTF-8 XML:
 * <pre>
 * &lt;results&gt;
 *   &lt;result key=".." source=".." score=".."&gt;
 *     &lt;attr name=".." type=".."&gt;value&lt;/attr&gt;
 *     &lt;attr name=".." type=".." repeating="true"&gt;&lt;value&gt;..&lt;/value&gt;...&lt;/attr&gt;
 *   &lt;/result&gt;
 * &lt;/results&gt;
 * </pre>
 */
public class DfResultsSetSAXSerializer
{
	/**
	 * @param indent whether each element starts on a new, indented line
	 * @param xmlDeclaration whether the output starts with an XML declaration
	 * @param includeScore whether each result carries its score
	 * @param includeEmptyValues whether attributes without a value are written
	 * @param includeSource whether each result carries its source
	 */
	public DfResultsSetSAXSerializer(boolean indent, boolean xmlDeclaration, boolean includeScore,
		boolean includeEmptyValues, boolean includeSource)
	{
		m_indent = indent;
		m_xmlDeclaration = xmlDeclaration;
		m_includeScore = includeScore;
		m_includeEmptyValues = includeEmptyValues;
		m_includeSource = includeSource;
	}

	/**
	 * Writes the results from index from to index to, both included (to is capped at the last
	 * result).
	 */
	public void serialize(DfResultsSet results, OutputStream out, int from, int to) throws IOException
	{
		try
		{
			XMLStreamWriter writer = XMLOutputFactory.newInstance().createXMLStreamWriter(out, "UTF-8");
			if (m_xmlDeclaration)
				writer.writeStartDocument("UTF-8", "1.0");
			writer.writeStartElement("results");
			// Capping at the last index lets callers pass a large to. With 10 results and to = 50
			// the last index is 9. An empty set gives -1, so the loop never runs and an empty
			// results element is written.
			int last = Math.min(to, results.size() - 1);
			// A negative from starts at the first result.
			for (int i = Math.max(from, 0); i <= last; i++)
			{
				newLine(writer, 1);
				writeResult(writer, results.getResultAt(i));
			}
			// Puts the closing results tag on its own line at column 0 when indenting.
			newLine(writer, 0);
			writer.writeEndElement();
			// The stream is flushed but not closed, so the caller still owns it.
			writer.writeEndDocument();
			writer.flush();
		}
		catch (XMLStreamException e)
		{
			// Wrapped so that callers handle only the IOException this method declares.
			throw new IOException(e);
		}
	}

	private void writeResult(XMLStreamWriter writer, IDfResultEntry result) throws XMLStreamException
	{
		writer.writeStartElement("result");
		writer.writeAttribute("key", String.valueOf(result.getKey()));
		// The source attribute is left out when it is null, even if includeSource is set.
		if (m_includeSource && result.getSource() != null)
			writer.writeAttribute("source", result.getSource());
		if (m_includeScore)
			writer.writeAttribute("score", Double.toString(result.getScore()));
		for (int i = 0; i < result.getAttrCount(); i++)
		{
			IDfAttr attr = result.getAttr(i);
			String name = attr.getName();
			int count = result.getValueCount(name);
			// An attribute without values is skipped unless includeEmptyValues is set. When it is
			// written, it is an empty attr element.
			if (count == 0 && !m_includeEmptyValues)
				continue;
			newLine(writer, 2);
			writer.writeStartElement("attr");
			writer.writeAttribute("name", name);
			writer.writeAttribute("type", Integer.toString(attr.getDataType()));
			if (attr.isRepeating())
			{
				writer.writeAttribute("repeating", "true");
				// A repeating attribute with no values still carries repeating="true" but has no
				// value children.
				for (int v = 0; v < count; v++)
				{
					writer.writeStartElement("value");
					writer.writeCharacters(result.getRepeatingValue(name, v).asString());
					writer.writeEndElement();
				}
			}
			else if (count > 0)
			{
				IDfValue value = result.getValue(name);
				writer.writeCharacters(value.asString());
			}
			writer.writeEndElement();
		}
		newLine(writer, 1);
		writer.writeEndElement();
	}

	private void newLine(XMLStreamWriter writer, int depth) throws XMLStreamException
	{
		if (m_indent)
		{
			// Indentation is written as character data, so it becomes part of the document text.
			writer.writeCharacters("\n");
			for (int i = 0; i < depth; i++)
				writer.writeCharacters("  ");
		}
	}

	private final boolean m_indent;
	private final boolean m_xmlDeclaration;
	private final boolean m_includeScore;
	private final boolean m_includeEmptyValues;
	private final boolean m_includeSource;
}
