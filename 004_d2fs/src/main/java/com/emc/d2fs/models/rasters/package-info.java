/**
 * Puts every element here, nested URI and Title included, in this namespace.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/Rasters", elementFormDefault = XmlNsForm.QUALIFIED)
package com.emc.d2fs.models.rasters;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
