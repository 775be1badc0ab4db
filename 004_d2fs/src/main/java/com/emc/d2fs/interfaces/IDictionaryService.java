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

    /**
     * Runs the operations on the entries of the dictionary.
     */
    List<DictionaryOperationResult> performOperations(Context context, String dictionaryName, List<DictionaryOperation> operations) throws D2fsException;

    /**
     * Imports the entries of the dictionary from the file.
     */
    void importDictionary(Context context, String dictionaryName, String format, String separator, DataHandler file) throws D2fsException;

    /**
     * Exports the entries of the dictionary in the format.
     */
    DataHandler exportDictionary(Context context, String dictionaryName, String format, String separator) throws D2fsException;

    /**
     * Gets the URL that exports the dictionary.
     */
    String getExportDictionaryUrl(Context context, String dictionaryName, String format, String separator) throws Exception;

    /**
     * Gets the URL that imports the dictionary.
     */
    String getImportDictionaryUrl(Context context, String dictionaryName, String separator, boolean overwrite) throws Exception;

}
