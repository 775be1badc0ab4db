/**
 * Sets the MarkupResponseType namespace for the package, and JAXB qualifies its local elements
 * with it.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/MarkupResponseType", elementFormDefault = XmlNsForm.QUALIFIED)
package com.emc.d2fs.models.markupresponsetype;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
