/**
 * Puts this package's XML in the app_info namespace and namespace-qualifies its local elements.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/app_info", elementFormDefault = XmlNsForm.QUALIFIED)
package com.emc.d2fs.models.app_info;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
