/**
 * Puts this package's JAXB-bound classes in the delegation service XML namespace, so their child
 * elements are namespace-qualified.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/services/delegation_service", elementFormDefault = XmlNsForm.QUALIFIED)
package com.emc.d2fs.services.delegation_service;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
