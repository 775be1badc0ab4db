/*
 * A Jackson-mapped holder for one folder entry: name, path, fileId, and the isRootFolder and
 * isEmpty flags, all held as strings, plus a list of Permitted entries under the JSON key
 * "permitted".
 */
package com.emc.d2fs.dctm.servlets.upload;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class FolderStructure {

	@JsonProperty("name")
	String name;
	@JsonProperty("path")
	String path;
	@JsonProperty("fileId")
	String fileId;
	@JsonProperty("isRootFolder")
	String isRootFolder;
	@JsonProperty("isEmpty")
	String isEmpty;
	
	@JsonProperty("permitted")
	List<Permitted> permittedList;
}
