/**
 * Gives the type names declared in this package their XML namespace.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/comment")
package com.emc.d2fs.models.comment;

import javax.xml.bind.annotation.XmlSchema;
