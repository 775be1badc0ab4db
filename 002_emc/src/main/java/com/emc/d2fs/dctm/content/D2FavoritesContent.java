/*
 * Supplies the Favorites content for list and tree widgets. The list path reads two widget flags
 * to choose an object type. It passes that type, with the "default" column context, to the
 * inherited six-argument getContent, and getFilteredContent wraps the resulting list with its size
 * as the count. The tree path builds a Favorites root node over the folder query from the
 * inherited getDQL. It caps the root's children at the configured browser limit and records in
 * FolderCache whether the root has children.
 */
package com.emc.d2fs.dctm.content;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.d2fs.dctm.doclist.ContentBuilder;
import com.emc.d2fs.dctm.doclist.FolderCache;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsOptions;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.item.DocItems;
import com.emc.d2fs.models.item.Item;
import com.emc.d2fs.models.node.Node;
import com.emc.d2fs.utils.AttributeUtils;
import com.emc.x3.api.config.modules.widget.IX3WidgetConfig;
import com.emc.x3.api.config.modules.widget.X3WidgetConfig;

import java.util.List;

public class D2FavoritesContent extends NodeFavoritesContent implements ID2Content
{
   public final static String SEPARATOR_VALUE = "\u00ac";
   protected String favoritesType = "dm_sysobject";

   /** Dictionary key and node class of the Favorites root node */
   private final static String LABEL_FAVORITES = "node_favorites";


   /**
    * Picks the object type from the widget's two flags: both set or both unset gives dm_sysobject,
    * folders only gives dm_folder, documents only gives dm_document. For example,
    * is_show_favorites_folders "true" with is_show_favorites_documents "false" yields dm_folder.
    * Without a widget config, dm_sysobject is kept.
    */
   @Override
   public List<Item> getContent(D2fsContext d2fsContext, String contentId, String viewMode, String checkChildren) throws DfException, D2fsException
   {
      Boolean showFavoritesFolders = false;
      Boolean showFavoritesDocuments = false;
      // This local value, not the favoritesType field, is the type passed on below.
      String favoritesType = "dm_sysobject";
      IX3WidgetConfig widgetConfig = X3WidgetConfig.getInstanceByName(d2fsContext.getSession(),d2fsContext.getWidgetName());
      if (widgetConfig != null){
    	  String value = widgetConfig.getParameterValue("is_show_favorites_folders");
    	  // new Boolean(String) is true only for "true" in any letter case, so a missing (null) or
    	  // any other value counts as false.
    	  showFavoritesFolders = new Boolean(value);
    	  value = widgetConfig.getParameterValue("is_show_favorites_documents");
    	  showFavoritesDocuments  = new Boolean(value);
          if ((showFavoritesFolders && showFavoritesDocuments) || ((!showFavoritesFolders) && (!showFavoritesDocuments) )){
        	  favoritesType = "dm_sysobject";
          }else if (showFavoritesFolders){
        	  favoritesType = "dm_folder";
          }else{
        	  favoritesType = "dm_document";
          }
                
      }	
      List<Item> items = this.getContent(d2fsContext, contentId, favoritesType, viewMode,checkChildren,"default");
      return items;
   }


   /**
    * Delegates to getContent with the same id, view mode and children mode, and sets the count to
    * the number of items it returned.
    */
   @Override
   public DocItems getFilteredContent(D2fsContext d2fsContext, String id, String viewMode, String checkChildren, String filter,
         String filterPropName,String locateId) throws DfException, D2fsException
   {
      DocItems result = new DocItems();
      List<Item> items = getContent(d2fsContext, id, viewMode,checkChildren);
      int numItems = items.size();
      int count = numItems;
      result.setCount(count);
      result.getItems().addAll(items);

      return result;
   }


   @Override
   public Node getFilteredBrowserContent(D2fsContext d2fsContext, String contentId, String checkChildren,String locateId) throws DfException,
         D2fsException
   {
      Node result = null;
      IDfSession session = d2fsContext.getSession();
      int maxResultSetSize = D2fsOptions.getInstance().getBrowserWidgetMaxResultSetSize();
      // One more row than the limit is requested so that overflow can be detected. With a limit of
      // 50 the query asks for 51, and 51 rows back means more exist. A limit of zero or less means
      // no cap and no hint.
      int effectiveMaxResultSetSize = (maxResultSetSize > 0) ? (maxResultSetSize + 1) : 0;
      ContentBuilder builder = new ContentBuilder();
      result = builder.getTreeNode("", "d2_favorites", "", "dm_folder " + LABEL_FAVORITES,
            d2fsContext.getDictionaryBundle(ID2Content.class, "Contents").getString(LABEL_FAVORITES), true, true);
      result.getAttributes().add(AttributeUtils.createAttribute("favorites_folders_node", true));

      // Only folders are queried for the tree, whatever the widget flags say for the list path.
      String dql = getDQL(d2fsContext, contentId, "dm_folder", null, false);

      // On Oracle without the SQL Server hint and a limit of 50, the suffix becomes " enable
      // (return_top 51, optimize_top 51)". On SQL Server with the hint enabled, it becomes "
      // enable (sql_def_result_set 51, object_based)".
      if (maxResultSetSize > 0)
      {
         boolean useSQLServerPerfHint = D2fsOptions.getInstance().useSQLServerPerfHint();
         if (useSQLServerPerfHint
               && d2fsContext.getSession().getDBMSName().equalsIgnoreCase("sqlserver"))
            dql = dql + " enable (sql_def_result_set " + effectiveMaxResultSetSize + ", object_based";
         else
            dql = dql + " enable (return_top " + effectiveMaxResultSetSize;

         if (d2fsContext.getSession().getDBMSName().equalsIgnoreCase("oracle"))
            dql = dql + ", optimize_top " + effectiveMaxResultSetSize;

         dql = dql + ")";
      }

      if (result != null)
      {
         List<Node> nodes = builder.getListTreeNode(d2fsContext, dql, checkChildren);
         int numItems = nodes.size();
         // True only when the extra row came back; removing the last node brings the list back to
         // exactly maxResultSetSize.
         if ((effectiveMaxResultSetSize > 0) && (numItems > maxResultSetSize))
         {
            nodes.remove(numItems - 1);

            // When the node to locate is not among the kept nodes, it is fetched on its own and
            // swapped in for the last kept node, so the list stays at the limit.
            if (locateId != null && !locateId.isEmpty())
            {
               boolean alreadyIncluded = false;

               for (Node node : nodes)
               {
                  if (locateId.equals(node.getId()))
                  {
                     alreadyIncluded = true;
                     break;
                  }

               }

               if (!alreadyIncluded)
               {
                  String key = "where";
                  // The locate query keeps everything up to the first "where" (matched
                  // case-insensitively) and replaces the rest, including any enable hint, with an
                  // r_object_id match; single quotes in the id are doubled for the DQL literal.
                  int keyIndex = dql.toLowerCase().indexOf(key);
                  if (keyIndex != -1)
                  {
                     String locateDql = dql.substring(0, keyIndex + key.length()) + " "
                           + "r_object_id='" + locateId.replace("'", "''") + "'";
                     List<Node> locateNodes = builder.getListTreeNode(d2fsContext, locateDql, checkChildren);
                     // numItems - 2 is the last index after the earlier removal; the swap happens
                     // only when exactly one node matches.
                     if (locateNodes.size() == 1)
                     {
                        nodes.remove(numItems - 2);
                        nodes.add(locateNodes.get(0));
                     }
                  }
               }
            }

            MultiResourceBundle dictionary = d2fsContext.getDictionaryBundle(ID2Content.class, "Contents");
            String warningLabel = dictionary.getString("warningBrowserLimitExceeded",
                  "Limit exceeded. Filter documents list for more.");
            // A non-expandable warning node goes after the kept nodes so the tree shows that the
            // list was cut.
            Node warningNode = new Node();
            warningNode.setIcon("x3-filter-warning");
            warningNode.setId("0000000000000000");
            warningNode.setLabel(warningLabel);
            warningNode.setChildren(false);
            nodes.add(warningNode);
         }
         result.getNodes().addAll(nodes);

         // The children flag reflects the final node list, including any warning node.
         boolean hasChildren = result.getNodes().size() != 0;
         result.setChildren(hasChildren);

         // update folder cache
         FolderCache.setChildren(session, new DfId(contentId), checkChildren, hasChildren);
         LOG.debug("contentId:" + contentId + ":::::hasChildren" + hasChildren);

      }
      return result;
   }


}
