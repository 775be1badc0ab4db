/*
 * Serializable holder for one dictionary key in an operation; the key is fixed at construction,
 * while value, position, type and status are set afterwards and stay null until then.
 */
package com.emc.d2fs.dctm.api.services.dictionary;

import com.emc.d2fs.dctm.api.services.dictionary.profile.D2DictionaryOperationProfile.Status;
import com.emc.d2fs.dctm.api.services.dictionary.profile.D2DictionaryOperationProfile.Type;

import java.io.Serializable;
import java.util.Map;

import javax.xml.bind.annotation.XmlType;

/**
 * One dictionary key that an operation works on: the key, its values by attribute name, its
 * position in the dictionary, its type and its status.
 */
@XmlType(name = "D2OperationEntry", namespace = "http://dictionary.services.api.dctm.d2fs.emc.com/")
public class D2OperationEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	private String key;

	/**
	 * Values keyed by attribute name; the map is stored and returned exactly as given, without a
	 * copy.
	 */
	private Map<String, String> value;

	/**
	 * Boxed, so it is null until setPosition is called.
	 */
	private Integer position;

	private Type type;

	private Status status;

	public D2OperationEntry(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	public Map<String, String> getValue() {
		return value;
	}

	public void setValue(Map<String, String> value) {
		this.value = value;
	}

	public Integer getPosition() {
		return position;
	}

	public void setPosition(Integer position) {
		this.position = position;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}
}
