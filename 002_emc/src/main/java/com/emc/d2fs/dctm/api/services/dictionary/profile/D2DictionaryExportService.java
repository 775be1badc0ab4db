/*
 * Looks up the named dictionary in the profile's session and fails with D2ServiceException when
 * none exists. It then exports the dictionary in the profile's format and wraps the file, with a
 * matching content format name, in a new result.
 */
package com.emc.d2fs.dctm.api.services.dictionary.profile;

import com.emc.d2.api.config.dictionary.D2Dictionary;
import com.emc.d2.api.config.dictionary.ID2Dictionary;
import com.emc.d2fs.dctm.api.services.D2AbstractService;
import com.emc.d2fs.dctm.api.services.D2ServiceException;
import com.emc.d2fs.dctm.api.services.ID2ServiceMethod;
import com.emc.d2fs.dctm.api.services.dictionary.D2DictionaryResult;
import com.emc.d2fs.dctm.api.services.dictionary.profile.D2DictionaryExportProfile.DictionaryFormat;
import com.emc.documentum.fs.datamodel.core.content.FileContent;

import java.io.File;

/**
 * Exports a dictionary to a temporary file in the format of the profile (CSV with the separator
 * of the profile, ';' when none is set), returned as the file content of the result.
 */
public class D2DictionaryExportService extends D2AbstractService implements ID2ServiceMethod<D2DictionaryExportProfile> {

	private static final char DEFAULT_SEPARATOR = ';';

	@Override
	public D2DictionaryResult execute(D2DictionaryExportProfile serviceProfile) throws Exception {
		String dictionaryName = serviceProfile.getDictionaryName();
		ID2Dictionary dictionary = D2Dictionary.getInstanceByName(serviceProfile.getSession(), dictionaryName);
		if (dictionary == null) {
			throw new D2ServiceException("No dictionary " + dictionaryName);
		}
		// A profile without a format is exported as CSV; the default branch below also covers CSV
		// itself.
		DictionaryFormat format = serviceProfile.getFormat() == null ? DictionaryFormat.CSV : serviceProfile.getFormat();
		File file;
		String contentFormat;
		switch (format) {
			case EXCEL:
				file = dictionary.exportExcel();
				// Each branch pairs its export method with the content format name passed to
				// FileContent.
				contentFormat = "excel8book";
				break;
			case XML:
				file = dictionary.exportXml();
				contentFormat = "xml";
				break;
			default:
				Character separator = serviceProfile.getCsvSeparator();
				// With no separator set, ';' is used, so a profile that holds only a dictionary
				// name yields a file split on semicolons.
				file = dictionary.exportCsv(separator == null ? DEFAULT_SEPARATOR : separator.charValue());
				contentFormat = "csv";
				break;
		}
		D2DictionaryResult result = new D2DictionaryResult();
		result.setFileContent(new FileContent(file, contentFormat));
		return result;
	}
}
