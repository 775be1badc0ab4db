/*
 * Empty reply of the taxonomy import: it has no fields, so it marshals with no attributes or
 * children, and it lacks @XmlRootElement.
 */
package com.emc.d2fs.services.d2_taxonomy_service;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Result of the taxonomy import; it carries nothing.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class TaxonomyImportResponse implements Serializable {

    private static final long serialVersionUID = 1L;

}
