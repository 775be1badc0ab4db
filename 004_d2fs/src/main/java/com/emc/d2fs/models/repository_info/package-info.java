/**
 * Qualifies every element here, including nested applications and repository, with this namespace.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/repository_info", elementFormDefault = XmlNsForm.QUALIFIED)
package com.emc.d2fs.models.repository_info;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
