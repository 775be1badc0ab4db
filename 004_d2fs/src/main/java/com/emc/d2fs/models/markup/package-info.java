/**
 * Qualifies Markup's child elements, URI through Editable, with this capitalised namespace.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/Markup", elementFormDefault = XmlNsForm.QUALIFIED)
package com.emc.d2fs.models.markup;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
