/*
 * Handles a folder-structure upload spread over several requests. Each request without `last`
 * stores one uploaded file and sends back the server path where it was saved. The final request
 * carries a descriptor: XML for classic clients, JSON when `d2_rest_client` is set. The descriptor
 * is turned into matching lists of local and server paths, plus empty folders, and handed to
 * `UploadUtils.importStructureFiles`. The reply is written as XML, or as JSON for a successful
 * REST call. In every outcome, listed server files that sit in the same directory as the current
 * upload are then deleted.
 */
package com.emc.d2fs.dctm.servlets.upload;

import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfId;
import com.emc.common.java.xml.XmlDocumentImpl;
import com.emc.common.java.xml.XmlNode;
import com.emc.d2.api.config.modules.structure.D2StructureConfig;
import com.emc.d2fs.dctm.rest.services.D2RestUtils;
import com.emc.d2fs.dctm.servlets.D2HttpContext;
import com.emc.d2fs.dctm.servlets.D2HttpParameterParser;
import com.emc.d2fs.dctm.servlets.D2HttpServlet;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.utils.XmlUtils;
import com.emc.d2fs.dctm.web.services.D2fsOptions;
import com.emc.d2fs.dctm.web.services.create.D2CreationService;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.d2_allowed_files.AllowedFiles;
import com.emc.d2fs.utils.AttributeUtils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXParseException;

/**
 * The Class ImportStructure.
 */
public final class ImportStructure extends D2HttpServlet {
    
    /** The Constant LOG. */
    private static final Logger LOG = LoggerFactory.getLogger(ImportStructure.class.getName());
    
    
    /**
     * Attribute name for the root folder's object id on the `folder` node of the response.
     */
    public static final String PARAM_ID = "id";
    
    /** The Constant PARAM_FOLDER. */
    public static final String PARAM_FOLDER = "folder";
    
    /** The Constant PARAM_MASTER_ID. */
    public static final String PARAM_MASTER_ID = "masterId";
    
    /** The Constant PARAM_STRUCTURE_CONFIG. */
    public static final String PARAM_STRUCTURE_CONFIG = "strucConf";
    
    /**
     * Read from the request, from each `file` and `folder` node of the XML descriptor, and echoed
     * back on intermediate responses.
     */
    public static final String PARAM_FILE_NAME = "fileName";
    
    /**
     * Like `fileName`, this is both a request parameter and a descriptor attribute; in the
     * descriptor it holds the client-side directory of the entry.
     */
    public static final String PARAM_FILE_PATH = "filePath";
    
    /**
     * Descriptor attribute naming where an earlier request saved the file, and the response
     * attribute that reports that location to the client.
     */
    public static final String PARAM_SERVER_PATH = "serverPath";
    
    /**
     * When true, the request carries the import descriptor rather than a content file.
     */
    public static final String PARAM_LAST = "last";

    /**
     * Classic-client id that is wrapped in a `DfId` and passed to the import next to the master
     * id.
     */
    public static final String PARAM_CONTENT_ID = "contentId";
    
    /**
     * Only the string "true", in any case, enables this mode; the response then lists each
     * imported file with its document id.
     */
    public static final String PARAM_DONT_CREATE_FOLDERS = "dontCreateFolders";
    
    public static final String PARAM_ROOT_FOLDER_NAME = "root-folder-name";

    /**
     * REST counterpart of `strucConf`; it defaults to null instead of an empty string.
     */
    public static final String PARAM_FOLDER_IMPORT_CONFIG = "folder-import-config";
    
    /**
     * REST counterpart of `contentId`, read into the same variable.
     */
    public static final String PARAM_LINK_ID = "link-id";


    public static final String PARAM_NAME = "name";

    public static final String PARAM_PATH = "path";
    
    public static final String PARAM_PERMITTED = "permitted";
    
    public static final String PARAM_IS_ROOT_FOLDER = "isRootFolder";
    
    public static final String PARAM_IS_EMPTY = "isEmpty";
    
    /**
     * Key of the saved file's name in the JSON reply to an intermediate REST upload.
     */
    public static final String PARAM_FILE_ID = "fileId";

    /**
     * REST-only path, passed as the last argument of the import call.
     */
    public static final String PARAM_LINK_PATH = "link-path";
    
     /* (non-Javadoc)
     * @see com.emc.d2fs.dctm.servlets.D2HttpServlet#processRequest(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse, com.emc.d2fs.dctm.servlets.D2HttpContext)
     */
    @Override
    public XmlNode processRequest(HttpServletRequest request, HttpServletResponse response, D2HttpContext httpContext) throws Exception {
        
        // Starts as a success node; failures are handled by the catch block, not by changing this
        // node directly.
        XmlNode result = XmlFactory.getRootSuccess();
        D2HttpParameterParser parameterParser = httpContext.getParameterParser();
        File file = null;
        // Selects the descriptor format (XML or JSON) and the response format for the whole
        // request.
        boolean isD2RestRequest = (parameterParser.getBooleanParameter("d2_rest_client", false));
        String jsonStringResponse = null;
        boolean exceptionOccurred = false;
        String masterId = null;
        IDfSession session = null;
		// Declared outside the try so the finally block can delete the listed server files even
		// when parsing or the import throws.
		List<String> serverFilepathList = new ArrayList<String>();
		// Filename filter; the shown code applies it only to file entries of the XML descriptor.
		AllowedFiles allowedFiles = D2fsOptions.getInstance().getAllowedFiles();
		List<String> invalidFiles = new ArrayList<String>();
        
        try {
            
            boolean last = parameterParser.getBooleanParameter(PARAM_LAST, false);
            // Stores the request body on the server; `last` is passed through, so the descriptor
            // upload can be treated differently from content uploads.
            file = parameterParser.getUploadFile(last);
            LOG.debug("upload file to : {}", file);
            
            String fileName = parameterParser.getStringParameter(PARAM_FILE_NAME, "");
            String filePath = parameterParser.getStringParameter(PARAM_FILE_PATH, "");
                        
            if (last) {
                LOG.debug("Receiving last file : supposedly the import descriptor");
                List<String> localFilepathList = new ArrayList<String>();
                List<String> emptyFolderList = new ArrayList<String>();
                Map<String,JSONArray> permissionMap= new HashMap<String, JSONArray>() ;
                JSONObject propertiesJsonObject = null;
                String  contentId = null, folderpath=null, configName=null, baseUrl = null, linkPath=null;
                
                String dontCreateFolders = parameterParser.getStringParameter(PARAM_DONT_CREATE_FOLDERS,"");
                boolean isDontCreateFolders = false;
                if(dontCreateFolders.equalsIgnoreCase("true")){
                	isDontCreateFolders = true;
                }
                if (!isD2RestRequest) {
                    masterId = parameterParser.getStringParameter(PARAM_MASTER_ID, "");
                    contentId = parameterParser.getStringParameter(PARAM_CONTENT_ID, "");
                    folderpath = parameterParser.getStringParameter(PARAM_FOLDER, "");                
                    configName = parameterParser.getStringParameter(PARAM_STRUCTURE_CONFIG, "");
                                  
                    
                    Document doc = XmlUtils.getDocument(file);
                    // Collects every `file` element of the descriptor.
                    List<Node> fileNodes = XmlUtils.getAllNodes(doc, "file", null,null, true);
                    
                    for (Node fileNode : fileNodes) {
                        String name = XmlUtils.getAttribute(fileNode,PARAM_FILE_NAME);
                        String path = XmlUtils.getAttribute(fileNode, PARAM_FILE_PATH);
                        // Backslashes become slashes and one leading slash is dropped, so path
                        // "\docs\2" with name "a.pdf" becomes local path "docs/2/a.pdf".
                        path = path.replaceAll("\\\\", "/");
                        if(path.startsWith("/")){
                        	path = path.substring(1);
                        }
                        String serverPath = XmlUtils.getAttribute(fileNode, PARAM_SERVER_PATH);
                        
                        // Accepted entries are added to both lists at the same position, so index
                        // i of the local list pairs with index i of the server list; rejected
                        // names are only collected for the response.
                        if (AttributeUtils.isValidFilename(allowedFiles, name)) {
                            localFilepathList.add(path+"/"+name);
                            serverFilepathList.add(serverPath);
                        } else {
                        	invalidFiles.add(name);
                        }                    
                    }
                    
                    
                    // `folder` elements are read with the same attribute names and path
                    // normalisation and become entries of the empty-folder list.
                    List<Node> folderNodes = XmlUtils.getAllNodes(doc, "folder", null,null, true);
                    
                    for (Node folderNode : folderNodes) {
                    	String name = XmlUtils.getAttribute(folderNode,PARAM_FILE_NAME);
                        String path = XmlUtils.getAttribute(folderNode, PARAM_FILE_PATH);
                        path = path.replaceAll("\\\\", "/");
                        if(path.startsWith("/")){
                        	path = path.substring(1);
                        }
                        emptyFolderList.add(path+"/"+name);
                    }
                    // Commits the context's transaction before the import starts; the REST branch
                    // does not do this.
                    httpContext.commitTransaction();
                } else {
                     // The descriptor file is read as text and parsed as JSON;
                     // `getFolderStructureDetails` fills the permission map and the three lists,
                     // and returns the target folder path.
                     String jsonString = XmlUtils.xmlFileToString(file);
                     JSONObject jsonObject = new JSONObject(jsonString);
                     folderpath = UploadUtils.getFolderStructureDetails(httpContext, jsonObject, permissionMap, localFilepathList,
                            serverFilepathList, emptyFolderList);
                     List<Attribute> attributeList = new ArrayList<Attribute>();
                     // Defaults to "{}", so a missing parameter yields no `properties` and adds no
                     // attributes.
                     String metadata = parameterParser.getStringParameter("metadata", "{}");
                     if(metadata != null && !metadata.isEmpty()) {
                        JSONObject metadataJsonObject = new JSONObject(metadata);
                        if (metadataJsonObject.has("properties")) {
                            propertiesJsonObject = metadataJsonObject.optJSONObject("properties");
                            if (propertiesJsonObject != null) {
                                List<String> properties = UploadUtils.populatePropertiesDetails(attributeList, propertiesJsonObject);
                                // Property entries are joined with U+00AC, for example ["a","b"]
                                // becomes "a¬b". The result is stored both as the `list` request
                                // parameter and as an attribute.
                                parameterParser.setParameter("list", String.join("\u00AC", properties));
                                attributeList.add(UploadUtils.createAttribute("list", String.join("\u00AC", properties)));
                            }
                        }
                    }
                    // A profile value config supplies the attributes; without one, only the object
                    // type `dm_document` is set.
                    String profileValueConfigId = parameterParser.getStringParameter("profile-value-config-id", "");
                    if(profileValueConfigId != null && !profileValueConfigId.isEmpty()) {
                        UploadUtils.populateProfileAttributes(httpContext, attributeList, profileValueConfigId);
                    }
                    else {
                        attributeList.add(UploadUtils.createAttribute("r_object_type", DfDocbaseConstants.DM_DOCUMENT));
                    }
                     D2CreationService creationService = new D2CreationService();
                     baseUrl = creationService.getBaseUrl(httpContext);
                    // The master id comes from the creation service built from the collected
                    // attributes, and is used where classic clients pass `masterId`.
                    masterId = UploadUtils.getTemporaryDummyMasterObjectId(httpContext, attributeList, creationService, parameterParser);
                    contentId = parameterParser.getStringParameter(PARAM_LINK_ID, "");
                    configName = parameterParser.getStringParameter(PARAM_FOLDER_IMPORT_CONFIG, null);
                    linkPath = parameterParser.getStringParameter(PARAM_LINK_PATH, null);
                }
                    
                
                // Fetched after both branches so that the catch block can abort an active
                // transaction on this session.
                session = httpContext.getSession();
                
                // Both path lists, the empty folders, the permissions, the properties and the link
                // path go into one call. It returns the root folder and, in don't-create-folders
                // mode, a map of file names to document ids.
                D2StructureConfig.ImportResults res = 
                		UploadUtils.importStructureFiles(httpContext, session, 
                				new DfId(masterId), 
                				configName, 
                		        folderpath, 
                		        new DfId(contentId), 
                		        localFilepathList, 
                		        serverFilepathList, 
                		        emptyFolderList,
                		        true, isDontCreateFolders, 
                		        isD2RestRequest,
                		        permissionMap,
                		        propertiesJsonObject,
                		        linkPath);

                IDfSysObject rootFolder =  res.getRootFolder();
                if (isD2RestRequest) {
                    // The REST reply is built from the root folder id, the base URL and the
                    // `_docbase` parameter.
                    jsonStringResponse = D2RestUtils.createRestCompliantJsonResponse((rootFolder.getObjectId().getId()), baseUrl,
                            parameterParser.getStringParameter("_docbase"));
                }
                // `importDone` is set once the import call returns, whether or not a folder root
                // is reported below.
                result.setAttribute("importDone", true);
                // Folder details, the file list and the filtered-file report are added only when
                // the root is an `IDfFolder`.
                if (rootFolder!=null && rootFolder instanceof IDfFolder) {
                    LOG.info("Import structure finished : root folder created : {}",rootFolder);
                    XmlNode rootFolderNode = result.appendChildNode(PARAM_FOLDER);
                    rootFolderNode.setAttribute(PARAM_ID,rootFolder.getObjectId().getId());
                    rootFolderNode.setAttribute(PARAM_NAME,rootFolder.getObjectName());
                    rootFolderNode.setAttribute(PARAM_PATH,((IDfFolder)rootFolder).getFolderPath(0));   
                    if (isDontCreateFolders) {	//if isDontCreateFolders, return the imported files with their document ids
                    	
                    	// Each entry becomes a `file` node; the key is the file name and the value
                    	// is the document id.
                    	Map<String,String> files = res.getFiles();
                    	Iterator<?> it = files.entrySet().iterator();
                    	while(it.hasNext()) {
                    		 Map.Entry pair = (Map.Entry)it.next();
                    		XmlNode fileNode = result.appendChildNode("file");
        					fileNode.setAttribute("filename", pair.getKey());
        					fileNode.setAttribute("docId", pair.getValue());
                    	}

        				
        				
        			}
                    // Rejected names are joined with ", ", for example ["a.exe","b.bat"] gives
                    // "a.exe, b.bat" with a count of 2.
                    if (!invalidFiles.isEmpty()) { // send error with list of invalid filenames and count
                    	XmlNode filteredFilesNode = result.appendChildNode("filteredFiles");
                    	StringBuffer invalidFilesNames = new StringBuffer();
                    	 int size = invalidFiles.size();
                    	for(int i=0; i < size; i++) {
                    		if(i != 0) invalidFilesNames.append(", ");
                    		invalidFilesNames.append(invalidFiles.get(i));
                    	}
                    	filteredFilesNode.setAttribute("filenames", invalidFilesNames);
                    	filteredFilesNode.setAttribute("filteredFilesCount", size);
                    }
                }else{
                    LOG.info("Import structure not finished successfully");
                }
            } else {
                // Intermediate request: the saved location is echoed so that the client can place
                // it in the descriptor's `serverPath`.
                LOG.debug(String.format("Receiving file %s with local path as %s saved to %s", fileName, filePath, file.getAbsolutePath()));
                result.setAttribute(PARAM_SERVER_PATH, file.getAbsolutePath());
                result.setAttribute(PARAM_FILE_NAME, fileName);
                result.setAttribute(PARAM_FILE_PATH, filePath);
                if (isD2RestRequest) {
                    // A REST client receives only the saved file's name, as `properties.fileId`.
                    jsonStringResponse = createRestCompliantJsonResponseForFileUpload(file.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            // Only for REST: an active transaction is aborted, and `exceptionOccurred` keeps the
            // XML result, rather than JSON, as the streamed body.
            if (isD2RestRequest) {
                exceptionOccurred = true;
                if (session != null && session.getSessionManager() != null
                        && session.getSessionManager().isTransactionActive())
                    session.getSessionManager().abortTransaction();
            }
            
            // On a descriptor parse error, the descriptor is written to the error log line by line
            // as UTF-8, ending with "EOF"; any failure while doing so is only logged.
            if (e instanceof SAXParseException) {
                if (file != null) {
                    try {
                        LOG.error("Error while parsing structure import descriptor",e);
                        LOG.error("File content : ");
                        String str;
                        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file),"UTF8"));
                        while ((str = in.readLine()) != null) {
                            LOG.error(str);
                        }

                        in.close();
                        LOG.error("EOF");
                    }
                    catch(Exception ex2) {
                        LOG.warn("Erro while trying to display structure import descriptor in logs",ex2);
                    }
                }
            }
            // The base class turns the exception into the error response with the message "Upload
            // failed".
            resolveExceptionIntoResponse(request, response, httpContext, e, LOG, "Upload failed", null);
        }
        finally{
        	// Deleting the local uploaded files after import is triggered
        	if(!(serverFilepathList == null || serverFilepathList.isEmpty()) && serverFilepathList.size() > 0){
        		for(String filepath: serverFilepathList){
        			LOG.debug("filepath={}" , filepath);
        			File importedFile = new File(filepath);
        			// Deletes only an existing file whose canonical parent directory equals that
        			// of this request's upload; other paths are left in place.
        			if(importedFile.exists() && isInUploadFolder(file, importedFile)){
        				importedFile.delete();
        			}
        		}
        	}
		}
        
        // The XML of `result` is the default body; it is replaced only by the JSON of a successful
        // REST call.
        InputStream in = new XmlDocumentImpl(result).getInputStream();
        if (isD2RestRequest) {
            if (!exceptionOccurred) {
                in = new ByteArrayInputStream(jsonStringResponse.getBytes(StandardCharsets.UTF_8));
                response.setContentType("application/json;charset=UTF-8");
                response.setStatus(HttpServletResponse.SC_OK);
            }
        }
        else {
            response.setContentType("text/xml; charset=UTF-8");
            response.setCharacterEncoding(StandardCharsets.UTF_8.toString());
            LOG.info(new StringBuilder("Response encoding: ").append(response.getCharacterEncoding()).toString());
        }
        
        OutputStream out = response.getOutputStream();
        
        // Copies the body in 4096-byte chunks while `length` sums the bytes written.
        byte buff[] = new byte[4096];
        int l;
        
        int length = 0;
        
        try {
            for (l = in.read(buff); l > 0; l = in.read(buff)) {
                length+=l;
                out.write(buff, 0, l);
            }
    		return result;
        } finally {
            // `length` is the total number of bytes copied, even if the copy stopped early; each
            // close step logs its own `IOException` without stopping the others.
            response.setContentLength(length);
            if (out != null) {
                try {
                    out.flush();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
                try {
                    out.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }    
    }
    
    /**
     * Returns true only when both files have the same canonical parent directory; a null upload or
     * an `IOException` gives false. Example: upload /tmp/up/x.bin with candidate
     * /tmp/up/../up/y.bin gives true, while /tmp/other/y.bin gives false.
     */
    private static boolean isInUploadFolder(File uploadedFile, File candidate) {
        if (uploadedFile == null) {
            return false;
        }
        try {
            File folder = uploadedFile.getCanonicalFile().getParentFile();
            return folder != null && folder.equals(candidate.getCanonicalFile().getParentFile());
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Builds {"properties":{"fileId":name}} from the last path segment, for example
     * /tmp/up/abc.tmp gives fileId "abc.tmp". Any exception is rethrown as `RuntimeException`.
     */
    private String createRestCompliantJsonResponseForFileUpload(String serverPath) {
        JSONObject outputJson = new JSONObject();
        JSONObject properties = new JSONObject();

        File f = new File(serverPath);
        try {
            properties.put(PARAM_FILE_ID,f.getName());
            outputJson.put("properties", properties);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return outputJson.toString();
    }
        

}
