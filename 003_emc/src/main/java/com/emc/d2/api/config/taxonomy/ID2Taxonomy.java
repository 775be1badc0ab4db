package com.emc.d2.api.config.taxonomy;

import java.io.File;
import java.util.List;

import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.ID2DataExport;
import com.seldevia.fc.common.DfException;

/**
 * A taxonomy: the paths of values ("a/b/c") allowed through the dictionaries of its levels. Its
 * exports hold a line a path: the value of each level, then whether it is a default path.
 */
public interface ID2Taxonomy extends ID2DataExport {

	/**
	 * Each path joins one value per level with "/". The cache splits paths on that character.
	 */
	List<String> getAllPaths() throws DfException;

	/** Adds a path (a default one when the list of default paths holds it). */
	void addPath(String path, List<String> defaultPaths) throws DfException;

	void removePath(String path) throws DfException;

	String getSecurityGroup() throws DfException;

	boolean isVersioned() throws DfException;

	XmlNode getXmlExport() throws DfException;

	/** Replaces the paths by those of a CSV file (one path a line, a value a column). */
	void importFile(File file, char separator, boolean withDefaults) throws DfException;
}
