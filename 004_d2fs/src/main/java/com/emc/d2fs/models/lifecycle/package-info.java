/**
 * Sets the XML namespace JAXB gives the lifecycle package's schema types.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/lifecycle")
package com.emc.d2fs.models.lifecycle;

import javax.xml.bind.annotation.XmlSchema;
