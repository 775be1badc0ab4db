/*
 * Checks in a document that the current user has checked out. It first validates the lock, the
 * virtual-document template state and the permit level, then saves in place, branches, or checks
 * in a minor or major version. Along the way it handles the _NEW_ first-checkin label, carried
 * symbolic labels, link copying and autonaming. Afterwards it audits the checkin, applies
 * virtual-document handling through the admin session when the object carries _VD_, and may queue
 * a PDF rendition. regenerateAutonamingOnVersion decides whether autonaming must run through the
 * admin session.
 */
package com.emc.d2fs.dctm.api.services.checkin;

import com.seldevia.fc.client.IDfACL;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfVersionPolicy;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.utils.DfAdminSysObject;
import com.emc.common.dctm.utils.DfObjectUtil;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.java.utils.ArrayUtil;
import com.emc.d2.api.config.modules.audit.D2AuditConfig;
import com.emc.d2.api.config.modules.naming.D2NamingConfig;
import com.emc.d2.api.config.modules.naming.ID2NamingConfig;
import com.emc.d2.api.config.modules.pdfrender.D2PdfRenderConfig;
import com.emc.d2.api.config.modules.vdtemplate.D2VDTemplateConfig;
import com.emc.d2.api.d2link.D2LinkManager;
import com.emc.d2.api.utils.D2VDUtil;
import com.emc.d2fs.dctm.api.services.D2AbstractService;
import com.emc.d2fs.dctm.api.services.ID2ServiceMethod;
import com.emc.documentum.fs.datamodel.core.DataObject;
import com.emc.documentum.fs.datamodel.core.ObjectId;
import com.emc.documentum.fs.datamodel.core.content.Content;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Checkin service implementation.
 * 
 * {@link D2CheckinService} describe all feature of checkin.
 * it is the entry point of checkin interface.
 * {@link D2CheckinProfile} describe all different parameter of a version.
 */
public class D2CheckinService extends D2AbstractService implements ID2ServiceMethod<D2CheckinProfile> {
  /* (non-Javadoc)
   * @see com.emc.d2fs.dctm.api.services.ID2ServiceMethod#execute(com.emc.d2fs.dctm.api.services.ID2ServiceProfile)
   */
  @Override
  public D2CheckinResult execute(D2CheckinProfile checkinProfile) throws Exception {
    IDfSession session = checkinProfile.getSession();
    DataObject dataObject = checkinProfile.getDataObject();
    D2CheckinProfile.CheckinVersion checkinVersion = checkinProfile.getCheckinVersion();
    String logEntry = checkinProfile.getLogEntry();
    boolean retainLock = checkinProfile.getRetainLock();
    boolean keepSymbolicLabel = checkinProfile.getKeepSymbolicLabel();
    boolean keepLogEntry = checkinProfile.getKeepLogEntry();
    boolean makeCurrent = checkinProfile.getMakeCurrent();
    boolean queueRendition = checkinProfile.getQueueRendition();
    Content content = null;
    // Only the first content is used; null or empty contents mean a checkin of metadata alone.
    List<Content> contents = dataObject.getContents();

    if ((contents != null) && (!contents.isEmpty())) {
      content = contents.get(0);
    }

    // sysObjectCour is the object which already exists
    IDfSysObject sysObjectCour = (IDfSysObject) checkinProfile.getPersistentObject();
    IDfSysObject sysObject = null;
    String userName = sysObjectCour.getSession().getLoginUserName();

    if (!sysObjectCour.isCheckedOut()) {
      throw new D2CheckinDocNotCheckedOutException(DfSessionUtil.getLocale(session), sysObjectCour.getObjectName());
    }

    // An object locked by someone other than the session user is rejected, and the error reports
    // the current login name.
    if (!sysObjectCour.isCheckedOutBy(null)) {
      LOG.warn("object not checkout by user");
      throw new D2CheckinDocCheckedOutByOtherException(DfSessionUtil.getLocale(session), sysObjectCour.getObjectName(),
          userName);
    }

    if (D2VDTemplateConfig.isUnderConstruction(sysObjectCour)) {
      LOG.error("VD Template under construction");
      throw new D2CheckinModeNotAllowedException(DfSessionUtil.getLocale(session), "VD Template under construction");
    }

    // Saving the same version requires WRITE permit, and every mode also requires at least VERSION
    // permit.
    if (checkinVersion.equals(D2CheckinProfile.CheckinVersion.SAME_VERSION) && (sysObjectCour.getPermit() < IDfACL.DF_PERMIT_WRITE)) {
      LOG.warn("Checkin same version with ACL lower than write");
      throw new D2CheckinModeNotAllowedException(DfSessionUtil.getLocale(session),
          "Checkin same version with ACL lower than write");
    }

    if (sysObjectCour.getPermit() < IDfACL.DF_PERMIT_VERSION) {
      LOG.warn("ACL lower than version");
      throw new D2CheckinModeNotAllowedException(DfSessionUtil.getLocale(session), "ACL lower than version");
    }

    // A first checkin is detected by the _NEW_ label. With WRITE permit it is turned into a
    // same-version save, so an object labelled _NEW_ that is checked in as major is saved in place
    // instead of creating a version.
    boolean isFirstCheckin = sysObjectCour.findString("r_version_label", "_NEW_") != -1;

    if ((isFirstCheckin) && !checkinVersion.equals(D2CheckinProfile.CheckinVersion.SAME_VERSION)
        && sysObjectCour.getPermit() >= IDfACL.DF_PERMIT_WRITE) {

      checkinVersion = D2CheckinProfile.CheckinVersion.SAME_VERSION;
    }

    String addMarkVersions = "";

    // Symbolic labels other than _NEW_, NOT_CURRENT_D2 and _VD_ are carried to the new version as
    // a comma-joined string; for example, Approved and Draft become "Approved,Draft".
    if (keepSymbolicLabel) {
      List<String> symbolicVersions = DfObjectUtil.getSymbolicVersionLabels(sysObjectCour);
      symbolicVersions.remove("_NEW_");
      symbolicVersions.remove("NOT_CURRENT_D2");
      symbolicVersions.remove("_VD_");

      if (symbolicVersions.size() > 0) {
        addMarkVersions = ArrayUtil.join(symbolicVersions, ',');
      }
    }

    // With keepLogEntry, a null or empty log entry is replaced by the object's existing one.
    if ((keepLogEntry) && ((logEntry == null) || (logEntry.length() == 0))) {
      logEntry = sysObjectCour.getLogEntry();
    }

    // The log entry and content are set on the existing object before the mode branch, so both a
    // same-version save and a minor or major checkin store them.
    sysObjectCour.setLogEntry(logEntry);
    if (content != null) {
      if (content.getFormat() != null) {
        sysObjectCour.setContentType(content.getFormat());
      }
      sysObjectCour.setFile(content.getAsFile().toString());
    }

    if (checkinVersion.equals(D2CheckinProfile.CheckinVersion.SAME_VERSION)) {
      // _NEW_ is removed only when new content is supplied. A first checkin always keeps its lock
      // via saveLock, whatever retainLock says.
      if ((isFirstCheckin) && (content != null)) {
        sysObjectCour.unmark("_NEW_");
      }

      if ((retainLock) || (isFirstCheckin)) {
        sysObjectCour.saveLock();
      } else {
        sysObjectCour.save();
      }

      sysObject = sysObjectCour;
      D2LinkManager.copyLinkToNewVersion(session, sysObject, sysObjectCour.getVersionLabel(0));

    } else if (checkinVersion.equals(D2CheckinProfile.CheckinVersion.BRANCH_VERSION)) {
      // Branching creates a new object that receives the content and labels through locked saves.
      // The original's checkout is always cancelled, while the branch keeps its lock only if
      // retainLock is set.
      IDfId newId = sysObjectCour.branch(null);
      sysObject = (IDfSysObject) sysObjectCour.getSession().getObject(newId);
      sysObject.setLogEntry(logEntry);
      if (content != null) {
        sysObject.setContentType(content.getFormat());
        sysObject.setFile(content.getAsFile().toString());
      }
      sysObject.saveLock();

      if (makeCurrent) {
        sysObject.mark("CURRENT");
        sysObject.saveLock();
      }

      if (addMarkVersions.length() > 0) {
        sysObject.mark(addMarkVersions);
        sysObject.saveLock();
      }
      if (!retainLock) {
        sysObject.cancelCheckout();
      }

      sysObjectCour.cancelCheckout();
    } else {
      // A minor checkin passes only CURRENT or NOT_CURRENT_D2, leaving the numbering to the
      // version policy. A major checkin prepends the policy's next major label: if that label is
      // 2.0 and makeCurrent is false, the labels are "2.0,NOT_CURRENT_D2", followed by any carried
      // symbolic labels.
      StringBuilder versionLabels = new StringBuilder();
      IDfVersionPolicy versionPolicy = sysObjectCour.getVersionPolicy();

      if (checkinVersion.equals(D2CheckinProfile.CheckinVersion.MINOR_VERSION)) {
        if (!makeCurrent) {
          versionLabels.append("NOT_CURRENT_D2");
        } else {
          versionLabels.append("CURRENT");
        }
      } else if (checkinVersion.equals(D2CheckinProfile.CheckinVersion.MAJOR_VERSION)) {
        versionLabels.append(versionPolicy.getNextMajorLabel());
        if (!makeCurrent) {
          versionLabels.append(',');
          versionLabels.append("NOT_CURRENT_D2");
        } else {
          versionLabels.append(',');
          versionLabels.append("CURRENT");
        }
      }

      if (isFirstCheckin) {
        sysObjectCour.unmark("_NEW_");
        sysObjectCour.saveLock();
      }

      if (addMarkVersions.length() > 0) {
        if (versionLabels.length() > 0) {
          versionLabels.append(',');
        }
        versionLabels.append(addMarkVersions);
      }

      // The old version label is read before checkin so that links can be copied from it to the
      // new version.
      String numOldVersion = sysObjectCour.getVersionLabel(0);
      IDfId newId = sysObjectCour.checkin(retainLock, versionLabels.toString());
      sysObject = (IDfSysObject) sysObjectCour.getSession().getObject(newId);

      D2LinkManager.copyLinkToNewVersion(session, sysObject, numOldVersion);

      // When the user holds exactly VERSION permit and a naming configuration requires
      // regeneration, autonaming runs through the admin session. Any open transaction is committed
      // and restarted so the admin session sees the new version, and the user's object is then
      // refetched.
      if ((sysObjectCour.getPermit() == IDfACL.DF_PERMIT_VERSION) && regenerateAutonamingOnVersion(sysObject)) {
        if (sysObject.getSessionManager().isTransactionActive()) {
          sysObject.getSessionManager().commitTransaction();
          sysObject.getSessionManager().beginTransaction();
          sysObject.fetch(null);
        }

        IDfSession sessionAdmin = checkinProfile.getAdminSession();
        IDfSysObject sysObjectAdmin = (IDfSysObject) sessionAdmin.getObject(sysObject.getObjectId());
        DfAdminSysObject adminSysObj = new DfAdminSysObject(sysObjectAdmin);
        boolean autonamingApplied = D2NamingConfig.apply(userName, sysObjectAdmin, false, true);
        if (autonamingApplied) {
          adminSysObj.saveLock();
        }

        // In both paths the NOT_CURRENT_D2 label set at checkin is removed once autonaming has
        // run.
        if (!makeCurrent) {
          sysObjectAdmin.unmark("NOT_CURRENT_D2");
          adminSysObj.saveLock();
        }
        sysObject.fetch(null);

      } else {
        boolean autonamingApplied = D2NamingConfig.apply(userName, sysObject, false, true);
        if (autonamingApplied) {
          sysObject.saveLock();
        }

        if (!makeCurrent) {
          sysObject.unmark("NOT_CURRENT_D2");
          sysObject.saveLock();
        }
      }

      // With retainLock, the new version is checked out again after checkin.
      if (retainLock) {
        sysObject.checkout();
      }
    }

    // The audit entry is recorded on the resulting object, which is the original for same-version
    // saves and the new object otherwise.
    D2AuditConfig.apply(sysObject, "d2_checkin", logEntry, null, null, null, null);

    // For a virtual document, the work is done on the original object through the admin session.
    // Its lock machine and ACL are saved before D2VDUtil.checkin and written back afterwards
    // together with r_modifier and, when the lock is retained, r_lock_owner. WRITE is granted to
    // the admin login if it lacks that permit.
    if (sysObjectCour.findString("r_version_label", "_VD_") != -1) {
      LOG.warn("VD Case");
      if (sysObjectCour.getSessionManager().isTransactionActive()) {
        sysObjectCour.getSessionManager().commitTransaction();
        sysObjectCour.getSessionManager().beginTransaction();
        sysObjectCour.fetch(null);
      }

      IDfSession sessionAdmin = checkinProfile.getAdminSession();
      IDfSysObject sysObjectAdmin = (IDfSysObject) sessionAdmin.getObject(sysObjectCour.getObjectId());
      String lockMachine = sysObjectAdmin.getLockMachine();
      String aclDomain = sysObjectAdmin.getACLDomain();
      String aclName = sysObjectAdmin.getACLName();

      if (sysObjectAdmin.getPermit() < IDfACL.DF_PERMIT_WRITE) {
        sysObjectAdmin.grant(sysObjectAdmin.getSession().getLoginUserName(), IDfACL.DF_PERMIT_WRITE, null);
        sysObjectAdmin.save();
      }

      // The second argument is true when no new object was created, which is the case for a
      // same-version save.
      D2VDUtil.checkin(sysObjectAdmin, sysObject.getObjectId().equals(sysObjectAdmin.getObjectId()));
      Map<String, Object> attributes = new HashMap<String, Object>();

      // The lock machine is restored only when it was non-empty.
      if (lockMachine.length() != 0) {
        attributes.put("r_lock_machine", lockMachine);
      }

      attributes.put("acl_domain", aclDomain);
      attributes.put("acl_name", aclName);

      if (retainLock) {
        sysObjectAdmin.checkout();
        attributes.put("r_lock_owner", userName);
      }

      attributes.put("r_modifier", userName);
      DfObjectUtil.updateOracle(sysObjectAdmin, attributes);
    }

    if (queueRendition) {
      // The rendition is queued for the resulting object, not the original.
      D2PdfRenderConfig.apply(sysObject);
    }

    D2CheckinResult result = new D2CheckinResult();
    result.setNewObjectId(new ObjectId(sysObject.getObjectId().toString()));
    return result;
  }

  /**
   * @param sysObj
   * @return boolean relative to use of sysObj naming configuration "regenerate on version option"
   * @throws DfException 
   */
  boolean regenerateAutonamingOnVersion(IDfSysObject sysObj) throws DfException {
    // Returns true as soon as one valid naming configuration is dynamic or regenerates on version;
    // a null list, or a list with no such configuration, gives false.
    boolean result = false;

    // find All applied naming configurations
    List<String> configNames = D2NamingConfig.findValidConfigNames(sysObj, "d2_naming_config");

    if (configNames != null) {
      // for each naming configuration
      for (int i = 0; i < configNames.size(); i++) {

        String configName = configNames.get(i);
        ID2NamingConfig namingConfig = D2NamingConfig.getInstanceByName(sysObj.getSession(), configName);

        // if one naming configuration is dynamic or is versionRegenerate return true
        if (namingConfig.isDynamic() || namingConfig.isVersionRegenerate()) {
          result = true;
          return result;
        }

      }
    }

    return result;
  }

}
