/*
 * Applies one of two link operations to a repository link object, chosen by the action in the
 * profile. Modifying copies each incoming property whose name is an attribute of the link onto it.
 * The text is converted by the attribute's data type, repeating values are split on the ¬
 * character, and the link is saved once at the end. Verifying builds resolvers from the session
 * and an optional context id. It then maps each linked object id returned for the source
 * document's chronicle id and version label to a link state.
 */
package com.emc.d2fs.dctm.api.services.link;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfUtil;
import com.seldevia.fc.common.DfValue;
import com.seldevia.fc.common.IDfAttr;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.IDfTime;
import com.seldevia.fc.common.IDfValue;
import com.emc.common.dctm.utils.DfSessionUtil;
import com.emc.common.dctm.utils.DfTypeUtil;
import com.emc.common.dctm.utils.DfUtilEx;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.d2link.ID2Link;
import com.emc.d2.api.d2link.resolvers.D2LinkResolvers;
import com.emc.d2.api.d2link.resolvers.ID2linkResolvers;
import com.emc.d2fs.dctm.api.services.D2AbstractService;
import com.emc.d2fs.dctm.api.services.D2DfsUtil;
import com.emc.d2fs.dctm.api.services.D2ServiceResult;
import com.emc.d2fs.dctm.api.services.ID2ServiceMethod;
import com.emc.documentum.fs.datamodel.core.ObjectId;
import com.emc.documentum.fs.datamodel.core.properties.Property;
import com.emc.documentum.fs.datamodel.core.properties.PropertySet;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class D2LinkService extends D2AbstractService implements ID2ServiceMethod<D2LinkProfile> {

  @Override
  public D2ServiceResult execute(D2LinkProfile serviceProfile) throws Exception {
    D2LinkResult result = new D2LinkResult();

    D2LinkProfile.LinkAction linkAction = serviceProfile.getAction();
    switch (linkAction) {
      case VERIFY_LINKS:
        result.setLinkStates(getLinksStates(serviceProfile));
        break;
      case MODIFY_LINK:
        modifyLink(serviceProfile);
        break;
      default:
        break;
    }
    return result;
  }

  private void modifyLink(D2LinkProfile serviceProfile) throws Exception {

    // The persistent object is cast to ID2Link; when there is none the method returns without
    // reading the session or the properties.
    ID2Link link = (ID2Link) serviceProfile.getPersistentObject();

    if (link != null) {

      IDfSession session = serviceProfile.getSession();
      Locale locale = DfSessionUtil.getLocale(session);
      String timeZoneId = DfSessionUtil.getTimeZoneId(session);

      PropertySet properties = serviceProfile.getDataObject().getProperties();
      Iterator<Property> it = properties.iterator();
      // Set once any property matches a link attribute, so a profile whose properties match
      // nothing causes no save.
      boolean modified = false;
      while (it.hasNext()) {
        Property property = it.next();
        String attrName = property.getName();

        // Properties naming attributes the link lacks are ignored.
        if (link.hasAttr(attrName)) {
          modified = true;

          if (DfTypeUtil.isAttrRepeating(link, attrName)) {
            // A repeating attribute is fully replaced: old values are cleared first, then each
            // split piece is appended in order, so "a¬b" yields exactly the values a and b.
            link.removeAll(attrName);

            String tmpValue = D2DfsUtil.getStringProperty(property, "");
            List<String> listValues = StringUtil.split(tmpValue, "\u00ac");

            int listValuesSize = listValues.size();
            int dataType = link.getAttrDataType(attrName);

            for (int v = 0; v < listValuesSize; v++) {
              String strValue = listValues.get(v);

              // Booleans go through DfUtil.toBoolean and times are parsed with the session's
              // locale and time zone id; string and every other type are stored as a DfValue built
              // from the text.
              switch (dataType) {
                case IDfAttr.DM_STRING:
              	  IDfValue value = new DfValue(strValue);
                  link.appendValue(attrName, value);
                  break;
                case IDfAttr.DM_BOOLEAN:
                  boolean bool = DfUtil.toBoolean(strValue);
                  link.appendBoolean(attrName, bool);
                  break;
                case IDfAttr.DM_TIME:
                  IDfTime time = DfUtilEx.getDfTime(strValue, locale, timeZoneId);
                  link.appendTime(attrName, time);
                  break;
                default:
                  value = new DfValue(strValue);
                  link.appendValue(attrName, value);
                  break;
              }
            }
          } else {
            // A missing single value defaults to the empty string before conversion.
            String strValue = D2DfsUtil.getStringProperty(property, "");

            switch (link.getAttrDataType(attrName)) {
              case IDfAttr.DM_STRING:
            	IDfValue value = new DfValue(strValue);
            	link.setValue(attrName, value);
                break;
              case IDfAttr.DM_BOOLEAN:
                boolean bool = DfUtil.toBoolean(strValue);
                link.setBoolean(attrName, bool);
                break;
              case IDfAttr.DM_TIME:
                IDfTime time = DfUtilEx.getDfTime(strValue, locale, timeZoneId);
                link.setTime(attrName, time);
                break;
              default:
            	value = new DfValue(strValue);
            	link.setValue(attrName, value);
                break;
            }
          }
        }
      }

      // One save covers all attributes changed in the loop.
      if (modified)
        link.save();
    }
  }

  private Map<ObjectId, D2LinkResult.LinkState> getLinksStates(D2LinkProfile serviceProfile) throws Exception {
    IDfSession session = serviceProfile.getSession();
    IDfSysObject sysObject = (IDfSysObject)serviceProfile.getPersistentObject();
    ObjectId contextId = serviceProfile.getContextId();
    // Without a context id from the profile, the resolvers get DF_NULLID as their context.
    IDfId context = DfId.DF_NULLID;
    if (contextId != null)
      context = new DfId(contextId.getId());

    ID2linkResolvers d2LinkResolvers = new D2LinkResolvers(session, context);

    String versionLabel = serviceProfile.getVersionLabel();

    // When the profile gives no version label, the object's first version label (index 0) is used.
    if (versionLabel == null)
      versionLabel = sysObject.getVersionLabel(0);

    Map<String, String> validityMap = d2LinkResolvers.getLinkValidityForSrcDoc(sysObject.getChronicleId(), versionLabel);

    Map<ObjectId, D2LinkResult.LinkState> result = new HashMap<ObjectId, D2LinkResult.LinkState>();

    Iterator<Map.Entry<String, String>> it = validityMap.entrySet().iterator();
    while (it.hasNext()) {
      Map.Entry<String, String> entry = it.next();

      String id        = entry.getKey();
      String state     = entry.getValue();

      // Each id string is wrapped as an ObjectId and each state string is turned into a LinkState
      // through getState.
      result.put(new ObjectId(id), D2LinkResult.LinkState.getState(state));
    }

    return result;
  }
}
