/*
 * Builds the snapshots detail list for an object. getDetailContent reads the "detail_snapshots"
 * column preference and gets a query from getDQL. It builds items through ContentBuilder,
 * honouring the show-version preference, and sorts them by the same preference. getDQL runs only
 * for type part 8 or AttributeUtils.DM_DOCUMENT. It loads the sysobject and keys the query on its
 * chronicle id rather than the object id itself.
 */
package com.emc.d2fs.dctm.details;

import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.queries.DqlManager;
import com.emc.d2.api.preferences.IColTypes;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2fs.dctm.doclist.ContentBuilder;
import com.emc.d2fs.dctm.doclist.DoclistComparator;
import com.emc.d2fs.dctm.queries.D2fsDqlManager;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.item.DocItems;
import com.emc.d2fs.utils.AttributeUtils;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The Class Snapshots is responsible for get snapshot items.
 */
public class Snapshots extends AbstractDetail implements ID2Detail {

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

      List<String> listColNames = d2cPreferences.getColNames(getContextColPref(d2fsContext, "detail_snapshots"));

      // getDQL returns null for other type parts or when the object does not load; that value is
      // handed to getListItem as is.
      String dql = getDQL(d2fsContext, id);

      ContentBuilder builder = new ContentBuilder();
      result.getItems().addAll(builder.getListItem(d2fsContext, dql, listColNames, listSelectedId, d2cPreferences.isShowVersion(), null, null));
      DoclistComparator.sortDoclist(d2cPreferences, getContextColPref(d2fsContext, "detail_snapshots"), result.getItems());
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
    // Type part is checked before any session call, so ids of other types never reach the
    // repository.
    if (objectId.isObjectId() && (objectId.getTypePart() == 8 || objectId.getTypePart() == AttributeUtils.DM_DOCUMENT)) {
      IDfSysObject sysObject = (IDfSysObject) d2fsContext.getSession().getObject(objectId);
      // A null sysobject leaves the result null instead of failing.
      if (sysObject != null) {
        ID2cPreferences d2cPreferences = d2fsContext.getPreferences();
        @SuppressWarnings("deprecation")
        D2fsDqlManager dqlManager = (D2fsDqlManager) DqlManager.getInstance(D2fsDqlManager.class);
        // The snapshot query takes the chronicle id, a fixed select list, and the preference
        // columns merged against the default attributes. Unlike the relations query, no
        // relation_description is added.
        result = dqlManager.getDetailSnapshots(sysObject.getChronicleId(), "r_object_id,upper(object_name),object_name,r_object_type,a_content_type,a_application_type,r_is_virtual_doc,r_link_cnt,r_lock_owner,r_policy_id,r_assembled_from_id,r_immutable_flag,r_frozen_flag,i_is_reference", d2cPreferences.getDQLColNames(getContextColPref(d2fsContext, "detail_snapshots"),
            IColTypes.LIST_DEFAULT_ATTRIBUTES));
      }
    }
    return result;
  }
}
