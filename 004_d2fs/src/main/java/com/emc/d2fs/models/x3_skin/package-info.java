/**
 * Puts the skin and CSS rule XML types in this namespace.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/x3_skin")
package com.emc.d2fs.models.x3_skin;

import javax.xml.bind.annotation.XmlSchema;
