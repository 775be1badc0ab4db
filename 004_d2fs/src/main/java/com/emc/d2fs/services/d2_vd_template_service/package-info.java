/**
 * Elements lacking an explicit namespace, such as the names in GetVdTemplatesResponse, are
 * qualified with this namespace.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/services/d2_vd_template_service", elementFormDefault = XmlNsForm.QUALIFIED)
package com.emc.d2fs.services.d2_vd_template_service;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
