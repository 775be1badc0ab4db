/**
 * Binds the package to the MarkupRequestType namespace, so elements such as SaveAs get qualified
 * names.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/MarkupRequestType", elementFormDefault = XmlNsForm.QUALIFIED)
package com.emc.d2fs.models.markuprequesttype;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
