/**
 * Qualifies the package's elements, nested ones included, with the file_details namespace.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/file_details", elementFormDefault = XmlNsForm.QUALIFIED)
package com.emc.d2fs.models.file_details;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
