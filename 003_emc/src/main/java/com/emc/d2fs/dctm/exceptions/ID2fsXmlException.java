package com.emc.d2fs.dctm.exceptions;

import com.emc.common.java.xml.XmlNode;
import com.emc.d2fs.exceptions.D2fsException;

/**
 * An exception that is shown to the user as a message: it renders itself as an XML node and
 * tells the kind of message.
 */
public interface ID2fsXmlException {

    /**
     * In D2MessageException the type also gives the node name, lower-cased.
     */
    D2fsException.TYPE getType();

    XmlNode toXmlNode();
}
