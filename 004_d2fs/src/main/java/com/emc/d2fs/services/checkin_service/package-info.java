/**
 * Binds the checkin service package to its namespace and qualifies its local elements as well.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/services/checkin_service", elementFormDefault = XmlNsForm.QUALIFIED)
package com.emc.d2fs.services.checkin_service;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
