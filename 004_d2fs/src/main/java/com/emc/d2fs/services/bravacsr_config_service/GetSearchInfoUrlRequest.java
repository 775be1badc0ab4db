/*
 * An empty getSearchInfoUrl request root: no fields are bound, so any attributes or children in
 * the XML are not read.
 */
package com.emc.d2fs.services.bravacsr_config_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Arguments of the getSearchInfoUrl operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "getSearchInfoUrlRequest")
public class GetSearchInfoUrlRequest implements Serializable {

    private static final long serialVersionUID = 1L;

}
