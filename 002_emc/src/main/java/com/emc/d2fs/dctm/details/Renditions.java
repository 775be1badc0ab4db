/*
 * Builds the renditions detail list for an object. getDetailContent reads the "detail_renditions"
 * column preference and gets a query from getDQL. It turns the rows into items through
 * ContentBuilder and sorts them by that preference. getDQL builds a query only for ids whose type
 * part is AttributeUtils.DM_DOCUMENT or 8, and uses nothing but the object id.
 */
package com.emc.d2fs.dctm.details;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.queries.DqlManager;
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
 * The Class Renditions is responsible for get rendition items.
 */
public class Renditions extends AbstractDetail implements ID2Detail {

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

      List<String> listColNames = d2cPreferences.getColNames(getContextColPref(d2fsContext, "detail_renditions"));

      // The query is null for any other type part; that value still goes to getListItem.
      String dql = getDQL(d2fsContext, id);

      ContentBuilder builder = new ContentBuilder();
      // Unlike the other detail lists, the show-version flag is always false here, whatever the
      // user preference says.
      result.getItems().addAll(builder.getListItem(d2fsContext, dql, listColNames, listSelectedId, false, null, null));
      DoclistComparator.sortDoclist(d2cPreferences, getContextColPref(d2fsContext, "detail_renditions"), result.getItems());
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
    // Type parts are compared numerically. Any id that passes isObjectId but has another type part
    // returns null without a repository call.
    if (objectId.isObjectId() && (typePart == AttributeUtils.DM_DOCUMENT || typePart == 8)) {
      @SuppressWarnings("deprecation")
      D2fsDqlManager dqlManager = (D2fsDqlManager) DqlManager.getInstance(D2fsDqlManager.class);
      // The rendition query depends only on the object id; no preferences or session state are
      // read.
      result = dqlManager.getDetailRenditions(objectId);
    }
    return result;
  }
}
