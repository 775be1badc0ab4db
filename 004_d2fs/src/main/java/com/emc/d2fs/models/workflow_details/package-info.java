/**
 * Puts this package's XML types in the workflow details namespace.
 */
@XmlSchema(namespace = "http://www.emc.com/d2fs/models/workflow_details")
package com.emc.d2fs.models.workflow_details;

import javax.xml.bind.annotation.XmlSchema;
