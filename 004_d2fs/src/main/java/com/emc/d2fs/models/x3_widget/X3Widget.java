/*
 * Describes a client widget for XML transport as a field-bound, serializable bean. Scalar details
 * are attributes, while the preview bytes, channel names and parameters are child elements in
 * propOrder. Channels and parameters have no setters and are filled through getters that create
 * each list on first use.
 */
package com.emc.d2fs.models.x3_widget;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A widget of the client: its id, type, label, preview, URL, channels and parameters.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "x3_widget", propOrder = { "widgetPreviewData", "widgetChannels", "widgetParameters" })
public class X3Widget implements Serializable {

    private static final long serialVersionUID = 1L;

    @XmlAttribute(name = "widgetId")
    protected String widgetId;
    @XmlAttribute(name = "widgetType")
    protected String widgetType;
    @XmlAttribute(name = "widgetLabel")
    protected String widgetLabel;
    @XmlAttribute(name = "widgetDescription")
    protected String widgetDescription;
    @XmlAttribute(name = "widgetPreviewMime")
    protected String widgetPreviewMime;
    @XmlAttribute(name = "widgetUrl")
    protected String widgetUrl;
    // Boxed Boolean: null omits the attribute, so a reader can tell unset apart from false.
    // widgetIsUnloadProtect works the same way.
    @XmlAttribute(name = "widgetIsOAJ")
    protected Boolean widgetIsOAJ;
    @XmlAttribute(name = "widgetIsUnloadProtect")
    protected Boolean widgetIsUnloadProtect;
    // Unannotated, but still bound because of field access, as an element named widgetPreviewData;
    // the bytes are base64-encoded in the XML.
    protected byte[] widgetPreviewData;
    // Each channel name becomes its own widgetChannel element.
    @XmlElement(name = "widgetChannel")
    protected List<String> widgetChannels;
    @XmlElement(name = "widgetParameter")
    protected List<WidgetParameter> widgetParameters;

    public String getWidgetId() {
        return widgetId;
    }

    public void setWidgetId(String value) {
        this.widgetId = value;
    }

    public String getWidgetType() {
        return widgetType;
    }

    public void setWidgetType(String value) {
        this.widgetType = value;
    }

    public String getWidgetLabel() {
        return widgetLabel;
    }

    public void setWidgetLabel(String value) {
        this.widgetLabel = value;
    }

    public void setWidgetDescription(String value) {
        this.widgetDescription = value;
    }

    public void setWidgetPreviewMime(String value) {
        this.widgetPreviewMime = value;
    }

    public String getWidgetUrl() {
        return widgetUrl;
    }

    public void setWidgetUrl(String value) {
        this.widgetUrl = value;
    }

    // Returns the boxed value, so callers must handle null before unboxing to avoid a
    // NullPointerException.
    public Boolean isWidgetIsOAJ() {
        return widgetIsOAJ;
    }

    public void setWidgetIsOAJ(Boolean value) {
        this.widgetIsOAJ = value;
    }

    public Boolean isWidgetIsUnloadProtect() {
        return widgetIsUnloadProtect;
    }

    public void setWidgetIsUnloadProtect(Boolean value) {
        this.widgetIsUnloadProtect = value;
    }

    // Stores the given array as is; a null array leaves the element out.
    public void setWidgetPreviewData(byte[] value) {
        this.widgetPreviewData = value;
    }

    // Creates the channel list on first call and returns it live, so additions are marshalled.
    public List<String> getWidgetChannels() {
        if (widgetChannels == null) {
            widgetChannels = new ArrayList<String>();
        }
        return this.widgetChannels;
    }

    // Same for parameters: the returned list is the field itself, and an empty one writes no
    // elements.
    public List<WidgetParameter> getWidgetParameters() {
        if (widgetParameters == null) {
            widgetParameters = new ArrayList<WidgetParameter>();
        }
        return this.widgetParameters;
    }

}
