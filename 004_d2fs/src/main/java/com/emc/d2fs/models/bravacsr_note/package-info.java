/**
 * Puts this package's XML in the bravacsr_note namespace and namespace-qualifies its local
 * elements.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/bravacsr_note", elementFormDefault = XmlNsForm.QUALIFIED)
package com.emc.d2fs.models.bravacsr_note;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
