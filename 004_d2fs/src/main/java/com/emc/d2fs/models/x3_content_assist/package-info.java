/**
 * Puts this package's XML types in the content assist namespace.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/x3_content_assist")
package com.emc.d2fs.models.x3_content_assist;

import javax.xml.bind.annotation.XmlSchema;
