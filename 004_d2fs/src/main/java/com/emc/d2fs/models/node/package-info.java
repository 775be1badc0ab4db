/**
 * Sets the XML namespace JAXB gives the node package's schema types.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/node")
package com.emc.d2fs.models.node;

import javax.xml.bind.annotation.XmlSchema;
