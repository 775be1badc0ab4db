/**
 * Sets the application namespace but leaves elementFormDefault unset, unlike its sibling packages.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/application")
package com.emc.d2fs.models.application;

import javax.xml.bind.annotation.XmlSchema;
