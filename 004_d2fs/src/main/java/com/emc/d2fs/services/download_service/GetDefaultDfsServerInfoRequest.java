/*
 * Declares the getDefaultDfsServerInfo request as an empty top-level element, since the operation
 * takes no arguments and the class has no fields besides its serial version.
 */
package com.emc.d2fs.services.download_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Arguments of the download service's getDefaultDfsServerInfo operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "getDefaultDfsServerInfoRequest")
public class GetDefaultDfsServerInfoRequest implements Serializable {

    private static final long serialVersionUID = 1L;

}
