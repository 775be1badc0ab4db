package com.emc.d2fs.dctm.exceptions;

import java.text.MessageFormat;
import java.util.LinkedHashMap;
import java.util.Map;

import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlNodeImpl;
import com.emc.d2fs.exceptions.D2fsException;

/**
 * What the message exceptions share: a title, a message (formatted with its arguments), and
 * extended attributes that go with the message to the client (events to publish, flags...).
 */
abstract class D2MessageException extends Exception implements ID2fsXmlException {

    private static final long serialVersionUID = 1L;

    public static final String ATTR_TITLE = "title";
    public static final String ATTR_MESSAGE = "message";

    private final String m_title;
    private final Map<String, Object> m_extendedAttributes = new LinkedHashMap<String, Object>();

    protected D2MessageException(String title, String message, Object[] arguments, Throwable cause) {
        super(format(message, arguments), cause);
        m_title = title;
    }

    private static String format(String message, Object[] arguments) {
        // Without arguments the text is kept as is. With arguments MessageFormat applies, so a
        // quote must be doubled ("it''s {0}") to print once.
        if (message == null || arguments == null || arguments.length == 0) {
            return message;
        }
        return MessageFormat.format(message, arguments);
    }

    /** Adds an attribute to the XML of the message. */
    public void addExtendedAttributes(String name, Object value) {
        // The XML keeps insertion order. Adding a name again replaces its value but keeps its
        // first place.
        m_extendedAttributes.put(name, value);
    }

    public void addExtendedAttributes(String name, String value) {
        m_extendedAttributes.put(name, value);
    }

    public void addExtendedAttributes(String name, int value) {
        // The int is stored boxed, as an Integer.
        m_extendedAttributes.put(name, value);
    }

    /** @return the name of the XML node of the message. */
    protected String getNodeName() {
        // For example, TYPE.WARNING gives the node "warning".
        return getType().name().toLowerCase();
    }

    @Override
    public XmlNode toXmlNode() {
        XmlNode result = new XmlNodeImpl(getNodeName());
        result.setAttribute(ATTR_TITLE, m_title);
        // This is the formatted text that was passed to the superclass constructor.
        result.setAttribute(ATTR_MESSAGE, getMessage());
        for (Map.Entry<String, Object> entry : m_extendedAttributes.entrySet()) {
            result.setAttribute(entry.getKey(), entry.getValue());
        }
        return result;
    }
}
