/**
 * Sets the XML namespace JAXB gives the pdfrender_result package's schema types.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/pdfrender_result")
package com.emc.d2fs.models.pdfrender_result;

import javax.xml.bind.annotation.XmlSchema;
