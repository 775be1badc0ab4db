/*
 * A question for the user. Both constructors require a mode, which toXmlNode adds as the mode
 * attribute after the title, the message and the extended attributes from D2MessageException. The
 * type is QUESTION, so the node is named question.
 */
package com.emc.d2fs.dctm.exceptions;

import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.exceptions.D2fsException;

/**
 * Asks the user a question; the mode tells the client which answers to offer.
 */
public class D2QuestionException extends D2MessageException {

    private static final long serialVersionUID = 1L;

    public static final String ATTR_MODE = "mode";

    private final String m_mode;

    public D2QuestionException(String title, String message, String mode) {
        // Passes null arguments, so the message skips MessageFormat and keeps any braces
        // literally.
        this(title, message, null, mode);
    }

    public D2QuestionException(String title, String message, Object[] arguments, String mode) {
        super(title, message, arguments, null);
        m_mode = mode;
    }

    @Override
    public D2fsException.TYPE getType() {
        return D2fsException.TYPE.QUESTION;
    }

    @Override
    public XmlNode toXmlNode() {
        XmlNode result = super.toXmlNode();
        result.setAttribute(ATTR_MODE, m_mode);
        return result;
    }
}
