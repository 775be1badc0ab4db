/**
 * Makes dialog_service the default namespace here and qualifies local elements that name no
 * namespace of their own.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/services/dialog_service", elementFormDefault = XmlNsForm.QUALIFIED)
package com.emc.d2fs.services.dialog_service;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
