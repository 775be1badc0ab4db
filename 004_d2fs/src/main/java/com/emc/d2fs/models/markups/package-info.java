/**
 * Puts the package's types under the Markups namespace, with local elements qualified.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/Markups", elementFormDefault = XmlNsForm.QUALIFIED)
package com.emc.d2fs.models.markups;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
