package com.emc.d2fs.dctm.api.services.dictionary.profile;

import com.emc.d2fs.dctm.api.services.D2ServiceProfile;
import com.emc.d2fs.dctm.api.services.dictionary.D2OperationEntry;

import java.util.List;

import javax.xml.bind.annotation.XmlType;

/**
 * Parameters of a batch of operations on the keys of one dictionary. The operations and the
 * entries they apply to are two lists kept index-aligned: operation i works on entry i.
 */
@XmlType(name = "D2DictionaryOperationProfile", namespace = "http://profile.dictionary.services.api.dctm.d2fs.emc.com/")
public class D2DictionaryOperationProfile extends D2ServiceProfile {

	/**
	 * Field comments below state what each of these lists and enums means to the dictionary
	 * service.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * What is done with one entry: read, create, update or delete a key, count or list the keys.
	 */
	public enum Operation {
		/**
		 * COUNT and LIST need no entry key; GET, ADD, UPDATE and DELETE look up the entry's key
		 * and do nothing without one.
		 */
		GET, ADD, UPDATE, DELETE, COUNT, LIST;
	}

	/**
	 * Kind of the entry's key.
	 */
	public enum Type {
		/**
		 * KEY works on one value of the dictionary, ALIAS on one column of labels named by the
		 * entry's key.
		 */
		KEY, ALIAS;
	}

	/**
	 * Whether the entry's key is enabled.
	 */
	public enum Status {
		ENABLED, DISABLED;
	}

	public void setDictionaryName(String dictionaryName) {
		setBean(dictionaryName);
	}

	public String getDictionaryName() {
		return (String) getBean(null);
	}

	/**
	 * Keep index-aligned with the entries: operation i is paired with entry i, and an operation
	 * beyond the end of the entries gets a null entry.
	 */
	public void setOperations(List<Operation> operations) {
		setBean(operations);
	}

	@SuppressWarnings("unchecked")
	public List<Operation> getOperations() {
		return (List<Operation>) getBean(null);
	}

	public void setEntries(List<D2OperationEntry> entries) {
		setBean(entries);
	}

	@SuppressWarnings("unchecked")
	public List<D2OperationEntry> getEntries() {
		return (List<D2OperationEntry>) getBean(null);
	}
}
