/*
 * Creates a new repository object from request parameters and then writes its properties through
 * the inherited saveProperties path. Group and user types are handed to SaveGroup and SaveUser.
 * Every other type follows one path: an optional second session reads a paste source, then the
 * object is created, linked to a folder and given version labels. It then inherits content,
 * virtual document structure and attributes, merges extracted XML properties into the parameter
 * parser, and records a copy relation. The object is saved with saveLock at several points and the
 * transaction is committed before saveProperties runs; a failure in that last phase destroys the
 * new object.
 */
package com.emc.d2fs.dctm.actions.property;

import com.seldevia.fc.client.DfClient;
import com.seldevia.fc.client.DfIdNotFoundException;
import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfClient;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSessionManager;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.client.IDfVersionLabels;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfTime;
import com.seldevia.fc.common.DfUtil;
import com.seldevia.fc.common.DfValue;
import com.seldevia.fc.common.IDfAttr;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;
import com.seldevia.fc.common.IDfValue;
import com.emc.common.dctm.objects.DfAuditDump;
import com.emc.common.dctm.queries.D2DateFormat;
import com.emc.common.dctm.utils.DfAdminSysObject;
import com.emc.common.dctm.utils.DfObjectUtil;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.dctm.utils.DfTypeUtil;
import com.emc.common.dctm.utils.DfUtilEx;
import com.emc.common.java.javamail.MailUtils;
import com.emc.common.java.utils.ArrayUtil;
import com.emc.common.java.utils.StopWatch;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlUtil;
import com.emc.d2.api.config.defaultvalue.D2DefaultValueConfig;
import com.emc.d2.api.config.defaultvalue.ID2DefaultValueConfig;
import com.emc.d2.api.config.mailattachment.D2MailAttachmentConfig;
import com.emc.d2.api.config.mailattachment.ID2MailAttachmentConfig;
import com.emc.d2.api.config.modules.inheritance.D2InheritanceConfig;
import com.emc.d2.api.config.modules.inheritance.ID2InheritanceConfig;
import com.emc.d2.api.config.modules.structure.D2StructureConfig;
import com.emc.d2.api.config.modules.vdtemplate.D2VDTemplateConfig;
import com.emc.d2.api.config.relation.D2RelationConfig;
import com.emc.d2.api.config.relation.ID2RelationConfig;
import com.emc.d2.api.exceptions.D2CanNotCreateRelationBadChildTypeException;
import com.emc.d2.api.exceptions.D2CanNotCreateRelationBadParentTypeException;
import com.emc.d2.api.utils.D2PropertyUtil;
import com.emc.d2.api.utils.D2VDUtil;
import com.emc.d2fs.dctm.actions.ID2Action;
import com.emc.d2fs.dctm.doclist.FolderCache;
import com.emc.d2fs.dctm.rest.services.D2RestUtils;
import com.emc.d2fs.dctm.rest.services.D2fsRestConstants;
import com.emc.d2fs.dctm.ui.XmlFactory;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.dctm.web.services.D2fsOptions;
import com.emc.d2fs.dctm.web.services.D2fsSessionManager;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.utils.AttributeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Creation action built on Save: it reuses Save.PARAM_OBJECT_TYPE for the type name and
 * Save.saveProperties for the final property write.
 */
public class Create extends Save implements ID2Action {
	
	private static final Logger LOG = LoggerFactory.getLogger(Create.class.getName());
	/**
	 * Request parameter names; executeAction reads the creation mode through the literal "mode"
	 * rather than PARAM_MODE.
	 */
	public static final String PARAM_MODE = "mode";	
	public static final String PARAM_PASTE_MODE = "pasteMode";
	public static final String PARAM_ATTACHMENT_TYPE="attachment_type";
	public static final String PARAM_ATTACHMENT_NAME = "attachment_name";
	/**
	 * UID of the session context that owns the paste source; a session manager is built from it to
	 * reach the source repository.
	 */
	public static final String PARAM_CTX_UID_SRC = "contextUIDSource";
	/**
	 * Id of the object being pasted; read only when pasteMode is "pasteMulti" or "pasteSingle".
	 */
	public static final String PARAM_COPY_FILE_ID = "copyFileId";
	/**
	 * When true, and no inheritance or default value configuration applies, every attribute is
	 * transferred from the inherited object.
	 */
	public static final String PARAM_TRANSFER_ALL = "transferAllAttributes";
	/**
	 * Fallback import file name, read only when "uploadFile" is empty.
	 */
	public static final String PARAM_UPLOAD_FILE_NAME = "uploadFileName";
	
	/**
	 * Returns a success root node that may gain "message" and "warning" attributes, and is then
	 * replaced by the node returned from saveProperties when the user can write the new object.
	 */
	@Override
	public XmlNode executeAction(D2fsContext context) throws Exception {
		// Started at once; its elapsed time is logged at debug level just before returning.
		StopWatch stopWatch = new StopWatch(true);
		XmlNode result = XmlFactory.getRootSuccess();
		// Becomes true only for an import that is not a multi-repository paste, and is passed to
		// transferAllAttributes.
		boolean mode = false;
		IDfSysObject inheritedObject = null;
		ParameterParser parameterParser = context.getParameterParser();
		IDfSession session = context.getSession();
		// The type name drives both the group or user dispatch below and the newObject call.
		String typeName = parameterParser.getStringParameter(Save.PARAM_OBJECT_TYPE, null);
		// Folder context of the request; it is used only when the new object is itself a folder.
		IDfId contentId = parameterParser.getIdParameter("contentId");
		// Slash-separated chain of ids whose last segment can stand in for contentId when
		// contentId is not a folder.
		String pathId = parameterParser.getStringParameter("pathId", null);

		// Group and user types are delegated in full, so no sysobject is created and none of the
		// paste handling below runs.
		if (DfTypeUtil.getListSuperType(session, typeName).contains("dm_group")) {
			SaveGroup saveGroupProperties = new SaveGroup();
			return saveGroupProperties.executeAction(context);
								
		} else if (DfTypeUtil.getListSuperType(session, typeName).contains("dm_user")) {
			SaveUser saveUserProperties = new SaveUser();
			return saveUserProperties.executeAction(context);

		} else {

		
			//Retrieve source Object parameters (pasteMode, copyFileId, contextUIDSource) specially for copy/paste operations that are multi repository
			IDfSessionManager sessionManagerSource = null;
			IDfSession sessionSource = null;		
			IDfSysObject sourceObject = null;
			
			String pasteMode = context.getParameterParser().getStringParameter(Create.PARAM_PASTE_MODE, null);
			
			// Any other pasteMode value, or none, is treated as a plain create.
			boolean isPasteMode = !StringUtil.isNullOrEmpty(pasteMode) && (pasteMode.equals("pasteMulti") || pasteMode.equals("pasteSingle"));
			IDfId sourceId = isPasteMode ? context.getParameterParser().getIdParameter(PARAM_COPY_FILE_ID) : null;		
			// Without copyFileId the request is not a paste, so isMulti and every source-object
			// branch stay off.
			if (sourceId == null) isPasteMode = false;
			
			// Multi-repository paste changes three things: import mode is not flagged, content
			// format can be overridden, and relation type errors are ignored.
			boolean isMulti  = isPasteMode && pasteMode.equals("pasteMulti");
			String contextUIDSource = context.getParameterParser().getStringParameter(PARAM_CTX_UID_SRC, null);
			try {
			
			// A Context carrying the source UID yields the source user's session manager, and the
			// repository is resolved from the source id itself, so the source can live in another
			// repository.
			if (isPasteMode && contextUIDSource != null) {
				try {				
					Context contextSource = new Context();
					contextSource.setUid(contextUIDSource);
					IDfClient client = DfClient.getLocalClient();		            
					String repository = client.getDocbaseNameFromId(sourceId);
					sessionManagerSource = D2fsSessionManager.getSessionManager(contextSource);
					sessionSource = sessionManagerSource.getSession(repository);
	    				IDfPersistentObject perObject = sessionSource.getObject(sourceId);
	    				// A non-sysobject leaves sourceObject null, which disables the label,
	    				// rendition and multi-content branches later.
	    				if (perObject instanceof IDfSysObject) sourceObject = (IDfSysObject)perObject; 
				}
				catch (DfIdNotFoundException e) {
				}
			}
			// REST single pastes take the session from the request's own session manager,
			// replacing any source session and object found by the block above.
			if (D2RestUtils.isD2RestRequest(context)) {
				if (isPasteMode && pasteMode.equals("pasteSingle")) {
					try {				
						IDfClient client = DfClient.getLocalClient();		            
						String repository = client.getDocbaseNameFromId(sourceId);
						sessionManagerSource = context.getSessionManager();
						sessionSource = sessionManagerSource.getSession(repository);
		    				IDfPersistentObject perObject = sessionSource.getObject(sourceId);
		    				if (perObject instanceof IDfSysObject) sourceObject = (IDfSysObject)perObject; 
					}
					catch (DfIdNotFoundException e) {
					}
				}
			}		
			
			// Create object & link to it's default folder.
			IDfSysObject sysObject = (IDfSysObject) session.newObject(typeName);
			
			String creationMode = parameterParser.getStringParameter("mode", "create");
					
			//Object dump created for auditing the created object for both create and import scenario
			if(creationMode.equals("create") || creationMode.equals("import"))
			{
				LOG.info("Add Object Dump for auditing of new Document  Created/Importerd {}", sysObject.getObjectId().getId());
				DfAuditDump.add(sysObject);
			}
			
		
			// The type part of the new id says whether the object is a folder or cabinet, which
			// selects the linking and naming branches.
			int createTypePart = sysObject.getObjectId().getTypePart();
			
			if (createTypePart == AttributeUtils.DM_FOLDER && contentId != null && contentId.isObjectId()) {
				IDfId desFolderId = contentId;
				int contentTypePart = desFolderId.getTypePart();
				FolderCache.setChildren(session, contentId, "folder", true);
				// When the request came from a non-folder row, the last pathId segment is used
				// instead, but only if the path has at least three segments; for "a/b/c" the
				// folder becomes c.
				if (contentTypePart != AttributeUtils.DM_CABINET && contentTypePart != AttributeUtils.DM_FOLDER) {
					if (pathId != null && !pathId.isEmpty()) {
						List<String> folders = new ArrayList<>(Arrays.asList(pathId.split("/")));
						if (folders.size() >= 3) {
							String lastFolder = folders.get(folders.size() - 1);
							IDfId folderId = new DfId(lastFolder);
							if (folderId != null) {
								desFolderId = folderId;
								contentTypePart = desFolderId.getTypePart();
							}
						}
					}
				}
				// Linking needs no folder security, or at least write permit on the folder, or
				// CHANGE_FOLDER_LINKS among its extended permits; otherwise the new folder stays
				// unlinked here.
				if (contentTypePart == AttributeUtils.DM_CABINET || contentTypePart == AttributeUtils.DM_FOLDER) {
					IDfFolder folder = (IDfFolder) context.getObject(desFolderId.getId());
					boolean isFolderSecurity = DfSessionUtil.isFolderSecurity(session);
					String extPermitNames = folder.getXPermitNames(null);
					if (!isFolderSecurity || (isFolderSecurity && folder.getPermit() >= IDfACL.DF_PERMIT_WRITE) || extPermitNames.contains("CHANGE_FOLDER_LINKS"))
						sysObject.link(desFolderId.toString());
				}
			}
			
			// Folders and cabinets get object_name from the request now; other types get a name
			// later from an attachment or saveProperties.
			if (createTypePart == AttributeUtils.DM_CABINET || createTypePart == AttributeUtils.DM_FOLDER) {
				String objectName = parameterParser.getStringParameter(DfDocbaseConstants.OBJECT_NAME, "");
				sysObject.setObjectName(objectName);
			}		
		
			// Reflects only the mode parameter at this point; an attachment name later forces it
			// to true.
			boolean importCreation = parameterParser.getStringParameter("mode", "create").equals("import");
			if (importCreation && !isMulti) {
				mode = true;
			}
			// Each comma-separated label is marked in order; "1.0,Draft" marks "1.0" and then
			// "Draft".
			String versionLabels = parameterParser.getStringParameter("start_version", null);
			if (!StringUtil.isNullOrEmpty(versionLabels)) {
				List<String> listVersionLabels = StringUtil.split(versionLabels, ',');
				int versionLabelsSize = listVersionLabels.size();
				for (int i = 0; i < versionLabelsSize; i++) {
					String versionLabel = listVersionLabels.get(i);
					sysObject.mark(versionLabel);
				}
			} else if (isPasteMode && sourceObject != null) {
				//Paste case : create the same labels on the new document
				IDfVersionLabels allVersionLabels = sourceObject.getVersionLabels();
				int iNbLabels = allVersionLabels.getVersionLabelCount();	
				for (int i = 0; i < iNbLabels; i++) {
					String label = allVersionLabels.getVersionLabel(i);
					// Version numbers and every label other than CURRENT are copied; source labels
					// "1.2", "CURRENT", "Approved" give "1.2" and "Approved".
					if (DfObjectUtil.isVersionNumber(label) || !DfDocbaseConstants.CURRENT.equals(label))
						sysObject.mark(label);	
				}
			}
			
			// Non-paste imports also carry the "_NEW_" label.
			if(!isPasteMode && importCreation){
				sysObject.mark("_NEW_");
			}
			
			// allow configurable object creation location
			String linkId = getObjectCreationLocation(createTypePart, sysObject.getSession());
			if(linkId != null){
				DfObjectUtil.allUnlink(sysObject);
				LOG.info("linking to objectCreationLocation ID: {}", linkId );
				sysObject.link(linkId);	
			}
			// First save, done only if linking, naming or labelling changed the object.
			if (sysObject.isDirty())
				sysObject.saveLock();
			
			IDfId inheritedObjectId = null;
			boolean isInheritanceProperties = parameterParser.getBooleanParameter("inheritance_properties", false);
			// Paste always inherits content, whatever the inheritance_content flag says.
			boolean isInheritanceContent = isPasteMode ? true : parameterParser.getBooleanParameter("inheritance_content", false);
			boolean isInheritanceStructure = parameterParser.getBooleanParameter("inheritance_vd", false);
			parameterParser.getBooleanParameter("block_inheritance_mod", false);

	    		// The import file name is later substituted for $FILENAME in default values; an
	    		// attachment name replaces it.
	    		String importFileName = parameterParser.getStringParameter("uploadFile", null);
			
	    		if(StringUtil.isNullOrEmpty(importFileName))
	    			importFileName = parameterParser.getStringParameter(PARAM_UPLOAD_FILE_NAME, "");
	    								
	    		String inheritConfigName = parameterParser.getStringParameter("attr_inheritance", null);
			String defaultValueConfigName = parameterParser.getStringParameter("default_value", null);
			boolean bLinkedDoc = parameterParser.getBooleanParameter("linkedDocument", false);
			boolean bSilentLinkedDoc = parameterParser.getBooleanParameter("silentLinkedDocument", false);
			
			if (isInheritanceContent || isInheritanceProperties || isInheritanceStructure) {
				// Paste uses the copied object's id; otherwise the inheritedId parameter is read
				// with its second argument set to true.
				inheritedObjectId = isPasteMode ? sourceId : parameterParser.getIdParameter("inheritedId", true);

				if (!inheritedObjectId.isNull()) {
					if (inheritedObjectId.isObjectId()) {
						try {
							// The source-session object is preferred in paste mode; a DfException
							// leaves inheritedObject null, which turns off every inheritance step
							// below.
							inheritedObject = isPasteMode && sourceObject != null ? sourceObject : (IDfSysObject) session.getObject(inheritedObjectId);
						} catch (DfException e) {
							LOG.info("inherited object : {}", e.getMessage());
						}
					}
				}
			}
				
			String attachmentType 	= parameterParser.getStringParameter(PARAM_ATTACHMENT_TYPE, "");
			String attachmentName 	= parameterParser.getStringParameter(PARAM_ATTACHMENT_NAME, "");
			
			File attachmentFile = null;
			// A non-empty attachment name makes this an import for saveProperties; the file is
			// only looked up when an inherited object exists, since its id locates the attachment.
			if (attachmentName.length() != 0) {
				importCreation = true;
				
				ID2MailAttachmentConfig mailConfig = D2MailAttachmentConfig.getInstance(session);
				
		            if (inheritedObject != null) {
		            		// A configured staging location selects the overloads that take it;
		            		// the extract directory is tried first and the full attachment lookup
		            		// only when nothing was found there.
		            		String contentStagingLocation  = D2fsOptions.getInstance().getContentStagingLocation();
		            		if(StringUtil.isNullOrEmpty(contentStagingLocation))
		            			attachmentFile = MailUtils.retrieveFileAttachmentFromExtractDir(session, inheritedObjectId, attachmentName, mailConfig != null ? mailConfig.getRenditionFormat() : null);
		            		else
		            			attachmentFile = MailUtils.retrieveFileAttachmentFromExtractDir(session, inheritedObjectId, attachmentName, mailConfig != null ? mailConfig.getRenditionFormat() : null, contentStagingLocation);
			            	if(StringUtil.isNullOrEmpty(contentStagingLocation)) {
			            		//search the content file only if not found in the extracted directory
			            		if (attachmentFile == null)
			            			attachmentFile = MailUtils.retrieveFileAttachment(session, inheritedObjectId, attachmentName, mailConfig != null ? mailConfig.getRenditionFormat() : null);
			            	}else {
			            		if (attachmentFile == null)
			            			attachmentFile = MailUtils.retrieveFileAttachment(session, inheritedObjectId, attachmentName, mailConfig != null ? mailConfig.getRenditionFormat() : null, contentStagingLocation);
			            	}
		    	            // The content type is set from attachment_type even when no matching
		    	            // file is found.
		    	            sysObject.setContentType(attachmentType);
			            if (attachmentFile != null) {
		    	            		sysObject.setFile(attachmentFile.toString());
		    	            		sysObject.setObjectName(attachmentName);
		    	            		importFileName = attachmentName;
			            } else {
		    	         	// A missing file is reported as the "attachmentFileNameNotMatched"
		    	         	// warning with the attachment name as its argument.
		    	         	D2fsExceptionManager.throwD2WarningException(context, "attachmentFileNameNotMatched", new String[]{attachmentName});
		    	            }
		    	        }
		        }
			
			// inherit content 
			 if (isInheritanceContent && (inheritedObject != null) && !inheritedObject.getContentsId().isNull() && (inheritedObject.getPermit() >= IDfACL.DF_PERMIT_READ)) {
				String formatName = null;
			 	// A multi-repository paste can override the format through a_content_type,
			 	// defaulting to the source's own type; otherwise formatName stays null.
			 	if (isPasteMode && isMulti && sourceObject != null) {
			 		formatName = parameterParser.getStringParameter("a_content_type", sourceObject.getContentType());
			 		sysObject.setContentType(formatName);
			 		sysObject.setFile(sourceObject.getFile(null));
			 	} else {
			 		sysObject.setContentType(inheritedObject.getContentType());
			 		sysObject.setFile(inheritedObject.getFile(null));
			 	}
			 	
			 	// Renditions of a paste source are copied as well, except the primary content row
			 	// (rendition 0) and any rendition whose format equals formatName.
			 	if (isPasteMode && sourceObject != null) {
			 		String fullFormat;
			 		String selectCall = "rendition,full_format,page,page_modifier";				 
					IDfCollection renditions = sourceObject.getRenditions(selectCall);
					while (renditions.next()) {
						try {
							fullFormat = renditions.getString("full_format");
							// In a single paste formatName is null, so only the rendition 0 check
							// filters rows out.
							if (renditions.getInt("rendition") == 0 || fullFormat.equals(formatName)) {
								LOG.debug("Format {} is same as the primary content", fullFormat);
							} else { 
								int page = renditions.getInt("page");
								String pageModifier = renditions.getString("page_modifier");
								String fileContent = sourceObject.getFileEx2(null, fullFormat, page, pageModifier, false);
								sysObject.addRendition(fileContent, fullFormat);						
							}
						} catch (Exception e) {
							// A rendition that cannot be read or added is logged and skipped, so
							// the other renditions are still copied.
							LOG.error("{}", e);				
						}
					}
					if (renditions != null) renditions.close();				
			 	}			 
			 }
			
			 // inherit structure
			 if (isInheritanceStructure && (inheritedObject != null) && (inheritedObject.isVirtualDocument() || inheritedObject.getLinkCount() > 0) && (inheritConfigName != null)) {
				ID2InheritanceConfig inheritanceConfig = D2InheritanceConfig.getInstanceByName(session, inheritConfigName);
				if (inheritanceConfig.canInheritVdStructure(inheritedObject)) {
					// Children are copied only when no VD template configuration applies to the
					// source; when the configuration refuses inheritance, its localized warning,
					// if not empty, is placed on the result.
					if (D2VDTemplateConfig.getInstancesForObject(inheritedObject).size() == 0)
					{
						D2VDUtil.copyVdChilds(sysObject, inheritedObject);
					}
		    	    } else {
					String warning = inheritanceConfig.getVdRestrictedWarning(context.getSessionLocale());
					if (warning != null && warning.length() != 0) {
						result.setAttribute("message", warning);
						result.setAttribute("warning", true);
					}
				}
			 }
				
			
			//Verify if property_config is null which otherwise implies that inheritance through configurations is not required.
			if ((bLinkedDoc && bSilentLinkedDoc) || (parameterParser.getStringParameter("property_config") == null && inheritedObject != null
								&& isInheritanceProperties && inheritConfigName != null) || defaultValueConfigName != null) {
				setInheritanceAndDefaultValue(session, context, inheritedObject, sysObject, inheritConfigName, defaultValueConfigName, importFileName);
				
			//We could have this bit of code executed when the doclist config has 'inheritance_properties' flag = true BUT there will be no
			//configurations selected, so basic inheritance would be considered. This specific param however, helps us to inherit the props from the source 
			//better if PARAM_TRANSFER_ALL is true.
			} else if (inheritedObject != null && isInheritanceProperties && parameterParser.getBooleanParameter(PARAM_TRANSFER_ALL, false)) {
				// Passes mode, which is true only for an import that is not a multi-repository
				// paste.
				D2StructureConfig.transferAllAttributes(session, inheritedObject, sysObject, mode);
			}

			// Extracted properties can arrive as an extracted XML string, an import XML string or
			// a custom map.
			String strExtractedXmlProperties = parameterParser.getStringParameter("uploadExtractStringProperties", null);	
			String strImportXmlProperties = parameterParser.getStringParameter("uploadXmlStringProperties", null);	
			Map<String,Object> customPropertiesValues = parameterParser.getCustomParameterMapEntry("o2_extracted_properties");
			//The check for property_config avoids the case where the 'o2_extracted_properties' contains extracted property value
			// and also autopopulate value, which when added to list attribute as both extracted and auto-populated value generate error.
			if (parameterParser.getStringParameter("property_config") == null && 
					(strExtractedXmlProperties != null || strImportXmlProperties != null || customPropertiesValues != null)) {
				try {
			        String objectType = parameterParser.getStringParameter(Save.PARAM_OBJECT_TYPE, null);
			        IDfType type = session.getType(objectType);
			        List<String> listAttrName = parameterParser.getListParameter("list");
			        XmlNode xmlConfig;
			        String formatName;
			        Map<String, Object> propertiesXmlValues = null;
			        
			        try {
				        // In a REST context the custom map wins over the extracted XML string;
				        // import XML values are merged afterwards and replace any equal key.
				        if (parameterParser.getBooleanParameter(D2fsRestConstants.D2FS_REST_CONTEXT, false) && customPropertiesValues != null) {
				        		propertiesXmlValues = customPropertiesValues;
				        	} else if (strExtractedXmlProperties != null) {
				        		xmlConfig = XmlUtil.loadFromString(strExtractedXmlProperties).getRootXmlNode();
			            		propertiesXmlValues = D2PropertyUtil.extractXmlProperties(xmlConfig);
				        	}
			         } catch (Exception e) {
			          		// A parse failure is logged and leaves propertiesXmlValues as it was,
			          		// so the import XML can still be applied.
			          		LOG.error("{}", e);
					 }

			        if (strImportXmlProperties != null) {
				         try {
			                xmlConfig = XmlUtil.loadFromString(strImportXmlProperties).getRootXmlNode();
			                if (propertiesXmlValues == null) {
			                		propertiesXmlValues = new HashMap<String, Object>();
			                } 
			                propertiesXmlValues.putAll(D2PropertyUtil.extractXmlProperties(xmlConfig));
			            } catch (Exception e) {
			         	   LOG.error("{}", e);
			            }
			        }

			        if (propertiesXmlValues != null) {
			        	    String attrName;
			            	String attrValue;
				        // Every map value is cast to String; keys that are not attributes of the
				        // type, including the "<attr>.format" helper keys, are skipped.
				        Iterator<Map.Entry<String, Object>> iterator  = propertiesXmlValues.entrySet().iterator();
					    while(iterator.hasNext()) {
					        Map.Entry<String, Object> e = iterator.next();
						    attrName = e.getKey();
						    attrValue = (String) e.getValue();
			
						    if (type.findTypeAttrIndex(attrName) != -1) {
							    // The raw value goes through default value evaluation with the
							    // inherited object, so expressions resolve against it; a null
							    // result leaves the attribute untouched.
							    List tmpValues = D2DefaultValueConfig.evalDefaultValue(session, inheritedObject, type, attrName, attrValue, "\u00ac");
							    if (tmpValues != null) {
							        if (DfTypeUtil.isTypeAttrRepeating(type, attrName)) {
							        	    // For time attributes a valid "<attr>.format" entry,
							        	    // such as key "due.format" for attribute "due", parses
							        	    // each value; otherwise the session locale and time
							        	    // zone are used.
							        	    if (type.getTypeAttrDataType(attrName) == IDfType.DF_TIME) {
								           	for (int i = 0; i < tmpValues.size(); i++) {
								           		String tmpValue = (String) tmpValues.get(i);
									            	formatName = (String) propertiesXmlValues.get(attrName + "." + "format");
									            	if (formatName != null  && DfUtilEx.isValidDateFormat(formatName)) {
									            		tmpValues.set(i, new DfTime(tmpValue, formatName));
									            	} else {
									            		tmpValues.set(i, DfUtilEx.getDfTime(tmpValue, DfSessionUtil.getLocale(session), DfSessionUtil.getTimeZoneId(session)));
									            	}
								           }
							        	    }
					                		// Repeating attributes are stored as a list parameter
					                		// holding the converted values.
					                		parameterParser.setListParameter(attrName, tmpValues);
					            		} else {		        	
							                String tmpValue = (String) tmpValues.get(0);
							                if (type.getTypeAttrDataType(attrName) == IDfType.DF_TIME) {
							            	    	formatName = (String) propertiesXmlValues.get(attrName + "." + "format");
							            		if (formatName != null  && DfUtilEx.isValidDateFormat(formatName)) {
							            			tmpValues.set(0, new DfTime(tmpValue, formatName));
							            		} else {
							            			tmpValues.set(0, DfUtilEx.getDfTime(tmpValue, DfSessionUtil.getLocale(session), DfSessionUtil.getTimeZoneId(session)));
								        	    	}
							                }
					                		// Single-valued attributes are stored as the first
					                		// evaluated value, as a string.
					                		parameterParser.setParameter(attrName, tmpValue);
							        	}
					                	// Each handled attribute is added once to the attribute
					                	// list, which is written back to the "list" parameter
					                	// below.
					                	if (!listAttrName.contains(attrName)) listAttrName.add(attrName);
							    	}
							}
						}
					}
					parameterParser.setListParameter("list", listAttrName);
				} catch (Exception e) {
			    	// Any failure in this block is logged and creation continues without the
			    	// remaining extracted values.
			    	LOG.error("{}", e);
				}	
			}
			
			// Records how the object was derived, unless it is a linked document.
			if ((isInheritanceContent || isInheritanceProperties || isInheritanceStructure) && !parameterParser.getBooleanParameter("linkedDocument", false)) {
				List<String> descriptionList = new ArrayList<>();
				if (isInheritanceProperties)
				{
		    			descriptionList.add("inheritance_properties");
				}
				if (isInheritanceContent)
				{
		    			descriptionList.add("inheritance_content");
				}
				if (isInheritanceStructure)
				{
		    			descriptionList.add("inheritance_structure");
				}
		    		
				// Flags are joined in fixed order; properties plus content give
				// "inheritance_properties,inheritance_content".
				String description = ArrayUtil.join(descriptionList, ',');
				
		        // The object is saved before the relation is created against it.
		        sysObject.saveLock(); // will commit the data in database.
		        ID2RelationConfig relationConfig = D2RelationConfig.getInstance(session);		        			        			       
				// Default relation name; a configuration can drop the relation (None) or rename it
				// and clear the description (Other).
				String intheritRelationName = "D2_COPY_OF";
				
				if (inheritConfigName != null) {
					ID2InheritanceConfig inheritanceConfig = D2InheritanceConfig.getInstanceByName(session, inheritConfigName);
					if (inheritanceConfig != null) {
						if (inheritanceConfig.isRelationInheritanceNone()) {
							intheritRelationName = null;
						}
						else if (inheritanceConfig.isRelationInheritanceOther()) {
							intheritRelationName = inheritanceConfig.getRelationInheritanceName();
							description = null;
						}
					}
				}
				// The relation is only created if a dm_relation_type with that name exists; the
				// name is quote-escaped inside the qualification.
				if (intheritRelationName != null && inheritedObject != null 
						&& intheritRelationName.length() > 0 && !session.getIdByQualification("dm_relation_type where relation_name = '" + StringUtil.escapeQuote(intheritRelationName) + "'").isNull())
				{
						try 
						{
							relationConfig.createRelation(intheritRelationName, sysObject, inheritedObject, description);				
						}
						catch (DfException dfe) 
						{
							// Bad parent or child type errors are tolerated only in
							// multi-repository paste; every other DfException is rethrown.
							if (dfe instanceof D2CanNotCreateRelationBadParentTypeException || dfe instanceof D2CanNotCreateRelationBadChildTypeException) {
								if (isMulti) {
									LOG.warn(dfe.getMessage());
									LOG.warn("Ignoring this exception as in multi repo copy/paste operation relation cannot be created if source doctype is not present in the target repo");
								} else {			    				
									throw dfe;
								}
							} else {
								throw dfe;
							}
						}
				}
			}
			
	        // The last pending changes are saved and the transaction committed; everything below
	        // runs after the commit.
	        if (sysObject.isDirty()) sysObject.saveLock();
	        context.commitTransaction();
			// Extracted attachment files are cleaned up only after the commit.
			if (attachmentFile != null) {
				MailUtils.cleanupExtractDir(attachmentFile);
	        }
	        

	        try {
				// Without write permit the properties are not saved; the error is logged and the
				// result built so far is returned.
				if (sysObject.getPermit() >= IDfACL.DF_PERMIT_WRITE) {
					//	Unlink if doc is created in multiple locations
					if(isLinkedToCreationFolder(sysObject, linkId) && sysObject.getFolderIdCount() > 1){
						LOG.info("unlinking to objectCreationLocation ID: {}", linkId );
						sysObject.unlink(linkId);
						
						if(sysObject.isDirty()){
							sysObject.saveLock();
						}
					}
					// The true flag marks a creation; importCreation and pasteMode tell
					// saveProperties how the object was made.
					result = saveProperties(context, result, sysObject, true, importCreation, pasteMode); 	
				}
				else {
					LOG.error("Unable to save properties because the user no longer has write permission");
	        }
				LOG.debug("Create:executeAction total time {}", new Object[] {stopWatch});
				return result;
			} catch (Exception e) {
				// A failure after commit destroys the new object; if the user session cannot, it
				// is reloaded through the admin session and destroyed there, and the first
				// exception is rethrown either way.
				try {
					sysObject.destroy();
		      } catch (Exception e1) {
					try {
						IDfId objectId = sysObject.getObjectId();
						sysObject = (IDfSysObject)context.getAdminSession().getObject(objectId);
						DfAdminSysObject adminSysObject = new DfAdminSysObject(sysObject);
						adminSysObject.destroy();	
					} catch (Exception e2) {
						LOG.error("{}", e);	
					}
				}
				throw e;
			} finally {
				// The source session is released here when paste mode found a source object; any
				// other source session is released by the enclosing finally.
				if (isPasteMode && sessionManagerSource != null && sessionSource != null && sourceObject != null) {
					sessionManagerSource.release(sessionSource);
					// Clearing the reference stops the outer finally from releasing the same
					// session a second time.
					sessionSource = null;
				}
			}
			} finally {
				// Releases any source session not released above, such as one opened when no
				// source sysobject was found.
				if (sessionManagerSource != null && sessionSource != null) sessionManagerSource.release(sessionSource);
			}
		}
	}

	/**
	 * Check if the linkId matches any of the folder Ids for which the sysObject is linked to
	 *
	 * @param sysObject IDfSysObject
	 * @param linkId String
	 * @return Boolean
	 * @throws DfException
	 */
	Boolean isLinkedToCreationFolder(IDfSysObject sysObject, String linkId) throws DfException {
		// A null linkId means no creation location was configured, so the object cannot be linked
		// to one.
		if (linkId == null) {
			return false;
		}
		
		IDfId folderId;
		int count  = sysObject.getFolderIdCount();
		// Scans folder ids from last to first; a match needs exact string equality with the id
		// string.
		for (int i = count-1; i >= 0; i--) {
			folderId = sysObject.getFolderId(i);		
			if (linkId.compareTo(folderId.toString()) == 0) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * If the created type is not a cabinet, return the location set in the d2fs properties(objectCreationLocation)
	 * @param createTypePart
	 * @param session
	 * @return Folder Id
	 * @throws DfException
	 */
	String getObjectCreationLocation(int createTypePart, IDfSession session) throws DfException{
		// Cabinets are exempt; for every other type an unset objectCreationLocation option also
		// yields null.
		if (createTypePart != AttributeUtils.DM_CABINET) {
			String objectLinkPath = D2fsOptions.getInstance().objectCreationLocation();
			
			if (!StringUtil.isNullOrEmpty(objectLinkPath)) {
				LOG.info("objectCreationLocation : {}", objectLinkPath);

				// The configured option is a folder path resolved in the current session; an
				// unresolved path is logged and null returned, so earlier links are kept.
				IDfPersistentObject linkObject = session.getObjectByPath(objectLinkPath);

				if (linkObject != null) {
					return linkObject.getObjectId().toString();
				} else {
					LOG.error("objectCreationLocation cannot be accessed");
		    	}
	        }
	}
		return null;
	}

	/**
	 * Applies a default value configuration first and an inheritance configuration second, so
	 * inherited values win for attributes named in both, then saves with saveLock; executeAction
	 * does not use the returned object.
	 */
	private IDfSysObject setInheritanceAndDefaultValue(IDfSession session, D2fsContext context, IDfSysObject inheritedObject, IDfSysObject linkedObject,
			String inheritanceConfigName, String defaultValueConfigName, String importFileName) throws DfException, D2fsException {
	    	IDfType type = linkedObject.getType();
	    	
	    	if (defaultValueConfigName != null) {
			ID2DefaultValueConfig defaultValueConfig = D2DefaultValueConfig.getInstanceByName(session, defaultValueConfigName);
			Map values = defaultValueConfig.getDefaultValues();
			D2DateFormat dateFormat;
			Iterator iterator = values.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry e = (Map.Entry) iterator.next();
				String attrName = (String)e.getKey();
				String attrValue = (String)e.getValue();
				if (type.findTypeAttrIndex(attrName) != -1) {
					List tmpValues = null;
					// REST requests use the overload with a trailing true argument.
					if (D2RestUtils.isD2RestRequest(context)){
						tmpValues = D2DefaultValueConfig.evalDefaultValue(
								session, inheritedObject, type, attrName, attrValue, true);
					} else {
						tmpValues = D2DefaultValueConfig.evalDefaultValue(
								session, inheritedObject, type, attrName, attrValue);
					}
		            if (tmpValues != null) {
		        		String tmpValue = (String) tmpValues.get(0);
		        		
		        		// The check upper-cases the value; with import file "a.pdf", "Doc
		        		// $FILENAME" becomes "Doc a.pdf", and a null file name leaves it
		        		// unchanged.
		        		if(tmpValue.toUpperCase().indexOf("$FILENAME") != -1){
		        			if(importFileName != null) {
				    			tmpValue = StringUtil.replaceAll(tmpValue, "$FILENAME", importFileName);
							}
		        			tmpValues.set(0, tmpValue);
		        		}
		        		
		        		// Attributes starting with "r_" or "i_" are not set directly; only
		        		// r_is_virtual_doc acts, converting the object to a virtual document when
		        		// non-zero.
		        		if (!attrName.startsWith("r_") && !attrName.startsWith("i_")) {
			        		switch (linkedObject.getAttrDataType(attrName)) {
				            // Boolean strings are converted with DfUtil.toBoolean, value by value
				            // for repeating attributes.
				            case IDfAttr.DM_BOOLEAN:
			    	    	        if (DfTypeUtil.isTypeAttrRepeating(type, attrName)) {
			    	    	        	    for (int i = 0; i < tmpValues.size(); i++) {
				    	    	        		String sValue = (String) tmpValues.get(i);
				    	    	        		boolean bool = DfUtil.toBoolean(sValue);
				    	    	        		linkedObject.setRepeatingBoolean(attrName, i, bool);
			    	    	            	    }
			    	    	        } else {
			    	    	        		boolean bool = DfUtil.toBoolean(tmpValue);
			    	    	        		linkedObject.setBoolean(attrName, bool);
			    	    	        }
			    	    	        break;
				            // With a user date format, a value containing a space is read with the
				            // date-time input format, otherwise with the date-only one; without a
				            // format, session locale and client time zone are used.
				            case IDfAttr.DM_TIME:
				            		dateFormat = context.getPreferences().getD2DateFormat();
				            		IDfTime time = null;
			    	    	        if (DfTypeUtil.isTypeAttrRepeating(type, attrName)) {
			    	    	        	    for (int i = 0; i < tmpValues.size(); i++) {
				    	    	        		String sValue = (String) tmpValues.get(i);
				    	    	        		if (dateFormat != null) {
				       	    	        		if (sValue.indexOf(' ') != -1) {
				       	    	        			time = new DfTime(sValue, dateFormat.getDateTimeInputFormat());
				       	    	        		} else {
				       	    	        			time = new DfTime(sValue, dateFormat.getDateInputFormat());
				       	    	            		}
				    	    	        		} else {
					    	    	        		time = DfUtilEx.getDfTime(sValue, context.getSessionLocale(),
								    	    	            context.getClientTimeZoneId());
				    	    	        		}
				    	    	        		linkedObject.setRepeatingTime(attrName, i, time);
			    	    	            	    }
			    	    	        } else {
	    	    	        				if (dateFormat != null) {			    	    	        		
	   	    	        					if (tmpValue.indexOf(' ') != -1) {
	   	    	                    			time = new DfTime(tmpValue, dateFormat.getDateTimeInputFormat());
	   	    	                    		} else {
	   	    	                    			time = new DfTime(tmpValue, dateFormat.getDateInputFormat());
	   	    	                        	}
	   	    	                        } else {
	   	    	                        		time = DfUtilEx.getDfTime(tmpValue, context.getSessionLocale(),
		    	    	            		context.getClientTimeZoneId());
	   	    	                        }
	    	    	        			linkedObject.setTime(attrName, time);
	    	    	            }
			    	    	        break;
				            // Other data types are wrapped in DfValue from the string, with
				            // repeating values set index by index.
				            default:
			    	    	        if (DfTypeUtil.isTypeAttrRepeating(type, attrName)) {
			    	    	        	    for (int i = 0; i < tmpValues.size(); i++) {
				    	    	        		String sValue = (String) tmpValues.get(i);
				    	    	        		IDfValue value = new DfValue(sValue);
				    	    	        		linkedObject.setRepeatingValue(attrName, i, value);
			    	    	            	    }
			    	    	        } else {
			    	    	        		IDfValue value = new DfValue(tmpValue);
			    	    	        		linkedObject.setValue(attrName, value);
			    	    	        }
			    	    	        break;
		        	    		}
		        		} else {
		        			if (attrName.equals("r_is_virtual_doc")) {
		        				// Integer.parseInt throws NumberFormatException for a non-numeric
		        				// value, aborting the whole method.
		        				int value = Integer.parseInt(tmpValue);
		        				D2VDUtil.convertToVD(linkedObject, value != 0 ? true : false);
		        			}
		        		} 
		            }
				}
			}
	    	}
	    	
	    	// Inheritance runs only with both a configuration name and an inherited object, and
	    	// only for attributes present on both objects.
	    	if (inheritanceConfigName != null && inheritedObject != null) {
			ID2InheritanceConfig inheritanceConfig = D2InheritanceConfig.getInstanceByName(session, inheritanceConfigName);
			
			int count = inheritanceConfig.getInheritAttrCount();
			for (int i = 0; i < count; i++) {
				int v;
			    	String attrName = inheritanceConfig.getInheritAttrName(i);
			    	if (inheritedObject.hasAttr(attrName) && linkedObject.hasAttr(attrName)) {
			    		if (inheritedObject.isAttrRepeating(attrName)){
			    	        int valueCount = inheritedObject.getValueCount(attrName);
			    	        // Repeating values are replaced completely, so inherited values never
			    	        // mix with defaults set above.
			    	        linkedObject.removeAll(attrName);
			    	        for (v = 0; v < valueCount; v++) {
			    	    	    IDfValue value = inheritedObject.getRepeatingValue(attrName, v);
			    	        	    linkedObject.appendValue(attrName, value);
			    	        }
			    		} else {
			    			IDfValue value = inheritedObject.getValue(attrName);
			    			// A null date on the source is not copied, leaving any default value
			    			// in place.
			    			boolean isNullDate = (value.getDataType() == IDfValue.DF_TIME && value.asTime().isNullDate());
			    			if (!isNullDate) {
				    			linkedObject.setValue(attrName, value);
			    			}
			    		}
			    	}
			}
	    	}
	    	// Saves the defaults and inherited attributes even when neither block changed
	    	// anything.
	    	linkedObject.saveLock(); // will commit the data in database.
	    	return linkedObject; 
	}	
}
