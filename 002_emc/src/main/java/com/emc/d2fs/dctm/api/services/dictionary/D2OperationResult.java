package com.emc.d2fs.dctm.api.services.dictionary;

import java.io.Serializable;
import java.util.List;

import javax.xml.bind.annotation.XmlType;

/**
 * Outcome of one dictionary operation: the entry it worked on, whether it succeeded, and the
 * value, values or count it read. A count of -1 means that no count was read.
 */
@XmlType(name = "D2OperationResult", namespace = "http://dictionary.services.api.dctm.d2fs.emc.com/")
public class D2OperationResult implements Serializable {

	private static final long serialVersionUID = 1L;

	private D2OperationEntry entry;

	/**
	 * False until set.
	 */
	private boolean valid;

	/**
	 * value holds a single value read and values holds several; either stays null when nothing was
	 * read.
	 */
	private String value;

	private List<String> values;

	/**
	 * Starts at -1, the mark for no count read, so a read count of 0 stays distinct from it.
	 */
	private int count = -1;

	public D2OperationEntry getEntry() {
		return entry;
	}

	public void setEntry(D2OperationEntry entry) {
		this.entry = entry;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public List<String> getValues() {
		return values;
	}

	public void setValues(List<String> values) {
		this.values = values;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
