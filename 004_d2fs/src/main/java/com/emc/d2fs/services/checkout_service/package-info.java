/**
 * Qualified form puts unannotated elements in this namespace. Attributes without a namespace stay
 * unqualified.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/services/checkout_service", elementFormDefault = XmlNsForm.QUALIFIED)
package com.emc.d2fs.services.checkout_service;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
