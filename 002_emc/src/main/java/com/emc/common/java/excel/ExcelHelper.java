package com.emc.common.java.excel;

import java.util.Date;

import org.apache.poi.ss.SpreadsheetVersion;
import org.apache.poi.ss.usermodel.Cell;

/**
 * Sets the values of spreadsheet cells.
 */
public class ExcelHelper
{
	/** Longest text that a cell holds. */
	private static final int MAX_TEXT_LENGTH = SpreadsheetVersion.EXCEL97.getMaxTextLength();

	private ExcelHelper()
	{
	}

	/** Sets the text, cut to the longest text that a cell holds; null gives an empty cell text. */
	public static void setCellValue(Cell cell, String value)
	{
		// Null gives an empty text, so the cell still holds a string.
		String text = value == null ? "" : value;
		// Text beyond the Excel 97 limit of 32767 characters is cut, since POI refuses longer cell
		// text.
		cell.setCellValue(text.length() > MAX_TEXT_LENGTH ? text.substring(0, MAX_TEXT_LENGTH) : text);
	}

	public static void setCellValue(Cell cell, double value)
	{
		cell.setCellValue(value);
	}

	public static void setCellValue(Cell cell, boolean value)
	{
		cell.setCellValue(value);
	}

	public static void setCellValue(Cell cell, Date value)
	{
		cell.setCellValue(value);
	}
}
