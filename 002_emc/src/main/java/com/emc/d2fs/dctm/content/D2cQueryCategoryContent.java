/*
 * Lists the d2c_query_category, d2c_query and d2_queryform_config objects linked into a folder.
 * getContent and getBrowserContent both run the union query built by getDQL. They then drop
 * entries that NodeSavedPublicSearchesContent.filterContent rejects against the session's
 * D2QueryFormConfig list. The list path adds preference columns and sorts by preferences; the tree
 * path builds a folder node for the given folder with the filtered entries as its children.
 */
package com.emc.d2fs.dctm.content;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.emc.common.dctm.queries.IDfMapping;
import com.emc.d2.api.config.attributemapping.D2AttributeMappingCache;
import com.emc.d2.api.config.modules.search.D2QueryFormConfig;
import com.emc.d2.api.preferences.IColTypes;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2fs.dctm.doclist.ContentBuilder;
import com.emc.d2fs.dctm.doclist.DoclistComparator;
import com.emc.d2fs.dctm.doclist.IconUtils;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.item.Item;
import com.emc.d2fs.models.node.Node;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class D2cQueryCategoryContent extends AbstractContent implements ID2Content
{

   /**
    * Uses the "default" column context both for the columns fetched and for the sort;
    * listSelectedId starts empty. The authorized-config list is loaded only when the query
    * returned items.
    */
   @Override
   public List<Item> getContent(D2fsContext d2fsContext, String contentId, String viewMode, String checkChildren)
         throws DfException, D2fsException
   {
      ID2cPreferences d2cPreferences = d2fsContext.getPreferences();
      Set<String> listSelectedId = new TreeSet<String>();
      List<String> listColNames = d2cPreferences.getColNames(this.getContextColPref(d2fsContext, "default"));
      String dql = this.getDQL(d2fsContext, contentId, viewMode, false);
      ContentBuilder builder = new ContentBuilder();
      List<Item> items = builder.getListItem(d2fsContext, dql, listColNames, listSelectedId, d2cPreferences.isShowVersion(), viewMode,
            checkChildren);
      if (!items.isEmpty())
      {
         List<String> listAuthorizedConfig = D2QueryFormConfig.getList(d2fsContext.getSession(), null);
         // filter the listed queries against the authorized configs
         NodeSavedPublicSearchesContent.filterContent(d2fsContext, items, listAuthorizedConfig);
      }

      DoclistComparator.sortDoclist(d2cPreferences, this.getContextColPref(d2fsContext, "default"), items);
      return items;
   }

   /**
    * The folder is loaded through the context and its name passed through the attribute mapping
    * when one is configured. The initial children flag comes from builder.hasChildren, before any
    * filtering.
    */
   @Override
   public com.emc.d2fs.models.node.Node getBrowserContent(D2fsContext d2fsContext, String contentId, String checkChildren)
         throws DfException, D2fsException
   {
      IDfSession session = d2fsContext.getSession();
      IDfSysObject folder = (IDfSysObject)d2fsContext.getObject(contentId);
      String objectName = folder.getObjectName();

      IDfMapping mapping = D2AttributeMappingCache.getMapping(session);
      if (mapping != null)
         objectName = mapping.getMappingValue(session, folder.getTypeName(), DfDocbaseConstants.OBJECT_NAME, objectName);
      // Browsing mode leaves out the preference columns, since only tree nodes are built here.
      String dql = this.getDQL(d2fsContext, contentId, null, true);
      ContentBuilder builder = new ContentBuilder();
      com.emc.d2fs.models.node.Node result = builder.getTreeNode(folder.getObjectId().toString(), DfDocbaseConstants.DM_FOLDER,
            builder.getLock(folder), IconUtils.getIcon(folder, false, null), objectName, builder.isImmutable(folder),
            builder.hasChildren(folder, checkChildren, d2fsContext.getPreferences()));
      result.getNodes().addAll(builder.getListTreeNode(d2fsContext, dql, checkChildren));
      if (!result.getNodes().isEmpty())
      {
         List<String> listAuthorizedConfig = D2QueryFormConfig.getList(d2fsContext.getSession(), null);
         // filter the listed queries against the authorized configs
         NodeSavedPublicSearchesContent.filterContent(d2fsContext, result.getNodes(), listAuthorizedConfig);
         // Filtering can remove every node, so the children flag is recomputed afterwards; when
         // the query returned nothing, the flag from hasChildren stays as it was.
         result.setChildren(!result.getNodes().isEmpty());
      }
      return result;
   }

   /**
    * Builds a union of three selects restricted to folder(id(...)): d2c_query_category objects,
    * d2c_query objects except the d2c_query_opensearch and d2c_query_form types, and
    * d2_queryform_config objects. Each select carries the same fixed column list and, outside
    * browsing mode, the same preference columns. This keeps the column counts of the union's parts
    * equal.
    */
   @Override
   public String getDQL(D2fsContext d2fsContext, String contentId, String viewMode, boolean onlyForBrowsing) throws DfException,
         D2fsException
   {
      StringBuilder result = new StringBuilder(128);
      ID2cPreferences preferences = d2fsContext.getPreferences();
      // quotes doubled for use inside the DQL literal
      String folderId = contentId == null ? null : contentId.replace("'", "''");
      result.append("select ");
      result.append("r_object_id,upper(object_name),object_name,r_object_type,a_content_type,a_application_type,r_is_virtual_doc,r_link_cnt,r_lock_owner,r_policy_id,r_assembled_from_id,r_immutable_flag,r_frozen_flag,i_is_reference");
      if (!onlyForBrowsing)
         result.append(preferences.getDQLColNames(this.getContextColPref(d2fsContext, "default"), IColTypes.LIST_DEFAULT_ATTRIBUTES));
      result.append(" from ").append("d2c_query_category").append(" where (folder(id('").append(folderId).append("')))");
      result.append(" union ");
      result.append("select ");
      result.append("r_object_id,upper(object_name),object_name,r_object_type,a_content_type,a_application_type,r_is_virtual_doc,r_link_cnt,r_lock_owner,r_policy_id,r_assembled_from_id,r_immutable_flag,r_frozen_flag,i_is_reference");
      if (!onlyForBrowsing)
         result.append(preferences.getDQLColNames(this.getContextColPref(d2fsContext, "default"), IColTypes.LIST_DEFAULT_ATTRIBUTES));
      result.append(" from ").append("d2c_query where (folder(id('").append(folderId).append("')))");
      result.append(" and not ").append("r_object_type").append(" in ('d2c_query_opensearch', 'd2c_query_form')");
      result.append(" union ");
      result.append("select ");
      result.append("r_object_id,upper(object_name),object_name,r_object_type,a_content_type,a_application_type,r_is_virtual_doc,r_link_cnt,r_lock_owner,r_policy_id,r_assembled_from_id,r_immutable_flag,r_frozen_flag,i_is_reference");
      if (!onlyForBrowsing)
         result.append(preferences.getDQLColNames(this.getContextColPref(d2fsContext, "default"), IColTypes.LIST_DEFAULT_ATTRIBUTES));
      result.append(" from ").append("d2_queryform_config where (folder(id('").append(folderId).append("')))");
      // Column 2 is upper(object_name), so the merged rows come out in case-insensitive name
      // order.
      result.append(" order by 2");
      return result.toString();
   }

}
