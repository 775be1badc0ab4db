/**
 * Puts this package's XML types in the workspace namespace.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/x3_space")
package com.emc.d2fs.models.x3_space;

import javax.xml.bind.annotation.XmlSchema;
