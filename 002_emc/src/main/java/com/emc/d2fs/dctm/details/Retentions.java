/*
 * Builds the retentions detail list for an object. getDetailContent reads the "detail_retentions"
 * columns and gets a query from getDQL. It builds items through ContentBuilder, honouring the
 * show-version preference, and sorts them. getDQL accepts only document, type part 8, folder and
 * cabinet ids. It gathers the distinct retainer ids attached to the loaded sysobject and asks the
 * DQL manager for a query over that list. It returns null when loading fails or there are no
 * retainers.
 */
package com.emc.d2fs.dctm.details;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.queries.DqlManager;
import com.emc.common.dctm.queries.DqlRepeatingValuesList;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2fs.dctm.doclist.ContentBuilder;
import com.emc.d2fs.dctm.doclist.DoclistComparator;
import com.emc.d2fs.dctm.queries.D2fsDqlManager;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.item.DocItems;
import com.emc.d2fs.utils.AttributeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The Class Retentions is responsible for get retention items.
 */
public class Retentions extends AbstractDetail implements ID2Detail {

  /*
   * (non-Javadoc)
   * @see com.emc.d2fs.dctm.details.ID2Detail#getDetailContent(com.emc.d2fs.dctm.web.services.D2fsContext, java.lang.String)
   */
  @Override
  public DocItems getDetailContent(final D2fsContext d2fsContext, final String id) throws DfException, D2fsException {
    DocItems result = new DocItems();
    if (DfId.isObjectId(id)) {

      ID2cPreferences d2cPreferences = d2fsContext.getPreferences();
      Set<String> listSelectedId = new TreeSet<String>();

      List<String> listColNames = d2cPreferences.getColNames(getContextColPref(d2fsContext, "detail_retentions"));

      // A null query is possible for unsupported types, load failures or objects without
      // retainers.
      String dql = getDQL(d2fsContext, id);

      ContentBuilder builder = new ContentBuilder();
      result.getItems().addAll(builder.getListItem(d2fsContext, dql, listColNames, listSelectedId, d2cPreferences.isShowVersion(), null, null));
      DoclistComparator.sortDoclist(d2cPreferences, getContextColPref(d2fsContext, "detail_retentions"), result.getItems());
    }
    return result;
  }

  /*
   * (non-Javadoc)
   * @see com.emc.d2fs.dctm.details.ID2Detail#getDQL(com.emc.d2fs.dctm.web.services.D2fsContext, java.lang.String)
   */
  @Override
  public String getDQL(D2fsContext d2fsContext, final String id) throws DfException, D2fsException {
    String result = null;
    IDfId objectId = new DfId(id);
    int typePart = objectId.getTypePart();
    if (objectId.isObjectId() && (typePart == AttributeUtils.DM_DOCUMENT || typePart == 8
        || typePart == AttributeUtils.DM_FOLDER || typePart == AttributeUtils.DM_CABINET)) {
      IDfSysObject sysObject = null;
      // A DfException while loading is swallowed here. The method returns null instead of
      // propagating, unlike the sibling details.
      try {
        sysObject = (IDfSysObject) d2fsContext.getSession().getObject(objectId);
      } catch (DfException e) {
        return result;
      }
      if (null == sysObject) {
        return result;
      }
      // Retainer ids are collected in the order getRetainerId returns them. A duplicate is
      // skipped, so ids [R1, R2, R1] give [R1, R2].
      List<String> retainerIds = new ArrayList<String>();
      int iNbRetainers = sysObject.getRetainerCount();
      for (int i = 0; i < iNbRetainers; i++) {
        IDfId idRetainer = sysObject.getRetainerId(i);
        if (!retainerIds.contains(idRetainer.getId())) {
          retainerIds.add(idRetainer.getId());
        }
      }
      // With no retainers the method returns null instead of building a query over an empty list.
      if (retainerIds.size() == 0) {
        return result;
      }
      // The distinct ids are wrapped with the second argument true before they reach
      // getDetailRetentions.
      DqlRepeatingValuesList list = new DqlRepeatingValuesList(retainerIds, true);

      @SuppressWarnings("deprecation")
      D2fsDqlManager dqlManager = (D2fsDqlManager) DqlManager.getInstance(D2fsDqlManager.class);
      result = dqlManager.getDetailRetentions(list);
    }
    return result;
  }
}
