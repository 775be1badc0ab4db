/*
 * Reply to cleanupSearchData that declares no properties, so it marshals as an empty root element
 * and carries no data.
 */
package com.emc.d2fs.services.repository_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the repository service's cleanupSearchData operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "cleanupSearchDataResponse")
public class CleanupSearchDataResponse implements Serializable {

    private static final long serialVersionUID = 1L;

}
