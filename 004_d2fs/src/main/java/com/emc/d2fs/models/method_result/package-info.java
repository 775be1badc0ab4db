/**
 * Sets the XML namespace JAXB gives the method_result package's schema types.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/method_result")
package com.emc.d2fs.models.method_result;

import javax.xml.bind.annotation.XmlSchema;
