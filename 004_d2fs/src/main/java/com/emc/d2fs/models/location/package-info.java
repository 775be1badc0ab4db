/**
 * Sets the XML namespace JAXB gives the location package's schema types.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/location")
package com.emc.d2fs.models.location;

import javax.xml.bind.annotation.XmlSchema;
