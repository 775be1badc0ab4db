/**
 * Gives the type names declared in this package their XML namespace.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/dialog")
package com.emc.d2fs.models.dialog;

import javax.xml.bind.annotation.XmlSchema;
