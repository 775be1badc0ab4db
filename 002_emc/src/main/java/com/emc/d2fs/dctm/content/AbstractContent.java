/*
 * Serves as the shared base for content providers. Every content-fetching method here returns null
 * and pagination is reported as unsupported, so a subclass must supply real behaviour. Its helpers
 * turn a list of column names into Column models. Each column gets a label from the attribute
 * bundle, a data type looked up in the repository types, a display type adjusted by dictionary
 * mappings, and a sort direction. Other helpers build paged and counting DQL through
 * PagedQueryTemplate and run the count. Callers set a filter, a show-version flag and a truncated
 * flag on the instance. The show-version flag decides whether count queries append " (all) " to
 * the FROM type.
 */
package com.emc.d2fs.dctm.content;

import com.seldevia.fc.client.DfQuery;
import com.seldevia.fc.common.IDfAttr;
import com.seldevia.fc.client.IDfCollection;
import com.seldevia.fc.client.IDfQuery;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.emc.common.dctm.bundles.DfAttributeBundle;
import com.emc.common.dctm.bundles.IDfBundle;
import com.emc.d2.api.config.attributemapping.D2AttributeMappingConfig;
import com.emc.d2.api.config.attributemapping.ID2AttributeMappingConfig;
import com.emc.d2.api.config.modules.filter.Filter;
import com.emc.d2.api.preferences.ColPref;
import com.emc.d2.api.preferences.ID2cPreferences;
import com.emc.d2fs.dctm.collection.IPaginationService;
import com.emc.d2fs.dctm.collection.PagedQueryTemplate;
import com.emc.d2fs.dctm.rest.services.D2RestUtils;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsOptions;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.context.CollectionParam;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.context.PagingParam;
import com.emc.d2fs.models.context.SortOrder;
import com.emc.d2fs.models.item.DocItems;
import com.emc.d2fs.models.item.Item;
import com.emc.d2fs.models.node.Node;
import com.emc.d2fs.models.preference.Column;
import com.emc.d2fs.models.preference.ColumnPreference;
import com.emc.d2fs.models.search_results.SearchResults;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractContent implements ID2Content, IPaginationService
{
    /**
     * Stored by setFilter and returned by getFilter; nothing else in this class reads it.
     */
    private Filter m_selectedFilter;
    /**
     * Passed by getCountDQL as the repeating-attribute flag of getPaginatedDql, so true makes the
     * counted FROM clause read "<type> (all) ".
     */
    private boolean m_isShowVersion;
    private boolean m_isTruncatedContent;
    protected final Logger LOG = LoggerFactory.getLogger(getClass());

    /* (non-Javadoc)
     * @see com.emc.d2fs.dctm.content.ID2Content#getContent(com.emc.d2fs.dctm.web.services.D2fsContext, java.lang.String, java.lang.String, java.lang.String)
     */
    public List<Item> getContent(D2fsContext d2fsContext, String contentId, String viewMode, String checkChildren) throws DfException, D2fsException
    {
        // The null result is the default for every content kind in this class; a subclass that
        // serves a kind must override the matching method.
        return null;
    }

    /* (non-Javadoc)
     * @see com.emc.d2fs.dctm.content.ID2Content#getBrowserContent(com.emc.d2fs.dctm.web.services.D2fsContext, java.lang.String, java.lang.String)
     */
    public Node getBrowserContent(D2fsContext d2fsContext, String id, String checkChildren) throws DfException, D2fsException
    {
        return null;
    }
    
    /* (non-Javadoc)
     * @see com.emc.d2fs.dctm.content.ID2Content#getFilteredBrowserContent(com.emc.d2fs.dctm.web.services.D2fsContext, java.lang.String, java.lang.String, java.lang.String)
     */
    public Node getFilteredBrowserContent(D2fsContext d2fsContext, String id, String checkChildren, String locateId) throws DfException, D2fsException
    {
        return null;
    }

    /* (non-Javadoc)
     * @see com.emc.d2fs.dctm.content.ID2Content#getFilteredContent(com.emc.d2fs.dctm.web.services.D2fsContext, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
     */
    public DocItems getFilteredContent(D2fsContext d2fsContext, String id, String viewMode, String checkChildren, String filter, String filterPropName, String locateId) throws DfException, D2fsException
    {
        return null;
    }

    /* (non-Javadoc)
     * @see com.emc.d2fs.dctm.content.ID2Content#getDQLContent(com.emc.d2fs.dctm.web.services.D2fsContext, java.lang.String, java.lang.String, java.lang.String)
     */
    public DocItems getDQLContent(D2fsContext d2fsContext, String id, String dql, String viewMode) throws DfException, D2fsException
    {
        return null;
    }

    /* (non-Javadoc)
     * @see com.emc.d2fs.dctm.content.ID2Content#getDQLContentFromConfigName(com.emc.d2fs.dctm.web.services.D2fsContext, java.lang.String, java.lang.String, java.lang.String)
     */
    public DocItems getDQLContentFromConfigName(D2fsContext d2fsContext, String id, String configName, String viewMode) throws DfException, D2fsException
    {
        return null;
    }

    /* (non-Javadoc)
     * @see com.emc.d2fs.dctm.content.ID2Content#getDQL(com.emc.d2fs.dctm.web.services.D2fsContext, java.lang.String, java.lang.String, boolean)
     */
    public String getDQL(D2fsContext d2fsContext, String id, String viewMode, boolean onlyForBrowsing) throws DfException, D2fsException
    {
        // Returns no DQL by default, so browsing or listing through this base alone yields no
        // query text.
        return null;
    }

    /* (non-Javadoc)
     * @see com.emc.d2fs.dctm.content.ID2Content#getColumnsPreference(com.emc.d2fs.dctm.web.services.D2fsContext, java.lang.String, java.lang.String)
     */
    public ColumnPreference getColumnsPreference(D2fsContext d2fsContext, String contentId, String objectType) throws DfException, D2fsException
    {
        return null;
    }
    
    /**
     * Picks the column names for a list. Attributes requested explicitly in the collection
     * parameter win when present and non-empty. Otherwise the names come from the user preferences
     * stored for this widget and column set, for example iColTypes "default".
     */
    protected List<String> getColumns(D2fsContext d2fsContext, ID2cPreferences d2cPreferences, String iColTypes) throws DfException
    {
        List<String> listColNames = null;
        CollectionParam collectionParam = d2fsContext.getCollectionParam();

        // A non-null collection parameter must return a non-null attribute list, because isEmpty
        // is called on it directly.
        if(collectionParam == null || collectionParam.getAttributes().isEmpty()) {
            listColNames = d2cPreferences.getColNames(getContextColPref(d2fsContext, iColTypes));
        } else {
            listColNames = collectionParam.getAttributes();
        }
        return listColNames;
    }

    /**
     * Builds one Column per name for a single searched type. listColWidths is read by the same
     * index, so it needs at least as many entries as listColNames. Example: "dm_document.title"
     * with sObjectType null gives a label from getLabel("dm_document.title", "title") and a data
     * type from dm_document. The column is named "title", or "dm_document.title" for D2 REST
     * requests.
     */
    protected List<Column> getColumns(D2fsContext context, String sObjectType, List<String> listColNames, List<Integer> listColWidths, String orderAttrName,
            String orderDirection, boolean canOrder) throws DfException, D2fsException
    {
        IDfSession session = context.getSession();
        List<Column> columnsList = new ArrayList<Column>();
        IDfBundle attributeBundle = DfAttributeBundle.getBundle(session);     
       
        // Repeating String label 
        StringBuilder label = new StringBuilder(128);

        // Loop on attributes of the attributes list
        for (int i = 0; i < listColNames.size(); ++i) {
            int iDataType = IDfType.DF_UNDEFINED;
            String colName = listColNames.get(i);
            String attrName = colName;
            String fullAttrName = colName;
            final Column col = new Column();
            // Set width of column
            col.setWidth(listColWidths.get(i));

            int pos = colName.indexOf('.');
            String dctmLabel;

            // A bare name with no searched type is labelled as a dm_sysobject attribute. If that
            // lookup gives null, getAttributeLabel is tried with the name itself passed as the
            // object type.
            if(( pos == -1) && (sObjectType == null)) {
                dctmLabel = attributeBundle.getLabel(DfDocbaseConstants.DM_SYSOBJECT, colName, null);
                if (dctmLabel == null) {
                    dctmLabel = getAttributeLabel(attributeBundle, colName, colName);
                }
            } else {
                // A qualified name or a known searched type goes through the bundle; for a
                // qualified name with no type, the part after the first dot is passed as the
                // second argument.
                if (sObjectType != null)
                    dctmLabel = getAttributeLabel(attributeBundle, colName, sObjectType);
                else
                    dctmLabel = attributeBundle.getLabel(colName, colName.substring(pos+1));
            }

            IDfType type = null;
            label.setLength(0);
            label.append(dctmLabel);
            // A "type.attr" name takes its data type from the named type when the repository knows
            // that type and the attribute exists in it; otherwise iDataType stays DF_UNDEFINED.
            if (pos != -1) {
                String objectType = colName.substring(0, pos);
                type = session.getType(objectType);
                if (type != null) {
                    attrName = colName.substring(pos+1);
                    if ((attrName != null) && (type.findTypeAttrIndex(attrName) != -1)) {
                        iDataType = type.getTypeAttrDataType(attrName);
                    }
                }
            }
            // Covers a name ending in a dot, e.g. "dm_document." gives an empty attrName, which is
            // reset to the whole column name.
            if ((attrName == null) || (attrName.length() == 0)) {
                attrName = colName;
            }

            // Fallback for bare names and for prefixes that are not known types. dm_sysobject is
            // consulted first, and the searched type only if dm_sysobject does not define the
            // attribute.
            if ((type == null) || (pos == -1)) {
                type = session.getType(DfDocbaseConstants.DM_SYSOBJECT);
                if ((type != null) && (attrName != null) && (type.findTypeAttrIndex(attrName) != -1)) {
                    iDataType = type.getTypeAttrDataType(attrName);
                }

                if (iDataType == IDfType.DF_UNDEFINED && sObjectType != null) {
                    type = session.getType(sObjectType);
                    if ((type != null) && (attrName != null) && (type.findTypeAttrIndex(attrName) != -1)) {
                        iDataType = type.getTypeAttrDataType(attrName);
                    }
                }
            }

            // Type and display type start equal; only the dictionary check below may change the
            // display type.
            col.setType(iDataType);
            col.setDisplaytype(iDataType);

            // check if d2Config defines drop down for this attribute
            ID2AttributeMappingConfig attributeMappingConfig = D2AttributeMappingConfig.getInstance(session);
            // An integer attribute with a dictionary defined in the attribute mapping keeps its
            // integer type but gets a string display type. Qualified names are looked up by their
            // type and attribute parts; bare names are looked up as dm_sysobject attributes.
            if (iDataType == IDfAttr.DM_INTEGER) {
                if (colName.indexOf(".") != -1) {
                    // The dot is escaped because split takes a regular expression. For "a.b.c"
                    // only "a" and "b" are used.
                    String[] parts = colName.split("\\.");
                    if(parts.length >= 2) {
                        String dictName = attributeMappingConfig.getDictionaryName(parts[0], parts[1]);
                        if(dictName != null) {
                            col.setDisplaytype(IDfAttr.DM_STRING);
                        }
                    }
                } else {
                    String dictName = attributeMappingConfig.getDictionaryName(DfDocbaseConstants.DM_SYSOBJECT, colName);
                    if(dictName != null) {
                        col.setDisplaytype(IDfAttr.DM_STRING);
                    }
                }
            }
            col.setName(attrName);
            col.setLabel(label.toString());

            // The sort direction is set when the order attribute matches either the full name or
            // the bare attribute. Example: orderAttrName "title" matches column
            // "dm_document.title". Other columns keep no direction.
            if ((colName.equals(orderAttrName)) || (attrName.equals(orderAttrName))) {
                col.setDirection(orderDirection);
            }
            
            // Applied after the sort match, so matching uses the bare attribute while the REST
            // client receives the full "type.attr" name.
            if(D2RestUtils.isD2RestRequest(context)) {
                // For D2Rest the column name is the full attribute name, the DQL keeps the attribute name
                col.setName(fullAttrName);
            }

            columnsList.add(col);
        }
        return columnsList;
    }
    
    /*
     * Variant for several searched types: the label of a column is looked up in each type in turn,
     * and the type whose bundle knows the attribute is used to get its data type.
     */
    protected List<Column> getColumns(D2fsContext context, List<String> listColNames, List<Integer> listColWidths, String orderAttrName,
            String orderDirection, boolean canOrder, List<String> sObjectType) throws DfException, D2fsException
    {
        IDfSession session = context.getSession();
        List<Column> columnsList = new ArrayList<Column>();
        IDfBundle attributeBundle = DfAttributeBundle.getBundle(session);     
       
        // Repeating String label 
        StringBuilder label = new StringBuilder(128);

        // Fetched once and shared by all columns of this call.
        ID2AttributeMappingConfig attributeMappingConfig = D2AttributeMappingConfig.getInstance(session);
        // Loop on attributes of the attributes list
        for (int i = 0; i < listColNames.size(); ++i) {
            int iDataType = IDfType.DF_UNDEFINED;
            String colName = listColNames.get(i);
            String attrName = colName;
            String attrFullName = colName;
            // Left at the index where the type search below stopped; used to pick the fallback
            // type when sameAsColName is false.
            int tabelCounter = 0;
            boolean sameAsColName = false;
            int foundTableIndex = 0;
            String foundTableName = null;
            final Column col = new Column();
            // Set width of column
            col.setWidth(listColWidths.get(i));

            int pos = colName.indexOf('.');
            String dctmLabel = null;

            if(( pos == -1) && (sObjectType == null)) {
                dctmLabel = attributeBundle.getLabel(DfDocbaseConstants.DM_SYSOBJECT, colName, null);
                if (dctmLabel == null) {
                    dctmLabel = getAttributeLabel(attributeBundle, colName, colName);
                }
            } else {
                if (sObjectType != null){
                    // Walks the searched types in order. While the label returned equals the raw
                    // column name, it records a candidate index and moves on. The first type
                    // giving a different label stops the walk. Example: types [a_type, b_type] and
                    // column "x". a_type returns "x", so index 0 is recorded. b_type returns
                    // another text, so the loop breaks with tabelCounter 1.
                    for(tabelCounter=0;tabelCounter<sObjectType.size();tabelCounter++){//get the correct type from the sobject list.
                        dctmLabel = getAttributeLabel(attributeBundle, colName, sObjectType.get(tabelCounter));
                        if(dctmLabel.equals(colName)){
                            sameAsColName = true;
                            foundTableName = getAttributeTableName(attributeBundle, colName, sObjectType.get(tabelCounter));
                            //if no table name is found use the tabelCounter
                            if(foundTableName == null || foundTableName.trim().length() == 0){
                                foundTableIndex = tabelCounter;
                            }else{
                                // The index of the type reported by getAttributeTableName, found
                                // by name in the searched list.
                                foundTableIndex = sObjectType.indexOf(foundTableName);
                            }                            
                            continue;
                        }else{
                            sameAsColName = false;
                            break;
                        }
                    }
                }else{
                    dctmLabel = attributeBundle.getLabel(colName, colName.substring(pos+1));                
                }
            }

            IDfType type = null;
            label.setLength(0);
            label.append(dctmLabel);
            if (pos != -1) {
                String objectType = colName.substring(0, pos);
                type = session.getType(objectType);
                if (type != null) {
                    attrName = colName.substring(pos+1);
                    if ((attrName != null) && (type.findTypeAttrIndex(attrName) != -1)) {
                        iDataType = type.getTypeAttrDataType(attrName);
                    }
                }
            }
            if ((attrName == null) || (attrName.length() == 0)) {
                attrName = colName;
            }

            if ((type == null) || (pos == -1)) {
                type = session.getType(DfDocbaseConstants.DM_SYSOBJECT);
                if ((type != null) && (attrName != null) && (type.findTypeAttrIndex(attrName) != -1)) {
                    iDataType = type.getTypeAttrDataType(attrName);
                }

                if (iDataType == IDfType.DF_UNDEFINED && sObjectType != null) {
                    // When every type returned the raw name, the last recorded candidate index is
                    // used. Otherwise the type at which the walk stopped is used.
                    if(sameAsColName){
                        type = session.getType(sObjectType.get(foundTableIndex));
                    }else{
                        type = session.getType(sObjectType.get(tabelCounter));
                    }
                    
                    if ((type != null) && (attrName != null) && (type.findTypeAttrIndex(attrName) != -1)) {
                        iDataType = type.getTypeAttrDataType(attrName);
                    }
                }
            }

            col.setType(iDataType);
            col.setDisplaytype(iDataType);

            // check if d2Config defines drop down for this attribute
            if (iDataType == IDfAttr.DM_INTEGER) {
                if (colName.indexOf(".") != -1) {
                    String[] parts = colName.split("\\.");
                    if(parts.length >= 2) {
                        String dictName = attributeMappingConfig.getDictionaryName(parts[0], parts[1]);
                        if(dictName != null) {
                            col.setDisplaytype(IDfAttr.DM_STRING);
                        }
                    }
                } else {
                    String dictName = attributeMappingConfig.getDictionaryName(DfDocbaseConstants.DM_SYSOBJECT, colName);
                    if(dictName != null) {
                        col.setDisplaytype(IDfAttr.DM_STRING);
                    }
                }
            }
            col.setName(attrName);
            col.setLabel(label.toString());

            if ((colName.equals(orderAttrName)) || (attrName.equals(orderAttrName))) {
                col.setDirection(orderDirection);
            }
            
            if(D2RestUtils.isD2RestRequest(context)) {
                // For D2Rest the column name is the full attribute name, the DQL keeps the attribute name
                col.setName(attrFullName);
            }

            columnsList.add(col);
        }
        return columnsList;
    }

    /**
     * Resolves a display label. Names starting with "#" use the text after their last dot, looked
     * up as objectType + "." + that text. Example: "#x.title" with "dm_document" becomes
     * getLabel("dm_document.title", "title"). Other names fall back to the column name when the
     * bundle or type is null.
     */
    protected String getAttributeLabel(IDfBundle attributeBundle, String colName, String objectType) throws DfException
    {
        String label = null;
        if (colName.startsWith("#")) {
            // With no dot, lastIndexOf gives -1 and substring(0) keeps the whole name, "#"
            // included.
            label = colName.substring(colName.lastIndexOf('.')+1);
            
            label = attributeBundle.getLabel(objectType + "." + label, label);
        } else {
            if(attributeBundle == null || objectType == null) {
                label = colName;
            } else {
                int pos = colName.indexOf('.');
                if(pos == -1) {
                    // A bare name is looked up under the given type first; if that yields null, it
                    // is retried with an empty type and the column name as second argument.
                    label = attributeBundle.getLabel(objectType, colName, null);
                    if (label == null) {
                        label = attributeBundle.getLabel("", colName, colName);
                    }
                } else {
                    label = attributeBundle.getLabel(colName, colName.substring(pos+1));
                }
            }
        }
        return label;
    }

    /*
     * Returns the object type when the bundle has a label for the attribute in that type, otherwise null.
     */
    protected String getAttributeTableName(IDfBundle attributeBundle, String colName, String objectType) throws DfException {

        String label = null;
        // Only bare names with a bundle and a type are checked; "#" names and qualified names skip
        // the lookup.
        if (!colName.startsWith("#") && !(attributeBundle == null) && !(objectType == null)) {
                int pos = colName.indexOf('.');
                if (pos == -1) {
                    label = attributeBundle.getLabel(objectType, colName, null);
                    if (!(label == null)) {
                        return objectType;
                    }
                }
        }

        // Every path reaching this return has label still null, so the result is null whenever the
        // type is not reported above.
        return label;
    }


    /* (non-Javadoc)
     * @see com.emc.d2fs.dctm.content.ID2Content#setFilter(com.emc.d2.api.config.modules.filter.Filter)
     */
    public void setFilter(Filter selectedFilter)
    {
        m_selectedFilter = selectedFilter;
    }

    /* (non-Javadoc)
     * @see com.emc.d2fs.dctm.content.ID2Content#setShowVersion(boolean)
     */
    public void setShowVersion(boolean isShowVersion)
    {
        m_isShowVersion = isShowVersion;
    }

    /* (non-Javadoc)
     * @see com.emc.d2fs.dctm.content.ID2Content#getFilter()
     */
    public Filter getFilter()
    {
        return m_selectedFilter;
    }

    /* (non-Javadoc)
     * @see com.emc.d2fs.dctm.content.ID2Content#isShowVersion()
     */
    public boolean isShowVersion()
    {
        return m_isShowVersion;
    }

    /* (non-Javadoc)
     * @see com.emc.d2fs.dctm.content.ID2Content#isTruncatedContent()
     */
    public boolean isTruncatedContent()
    {
        return m_isTruncatedContent;
    }

    /* (non-Javadoc)
     * @see com.emc.d2fs.dctm.content.ID2Content#setTruncatedContent(boolean)
     */
    public void setTruncatedContent(boolean isTruncatedContent)
    {
        m_isTruncatedContent = isTruncatedContent;
    }

    public SearchResults getSearchContent(D2fsContext d2fsContext, String id,
            String viewMode, String checkChildren)
            throws DfException, D2fsException
    {
        return null;
    }

    /**
     * The preference key combines the widget name, the widget type and the column set, such as
     * "default" or "search".
     */
    public static ColPref getContextColPref(D2fsContext d2fsContext, String colType)
    {
        return new ColPref(d2fsContext.getWidgetName(), d2fsContext.getWidgetType(), colType);
    }

    /* (non-Javadoc)
     * @see com.emc.d2fs.dctm.collection.IPaginationService#isPaginationSupported()
     */
    public boolean isPaginationSupported() {
        // Pagination is reported as unsupported unless a subclass overrides this.
        return false;
    }

    /**
     * @param context
     * @param pagingParam
     * @param attributes
     * @param from
     * @param filter
     * @param sortList
     * @param hasAnyRepeatingAttr
     * @param hints
     * @return the paged DQL query
     */
    protected String getPaginatedDql(Context context, final PagingParam pagingParam, Collection<String> attributes,
            final String from, final String filter, final List<SortOrder> sortList, final boolean hasAnyRepeatingAttr, final List<String> hints) {

        // The anonymous subclass supplies the template's parts from the final parameters captured
        // here; the template assembles them in getQuery.
        PagedQueryTemplate pagedQueryTemplate = new PagedQueryTemplate(context) {
            @Override
            protected boolean supportRepeatingAttributeQuery() {
                return hasAnyRepeatingAttr;
            }

            @Override
            protected String qualification() {
                return filter;
            }

            @Override
            protected String from() {
                // Example: from "dm_document" with the repeating flag set yields "dm_document
                // (all) ", while the qualification, sorts and hints pass through unchanged.
                return supportRepeatingAttributeQuery() ? from + " (all) " : from;
            }

            @Override
            protected List<SortOrder> defaultSorts() {
                return sortList;
            }
            @Override
            protected List<String> hints() {
                return hints;
            }
        };
        // The attributes are copied into a new list in iteration order, and the template returned
        // by selectedFields replaces the local reference.
        pagedQueryTemplate = pagedQueryTemplate.selectedFields(new ArrayList<String>(attributes));

        // A null paging parameter leaves the query unpaged; getCountDQL relies on this.
        if(pagingParam != null) {
            pagedQueryTemplate.page(pagingParam.getPage(), pagingParam.getItemsPerPage());
        }

        String dql = pagedQueryTemplate.getQuery();
        return dql;
    }

    /**
     * Gives the row limit. Items per page from the request win. Otherwise view mode "thumbnails"
     * uses the gallery limit and any other mode uses the list limit. viewMode must be non-null
     * when no paging parameter is given, since compareTo is called on it.
     */
    protected int getResultsetSize(final String viewMode, final CollectionParam collectionParam) {
        int maxResultSetSize;
        if(collectionParam != null && collectionParam.getPagingParam() != null) {
            maxResultSetSize = collectionParam.getPagingParam().getItemsPerPage();
        } else if (viewMode.compareTo("thumbnails") == 0)
            maxResultSetSize = D2fsOptions.getInstance().getDocgalleryWidgetMaxResultSetSize();
        else
            maxResultSetSize = D2fsOptions.getInstance().getDoclistWidgetMaxResultSetSize();
        return maxResultSetSize;
    }

    /**
     * Keeps only unqualified names, without duplicates and in first-seen order. Example:
     * ["object_name", "dm_document.title", "object_name", "r_object_id"] gives [object_name,
     * r_object_id].
     */
    protected Set<String> getUniqueColumsSet(List<String> defaultAttrList)
    {
        // getting unique columns for query
        Set<String> uniqueColumsSet = new LinkedHashSet<String>();
        for(String attr : defaultAttrList) {
            if(attr.indexOf('.') == -1) {
                uniqueColumsSet.add(attr);
            }
        }
        return uniqueColumsSet;
    }

    /**
     * @param d2fsContext
     * @param objectId
     * @param isBrowser
     * @param filterName
     * @param inProcessFilterValue
     * @param fromType
     * @return the DQL counting the matching objects as "total"
     * @throws DfException
     * @throws D2fsException
     */
    protected String getCountDQL(D2fsContext d2fsContext, String objectId, boolean isBrowser, String filterName, String inProcessFilterValue, String fromType) throws DfException, D2fsException
    {
        List<String> countAttr = new ArrayList<String>();

        ID2cPreferences preferences = d2fsContext.getPreferences();
        // The preference filter text is handed to getFilterQualification. That method returns null
        // in this class, so the qualification comes from a subclass override.
        String dqlFilter = preferences.getDqlFilter().toString();
        dqlFilter = getFilterQualification(dqlFilter, isBrowser, filterName, inProcessFilterValue, objectId);

        // The alias "total" is the column getCount reads back.
        countAttr.add("count(r_object_id) as total");

        // Counts are built without paging, sorts or hints, and the show-version flag decides
        // whether the FROM type gets " (all) ".
        String dql = getPaginatedDql(d2fsContext, null, countAttr, fromType, dqlFilter, null, isShowVersion(), null);
        return dql;
    }

    /**
     *
     * @param dqlFilter
     * @param isBrowser
     * @param filterName
     * @param inProcessFilterValue
     * @param objectId
     * @return the qualification of the query
     */
    protected String getFilterQualification(String dqlFilter, boolean isBrowser, String filterName, String inProcessFilterValue, String objectId)
    {
        return null;
    }

    /**
     * @param d2fsContext
     * @param dql
     * @return the "total" value of the first row
     * @throws DfException
     * @throws D2fsException
     */
    protected int getCount(D2fsContext d2fsContext, String dql) throws DfException, D2fsException
    {
        // Runs the counting DQL on the context's session and returns "total" from the first row,
        // or 0 when no row comes back.
        IDfQuery query = new DfQuery();
        IDfCollection col = null;
        int count = 0;
        try {
            IDfSession session = d2fsContext.getSession();
            query.setDQL(dql);
            col = query.execute(session, IDfQuery.DF_QUERY);
            if(col.next()) count = col.getInt("total");
        } finally {
            // Closing in finally releases the collection even when the query or the read throws.
            if(col != null) col.close();
        }
        return count;
    }

}
