/*
 * Carries the checkin choices as a JAXB-bound, Java-serializable bean whose fields map to
 * unqualified XML attributes. It has getters only. Values arrive by unmarshalling, which with
 * XmlAccessType.FIELD writes the fields directly, so Java code can read them but not set them.
 */
package com.emc.d2fs.models.checkin_parameters;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * The choices made in the checkin dialog.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "checkin_parameters")
public class CheckinParameters implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * checkinVersion and logEntry are null when their attributes are absent, while the primitive
     * flags default to false in that case.
     */
    @XmlAttribute(name = "checkinVersion")
    protected String checkinVersion;
    @XmlAttribute(name = "logEntry")
    protected String logEntry;
    @XmlAttribute(name = "retainLock")
    protected boolean retainLock;
    @XmlAttribute(name = "keepSymbolicLabel")
    protected boolean keepSymbolicLabel;
    @XmlAttribute(name = "keepLogEntry")
    protected boolean keepLogEntry;
    @XmlAttribute(name = "makeCurrent")
    protected boolean makeCurrent;
    @XmlAttribute(name = "queueRendition")
    protected boolean queueRendition;

    /**
     * Returns the string exactly as received; this class makes no check against the versions that
     * were offered.
     */
    public String getCheckinVersion() {
        return checkinVersion;
    }

    public String getLogEntry() {
        return logEntry;
    }

    public boolean isRetainLock() {
        return retainLock;
    }

    public boolean isKeepSymbolicLabel() {
        return keepSymbolicLabel;
    }

    public boolean isKeepLogEntry() {
        return keepLogEntry;
    }

    public boolean isMakeCurrent() {
        return makeCurrent;
    }

    public boolean isQueueRendition() {
        return queueRendition;
    }

}
