/**
 * Sets the XML namespace JAXB gives the rendering_options package's schema types.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/rendering_options")
package com.emc.d2fs.models.rendering_options;

import javax.xml.bind.annotation.XmlSchema;
