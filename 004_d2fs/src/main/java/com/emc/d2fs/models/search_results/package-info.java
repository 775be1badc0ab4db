/**
 * Places the package's types in the search_results namespace, with qualified child elements.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/search_results", elementFormDefault = XmlNsForm.QUALIFIED)
package com.emc.d2fs.models.search_results;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
