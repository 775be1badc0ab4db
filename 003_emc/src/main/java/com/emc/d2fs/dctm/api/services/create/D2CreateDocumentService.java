/*
 * Creates a new repository object from a service profile. It takes the type from the create-matrix
 * values or the data object, links the object to the target folder or cabinet, applies start
 * version labels, and sets content from the uploaded file or from an inherited object. When
 * inheritance is requested it may copy virtual-document children from the source and record a
 * D2_COPY_OF relation. Properties, mode, lifecycle and original file name are then applied by
 * running a D2SavePropertiesProfile through the local ID2Service. The result carries the new
 * object's id.
 */
package com.emc.d2fs.dctm.api.services.create;

import com.seldevia.fc.client.DfIdNotFoundException;
import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.exceptions.C6ObjectNotFoundException;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.java.utils.ArrayUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.modules.inheritance.D2InheritanceConfig;
import com.emc.d2.api.config.modules.inheritance.ID2InheritanceConfig;
import com.emc.d2.api.config.modules.vdtemplate.D2VDTemplateConfig;
import com.emc.d2.api.config.relation.D2RelationConfig;
import com.emc.d2.api.config.relation.ID2RelationConfig;
import com.emc.d2.api.utils.D2VDUtil;
import com.emc.d2fs.dctm.api.services.D2AbstractService;
import com.emc.d2fs.dctm.api.services.D2DfsUtil;
import com.emc.d2fs.dctm.api.services.D2ServiceResult;
import com.emc.d2fs.dctm.api.services.ID2ServiceMethod;
import com.emc.d2fs.dctm.api.services.client.ID2Service;
import com.emc.d2fs.dctm.api.services.properties.D2SavePropertiesProfile;
import com.emc.d2fs.utils.AttributeUtils;
import com.emc.documentum.fs.datamodel.core.DataObject;
import com.emc.documentum.fs.datamodel.core.ObjectId;
import com.emc.documentum.fs.datamodel.core.ObjectIdentity;
import com.emc.documentum.fs.datamodel.core.content.Content;
import com.emc.documentum.fs.datamodel.core.properties.Property;
import com.emc.documentum.fs.datamodel.core.properties.PropertySet;
import com.emc.documentum.fs.rt.context.IServiceContext;
import com.emc.documentum.fs.rt.context.ServiceFactory;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class D2CreateDocumentService extends D2AbstractService implements
		ID2ServiceMethod<D2CreateDocumentProfile> {

	@Override
	public D2ServiceResult execute(D2CreateDocumentProfile serviceProfile)
			throws Exception {

		DataObject dataObject = serviceProfile.getDataObject();
		String inheritanceConfigName = serviceProfile
				.getInheritanceConfigName();
		ObjectId inheritedObjectId = serviceProfile.getInheritedObjectId();

		boolean isInheritanceProperties = serviceProfile
				.isInheritanceProperties();
		boolean isInheritanceContent = serviceProfile.isInheritanceContent();
		boolean isInheritanceStructure = serviceProfile
				.isInheritanceStructure();

		Map<D2CreateMatrixResult.CreateMatrixEntry, Serializable> matrixConfigValues = serviceProfile
				.getConfigurationValues();
		String lifeCycleName = null;
		String versionLabels = null;
		String versionLabelsFromProp = null;
		String typeName = null;

		// Matrix values take precedence. Labels from the data object's r_version_label property
		// are read only when no matrix values are given, so the two label sources never both
		// apply.
		if (matrixConfigValues != null) {
			lifeCycleName = (String) matrixConfigValues
					.get(D2CreateMatrixResult.CreateMatrixEntry.LIFECYCLE);
			versionLabels = (String) matrixConfigValues
					.get(D2CreateMatrixResult.CreateMatrixEntry.START_VERSION);
			typeName = (String) matrixConfigValues.get(D2CreateMatrixResult.CreateMatrixEntry.TYPE);
		} else if (dataObject != null) {
			PropertySet properties = dataObject.getProperties();
			if (properties != null) {
				Property versionLabelProp = properties
						.get(DfDocbaseConstants.R_VERSION_LABEL);
				if (versionLabelProp != null)
					versionLabelsFromProp = versionLabelProp
							.getValueAsString();
			}
		}

		boolean isLinkedDocument = serviceProfile.isLinkedDocument();

		// Only the first content entry is used; any later entries are ignored.
		Content content = null;
		List<Content> contents = dataObject.getContents();
		if ((contents != null) && (!contents.isEmpty()))
			content = contents.get(0);
		IDfSession session = serviceProfile.getSession();

		// The matrix TYPE value wins; the data object's own type is the fallback when the matrix
		// gave none.
		if (typeName == null) {
			typeName = dataObject.getType();
		}
		IDfSysObject sysObject = (IDfSysObject) session.newObject(typeName);
		// Type parts: 11 = folder, 12 = cabinet
		int createTypePart = sysObject.getObjectId().getTypePart();

		// Cabinets are never linked. Every other type is linked only when the folder id is a valid
		// object id whose type part is a cabinet or folder.
		if (createTypePart != AttributeUtils.DM_CABINET) {
			IDfId folderId = new DfId(serviceProfile.getFolderId().getId());

			if (folderId.isObjectId()) {
				int contentTypePart = folderId.getTypePart();

				if ((contentTypePart == AttributeUtils.DM_CABINET) || (contentTypePart == AttributeUtils.DM_FOLDER)) {
					IDfFolder folder = null;
					try {
						// A missing folder is reported as C6ObjectNotFoundException for that id
						// instead of the lower-level exception.
						folder = (IDfFolder) session.getObject(folderId);
					} catch (DfIdNotFoundException e) {
						LOG.error(e.getMessage());
						throw new C6ObjectNotFoundException(session, folderId);

					}

					boolean isFolderSecurity = DfSessionUtil
							.isFolderSecurity(session);

					// With folder security off the link is always made. With it on, the link is
					// made only when the user has at least write permit on the folder; otherwise
					// the object is created unlinked.
					if ((!isFolderSecurity)
							|| ((isFolderSecurity) && (folder.getPermit() >= IDfACL.DF_PERMIT_WRITE)))
						sysObject.link(folderId.toString());
				}
			}
		}

		// Folders and cabinets take object_name directly from the data object here, so that
		// property must be present.
		if ((createTypePart == AttributeUtils.DM_CABINET) || (createTypePart == AttributeUtils.DM_FOLDER)) {
			String objectName = dataObject.getProperties().get("object_name")
					.getValueAsString();

			sysObject.setObjectName(objectName);
		}
		List<String> listVersionLabels = null;

		// Matrix start versions are comma-separated, e.g. "1.0,CURRENT" marks two labels. Labels
		// from the property are split on the separator character given as a Unicode escape.
		if (!StringUtil.isNullOrEmpty(versionLabels))
			listVersionLabels = StringUtil.split(versionLabels, ',');
		else if (!StringUtil.isNullOrEmpty(versionLabelsFromProp))
			listVersionLabels = StringUtil.split(versionLabelsFromProp, "\u00ac");

		if (listVersionLabels != null) {
			int versionLabelsSize = listVersionLabels.size();
			for (int i = 0; i < versionLabelsSize; i++) {
				String versionLabel = listVersionLabels.get(i);
				sysObject.mark(versionLabel);
			}

		}

		// Saves the object with its links and labels while keeping it locked, before any content
		// is attached.
		sysObject.saveLock();

		IDfSysObject inheritedObject = null;

		// The source object is loaded only when an id is given and at least one inheritance kind
		// is requested.
		if ((inheritedObjectId != null)
				&& ((isInheritanceContent) || (isInheritanceProperties) || (isInheritanceStructure))) {
			inheritedObject = (IDfSysObject) session.getObject(new DfId(
					inheritedObjectId.getId()));
		}

		if (content != null) {
			String contentType = content.getFormat();

			sysObject.setContentType(contentType);
			sysObject.setFile(content.getAsFile().toString());
		}

		// Inherited content replaces any uploaded content set just above, provided the source has
		// content and the user can at least read it.
		if ((isInheritanceContent) && (inheritedObject != null)
				&& (!inheritedObject.getContentsId().isNull())
				&& (inheritedObject.getPermit() >= IDfACL.DF_PERMIT_READ)) {
			sysObject.setContentType(inheritedObject.getContentType());
			sysObject.setFile(inheritedObject.getFile(null));
		}

		// VD children are copied only when the named inheritance config allows it for the source
		// and the source matches no VD template config.
		if ((isInheritanceStructure) && (inheritanceConfigName != null)) {
			ID2InheritanceConfig inheritanceConfig = D2InheritanceConfig
					.getInstanceByName(session, inheritanceConfigName);
			if (inheritanceConfig.canInheritVdStructure(inheritedObject)
					&& D2VDTemplateConfig.getInstancesForObject(
							inheritedObject).size() == 0) {
				D2VDUtil.copyVdChilds(sysObject, inheritedObject);
			}
		}

		// The relation is created only if the D2_COPY_OF relation type exists in the repository
		// and the new object is not a linked document. Its description lists the requested kinds,
		// e.g. properties plus content gives "inheritance_properties,inheritance_content".
		if (((isInheritanceContent) || (isInheritanceProperties) || (isInheritanceStructure))
				&& (!session
						.getIdByQualification("dm_relation_type where relation_name = 'D2_COPY_OF'")
						.isNull()) && (!isLinkedDocument)) {

			List<String> descriptionList = new ArrayList<String>();
			if (isInheritanceProperties) {
				descriptionList.add("inheritance_properties");
			}
			if (isInheritanceContent) {
				descriptionList.add("inheritance_content");
			}
			if (isInheritanceStructure) {
				descriptionList.add("inheritance_structure");
			}

			String description = ArrayUtil.join(descriptionList, ',');

			// Saved again so the content and copied structure are persisted before the relation
			// points at the object.
			sysObject.saveLock();

			ID2RelationConfig relationConfig = D2RelationConfig
					.getInstance(session);

			relationConfig.createRelation(
					"D2_COPY_OF", sysObject,
					inheritedObject, description);
		}

		// The new object's id plus the profile's repository name identify it for the property
		// save, which receives the caller's original data object.
		D2SavePropertiesProfile saveProfile = new D2SavePropertiesProfile();
		ObjectId newObjectId = new ObjectId(sysObject.getObjectId().getId());

		saveProfile
				.setObjectIdentity(new ObjectIdentity(newObjectId,
						serviceProfile.getRepositoryName()));
		saveProfile.setDataObject(serviceProfile.getDataObject());

		saveProfile.setMode(serviceProfile.getMode());
		saveProfile.setLifeCycle(lifeCycleName);
		saveProfile.setOriginalFileName(serviceProfile.getOriginalFileName());

		IServiceContext serviceContext = D2DfsUtil.getServiceContext(session);
		ID2Service service = ServiceFactory.getInstance()
				.getLocalService(ID2Service.class, serviceContext);

		// The save runs as a separate local service call, in a context built from the same
		// session.
		service.execute(saveProfile);

		D2CreateDocumentResult createDocumentresult = new D2CreateDocumentResult();
		createDocumentresult.setNewObjectId(newObjectId);

		return createDocumentresult;
	}
}
