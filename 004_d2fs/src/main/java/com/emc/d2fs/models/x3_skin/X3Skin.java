/*
 * Describes a client skin for XML transport as a field-bound, serializable bean. Colors and flags
 * are plain XML attributes. The header logo and background texture are child elements of the
 * common DataHandler type, and three lists of CSS rules follow as repeated elements, in propOrder.
 * Name and label can be read back through getters; the other scalar values leave only through the
 * XML, since binding reads the fields directly. The rule lists have no setters and are filled
 * through getters that create them on first use.
 */
package com.emc.d2fs.models.x3_skin;

import com.emc.d2fs.models.common.DataHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A skin of the client: its name, label, colors, images and CSS rules.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "x3_skin", propOrder = { "skinHeaderLogo", "skinBackgroundTexture", "iconGraphicRules", "thumbnailGraphicRules", "attributeGraphicRules" })
public class X3Skin implements Serializable {

    // Java serialization checks this on read; changing it makes previously stored serialized forms
    // unreadable.
    private static final long serialVersionUID = 1L;

    // Name and label are the only scalar values here with getters.
    @XmlAttribute(name = "skinName")
    protected String skinName;
    @XmlAttribute(name = "skinLabel")
    protected String skinLabel;
    // Colors are plain strings; nothing in this class checks their format.
    @XmlAttribute(name = "skinHeaderColor")
    protected String skinHeaderColor;
    @XmlAttribute(name = "skinSpaceTitleColor")
    protected String skinSpaceTitleColor;
    @XmlAttribute(name = "skinSpaceBorderColor")
    protected String skinSpaceBorderColor;
    // Primitive flag, so it is always written and reads as false when absent; the same holds for
    // skinDialogBackgroundWhite.
    @XmlAttribute(name = "skinTabColoredText")
    protected boolean skinTabColoredText;
    @XmlAttribute(name = "skinTabActiveColor")
    protected String skinTabActiveColor;
    @XmlAttribute(name = "skinTabInactiveColor")
    protected String skinTabInactiveColor;
    @XmlAttribute(name = "skinTabBorderColor")
    protected String skinTabBorderColor;
    @XmlAttribute(name = "skinTabTextActive")
    protected String skinTabTextActive;
    @XmlAttribute(name = "skinTabTextInactive")
    protected String skinTabTextInactive;
    // Stored as a string beside a single background color and a gradient start and end; this class
    // does not choose between them by this type.
    @XmlAttribute(name = "skinBackgroundColorType")
    protected String skinBackgroundColorType;
    @XmlAttribute(name = "skinBackgroundColor")
    protected String skinBackgroundColor;
    @XmlAttribute(name = "skinBackgroundGradientStart")
    protected String skinBackgroundGradientStart;
    @XmlAttribute(name = "skinBackgroundGradientEnd")
    protected String skinBackgroundGradientEnd;
    @XmlAttribute(name = "skinSelectionColor")
    protected String skinSelectionColor;
    @XmlAttribute(name = "skinSelectionBlurColor")
    protected String skinSelectionBlurColor;
    @XmlAttribute(name = "skinDialogBackgroundWhite")
    protected boolean skinDialogBackgroundWhite;
    @XmlAttribute(name = "skinMenuTextColor")
    protected String skinMenuTextColor;
    @XmlAttribute(name = "skinMenuHoverColor")
    protected String skinMenuHoverColor;
    // With no name given, the element takes the field name, skinHeaderLogo, in the common models
    // namespace; propOrder puts it first among the child elements.
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/common")
    protected DataHandler skinHeaderLogo;
    // Element named skinBackgroundTexture, also in the common namespace, written after the logo.
    @XmlElement(namespace = "http://www.emc.com/d2fs/models/common")
    protected DataHandler skinBackgroundTexture;
    // Each rule is written as an iconGraphicRule element; the three rule lists share one rule type
    // but use separate element names.
    @XmlElement(name = "iconGraphicRule")
    protected List<X3GraphicCssRule> iconGraphicRules;
    @XmlElement(name = "thumbnailGraphicRule")
    protected List<X3GraphicCssRule> thumbnailGraphicRules;
    @XmlElement(name = "attributeGraphicRule")
    protected List<X3GraphicCssRule> attributeGraphicRules;

    public String getSkinName() {
        return skinName;
    }

    public void setSkinName(String value) {
        this.skinName = value;
    }

    public String getSkinLabel() {
        return skinLabel;
    }

    public void setSkinLabel(String value) {
        this.skinLabel = value;
    }

    public void setSkinHeaderColor(String value) {
        this.skinHeaderColor = value;
    }

    public void setSkinSpaceTitleColor(String value) {
        this.skinSpaceTitleColor = value;
    }

    public void setSkinSpaceBorderColor(String value) {
        this.skinSpaceBorderColor = value;
    }

    public void setSkinTabColoredText(boolean value) {
        this.skinTabColoredText = value;
    }

    public void setSkinTabActiveColor(String value) {
        this.skinTabActiveColor = value;
    }

    public void setSkinTabInactiveColor(String value) {
        this.skinTabInactiveColor = value;
    }

    public void setSkinTabBorderColor(String value) {
        this.skinTabBorderColor = value;
    }

    public void setSkinTabTextActive(String value) {
        this.skinTabTextActive = value;
    }

    public void setSkinTabTextInactive(String value) {
        this.skinTabTextInactive = value;
    }

    public void setSkinBackgroundColorType(String value) {
        this.skinBackgroundColorType = value;
    }

    public void setSkinBackgroundColor(String value) {
        this.skinBackgroundColor = value;
    }

    public void setSkinBackgroundGradientStart(String value) {
        this.skinBackgroundGradientStart = value;
    }

    public void setSkinBackgroundGradientEnd(String value) {
        this.skinBackgroundGradientEnd = value;
    }

    public void setSkinSelectionColor(String value) {
        this.skinSelectionColor = value;
    }

    public void setSkinSelectionBlurColor(String value) {
        this.skinSelectionBlurColor = value;
    }

    public void setSkinDialogBackgroundWhite(boolean value) {
        this.skinDialogBackgroundWhite = value;
    }

    public void setSkinMenuTextColor(String value) {
        this.skinMenuTextColor = value;
    }

    public void setSkinMenuHoverColor(String value) {
        this.skinMenuHoverColor = value;
    }

    // Stores the given handler reference as is; a null one leaves the element out on marshalling.
    public void setSkinHeaderLogo(DataHandler value) {
        this.skinHeaderLogo = value;
    }

    public void setSkinBackgroundTexture(DataHandler value) {
        this.skinBackgroundTexture = value;
    }

    // Returns the live list, creating an empty one on first call; add rules to it, as there is no
    // setter.
    public List<X3GraphicCssRule> getIconGraphicRules() {
        if (iconGraphicRules == null) {
            iconGraphicRules = new ArrayList<X3GraphicCssRule>();
        }
        return this.iconGraphicRules;
    }

    // Same pattern for thumbnail rules; a list still empty at marshalling writes no elements.
    public List<X3GraphicCssRule> getThumbnailGraphicRules() {
        if (thumbnailGraphicRules == null) {
            thumbnailGraphicRules = new ArrayList<X3GraphicCssRule>();
        }
        return this.thumbnailGraphicRules;
    }

    // Attribute rules list, created empty on demand and returned live.
    public List<X3GraphicCssRule> getAttributeGraphicRules() {
        if (attributeGraphicRules == null) {
            attributeGraphicRules = new ArrayList<X3GraphicCssRule>();
        }
        return this.attributeGraphicRules;
    }

}
