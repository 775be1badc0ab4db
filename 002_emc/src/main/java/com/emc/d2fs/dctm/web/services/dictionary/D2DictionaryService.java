/*
 * Runs dictionary maintenance requests for the current repository: batches of entry operations,
 * file import and export, servlet URLs for import and export, and a few version and update
 * actions. The operation, import and export methods build a D2 profile holding the dictionary name
 * and the docbase taken from the context (cast to D2fsContext). They pass it to the ID2Service
 * from getDfsApiService and map the D2 result back to service models. The last four methods
 * instead load parameters into the context's parameter parser and run a processing object against
 * that same context, so they change the caller's context.
 */
package com.emc.d2fs.dctm.web.services.dictionary;

import com.emc.common.java.utils.FileUtil;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.api.services.D2DfsUtil;
import com.emc.d2fs.dctm.api.services.client.ID2Service;
import com.emc.d2fs.dctm.api.services.dictionary.D2DictionaryResult;
import com.emc.d2fs.dctm.api.services.dictionary.D2OperationEntry;
import com.emc.d2fs.dctm.api.services.dictionary.D2OperationResult;
import com.emc.d2fs.dctm.api.services.dictionary.profile.D2DictionaryExportProfile;
import com.emc.d2fs.dctm.api.services.dictionary.profile.D2DictionaryImportProfile;
import com.emc.d2fs.dctm.api.services.dictionary.profile.D2DictionaryOperationProfile;
import com.emc.d2fs.dctm.dictionary.GetDictionaryNumberValue;
import com.emc.d2fs.dctm.dictionary.ImportDictionaryVersion;
import com.emc.d2fs.dctm.dictionary.RequestDocbaseUpdate;
import com.emc.d2fs.dctm.dictionary.SaveVersionDictionary;
import com.emc.d2fs.dctm.servlets.dictionary.ExportDictionary;
import com.emc.d2fs.dctm.servlets.dictionary.ImportDictionary;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IDictionaryService;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.dictionary_operation.DictionaryOperation;
import com.emc.d2fs.models.dictionary_operation.DictionaryOperationResult;
import com.emc.d2fs.utils.AttributeUtils;
import com.emc.documentum.fs.datamodel.core.DataObject;
import com.emc.documentum.fs.datamodel.core.content.Content;
import com.emc.documentum.fs.datamodel.core.content.FileContent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;

public class D2DictionaryService extends D2fsAbstractService implements IDictionaryService {

	@Override
	@InjectSession
	public List<DictionaryOperationResult> performOperations(Context context, String dictionaryName, List<DictionaryOperation> operations) throws D2fsException {
		D2DictionaryOperationProfile operationProfile = new D2DictionaryOperationProfile();
		operationProfile.setDictionaryName(dictionaryName);
		operationProfile.setRepositoryName(((D2fsContext) context).getCurrentDocbase());
		List<D2DictionaryOperationProfile.Operation> operationsToProcess = new ArrayList<D2DictionaryOperationProfile.Operation>();
		List<D2OperationEntry> d2OperationEntries = new ArrayList<D2OperationEntry>();

		// Each incoming operation adds one operation type and one entry at the same index, so the
		// two lists stay parallel. valueOf is called before the try block, so an unknown operation
		// name escapes as IllegalArgumentException rather than D2fsException.
		for (DictionaryOperation operation : operations) {
			D2DictionaryOperationProfile.Operation op = D2DictionaryOperationProfile.Operation.valueOf(operation.getOperationType());
			operationsToProcess.add(op);
			D2OperationEntry entry = new D2OperationEntry(operation.getKey());
			d2OperationEntries.add(entry);

			// Values are attached only when present and non-empty. A repeated attribute name keeps
			// its last value, because each put overwrites the earlier one.
			if (operation.getValues() != null && operation.getValues().size() != 0) {
				Map<String, String> values = new HashMap<String, String>();
				for (Attribute attr : operation.getValues()) {
					values.put(attr.getName(), attr.getValue());
				}
				entry.setValue(values);
			}

			// Position, type and status are copied only when given, so the entry keeps its own
			// defaults otherwise. Type and status must match enum constant names exactly.
			if (operation.getPosition() != null) {
				entry.setPosition(operation.getPosition());
			}

			if (operation.getType() != null) {
				entry.setType(D2DictionaryOperationProfile.Type.valueOf(operation.getType()));
			}

			if (operation.getStatus() != null) {
				entry.setStatus(D2DictionaryOperationProfile.Status.valueOf(operation.getStatus()));
			}

		}

		operationProfile.setOperations(operationsToProcess);
		operationProfile.setEntries(d2OperationEntries);

		ID2Service client = getDfsApiService((D2fsContext)context);

		List<DictionaryOperationResult> result = null;

		try {
			// The server's results are walked in the order it returns them, and each one becomes
			// exactly one DictionaryOperationResult.
			D2DictionaryResult dictionaryResult = client.execute(operationProfile);

			result = new ArrayList<DictionaryOperationResult>();
			for (D2OperationResult d2DictionaryResult : dictionaryResult.getOperationResults()) {
				D2OperationEntry entry = d2DictionaryResult.getEntry();

				DictionaryOperationResult operationResult = new DictionaryOperationResult();

				// An operation result may carry no entry. It is still added, with only the success
				// flag, value, count and value list filled.
				if (entry != null) {
					DictionaryOperation op = new DictionaryOperation();
					op.setKey(entry.getKey());
					// The returned operation type is taken from the entry's Type rather than from
					// the operation name sent in.
					if (entry.getType() != null) {
						op.setOperationType(entry.getType().toString());
					}
					op.setPosition(entry.getPosition());
					op.setStatus(entry.getStatus().toString());
					operationResult.setOperation(op);
					operationResult.getValues().addAll(AttributeUtils.convertMapToAttributes(entry.getValue()));
				}

				operationResult.setSuccess(d2DictionaryResult.isValid());
				operationResult.setValue(d2DictionaryResult.getValue());

				// A count of -1 means none was reported, so the result's count is left at its
				// default.
				if (d2DictionaryResult.getCount() != -1) {
					operationResult.setCount(d2DictionaryResult.getCount());
				}
				if (d2DictionaryResult.getValues() != null)
					operationResult.getValueList().addAll(d2DictionaryResult.getValues());
				result.add(operationResult);

			}


		} catch (Exception e) {
			// Any failure during execution or mapping reaches the caller wrapped in D2fsException.
			throw new D2fsException(e);
		}

		return result;

	}

	@Override
	@InjectSession
	public void importDictionary(Context context, String dictionaryName, String format, String separator, DataHandler file) throws D2fsException {
		D2DictionaryImportProfile importProfile = new D2DictionaryImportProfile();
		importProfile.setDictionaryName(dictionaryName);
		importProfile.setRepositoryName(((D2fsContext) context).getCurrentDocbase());
		File localFile = null;
		InputStream is = null;
		FileOutputStream fos = null;
		// Only the first character of the separator is used, so ";;" gives ';'. A null or empty
		// separator gives a null Character, which is passed on only for CSV.
		Character lSeparator = (separator != null && separator.length() != 0) ? separator.toCharArray()[0] : null;
		try {
			is = (InputStream) file.getContent();
			// The uploaded stream is copied to a local temporary file because the upload content
			// is built from a File.
			localFile = FileUtil.createTempFile(dictionaryName);
			fos = new FileOutputStream(localFile);

			int read = 0;
			byte[] bytes = new byte[1024];
			// The stream is copied in 1024-byte chunks until read returns zero or -1 at end of
			// stream.
			while ((read = is.read(bytes)) > 0) {
				fos.write(bytes, 0, read);
			}
			Content content = D2DfsUtil.getContent2Upload(localFile, format);

			DataObject dataObject = new DataObject(null);
			List<Content> contents = new ArrayList<Content>();

			contents.add(content);
			dataObject.setContents(contents);

			// The format string must be a DictionaryFormat constant name; an unknown name is
			// wrapped below. An unmatched constant hits the default case, so no file is set, yet
			// the profile is still executed.
			D2DictionaryExportProfile.DictionaryFormat lformat = D2DictionaryExportProfile.DictionaryFormat.valueOf(format);
			switch (lformat) {
				case EXCEL:
					importProfile.setImportExcelFile(dataObject, true);
					break;
				case XML:
					importProfile.setImportXmlFile(dataObject, true);
					break;
				case CSV:
					importProfile.setImportCsvFile(dataObject, lSeparator, true);
					break;
				default:
					break;
			}

			ID2Service client = getDfsApiService((D2fsContext) context);
			client.execute(importProfile);
		} catch (Exception e) {
			throw new D2fsException(e);
		} finally {
			// Cleanup runs on success and failure alike. An IOException here is logged and not
			// rethrown, so it never hides the outcome of the import.
			try {
				if (localFile != null) {
					localFile.delete();
				}
				if (fos != null) {
					fos.flush();
					fos.close();
				}
			} catch (IOException e) {
				LOG.error("{}", e);
			}
		}
	}

	@Override
	@InjectSession
	public DataHandler exportDictionary(Context context, String dictionaryName, String format, String separator) throws D2fsException {
		D2DictionaryExportProfile exportProfile = new D2DictionaryExportProfile();
		exportProfile.setDictionaryName(dictionaryName);
		exportProfile.setRepositoryName(((D2fsContext) context).getCurrentDocbase());

		// As with import, only the first separator character is kept. When none is given, the
		// profile's default separator applies.
		if (!(separator == null || separator.length() == 0)) {
			exportProfile.setCsvSeparator(separator.toCharArray()[0]);
		}
		// valueOf runs outside the try, so an unknown format escapes as IllegalArgumentException
		// instead of D2fsException.
		D2DictionaryExportProfile.DictionaryFormat lformat = D2DictionaryExportProfile.DictionaryFormat.valueOf(format);
		exportProfile.setFormat(lformat);

		ID2Service client = getDfsApiService((D2fsContext) context);

		try {
			D2DictionaryResult dictionaryResult = client.execute(exportProfile);

			FileContent content = dictionaryResult.getFileContent();

			// The returned handler streams from the file the result supplies. That file is not
			// deleted here, so it must stay readable while the caller consumes the handler.
			File file = content.getAsFile();

			return new DataHandler(new FileDataSource(file));
		} catch (Exception e) {
			throw new D2fsException(e);
		}

	}

	@Override
	@InjectSession
	public String getExportDictionaryUrl(final Context context, final String dictionaryName, final String format, final String separator) throws Exception {
		// The base URL with credentials targets the servlet named by ExportDictionary's simple
		// class name. Each later parameter is appended with a leading '&'.
		StringBuilder builder = new StringBuilder(buildServletUrlWithCredential(context, ExportDictionary.class.getSimpleName()));

		// Null arguments are left out of the URL. Values are URL-encoded as UTF-8, so a name "my
		// dict" becomes "my+dict".
		if (dictionaryName != null) {
			builder.append("&object_name=").append(URLEncoder.encode(dictionaryName, "UTF-8"));
		}

		if (format != null) {
			builder.append("&format=").append(URLEncoder.encode(format, "UTF-8"));
		}

		if (separator != null) {
			builder.append("&separator=").append(URLEncoder.encode(separator, "UTF-8"));
		}

		return builder.toString();
	}

	@Override
	@InjectSession
	public String getImportDictionaryUrl(final Context context, final String dictionaryName, final String separator, final boolean overwrite) throws Exception {
		// The base URL is built the same way as the export URL, but it points at the
		// ImportDictionary servlet.
		StringBuilder builder = new StringBuilder(buildServletUrlWithCredential(context, ImportDictionary.class.getSimpleName()));

		if (dictionaryName != null) {
			builder.append("&object_name=").append(URLEncoder.encode(dictionaryName, "UTF-8"));
		}

		if (separator != null) {
			builder.append("&separator=").append(URLEncoder.encode(separator, "UTF-8"));
		}

		// overwrite is always written, even when false, and quick is always sent as true.
		builder.append("&overwrite=").append(overwrite);

		builder.append("&quick=").append(true);

		return builder.toString();
	}

	@InjectSession
	public String getDictionaryNumberValue(Context context, String objectId) throws Exception {

		D2fsContext dfsContext = (D2fsContext) context;
		// A fresh empty parameter list replaces any parser the context held, so the id below is
		// the only parameter that GetDictionaryNumberValue sees.
		List<Attribute> attributeList = new ArrayList<Attribute>();
		dfsContext.setParameterParser(attributeList);
		if (objectId != null) {
			dfsContext.getParameterParser().setParameter("id", objectId);
		}
		return new GetDictionaryNumberValue().process(dfsContext);

	}

	@InjectSession
	public String saveVersionDictionary(Context context, String id, List<Attribute> parameters) throws Exception {
		D2fsContext dfsContext = (D2fsContext) context;
		// The caller's parameters become the context's parser before SaveVersionDictionary reads
		// them. The result is rendered with toString(true).
		dfsContext.setParameterParser(parameters);

		return new SaveVersionDictionary().process(dfsContext).toString(true);
	}

	@InjectSession
	public String importVersionDictionary(Context context, String id, List<Attribute> parameters) throws Exception {
		D2fsContext dfsContext = (D2fsContext) context;
		// The same parameter-loading pattern as saving is used here, this time feeding
		// ImportDictionaryVersion.
		dfsContext.setParameterParser(parameters);

		return new ImportDictionaryVersion().process(dfsContext).toString(true);
	}

	@InjectSession
	public String requestDocbaseUpdate(Context context, String id, List<Attribute> parameters) throws Exception {
		D2fsContext dfsContext = (D2fsContext) context;
		dfsContext.setParameterParser(parameters);
		// When an id is given, the object it names becomes the context's first object before
		// RequestDocbaseUpdate runs. Otherwise the context's current first object is left
		// unchanged.
		if (id != null) {
			dfsContext.setFirstObject(dfsContext.getObject(id));
		}
		return new RequestDocbaseUpdate().process(dfsContext).toString(true);
	}
}
