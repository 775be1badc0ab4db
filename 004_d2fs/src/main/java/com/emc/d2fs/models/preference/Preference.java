/*
 * Bundles user display settings into one XML element: each scalar is an attribute, followed by
 * columnPreference elements and then column elements, as propOrder fixes. Per-type column sets
 * live in columnPreferences while column is a single flat list of Column entries; both are created
 * lazily by their getters. Many settings have setters only, so code writes them and JAXB reads the
 * fields when marshalling.
 */
package com.emc.d2fs.models.preference;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The user's preferences: display of lists and virtual documents, thumbnails, date formats, language and column settings.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "preference", propOrder = { "columnPreferences", "column" })
public class Preference implements Serializable {

    // Fixed serial version.
    private static final long serialVersionUID = 1L;

    // Date and date-time formats are kept separately for display and for input, as four plain
    // strings with no parsing here.
    @XmlAttribute(name = "formatDate")
    protected String formatDate;
    @XmlAttribute(name = "formatDateTime")
    protected String formatDateTime;
    @XmlAttribute(name = "formatDateInput")
    protected String formatDateInput;
    @XmlAttribute(name = "formatDateTimeInput")
    protected String formatDateTimeInput;
    // Language is a plain string; no locale parsing happens here.
    @XmlAttribute(name = "language")
    protected String language;
    @XmlAttribute(name = "contentViewMode")
    protected String contentViewMode;
    // Virtual-document and folder display flags are primitives, so each is always written and
    // reads back false when absent.
    @XmlAttribute(name = "vdShowNumber")
    protected boolean vdShowNumber;
    @XmlAttribute(name = "vdShowVersion")
    protected boolean vdShowVersion;
    @XmlAttribute(name = "folderBefore")
    protected boolean folderBefore;
    @XmlAttribute(name = "folderHidden")
    protected boolean folderHidden;
    @XmlAttribute(name = "thumbnailFormat")
    protected String thumbnailFormat;
    // Thumbnail format and size are strings passed through unchecked.
    @XmlAttribute(name = "thumbnailSize")
    protected String thumbnailSize;
    // Page size as an int; it is written as 0 when never set, and the code applies no range check.
    @XmlAttribute(name = "paginationNumber")
    protected int paginationNumber;
    @XmlAttribute(name = "templateView")
    protected String templateView;
    @XmlAttribute(name = "svBrowserPluginMode")
    protected String svBrowserPluginMode;
    // Primitive flag, always written as an attribute.
    @XmlAttribute(name = "svAccessibleCompliant")
    protected boolean svAccessibleCompliant;
    @XmlAttribute(name = "assistColKeyType")
    protected String assistColKeyType;
    // Column sets, one ColumnPreference per colType value given by the caller; duplicates are not
    // prevented.
    @XmlElement(name = "columnPreference")
    protected List<ColumnPreference> columnPreferences;
    // A flat list of columns marshalled as repeated column elements after all columnPreference
    // elements.
    @XmlElement(name = "column")
    protected List<Column> column;

    public String getFormatDate() {
        return formatDate;
    }

    public void setFormatDate(String value) {
        this.formatDate = value;
    }

    public String getFormatDateTime() {
        return formatDateTime;
    }

    public void setFormatDateTime(String value) {
        this.formatDateTime = value;
    }

    public String getFormatDateInput() {
        return formatDateInput;
    }

    public void setFormatDateInput(String value) {
        this.formatDateInput = value;
    }

    public String getFormatDateTimeInput() {
        return formatDateTimeInput;
    }

    public void setFormatDateTimeInput(String value) {
        this.formatDateTimeInput = value;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String value) {
        this.language = value;
    }

    public void setContentViewMode(String value) {
        this.contentViewMode = value;
    }

    public void setVdShowNumber(boolean value) {
        this.vdShowNumber = value;
    }

    public void setVdShowVersion(boolean value) {
        this.vdShowVersion = value;
    }

    public void setFolderBefore(boolean value) {
        this.folderBefore = value;
    }

    public void setFolderHidden(boolean value) {
        this.folderHidden = value;
    }

    public void setThumbnailFormat(String value) {
        this.thumbnailFormat = value;
    }

    public void setThumbnailSize(String value) {
        this.thumbnailSize = value;
    }

    public void setPaginationNumber(int value) {
        this.paginationNumber = value;
    }

    public void setTemplateView(String value) {
        this.templateView = value;
    }

    public void setSvBrowserPluginMode(String value) {
        this.svBrowserPluginMode = value;
    }

    public void setSvAccessibleCompliant(boolean value) {
        this.svAccessibleCompliant = value;
    }

    public void setAssistColKeyType(String value) {
        this.assistColKeyType = value;
    }

    // Returns the live list, creating it on first call, so it is never null.
    public List<ColumnPreference> getColumnPreferences() {
        if (columnPreferences == null) {
            columnPreferences = new ArrayList<ColumnPreference>();
        }
        return this.columnPreferences;
    }

    // Same lazy pattern; adding here changes what is marshalled.
    public List<Column> getColumn() {
        if (column == null) {
            column = new ArrayList<Column>();
        }
        return this.column;
    }

}
