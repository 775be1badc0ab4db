package com.emc.d2fs.models.dump;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * The dump of an object's attributes and of the configurations that apply to it.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "dump", propOrder = { "dump", "config" })
public class Dump implements Serializable {

    private static final long serialVersionUID = 1L;

    // Both are elements written in propOrder order, dump before config. Renaming either field
    // means updating propOrder, or the JAXB context fails to build.
    protected String dump;
    protected String config;

    public void setDump(String value) {
        this.dump = value;
    }

    public void setConfig(String value) {
        this.config = value;
    }

}
