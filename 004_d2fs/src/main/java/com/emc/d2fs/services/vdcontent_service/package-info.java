/**
 * Messages of the vdcontent service; their elements are qualified with the service's namespace.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/services/vdcontent_service", elementFormDefault = XmlNsForm.QUALIFIED)
package com.emc.d2fs.services.vdcontent_service;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
