/**
 * Qualifies this package's XML elements with its namespace unless a field names another one.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/services/content_service", elementFormDefault = XmlNsForm.QUALIFIED)
package com.emc.d2fs.services.content_service;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
