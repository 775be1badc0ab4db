/*
 * Serves as an empty request for getDefaultOfflineSkin. It has no fields and, unlike the other
 * requests here, no context, so it marshals as a bare root element with no children.
 */
package com.emc.d2fs.services.x3config_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Arguments of the x3config service's getDefaultOfflineSkin operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "getDefaultOfflineSkinRequest")
public class GetDefaultOfflineSkinRequest implements Serializable {

    private static final long serialVersionUID = 1L;

}
