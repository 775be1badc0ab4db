/*
 * Request for getAllRepositories that declares no properties; it marshals as an empty root
 * element.
 */
package com.emc.d2fs.services.repository_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Arguments of the repository service's getAllRepositories operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "getAllRepositoriesRequest")
public class GetAllRepositoriesRequest implements Serializable {

    private static final long serialVersionUID = 1L;

}
