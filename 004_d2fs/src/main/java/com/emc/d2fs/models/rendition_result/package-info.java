/**
 * Places the removeRenditionResult root element in this namespace; its attributes stay
 * unqualified.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/rendition_result")
package com.emc.d2fs.models.rendition_result;

import javax.xml.bind.annotation.XmlSchema;
