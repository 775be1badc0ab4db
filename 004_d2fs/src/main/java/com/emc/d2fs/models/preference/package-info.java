/**
 * Sets the XML namespace JAXB gives the preference package's schema types.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/preference")
package com.emc.d2fs.models.preference;

import javax.xml.bind.annotation.XmlSchema;
