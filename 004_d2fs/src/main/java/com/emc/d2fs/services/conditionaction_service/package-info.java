/**
 * Places this package's elements in the conditionaction_service namespace, qualifying local
 * elements too.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/services/conditionaction_service", elementFormDefault = XmlNsForm.QUALIFIED)
package com.emc.d2fs.services.conditionaction_service;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
