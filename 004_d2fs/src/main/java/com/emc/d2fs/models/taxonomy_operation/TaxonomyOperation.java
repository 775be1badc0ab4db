package com.emc.d2fs.models.taxonomy_operation;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * An operation on a taxonomy.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "taxonomy_operation")
public class TaxonomyOperation implements Serializable {

    private static final long serialVersionUID = 1L;

}
