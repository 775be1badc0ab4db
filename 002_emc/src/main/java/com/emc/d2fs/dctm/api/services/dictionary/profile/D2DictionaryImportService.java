package com.emc.d2fs.dctm.api.services.dictionary.profile;

import com.emc.common.java.utils.FileUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlUtil;
import com.emc.d2.api.config.dictionary.D2Dictionary;
import com.emc.d2.api.config.dictionary.D2DictionaryCache;
import com.emc.d2.api.config.dictionary.D2DictionaryXmlParser;
import com.emc.d2.api.config.dictionary.ID2Dictionary;
import com.emc.d2fs.dctm.api.services.D2AbstractService;
import com.emc.d2fs.dctm.api.services.D2ServiceException;
import com.emc.d2fs.dctm.api.services.ID2ServiceMethod;
import com.emc.d2fs.dctm.api.services.dictionary.D2DictionaryResult;
import com.emc.d2fs.dctm.api.services.dictionary.profile.D2DictionaryExportProfile.DictionaryFormat;
import com.emc.documentum.fs.datamodel.core.DataObject;
import com.opencsv.CSVParserBuilder;
import com.opencsv.CSVReader;
import com.opencsv.CSVReaderBuilder;
import com.opencsv.CSVWriter;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * Imports a file (the first content of the data object of the profile) into a dictionary. The
 * file holds the cells of the dictionary's export: a header line (name;enabled;aliases...;
 * locales...), then a line a value; as CSV (split on the separator of the profile, ';' when none
 * is set), as the first sheet of an Excel workbook, or as the XML export, whose manual order and
 * labels are also imported. With overwrite, the values of the file replace those of the
 * dictionary; without, only the keys that the dictionary does not hold yet are added.
 */
public class D2DictionaryImportService extends D2AbstractService implements ID2ServiceMethod<D2DictionaryImportProfile> {

	private static final char DEFAULT_SEPARATOR = ';';

	@Override
	public D2DictionaryResult execute(D2DictionaryImportProfile serviceProfile) throws Exception {
		IDfSession session = serviceProfile.getSession();
		String dictionaryName = serviceProfile.getDictionaryName();
		ID2Dictionary dictionary = D2Dictionary.getInstanceByName(session, dictionaryName);
		if (dictionary == null) {
			throw new D2ServiceException("No dictionary " + dictionaryName);
		}
		DataObject dataObject = serviceProfile.getDataObject();
		// Only the first content is imported. A missing data object, no content, or a content
		// without a file fails the request.
		if (dataObject == null || dataObject.getContents().isEmpty() || dataObject.getContents().get(0).getAsFile() == null) {
			throw new D2ServiceException("No file to import into the dictionary " + dictionaryName);
		}
		File file = dataObject.getContents().get(0).getAsFile();
		// An unset format means CSV, split on ';' unless a separator is set.
		DictionaryFormat format = serviceProfile.getFormat() == null ? DictionaryFormat.CSV : serviceProfile.getFormat();
		Character separator = serviceProfile.getCsvSeparator();

		List<String[]> lines;
		switch (format) {
			case EXCEL:
				lines = readExcel(file);
				break;
			case XML:
				// Reading XML already sets the manual order and labels on the dictionary; the save
				// below stores them.
				lines = readXml(dictionary, file);
				break;
			default:
				lines = readCsv(file, separator == null ? DEFAULT_SEPARATOR : separator.charValue());
				break;
		}

		if (serviceProfile.isOverwrite()) {
			// Whatever the input format, the lines are rewritten as a CSV on ';' for importFile.
			// The temporary file is deleted even when the import fails.
			File csvFile = writeCsv(lines);
			try {
				dictionary.importFile(csvFile, DEFAULT_SEPARATOR, true, true);
			} finally {
				FileUtil.deleteQuietly(csvFile);
			}
		} else {
			addNewKeys(dictionary, lines);
		}
		// Saves in both branches, which also stores the alias or locale columns added by
		// addNewKeys, then reloads this dictionary's cache.
		dictionary.save();
		D2DictionaryCache.refreshCache(session, dictionaryName);
		return new D2DictionaryResult();
	}

	private static List<String[]> readCsv(File file, char separator) throws Exception {
		try (Reader reader = FileUtil.getReaderForCSV(file);
				CSVReader csv = new CSVReaderBuilder(reader).withCSVParser(new CSVParserBuilder().withSeparator(separator).build()).build()) {
			// All rows, header included.
			return csv.readAll();
		}
	}

	/** @return the cells of the first sheet of the workbook, as text. */
	private static List<String[]> readExcel(File file) throws Exception {
		List<String[]> result = new ArrayList<String[]>();
		DataFormatter formatter = new DataFormatter();
		// Opened read-only, with no password.
		try (Workbook workbook = WorkbookFactory.create(file, null, true)) {
			Sheet sheet = workbook.getSheetAt(0);
			for (int r = sheet.getFirstRowNum(); r <= sheet.getLastRowNum(); r++) {
				// A missing row becomes an empty line, so line indexes follow the sheet rows.
				Row row = sheet.getRow(r);
				// getLastCellNum is one past the last cell and -1 for a row without cells; the max
				// turns that into 0.
				int count = row == null ? 0 : Math.max(row.getLastCellNum(), 0);
				String[] line = new String[count];
				for (int c = 0; c < count; c++) {
					Cell cell = row.getCell(c);
					// A missing cell reads as ""; any other cell reads as the text it shows.
					line[c] = cell == null ? "" : formatter.formatCellValue(cell);
				}
				result.add(line);
			}
		}
		return result;
	}

	/**
	 * @return the cells of the XML export of a dictionary; its manual order and its labels are set
	 *         on the dictionary.
	 */
	private static List<String[]> readXml(ID2Dictionary dictionary, File file) throws Exception {
		XmlNode root = XmlUtil.loadFromFile(file).getRootXmlNode();
		D2DictionaryXmlParser parser = new D2DictionaryXmlParser(root);
		dictionary.setManualOrder(parser.isManualOrder());
		List<String> labelLocales = new ArrayList<String>();
		List<String> labels = new ArrayList<String>();
		for (XmlNode label : root.getChildNodesByName("label")) {
			labelLocales.add(label.getStringAttribute("locale"));
			labels.add(label.getStringAttribute("value"));
		}
		if (!labelLocales.isEmpty()) {
			dictionary.setLabelValues(labelLocales, labels);
		}

		// The header follows the CSV column order: name, enabled, then aliases, then locales.
		List<String> header = new ArrayList<String>();
		header.add("name");
		header.add("enabled");
		List<String> aliases = new ArrayList<String>();
		for (XmlNode alias : parser.getAliasNodes()) {
			aliases.add(alias.getStringAttribute("name"));
		}
		List<String> locales = new ArrayList<String>();
		for (XmlNode locale : parser.getLocalesNodes()) {
			locales.add(locale.getStringAttribute("name"));
		}
		header.addAll(aliases);
		header.addAll(locales);
		List<String[]> result = new ArrayList<String[]>();
		result.add(header.toArray(new String[0]));
		for (XmlNode value : parser.getValuesNodes()) {
			List<String> line = new ArrayList<String>();
			line.add(value.getStringAttribute("object_name"));
			// A value without is_enabled counts as enabled.
			line.add(String.valueOf(value.getBooleanAttribute("is_enabled", true)));
			for (String alias : aliases) {
				line.add(getLabel(value.getChildNodesByName("alias"), alias));
			}
			for (String locale : locales) {
				line.add(getLabel(value.getChildNodesByName("locale"), locale));
			}
			result.add(line.toArray(new String[0]));
		}
		return result;
	}

	/**
	 * The first node with that name wins; no match, or a null name, gives "".
	 */
	private static String getLabel(List<XmlNode> nodes, String name) {
		for (XmlNode node : nodes) {
			if (name != null && name.equals(node.getStringAttribute("name"))) {
				return node.getStringAttribute("value", "");
			}
		}
		return "";
	}

	/** @return a new temporary CSV file of the lines, split on the default separator. */
	private static File writeCsv(List<String[]> lines) throws Exception {
		File result = FileUtil.createTempFile("csv");
		// UTF-8 with the default quote, so a cell holding ';' is quoted.
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(result), StandardCharsets.UTF_8);
				CSVWriter csv = new CSVWriter(writer, DEFAULT_SEPARATOR, CSVWriter.DEFAULT_QUOTE_CHARACTER,
					CSVWriter.DEFAULT_ESCAPE_CHARACTER, CSVWriter.DEFAULT_LINE_END)) {
			csv.writeAll(lines);
		}
		return result;
	}

	/**
	 * Adds the values of the lines whose key the dictionary does not hold, after its values. A
	 * column of the header that the dictionary does not have is added to its aliases (or locales).
	 */
	private static void addNewKeys(ID2Dictionary dictionary, List<String[]> lines) throws Exception {
		// An empty file adds nothing, not even columns.
		if (lines.isEmpty()) {
			return;
		}
		IDfSession session = dictionary.getSession();
		Set<String> keys = new HashSet<String>();
		IDfCollection col = dictionary.getCollectionValuesEx();
		try {
			while (col.next()) {
				keys.add(col.getString("object_name"));
			}
		} finally {
			col.close();
		}
		String[] header = lines.get(0);
		// Columns 0 and 1 are name and enabled. A later column is added to the locales when
		// isLocale says so, else to the aliases, unless either list already holds it.
		for (int i = 2; i < header.length; i++) {
			String names = D2Dictionary.isLocale(header[i]) ? "locale_names" : "alias_names";
			if (dictionary.findString("alias_names", header[i]) < 0 && dictionary.findString("locale_names", header[i]) < 0) {
				dictionary.appendString(names, header[i]);
			}
		}
		// New values are numbered after the existing ones: with 10 values, the first new key gets
		// order_no 11.
		int position = keys.size();
		for (int row = 1; row < lines.size(); row++) {
			String[] line = lines.get(row);
			// Skips empty lines, empty keys, keys the dictionary holds, and repeats within the
			// file; the first line of a key wins.
			if (line.length == 0 || StringUtil.isNullOrEmpty(line[0]) || !keys.add(line[0])) {
				continue;
			}
			IDfPersistentObject value = session.newObject(D2Dictionary.VALUE_TYPE_NAME);
			value.setString("dictionary_name", dictionary.getObjectName());
			value.setString("object_name", line[0]);
			// A missing or empty cell means enabled. Otherwise only "true", in any case and after
			// trimming, means enabled.
			value.setBoolean("is_enabled", line.length < 2 || StringUtil.isNullOrEmpty(line[1]) || Boolean.parseBoolean(line[1].trim()));
			value.setInt("order_no", ++position);
			// Values follow the dictionary's alias and locale order, not the file's columns; a
			// column the file lacks gives "".
			for (int i = 0; i < dictionary.getAliasCount(); i++) {
				value.appendString("alias_value", getCell(header, line, dictionary.getAliasName(i)));
			}
			for (int i = 0; i < dictionary.getLocaleCount(); i++) {
				value.appendString("locale_value", getCell(header, line, dictionary.getLocaleName(i)));
			}
			value.save();
		}
	}

	/** @return the cell of the line in the column of that name, or "". */
	private static String getCell(String[] header, String[] line, String column) {
		// Searches from column 2; a line shorter than the header gives "".
		for (int i = 2; i < header.length; i++) {
			if (header[i].equals(column)) {
				return i < line.length && line[i] != null ? line[i] : "";
			}
		}
		return "";
	}
}
