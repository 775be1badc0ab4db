/**
 * Gives the type names declared in this package their XML namespace.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/export_folder_entry")
package com.emc.d2fs.models.export_folder_entry;

import javax.xml.bind.annotation.XmlSchema;
