/*
 * Builds document-list content for a repository context. A content implementation is looked up
 * through D2ContentFactory by content id and type name and asked for its items, and the result is
 * wrapped in DocItems together with ContentBuilder's upper item and, for query or last-search
 * content, the column preference. The facet, dynamic, search and task variants first write request
 * values into the context's ParameterParser, before the factory or content call that runs with
 * that context. getMultiContent repeats getContent across several contexts, the DQL methods fall
 * back to a widget's configured query, and the search methods map a search id to a search type and
 * return SearchResults. Every public entry point casts its Context to D2fsContext, so callers must
 * pass that subtype.
 */
package com.emc.d2fs.dctm.web.services.content;

import com.seldevia.fc.client.IDfSession;
import com.emc.common.dctm.bundles.DfAttributeBundle;
import com.emc.common.dctm.bundles.IDfBundle;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.content.AbstractQueryCommonContent;
import com.emc.d2fs.dctm.content.DQLContent;
import com.emc.d2fs.dctm.content.ID2Content;
import com.emc.d2fs.dctm.content.ID2SearchContent;
import com.emc.d2fs.dctm.content.NodeInboxTasksContent;
import com.emc.d2fs.dctm.content.NodeLastSearchContent;
import com.emc.d2fs.dctm.doclist.ContentBuilder;
import com.emc.d2fs.dctm.rest.services.D2RestUtils;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsOptions;
import com.emc.d2fs.interfaces.IContentService;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.d2_allowed_files.AllowedFiles;
import com.emc.d2fs.models.item.DocItems;
import com.emc.d2fs.models.option.Option;
import com.emc.d2fs.models.preference.ColumnPreference;
import com.emc.d2fs.models.search_results.SearchResults;
import com.emc.d2fs.utils.D2ContentFactory;
import com.emc.x3.api.config.modules.widget.IX3WidgetConfig;
import com.emc.x3.api.config.modules.widget.X3WidgetConfig;

import java.util.ArrayList;
import java.util.List;

public class D2ContentService extends D2fsAbstractService implements IContentService {
	
	/**
	 * Passed as the content type name to addUpperItem for DQL results, because DQL content is
	 * created directly rather than looked up by a type name.
	 */
	private static final String DQL_CONTENT = "DQL";
	
	/* (non-Javadoc)
	 * @see com.emc.d2fs.interfaces.IContentService#getMultiContent(java.util.List, java.lang.String, java.lang.String)
	 */
	@Override
	public List<DocItems> getMultiContent(List<Context> contexts, String contentTypeName, String viewMode) throws Exception {
		// Holds one entry per context that succeeded, in input order; a failed context adds
		// nothing, so the list can be shorter than the input.
		final List<DocItems> multiDocItems = new ArrayList<DocItems>();
		
		/* 
		 * A failing repository is logged and skipped; the error is only rethrown
		 * when a single context was requested.
		 */
		Exception e = null;
		for (Context context : contexts) {
			try {
				// A null content id and checkChildren are passed, so each context yields the
				// top-level content of the given type.
				final DocItems docItems = getContent(context, null, contentTypeName, viewMode, null);
				// Stamping the repository and uid lets the caller match each DocItems to the
				// context it came from.
				docItems.setRepository(context.getRepository());
				docItems.setUid(context.getUid());
				multiDocItems.add(docItems);
			} catch (Exception ex) {
				LOG.error("MultiContent for context id: {} failed", context.getUid());
				LOG.error("{}", ex);
				// Only the most recent failure is kept. For example, with three contexts where the
				// second fails, two DocItems are returned and nothing is thrown; with a single
				// failing context, its exception is rethrown. An empty contexts list returns an
				// empty list.
				e = ex;
			}
		}
		
		if(e != null && contexts.size() == 1) {
			throw e;
		}
		
		return multiDocItems;
		
	}

	/* (non-Javadoc)
	 * @see com.emc.d2fs.interfaces.IContentService#getContent(com.emc.d2fs.models.context.Context, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	@InjectSession
	public DocItems getContent(Context context, String contentId, String contentTypeName, String viewMode, String checkChildren) throws Exception {
	    final DocItems docItems = new DocItems();
	    // Throws ClassCastException if the caller passes a Context that is not a D2fsContext.
	    final D2fsContext d2fsContext = (D2fsContext) context;
	    // When the factory returns null, the DocItems below holds only what addUpperItem adds, and
	    // the count is left untouched.
	    final ID2Content contentInstance = D2ContentFactory.getD2ContentInstance(d2fsContext, contentId, contentTypeName, ID2Content.class);
		// Here the upper item is added before the content items are appended.
		ContentBuilder.addUpperItem(docItems, d2fsContext, contentId, contentTypeName, checkChildren);
        if (contentInstance != null) {
            docItems.getItems().addAll(contentInstance.getContent(d2fsContext, contentId, viewMode, checkChildren));
            
            // Only query-based and last-search content supply a column preference; other kinds
            // keep the DocItems default, and a null preference is ignored.
            if (contentInstance instanceof AbstractQueryCommonContent || contentInstance instanceof NodeLastSearchContent) {
                final ColumnPreference columnPreference = contentInstance.getColumnsPreference(d2fsContext, contentId, null);
                if (columnPreference != null) {
                    docItems.setColumnPreference(columnPreference);
                }
            }
        }
		
        // a count of -1 marks the result as truncated
        if (contentInstance != null && contentInstance.isTruncatedContent()) {
            docItems.setCount(-1);
        }
        
		return docItems;
	}

	/* (non-Javadoc)
	 * @see com.emc.d2fs.interfaces.IContentService#getFacetContent
	 */
	@Override
	@InjectSession
	public DocItems getFacetContent(Context context, 
			                   String contentId, 
			                   String contentTypeName, 
			                   String facetName, 
			                   String facetValue, 
			                   String resetFacetName, 
			                   String viewMode,
			                   String checkChildren,
			                   String facetCountInfo) throws Exception {
		
		D2fsContext d2fsContext = (D2fsContext) context;
		
		// Each facet value is written only when non-empty, so a null or empty argument leaves any
		// value already in the parser in place rather than clearing it.
		if (!StringUtil.isNullOrEmpty(facetName)) {
			d2fsContext.getParameterParser().setParameter("facet_attr_name", facetName);
		}
		
		if (!StringUtil.isNullOrEmpty(facetValue)) {
			d2fsContext.getParameterParser().setParameter("facet_attr_value", facetValue);
		}
		
		if (!StringUtil.isNullOrEmpty(resetFacetName)) {
			d2fsContext.getParameterParser().setParameter("reset_facet_attr_name", resetFacetName);
		}
		
		if (!StringUtil.isNullOrEmpty(facetCountInfo)) {
			d2fsContext.getParameterParser().setParameter("facet_count_info", facetCountInfo);
		}
		
		// getContent runs on the same context, so the content implementation sees the facet
		// parameters just written.
		return getContent(context, contentId, contentTypeName, viewMode, checkChildren);
	}
	
	@InjectSession
	public List<Option> getDoclistFilterOptions(Context context) throws Exception{
		final D2fsContext d2fsContext = (D2fsContext) context;
		IDfSession session = d2fsContext.getSession();
		// The attribute bundle comes from the injected session and supplies a display label for
		// each configured property.
		IDfBundle attrBundle = DfAttributeBundle.getBundle(session);
		List<String> fields = D2fsOptions.getInstance().getDoclistFilterPropertyNames();
		List<Option> options = new ArrayList<Option>();
		for(String fieldName : fields){
			Option option = new Option();
			// The dm_sysobject type and the field name are passed in the lookup, and the raw field
			// name becomes the option value, so a chosen option hands back the property name
			// rather than its label.
			option.setKey(attrBundle.getLabel("dm_sysobject", fieldName, fieldName));
			option.setValue(fieldName);
			options.add(option);
		}
		return options;
	}

	/*
	 * (non-javadoc)
	 * @see com.emc.d2fs.interfaces.IContentService#getAllowedFiles(com.emc.d2fs.models.context.Context)
	 */
	@InjectSession
    @Override
    public AllowedFiles getAllowedFiles(Context context) throws Exception {
        // The context is not consulted; the value comes from the options singleton.
        return D2fsOptions.getInstance().getAllowedFiles();
    }
	
	/* (non-Javadoc)
	 * @see com.emc.d2fs.interfaces.IContentService#getFilteredContent
	 */
	@Override
	@InjectSession
	public DocItems getFilteredContent(Context context, String contentId, String contentTypeName, String viewMode, 
									   String checkChildren, String filter, String filterPropName, String locateId) throws Exception{
		
	    final D2fsContext d2fsContext = (D2fsContext) context;
	    final ID2Content contentInstance = D2ContentFactory.getD2ContentInstance(d2fsContext, contentId, contentTypeName,  ID2Content.class);
	    DocItems docItems = null;
	    if (contentInstance != null) {
	        // A null result switches to plain getContent on a new service instance with the
	        // context passed through revertToContext; that path builds its own upper item, so the
	        // addUpperItem call at the end is skipped.
	        docItems = contentInstance.getFilteredContent(d2fsContext, contentId, viewMode, checkChildren, filter, filterPropName, locateId);
	        
	        if (docItems == null) {
	            final D2ContentService service = new D2ContentService();
	            return service.getContent(D2fsContext.revertToContext(context), contentId, contentTypeName, viewMode, checkChildren);
	        }
	        
	        // Same rule as in getContent: only query and last-search content get a column
	        // preference.
	        if (contentInstance instanceof AbstractQueryCommonContent || contentInstance instanceof NodeLastSearchContent) {
	            final ColumnPreference columnPreference = contentInstance.getColumnsPreference(d2fsContext, contentId, null);
	            if (columnPreference != null) {
	                docItems.setColumnPreference(columnPreference);
	            }
	        }
	        
	    } else {
	        // With no matching content implementation, an empty DocItems is returned, still
	        // carrying the upper item.
	        docItems = new DocItems();
	    }
	    
	    // Unlike getContent, the upper item is added after the content items are already in place.
	    ContentBuilder.addUpperItem(docItems, d2fsContext, contentId, contentTypeName, checkChildren);
	    
		return docItems;
	}
	
	/**
	 * (non-Javadoc)
	 * @see com.emc.d2fs.interfaces.IContentService#getDQLContent(com.emc.d2fs.models.context.Context, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
    @InjectSession
    public DocItems getDQLContent(Context context, String id, String query, String viewMode) throws Exception {
        final D2fsContext d2fsContext = (D2fsContext) context;
        // DQL content is always created directly here, so the content type lookup by the factory
        // is bypassed.
        final ID2Content contentInstance = new DQLContent();
        
        // without an explicit query, fall back to the query configured on the widget
        if (StringUtil.isNullOrEmpty(query) && d2fsContext.getWidgetName() != null){
            final IX3WidgetConfig widgetConfig = X3WidgetConfig.getInstanceByName(d2fsContext.getSession(), d2fsContext.getWidgetName());
            if (widgetConfig != null) {
                query = widgetConfig.getParameterValue("dql_content");
            }
        }
        
        // An explicit query wins over the widget's; if both are missing or empty, the call fails
        // before any query runs.
        if(StringUtil.isNullOrEmpty(query)) {
            throw new IllegalArgumentException("dql content value is required");
        }
        
        final DocItems docItems = contentInstance.getDQLContent(d2fsContext, id, query, viewMode);
        
        // An empty string is passed for checkChildren, while other call sites pass the caller's
        // value or null.
        ContentBuilder.addUpperItem(docItems, d2fsContext, id, DQL_CONTENT, "");
        
        return docItems;
    }
    
    @Override
    @InjectSession
    public DocItems getDQLContentFromConfigName(Context context, String id, String configName, String viewMode) throws Exception {
        final D2fsContext d2fsContext = (D2fsContext) context;

        // Switching the widget name on the context makes the fallback in getDQLContent read that
        // widget's dql_content parameter. This change stays on the context for any later use of
        // it.
        if (! StringUtil.isNullOrEmpty(configName) && ! configName.equals(d2fsContext.getWidgetName())){
            d2fsContext.setWidgetName(configName);
        }
        
        // Passing a null query forces the widget lookup path.
        return getDQLContent(d2fsContext, id, null, viewMode);
    }
    
    /*
     * (non-Javadoc)
     * @see com.emc.d2fs.interfaces.IContentService#getDynamicContent(com.emc.d2fs.models.context.Context, java.lang.String, java.lang.String, java.util.List)
     */
    @Override
    @InjectSession
    public DocItems getDynamicContent(Context context, String contentId, String contentTypeName, List<Attribute> parameters) throws Exception {
        final D2fsContext d2fsContext = (D2fsContext) context;
        // The given attributes replace the context's parameter parser, so every later read in this
        // method comes from them.
        d2fsContext.setParameterParser(parameters);
        
        if (contentId != null) {
            // The content id is also stored as the "id" parameter, so the content implementation
            // can read it from the parser as well as from the argument.
            d2fsContext.getParameterParser().setParameter("id", contentId);
        }
        
        // The lookup happens after the parser is set, because the created instance works against
        // this context.
        ID2Content contentInstance = D2ContentFactory.getD2ContentInstance(d2fsContext, contentId, contentTypeName, ID2Content.class);
        
        final ParameterParser params = d2fsContext.getParameterParser();
        
        // The view options come from the parameter list rather than from method arguments.
        final String viewMode = params.getStringParameter("viewMode");
        final String checkChildren = params.getStringParameter("checkChildren");
        final String filter = params.getStringParameter("filter");
        final String filterPropName = params.getStringParameter("filterPropName");
        final String locateId = params.getStringParameter("locateId");        
        
        DocItems docItems = null;
        if (contentInstance != null) {
            docItems = contentInstance.getFilteredContent(d2fsContext, contentId, viewMode, checkChildren, filter, filterPropName, locateId);
            if(docItems == null){
                final D2ContentService service = new D2ContentService();
                // Same fallback as in getFilteredContent: a null filtered result is replaced by a
                // plain getContent call with the reverted context.
                return service.getContent(D2fsContext.revertToContext(context), contentId, contentTypeName, viewMode, checkChildren);
            }
            
            if (contentInstance instanceof AbstractQueryCommonContent || contentInstance instanceof NodeLastSearchContent) {
                final ColumnPreference columnPreference = contentInstance.getColumnsPreference(d2fsContext, contentId, null);
                if (columnPreference != null) {
                    docItems.setColumnPreference(columnPreference);
                }
            }
        } else {
            docItems = new DocItems();
        }
        
        // The upper item is added last, after the column preference.
        ContentBuilder.addUpperItem(docItems, d2fsContext, contentId, contentTypeName, checkChildren);
        
        return docItems;
    }

    /*
     * Applies the facet parameters and runs the search content of the given search type.
     */
    private SearchResults getContent(Context context, String contentId, String searchType, String facetName, String facetValue,
            String resetFacetName, String viewMode, String checkChildren, String facetCountInfo) throws Exception {
        LOG.info("Enter getContent");
        D2fsContext d2fsContext = (D2fsContext) context;
        
        if (!StringUtil.isNullOrEmpty(facetName)) {
            d2fsContext.getParameterParser().setParameter("facet_attr_name", facetName);
        }
        
        if (!StringUtil.isNullOrEmpty(facetValue)) {
            d2fsContext.getParameterParser().setParameter("facet_attr_value", facetValue);
        }
        
        if (!StringUtil.isNullOrEmpty(resetFacetName)) {
            d2fsContext.getParameterParser().setParameter("reset_facet_attr_name", resetFacetName);
        }
        
        if (!StringUtil.isNullOrEmpty(facetCountInfo)) {
            d2fsContext.getParameterParser().setParameter("facet_count_info", facetCountInfo);
        }
        
        // This requests an ID2SearchContent. A null instance is an error here, whereas the
        // DocItems methods fall back to an empty result.
        ID2SearchContent contentInstance = D2ContentFactory.getD2ContentInstance(d2fsContext, contentId, searchType, ID2SearchContent.class);
        if (contentInstance == null) {
            throw new Exception("D2 Content instance is null");
        }
        
        SearchResults searchResults = contentInstance.getSearchContent(d2fsContext, contentId, viewMode, checkChildren);
        LOG.info("getContent - got search results");
        // A null search result becomes an empty SearchResults without an upper item.
        if (searchResults == null) {
            LOG.info("SearResults is NULL - perhaps no hits ...");
            return new SearchResults();
        }
        
        // The upper item is added only when doclist facets are disabled for this context.
        if (!D2RestUtils.isDoclistFacetsEnabled((D2fsContext) context)) {
            ContentBuilder.addUpperItem(searchResults.getDocItems(), d2fsContext, contentId, searchType, checkChildren);
        }
        
        return searchResults;
    }
	
    @Override
    @InjectSession
    public SearchResults getSearchContent(Context context, String searchId, String contentTypeName, String facetName, String facetValue, String resetFacetName,
            String viewMode, String checkChildren, String facetCountInfo) throws Exception {
        
        LOG.debug("Enter getSearchContent");
        
        LOG.info("Facet {} with Value = {} and Reset = {}", new Object[] {facetName, facetValue, resetFacetName});

        String searchType;
        
		// Either of the listed marker ids is cleared to null and selects a fixed search type. For
		// example, searchId "node_temp_search" gives a null id and the type "node_temp_search".
		if (searchId != null && (searchId.equals("node_last_search") || searchId.equals("0000000000000000"))) {
			searchId = null;
			searchType = "node_last_search";
		} else if (searchId != null && (searchId.equals("node_temp_search") || searchId.equals("0000000000000000"))) {
			searchId = null;
			searchType = "node_temp_search";
		} else if (searchId != null) {
			// A real search id with no type name defaults to d2c_query.
			searchType = contentTypeName == null ? "d2c_query" : contentTypeName;
		} else if (D2RestUtils.isDoclistFacetsEnabled((D2fsContext)context)) {
			// Without a search id, enabled doclist facets force d2c_query; otherwise the caller's
			// type name is used as given.
			searchType = "d2c_query";
		} else{
		    searchType = contentTypeName;
		}

		LOG.info("Search Type= {}", searchType);

		LOG.debug("getSearchContent - get search content and return");
        
		SearchResults searchResults = getContent(context, searchId, searchType, facetName, facetValue, resetFacetName, viewMode, checkChildren, facetCountInfo);
        
		return searchResults;
    }

	@Override
	@InjectSession
	public DocItems getTasksSearchContent(Context context, String configName, String id, String searchTerm) throws Exception {
        final DocItems docItems = new DocItems();
        final D2fsContext d2fsContext = (D2fsContext) context;
        final ParameterParser params = d2fsContext.getParameterParser();
        
        // The search term must be in the parser before the task content is built and queried,
        // since it reads it from the same context.
        params.setParameter("tasks_search_term", searchTerm);
		
		// The cast assumes the factory returns NodeInboxTasksContent for "node_inbox_tasks"; any
		// other type would throw ClassCastException.
		final NodeInboxTasksContent taskContent = (NodeInboxTasksContent)D2ContentFactory.getD2ContentInstance(d2fsContext, id, "node_inbox_tasks", ID2Content.class);
		
		ContentBuilder.addUpperItem(docItems, d2fsContext, id, "node_inbox_tasks", null);
		
        if (taskContent != null) {
            // The content is requested with an empty view mode and a null checkChildren.
            docItems.getItems().addAll(taskContent.getContent(d2fsContext, id, "", null));
        }
        
        // A count of -1 is set when the inbox manager reports its limit exceeded, the same
        // truncation marker that getContent uses.
        if(taskContent != null && taskContent.getInboxManager(d2fsContext).isLimitExceeded()) {
        	docItems.setCount(-1);
        }
		
		return docItems;
		
	}
	
}
