/**
 * Messages of the reference service; their elements are qualified with the service's namespace.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/services/reference_service", elementFormDefault = XmlNsForm.QUALIFIED)
package com.emc.d2fs.services.reference_service;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
