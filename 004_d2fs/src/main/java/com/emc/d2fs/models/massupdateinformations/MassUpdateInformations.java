package com.emc.d2fs.models.massupdateinformations;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * What a mass update would leave unchanged: how many objects it covers and the ids of those that
 * its configuration does not serve.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "massupdateinformations", propOrder = { "nonUpdatedIds" })
public class MassUpdateInformations implements Serializable {

    private static final long serialVersionUID = 1L;

    // Primitive, so it is always written, 0 when unset. It is set apart from nonUpdatedIds and
    // never checked against its size.
    @XmlAttribute(name = "count")
    protected int count;
    @XmlElement(name = "nonUpdatedId")
    protected List<String> nonUpdatedIds;

    public int getCount() {
        return count;
    }

    public void setCount(int value) {
        this.count = value;
    }

    // Never returns null. Ids are added to this live list.
    public List<String> getNonUpdatedIds() {
        if (nonUpdatedIds == null) {
            nonUpdatedIds = new ArrayList<String>();
        }
        return this.nonUpdatedIds;
    }

}
