/**
 * Puts this package's XML types in the server info namespace.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/server_info")
package com.emc.d2fs.models.server_info;

import javax.xml.bind.annotation.XmlSchema;
