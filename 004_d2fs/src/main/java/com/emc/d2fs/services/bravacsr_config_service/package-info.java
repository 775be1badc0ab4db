/**
 * Places this package's elements in the bravacsr_config_service namespace, qualifying local
 * elements too.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/services/bravacsr_config_service", elementFormDefault = XmlNsForm.QUALIFIED)
package com.emc.d2fs.services.bravacsr_config_service;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
