/**
 * Sets the default XML namespace for this package's JAXB classes and qualifies their elements with
 * it.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/checkinlifecycle", elementFormDefault = XmlNsForm.QUALIFIED)
package com.emc.d2fs.models.checkinlifecycle;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
