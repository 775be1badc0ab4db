/*
 * Applies one named mass-update configuration to a set of repository objects, or lists the
 * configuration names valid for one object. For each target id, apply fetches the object and
 * records it in the audit dump. If the requested name is among the object's valid configurations,
 * it copies each incoming property onto matching attributes, treating ##### as a value to leave
 * alone and splitting repeating values on the ¬ character. Three system attributes map to
 * virtual-document, freeze and unfreeze operations instead. Each updated object is then saved with
 * a lock, passed to the uniqueness and audit configurations, and handed to the save-properties
 * core method.
 */
package com.emc.d2fs.dctm.api.services.massupdate;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.client.IDfTypedObject;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfUtil;
import com.seldevia.fc.common.DfValue;
import com.seldevia.fc.common.IDfAttr;
import com.seldevia.fc.common.IDfTime;
import com.seldevia.fc.common.IDfValue;
import com.emc.common.dctm.objects.DfAuditDump;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.dctm.utils.DfTypeUtil;
import com.emc.common.dctm.utils.DfUtilEx;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.modules.D2ModuleConfig;
import com.emc.d2.api.config.modules.audit.D2AuditConfig;
import com.emc.d2.api.config.modules.uniqueness.D2UniquenessConfig;
import com.emc.d2.api.utils.D2VDUtil;
import com.emc.d2fs.dctm.api.services.D2AbstractService;
import com.emc.d2fs.dctm.api.services.D2DfsUtil;
import com.emc.d2fs.dctm.api.services.D2ServiceResult;
import com.emc.d2fs.dctm.api.services.ID2ServiceMethod;
import com.emc.d2fs.dctm.api.services.properties.D2SavePropertiesService;
import com.emc.documentum.fs.datamodel.core.DataObject;
import com.emc.documentum.fs.datamodel.core.ObjectIdentity;
import com.emc.documentum.fs.datamodel.core.ObjectIdentitySet;
import com.emc.documentum.fs.datamodel.core.properties.Property;
import com.emc.documentum.fs.datamodel.core.properties.PropertySet;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class D2MassUpdateService extends D2AbstractService implements ID2ServiceMethod<D2MassUpdateProfile> {

  @Override
  public D2ServiceResult execute(D2MassUpdateProfile serviceProfile) throws Exception {
    D2MassUpdateResult result = new D2MassUpdateResult();

    D2MassUpdateProfile.MassUpdateAction massUpdateAction = serviceProfile.getAction();
    switch (massUpdateAction) {
      case APPLY:
        apply(serviceProfile);
        break;
      case LIST_CONFIGURATIONS:
        result.setConfigurationList(getListConfiguration(serviceProfile));
        break;
      default:
        break;
    }

    return result;
  }

  /**
   * Looks up names under the d2_mass_update_config module for the profile's persistent object, the
   * same lookup apply repeats for every target object.
   */
  private List<String> getListConfiguration(D2MassUpdateProfile serviceProfile) throws Exception {
    IDfSysObject sysObject = (IDfSysObject) serviceProfile.getPersistentObject();
    List<String> configurations = D2ModuleConfig.findValidConfigNames(sysObject,
        "d2_mass_update_config");
    return configurations;
  }

  /**
   * The same property set is applied to every target object, and the profile's object ids are
   * fetched one by one through the session.
   */
  public void apply(D2MassUpdateProfile serviceProfile) throws Exception {
    DataObject dataObject = serviceProfile.getDataObject();
    PropertySet properties = dataObject.getProperties();

    IDfSession session = serviceProfile.getSession();
    Locale locale = DfSessionUtil.getLocale(session);
    String timeZoneId = DfSessionUtil.getTimeZoneId(session);

    String configName = serviceProfile.getConfigurationName();
    List<String> inGridAttributes = serviceProfile.getInGridAttributes();
    ObjectIdentitySet objectIds = serviceProfile.getObjectIds();
    List<ObjectIdentity> listObject = objectIds.getIdentities();
    int count = listObject.size();

    for (int i = 0; i < count; i++) {
      // Every fetched object is added to the audit dump, including those skipped below because the
      // configuration does not apply to them.
      IDfSysObject sysObject = (IDfSysObject) session.getObject(new DfId(listObject.get(i).getValueAsString()));

      /**
       * Record the impacted object in the audit dump
       */
      DfAuditDump.add(sysObject);

      List<String> validConfigNames = D2ModuleConfig.findValidConfigNames(sysObject,
          "d2_mass_update_config");

      // Objects for which configName is not valid are left unchanged and unsaved.
      if (validConfigNames.contains(configName)) {
        Iterator<Property> it = properties.iterator();
        while (it.hasNext()) {
          Property property = it.next();
          
          String attrName = property.getName();

          // On an immutable object a property is applied only if the type description for that
          // attribute has ignore_immutable set; otherwise the loop moves on to the next property.
          if (sysObject.hasAttr(attrName)) {
            if (sysObject.isImmutable()) {
              IDfTypedObject attrDesc = session.getTypeDescription(sysObject.getTypeName(), attrName, null, null);
              if (!attrDesc.getBoolean("ignore_immutable")) {
                continue;
              }
            }
            // Attributes starting with r_ are not written as values; only the three handled in the
            // else branch have an effect.
            if (!attrName.startsWith("r_")) {

              if (DfTypeUtil.isAttrRepeating(sysObject, attrName)) {

                String tmpValue = D2DfsUtil.getStringProperty(property, null);
                // A repeating value that is exactly ##### leaves the whole attribute untouched.
                if (tmpValue != null) {
                  if (tmpValue.equals("#####"))
                    continue;
                }

                List<String> listAttrValues = StringUtil.split(tmpValue, "\u00ac");

                LOG.debug("{} (id : {} ) {} update : {} => {}", new Object[] { sysObject.getObjectName(),
                    sysObject.getObjectId(), attrName, sysObject.getValue(attrName), listAttrValues });

                // Keep the existing values when some of them are unavailable
                if (!listAttrValues.contains("#####"))
                  sysObject.removeAll(attrName);

                // Values before this index are inserted at their position, the others appended
                int indexUnavailableValue = listAttrValues.indexOf("#####");

                int listValuesSize = listAttrValues.size();
                int dataType = sysObject.getAttrDataType(attrName);

                // Example: existing values [a, b] and incoming "x¬#####¬y" keep the old values,
                // insert x at index 0, skip the marker and append y, giving [x, a, b, y]; without
                // a marker, "x¬y" clears them and gives [x, y].
                for (int v = 0; v < listValuesSize; v++) {
                  if (v != indexUnavailableValue) {
                    String strValue = listAttrValues.get(v);
                    switch (dataType) {
                      case IDfAttr.DM_STRING:
                        IDfValue value = new DfValue(strValue);
                        // Skip values already present unless the attribute is edited in the grid
                        if (inGridAttributes.contains(attrName) || sysObject.findValue(attrName, value)==-1) {
                          // For strings the duplicate check runs against the attribute as already
                          // modified, so a value repeated in the incoming list is added only once
                          // unless the attribute is edited in the grid.
                          if (indexUnavailableValue != -1 && v < indexUnavailableValue) {
                            sysObject.insertValue(attrName, v, value);
                          } else {
                            sysObject.appendValue(attrName, value);
                          }
                        }
                        break;
                      // Boolean and time values are inserted or appended with no duplicate check.
                      case IDfAttr.DM_BOOLEAN:
                        boolean bool = DfUtil.toBoolean(strValue);
                        if (indexUnavailableValue != -1 && v < indexUnavailableValue) {
                          sysObject.insertBoolean(attrName, v, bool);
                        } else {
                          sysObject.appendBoolean(attrName, bool);
                        }
                        break;
                      case IDfAttr.DM_TIME:
                        IDfTime time = DfUtilEx.getDfTime(strValue, locale, timeZoneId);
                        if (indexUnavailableValue != -1 && v < indexUnavailableValue) {
                          sysObject.insertTime(attrName, v, time);
                        } else {
                          sysObject.appendTime(attrName, time);
                        }
                        break;
                      default:
                        value = new DfValue(strValue);
                        if (inGridAttributes.contains(attrName) || sysObject.findValue(attrName, value)==-1) {
                          if (indexUnavailableValue != -1 && v < indexUnavailableValue) {
                            sysObject.insertValue(attrName, v, value);
                          } else {
                            sysObject.appendValue(attrName, value);
                          }
                        }
                        break;
                    }
                  }
                }
              } else {
                // Defaults to the empty string, so a missing value passes the marker test and is
                // set as empty, except for owner_name.
                String strValue = D2DfsUtil.getStringProperty(property, "");
                // Leave the attribute unchanged when its value is unavailable
                if (!strValue.equals("#####")) {

                  LOG.debug("{} (id : {} ) {} update : {} => {}", new Object[] { sysObject.getObjectName(),
                      sysObject.getObjectId(), attrName, sysObject.getValue(attrName), strValue });

                  if (attrName.equals("owner_name")) {
                    // Only change the owner to a different, non-empty name
                    if (strValue.length() == 0 || sysObject.getOwnerName().equals(strValue))
                        continue;

                    sysObject.setOwnerName(strValue);
                  } else {
                    // Conversion matches the repeating branch: DfUtil.toBoolean for booleans,
                    // parsing with the session locale and time zone id for times, and a DfValue
                    // from the text for strings and every other type.
                    switch (sysObject.getAttrDataType(attrName)) {
                      case IDfAttr.DM_STRING:
                    	IDfValue value = new DfValue(strValue);
                        sysObject.setValue(attrName, value);
                        break;
                      case IDfAttr.DM_BOOLEAN:
                        boolean bool = DfUtil.toBoolean(strValue);
                        sysObject.setBoolean(attrName, bool);;
                        break;
                      case IDfAttr.DM_TIME:
                        IDfTime time = DfUtilEx.getDfTime(strValue, locale, timeZoneId);
                        sysObject.setTime(attrName, time);
                        break;
                      default:
                    	value = new DfValue(strValue);
                        sysObject.setValue(attrName, value);
                        break;
                    }
                  }
                }
              }
            } else {
              // A missing or ##### value skips the conversion; otherwise the value read as an int,
              // default 0, is passed to D2VDUtil.convertToVD as value != 0.
              if (attrName.equals("r_is_virtual_doc")) {
                String tmpVal = D2DfsUtil.getStringProperty(property, null);
                if (tmpVal != null && !tmpVal.equals("#####")) {
                  int value = D2DfsUtil.getIntProperty(property, 0);
                  D2VDUtil.convertToVD(sysObject, value != 0);
                }
              } else if (attrName.equals("r_frozen_flag")) {
                // freeze or unfreeze is called only when the requested state differs from the
                // current one, so sending the current state changes nothing.
                boolean state = D2DfsUtil.getBooleanProperty(property);
                if (state && !sysObject.isFrozen()) {
                  sysObject.freeze(false);
                } else if (!state && sysObject.isFrozen()) {
                  sysObject.unfreeze(false);
                }
              } else if (attrName.equals("r_immutable_flag")) {
                // Immutability uses the same freeze and unfreeze calls, but is compared with
                // isImmutable instead of isFrozen.
                boolean state = D2DfsUtil.getBooleanProperty(property);
                if (state && !sysObject.isImmutable()) {
                  sysObject.freeze(false);
                } else if (!state && sysObject.isImmutable()) {
                  sysObject.unfreeze(false);
                }
              }
            }
          }
        }

        // The object is saved under its lock once after all properties are processed; only then
        // are the uniqueness configuration and the audit configuration applied, the latter with
        // d2_mass_update and the configuration name.
        sysObject.saveLock();

        D2UniquenessConfig.apply(sysObject);
        D2AuditConfig.apply(sysObject, "d2_mass_update", configName, null, null, null, null);

        
        // Last, the saved object is passed with the profile to the save-properties core method,
        // once for each updated object.
        D2SavePropertiesService.callCoreMethod(serviceProfile, sysObject, null, false, LOG);
        
      }
    }
  }
}
