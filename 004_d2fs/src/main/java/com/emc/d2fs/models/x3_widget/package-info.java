/**
 * Puts the widget and widget parameter XML types in this namespace.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/x3_widget")
package com.emc.d2fs.models.x3_widget;

import javax.xml.bind.annotation.XmlSchema;
