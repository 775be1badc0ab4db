/*
 * Declares internal XML helpers: reading a file's encoding information and opening readers with
 * it, fetching serialized XML applications by name or id, and downloading an application's support
 * documents. It also converts between Java and MIME encoding names, replaces substrings and
 * prepares URI and file path strings. The encoding information from getEncodingInfoFromFile has
 * the same type the two-argument getReader and the munging readers accept, so it can be passed on
 * to them.
 */
package com.seldevia.operations;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.xml.common.DfXMLDeclException;
import com.seldevia.xml.common.IDfEncodingInfo;
import com.seldevia.xml.common.IDfXMLApp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringWriter;

import org.xml.sax.EntityResolver;
import org.xml.sax.SAXException;

public interface IDfXMLUtilsInternal
{
	
	
	
	/**
	 * May fail with IOException or with DfXMLDeclException, which is distinct from reading errors.
	 */
	public abstract IDfEncodingInfo getEncodingInfoFromFile(String file_name) throws IOException, DfXMLDeclException;
	public abstract Reader getReader(String fileName) throws FileNotFoundException, IOException, DfXMLDeclException;	
	/**
	 * Takes encoding information the caller already holds, such as the result of
	 * getEncodingInfoFromFile, in place of detecting it from the file.
	 */
	public abstract Reader getReader(String fileName, IDfEncodingInfo encInfo) throws FileNotFoundException, IOException, DfXMLDeclException;
	public abstract IDfXMLApp getSerializedXMLApplication(String xmlApplication) throws DfException;
	
	/**
	 * Writes into a File destination and returns a list. The String-returning overload below takes
	 * a system-level schema directory and a plugin list instead.
	 */
	public abstract IDfList downloadXMLApplicationSupportDocuments(String xmlAppName, String schemaDir, File destinationDir)
		throws DfException;
	
	public abstract void convertInputStreamToStringWriter(InputStream in, StringWriter out, String encoding)
		throws IOException;
		
	public abstract String replace(String source, String pattern, String replace); 
	
	/**
	 * Inverse direction of getMimeEncodingFromJavaEncoding below; neither declares an exception.
	 */
	public abstract String getJavaEncodingFromMineEncoding(String mime_encoding);

	public abstract String getMimeEncodingFromJavaEncoding(String java_encoding);
	
	public abstract IDfXMLApp getSerializedXMLApplication(IDfId xmlApplication) throws DfException;

	public abstract String downloadXMLApplicationSupportDocuments(String xmlAppName, String schemaDir, String sysLevelSchemaDir, IDfList plugins) throws DfException;

	public abstract Reader getXMLMungingReader(IDfFile file, IDfEncodingInfo encoding_info, EntityResolver resolver) throws SAXException, DfException;

	/**
	 * Same as the overload above, with an extra encoding string taken as declared.
	 */
	public abstract Reader getXMLMungingReader(IDfFile file, String decl_encoding, IDfEncodingInfo encoding_info, EntityResolver resolver) throws SAXException, DfException;
	
	public abstract String decodeURLString(String strUri);
	
	public abstract String makeURISafeFilePath(String filePath);

	public abstract void setIsXMLForTest(boolean isXML);	
	
    /**
     * Takes both the unaltered and the altered schema paths, the schema object list and the
     * running operation in one call, and returns a String.
     */
    public abstract String downloadXMLApplicationSupportDocumentsAndPopulatePaths(
            String xmlApplicationName,
            String unalteredFullPathToSchemas,
            String alteredFullPathToSchemas,
            IDfList schemaObjList,
            IDfOperationInternal operation)
        throws DfException;
}
