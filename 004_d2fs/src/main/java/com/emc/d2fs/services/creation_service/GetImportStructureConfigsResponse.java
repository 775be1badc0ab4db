/*
 * Returns the import structure configs of getImportStructureConfigs. The result is built by adding
 * to the list from the getter, then marshalled in the structure model namespace.
 */
package com.emc.d2fs.services.creation_service;

import com.emc.d2fs.models.structure.ImportStructureConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the getImportStructureConfigs operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "importStructureConfigs" })
@XmlRootElement(name = "getImportStructureConfigsResponse")
public class GetImportStructureConfigsResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    // The XML name differs from the field name, so changing the name here alters the wire format.
    // propOrder refers to the field name, so renaming the field requires updating propOrder too.
    @XmlElement(name = "import_structure_config", namespace = "http://www.emc.com/d2fs/models/structure")
    protected List<ImportStructureConfig> importStructureConfigs;

    // Never returns null; the first call stores a new empty list.
    public List<ImportStructureConfig> getImportStructureConfigs() {
        if (importStructureConfigs == null) {
            importStructureConfigs = new ArrayList<ImportStructureConfig>();
        }
        return this.importStructureConfigs;
    }

}
