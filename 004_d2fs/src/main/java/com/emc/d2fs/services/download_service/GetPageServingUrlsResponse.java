/*
 * Declares no fields and no propOrder, so it marshals as an empty getPageServingUrlsResponse
 * element that carries no data beyond its name.
 */
package com.emc.d2fs.services.download_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the download service's getPageServingUrls operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "getPageServingUrlsResponse")
public class GetPageServingUrlsResponse implements Serializable {

    private static final long serialVersionUID = 1L;

}
