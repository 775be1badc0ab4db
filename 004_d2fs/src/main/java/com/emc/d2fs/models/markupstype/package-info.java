/**
 * Maps the package to the MarkupsType namespace, so MarkupSaveURI is written namespace-qualified.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/MarkupsType", elementFormDefault = XmlNsForm.QUALIFIED)
package com.emc.d2fs.models.markupstype;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
