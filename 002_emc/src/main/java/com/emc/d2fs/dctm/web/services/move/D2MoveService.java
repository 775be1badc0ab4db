/*
 * Moves, links, copies and pastes repository objects into target folders or cabinets, both within
 * one repository and between two repositories. Within one repository, move and copy build DFC move
 * and copy operations, monitored by the inner Progress class. They then start the D2 core method
 * on the resulting objects and update the folder cache of the target. Between repositories, paste
 * either clones files one by one through the creation service or tells the client that an import
 * dialog or a structure import is needed. pasteFolderStructure performs that structure import by
 * scanning the source folder tree with DQL and handing the collected paths to UploadUtils.
 */
package com.emc.d2fs.dctm.web.services.move;

import com.seldevia.com.DfClientX;
import com.seldevia.com.IDfClientX;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.DfSysObjectException;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfRelation;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfVirtualDocument;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfUtil;
import com.seldevia.fc.common.IDfException;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfList;
import com.seldevia.operations.IDfCopyNode;
import com.seldevia.operations.IDfCopyOperation;
import com.seldevia.operations.IDfMoveOperation;
import com.seldevia.operations.IDfOperation;
import com.seldevia.operations.IDfOperationError;
import com.seldevia.operations.IDfOperationMonitor;
import com.seldevia.operations.IDfOperationNode;
import com.seldevia.operations.IDfOperationStep;
import com.emc.common.dctm.utils.DfTypeUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlNode;
import com.emc.common.java.xml.XmlUtil;
import com.emc.d2.api.config.D2OptionsHelper;
import com.emc.d2.api.config.relation.D2RelationConfig;
import com.emc.d2.api.config.relation.ID2RelationConfig;
import com.emc.d2.api.methods.D2CoreMethod;
import com.emc.d2.api.methods.D2Method;
import com.emc.d2fs.dctm.actions.property.Save;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.doclist.FolderCache;
import com.emc.d2fs.dctm.servlets.upload.UploadUtils;
import com.emc.d2fs.dctm.utils.DfAclUtils;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.dctm.web.services.create.D2CreationService;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IMoveService;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.utils.AttributeUtils;
import com.emc.x3.constants.events.X3PubSubEvents;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Has no instance fields, so paste can create new instances of the class to call copy and move.
 */
public class D2MoveService extends D2fsAbstractService implements IMoveService {

	public static final String ADD_VD_CHILD_BUNDLE = "strings.vd.AddVDChild.AddVDChild";

	/* ****************************************************************************************** */
	/* ************************************* PUBLIC CONSTANTS *********************************** */
	/* ****************************************************************************************** */
	public static final String RESULT_IS_OPERATION_DONE = "isOperationDone";
	/**
	 * Result keys that paste and pasteFolderStructure put into the attribute list they return,
	 * telling the client what was done or what step must follow.
	 */
	public static final String RESULT_IS_FILE_IMPORT_NEEDED = "isFileImportNeeded";
	public static final String RESULT_IS_STRUCTURE_IMPORT_NEEDED = "isStructureImportNeeded";
	public static final String RESULT_RESTORE_SOURCE_ITEMS = "restoreSourceItems";
	public static final String PARAM_MODE = "mode";
	/**
	 * Either "pasteSingle" (same repository) or "pasteMulti" (across repositories), sent to the
	 * creation service and echoed back in the result.
	 */
	public static final String PARAM_PASTE_MODE = "pasteMode";
	/**
	 * Read only by pasteFolderStructure, and used only when source and target repositories differ.
	 */
	public static final String PARAM_TARGET_FOLDER_ID = "oam_id";
	/**
	 * Parameter names that pasteFolderStructure falls back to when its matching argument is null;
	 * PARAM_FOLDER_ID is also the key under which it returns the created root folder id.
	 */
	public static final String PARAM_FOLDER_ID = "folderId";
	public static final String PARAM_MASTER_ID = "masterId";
	public static final String PARAM_STRUCTURE_CONFIG = "strucConf";

	/* ****************************************************************************************** */
	/* ************************************* PRIVATE CONSTANTS ********************************** */
	/* ****************************************************************************************** */
	private static final String RESULT_OBJECTS = "OIDs";
	/**
	 * Relation created or updated after each copy, with the new copy as parent and the original
	 * object as child.
	 */
	public static final String D2_COPY_OF_RELATION_NAME = "D2_COPY_OF";

	/**
	 * Moves the ¬-separated ids in idChild from folder sourceId to targetId. It checks the target,
	 * drops objects that canCopy refuses and objects that are locked, runs one DFC move operation,
	 * then starts the core method and refreshes the folder cache. Names of refused or locked
	 * objects go into a copyForbidden warning that is raised only after the allowed objects have
	 * been moved. For example, with A allowed and B locked, A is moved and the warning names B.
	 */
	@InjectSession
	public boolean move(Context context, String targetId, String sourceId, String idChild) throws Exception {
		D2fsContext d2fsContext = (D2fsContext) context;
		IDfSession session = d2fsContext.getSession();
		IDfId destId = new DfId(targetId);
		IDfId srcId = new DfId(sourceId);

		// get all iDdfIDs to be moved/linked
		List<String> listIds = StringUtil.split(idChild, "\u00ac");
		List<IDfId> listIdfIds = new ArrayList<IDfId>();

		// Replaces each selected id with every version of its chronicle linked to sourceId. For
		// example, a document whose versions 1.0 and 1.1 are both in the source folder yields two
		// ids. A document with no version in that folder yields none and is not moved.
		if (d2fsContext.getOptions().isMoveAllVersions()) {
			List<String> versionIdList = new ArrayList<String>();
			for (String documentId : listIds) {
				List<String> documentVersions = getAllDocumentVersions(session, documentId, sourceId);
				versionIdList.addAll(documentVersions);
			}
			listIds = versionIdList;
		}

		List<IDfSysObject> listObjects = new ArrayList<IDfSysObject>();
		// Check if destination id is a cabinet (12) or a folder (11)

		if (((destId.getTypePart() != AttributeUtils.DM_CABINET) && (destId.getTypePart() != AttributeUtils.DM_FOLDER))) {
			IDfSysObject sysObject = (IDfSysObject) session.getObject(destId);
			D2fsExceptionManager.throwD2WarningException(d2fsContext, "copyForbidden",
					new String[] { sysObject.getObjectName() });
		}

		for (int i = 0; i < listIds.size(); i++) {
			IDfId childId = new DfId(listIds.get(i));
			listIdfIds.add(childId);
		}

		D2OptionsHelper d2OptionsHelper = d2fsContext.getOptions();
		// canCopy returns the ids the options refuse. remove returns false for an id that was not
		// selected, so only selected ids are reported, and each is reported once.
		List<IDfId> forbiddenIds = d2OptionsHelper.canCopy(session, listIdfIds);
		StringBuilder objectNames = new StringBuilder("");
		boolean isCopyForbidden = false;
		for (int i = 0; i < forbiddenIds.size(); ++i) {
			IDfId objectId = forbiddenIds.get(i);
			IDfSysObject sysObject = (IDfSysObject) session.getObject(objectId);
			if (listIdfIds.remove(objectId)) {
				objectNames.append(sysObject.getObjectName());
				isCopyForbidden = true;
			}
		}

		if (listIdfIds.size() > 0) {

			// Check the "lock" flag of the objects
			for (int i = 0; i < listIdfIds.size(); i++) {
				IDfId childId = listIdfIds.get(i);
				IDfSysObject childObject = (IDfSysObject) session.getObject(childId);
				// lockOwner specifies the repository login name of the user who currently has this object locked.
				// If the object is not locked the property value is an empty string.
				if ((childObject.getLockOwner() != null) && (childObject.getLockOwner().length() != 0)) {
					// when an object is already locked -> we'll deliver a message to the user
					isCopyForbidden = true;

					objectNames.append(childObject.getObjectName());
				} else {
					listObjects.add(childObject);
				}
			}

			// The operation is built only when at least one object survived both filters.
			// Otherwise only the warning below can follow.
			if (listObjects.size() > 0) {
				// now move/link all the objects from listIdfIds to folder destId
				IDfClientX clientX = new DfClientX();
				IDfMoveOperation operation = clientX.getMoveOperation();

				boolean bHasVD = false;

				// Source and destination folders are set on the operation before objects are
				// added, so each object is unlinked from sourceId and linked to destId.
				operation.setDestinationFolderId(destId);
				operation.setSourceFolderId(srcId);

				for (int i = 0; i < listObjects.size(); i++) {
					IDfSysObject sysObject = listObjects.get(i);
					// A virtual document is added through its virtual-document view at the CURRENT
					// label. bHasVD turns on the Progress ignore flag so that already-linked or
					// not-linked errors do not abort the whole move.
					if (sysObject.isVirtualDocument()) {
						bHasVD = true;
						IDfVirtualDocument vDoc = sysObject.asVirtualDocument(DfDocbaseConstants.CURRENT, false);
						operation.add(vDoc);
					} else {
						operation.add(sysObject);
					}
				}
				operation.setOperationMonitor(new Progress(bHasVD));

				try {
					operation.execute();
				} catch (DfException e) {
					String msgId = e.getMessageId();
					Object[] args = e.getArguments();
					String argName = "";
					if (args != null && args.length > 0) {
						argName = args[0].toString();
					}

					if (!StringUtil.isNullOrEmpty(msgId) && (msgId.equals("DM_FOLDER_E_PATH_EXISTS"))) {
						D2fsExceptionManager.throwD2FailureException(d2fsContext, "folderAlreadyLinked",
								new String[] { argName });
					} else if (!StringUtil.isNullOrEmpty(msgId) && (msgId.equals("DM_SYSOBJECT_E_ALREADY_LINKED"))) {
						D2fsExceptionManager.throwD2FailureException(d2fsContext, "sysObjectAlreadyLinked",
								new String[] { argName });
					} else {
						throw e;
					}
				}

				// getObjects gives the objects the operation handled. They feed both the
				// core-method run and the cache update, so this must follow execute.
				IDfList listDest = operation.getObjects();
				postProcessMoveCopy(session, d2fsContext, listDest);
				// Flag the destination folder as having sub-folders when a folder has been moved into it
				refreshFolderCache(session, destId, listDest);
			}
		}

		// Raised after the move has already been done, so callers receive the warning even though
		// the allowed objects were moved.
		if (isCopyForbidden) {
			D2fsExceptionManager.throwD2WarningException(d2fsContext, "copyForbidden", new String[] { objectNames
					.toString() });
		}

		return true;
	}

	/**
	 * Starts the D2 core method once for all moved objects. It joins their ids with ¬, for example
	 * "A¬B", and passes -autolink false so the method does not relink them. It runs locally with
	 * both the user and the admin session. An empty list produces an empty string and no method
	 * run.
	 */
	private void postProcessMoveCopy(IDfSession session, D2fsContext d2fsContext, IDfList newObjects)
			throws DfException, D2fsException {
		StringBuilder builderIds = new StringBuilder(128);
		for (int i = 0; i < newObjects.getCount(); i++) {
			IDfSysObject sysObject = (IDfSysObject) newObjects.get(i);
			if (builderIds.length() > 0) {
				builderIds.append("\u00ac");
			}
			builderIds.append(sysObject.getObjectId().toString());
		}

		String objectIds = builderIds.toString();

		if (!objectIds.isEmpty()) {
			Map<String, Object> arguments = new HashMap<String, Object>();
			arguments.put("-id", objectIds);
			arguments.put("-autolink", Boolean.valueOf(false));

			IDfSession adminSession = d2fsContext.getAdminSession();

			boolean runlocally = true;

			// Run the D2 core method on all the moved objects
			D2Method.start(session, adminSession, D2CoreMethod.class, arguments, runlocally);

		}
	}

	/**
	 * objIds are the ids of objects that are to be linked in the destination folder/cabinet with objId targetId
	 * */
	@InjectSession
	public boolean link(Context context, String targetId, String objIds) throws Exception {
		// Links each ¬-separated id in objIds into targetId as an additional folder link, keeping
		// its existing links. The method reaches true only after the loop; a link failure ends it
		// by exception instead.
		boolean result = false;

		D2fsContext d2fsContext = (D2fsContext) context;
		IDfSession session = d2fsContext.getSession();

		IDfId destId = new DfId(targetId);

		// A target that is not a cabinet or folder, such as a virtual document, raises
		// canNotActionInVd naming it. The cast to IDfFolder below relies on this check.
		if (((destId.getTypePart() != AttributeUtils.DM_CABINET) && (destId.getTypePart() != AttributeUtils.DM_FOLDER))) {
			IDfSysObject sysObject = (IDfSysObject) session.getObject(destId);
			// This occurs when a file gets cut and pasted into a different virtual document
			D2fsExceptionManager.throwD2WarningException(d2fsContext, "canNotActionInVd",
					new String[] { sysObject.getObjectName() });
		}

		IDfFolder destFolder = (IDfFolder) session.getObject(destId);

		// get all iDdfIDs to be moved/linked
		List<String> listIds = StringUtil.split(objIds, "\u00ac");

		for (int i = 0; i < listIds.size(); i++) {

			// dm_document can be added into several cabinets
			// dm_folder can be added into several folders
			// dm_cabinet can't be linked into more than one cabinet
			IDfSysObject sysObject = (IDfSysObject) session.getObject(new DfId(listIds.get(i)));

			try {
				// Links by folder path rather than by id, using the first path of the target,
				// index 0.
				sysObject.link(destFolder.getFolderPath(0));
			} catch (DfException e) {
				String msgId = e.getMessageId();
				Object[] args = e.getArguments();
				String argName = "";
				if (args != null && args.length > 0) {
					argName = args[0].toString();
				}

				// The same message-id mapping as in move: path-exists and already-linked become
				// named failures, and anything else is rethrown.
				if (!StringUtil.isNullOrEmpty(msgId) && (msgId.equals("DM_FOLDER_E_PATH_EXISTS"))) {
					D2fsExceptionManager.throwD2FailureException(d2fsContext, "folderAlreadyLinked",
							new String[] { argName });
				} else if (!StringUtil.isNullOrEmpty(msgId) && (msgId.equals("DM_SYSOBJECT_E_ALREADY_LINKED"))) {
					D2fsExceptionManager.throwD2FailureException(d2fsContext, "sysObjectAlreadyLinked",
							new String[] { argName });
				} else {
					throw e;
				}
			}

			// saveLock persists the new link while leaving the object's lock in place.
			sysObject.saveLock();

		}
		result = true;

		return result;
	}

	/**
	 * Marks destId in FolderCache as having folder children when the moved or copied objects
	 * include a folder. For example, moving a document and a folder into folder X sets the flag on
	 * X. Cabinet targets are never cached, and a target already flagged is left alone without
	 * scanning the list.
	 */
	private void refreshFolderCache(IDfSession session, IDfId destId, IDfList listDest) throws Exception {
		// only folders (type part 11) are cached
		if (destId.getTypePart() != AttributeUtils.DM_FOLDER) {
			return;
		}

		if (FolderCache.hasChildren(session, destId, "folder")) {
			return;
		}

		// Check whether any IDfFolder is included in listDest
		for (int i = 0; i < listDest.getCount(); i++) {
			IDfSysObject sysObject = (IDfSysObject) listDest.get(i);
			// The type part of the object id is the folder type part, so only folders trigger the
			// flag, and the loop stops at the first one.
			if (sysObject.getObjectId().getTypePart() == AttributeUtils.DM_FOLDER) {
				FolderCache.setChildren(session, destId, "folder", true);
				return;
			}
		}
	}

	/**
	 * Decides how a clipboard paste is carried out and returns attributes describing the outcome.
	 * In one repository, folders are copied or moved directly, and files are too, unless a copy
	 * targets a location with a creation profile. That case only returns isFileImportNeeded.
	 * Across repositories, a mix is rejected, folders return isStructureImportNeeded, and files
	 * are cloned when the target has no creation profile; otherwise an import is requested.
	 * Operations other than copy or cut do no work and report done false.
	 */
	@InjectSession
	public List<Attribute> paste(Context targetContext, String targetId, String operation, Context sourceContext,
			String sourceId, String objIds, List<Attribute> attributes) throws Exception {
		LOG.debug("Paste objects [{}] with operation {} ", objIds, operation);
		D2fsContext targetD2fsContext = (D2fsContext) targetContext;
		// The source context is opened separately and must be released in the finally block below
		// on every path, including thrown warnings.
		D2fsContext sourceD2fsContext = new D2fsContext(sourceContext, false);
		List<Attribute> result = new ArrayList<Attribute>();
		boolean exception = false;
		boolean areFolders = false;
		List<String> idsList = StringUtil.split(objIds, "\u00ac");
		// areFolders becomes true as soon as any id has a cabinet or folder type part; ids that
		// are not valid object ids count as files.
		for (String id : idsList) {
			if (isCabinetOrFolder(id)) {
				areFolders = true;
			}
		}

		// True for any folder together with at least one other id, even when all ids are folders.
		// For example, two folders give true, so a cross-repository paste of them is refused
		// below.
		boolean isAMixFoldersFiles = areFolders && idsList.size() > 1;
		try {
			// Repository names decide which branch runs, so two contexts naming the same
			// repository take the direct DFC path.
			if (targetD2fsContext.getRepository().getRepositoryName().equals(
					sourceD2fsContext.getRepository().getRepositoryName())) {
				// Intra/single repository
				LOG.debug("Intra/single repository : {}", targetD2fsContext.getRepository().getRepositoryName());

				if (areFolders) {
					// Move / copy Folder into folder indifferently of number..
					// ------------------------------------------
					boolean done = false;
					if (X3PubSubEvents.D2_ACTION_COPY.toString().equals(operation)) {
						try {
							// The ¬-joined ids of the copies are returned under the OIDs key. Any
							// D2fsException from copy becomes a generic copy failure.
							String objectIds = new D2MoveService().copy(targetD2fsContext.revertToContext(), targetId,
									objIds);
							result.add(AttributeUtils.createAttribute(RESULT_OBJECTS, objectIds));
							done = true;
						} catch (D2fsException e) {
							D2fsExceptionManager.throwD2FailureException(targetD2fsContext, "copyGenericError", null);
						}
					} else if (X3PubSubEvents.D2_ACTION_CUT.toString().equals(operation)) {

						// Cut is carried out as a move from sourceId. move returns true or throws,
						// so done is true whenever this line completes.
						done = new D2MoveService().move(targetD2fsContext.revertToContext(), targetId, sourceId, objIds);
					}
					result.add(AttributeUtils.createAttribute(
							RESULT_IS_OPERATION_DONE, done));
				} else {
					// Files Types - to use importDlg or not?
					// --------------------------------------------
					List<Attribute> parameters = new ArrayList<>();
					// The creation service is asked, for the target as contentId with pasteSingle
					// mode, whether no creation profile applies. The same pasteMode attribute is
					// also returned to the client.
					parameters.add(AttributeUtils
							.createAttribute("contentId", targetId));
					Attribute pasteModeAttr = AttributeUtils.createAttribute(PARAM_PASTE_MODE, "pasteSingle");
					parameters.add(pasteModeAttr);
					result.add(pasteModeAttr); // Save to the result

					boolean hasNoCreationProfile = new D2CreationService().isNoCreationProfile(
							targetD2fsContext.revertToContext(),
							parameters);

					// choose with enter into importDlg
					boolean useCreationProfile = (!hasNoCreationProfile
							&& X3PubSubEvents.D2_ACTION_COPY.toString().equals(operation));
					if (!useCreationProfile) {
						// Execute directly the move / copy
						boolean done = false;
						if (X3PubSubEvents.D2_ACTION_COPY.toString().equals(operation)) {
							try {
								String objectIds = new D2MoveService().copy(targetD2fsContext.revertToContext(),
										targetId, objIds);
								result.add(AttributeUtils.createAttribute(RESULT_OBJECTS, objectIds));
								done = true;
							} catch (D2fsException e) {
								D2fsExceptionManager.throwD2FailureException(targetD2fsContext, "copyGenericError",
										null);
							}
						} else if (X3PubSubEvents.D2_ACTION_CUT.toString().equals(operation)) {

							done = new D2MoveService().move(targetD2fsContext.revertToContext(), targetId, sourceId,
									objIds);
						}
						result.add(AttributeUtils.createAttribute(RESULT_IS_OPERATION_DONE, done));
					} else {
						// enter into importDlg
						result.add(AttributeUtils
								.createAttribute(RESULT_IS_FILE_IMPORT_NEEDED,
										true));
					}
				}
			} else {
				// Inter/multi repository
				LOG.debug("Inter/multi repository from {} to {}", sourceD2fsContext.getRepository()
						.getRepositoryName(), targetD2fsContext.getRepository().getRepositoryName());

				// Raised before any result is built, so a mixed selection produces no partial work
				// across repositories.
				if (isAMixFoldersFiles) {
					D2fsExceptionManager.throwD2WarningException(targetD2fsContext,
							"combinationOfFilesAndFoldersNotAllowed", null);
				}

				result.add(AttributeUtils.createAttribute(
						PARAM_PASTE_MODE, "pasteMulti"));

				if (areFolders) {

					// Folder trees are not copied here. The client is told to run the structure
					// import, which pasteFolderStructure performs.
					result.add(AttributeUtils.createAttribute(
							RESULT_IS_STRUCTURE_IMPORT_NEEDED, true));
				} else {
					// using creation profile ? ...:: depends, no-creation-profile or not selected
					List<Attribute> parameters = new ArrayList<>();
					parameters.add(AttributeUtils
							.createAttribute("contentId", targetId));
					Attribute pasteModeAttr = AttributeUtils.createAttribute(PARAM_PASTE_MODE, "pasteMulti");
					parameters.add(pasteModeAttr);
					result.add(pasteModeAttr); // Save to the result

					boolean hasNoCreationProfile = new D2CreationService().isNoCreationProfile(
							targetD2fsContext.revertToContext(),
							parameters);
					// Without a creation profile both copy and cut clone the files into the
					// target. For cut, restoreSourceItems tells the client the source items still
					// need handling, since nothing is removed from the source here.
					if (hasNoCreationProfile) {
						// no creation selected; applies to copy and cut
						if (X3PubSubEvents.D2_ACTION_COPY.toString().equals(operation)
								|| X3PubSubEvents.D2_ACTION_CUT.toString().equals(operation)) {
							List<IDfId> resultObjects = cloneFiles(targetD2fsContext, sourceD2fsContext, targetId, objIds);
							// Success means at least one clone was created. The targetId attribute
							// carries only the first new id; for example, three clones return the
							// first of them.
							boolean succeed = (resultObjects != null && resultObjects.size() > 0);
							result.add(AttributeUtils.createAttribute(
									RESULT_IS_OPERATION_DONE, succeed));
							if (succeed) {
								result.add(AttributeUtils
										.createAttribute("targetId", resultObjects.get(0)
										.toString()));
							}
							if (X3PubSubEvents.D2_ACTION_CUT.toString().equals(operation)) {
								result.add(AttributeUtils.createAttribute(
										RESULT_RESTORE_SOURCE_ITEMS, true));
							}
						}
					} else {
						LOG.debug("Inter/multi repository drag requires a import dialog");
						result.add(AttributeUtils
								.createAttribute(RESULT_IS_FILE_IMPORT_NEEDED,
										true));
					}
				}

			}

		} finally {
			// Passes the local flag, which nothing in this method sets to true.
			sourceD2fsContext.release(exception);
		}
		return result;
	}

	/**
	 * Copies a source folder tree into the target and returns the new root's id, name and path, or
	 * an empty list when no folder came back. Null arguments are filled from parameters, so the
	 * method works both from direct calls and from parameter-only requests.
	 */
	@InjectSession
	public List<Attribute> pasteFolderStructure(Context context, Context sourceContext, String masterId,
			String folderId, String structureConfigName, List<Attribute> parameters) throws Exception {
		List<Attribute> result = new ArrayList<Attribute>();
		boolean exception = false;
		D2fsContext d2fsContext = (D2fsContext) context;
		// The parser must be set from parameters before any fallback read below, since
		// getParameterParser returns the parser built here.
		d2fsContext.setParameterParser(parameters);
		ParameterParser parameterParser = d2fsContext.getParameterParser();
		D2fsContext sourceD2fsContext = new D2fsContext(sourceContext, false);
		try {

			IDfId idMaster = masterId == null ? parameterParser.getIdParameter(PARAM_MASTER_ID) : new DfId(masterId);

			if (structureConfigName == null) {
				structureConfigName = parameterParser.getStringParameter(PARAM_STRUCTURE_CONFIG, "");
			}

			if (folderId == null) {
				folderId = parameterParser.getStringParameter(PARAM_FOLDER_ID);
			}

			// folderId is read through the source context and must name a folder, or the cast
			// fails.
			IDfSysObject sourceFolder = (IDfFolder) sourceD2fsContext.getObject(folderId);

			IDfId idTargetFolder = parameterParser.getIdParameter(PARAM_TARGET_FOLDER_ID);

			Map<String, String> mapContentPath = new HashMap<String, String>();
			Map<String, String> mapEmptyFolderPath = new HashMap<String, String>();
			IDfSession sourceSession = sourceD2fsContext.getSession();
			IDfSession targetSession = d2fsContext.getSession();
			// Fills the two maps before any target object is created: file id to path relative to
			// the source folder, and empty-subfolder id to relative path.
			recursiveScanFolderContent(sourceSession, folderId, null, mapContentPath, mapEmptyFolderPath);

			IDfSysObject rootFolder;
			// Repository ids are compared case-insensitively to choose between the
			// single-repository and cross-repository structure paste.
			if (sourceSession.getDocbaseId().equalsIgnoreCase(targetSession.getDocbaseId())) {
				rootFolder = UploadUtils.pasteStructure(null, targetSession, idMaster, sourceFolder, structureConfigName,
						mapContentPath, mapEmptyFolderPath);

			} else {
				// here the source and target folder are not in the same repo
				rootFolder = UploadUtils.crossRepoPasteStructure(targetSession, idMaster, sourceFolder, idTargetFolder,
						structureConfigName, mapContentPath, mapEmptyFolderPath);
			}

			// Result attributes are built only when the returned root is a folder, using its first
			// folder path.
			if (rootFolder != null && rootFolder instanceof IDfFolder) {
				LOG.info("Import structure finished : root folder created : {}", rootFolder);
				result.add(AttributeUtils
						.createAttribute(PARAM_FOLDER_ID, rootFolder.getObjectId().getId()));
				result.add(AttributeUtils.createAttribute("folderName", rootFolder
						.getObjectName()));
				result.add(AttributeUtils.createAttribute("folderPath", ((IDfFolder) rootFolder)
						.getFolderPath(0)));

			} else {
				LOG.info("Import structure not finished successfully");
			}

		} finally {
			sourceD2fsContext.release(exception);
		}
		return result;
	}

	// Doubles single quotes so the value stays inside a DQL string literal
	private static String escapeQuotes(String value) {
		// Null passes through unchanged; for example a'b becomes a''b.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Selects only the direct children of the folder through the DQL FOLDER(ID(...)) predicate.
	 * Descending into subfolders is left to recursiveScanFolderContent.
	 */
	private String getDQLFolderContent(String folderId) {
		StringBuilder dql = new StringBuilder(128);
		dql.append("select r_object_id, object_name from dm_sysobject where (folder(id('").append(escapeQuotes(folderId)).append("')))");
		return dql.toString();
	}

	/**
	 * Walks the tree depth-first, building paths relative to the starting folder. For example, a
	 * root holding file a and folder sub with file b yields a→"a" and b→"sub/b"; an empty folder
	 * sub2 yields sub2→"sub2". The starting folder has a null path, so it is never recorded as
	 * empty even when it has no content.
	 */
	private void recursiveScanFolderContent(IDfSession session, String folderId, String folderPath,
			Map<String, String> mapContentPath, Map<String, String> mapEmptyFolderPath) throws DfException {
		IDfQuery query = new DfQuery();
		IDfCollection col = null;
		try {
			String strQuery = getDQLFolderContent(folderId);
			query.setDQL(strQuery);
			col = query.execute(session, IDfQuery.DF_READ_QUERY);

			boolean folderIsEmpty = true;
			// Top-level names get no prefix, while deeper names get the parent path plus a slash.
			String rootFolderPath = StringUtil.isNullOrEmpty(folderPath) ? "" : folderPath + "/";
			while (col.next()) {
				folderIsEmpty = false;
				String objectId = col.getString("r_object_id");
				String objectName = col.getString("object_name");
				String currentPath = rootFolderPath + objectName;
				// Files and folders are told apart by the type part of the id, not by the object
				// type name.
				if (!isCabinetOrFolder(objectId)) {
					// it's a file
					mapContentPath.put(objectId, currentPath);
				} else {
					recursiveScanFolderContent(session, objectId, currentPath, mapContentPath, mapEmptyFolderPath);
				}
			}

			// Only a subfolder with no rows at all is recorded, so a folder holding only empty
			// subfolders is not itself listed as empty.
			if (folderIsEmpty && !StringUtil.isNullOrEmpty(folderPath)) {
				mapEmptyFolderPath.put(folderId, folderPath);
			}
		} finally {
			// Each recursion level closes its own collection. The parent's collection stays open
			// while its children are scanned.
			if (col != null) {
				col.close();
			}
		}
	}

	private boolean isCabinetOrFolder(String id) {
		boolean result = false;

		// Strings that are not valid object ids return false without building a DfId.
		if (DfUtil.isObjectId(id)) {
			IDfId idfId = new DfId(id);
			int typePart = idfId.getTypePart();
			result = (typePart == AttributeUtils.DM_CABINET) || (typePart == AttributeUtils.DM_FOLDER);
		}
		return result;
	}

	/**
	 * Uses dm_sysobject(all) so non-current versions are included. It matches every object sharing
	 * the chronicle of documentId that has sourceId among its folder ids.
	 */
	private String getDQLAllVersions(String documentId, String sourceId) {
		StringBuilder dql = new StringBuilder(128);
		dql.append("select r_object_id from dm_sysobject(all) where i_chronicle_id = ");
		dql.append("(select i_chronicle_id from dm_sysobject(all) where r_object_id = '").append(escapeQuotes(documentId)).append("')");
		dql.append(" and any i_folder_id = '").append(escapeQuotes(sourceId)).append("'");

		return dql.toString();
	}

	private List<String> getAllDocumentVersions(IDfSession session, String documentId, String sourceId) throws DfException {
		List<String> result = new ArrayList<String>();

		IDfQuery query = new DfQuery();
		IDfCollection col = null;
		try {
			String strQuery = getDQLAllVersions(documentId, sourceId);
			query.setDQL(strQuery);
			col = query.execute(session, IDfQuery.DF_READ_QUERY);

			// Empty ids are skipped; a document without any version in sourceId leaves the result
			// empty.
			while (col.next()) {
				String objectId = col.getString("r_object_id");
				if (!StringUtil.isNullOrEmpty(objectId)) {
					result.add(objectId);
				}
			}
		} finally {
			if (col != null) {
				col.close();
			}
		}

		return result;
	}

	/**
	 * Copies files into another repository one at a time, through the creation service in import
	 * mode, and returns the new ids. Refused objects stop everything with a warning before any
	 * clone. Objects whose type is not installed in the target are cloned last, skipped, and then
	 * reported, so the warning comes after the others were created.
	 */
	@InjectSession
	private List<IDfId> cloneFiles(D2fsContext targetContext,
			D2fsContext sourceContext, String targetId, String idChild)
					throws Exception {
		IDfSession session = targetContext.getSession();
		IDfSession sourceSession = sourceContext.getSession();

		// get all iDdfIDs to be moved/linked
		List<String> listIds = StringUtil.split(idChild, "\u00ac");
		List<IDfId> listIdfIds = new ArrayList<IDfId>();

		List<IDfSysObject> listObjects = new ArrayList<IDfSysObject>();
		List<IDfId> newObjects = new ArrayList<IDfId>();

		// Check if destination id is OK
		IDfId destId = new DfId(targetId);
		// When targetId is exactly this literal, the destination check is skipped and no contentId
		// parameter is sent.
		boolean noTarget = "0000000000000000".equals(targetId);
		if (!noTarget) {
			if (((destId.isNull()) || (!destId.isObjectId())
					|| ((destId.getTypePart() != AttributeUtils.DM_CABINET) && (destId.getTypePart() != AttributeUtils.DM_FOLDER)))) {
				IDfPersistentObject perObject = (((!destId.isNull()) && (destId.isObjectId())) ? null
						: targetContext.getObject(targetId));
				D2fsExceptionManager.throwD2WarningException(targetContext, "copyForbidden", new String[] { ((perObject != null)
						&& (perObject instanceof IDfSysObject) ? ((IDfSysObject) perObject).getObjectName() : destId
								.toString()) });
			}
		}

		for (int i = 0; i < listIds.size(); i++) {
			IDfId childId = new DfId(listIds.get(i));
			listIdfIds.add(childId);
		}

		// canCopy is evaluated with the source options and source session, since the objects still
		// live there. The first refused id raises a warning naming it.
		D2OptionsHelper d2OptionsHelper = sourceContext.getOptions();
		List<IDfId> forbiddenIds = d2OptionsHelper.canCopy(sourceSession, listIdfIds);
		for (int i = 0; i < forbiddenIds.size(); ++i) {
			IDfId objectId = forbiddenIds.get(i);
			IDfSysObject sysObject = (IDfSysObject) sourceSession.getObject(objectId);
			D2fsExceptionManager.throwD2WarningException(targetContext, "copyForbidden",
					new String[] { sysObject.getObjectName() });
		}

		List<IDfId> discardedIds = new ArrayList<IDfId>();
		for (int i = 0; i < listIdfIds.size(); i++) {
			IDfId childId = listIdfIds.get(i);
			IDfSysObject childObject = (IDfSysObject) sourceSession.getObject(childId);
			// The object's type name must exist in the target repository for a clone; otherwise
			// the id is set aside for the warning at the end.
			if (DfTypeUtil.isInstalled(session, childObject.getTypeName())) {
				listObjects.add(childObject);
			} else {
				discardedIds.add(childId);
			}
		}

		// Parameters shared by every clone: full attribute transfer, inherited properties, the
		// source context uid, and no autolink in the core method.
		List<Attribute> parameters = new ArrayList<Attribute>();
		if (!noTarget) {
			parameters.add(AttributeUtils.createAttribute("contentId", targetId));
		}

		parameters.add(AttributeUtils.createAttribute("mode", "import"));
		parameters.add(AttributeUtils.createAttribute("pasteMode", "pasteMulti"));
		parameters.add(AttributeUtils.createAttribute("transferAllAttributes", true));
		parameters.add(AttributeUtils.createAttribute("inheritance_properties", true));
		parameters.add(AttributeUtils.createAttribute("contextUIDSource",
				sourceContext.getUid()));
		parameters.add(AttributeUtils.createAttribute("coreMethod_Autolink", false));

		for (IDfSysObject sourceObject : listObjects) {
			// A fresh copy of the shared list per object, so the type and copyFileId of one object
			// do not carry into the next.
			List<Attribute> parametersToClone = new ArrayList<Attribute>(parameters);
			parametersToClone.add(AttributeUtils.createAttribute(Save.PARAM_OBJECT_TYPE,
					sourceObject.getTypeName()));
			parametersToClone.add(AttributeUtils.createAttribute("copyFileId",
					sourceObject.getObjectId().getId()));
			// createProperties answers with XML. The new object's id is the new_id attribute of
			// its root node, and an object with no such attribute is left out of the result.
			String resultXmlContent =
					new D2CreationService().createProperties(targetContext.revertToContext(),
							parametersToClone);
			if (resultXmlContent != null) {
				// GETTING THE RESULT
				XmlNode result = XmlUtil.loadFromString(resultXmlContent)
						.getRootXmlNode();

				String newId = null;
				if (result != null && (newId = result.getStringAttribute("new_id")) != null) {
					newObjects.add(new DfId(newId));
				}
			}

		}

		for (int i = 0; i < discardedIds.size(); i++) {
			IDfId objectId = discardedIds.get(i);
			IDfSysObject sysObject = (IDfSysObject) sourceSession.getObject(objectId);
			D2fsExceptionManager.throwD2WarningException(targetContext, "copyForbidden",
					new String[] { sysObject.getObjectName() });
		}

		return newObjects;
	}

	/**
	 * Copies the ¬-separated ids into targetId with one DFC copy operation and returns the new ids
	 * joined with ¬. Unlike move, it stops at the first refused object before copying anything.
	 * After execution, each copy gets its own core-method run and a D2_COPY_OF relation to its
	 * original, and the folder cache is updated.
	 */
	@InjectSession
	public String copy(Context context, String targetId, String idChild) throws Exception {
		D2fsContext d2fsContext = (D2fsContext) context;
		IDfSession session = d2fsContext.getSession();
		IDfId destId = new DfId(targetId);

		// get all iDdfIDs to be moved/linked
		List<String> listIds = StringUtil.split(idChild, "\u00ac");
		List<IDfId> listIdfIds = new ArrayList<IDfId>();
		List<IDfSysObject> listObjects = new ArrayList<IDfSysObject>();

		// Check if destination id is a cabinet (12) or a folder (11)
		if (((destId.getTypePart() != AttributeUtils.DM_CABINET) && (destId.getTypePart() != AttributeUtils.DM_FOLDER))) {
			IDfSysObject sysObject = (IDfSysObject) session.getObject(destId);
			D2fsExceptionManager.throwD2WarningException(d2fsContext, "copyForbidden",
					new String[] { sysObject.getObjectName() });
		}

		for (int i = 0; i < listIds.size(); i++) {
			IDfId childId = new DfId(listIds.get(i));
			listIdfIds.add(childId);
		}

		D2OptionsHelper d2OptionsHelper = d2fsContext.getOptions();
		// Any refused id raises the warning here, before the operation is built, so nothing is
		// copied.
		List<IDfId> forbiddenIds = d2OptionsHelper.canCopy(session, listIdfIds);
		for (int i = 0; i < forbiddenIds.size(); ++i) {
			IDfId objectId = forbiddenIds.get(i);
			IDfSysObject sysObject = (IDfSysObject) session.getObject(objectId);
			D2fsExceptionManager.throwD2WarningException(d2fsContext, "copyForbidden",
					new String[] { sysObject.getObjectName() });
		}

		// now add all the objects from listIdfIds to CopyOperation
		for (int i = 0; i < listIdfIds.size(); i++) {
			IDfId childId = listIdfIds.get(i);
			IDfSysObject childObject = (IDfSysObject) session.getObject(childId);
			listObjects.add(childObject);
		}

		IDfClientX clientX = new DfClientX();
		IDfCopyOperation operation = clientX.getCopyOperation();

		// The default Progress keeps the ignore flag off, so every reported error aborts the copy.
		operation.setOperationMonitor(new Progress());
		operation.setDestinationFolderId(destId);
		// Folders are copied together with their contents, so the cache update below may see
		// folders among the new objects.
		operation.setDeepFolders(true);

		for (int i = 0; i < listObjects.size(); i++) {
			IDfSysObject copyObject = listObjects.get(i);

			// Each object must pass the permission check at the level given before it is added; a
			// failure there stops the copy before execute.
			DfAclUtils.checkPermit(d2fsContext, copyObject, 3);

			// support VD copying
			if (copyObject.isVirtualDocument()) {
				IDfVirtualDocument virdoc = copyObject.asVirtualDocument(DfDocbaseConstants.CURRENT, false);
				operation.setCopyPreference(2);
				operation.add(virdoc);
			} else {
				// unlinked object assembled from another document
				if ((copyObject.getLinkCount() == 0) && (!copyObject.getAssembledFromId().isNull())) {
					operation.setCopyPreference(1);
					operation.add(copyObject);

				} else {
					if (copyObject.getHasFrozenAssembly()) {
						operation.setCopyPreference(0);
					}
					operation.add(copyObject);
				}
			}

		}

		operation.execute();

		// getNewObjects holds the created copies; their ids are joined with ¬ for the return
		// value, for example "C1¬C2".
		IDfList newObjects = operation.getNewObjects();
		StringBuilder builderIds = new StringBuilder(128);
		for (int i = 0; i < newObjects.getCount(); i++) {
			IDfSysObject sysObject = (IDfSysObject) newObjects.get(i);
			if (builderIds.length() > 0) {
				builderIds.append("\u00ac");
			}
			builderIds.append(sysObject.getObjectId().toString());
		}

		String objectIds = builderIds.toString();

		IDfSession adminSession = d2fsContext.getAdminSession();
		// The core method runs once per copy here, whereas postProcessMoveCopy batches all ids
		// into one run.
		for (int i = 0; i < newObjects.getCount(); i++) {
			IDfSysObject sysObject = (IDfSysObject) newObjects.get(i);

			Map<String, Object> arguments = new HashMap<String, Object>();
			arguments.put("-id", sysObject.getObjectId());
			arguments.put("-autolink", Boolean.valueOf(false));

			boolean runlocally = true;

			D2Method.start(session, adminSession, D2CoreMethod.class, arguments, runlocally);
			// Create or update the D2_COPY_OF relation between the copy and its original
			try {
				// The copy node at the same index is taken as the source of the i-th new object;
				// node.getObject gives that original.
				IDfCopyNode node = (IDfCopyNode) operation.getNodes().get(i);
				IDfSysObject parentObject = node.getObject();
				// Looks for an existing D2_COPY_OF relation whose parent is the new copy; a
				// missing one is created through the relation configuration.
				IDfRelation relation = (IDfRelation) session.getObjectByQualification("dm_relation where "
						+ "relation_name = '" + D2_COPY_OF_RELATION_NAME + "' and " + "parent_id = '"
						+ sysObject.getObjectId() + "'");
				ID2RelationConfig relationConfig = D2RelationConfig.getInstance(session); // Create or update

				if (relation == null) {
					LOG.debug("relation is null");
					relationConfig.createRelation(D2_COPY_OF_RELATION_NAME, sysObject, parentObject, null);

				} else {
					LOG.debug("relation is NOT null - update it");
					// Update it
					relation.setParentId(sysObject.getObjectId());
					relation.setChildId(parentObject.getObjectId());

					// Scope
					String childLabel = "";
					// determine the child version
					if (relationConfig.getChildVersion(D2_COPY_OF_RELATION_NAME).equals("current")) {
						// use current version
						childLabel = DfDocbaseConstants.CURRENT;
					} else if (relationConfig.getChildVersion(D2_COPY_OF_RELATION_NAME).equals(
							"symbolic")) {
						// use symbolic version
						childLabel = ((D2RelationConfig) relationConfig).getChildVersionLabel(D2_COPY_OF_RELATION_NAME);
					} else if (relationConfig.getChildVersion(D2_COPY_OF_RELATION_NAME)
							.equals("fixed")) {
						// use fixed version

						childLabel = parentObject.getVersionLabel(0);
					} else {
						// put all selected version
						childLabel = "all";
					}
					relation.setChildLabel(childLabel);

					relation.save();
				}
			} catch (ArrayIndexOutOfBoundsException e) {
				// no copy node matches this new object
				LOG.info("Relation for {} not created, object is similar to parent object.", sysObject
						.getObjectName());
			}
		}

		// Flag the destination folder as having sub-folders when a folder has been copied into it
		refreshFolderCache(session, destId, newObjects);
		// Returns the ¬-joined ids of all copies, or an empty string when the operation created
		// none.
		return objectIds;
	}

	/**
	 * Class Progress logs the operation progress at debug level and decides how operation errors are handled.
	 * Implements the interface IDfOperationMonitor
	 */
	public final class Progress implements IDfOperationMonitor {
		/**
		 * When true, not-linked and already-linked object errors are skipped instead of ending the
		 * operation.
		 */
		private boolean bIgnoreAlreadyOrNotLinked = false;

		public Progress() {

		}

		public Progress(boolean bIgnoreAlreadyOrNotLinked) {
			this();
			this.bIgnoreAlreadyOrNotLinked = bIgnoreAlreadyOrNotLinked;
		}

		/**
		 * Only logs and always returns 1 to let the operation go on. For example, 50 percent
		 * overall, 20 percent of the step, step "copy" with description "x" logs "50%   20% copy -
		 * x" and then the node id.
		 */
		public int progressReport(IDfOperation op, int iPercentOpDone, IDfOperationStep step, int iPercentStepDone,
				IDfOperationNode node) throws DfException {
			/**
			 * iPercentOpDone - percentage of completed steps iPercentStepDone - percentage of completed current objects
			 */
			String strStep = iPercentOpDone + "%   " + +iPercentStepDone + "% " + step.getName() + " - "
					+ step.getDescription();
			String strNode = "     " + node.getId().toString();

			LOG.debug(strStep);
			LOG.debug(strNode);
			// continue the operation
			return 1;
		}

		/**
		 * Continues the operation on DM_SYSOBJECT_E_NOT_LINKED or DM_SYSOBJECT_E_ALREADY_LINKED errors when the ignore
		 * flag is on. Any other error is rethrown and aborts the operation.
		 */
		public int reportError(IDfOperationError operationError) throws DfException {
			// An error carrying no exception is turned into a new DfException built from its
			// message, so it still aborts the operation. An error with an exception is cast to
			// DfException before being rethrown.
			IDfException ex = operationError.getException();
			if (ex != null) {
				// To ignore an error with ignore flag on
				if (ex instanceof DfSysObjectException
						&& (ex.getMessageId().equals("DM_SYSOBJECT_E_NOT_LINKED")
								|| ex.getMessageId().equals("DM_SYSOBJECT_E_ALREADY_LINKED"))
						&& bIgnoreAlreadyOrNotLinked) {
					LOG.info("Continuing after already linked/not linked error; VD child not in source or already in target.");

					return 1;
				}
				throw (DfException) operationError.getException();
			} else {
				throw new DfException(operationError.getMessage());
			}
		}

		/**
		 * Always answers "Yes" (1) to questions asked during the operation.
		 */
		public int getYesNoAnswer(IDfOperationError operationError) throws DfException {
			return 1;
		}
	}
}
