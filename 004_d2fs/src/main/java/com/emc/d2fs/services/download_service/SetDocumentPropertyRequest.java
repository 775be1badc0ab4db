/*
 * Holds the inputs of setDocumentProperty: a required context followed by objectId and configName
 * elements. JAXB fills the fields directly and the getters expose them read-only.
 */
package com.emc.d2fs.services.download_service;

import com.emc.d2fs.models.context.Context;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Arguments of the download service's setDocumentProperty operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "context", "objectId", "configName" })
@XmlRootElement(name = "setDocumentPropertyRequest")
public class SetDocumentPropertyRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    // Lives in the context models namespace, while objectId and configName take the service
    // namespace declared for the package.
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/context", required = true)
    protected Context context;

    // Null when the element is absent, since nothing here checks or defaults it.
    protected String objectId;

    protected String configName;

    public Context getContext() {
        return context;
    }

    public String getObjectId() {
        return objectId;
    }

    public String getConfigName() {
        return configName;
    }

}
