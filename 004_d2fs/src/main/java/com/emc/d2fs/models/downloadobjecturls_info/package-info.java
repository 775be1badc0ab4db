/**
 * Qualifies the downloadobject_info root element and its downloadUrls and objectId children with
 * this namespace.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/downloadobjecturls_info", elementFormDefault = XmlNsForm.QUALIFIED)
package com.emc.d2fs.models.downloadobjecturls_info;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
