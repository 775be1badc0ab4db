/**
 * Puts the types of this package in the attribute schema namespace.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/attribute")
package com.emc.d2fs.models.attribute;

import javax.xml.bind.annotation.XmlSchema;
