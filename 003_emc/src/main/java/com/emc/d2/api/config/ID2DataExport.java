package com.emc.d2.api.config;

import java.io.File;
import java.io.IOException;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;

/**
 * Configuration data (dictionary, taxonomy) that can be written out as a file.
 */
public interface ID2DataExport extends IDfSysObject
{
	/** Writes the data to a temporary Excel file. */
	public File exportExcel() throws DfException, IOException;

	/** Writes the data to a temporary XML file. */
	public File exportXml() throws DfException, IOException;

	/** Writes the data to a temporary CSV file with the given field separator. */
	public File exportCsv(char separator) throws DfException, IOException;
}
