/*
 * Builds the relations detail list for one repository object. getDetailContent picks the columns
 * from the "detail_relations" preference, asks getDQL for a query, and turns its rows into items
 * through ContentBuilder. It then keeps one item per pair of item id and associate_id value and
 * sorts the result by the same preference. getDQL loads the object as a sysobject and passes its
 * id, chronicle id and version labels to the DQL manager. The version-display preference chooses
 * between the all-versions query and the plain one.
 */
package com.emc.d2fs.dctm.details;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.queries.DqlManager;
import com.emc.common.dctm.queries.DqlRepeatingValuesList;
import com.emc.d2.api.preferences.IColTypes;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2fs.dctm.doclist.ContentBuilder;
import com.emc.d2fs.dctm.doclist.DoclistComparator;
import com.emc.d2fs.dctm.queries.D2fsDqlManager;
import com.emc.d2fs.dctm.rest.services.D2RestUtils;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.item.DocItems;
import com.emc.d2fs.models.item.Item;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * The Class Relations is responsible for get relation items.
 */
public class Relations extends AbstractDetail implements ID2Detail {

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

      // associate_id is forced into the columns because the loop below keeps only items that carry
      // that attribute; an item without it would be dropped.
      List<String> listColNames = d2cPreferences.getColNames(getContextColPref(d2fsContext, "detail_relations"));
      if(!listColNames.contains("associate_id"))
        listColNames.add("associate_id");
  
      // REST callers also get the lock owner and lock date columns. Each one is added only if it
      // is absent, so no column appears twice.
      if(D2RestUtils.isD2RestRequest(d2fsContext)) {
        if(!listColNames.contains("r_lock_owner"))
          listColNames.add("r_lock_owner");
        if(!listColNames.contains("r_lock_date"))
          listColNames.add("r_lock_date");
      }
      // The result is null when the id does not load as a sysobject; it is passed to getListItem
      // unchanged.
      String dql = getDQL(d2fsContext, id);
  
      ContentBuilder builder = new ContentBuilder();
      List<Item> relations = builder.getListItem(d2fsContext, dql, listColNames, listSelectedId, d2cPreferences.isShowVersion(), null, null);
  
      // relationIds holds keys of the form "<itemId>_<associateId>". It is shared across all rows,
      // so a repeated pair is skipped even when it comes from a different row.
      Iterator<Item> iterator = relations.iterator();
      Set<String> relationIds = new HashSet<String>();
      while (iterator.hasNext()) {
        Item o = iterator.next();
        List<Attribute> attrs = o.getAttributes();
        for(Attribute atr : attrs) {
          // Example: rows (A, associate X), (A, associate X) and (A, associate Y) give the keys
          // "A_X", "A_X" and "A_Y". Only the first and third rows are added, so item A appears
          // twice.
          String childIDAssociateID = new StringBuilder(String.valueOf(o.getId())).append("_").append(atr.getValue()).toString();
          if(atr.getName().equals("associate_id") && !relationIds.contains(childIDAssociateID)){
            relationIds.add(childIDAssociateID);
            result.getItems().add(o);
          }
        }
      }
      
      // Sorting runs after de-duplication, so only the kept items are ordered.
      DoclistComparator.sortDoclist(d2cPreferences, getContextColPref(d2fsContext, "detail_relations"), result.getItems());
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
    // A malformed id yields null rather than a query.
    if (objectId.isObjectId()) {
      IDfPersistentObject persistentObject = d2fsContext.getSession().getObject(objectId);
      if (persistentObject instanceof IDfSysObject) {
        ID2cPreferences d2cPreferences = d2fsContext.getPreferences();
        IDfSysObject sysObject = (IDfSysObject) persistentObject;
        IDfId chronicleId = sysObject.getChronicleId();

        // The current object's version labels go into the query together with its chronicle id.
        DqlRepeatingValuesList versionLabels = new DqlRepeatingValuesList(sysObject.getVersionLabels());
        List<String> attrList = new ArrayList<String>(IColTypes.LIST_DEFAULT_ATTRIBUTES);
        // relation_description is appended to a copy of the default attributes, so the shared
        // default list is not changed.
        attrList.add("relation_description");
        String strAttrList = d2cPreferences.getDQLColNamesWithoutRepeating(getContextColPref(d2fsContext, "detail_relations"), attrList);

        @SuppressWarnings("deprecation")
        D2fsDqlManager dqlManager = (D2fsDqlManager) DqlManager.getInstance(D2fsDqlManager.class);
        // Both branches pass the same fixed select list and column string. Only the DQL manager
        // method differs, chosen by the show-version preference.
        if (d2cPreferences.isShowVersion()) {
          result = dqlManager.getDetailAllRelations(objectId, chronicleId, "r_object_id,upper(object_name),object_name,r_object_type,a_content_type,a_application_type,r_is_virtual_doc,r_link_cnt,r_lock_owner,r_policy_id,r_assembled_from_id,r_immutable_flag,r_frozen_flag,i_is_reference", strAttrList, versionLabels);
        } else {
          result = dqlManager.getDetailRelations(objectId, chronicleId, "r_object_id,upper(object_name),object_name,r_object_type,a_content_type,a_application_type,r_is_virtual_doc,r_link_cnt,r_lock_owner,r_policy_id,r_assembled_from_id,r_immutable_flag,r_frozen_flag,i_is_reference", strAttrList, versionLabels);
        }
      }
    }
    return result;
  }
}
