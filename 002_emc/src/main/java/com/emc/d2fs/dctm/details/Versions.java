/*
 * Builds the versions detail list for documents, dictionaries and taxonomies. getDQL finds a
 * chronicle id by one of two routes. Documents and type part 8 load as a sysobject. Other ids load
 * as an object that, if it is a dictionary or taxonomy, is looked up by name in its archive.
 * getDetailContent adds the REST mandatory columns for REST callers, then builds and sorts items
 * by the "detail_versions" preference. For REST calls getDQL also appends the MANDATORY_ATTRS
 * request parameter to the selected attributes, after filtering it.
 */
package com.emc.d2fs.dctm.details;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.queries.DqlManager;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.dictionary.D2DictionaryArchive;
import com.emc.d2.api.config.dictionary.ID2Dictionary;
import com.emc.d2.api.config.dictionary.ID2DictionaryArchive;
import com.emc.d2.api.config.taxonomy.D2TaxonomyArchive;
import com.emc.d2.api.config.taxonomy.ID2Taxonomy;
import com.emc.d2.api.config.taxonomy.ID2TaxonomyArchive;
import com.emc.d2.api.preferences.IColTypes;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2.api.utils.StringUtils;
import com.emc.d2fs.dctm.doclist.ContentBuilder;
import com.emc.d2fs.dctm.doclist.DoclistComparator;
import com.emc.d2fs.dctm.queries.D2fsDqlManager;
import com.emc.d2fs.dctm.rest.services.D2RestUtils;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.item.DocItems;
import com.emc.d2fs.utils.AttributeUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

/**
 * The Class Versions is responsible for get version items.
 */
public class Versions extends AbstractDetail implements ID2Detail {

  /**
   * Only names that start with a letter or underscore and continue with letters, digits or
   * underscores pass. Request-supplied attribute names that fail this are dropped before they
   * reach the query.
   */
  private static final Pattern ATTRIBUTE_NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*");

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

      List<String> listColNames = d2cPreferences.getColNames(getContextColPref(d2fsContext, "detail_versions"));
      // REST requests replace the column list with one extended by D2RestUtils, so the item
      // builder sees the same extra columns the query selects.
      if(D2RestUtils.isD2RestRequest(d2fsContext))
        listColNames = D2RestUtils.appendD2RestMandatoryColumns(d2fsContext, listColNames);
      // getDQL returns null when no chronicle id is found, for example for an unknown dictionary
      // name or an object of another kind.
      String dql = getDQL(d2fsContext, id);

      ContentBuilder builder = new ContentBuilder();
      result.getItems().addAll(builder.getListItem(d2fsContext, dql, listColNames, listSelectedId, d2cPreferences.isShowVersion(), null, null));
      DoclistComparator.sortDoclist(d2cPreferences, getContextColPref(d2fsContext, "detail_versions"), result.getItems());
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
    IDfId chronicleId = null;
    if (objectId.isObjectId()) {
      int typePart = objectId.getTypePart();
      // Documents and type part 8 take the chronicle id straight from the sysobject. All other
      // object ids go through the dictionary and taxonomy branch.
      if (typePart == AttributeUtils.DM_DOCUMENT || typePart == 8) {
        IDfSysObject sysObject = (IDfSysObject) d2fsContext.getSession().getObject(objectId);
        if (sysObject != null) {
          chronicleId = sysObject.getChronicleId();
        }
      } else {
        // The lookup uses d2fsContext.getObject with the id string rather than the session.
        IDfPersistentObject object = d2fsContext.getObject(objectId.getId());
        if (object != null) {
          if (object instanceof ID2Dictionary) {
            String dictionaryName = ((ID2Dictionary) object).getObjectName();
            // The archive is found by the dictionary's name. The versions listed are therefore
            // those of the archive chronicle, not of the dictionary object itself.
            ID2DictionaryArchive d2dDictionaryArchive = D2DictionaryArchive.getInstanceByDictionaryName(d2fsContext.getSession(), dictionaryName);
            if(d2dDictionaryArchive != null){
              chronicleId = d2dDictionaryArchive.getChronicleId();
            }
          } else if (object instanceof ID2Taxonomy) { 
            String taxonomyName = ((ID2Taxonomy) object).getObjectName();
            ID2TaxonomyArchive d2TaxonomyArchive = D2TaxonomyArchive.getInstanceByTaxonomyName(d2fsContext.getSession(), taxonomyName);
            if(d2TaxonomyArchive != null){
              chronicleId = d2TaxonomyArchive.getChronicleId();
            }
          }
        }
      }

      // Without a chronicle id the method returns null and builds no query.
      if (chronicleId != null) {
        ID2cPreferences d2cPreferences = d2fsContext.getPreferences();
        @SuppressWarnings("deprecation")
        D2fsDqlManager dqlManager = (D2fsDqlManager) DqlManager.getInstance(D2fsDqlManager.class);

       // This is a copy of the defaults, so appending REST attributes does not change the shared
       // list.
       List<String> defaultAttributesList = new ArrayList<String>(IColTypes.LIST_DEFAULT_ATTRIBUTES);
        if(D2RestUtils.isD2RestRequest(d2fsContext)) {
          String mandatoryAttrs = (String) d2fsContext.getParameterParser().getParameter("MANDATORY_ATTRS");
          List<String> restMandatoryAttributelist = new ArrayList<String>();
          // Example: " a_x , b-y,a_x" is split and trimmed to "a_x", "b-y" and "a_x". "b-y" fails
          // the pattern and the second "a_x" is a duplicate, so only "a_x" is kept.
          for (Object attr : StringUtil.split(mandatoryAttrs, ',')) {
            String attrName = attr == null ? null : attr.toString().trim();
            if (attrName != null && ATTRIBUTE_NAME.matcher(attrName).matches() && !restMandatoryAttributelist.contains(attrName)) {
              restMandatoryAttributelist.add(attrName);
            }
          }
          //Avoid duplication of columns
          restMandatoryAttributelist.removeAll(defaultAttributesList);
          // The filtered names are appended after the defaults. The same list then feeds both the
          // select string and the preference column merge.
          defaultAttributesList.addAll(restMandatoryAttributelist);
        }
        result = dqlManager.getDetailVersions(chronicleId, StringUtils.listToString(defaultAttributesList, ",", false, false), d2cPreferences.getDQLColNames(getContextColPref(d2fsContext, "detail_versions"),
            defaultAttributesList));
      }
    }
    return result;
  }
}
