/*
 * Handles archive requests for dictionary or taxonomy configurations, picked by the profile's
 * action: it can store the live configuration as an XML content version, list the stored archive
 * versions, or test whether an archive exists. execute routes each action to one private method.
 * createVersionArchive calls getArchiveObject to choose between creating a new archive object and
 * checking in a new version of an existing one. All repository access uses the session carried by
 * the profile, and the profile's archive type selects the archive and source object types at every
 * step.
 */
package com.emc.d2fs.dctm.api.services.archive;

import com.seldevia.com.DfClientX;
import com.seldevia.com.IDfClientX;
import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfId;
import com.seldevia.operations.IDfCheckinNode;
import com.seldevia.operations.IDfCheckinOperation;
import com.emc.common.dctm.exceptions.C6ObjectNotFoundException;
import com.emc.common.dctm.objects.DfAuditTrailEx;
import com.emc.common.dctm.utils.DfObjectUtil;
import com.emc.common.java.utils.StringUtil;
import com.emc.common.java.xml.XmlDocument;
import com.emc.common.java.xml.XmlDocumentImpl;
import com.emc.d2.api.config.dictionary.D2DictionaryArchive;
import com.emc.d2.api.config.dictionary.ID2Dictionary;
import com.emc.d2.api.config.dictionary.ID2DictionaryArchive;
import com.emc.d2.api.config.taxonomy.D2TaxonomyArchive;
import com.emc.d2.api.config.taxonomy.ID2Taxonomy;
import com.emc.d2.api.config.taxonomy.ID2TaxonomyArchive;
import com.emc.d2fs.dctm.api.services.D2AbstractService;
import com.emc.d2fs.dctm.api.services.D2ServiceResult;
import com.emc.d2fs.dctm.api.services.ID2ServiceMethod;
import com.emc.documentum.fs.datamodel.core.ObjectId;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Archive service implementation.
 * 
 * {@link D2ArchiveService} describe all feature of d2 archive(taxonomy and dictionary).
 * it is the entry point of archive interface.
 * {@link D2ArchiveProfile} describe the action to execute and some parameters.
 */
public class D2ArchiveService extends D2AbstractService implements ID2ServiceMethod<D2ArchiveProfile> {
  /* (non-Javadoc)
   * @see com.emc.d2fs.dctm.api.services.ID2ServiceMethod#execute(com.emc.d2fs.dctm.api.services.ID2ServiceProfile)
   */
  @Override
  public D2ServiceResult execute(D2ArchiveProfile serviceProfile) throws Exception {
    // Only the branch that matches the action fills the result, so an unrecognized action returns
    // it empty.
    D2ArchiveResult result = new D2ArchiveResult();
    D2ArchiveProfile.ArchiveAction archiveAction = serviceProfile.getAction();

    switch (archiveAction) {
      case CREATE_VERSION:
        result.setNewObjectId(createVersionArchive(serviceProfile));
        break;

      case LIST_ARCHIVES:
        result.setArchives(listArchiveObjects(serviceProfile));
        break;

      case TEST_EXIST:
        // Existence is judged only by whether the lookup yields an object; a missing archive comes
        // back as null rather than as an exception, because getArchiveObject swallows the
        // not-found case.
        IDfPersistentObject perObject = getArchiveObject(serviceProfile);
        result.setExist(perObject != null);
        break;

      default:
        break;
    }

    return result;
  }

  /**
   * get all archive corresponding to the specified dictionary or taxonomy name
   * 
   * @param serviceProfile using to find the good archive
   * @return a Map with ObjectId as key and D2ArchiveInfo as Value 
   * @throws Exception
   */
  private Map<ObjectId, D2ArchiveInfo> listArchiveObjects(D2ArchiveProfile serviceProfile) throws Exception {
    Map<ObjectId, D2ArchiveInfo> archiveIds = new HashMap<ObjectId, D2ArchiveInfo>();
    String archiveName = serviceProfile.getArchiveName();
    // Builds a DQL read query over every version of the archive type (the "(all)" modifier),
    // filtered by configuration name and sorted by column 3, the creation date, newest first. For
    // a dictionary named Sales it reads: select ... from d2_dictionary_archive (all) where
    // d2_dictionary_name='Sales' order by 3 desc.
    StringBuilder sb = new StringBuilder("select r_object_id,r_version_label,r_creation_date,log_entry from ");
    D2ArchiveProfile.ArchiveType type = serviceProfile.getArchiveType();

    switch (type) {
      case DICTIONARY:
        sb.append("d2_dictionary_archive");
        break;
      case TAXONOMY:
        sb.append("d2_taxonomy_archive");
        break;
    }

    sb.append(" (all) where ");

    switch (type) {
      case DICTIONARY:
        sb.append("d2_dictionary_name");
        break;
      case TAXONOMY:
        sb.append("d2_taxonomy_name");
        break;
    }

    // escapeQuote keeps a name that contains a single quote from ending the DQL literal; a null
    // name is appended as the text null.
    sb.append("='").append(archiveName != null ? StringUtil.escapeQuote(archiveName) : archiveName)
        .append("' order by 3 desc");
    String dql = sb.toString();
    IDfQuery query = new DfQuery();
    IDfCollection col = null;

    try {
      query.setDQL(dql);
      // The collection is closed in the finally block even if iteration throws, so the query's
      // result set is released on every path.
      col = query.execute(serviceProfile.getSession(), IDfQuery.DF_READ_QUERY);

      while (col.next()) {
        List<String> versions = new ArrayList<String>();
        // r_version_label is a repeating attribute, and the loop walks its indices from last to
        // first, so each versions list holds the labels in reverse of their stored order.
        int count = col.getValueCount(DfDocbaseConstants.R_VERSION_LABEL) - 1;

        for (int i = count; i >= 0; i--) {
          String version = col.getRepeatingString(DfDocbaseConstants.R_VERSION_LABEL, i);

          if (!version.equals(DfDocbaseConstants.CURRENT)) {
            sb.append(version);
          }
          versions.add(version);
        }

        String creationDate = col.getString("r_creation_date");
        String logEntry = col.getString("log_entry");
        ObjectId archiveId = new ObjectId(col.getString(DfDocbaseConstants.R_OBJECT_ID));
        // Each row is one archive version keyed by its object id; a HashMap keeps no order, so the
        // query's date ordering is not kept in the returned map.
        archiveIds.put(archiveId, new D2ArchiveInfo(archiveId, archiveName, creationDate, logEntry, versions));
      }
    } finally {
      if (col != null) {
        col.close();
      }
    }

    return archiveIds;
  }

  /**
   * find a D2ArchiveObject corresponding to the specified dictionary or taxonomy name
   * 
   * @param serviceProfile using to find the good archive
   * @return D2ArchiveObject using to find archive
   * @throws Exception
   */
  private IDfPersistentObject getArchiveObject(D2ArchiveProfile serviceProfile) throws Exception {
    IDfSession session = serviceProfile.getSession();
    D2ArchiveProfile.ArchiveType type = serviceProfile.getArchiveType();
    String objectName = serviceProfile.getArchiveName();
    ObjectId archiveId = serviceProfile.getArchiveId();
    Object archiveObject = null;

    // An id is used only when no name was given: the object is fetched by id and its configuration
    // name is read from it, and that fetched object is then returned unchanged.
    if ((objectName == null) && (archiveId != null)) {
      archiveObject = session.getObject(new DfId(archiveId.getId()));

      switch (type) {
        case DICTIONARY:
          objectName = ((ID2DictionaryArchive) archiveObject).getDictionaryName();
          break;
        case TAXONOMY:
          objectName = ((ID2TaxonomyArchive) archiveObject).getTaxonomyName();
          break;
        default:
          break;
      }
    }

    // A lookup by name happens only when no object was fetched by id.
    if ((objectName != null) && (archiveObject == null)) {
      try {
        switch (type) {
          case DICTIONARY:
            archiveObject = D2DictionaryArchive.getInstanceByDictionaryName(session, StringUtil.escapeQuote(objectName));
            break;
          case TAXONOMY:
            archiveObject = D2TaxonomyArchive.getInstanceByTaxonomyName(session, StringUtil.escapeQuote(objectName));
            break;
          default:
            break;
        }
      } catch (C6ObjectNotFoundException e) {
        // the creation of a new object will be done
      }
    }

    return (IDfPersistentObject) archiveObject;
  }

  /**
   * create or checkin a d2 archive with the specified parameters (present in serviceProfile)
   * 
   * this method checkin a new version of the file linked to the archive
   * 
   * @param serviceProfile using to get all parameters
   * @return a new ObjectId of the archive
   * @throws Exception
   */
  private ObjectId createVersionArchive(D2ArchiveProfile serviceProfile) throws Exception {
    IDfSession session = serviceProfile.getSession();
    D2ArchiveProfile.ArchiveType type = serviceProfile.getArchiveType();
    String objectName = serviceProfile.getArchiveName();
    Object archiveObject = getArchiveObject(serviceProfile);

    // When the profile carries only an id, the configuration name is taken from the archive that
    // was found.
    if ((objectName == null) && (archiveObject != null)) {
      switch (type) {
        case DICTIONARY:
          objectName = ((ID2DictionaryArchive) archiveObject).getDictionaryName();
          break;
        case TAXONOMY:
          objectName = ((ID2TaxonomyArchive) archiveObject).getTaxonomyName();
          break;
        default:
          break;
      }
    }

    if (objectName != null) {
      String logEntry = serviceProfile.getLogEntry();
      int checkinVersion = serviceProfile.getCheckinVersion().getIntValue();
      boolean isAuto = serviceProfile.isAuto();

      // Auto mode overrides the profile, forcing checkin version 1 and a generated log entry that
      // names the logged-in user.
      if (isAuto) {
        checkinVersion = 1;
        logEntry = "Auto Versionning made by " + session.getLoginInfo().getUser();
      }

      IDfPersistentObject d2Object2Archive = null;

      // The live configuration is found by object_name; if it is missing, the method returns null
      // without creating or changing any archive.
      switch (type) {
        case DICTIONARY:
          d2Object2Archive =
              session.getObjectByQualification("d2_dictionary where object_name='" +
                  StringUtil.escapeQuote(objectName) + "'");
          break;
        case TAXONOMY:
          d2Object2Archive =
              session.getObjectByQualification("d2_taxonomy where object_name='" +
                  StringUtil.escapeQuote(objectName) + "'");
          break;
        default:
          break;
      }

      if (d2Object2Archive == null) {
        return null;
      }

      // The configuration is exported to XML and saved in a temporary file that becomes the
      // archive's content; deleteOnExit removes the file only when the JVM exits.
      XmlDocument xmlExport = new XmlDocumentImpl();

      switch (type) {
        case DICTIONARY:
          xmlExport.setRootXmlNode(((ID2Dictionary) d2Object2Archive).getXmlExport());
          break;
        case TAXONOMY:
          xmlExport.setRootXmlNode(((ID2Taxonomy) d2Object2Archive).getXmlExport());
          break;
        default:
          break;
      }

      File fileToCheckin = File.createTempFile("tmp_archive_export.xml", null);
      fileToCheckin.deleteOnExit();
      xmlExport.save(fileToCheckin);
      String linkLocation;

      // With no existing archive, a new archive object is created, named after the configuration,
      // given the XML as content, linked into the folder for its type and saved as its first
      // version.
      if (archiveObject == null) {
        linkLocation = "";

        switch (type) {
          case DICTIONARY:
            archiveObject = D2DictionaryArchive.newObject(session);
            ((ID2DictionaryArchive) archiveObject).setDictionnaryName(objectName);
            linkLocation = "/System/D2/Dictionary";
            break;
          case TAXONOMY:
            archiveObject = D2TaxonomyArchive.newObject(session);
            ((ID2TaxonomyArchive) archiveObject).setTaxonomyName(objectName);
            linkLocation = "/System/D2/Taxonomy";
            break;
        }

        ((IDfSysObject) archiveObject).setObjectName(objectName);
        ((IDfSysObject) archiveObject).setContentType("xml");
        ((IDfSysObject) archiveObject).setFile(fileToCheckin.getPath());
        ((IDfSysObject) archiveObject).setLogEntry(logEntry);
        DfObjectUtil.forceLink((IDfSysObject) archiveObject, linkLocation, null, null, true);
        ((IDfSysObject) archiveObject).save();
      } else {
        ((IDfSysObject) archiveObject).checkout();

        IDfClientX clientX = new DfClientX();
        IDfCheckinOperation operation = clientX.getCheckinOperation();
        IDfCheckinNode checkinNode = (IDfCheckinNode) operation.add(archiveObject);
        checkinNode.getObject().setLogEntry(logEntry);
        checkinNode.setFilePath(fileToCheckin.getPath());
        checkinNode.setFormat(((IDfSysObject) archiveObject).getContentType());
        // The checkin operation is told to keep the temporary file, so only deleteOnExit removes
        // it.
        checkinNode.setKeepLocalFile(true);
        checkinNode.setCheckinVersion(checkinVersion);
        checkinNode.setVersionLabels(DfDocbaseConstants.CURRENT);
        operation.execute();

        // The archive is fetched again by name after checkin, so that archiveObject refers to the
        // new version; its id is returned and its label is audited.
        switch (type) {
          case DICTIONARY:
            archiveObject =
                D2DictionaryArchive.getInstanceByDictionaryName(session, StringUtil.escapeQuote(objectName));
            break;
          case TAXONOMY:
            archiveObject = D2TaxonomyArchive.getInstanceByTaxonomyName(session, StringUtil.escapeQuote(objectName));
            break;
          default:
            break;
        }
      }

      String message = "";

      // The audit event name combines the archive type with auto or manual mode, for example
      // d2_taxonomy_save_auto.
      switch (type) {
        case DICTIONARY:
          message = isAuto ? "d2_dictionary_save_auto" : "d2_dictionary_save_manual";
          break;
        case TAXONOMY:
          message = isAuto ? "d2_taxonomy_save_auto" : "d2_taxonomy_save_manual";
          break;
        default:
          break;
      }

      // The audit entry is recorded against the source configuration object, not the archive, and
      // carries the archive's first version label (index 0) and the log entry.
      DfAuditTrailEx.create(d2Object2Archive, message, ((IDfSysObject) archiveObject).getVersionLabels()
          .getVersionLabel(0), logEntry, null, null, null, null);
    }

    return new ObjectId(((IDfPersistentObject) archiveObject).getObjectId().getId());
  }
}
