/**
 * Binds the package to the structure namespace; elements stay unqualified by default.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/structure")
package com.emc.d2fs.models.structure;

import javax.xml.bind.annotation.XmlSchema;
