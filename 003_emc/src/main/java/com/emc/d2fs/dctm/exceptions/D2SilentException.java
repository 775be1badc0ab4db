package com.emc.d2fs.dctm.exceptions;

import java.util.LinkedHashMap;
import java.util.Map;

import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlNodeImpl;

/**
 * Ends a request without a message for the user: only its extended attributes (events to publish)
 * go to the client, and the work done so far is kept.
 */
public class D2SilentException extends Exception {

    private static final long serialVersionUID = 1L;

    private final Map<String, Object> m_extendedAttributes = new LinkedHashMap<String, Object>();

    public D2SilentException() {
        // The message is fixed. The node name is "silent" too, and the node has no title or
        // message attributes.
        super("silent");
    }

    public void addExtendedAttributes(String name, String value) {
        m_extendedAttributes.put(name, value);
    }

    /** @return true: the transaction of the request is committed, as for a success. */
    public boolean haveToCommitTransaction() {
        return true;
    }

    /**
     * Extended attributes come out in the order they were added. A repeated name keeps its first
     * place with its last value.
     */
    public XmlNode toXmlNode() {
        XmlNode result = new XmlNodeImpl("silent");
        for (Map.Entry<String, Object> entry : m_extendedAttributes.entrySet()) {
            result.setAttribute(entry.getKey(), entry.getValue());
        }
        return result;
    }
}
