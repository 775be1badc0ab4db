/*
 * Stores a taxonomy as repeating string attributes: each path is one "paths" value whose level
 * values are joined by "/", and the paths marked as default are also listed in "default_paths".
 * addPath, removePath and importFile change both lists together, and the lookup helpers from
 * D2Config find or create the object and return it as an ID2Taxonomy. The XML, CSV and Excel
 * exports all read those two lists. CSV and Excel share getExportRows, so their cells match, and
 * importFile reads that row shape back while replacing every existing path.
 */
package com.emc.d2.api.config.taxonomy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import com.emc.common.java.utils.FileUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlDocumentImpl;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlNodeImpl;
import com.emc.d2.api.config.D2Config;
import com.opencsv.CSVParserBuilder;
import com.opencsv.CSVReader;
import com.opencsv.CSVReaderBuilder;
import com.opencsv.CSVWriter;
import com.opencsv.exceptions.CsvException;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;

/**
 * A taxonomy (d2_taxonomy): the dictionaries of its levels ("level_dictionaries"), its paths
 * ("paths", values separated by "/"), the default ones ("default_paths"), "security_group",
 * "versioned".
 */
public class D2Taxonomy extends D2Config implements ID2Taxonomy {

	public static final String TYPE_NAME = "d2_taxonomy";

	public D2Taxonomy() {
	}

	/** @return the taxonomy of that name, or null. */
	public static ID2Taxonomy getInstanceByName(IDfSession session, String name) throws DfException {
		IDfPersistentObject object = getObjectByName(session, TYPE_NAME, name);
		return object == null ? null : asConfig(ID2Taxonomy.class, D2Taxonomy.class, object);
	}

	/** @return a new taxonomy of that name (not saved). */
	public static ID2Taxonomy newObject(IDfSession session, String name) throws DfException {
		IDfPersistentObject object = session.newObject(TYPE_NAME);
		object.setString("object_name", name);
		return asConfig(ID2Taxonomy.class, D2Taxonomy.class, object);
	}

	public List<String> getAllPaths() throws DfException {
		return getRepeatingStrings("paths");
	}

	public void addPath(String path, List<String> defaultPaths) throws DfException {
		// A path already present is not added twice, but the next step can still mark an existing
		// path as default.
		if (findString("paths", path) < 0) {
			appendString("paths", path);
		}
		// A null list adds the path as a non-default one. An existing default entry is never
		// cleared here, even when the list no longer holds the path.
		if (defaultPaths != null && defaultPaths.contains(path) && findString("default_paths", path) < 0) {
			appendString("default_paths", path);
		}
	}

	public void removePath(String path) throws DfException {
		removeValue("paths", path);
		removeValue("default_paths", path);
	}

	/**
	 * List.remove drops only the first equal value. The attribute is then cleared and refilled in
	 * the old order. When the value is absent, the attribute is left untouched.
	 */
	private void removeValue(String attrName, String value) throws DfException {
		List<String> values = getRepeatingStrings(attrName);
		if (values.remove(value)) {
			removeAll(attrName);
			for (String other : values) {
				appendString(attrName, other);
			}
		}
	}

	public String getSecurityGroup() throws DfException {
		return getOptionalString("security_group");
	}

	public boolean isVersioned() throws DfException {
		return getOptionalBoolean("versioned");
	}

	public XmlNode getXmlExport() throws DfException {
		XmlNode result = new XmlNodeImpl("taxonomy");
		result.setAttribute("name", getObjectName());
		// One level element is written per dictionary, in attribute order, so the position of each
		// element is the level index.
		for (String dictionary : getRepeatingStrings("level_dictionaries")) {
			result.appendChildNode("level").setAttribute("dictionary", dictionary);
		}
		List<String> defaults = getRepeatingStrings("default_paths");
		for (String path : getAllPaths()) {
			XmlNode node = result.appendChildNode("path");
			node.setAttribute("value", path);
			// The default attribute is written only for default paths and is left out for the
			// others.
			if (defaults.contains(path)) {
				node.setAttribute("default", true);
			}
		}
		return result;
	}

	/** @return a new temporary XML file holding {@link #getXmlExport()}. */
	public File exportXml() throws DfException, IOException {
		File result = FileUtil.createTempFile("xml");
		new XmlDocumentImpl(getXmlExport()).save(result);
		return result;
	}

	/** @return a new temporary CSV file in the form that {@link #importFile} reads with defaults. */
	public File exportCsv(char separator) throws DfException, IOException {
		// The CSV is built in memory with "\r\n" line endings. Passing false to writeNext quotes
		// only the fields that need quoting.
		StringWriter content = new StringWriter();
		try (CSVWriter csv = new CSVWriter(content, separator, CSVWriter.DEFAULT_QUOTE_CHARACTER, CSVWriter.DEFAULT_ESCAPE_CHARACTER,
				"\r\n")) {
			for (List<String> row : getExportRows()) {
				csv.writeNext(row.toArray(new String[row.size()]), false);
			}
		}
		return FileUtil.createCSVFile(content.getBuffer());
	}

	/** @return a new temporary Excel file with the same cells as the CSV export. */
	public File exportExcel() throws DfException, IOException {
		File result = FileUtil.createTempFile("xls");
		try (HSSFWorkbook workbook = new HSSFWorkbook(); OutputStream out = new FileOutputStream(result)) {
			Sheet sheet = workbook.createSheet(getObjectName());
			List<List<String>> rows = getExportRows();
			// The row index follows the path order, and the cell index follows the level. The last
			// cell of each row holds the default flag.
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

	/** A row a path: the value of each level, then "true" for a default path, else "false". */
	private List<List<String>> getExportRows() throws DfException {
		List<List<String>> result = new ArrayList<List<String>>();
		List<String> defaults = getRepeatingStrings("default_paths");
		for (String path : getAllPaths()) {
			// For example, a default path "a/b/c" gives the row ["a","b","c","true"]. The flag
			// cell comes after the last level, which is where importFile looks for it.
			List<String> row = new ArrayList<String>(StringUtil.split(path, "/"));
			row.add(String.valueOf(defaults.contains(path)));
			result.add(row);
		}
		return result;
	}

	public void importFile(File file, char separator, boolean withDefaults) throws DfException {
		List<String[]> lines;
		try (Reader reader = FileUtil.getReaderForCSV(file);
				CSVReader csv = new CSVReaderBuilder(reader).withCSVParser(new CSVParserBuilder().withSeparator(separator).build()).build()) {
			lines = csv.readAll();
		} catch (IOException | CsvException e) {
			throw new DfException(e);
		}
		// The old paths are cleared only after the whole file has been read, so a read failure
		// throws before any change and leaves the paths as they were.
		removeAll("paths");
		removeAll("default_paths");
		for (String[] line : lines) {
			StringBuilder path = new StringBuilder();
			boolean isDefault = false;
			for (int i = 0; i < line.length; i++) {
				String value = line[i].trim();
				// The last column is taken as the flag only when withDefaults is set and the value
				// reads true or false, ignoring case. Otherwise it becomes a level value. Example:
				// [" a ","","b","TRUE"] gives the default path "a/b", while without withDefaults
				// it gives "a/b/TRUE". Blank cells are skipped.
				if (withDefaults && i == line.length - 1 && ("true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value))) {
					isDefault = Boolean.parseBoolean(value);
				} else if (!value.isEmpty()) {
					if (path.length() > 0) {
						path.append('/');
					}
					path.append(value);
				}
			}
			// A line with no values gives an empty path and is dropped. For a repeated path, only
			// the first line counts, including its default flag.
			if (!StringUtil.isNullOrEmpty(path.toString()) && findString("paths", path.toString()) < 0) {
				appendString("paths", path.toString());
				if (isDefault) {
					appendString("default_paths", path.toString());
				}
			}
		}
	}
}
