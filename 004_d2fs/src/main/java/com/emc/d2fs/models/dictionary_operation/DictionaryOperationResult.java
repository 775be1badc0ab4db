package com.emc.d2fs.models.dictionary_operation;

import com.emc.d2fs.models.attribute.Attribute;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * 
 * <pre>
 * &lt;complexType name="dictionary_operation_result">
 *   &lt;complexContent>
 *    &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="operation" type="{http://www.emc.com/d2fs/models/dictionary_operation}dictionary_operation" minOccurs="0"/>
 *         &lt;element name="value" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="values" type="{http://www.emc.com/d2fs/models/attribute}attribute" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="valueList" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="count" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="success" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "dictionary_operation_result", propOrder = { "operation",
		"value", "values", "valueList", "count", "success" })
public class DictionaryOperationResult implements Serializable {

	// Serialized form is pinned at version 1; adding or removing fields changes compatibility with
	// stored instances.
	private static final long serialVersionUID = 1L;

	// Fields bind by name, so the element names in XML are operation, value, values, valueList,
	// count and success in that order, fixed by propOrder.
	protected DictionaryOperation operation;
	protected String value;
	// values holds Attribute objects while valueList below holds plain strings; both may be
	// present together.
	protected List<Attribute> values;
	protected List<String> valueList;
	// Boxed Integer; null means count was not sent.
	protected Integer count;
	// Boxed Boolean; null means success was not sent, which is different from false.
	protected Boolean success;

	/**
	 * Gets the value of the operation property.
	 * 
	 * @return possible object is {@link DictionaryOperation }
	 * 
	 */
	public DictionaryOperation getOperation() {
		// May be null since operation has minOccurs 0.
		return operation;
	}

	/**
	 * Sets the value of the operation property.
	 * 
	 * @param value
	 *            allowed object is {@link DictionaryOperation }
	 * 
	 */
	public void setOperation(DictionaryOperation value) {
		this.operation = value;
	}

	/**
	 * Gets the value of the value property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Sets the value of the value property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Gets the value of the values property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the values property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getValues().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link Attribute }
	 * 
	 * 
	 */
	public List<Attribute> getValues() {
		// Lazily created so callers never see null; an absent values sequence reads as an empty
		// list.
		if (values == null) {
			values = new ArrayList<Attribute>();
		}
		return this.values;
	}

	/**
	 * Gets the value of the valueList property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the valueList property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getValueList().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link String }
	 * 
	 * 
	 */
	public List<String> getValueList() {
		// Lazily created so callers never see null; an absent valueList reads as an empty list.
		if (valueList == null) {
			valueList = new ArrayList<String>();
		}
		return this.valueList;
	}

	/**
	 * Gets the value of the count property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getCount() {
		// May return null; unboxing without a check throws.
		return count;
	}

	/**
	 * Sets the value of the count property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setCount(Integer value) {
		this.count = value;
	}

	/**
	 * Gets the value of the success property.
	 * 
	 * @return possible object is {@link Boolean }
	 * 
	 */
	public Boolean isSuccess() {
		// May return null; unboxing without a check throws.
		return success;
	}

	/**
	 * Sets the value of the success property.
	 * 
	 * @param value
	 *            allowed object is {@link Boolean }
	 * 
	 */
	public void setSuccess(Boolean value) {
		this.success = value;
	}

}
