package com.emc.d2fs.dctm.exceptions;

import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.exceptions.D2fsException;

/**
 * A warning for the user, with the key of its message in the bundle when it came from one, and
 * details.
 */
public class D2WarningException extends D2MessageException {

    private static final long serialVersionUID = 1L;

    public static final String ATTR_DETAILS = "details";

    /**
     * The key is not written into the XML node. Only getExceptionKey returns it.
     */
    private final String m_exceptionKey;
    private final String m_details;

    public D2WarningException(String title, String message) {
        // Key, details and arguments are all null, so the message is used unformatted.
        this(null, title, message, null, null);
    }

    public D2WarningException(String exceptionKey, String title, String message, String details, Object[] arguments) {
        super(title, message, arguments, null);
        m_exceptionKey = exceptionKey;
        m_details = details;
    }

    /** @return the key of the message in the bundle of the exceptions, or null. */
    public String getExceptionKey() {
        return m_exceptionKey;
    }

    @Override
    public D2fsException.TYPE getType() {
        return D2fsException.TYPE.WARNING;
    }

    @Override
    public XmlNode toXmlNode() {
        XmlNode result = super.toXmlNode();
        // Details are set after the shared attributes.
        result.setAttribute(ATTR_DETAILS, m_details);
        return result;
    }
}
