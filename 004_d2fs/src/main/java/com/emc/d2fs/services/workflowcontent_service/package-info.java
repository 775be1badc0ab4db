/**
 * Messages of the workflowcontent service; their elements are qualified with the service's namespace.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/services/workflowcontent_service", elementFormDefault = XmlNsForm.QUALIFIED)
package com.emc.d2fs.services.workflowcontent_service;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
