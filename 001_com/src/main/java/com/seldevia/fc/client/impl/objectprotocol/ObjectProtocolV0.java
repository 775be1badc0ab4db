/*
 * Writes typed data in the V0 text form and reads it back. serializeObject walks the attributes of
 * the data's type in index order, and deserializeObject parses the same layout through a Reader
 * that keeps one cursor over the text. When no type is given, the data read back gets a type
 * rebuilt from the attribute descriptions in the text.
 */
package com.seldevia.fc.client.impl.objectprotocol;

import com.seldevia.fc.client.impl.typeddata.Attribute;
import com.seldevia.fc.client.impl.typeddata.ILiteType;
import com.seldevia.fc.client.impl.typeddata.ITypedData;
import com.seldevia.fc.client.impl.typeddata.LiteType;
import com.seldevia.fc.client.impl.typeddata.TypedData;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;

/**
 * The first text form of typed data. Every token ends with a blank; strings are written as their
 * length, a colon and the characters, so they may hold anything; a missing value is "-".
 * <pre>
 * OBJ typeName objectId attrCount
 *   then per attribute: name dataType S|R length valueCount value...
 * </pre>
 * Example: one single string attribute object_name = "a b" gives
 * "OBJ 7:dm_type 16:0000000000000000 1 11:object_name 2 S 0 1 3:a b ".
 */
public class ObjectProtocolV0 implements IObjectProtocol
{
    private static final String OBJECT_TAG = "OBJ";
    private static final String MISSING = "-";

    /**
     * A null value becomes "- " and any other value "length:chars ". Because a value that is
     * itself "-" is written as "1:-", it stays distinct from a missing one.
     */
    private static void appendString(StringBuilder builder, String value)
    {
        if (value == null)
            builder.append(MISSING);
        else
            builder.append(value.length()).append(':').append(value);
        builder.append(' ');
    }

    private static void appendToken(StringBuilder builder, Object token)
    {
        builder.append(token).append(' ');
    }

    public void serializeObject(StringBuilder builder, ITypedData data) throws DfException
    {
        ILiteType type = data.getType();
        appendToken(builder, OBJECT_TAG);
        appendString(builder, type.getName());
        appendString(builder, data.getObjectId().getId());
        appendToken(builder, Integer.valueOf(data.getAttrCount()));
        // Attribute i of the data is described by attribute i of its type, so the data and its
        // type must share one attribute order.
        for (int i = 0; i < data.getAttrCount(); i++)
        {
            Attribute attr = type.getAttr(i);
            appendString(builder, attr.getName());
            appendToken(builder, Integer.valueOf(attr.getDataType()));
            appendToken(builder, attr.isRepeating() ? "R" : "S");
            appendToken(builder, Integer.valueOf(attr.getLength()));
            // A missing attribute is written with a value count of 0 and no values.
            int count = data.isMissing(i) ? 0 : data.getValueCount(i);
            appendToken(builder, Integer.valueOf(count));
            for (int v = 0; v < count; v++)
            {
                appendString(builder, data.getRepeating(i, v));
            }
        }
    }

    public ITypedData deserializeObject(String text, ILiteType type) throws DfException
    {
        Reader reader = new Reader(text);
        if (!OBJECT_TAG.equals(reader.token()))
            throw reader.error("object tag expected");
        String typeName = reader.string();
        String objectId = reader.string();
        int attrCount = reader.number();
        // Built even when a type is given, but filled only when type is null; a missing type name
        // becomes an empty name.
        LiteType described = new LiteType(typeName == null ? "" : typeName);
        String[] names = new String[attrCount];
        String[][] values = new String[attrCount][];
        // Every name and value is read before the TypedData is created, because with a null type
        // the described type must hold all attributes before data is built on it.
        for (int i = 0; i < attrCount; i++)
        {
            names[i] = reader.string();
            int dataType = reader.number();
            boolean repeating = "R".equals(reader.token());
            int length = reader.number();
            values[i] = new String[reader.number()];
            for (int v = 0; v < values[i].length; v++)
            {
                values[i][v] = reader.string();
            }
            if (type == null)
                described.addAttr(new Attribute(names[i], dataType, repeating, length));
        }
        TypedData data = new TypedData(type == null ? described : type, objectId == null ? null : new DfId(objectId));
        for (int i = 0; i < attrCount; i++)
        {
            // Values are placed by attribute name, so with a given type the attribute order in the
            // text need not match the type's order.
            int index = data.getAttrIndex(names[i]);
            for (int v = 0; v < values[i].length; v++)
            {
                data.setRepeating(index, v, values[i][v]);
            }
        }
        // Clears the modified state after the setRepeating calls above have filled the data.
        data.setModified(false);
        return data;
    }

    /**
     * Reads the tokens of a text, left to right.
     */
    private static final class Reader
    {
        private final String m_text;
        private int m_position;

        Reader(String text)
        {
            m_text = text == null ? "" : text;
        }

        DfException error(String what)
        {
            return new DfException("DFC_OBJECT_PROTOCOL_BAD_TEXT", new Object[] { what, Integer.valueOf(m_position) });
        }

        String token() throws DfException
        {
            // A token runs up to the next blank; text with no blank left fails with a DfException.
            int end = m_text.indexOf(' ', m_position);
            if (end < 0)
                throw error("token expected");
            String token = m_text.substring(m_position, end);
            m_position = end + 1;
            return token;
        }

        int number() throws DfException
        {
            String token = token();
            try
            {
                return Integer.parseInt(token);
            }
            catch (NumberFormatException e)
            {
                throw error("number expected");
            }
        }

        String string() throws DfException
        {
            // A "-" counts as the missing marker only when a blank follows it.
            if (m_text.startsWith(MISSING + " ", m_position))
            {
                m_position += MISSING.length() + 1;
                return null;
            }
            int colon = m_text.indexOf(':', m_position);
            if (colon < 0)
                throw error("string expected");
            int length;
            try
            {
                length = Integer.parseInt(m_text.substring(m_position, colon));
            }
            catch (NumberFormatException e)
            {
                throw error("string length expected");
            }
            // Example: for "3:a b " read from position 0, the colon is at 1, the length is 3 and
            // end is 5. Character 5 is the blank, so "a b" is returned and the cursor moves to 6.
            // Colons inside a value do no harm, because the first colon ends the length.
            int end = colon + 1 + length;
            if (end >= m_text.length() || m_text.charAt(end) != ' ')
                throw error("string of length " + length + " expected");
            m_position = end + 1;
            return m_text.substring(colon + 1, end);
        }
    }
}
