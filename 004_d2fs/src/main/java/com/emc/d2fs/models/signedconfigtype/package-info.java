/**
 * Qualifies the Config and Signature elements with the SignedConfigType namespace.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/SignedConfigType", elementFormDefault = XmlNsForm.QUALIFIED)
package com.emc.d2fs.models.signedconfigtype;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
