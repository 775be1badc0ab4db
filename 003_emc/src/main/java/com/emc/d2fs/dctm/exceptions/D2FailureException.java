/*
 * A failure message for the user, built on D2MessageException, which formats the message and
 * writes the title, the message and the extended attributes to XML. This class adds an optional
 * error message code, written as the code attribute, and reports the FAILURE type, so its node is
 * named failure.
 */
package com.emc.d2fs.dctm.exceptions;

import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.exceptions.D2fsException;

/**
 * An error shown to the user, with an optional code of its message.
 */
public class D2FailureException extends D2MessageException {

    private static final long serialVersionUID = 1L;

    public static final String ATTR_CODE = "code";

    private final String m_errorMessageCode;

    public D2FailureException(String title, String message) {
        // The String cast selects the code constructor; a bare null would match both the Object[]
        // and the String overloads.
        this(title, message, (String) null);
    }

    public D2FailureException(String title, String message, Object[] arguments) {
        super(title, message, arguments, null);
        m_errorMessageCode = null;
    }

    /**
     * With a code, the arguments are null, so the message is kept as given and not run through
     * MessageFormat.
     */
    public D2FailureException(String title, String message, String errorMessageCode) {
        super(title, message, null, null);
        m_errorMessageCode = errorMessageCode;
    }

    /**
     * Keeps the cause for the exception chain and leaves the code null.
     */
    public D2FailureException(String title, String message, Throwable cause) {
        super(title, message, null, cause);
        m_errorMessageCode = null;
    }

    public String getErrorMessageCode() {
        return m_errorMessageCode;
    }

    @Override
    public D2fsException.TYPE getType() {
        return D2fsException.TYPE.FAILURE;
    }

    @Override
    public XmlNode toXmlNode() {
        XmlNode result = super.toXmlNode();
        result.setAttribute(ATTR_CODE, m_errorMessageCode);
        return result;
    }
}
