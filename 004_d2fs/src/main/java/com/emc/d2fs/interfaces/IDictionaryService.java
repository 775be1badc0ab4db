package com.emc.d2fs.interfaces;

import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.dictionary_operation.DictionaryOperation;
import com.emc.d2fs.models.dictionary_operation.DictionaryOperationResult;

import java.util.List;
import javax.activation.DataHandler;

/**
 * Dictionaries: operations on their entries, import and export.
 */
public interface IDictionaryService extends ID2fsService {

    List<DictionaryOperationResult> performOperations(Context context, String dictionaryName, List<DictionaryOperation> operations) throws D2fsException;

    void importDictionary(Context context, String dictionaryName, String format, String separator, DataHandler file) throws D2fsException;

    DataHandler exportDictionary(Context context, String dictionaryName, String format, String separator) throws D2fsException;

    String getExportDictionaryUrl(Context context, String dictionaryName, String format, String separator) throws Exception;

    String getImportDictionaryUrl(Context context, String dictionaryName, String separator, boolean overwrite) throws Exception;

}
