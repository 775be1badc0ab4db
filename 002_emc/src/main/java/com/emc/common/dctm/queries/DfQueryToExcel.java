package com.emc.common.dctm.queries;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

import com.emc.common.dctm.bundles.DfAttributeBundle;
import com.emc.common.dctm.bundles.IDfBundle;
import com.emc.common.java.excel.ExcelHelper;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;

/**
 * Writes the rows of a query to a spreadsheet, and reads spreadsheets back.
 */
public class DfQueryToExcel
{
	/** Widest column of a sheet, in 1/256 of a character. */
	public static final int EXCEL_COLUMN_WIDTH_MAX = 255 * 256;

	private final IDfSession m_session;

	public DfQueryToExcel(IDfSession session, IDfMapping mapping)
	{
		m_session = session;
	}

	/**
	 * Writes the columns of the rows to a temporary spreadsheet file (xlsx when the export type is
	 * "xlsx", xls otherwise): a header row with the labels of the type's attributes, then one row a
	 * row as the user sees its values. Column widths are in pixels, 0 to fit the values.
	 */
	public File exportQuery(String webAppUrl, String repositoryName, Locale locale, ID2Collection collection, String objectType,
		List<String> colNames, List<Integer> colWidths, String exportType) throws DfException, IOException
	{
		boolean xlsx = "xlsx".equalsIgnoreCase(exportType);
		IDfBundle labels = DfAttributeBundle.getBundle(m_session);
		// The file is not deleted here; whoever gets it back owns it.
		File file = File.createTempFile("export", xlsx ? ".xlsx" : ".xls");
		// Resources close in reverse order, the stream before the workbook, and only after write
		// has run.
		try (Workbook workbook = xlsx ? WorkbookFactory.create(true) : new HSSFWorkbook(); OutputStream out = new FileOutputStream(file))
		{
			Sheet sheet = workbook.createSheet(repositoryName);
			CellStyle headerStyle = workbook.createCellStyle();
			Font bold = workbook.createFont();
			bold.setBold(true);
			headerStyle.setFont(bold);
			Row header = sheet.createRow(0);
			for (int c = 0; c < colNames.size(); c++)
			{
				Cell cell = header.createCell(c);
				ExcelHelper.setCellValue(cell, labels.getLabel(objectType, colNames.get(c), colNames.get(c)));
				cell.setCellStyle(headerStyle);
			}
			int r = 1;
			// Reads the collection once, from its current position; data rows start at 1, under
			// the header.
			while (collection.next())
			{
				Row row = sheet.createRow(r++);
				for (int c = 0; c < colNames.size(); c++)
				{
					String colName = colNames.get(c);
					// A column that the row lacks gets an empty cell, so the cells stay under
					// their headers.
					ExcelHelper.setCellValue(row.createCell(c), collection.hasAttr(colName) ? collection.getLabel(colName) : "");
				}
			}
			for (int c = 0; c < colNames.size(); c++)
			{
				// Pixels times 40 give 1/256 of a character: 100 px gives 4000, about 15.6
				// characters. No width, 0, a negative width or 1632 px and over (65280 / 40)
				// autosizes the column.
				int width = colWidths != null && c < colWidths.size() && colWidths.get(c) != null ? colWidths.get(c) * 40 : 0;
				if (width > 0 && width < EXCEL_COLUMN_WIDTH_MAX)
					sheet.setColumnWidth(c, width);
				else
					sheet.autoSizeColumn(c);
			}
			workbook.write(out);
		}
		return file;
	}

	/** The cells of the first sheet of an xls file, row by row, as text. */
	public static String[][] readExcelFile(File file) throws IOException
	{
		// HSSF reads only the binary xls format; xlsx files go through readXlsxExcelFile.
		try (InputStream in = new FileInputStream(file); Workbook workbook = new HSSFWorkbook(in))
		{
			return read(workbook);
		}
	}

	/** The cells of the first sheet of an xlsx file, row by row, as text. */
	public static String[][] readXlsxExcelFile(File file) throws IOException
	{
		// Opened read-only with no password, so the file is never written back.
		try (Workbook workbook = WorkbookFactory.create(file, null, true))
		{
			return read(workbook);
		}
	}

	private static String[][] read(Workbook workbook)
	{
		DataFormatter formatter = new DataFormatter();
		Sheet sheet = workbook.getSheetAt(0);
		List<String[]> rows = new ArrayList<String[]>();
		// Only rows that exist in the sheet are visited, so blank rows are left out and later rows
		// move up.
		for (Row row : sheet)
		{
			// getLastCellNum is the last index plus one, or -1 for a row with no cells, which
			// gives an empty array.
			String[] values = new String[Math.max(0, row.getLastCellNum())];
			for (int c = 0; c < values.length; c++)
			{
				Cell cell = row.getCell(c);
				// Missing cells give "" so each index keeps its column; other cells give the text
				// as the sheet shows it.
				values[c] = cell == null ? "" : formatter.formatCellValue(cell);
			}
			rows.add(values);
		}
		return rows.toArray(new String[0][]);
	}
}
