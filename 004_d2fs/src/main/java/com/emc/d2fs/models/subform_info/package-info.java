/**
 * Binds the package's types to the subform_info namespace, leaving elements unqualified.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/subform_info")
package com.emc.d2fs.models.subform_info;

import javax.xml.bind.annotation.XmlSchema;
