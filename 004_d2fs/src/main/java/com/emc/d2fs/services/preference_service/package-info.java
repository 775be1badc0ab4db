/**
 * Messages of the preference service; their elements are qualified with the service's namespace.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/services/preference_service", elementFormDefault = XmlNsForm.QUALIFIED)
package com.emc.d2fs.services.preference_service;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
