/*
 * Wraps a dictionary configuration object and the value objects that point to it by
 * "dictionary_name". The position of a string in a value's "alias_value" or "locale_value" is
 * matched to the same position in the dictionary's "alias_names" or "locale_names", so lookups,
 * import and every export use the order of those two lists. Import reads a CSV into those lists
 * and into value objects. The XML, CSV and Excel exports read the values through one ordered
 * query, and their CSV and Excel layout is the one that import reads back.
 */
package com.emc.d2.api.config.dictionary;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import com.emc.common.java.utils.FileUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlDocumentImpl;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlNodeImpl;
import com.emc.d2.api.config.D2Config;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

import com.opencsv.CSVParserBuilder;
import com.opencsv.CSVReader;
import com.opencsv.CSVReaderBuilder;
import com.opencsv.exceptions.CsvException;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;

/**
 * A dictionary (d2_dictionary): its aliases ("alias_names"), its locales ("locale_names"), its
 * labels ("label_locale" and "label_text"), "manual_order", "versioned", "security_group",
 * "search_group". Its values are d2_dictionary_value objects ("dictionary_name", "object_name",
 * "is_enabled", "order_no", "alias_value" and "locale_value" in the order of the aliases and
 * locales of the dictionary).
 */
public class D2Dictionary extends D2Config implements ID2Dictionary {

	public static final String TYPE_NAME = "d2_dictionary";
	public static final String VALUE_TYPE_NAME = "d2_dictionary_value";

	/**
	 * Two or three lower-case letters, then optionally an underscore and two upper-case letters:
	 * "en", "fra" and "fr_FR" match, but "EN" and "en-US" do not, so columns with such headers are
	 * treated as aliases.
	 */
	private static final Pattern LOCALE = Pattern.compile("[a-z]{2,3}(_[A-Z]{2})?");

	public D2Dictionary() {
	}

	/** @return the dictionary of that name, or null. */
	public static ID2Dictionary getInstanceByName(IDfSession session, String name) throws DfException {
		IDfPersistentObject object = getObjectByName(session, TYPE_NAME, name);
		return object == null ? null : asConfig(ID2Dictionary.class, D2Dictionary.class, object);
	}

	/** @return a new dictionary of that name (not saved). */
	public static ID2Dictionary newObject(IDfSession session, String name) throws DfException {
		// The dictionary is only created in the session here; the caller must save it.
		IDfPersistentObject object = session.newObject(TYPE_NAME);
		object.setString("object_name", name);
		return asConfig(ID2Dictionary.class, D2Dictionary.class, object);
	}

	/** @return true when the name of a column of labels is a locale ("en", "fr_FR"), not an alias. */
	public static boolean isLocale(String name) {
		// A null name is never a locale.
		return name != null && LOCALE.matcher(name).matches();
	}

	public int getAliasCount() throws DfException {
		return getValueCount("alias_names");
	}

	public String getAliasName(int index) throws DfException {
		return getRepeatingString("alias_names", index);
	}

	public int getLocaleCount() throws DfException {
		return getValueCount("locale_names");
	}

	public String getLocaleName(int index) throws DfException {
		return getRepeatingString("locale_names", index);
	}

	public String getLabelValue(Locale locale) throws DfException {
		// The bare language is tried before the full locale, so for fr_FR a label stored under
		// "fr" is used before one stored under "fr_FR"; with neither, the object name is returned.
		int index = findString("label_locale", locale.getLanguage());
		if (index < 0) {
			index = findString("label_locale", locale.toString());
		}
		return index < 0 ? getString("object_name") : getRepeatingString("label_text", index);
	}

	/**
	 * Both lists are cleared first and refilled in pairs so that "label_locale" and "label_text"
	 * stay index-aligned. A null label is stored as "" to keep that alignment. Labels beyond the
	 * size of locales are ignored, and a shorter labels list throws.
	 */
	public void setLabelValues(List<String> locales, List<String> labels) throws DfException {
		removeAll("label_locale");
		removeAll("label_text");
		for (int i = 0; i < locales.size(); i++) {
			appendString("label_locale", locales.get(i));
			appendString("label_text", labels.get(i) == null ? "" : labels.get(i));
		}
	}

	public boolean isManualOrder() throws DfException {
		return getOptionalBoolean("manual_order");
	}

	public void setManualOrder(boolean manualOrder) throws DfException {
		setBoolean("manual_order", manualOrder);
	}

	public void setVersioned(boolean versioned) throws DfException {
		setBoolean("versioned", versioned);
	}

	public void setSecurityGroup(String securityGroup) throws DfException {
		setString("security_group", securityGroup);
	}

	public String getSearchGroup() throws DfException {
		return getOptionalString("search_group");
	}

	public IDfCollection getCollectionValuesEx() throws DfException {
		IDfQuery query = new DfQuery();
		// Values are selected by dictionary name with quotes escaped. With manual order they are
		// sorted by "order_no" and then by name, otherwise by name alone. The caller owns the
		// returned collection and must close it.
		query.setDQL("select r_object_id, object_name, is_enabled, alias_value, locale_value from " + VALUE_TYPE_NAME
			+ " where dictionary_name = '" + StringUtil.escapeQuote(getObjectName()) + "' order by "
			+ (isManualOrder() ? "order_no, " : "") + "object_name");
		return query.execute(getSession(), IDfQuery.DF_READ_QUERY);
	}

	public ID2DictionaryValue getValueByName(String name) throws DfException {
		// Finds the value of this dictionary with that name, or returns null when there is none.
		IDfId id = getSession().getIdByQualification(VALUE_TYPE_NAME + " where dictionary_name = '"
			+ StringUtil.escapeQuote(getObjectName()) + "' and object_name = '" + StringUtil.escapeQuote(name) + "'");
		if (id == null || id.isNull()) {
			return null;
		}
		final IDfPersistentObject value = getSession().getObject(id);
		// The view reads the fetched object, but getLocaleValue resolves the alias or locale
		// against this dictionary's lists each time it is called.
		return new ID2DictionaryValue() {
			@Override
			public boolean isEnabled() throws DfException {
				return value.getBoolean("is_enabled");
			}

			@Override
			public String getLocaleValue(String alias) throws DfException {
				return D2Dictionary.this.getLabel(value, alias);
			}
		};
	}

	/** @return the label of a value in an alias or a locale (its name when it has none there). */
	private String getLabel(IDfPersistentObject value, String aliasOrLocale) throws DfException {
		// Aliases are searched before locales, so a name present in both resolves to the alias.
		// Example: alias_names ["code"] and locale_names ["en", "fr"]; "fr" is not an alias, gives
		// locale index 1, and returns locale_value[1].
		int index = findString("alias_names", aliasOrLocale);
		String attribute = "alias_value";
		if (index < 0) {
			index = findString("locale_names", aliasOrLocale);
			attribute = "locale_value";
		}
		// When the name is unknown or the value holds fewer strings than the index, the object
		// name is returned instead of throwing.
		if (index < 0 || index >= value.getValueCount(attribute)) {
			return value.getString("object_name");
		}
		String label = value.getRepeatingString(attribute, index);
		return StringUtil.isNullOrEmpty(label) ? value.getString("object_name") : label;
	}

	public XmlNode getXmlExport() throws DfException {
		XmlNode result = new XmlNodeImpl("dictionary");
		result.setAttribute("name", getObjectName());
		result.setAttribute("manual_order", isManualOrder());
		// "label_text" is read at the same index as "label_locale", assuming the two lists have
		// the same length.
		for (int i = 0; i < getValueCount("label_locale"); i++) {
			XmlNode label = result.appendChildNode("label");
			label.setAttribute("locale", getRepeatingString("label_locale", i));
			label.setAttribute("value", getRepeatingString("label_text", i));
		}
		for (int i = 0; i < getAliasCount(); i++) {
			result.appendChildNode("alias").setAttribute("name", getAliasName(i));
		}
		for (int i = 0; i < getLocaleCount(); i++) {
			result.appendChildNode("locale").setAttribute("name", getLocaleName(i));
		}
		IDfCollection col = getCollectionValuesEx();
		try {
			while (col.next()) {
				XmlNode value = result.appendChildNode("value");
				value.setAttribute("object_name", col.getString("object_name"));
				value.setAttribute("is_enabled", col.getBoolean("is_enabled"));
				for (int i = 0; i < getAliasCount(); i++) {
					XmlNode alias = value.appendChildNode("alias");
					alias.setAttribute("name", getAliasName(i));
					// Values holding fewer strings than the dictionary has aliases are written
					// with "" for the missing ones; locales below are handled the same way.
					alias.setAttribute("value", i < col.getValueCount("alias_value") ? col.getRepeatingString("alias_value", i) : "");
				}
				for (int i = 0; i < getLocaleCount(); i++) {
					XmlNode locale = value.appendChildNode("locale");
					locale.setAttribute("name", getLocaleName(i));
					locale.setAttribute("value", i < col.getValueCount("locale_value") ? col.getRepeatingString("locale_value", i) : "");
				}
			}
		} finally {
			// The collection is closed even when building a node fails.
			col.close();
		}
		return result;
	}

	/**
	 * Column 0 of the CSV is the value name and column 1 the enabled flag; each later column is a
	 * locale or an alias, chosen by its header. Only the value objects are saved here.
	 */
	public void importFile(File file, char separator, boolean overwrite, boolean withLocales) throws DfException {
		List<String[]> lines;
		try (Reader reader = FileUtil.getReaderForCSV(file);
				CSVReader csv = new CSVReaderBuilder(reader).withCSVParser(new CSVParserBuilder().withSeparator(separator).build()).build()) {
			lines = csv.readAll();
		} catch (IOException | CsvException e) {
			throw new DfException(e);
		}
		// An empty file leaves the dictionary and its values untouched, even with overwrite.
		if (lines.isEmpty()) {
			return;
		}
		String[] header = lines.get(0);
		List<Integer> aliasColumns = new ArrayList<Integer>();
		List<Integer> localeColumns = new ArrayList<Integer>();
		// Clearing the lists lets the header alone define the new alias and locale order.
		if (overwrite) {
			removeAll("alias_names");
			removeAll("locale_names");
		}
		// Locale-named columns are skipped entirely unless withLocales is set. A header already in
		// a list keeps its existing index, and a new one is appended.
		for (int i = 2; i < header.length; i++) {
			if (isLocale(header[i])) {
				if (withLocales) {
					localeColumns.add(i);
					if (findString("locale_names", header[i]) < 0) {
						appendString("locale_names", header[i]);
					}
				}
			} else {
				aliasColumns.add(i);
				if (findString("alias_names", header[i]) < 0) {
					appendString("alias_names", header[i]);
				}
			}
		}
		IDfSession session = getSession();
		// Existing values are mapped by name to their ids; if two values share a name, the later
		// one in the query order wins.
		IDfCollection old = getCollectionValuesEx();
		Map<String, IDfId> oldIds = new HashMap<String, IDfId>();
		try {
			while (old.next()) {
				oldIds.put(old.getString("object_name"), old.getId("r_object_id"));
			}
		} finally {
			old.close();
		}
		// With overwrite, every existing value is destroyed and the map emptied, so each row
		// creates a new value.
		if (overwrite) {
			for (IDfId id : oldIds.values()) {
				session.getObject(id).destroy();
			}
			oldIds.clear();
		}
		// New values get order_no equal to the count of kept values plus the row index. Example:
		// with 5 existing values, the row at index 3 gets 8, so new rows sort after the old ones.
		int oldCount = oldIds.size();
		for (int row = 1; row < lines.size(); row++) {
			String[] line = lines.get(row);
			// Rows with no cells or an empty name are skipped.
			if (line.length == 0 || StringUtil.isNullOrEmpty(line[0])) {
				continue;
			}
			IDfId oldId = oldIds.get(line[0]);
			// An existing value keeps its dictionary, name and order; only its flag and labels are
			// rewritten.
			IDfPersistentObject value = oldId == null ? session.newObject(VALUE_TYPE_NAME) : session.getObject(oldId);
			if (oldId == null) {
				value.setString("dictionary_name", getObjectName());
				value.setString("object_name", line[0]);
				value.setInt("order_no", oldCount + row);
			}
			// The value is enabled when the cell is missing or empty; otherwise the trimmed text
			// is parsed, so "TRUE" gives true but "1" or "yes" gives false.
			value.setBoolean("is_enabled", line.length < 2 || StringUtil.isNullOrEmpty(line[1]) || Boolean.parseBoolean(line[1].trim()));
			for (int column : aliasColumns) {
				// The index comes from the header text, so the file's column order need not match
				// the dictionary's list order. Cells missing from a short row are stored as "".
				setValue(value, "alias_value", findString("alias_names", header[column]), column < line.length ? line[column] : "");
			}
			for (int column : localeColumns) {
				setValue(value, "locale_value", findString("locale_names", header[column]), column < line.length ? line[column] : "");
			}
			value.save();
		}
	}

	/** Sets a repeating value at an index, giving the missing values before it as empty ones. */
	private static void setValue(IDfPersistentObject object, String attribute, int index, String text) throws DfException {
		// Pads with empty strings until the count reaches the index, so the value lands at the
		// same position as its name in the dictionary's list.
		while (object.getValueCount(attribute) < index) {
			object.appendString(attribute, "");
		}
		object.setRepeatingString(attribute, index, text);
	}

	/** @return a new temporary XML file holding the export of the dictionary. */
	public File exportXml() throws DfException, IOException {
		File result = FileUtil.createTempFile("xml");
		new XmlDocumentImpl(getXmlExport()).save(result);
		return result;
	}

	/** @return a new temporary CSV file: name;enabled;aliases...;locales..., then a line a value. */
	public File exportCsv(char separator) throws DfException, IOException {
		// Cells are joined by the separator with none before the first one, and each line ends
		// with CRLF.
		StringBuffer content = new StringBuffer();
		for (String cell : getExportHeader()) {
			content.append(content.length() == 0 ? "" : String.valueOf(separator)).append(quote(cell, separator));
		}
		content.append("\r\n");
		for (List<String> row : getExportRows()) {
			for (int i = 0; i < row.size(); i++) {
				content.append(i == 0 ? "" : String.valueOf(separator)).append(quote(row.get(i), separator));
			}
			content.append("\r\n");
		}
		return FileUtil.createCSVFile(content);
	}

	/** @return a new temporary Excel file with the same cells as the CSV export. */
	public File exportExcel() throws DfException, IOException {
		// The Excel file is in the binary .xls format and its sheet is named after the dictionary.
		// The workbook and the stream are closed even when writing fails.
		File result = FileUtil.createTempFile("xls");
		try (HSSFWorkbook workbook = new HSSFWorkbook(); OutputStream out = new FileOutputStream(result)) {
			Sheet sheet = workbook.createSheet(getObjectName());
			List<List<String>> rows = new ArrayList<List<String>>();
			rows.add(getExportHeader());
			rows.addAll(getExportRows());
			for (int r = 0; r < rows.size(); r++) {
				Row row = sheet.createRow(r);
				for (int c = 0; c < rows.get(r).size(); c++) {
					row.createCell(c).setCellValue(rows.get(r).get(c));
				}
			}
			workbook.write(out);
		}
		return result;
	}

	/**
	 * The order (name, enabled, aliases, locales) must match getExportRows and the columns that
	 * importFile expects.
	 */
	private List<String> getExportHeader() throws DfException {
		List<String> result = new ArrayList<String>();
		result.add("name");
		result.add("enabled");
		for (int i = 0; i < getAliasCount(); i++) {
			result.add(getAliasName(i));
		}
		for (int i = 0; i < getLocaleCount(); i++) {
			result.add(getLocaleName(i));
		}
		return result;
	}

	private List<List<String>> getExportRows() throws DfException {
		List<List<String>> result = new ArrayList<List<String>>();
		IDfCollection col = getCollectionValuesEx();
		try {
			while (col.next()) {
				List<String> row = new ArrayList<String>();
				row.add(col.getString("object_name"));
				// The flag is written as "true" or "false", which importFile parses back.
				row.add(String.valueOf(col.getBoolean("is_enabled")));
				for (int i = 0; i < getAliasCount(); i++) {
					row.add(i < col.getValueCount("alias_value") ? col.getRepeatingString("alias_value", i) : "");
				}
				for (int i = 0; i < getLocaleCount(); i++) {
					row.add(i < col.getValueCount("locale_value") ? col.getRepeatingString("locale_value", i) : "");
				}
				result.add(row);
			}
		} finally {
			col.close();
		}
		return result;
	}

	private static String quote(String value, char separator) {
		String text = value == null ? "" : value;
		// Only text containing the separator, a quote or a line feed is quoted, and inner quotes
		// are doubled: a"b becomes "a""b".
		if (text.indexOf(separator) == -1 && text.indexOf('"') == -1 && text.indexOf('\n') == -1) {
			return text;
		}
		return '"' + text.replace("\"", "\"\"") + '"';
	}
}
