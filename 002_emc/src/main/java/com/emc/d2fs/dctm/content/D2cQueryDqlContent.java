/*
 * Runs a saved DQL query or query form and returns its results for the list, tree and search
 * views. getDQL reads the query text from the stored object. getContent runs that text, drops the
 * row that signals a top-limit overflow while setting the truncation flag, then sorts by the
 * query's own order-by or by preferences. getSearchContent calls getContent first, reads the flag
 * it left to set the count, and pairs the items with the single node from getBrowserContent.
 */
package com.emc.d2fs.dctm.content;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.emc.common.dctm.queries.DqlParser;
import com.emc.common.dctm.queries.IDfMapping;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.attributemapping.D2AttributeMappingCache;
import com.emc.d2.api.config.search.ID2cQueryCommon;
import com.emc.d2.api.config.search.ID2cQueryDql;
import com.emc.d2.api.config.search.ID2cQueryForm;
import com.emc.d2.api.preferences.DqlOrder;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2fs.dctm.doclist.ContentBuilder;
import com.emc.d2fs.dctm.doclist.DoclistComparator;
import com.emc.d2fs.dctm.doclist.IconUtils;
import com.emc.d2fs.dctm.rest.services.D2RestUtils;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.item.DocItems;
import com.emc.d2fs.models.item.Item;
import com.emc.d2fs.models.node.Node;
import com.emc.d2fs.models.preference.ColumnPreference;
import com.emc.d2fs.models.search_results.SearchResults;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class D2cQueryDqlContent extends AbstractQueryCommonContent implements ID2SearchContent{
	
	 /**
	  * Columns come from the "search" preference context unless the query object defines its own
	  * non-empty list, which then wins.
	  */
	 @Override
	   public List<Item> getContent(D2fsContext d2fsContext, String contentId, String viewMode, String checkChildren) 
			   throws DfException, D2fsException
	   {
	      LOG.debug("Enter getContent");
	      ID2cPreferences d2cPreferences = d2fsContext.getPreferences();
	      Set<String> listSelectedId = new TreeSet<>();
	      IDfPersistentObject query = d2fsContext.getObject(contentId);
	      List<String> listColNames = d2cPreferences.getColNames(this.getContextColPref(d2fsContext, "search"));
	      if (query instanceof ID2cQueryCommon && !this.getColNames(d2fsContext, (ID2cQueryCommon)query).isEmpty())
	         listColNames = this.getColNames(d2fsContext, (ID2cQueryCommon)query);
	      LOG.debug("List columns names: " + listColNames);
	      String dql = this.getDQL(d2fsContext, contentId, viewMode, false);
	      LOG.info("DQL string is - " + dql);
	      
	      // Filled only for query forms whose DQL contains " as "; it is used below as an
	      // attribute-to-alias lookup so the order-by attribute can be matched to the column name
	      // in the results.
	      Map<String, String> selectColNamesAsMap = null;
	      
	      // Collect the alias names used in the "select" part of a query form
	      if(query instanceof ID2cQueryForm)
	      {
	    	  if(dql.toLowerCase().indexOf(" as ")!=-1){
	    		  DqlParser dqlParser = new DqlParser(dql);
	    	      selectColNamesAsMap = dqlParser.getSelectAttributeAsMap();
	    	  }
	      }
	      
	      // A positive top value triggers the DQL adjustment and the size checks below; zero or
	      // less leaves both the DQL and the result list alone.
	      int returnTopValue = getReturnTopValueInDQL(dql);
	      
	      if(returnTopValue > 0){
	    	  dql = incrementReturnTopValueInDQL(dql);
	      }
	      LOG.info("DQL string after top value increment is - " + dql);
	      
	      ContentBuilder builder = new ContentBuilder();
	      List<Item> items = builder.getListItem(d2fsContext, dql, listColNames, listSelectedId, d2cPreferences.isShowVersion(), viewMode, checkChildren, true);
	      
	      // One extra row was requested to detect truncation; drop it
	      if(returnTopValue > 0 && !items.isEmpty() && items.size() > returnTopValue)
	      {
    		  setTruncatedContent(true);
    		  items.remove(items.size() - 1);
	      }
	      
	      // && binds tighter than ||, so the in-memory sort runs when either a DQL query or a
	      // query form has a non-empty order-by; otherwise the preference sort under "default"
	      // applies.
	      if(query instanceof ID2cQueryDql && !StringUtil.isNullOrEmpty(((ID2cQueryDql) query).getOrderBy())
	          || query instanceof ID2cQueryForm 
	          && !StringUtil.isNullOrEmpty(((ID2cQueryForm) query).getOrderBy()))
	      {
	      if (items != null && !items.isEmpty())
	      {
	    	  DqlOrder order = null;
	    	  String orderbyAttrName="";
	    	  if(query instanceof ID2cQueryDql){
	    		  order = ((ID2cQueryDql) query).getDqlOrder();
	    		  // DQL queries use the order-by attribute as stored; only query forms get
	    		  // trimming, alias lookup and qualifier stripping.
	    		  orderbyAttrName = order.getAttrName();
	    	  }else{
	    	  	 order = ((ID2cQueryForm) query).getDqlOrder();
	    	     orderbyAttrName = order.getAttrName().trim();
	    	     
	    	     // sort on the alias name of the ORDER BY attribute if it has one
	    	     if(selectColNamesAsMap!=null && !selectColNamesAsMap.isEmpty()){
	    	    	String aliasName = selectColNamesAsMap.get(orderbyAttrName);
	    	    	if(!StringUtil.isNullOrEmpty(aliasName))
	    	    		orderbyAttrName = aliasName;
	    	     }
	    	     // A qualified name keeps only what follows the first dot, so "d.object_name"
	    	     // sorts on "object_name".
	    	     if(orderbyAttrName.contains("."))
	    		     orderbyAttrName = orderbyAttrName.substring(orderbyAttrName.indexOf(".")+1);
	    	  
	    	     LOG.debug("orderbyAttrName : "+orderbyAttrName);
	    	  }
	         DoclistComparator comparator = new DoclistComparator(orderbyAttrName);
	         Collections.sort(items, comparator);
		    	// The comparator sorts ascending. "Desc" in any letter case reverses the list, and
		    	// folder-first ordering, when preferred, is applied after the direction.
		    	if ("Desc".equalsIgnoreCase(order.getDirection()))
		            Collections.reverse(items);
		    	if (d2cPreferences.isOrderFolderBefore())
		    		DoclistComparator.orderFolderBefore(items);
			   }
	      }
	      else
	      {
	        DoclistComparator.sortDoclist(d2cPreferences, this.getContextColPref(d2fsContext, "default"), items);
	      }
	      
	      // Checked again on the sorted list; a row is removed here only if the list still exceeds
	      // the top value.
	      if(returnTopValue > 0 && !items.isEmpty() && items.size() > returnTopValue)
	      {
    		  setTruncatedContent(true);
    		  items.remove(items.size() - 1);
	      }
	      LOG.info("Exit getContent");
	      return items;
	  }
	 
	 /**
	  * Builds a single leaf node typed d2c_query_dql, named through the attribute mapping when one
	  * exists, with its children flag set to false. The object must implement ID2cQueryCommon or
	  * the cast fails.
	  */
	 @Override
	   public Node getBrowserContent(D2fsContext d2fsContext, String contentId, String checkChildren) 
			   throws DfException, D2fsException
	   {
		   LOG.debug("Enter getBrowserContent");
		      IDfSession session = d2fsContext.getSession();
		      ID2cQueryCommon query = (ID2cQueryCommon)d2fsContext.getObject(contentId);
		      String objectName = query.getObjectName();
		      IDfMapping mapping = D2AttributeMappingCache.getMapping(session);
		      if (mapping != null)
		         objectName = mapping.getMappingValue(session, query.getTypeName(), DfDocbaseConstants.OBJECT_NAME, objectName);
		      ContentBuilder builder = new ContentBuilder();
		      Node result = builder.getTreeNode(query.getObjectId().toString(), "d2c_query_dql", builder.getLock((IDfPersistentObject)query), IconUtils.getIcon((IDfPersistentObject)query, false, null), objectName, builder.isImmutable((IDfPersistentObject)query), false);
		      
		      LOG.debug("Exit getBrowserContent");
		      return result;
	   }
	 
	 /**
	  * Loads the object by contentId through the session and returns its stored DQL; query forms
	  * use the REST variant of getDql for D2 REST requests. An object of any other type yields
	  * null.
	  */
	 @Override
	   public String getDQL(D2fsContext d2fsContext, String contentId, String viewMode, boolean onlyForBrowsing) throws DfException,
	         D2fsException
	 {
	      LOG.debug("Enter getDQL");
	      String result = null;
	      IDfSession session = d2fsContext.getSession();
	      IDfPersistentObject queryObject = session.getObject(new DfId(contentId));
	      if (queryObject instanceof ID2cQueryDql)
	      {
	         ID2cQueryDql queryDql = (ID2cQueryDql)queryObject;
	         result = queryDql.getDql();
	         LOG.info("Query object is type of ID2cQueryDql and DQL string is - " + result);
	      }
	      else if (queryObject instanceof ID2cQueryForm)
	      {
	         ID2cQueryForm queryForm = (ID2cQueryForm)queryObject;
	         if(D2RestUtils.isD2RestRequest(d2fsContext)){
	        	 boolean isD2RestContext = true;
	        	 result = queryForm.getDql(isD2RestContext);
	         }else
	        	 result = queryForm.getDql();
	         
	         LOG.info("Query object is type of ID2cQueryForm and DQL string is - " + result);
	      }
	      LOG.debug("Exit getDQL");
	      return result;
	 }
	 
	 /**
	  * The count is one more than the number of items when getContent set the truncation flag, so
	  * 100 shown items report 101 and callers can tell more results exist.
	  */
	 @Override
	   public SearchResults getSearchContent(D2fsContext d2fsContext, String contentId, String viewMode, String checkChildren)
	         throws DfException, D2fsException
	   {
	      LOG.debug("Enter getSearchContent");
	      List<Item> items = getContent(d2fsContext, contentId, viewMode,  checkChildren);
	      DocItems result = new DocItems();
	      result.getItems().addAll(items);
	      if(isTruncatedContent())
	    	  	result.setCount(items.size() + 1);
	      else
	    	  	result.setCount(items.size());
	      
	      Node node = this.getBrowserContent(d2fsContext, contentId, checkChildren);
	      
	      LOG.info("Fetched both docItems and node, package them in SearchResults and send back");
	      SearchResults sr = new SearchResults();
	      
	      // The column preference is attached only when one is found for this query.
	      ColumnPreference columnPreference = this.getColumnsPreference(d2fsContext, contentId, null);
	      if(columnPreference != null)
	    	  result.setColumnPreference(columnPreference);
	      
	      sr.setDocItems(result);
	      sr.setFacetNode(node);
	      LOG.debug("Exit getSearchContent");
	      return sr;
	   }
}
