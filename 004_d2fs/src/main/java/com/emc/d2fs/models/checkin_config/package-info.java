/**
 * Gives the type names declared in this package their XML namespace.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/checkin_config")
package com.emc.d2fs.models.checkin_config;

import javax.xml.bind.annotation.XmlSchema;
