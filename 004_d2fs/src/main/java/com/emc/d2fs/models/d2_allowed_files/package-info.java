/**
 * Qualifies every element of the package, nested ones included, with the namespace that
 * ObjectFactory's allowedFiles QName uses.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/d2_allowed_files", elementFormDefault = XmlNsForm.QUALIFIED)
package com.emc.d2fs.models.d2_allowed_files;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
