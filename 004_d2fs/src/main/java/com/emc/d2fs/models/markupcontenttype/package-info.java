/**
 * Matches the namespace of ObjectFactory's MarkupContent QName and also qualifies the nested
 * IGCMarkupDocument element.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/MarkupContentType", elementFormDefault = XmlNsForm.QUALIFIED)
package com.emc.d2fs.models.markupcontenttype;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
