/**
 * Binds this package's JAXB classes to the service namespace and namespace-qualifies local
 * elements like result.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/services/workflowpreview_service", elementFormDefault = XmlNsForm.QUALIFIED)
package com.emc.d2fs.services.workflowpreview_service;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
