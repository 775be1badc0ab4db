package com.emc.d2fs.dctm.api.services.dictionary;

import com.emc.d2fs.dctm.api.services.D2ServiceResult;
import com.emc.documentum.fs.datamodel.core.content.FileContent;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlType;

/**
 * Result of a dictionary request: one result per operation, in the order of the operations, or
 * the exported file.
 */
@XmlType(name = "D2DictionaryResult", namespace = "http://dictionary.services.api.dctm.d2fs.emc.com/")
public class D2DictionaryResult extends D2ServiceResult {

	private static final long serialVersionUID = 1L;

	/**
	 * Filled by operation requests, in operation order.
	 */
	private List<D2OperationResult> operationResults;

	/**
	 * Null unless set, as in the result of an import.
	 */
	private FileContent fileContent;

	/**
	 * Never returns null: the list is created on first use, and callers add to the list returned.
	 */
	public List<D2OperationResult> getOperationResults() {
		if (operationResults == null) {
			operationResults = new ArrayList<D2OperationResult>();
		}
		return operationResults;
	}

	public FileContent getFileContent() {
		return fileContent;
	}

	public void setFileContent(FileContent fileContent) {
		this.fileContent = fileContent;
	}
}
