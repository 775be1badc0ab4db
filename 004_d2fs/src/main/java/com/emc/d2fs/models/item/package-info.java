/**
 * Sets the XML namespace JAXB gives the item package's schema types.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/item")
package com.emc.d2fs.models.item;

import javax.xml.bind.annotation.XmlSchema;
