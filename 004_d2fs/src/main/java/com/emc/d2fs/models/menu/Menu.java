package com.emc.d2fs.models.menu;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * This object contains menu data
 * 
 * <p>
 * Java class for menu complex type.
 * 
 * <p>
 * 
 * <pre>
 *   &lt;complexType name="menu">
 *     &lt;complexContent>
 *       &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *         &lt;sequence>
 *           &lt;element name="menus" type="{http://www.emc.com/d2fs/models/menu}menu" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;/sequence>
 *         &lt;attribute name="id" use="required" type="{http://www.emc.com/d2fs/models/common}uniqueID" />
 *         &lt;attribute name="name" type="{http://www.w3.org/2001/XMLSchema}string" />
 *         &lt;attribute name="tooltip" type="{http://www.w3.org/2001/XMLSchema}string" />
 *         &lt;attribute name="action" type="{http://www.w3.org/2001/XMLSchema}string" />
 *         &lt;attribute name="type" type="{http://www.w3.org/2001/XMLSchema}string" />
 *         &lt;attribute name="src" type="{http://www.w3.org/2001/XMLSchema}string" />
 *         &lt;attribute name="shortcut" type="{http://www.w3.org/2001/XMLSchema}string" />
 *         &lt;attribute name="disabled" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *         &lt;attribute name="hidden" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *         &lt;attribute name="default" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *         &lt;attribute name="icon" type="{http://www.w3.org/2001/XMLSchema}string" />
 *         &lt;attribute name="displayStyle" type="{http://www.w3.org/2001/XMLSchema}string" />
 *         &lt;attribute name="promoted" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;/restriction>
 *     &lt;/complexContent>
 *   &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "menu", propOrder = { "menus" })
public class Menu implements Serializable {

	// Version 1 of the serialized form; the recursive menus list is serialized as well, so deep
	// trees give deep object graphs.
	private static final long serialVersionUID = 1L;
	// With no XmlElement annotation, field access maps this list to child elements named menus, in
	// the menu package namespace, one per submenu.
	protected List<Menu> menus;
	// Like the other attributes, id is unqualified; only its uniqueID type comes from the common
	// namespace.
	@XmlAttribute(name = "id", required = true)
	protected String id;
	@XmlAttribute(name = "name")
	protected String name;
	@XmlAttribute(name = "tooltip")
	protected String tooltip;
	@XmlAttribute(name = "action")
	protected String action;
	@XmlAttribute(name = "type")
	protected String type;
	@XmlAttribute(name = "src")
	protected String src;
	@XmlAttribute(name = "shortcut")
	protected String shortcut;
	// Boolean wrappers stay null when the attribute is absent, so callers must handle null apart
	// from false.
	@XmlAttribute(name = "disabled")
	protected Boolean disabled;
	@XmlAttribute(name = "hidden")
	protected Boolean hidden;
	// The underscore is needed because default is a Java keyword; the XML attribute name stays
	// "default".
	@XmlAttribute(name = "default")
	protected Boolean _default;
	@XmlAttribute(name = "icon")
	protected String icon;
	@XmlAttribute(name = "displayStyle")
	protected String displayStyle;
	@XmlAttribute(name = "promoted")
	protected Boolean promoted;

	/**
	 * Gets the value of the menus property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the menus property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getMenus().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link Menu }
	 * 
	 * 
	 */
	public List<Menu> getMenus() {
		// Lazily creates the submenu list, so an absent menus element still yields an empty,
		// mutable list.
		if (menus == null) {
			menus = new ArrayList<Menu>();
		}
		return this.menus;
	}

	/**
	 * Gets the value of the id property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getId() {
		return id;
	}

	/**
	 * Sets the value of the id property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setId(String value) {
		this.id = value;
	}

	/**
	 * Gets the value of the name property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getName() {
		return name;
	}

	/**
	 * Sets the value of the name property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setName(String value) {
		this.name = value;
	}

	/**
	 * Gets the value of the tooltip property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getTooltip() {
		return tooltip;
	}

	/**
	 * Sets the value of the tooltip property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setTooltip(String value) {
		this.tooltip = value;
	}

	/**
	 * Gets the value of the action property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getAction() {
		return action;
	}

	/**
	 * Sets the value of the action property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setAction(String value) {
		this.action = value;
	}

	/**
	 * Gets the value of the type property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getType() {
		return type;
	}

	/**
	 * Sets the value of the type property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setType(String value) {
		this.type = value;
	}

	/**
	 * Gets the value of the src property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getSrc() {
		return src;
	}

	/**
	 * Sets the value of the src property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setSrc(String value) {
		this.src = value;
	}

	/**
	 * Gets the value of the shortcut property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getShortcut() {
		return shortcut;
	}

	/**
	 * Sets the value of the shortcut property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setShortcut(String value) {
		this.shortcut = value;
	}

	/**
	 * Gets the value of the disabled property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isDisabled() {
		// Returns null when the attribute was not set; unboxing it directly throws
		// NullPointerException.
		return disabled;
	}

	/**
	 * Sets the value of the disabled property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setDisabled(Boolean value) {
		this.disabled = value;
	}

	/**
	 * Gets the value of the hidden property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isHidden() {
		return hidden;
	}

	/**
	 * Sets the value of the hidden property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setHidden(Boolean value) {
		this.hidden = value;
	}

	/**
	 * Gets the value of the default property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isDefault() {
		// May return null, like the other Boolean accessors.
		return _default;
	}

	/**
	 * Sets the value of the default property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setDefault(Boolean value) {
		this._default = value;
	}

	/**
	 * Gets the value of the icon property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getIcon() {
		return icon;
	}

	/**
	 * Sets the value of the icon property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setIcon(String value) {
		this.icon = value;
	}

	/**
	 * Gets the value of the displayStyle property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDisplayStyle() {
		return displayStyle;
	}

	/**
	 * Sets the value of the displayStyle property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDisplayStyle(String value) {
		this.displayStyle = value;
	}

	/**
	 * Gets the value of the promoted property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isPromoted() {
		return promoted;
	}

	/**
	 * Sets the value of the promoted property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setPromoted(Boolean value) {
		this.promoted = value;
	}

}
