package com.emc.d2fs.dctm.dialogs;

import java.util.List;

import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.models.attribute.Attribute;

/**
 * A dialog: built for the client, then validated or cancelled.
 */
public interface ID2Dialog {

	XmlNode buildDialog(D2fsContext context, List<Attribute> attributes) throws Exception;

	/**
	 * Validate and cancel take only the context; what buildDialog returned is not passed back.
	 */
	XmlNode validDialog(D2fsContext context) throws Exception;

	XmlNode cancelDialog(D2fsContext context) throws Exception;
}
