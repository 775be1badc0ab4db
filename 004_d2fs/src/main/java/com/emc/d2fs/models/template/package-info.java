/**
 * Puts this package's XML types in the template namespace.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/template")
package com.emc.d2fs.models.template;

import javax.xml.bind.annotation.XmlSchema;
