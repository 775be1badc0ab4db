package com.emc.d2fs.dctm.exceptions;

import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.exceptions.D2fsException;

/**
 * Asks the user to confirm before the action goes on; the mode, when given, tells the client which
 * buttons to offer (such as OK_CANCEL).
 */
public class D2ConfirmException extends D2MessageException {

	private static final long serialVersionUID = 1L;

	public static final String ATTR_MODE = "mode";

	private final String m_mode;

	public D2ConfirmException(String title, String message) {
		// The cast picks the mode constructor. A bare null would match both it and the Object[]
		// one and would not compile.
		this(title, message, (String) null);
	}

	public D2ConfirmException(String title, String message, Object[] arguments) {
		// A formatted message carries no mode.
		super(title, message, arguments, null);
		m_mode = null;
	}

	public D2ConfirmException(String title, String message, String mode) {
		super(title, message, null, null);
		m_mode = mode;
	}

	@Override
	public D2fsException.TYPE getType() {
		return D2fsException.TYPE.CONFIRM;
	}

	@Override
	public XmlNode toXmlNode() {
		XmlNode result = super.toXmlNode();
		result.setAttribute(ATTR_MODE, m_mode);
		return result;
	}
}
