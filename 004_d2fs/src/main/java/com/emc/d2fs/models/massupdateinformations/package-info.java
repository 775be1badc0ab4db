/**
 * Sets the XML namespace JAXB gives the mass update package's schema types.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/massupdateinformations")
package com.emc.d2fs.models.massupdateinformations;

import javax.xml.bind.annotation.XmlSchema;
