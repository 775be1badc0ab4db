/**
 * Sets the XML namespace JAXB gives the link_info package's schema types.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/link_info")
package com.emc.d2fs.models.link_info;

import javax.xml.bind.annotation.XmlSchema;
