/*
 * Describes a creation template as XML attributes of a field-bound, serializable bean. Id, label,
 * title and description have getters and setters. The preview, template-kind and content-less
 * values are set only, and they reach the XML because binding reads the fields directly.
 */
package com.emc.d2fs.models.template;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A creation template: its id, label, title, description and preview.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "template")
public class Template implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Qualified with the common models namespace, while the other attributes stay unqualified.
     */
    @XmlAttribute(name = "id", namespace = "http://www.emc.com/d2fs/models/common")
    protected String id;
    @XmlAttribute(name = "label")
    protected String label;
    @XmlAttribute(name = "title")
    protected String title;
    @XmlAttribute(name = "description")
    protected String description;
    /**
     * The preview's mime type is kept apart from previewUrl and is not checked against it.
     */
    @XmlAttribute(name = "previewMime")
    protected String previewMime;
    @XmlAttribute(name = "previewUrl")
    protected String previewUrl;
    /**
     * Boxed Boolean, so null leaves the attribute out. contentLessTemplate, by contrast, is
     * primitive and is always written as true or false.
     */
    @XmlAttribute(name = "isD2Template")
    protected Boolean isD2Template;
    @XmlAttribute(name = "contentLessTemplate")
    protected boolean contentLessTemplate;

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String value) {
        this.label = value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public void setPreviewMime(String value) {
        this.previewMime = value;
    }

    public void setPreviewUrl(String value) {
        this.previewUrl = value;
    }

    public void setIsD2Template(Boolean value) {
        this.isD2Template = value;
    }

    public void setContentLessTemplate(boolean value) {
        this.contentLessTemplate = value;
    }

}
