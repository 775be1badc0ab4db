/*
 * execute pairs each operation with the entry at the same index and collects one result per
 * operation. It sends ALIAS entries to processAlias, and all other entries, including missing
 * ones, to processKey. Except for an alias COUNT or LIST, each operation reads the dictionary's
 * values afresh through readValueIds, so later operations see what earlier ones wrote. A value
 * keeps its labels in the repeating attributes alias_value and locale_value, whose positions
 * follow the dictionary's alias_names and locale_names; setRepeating and removeAt keep those
 * positions aligned. The cache is refreshed once, after the loop.
 */
package com.emc.d2fs.dctm.api.services.dictionary.profile;

import com.emc.d2.api.config.dictionary.D2Dictionary;
import com.emc.d2.api.config.dictionary.D2DictionaryCache;
import com.emc.d2.api.config.dictionary.ID2Dictionary;
import com.emc.d2fs.dctm.api.services.D2AbstractService;
import com.emc.d2fs.dctm.api.services.D2ServiceException;
import com.emc.d2fs.dctm.api.services.ID2ServiceMethod;
import com.emc.d2fs.dctm.api.services.dictionary.D2DictionaryResult;
import com.emc.d2fs.dctm.api.services.dictionary.D2OperationEntry;
import com.emc.d2fs.dctm.api.services.dictionary.D2OperationResult;
import com.emc.d2fs.dctm.api.services.dictionary.profile.D2DictionaryOperationProfile.Operation;
import com.emc.d2fs.dctm.api.services.dictionary.profile.D2DictionaryOperationProfile.Status;
import com.emc.d2fs.dctm.api.services.dictionary.profile.D2DictionaryOperationProfile.Type;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs a batch of operations on one dictionary. An entry of type KEY works on a value of the
 * dictionary (its labels by alias or locale name, its status and its position); an entry of type
 * ALIAS works on a column of labels (an alias, or a locale when its name is one), whose values it
 * gives by key. Each operation has its own result, in the order of the operations; a failing
 * operation is not valid and does not stop the others.
 */
public class D2DictionaryOperationService extends D2AbstractService implements ID2ServiceMethod<D2DictionaryOperationProfile> {

	@Override
	public D2DictionaryResult execute(D2DictionaryOperationProfile serviceProfile) throws Exception {
		IDfSession session = serviceProfile.getSession();
		String dictionaryName = serviceProfile.getDictionaryName();
		// An unknown dictionary name fails the whole call before any operation runs.
		ID2Dictionary dictionary = D2Dictionary.getInstanceByName(session, dictionaryName);
		if (dictionary == null) {
			throw new D2ServiceException("No dictionary " + dictionaryName);
		}
		D2DictionaryResult result = new D2DictionaryResult();
		List<Operation> operations = serviceProfile.getOperations();
		List<D2OperationEntry> entries = serviceProfile.getEntries();
		boolean changed = false;
		// With no operations the result holds no operation results and the cache is not refreshed.
		for (int i = 0; operations != null && i < operations.size(); i++) {
			Operation operation = operations.get(i);
			// When there are fewer entries than operations, the extra operations get a null entry:
			// COUNT and LIST still work on keys, while the others stay not valid.
			D2OperationEntry entry = entries != null && i < entries.size() ? entries.get(i) : null;
			D2OperationResult operationResult = new D2OperationResult();
			try {
				if (entry != null && Type.ALIAS.equals(entry.getType())) {
					processAlias(dictionary, operation, entry, operationResult);
				} else {
					processKey(dictionary, operation, entry, operationResult);
				}
				// Only a valid ADD, UPDATE or DELETE marks the dictionary as changed; reads never
				// trigger a cache refresh.
				changed |= operationResult.isValid() && operation != Operation.GET && operation != Operation.COUNT
					&& operation != Operation.LIST;
			} catch (DfException e) {
				LOG.error("Dictionary operation {} failed on {}", operation, dictionaryName, e);
				operationResult.setValid(false);
			}
			// The result is added even after a failure, so result i always belongs to operation i.
			result.getOperationResults().add(operationResult);
		}
		// A single refresh after the loop covers every change in the batch.
		if (changed) {
			D2DictionaryCache.refreshCache(session, dictionaryName);
		}
		return result;
	}

	/** Runs an operation on a value of the dictionary. */
	private void processKey(ID2Dictionary dictionary, Operation operation, D2OperationEntry entry, D2OperationResult result)
			throws DfException {
		IDfSession session = dictionary.getSession();
		List<String> keys = new ArrayList<String>();
		// The values are read before COUNT and LIST, so both report the state left by the earlier
		// operations in the batch.
		Map<String, IDfId> ids = readValueIds(dictionary, keys);
		if (operation == Operation.COUNT) {
			result.setCount(keys.size());
			result.setValid(true);
			return;
		}
		if (operation == Operation.LIST) {
			result.setValues(keys);
			result.setValid(true);
			return;
		}
		// Without a key the method returns without marking the result valid.
		if (entry == null || entry.getKey() == null) {
			return;
		}
		IDfId id = ids.get(entry.getKey());
		// An unknown key gives a null value, so GET, UPDATE and DELETE do nothing and only ADD
		// acts.
		IDfPersistentObject value = id == null ? null : session.getObject(id);
		switch (operation) {
			case GET:
				if (value != null) {
					result.setEntry(readEntry(dictionary, value));
					result.setValid(true);
				}
				break;
			case ADD:
				// ADD on a key that already exists leaves the result not valid and writes nothing.
				if (value == null) {
					value = session.newObject(D2Dictionary.VALUE_TYPE_NAME);
					value.setString("dictionary_name", dictionary.getObjectName());
					value.setString("object_name", entry.getKey());
					// A null status counts as enabled; only an explicit DISABLED disables the new
					// value.
					value.setBoolean("is_enabled", !Status.DISABLED.equals(entry.getStatus()));
					// Without a position the value goes last; for example, with 3 existing keys
					// order_no becomes 4.
					value.setInt("order_no", entry.getPosition() != null ? entry.getPosition().intValue() : keys.size() + 1);
					// One empty label per alias and per locale is appended first, so index i of
					// each repeating attribute matches name i of the dictionary before setLabels
					// fills in the given labels.
					for (int i = 0; i < dictionary.getAliasCount(); i++) {
						value.appendString("alias_value", "");
					}
					for (int i = 0; i < dictionary.getLocaleCount(); i++) {
						value.appendString("locale_value", "");
					}
					setLabels(dictionary, value, entry.getValue());
					value.save();
					// The entry is read back after save, so the caller sees the stored labels,
					// position and status.
					result.setEntry(readEntry(dictionary, value));
					result.setValid(true);
				}
				break;
			case UPDATE:
				if (value != null) {
					// Unlike ADD, a null status or position leaves the stored value unchanged.
					if (entry.getStatus() != null) {
						value.setBoolean("is_enabled", Status.ENABLED.equals(entry.getStatus()));
					}
					if (entry.getPosition() != null) {
						value.setInt("order_no", entry.getPosition().intValue());
					}
					setLabels(dictionary, value, entry.getValue());
					value.save();
					result.setEntry(readEntry(dictionary, value));
					result.setValid(true);
				}
				break;
			case DELETE:
				if (value != null) {
					// The entry is read before destroy, while the object still exists.
					result.setEntry(readEntry(dictionary, value));
					value.destroy();
					result.setValid(true);
				}
				break;
			default:
				break;
		}
	}

	/** Runs an operation on a column of labels of the dictionary: its values are given by key. */
	private void processAlias(ID2Dictionary dictionary, Operation operation, D2OperationEntry entry, D2OperationResult result)
			throws DfException {
		IDfSession session = dictionary.getSession();
		// COUNT and LIST do not use the entry; they count or list the alias names first, then the
		// locale names.
		if (operation == Operation.COUNT) {
			result.setCount(dictionary.getAliasCount() + dictionary.getLocaleCount());
			result.setValid(true);
			return;
		}
		if (operation == Operation.LIST) {
			List<String> names = new ArrayList<String>();
			for (int i = 0; i < dictionary.getAliasCount(); i++) {
				names.add(dictionary.getAliasName(i));
			}
			for (int i = 0; i < dictionary.getLocaleCount(); i++) {
				names.add(dictionary.getLocaleName(i));
			}
			result.setValues(names);
			result.setValid(true);
			return;
		}
		String name = entry.getKey();
		String namesAttribute = getNamesAttribute(dictionary, name);
		String valuesAttribute = "alias_names".equals(namesAttribute) ? "alias_value" : "locale_value";
		// A negative index means the column does not exist yet.
		int index = dictionary.findString(namesAttribute, name);
		List<String> keys = new ArrayList<String>();
		Map<String, IDfId> ids = readValueIds(dictionary, keys);
		switch (operation) {
			case GET:
				if (index >= 0) {
					List<String> labels = new ArrayList<String>();
					for (String key : keys) {
						IDfPersistentObject value = session.getObject(ids.get(key));
						// Labels follow the key order of readValueIds; a value that is too short
						// for the column gives "".
						labels.add(index < value.getValueCount(valuesAttribute) ? value.getRepeatingString(valuesAttribute, index) : "");
					}
					result.setValues(labels);
					result.setValid(true);
				}
				break;
			case ADD:
				if (index < 0) {
					// The name is saved on the dictionary before any value is touched. The new
					// column is the last one; with 2 aliases, for example, index becomes 2.
					dictionary.appendString(namesAttribute, name);
					dictionary.save();
					index = dictionary.getValueCount(namesAttribute) - 1;
					for (String key : keys) {
						IDfPersistentObject value = session.getObject(ids.get(key));
						// A key without a label in the entry gets "" so every value has the
						// column.
						String label = entry.getValue() == null ? null : entry.getValue().get(key);
						setRepeating(value, valuesAttribute, index, label == null ? "" : label);
						value.save();
					}
					result.setValid(true);
				}
				break;
			case UPDATE:
				if (index >= 0) {
					if (entry.getValue() != null) {
						for (Map.Entry<String, String> label : entry.getValue().entrySet()) {
							IDfId id = ids.get(label.getKey());
							// Labels for keys that are not in the dictionary are skipped. A null
							// label map still gives a valid result with no change.
							if (id != null) {
								IDfPersistentObject value = session.getObject(id);
								setRepeating(value, valuesAttribute, index, label.getValue() == null ? "" : label.getValue());
								value.save();
							}
						}
					}
					result.setValid(true);
				}
				break;
			case DELETE:
				if (index >= 0) {
					for (String key : keys) {
						IDfPersistentObject value = session.getObject(ids.get(key));
						// Only values that actually hold the column are shortened and saved.
						if (index < value.getValueCount(valuesAttribute)) {
							removeAt(value, valuesAttribute, index);
							value.save();
						}
					}
					// The name is removed at the same index as the labels, so later columns shift
					// down together. For example, deleting b from a,b,c moves c to index 1 in
					// both.
					removeAt(dictionary, namesAttribute, index);
					dictionary.save();
					result.setValid(true);
				}
				break;
			default:
				break;
		}
	}

	/** @return the attribute that names the column: the locales for a locale name, else the aliases. */
	private static String getNamesAttribute(ID2Dictionary dictionary, String name) throws DfException {
		// An existing alias is checked first, so a name that is both an alias and a locale name
		// stays an alias. A new name that is a locale becomes a locale column.
		if (dictionary.findString("alias_names", name) >= 0) {
			return "alias_names";
		}
		if (dictionary.findString("locale_names", name) >= 0 || D2Dictionary.isLocale(name)) {
			return "locale_names";
		}
		return "alias_names";
	}

	/** @return the ids of the values of the dictionary by key; fills the keys in their order. */
	private static Map<String, IDfId> readValueIds(ID2Dictionary dictionary, List<String> keys) throws DfException {
		// Keys keep the collection's order in the list; if a key occurs twice, the map keeps the
		// id of the last row.
		Map<String, IDfId> result = new HashMap<String, IDfId>();
		IDfCollection col = dictionary.getCollectionValuesEx();
		try {
			while (col.next()) {
				String key = col.getString("object_name");
				keys.add(key);
				result.put(key, col.getId("r_object_id"));
			}
		} finally {
			// The collection is closed in finally, so it is released even when reading a row
			// fails.
			col.close();
		}
		return result;
	}

	/** @return the entry of a value: its labels by alias and locale name, its position and status. */
	private static D2OperationEntry readEntry(ID2Dictionary dictionary, IDfPersistentObject value) throws DfException {
		D2OperationEntry result = new D2OperationEntry(value.getString("object_name"));
		// LinkedHashMap keeps aliases before locales in dictionary order; a locale named like an
		// alias overwrites that alias's label.
		Map<String, String> labels = new LinkedHashMap<String, String>();
		for (int i = 0; i < dictionary.getAliasCount(); i++) {
			labels.put(dictionary.getAliasName(i), i < value.getValueCount("alias_value") ? value.getRepeatingString("alias_value", i) : "");
		}
		for (int i = 0; i < dictionary.getLocaleCount(); i++) {
			labels.put(dictionary.getLocaleName(i), i < value.getValueCount("locale_value") ? value.getRepeatingString("locale_value", i) : "");
		}
		result.setValue(labels);
		result.setPosition(value.getInt("order_no"));
		result.setType(Type.KEY);
		result.setStatus(value.getBoolean("is_enabled") ? Status.ENABLED : Status.DISABLED);
		return result;
	}

	/** Sets the labels of a value, given by alias or locale name; other names are ignored. */
	private static void setLabels(ID2Dictionary dictionary, IDfPersistentObject value, Map<String, String> labels) throws DfException {
		if (labels == null) {
			return;
		}
		for (Map.Entry<String, String> label : labels.entrySet()) {
			String text = label.getValue() == null ? "" : label.getValue();
			// Aliases are matched before locales; names matching neither are dropped without
			// error.
			int index = dictionary.findString("alias_names", label.getKey());
			if (index >= 0) {
				setRepeating(value, "alias_value", index, text);
			} else if ((index = dictionary.findString("locale_names", label.getKey())) >= 0) {
				setRepeating(value, "locale_value", index, text);
			}
		}
	}

	/** Removes the value at the index of a repeating attribute, keeping the others in order. */
	private static void removeAt(IDfPersistentObject object, String attribute, int index) throws DfException {
		List<String> values = new ArrayList<String>();
		for (int i = 0; i < object.getValueCount(attribute); i++) {
			values.add(object.getRepeatingString(attribute, i));
		}
		// The index must be below the value count, otherwise List.remove throws
		// IndexOutOfBoundsException.
		values.remove(index);
		// All values are cleared and appended again in order, which closes the gap left by the
		// removed one.
		object.removeAll(attribute);
		for (String value : values) {
			object.appendString(attribute, value);
		}
	}

	/**
	 * Pads the attribute with empty strings until the index exists, then sets it. For example,
	 * with 1 value and index 3, the method appends at 1, 2 and 3, then overwrites 3.
	 */
	private static void setRepeating(IDfPersistentObject object, String attribute, int index, String text) throws DfException {
		while (object.getValueCount(attribute) <= index) {
			object.appendString(attribute, "");
		}
		object.setRepeatingString(attribute, index, text);
	}
}
