/**
 * Puts this package's XML types in its own target namespace.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/repository")
package com.emc.d2fs.models.repository;

import javax.xml.bind.annotation.XmlSchema;
