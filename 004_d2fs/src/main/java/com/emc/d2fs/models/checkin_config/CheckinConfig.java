/*
 * Holds the checkin options offered for one document as a JAXB-bound, Java-serializable bean. With
 * XmlAccessType.FIELD the binding reads and writes the fields directly. Each annotated field
 * therefore becomes an unqualified XML attribute of the same name, whatever accessors exist. A
 * field that has only a setter is still marshalled and unmarshalled. The class has no logic:
 * callers set the flags and marshal the object, and the other side reads the attributes back.
 */
package com.emc.d2fs.models.checkin_config;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * What the checkin dialog of a document offers: versions allowed, silent checkins, log entry and the state of the document.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "checkin_config")
public class CheckinConfig implements Serializable {

    /**
     * The fixed value keeps Java serialization compatible when fields are added; a field missing
     * from an older stream takes its Java default (false or null).
     */
    private static final long serialVersionUID = 1L;

    /**
     * String attributes are written as given, and a null one is left out of the marshalled XML.
     */
    @XmlAttribute(name = "objectName")
    protected String objectName;
    @XmlAttribute(name = "configName")
    protected String configName;
    @XmlAttribute(name = "propertyPage")
    protected String propertyPage;
    /**
     * Each primitive boolean attribute is always written as "true" or "false". When the attribute
     * is absent on unmarshal, the field keeps its default of false, so a missing flag reads the
     * same as an explicit false.
     */
    @XmlAttribute(name = "checkedOut")
    protected boolean checkedOut;
    @XmlAttribute(name = "lockedByUser")
    protected boolean lockedByUser;
    /**
     * The XML name stays "rLockMachine" even though the setter is setRLockMachine, because binding
     * goes through the field and not the bean property.
     */
    @XmlAttribute(name = "rLockMachine")
    protected boolean rLockMachine;
    @XmlAttribute(name = "checkoutVd")
    protected boolean checkoutVd;
    @XmlAttribute(name = "explicitCheckoutVd")
    protected boolean explicitCheckoutVd;
    @XmlAttribute(name = "hasContent")
    protected boolean hasContent;
    /**
     * Unlike the other flags this one is a Boolean, so three states survive a round trip: null
     * leaves the attribute out, and true and false are written as such. Callers that unbox it must
     * handle null.
     */
    @XmlAttribute(name = "checkinFromFileAllowed")
    protected Boolean checkinFromFileAllowed;
    @XmlAttribute(name = "canLogEntry")
    protected boolean canLogEntry;
    @XmlAttribute(name = "logEntryRequired")
    protected boolean logEntryRequired;
    @XmlAttribute(name = "keepLogEntry")
    protected boolean keepLogEntry;
    /**
     * The canXxxVersion and silentXxx flags are separate fields that are set one by one, and
     * nothing in this class relates one to another.
     */
    @XmlAttribute(name = "canSameVersion")
    protected boolean canSameVersion;
    @XmlAttribute(name = "canMinorVersion")
    protected boolean canMinorVersion;
    @XmlAttribute(name = "canMajorVersion")
    protected boolean canMajorVersion;
    @XmlAttribute(name = "canBranchVersion")
    protected boolean canBranchVersion;
    @XmlAttribute(name = "silentSame")
    protected boolean silentSame;
    @XmlAttribute(name = "silentMinor")
    protected boolean silentMinor;
    @XmlAttribute(name = "silentMajor")
    protected boolean silentMajor;
    @XmlAttribute(name = "alwaysSetAsCurVersion")
    protected boolean alwaysSetAsCurVersion;
    @XmlAttribute(name = "alwaysUnlockNewVersion")
    protected boolean alwaysUnlockNewVersion;
    @XmlAttribute(name = "keepSymbolicLabel")
    protected boolean keepSymbolicLabel;
    @XmlAttribute(name = "queueRendition")
    protected boolean queueRendition;
    @XmlAttribute(name = "syncSharedAsNative")
    protected boolean syncSharedAsNative;
    @XmlAttribute(name = "offline")
    protected boolean offline;

    public void setObjectName(String value) {
        this.objectName = value;
    }

    public void setConfigName(String value) {
        this.configName = value;
    }

    public String getPropertyPage() {
        return propertyPage;
    }

    public void setPropertyPage(String value) {
        this.propertyPage = value;
    }

    public void setCheckedOut(boolean value) {
        this.checkedOut = value;
    }

    public void setLockedByUser(boolean value) {
        this.lockedByUser = value;
    }

    public void setRLockMachine(boolean value) {
        this.rLockMachine = value;
    }

    public boolean isCheckoutVd() {
        return checkoutVd;
    }

    public void setCheckoutVd(boolean value) {
        this.checkoutVd = value;
    }

    public void setExplicitCheckoutVd(boolean value) {
        this.explicitCheckoutVd = value;
    }

    public void setHasContent(boolean value) {
        this.hasContent = value;
    }

    /**
     * Passing null clears the value, so the next marshal leaves the attribute out instead of
     * writing false.
     */
    public void setCheckinFromFileAllowed(Boolean value) {
        this.checkinFromFileAllowed = value;
    }

    public void setCanLogEntry(boolean value) {
        this.canLogEntry = value;
    }

    /**
     * Returns false both when the attribute said false and when it was absent from the
     * unmarshalled XML.
     */
    public boolean isLogEntryRequired() {
        return logEntryRequired;
    }

    public void setLogEntryRequired(boolean value) {
        this.logEntryRequired = value;
    }

    public void setKeepLogEntry(boolean value) {
        this.keepLogEntry = value;
    }

    public boolean isCanSameVersion() {
        return canSameVersion;
    }

    public void setCanSameVersion(boolean value) {
        this.canSameVersion = value;
    }

    public boolean isCanMinorVersion() {
        return canMinorVersion;
    }

    public void setCanMinorVersion(boolean value) {
        this.canMinorVersion = value;
    }

    public boolean isCanMajorVersion() {
        return canMajorVersion;
    }

    public void setCanMajorVersion(boolean value) {
        this.canMajorVersion = value;
    }

    public boolean isCanBranchVersion() {
        return canBranchVersion;
    }

    public void setCanBranchVersion(boolean value) {
        this.canBranchVersion = value;
    }

    public boolean isSilentSame() {
        return silentSame;
    }

    public void setSilentSame(boolean value) {
        this.silentSame = value;
    }

    public boolean isSilentMinor() {
        return silentMinor;
    }

    public void setSilentMinor(boolean value) {
        this.silentMinor = value;
    }

    public boolean isSilentMajor() {
        return silentMajor;
    }

    public void setSilentMajor(boolean value) {
        this.silentMajor = value;
    }

    public boolean isAlwaysSetAsCurVersion() {
        return alwaysSetAsCurVersion;
    }

    public void setAlwaysSetAsCurVersion(boolean value) {
        this.alwaysSetAsCurVersion = value;
    }

    public boolean isAlwaysUnlockNewVersion() {
        return alwaysUnlockNewVersion;
    }

    public void setAlwaysUnlockNewVersion(boolean value) {
        this.alwaysUnlockNewVersion = value;
    }

    public boolean isKeepSymbolicLabel() {
        return keepSymbolicLabel;
    }

    public void setKeepSymbolicLabel(boolean value) {
        this.keepSymbolicLabel = value;
    }

    public boolean isQueueRendition() {
        return queueRendition;
    }

    public void setQueueRendition(boolean value) {
        this.queueRendition = value;
    }

    public void setSyncSharedAsNative(boolean value) {
        this.syncSharedAsNative = value;
    }

    /**
     * Like several other flags, offline has a setter and no getter here; its value still reaches
     * the XML through the field.
     */
    public void setOffline(boolean value) {
        this.offline = value;
    }

}
