/*
 * Turns search criteria posted by a client into a saved d2c_query object and, for asynchronous
 * runs, launches it. execute reads the request through the context's ParameterParser and may
 * replace the folder list with the user's current folder. It then passes everything to
 * saveD2cQuery, which checks brackets and logicals, builds a DQL where clause one criterion at a
 * time, adds folder and full-text parts, checks the length and the async limit, and saves through
 * D2cQuery.saveD2QuerySearch. For an asynchronous run, launchSearch loads the saved object and
 * starts a D2AsyncQuery on the DQL from getDql, and execute then destroys that object. The
 * criterion lists are parallel by index, and saveD2cQuery writes changed values and operators back
 * into them, so the saved criteria match what was searched.
 */
package com.emc.d2fs.dctm.search;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfType;
import com.seldevia.fc.common.DfDocbaseConstants;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfTime;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.utils.DfTypeUtil;
import com.emc.common.dctm.utils.DfUtilEx;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2.api.config.attributemapping.D2AttributeMappingCache;
import com.emc.d2.api.config.modules.search.D2SearchConfig;
import com.emc.d2.api.config.search.D2QueryConfig;
import com.emc.d2.api.config.search.D2cQuery;
import com.emc.d2.api.config.search.ID2cQuery;
import com.emc.d2.api.config.search.ID2cQueryCommon;
import com.emc.d2.api.config.search.ID2cQueryDql;
import com.emc.d2.api.config.search.ID2cQueryForm;
import com.emc.d2.api.dollaritem.D2DollarDataResolver;
import com.emc.d2.api.dollaritem.D2DollarReplace;
import com.emc.d2.api.exceptions.D2cQueryAlreadyExistException;
import com.emc.d2.api.preferences.D2cPreferences;
import com.emc.d2.api.preferences.IColTypes;
import com.emc.d2.api.queries.D2AsyncQuery;
import com.emc.d2.api.queries.D2AsyncResult;
import com.emc.d2fs.dctm.exceptions.D2FailureException;
import com.emc.d2fs.dctm.rest.services.D2RestUtils;
import com.emc.d2fs.dctm.utils.ParameterParser;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.dctm.web.services.D2fsOptions;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.models.node.Node;
import com.emc.d2fs.utils.NodeUtils;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no instance state: execute uses only its context argument, and every other method is
 * static and can be called on its own.
 */
public class SaveSearch
{

   private static final Logger LOG = LoggerFactory.getLogger(SaveSearch.class.getName());
   
   // attribute types
   public static final String TYPE_BOOLEAN = "0";
   public static final String TYPE_INTEGER = "1";
   public static final String TYPE_STRING = "2";
   public static final String TYPE_ID = "3";
   public static final String TYPE_DATE = "4";
   public static final String TYPE_DOUBLE = "5";
   
   public static final String DATE_FORMAT = "mm/dd/yyyy";
   
   // search parameters sent by the client
   public static final String PARAM_ATTRIBUTE = "attr";
   public static final String PARAM_OPERATOR = "operator";
   public static final String PARAM_LOGICAL = "logical";
   
   /**
    * Tag names reuse the same strings as the matching PARAM constants, except TAG_VALUE, whose
    * request parameter is attr_value.
    */
   public static final String TAG_ATTRIBUTE = "attr";
   public static final String TAG_OPERATOR = "operator";
   public static final String TAG_LOGICAL = "logical";
   public static final String TAG_VALUE = "value";
   public static final String TAG_BRACKET_OPEN = "bracket_open";
   public static final String TAG_BRACKET_CLOSE = "bracket_close";
   
   public static final String PARAM_VALUE = "attr_value";
   public static final String PARAM_BRACKET_OPEN = "bracket_open";
   public static final String PARAM_BRACKET_CLOSE = "bracket_close";
   public static final String PARAM_DOCUMENT_TYPE = "searched_types";
   public static final String PARAM_ALL_VERSIONS = "all_versions";
   public static final String PARAM_FOLDER_PATH = "folder_path";
   public static final String PARAM_FACETS = "facets";
   public static final String PARAM_FOLDER_DESCEND = "folder_descend";
   public static final String PARAM_HIDDEN_OBJECTS = "hidden_objects";
   public static final String PARAM_CASE_SENSITIVE = "case_sensitive";
   public static final String PARAM_IS_FILTER = "is_filter";
   public static final String PARAM_SEARCH_NAME = "search_name";
   public static final String PARAM_SEARCH_TYPE = "search_type";
   public static final String PARAM_ACTION = "action";
   /**
    * With ACTION_RUN, execute saves under the fixed name lastSearch instead of the client's name.
    * The run action is also the default when the action parameter is absent.
    */
   public static final String ACTION_SAVE = "save";
   public static final String ACTION_RUN = "run";
   public static final String PARAM_SHARE_SEARCH = "share_search";   
   public static final String PARAM_WIZARD_SEARCH = "wizard_search";   
   public static final String PARAM_IS_WIZARD = "is_wizard";
   public static final String PARAM_PERMIT = "permit";
   public static final String PARAM_DQL = "dql";
   public static final String PARAM_IS_ASYNCHRONOUS = "is_asynchronous";
   public static final String PARAM_IS_LAST_SEARCH = "is_last_search";
   public static final String PARAM_IS_PUBLIC = "is_public";
   public static final String PARAM_ADD_MANDATORY = "add_mandatory";
   public static final String PARAM_OVERWRITE = "overwrite";
   public static final String PARAM_ORDER_BY = "order_by";
   public static final String PARAM_ORDER_DIRECTION = "order_by_direction";
   public static final String PARAM_FULLTEXT_OP = "fulltext_operator";
   public static final String PARAM_FULLTEXT_WORDS = "fulltext_words";
   public static final String PARAM_DISPLAY_SETTINGS = "col_name";
   
   public static final String PATH_D2_QUERY_PUBLIC = "/Resources/D2/Saved Search";   
   
   // lower bound used when an integer criterion is left empty
   private static final String MIN_INT_STR_VALUE = "-2147483647"; 

   /**
    * When current_folder_search is true, execute works out one folder path from current_folder_id
    * or current_folder_Path and searches only that folder.
    */
   public static final String PARAM_CURRENT_FOLDER_SEARCH = "current_folder_search";
   public static final String CURRENT_FOLDER_ID = "current_folder_id";
   public static final String CURRENT_FOLDER_PATH = "current_folder_Path";
   
   /**
    * Appends the index to the name with no separator, so ("attr", 2) gives "attr2".
    */
   public String getParameterName(String sName, int iIndex){
     return sName + iIndex;
   }
   

   /**
    * Returns a success node whose "id" attribute is the saved query id, "node_last_search" for the
    * lastSearch name, or empty for an async run. On a duplicate name it returns a "cause"
    * attribute and no id instead. Exceptions other than D2cQueryAlreadyExistException propagate to
    * the caller.
    */
   @SuppressWarnings("unchecked")
   public Node execute(D2fsContext context) throws Exception
   {
      // Starts as a success node; the branches below only add attributes to it and never turn it
      // into a failure.
      Node result = NodeUtils.getRootSuccess();
      
      ParameterParser oParser = context.getParameterParser();
      
      List<String> listTypeName = oParser.getListParameter(PARAM_DOCUMENT_TYPE);
      boolean bAllVersions = oParser.getBooleanParameter(PARAM_ALL_VERSIONS, false);
      boolean bIsFilter = oParser.getBooleanParameter(PARAM_IS_FILTER, false);
      boolean isCaseSensitive = oParser.getBooleanParameter(PARAM_CASE_SENSITIVE, false);
      boolean bIsPublic = oParser.getBooleanParameter(PARAM_SHARE_SEARCH, false);
      boolean bIsWizard = oParser.getBooleanParameter(PARAM_WIZARD_SEARCH, false);
      boolean bOverwrite = oParser.getBooleanParameter(PARAM_OVERWRITE, false);
      boolean bIsAsynchronous = oParser.getBooleanParameter(PARAM_IS_ASYNCHRONOUS, false);
      String sSearchName = oParser.getStringParameter(PARAM_SEARCH_NAME, "");
      // The client's name is kept so an async run can still label its result, because the next
      // lines may rename the saved query to lastSearch.
      String sAsyncSearchName = sSearchName;
      String sAction = oParser.getStringParameter(PARAM_ACTION, ACTION_RUN);
      if (ACTION_RUN.equalsIgnoreCase(sAction)){
         sSearchName = "lastSearch";
      }
      String sFullTextOperator = oParser.getStringParameter(PARAM_FULLTEXT_OP,"");
      String sFullTextWords = oParser.getStringParameter(PARAM_FULLTEXT_WORDS,"");
      LOG.debug("sFullTextWords=" + sFullTextWords);
      List<String> listFolderPath = oParser.getListParameter(PARAM_FOLDER_PATH);
      List<String> listDisplaySettings = oParser.getListParameter(PARAM_DISPLAY_SETTINGS);
      boolean isDescend = oParser.getBooleanParameter(PARAM_FOLDER_DESCEND, false);
      boolean bCurrentFolderSearch = oParser.getBooleanParameter(PARAM_CURRENT_FOLDER_SEARCH, false);
      // The current folder path replaces the posted folder list only when it resolves to a
      // non-empty path. Otherwise the posted folder_path values are used unchanged.
      if(bCurrentFolderSearch)
      {
    	  IDfSession session = context.getSession();
    	  String currentFolderId = oParser.getStringParameter(CURRENT_FOLDER_ID, "");
    	  LOG.debug("currentFolderId = " + currentFolderId);
    	  String currentFolderPath = "";
    	  
    	  boolean isRootNode = false;
    	  
    	  String repositoryName = context.getRepository().getRepositoryName();
    	  
    	  if(currentFolderId != null){
    	      // A folder id equal to the repository name or to the literal "Repository" marks the
    	      // root node, and no folder restriction is applied.
    	      if(currentFolderId.equals(repositoryName) || currentFolderId.equals("Repository")){
    	    	  isRootNode = true;    	    	  
    	      }
    	  }
    	  
    	  if(isRootNode){
    		  LOG.info("Ignoring the current folder select option as it's a root node");
    	  }
    	  else if(!StringUtil.isNullOrEmpty(currentFolderId) 
    			  && !currentFolderId.equalsIgnoreCase("0000000000000000")
    			  && (currentFolderId.startsWith("0b") || currentFolderId.startsWith("0c"))){
    		  // Used when the id is non-empty, is not the sixteen-zero value, and starts with one
    		  // of the two checked prefixes. The folder object is fetched by id and its
    		  // r_folder_path value is read.
    		  currentFolderPath = session.getObject(new DfId(currentFolderId)).getValue("r_folder_path").asString(); 
    	  }
    	  else {
    		  String pathId = oParser.getStringParameter(CURRENT_FOLDER_PATH, "");
    		  LOG.debug("pathId = " + pathId);
    		  if(!StringUtil.isNullOrEmpty(pathId)){
    			  // Only the text after the last slash is used as an object id. For "a/b/xyz" that
    			  // is "xyz". With no slash, lastIndexOf gives -1, so the whole string is used.
    			  pathId = pathId.substring(pathId.lastIndexOf("/")+1); 
    			  currentFolderPath = session.getObject(new DfId(pathId)).getValue("r_folder_path").asString();  
    		  }
    		  else{
    			  LOG.warn("Ignoring the current folder select option, can not determine the curretn folder selection!");
    		  }
    	  }
    	  
    	  LOG.debug("currentFolderPath = " + currentFolderPath);
    	  
    	  if(!currentFolderPath.equalsIgnoreCase("")){
			  // Changes the list instance returned by the parser for folder_path, then passes that
			  // same list to saveD2cQuery.
			  listFolderPath.clear();
    		  listFolderPath.add(currentFolderPath);	    	
    	  }
      }
      // These lists are parallel: entry i of each list describes criterion i. Shorter lists are
      // read as empty for the missing positions.
      List<String> listAttr = oParser.getListParameter(PARAM_ATTRIBUTE);
      List<String> listOperator = oParser.getListParameter(PARAM_OPERATOR);
      List<String> listLogical = oParser.getListParameter(PARAM_LOGICAL);
      List<String> listValue = oParser.getListParameter(PARAM_VALUE);
      List<String> listBracketOpen = oParser.getListParameter(PARAM_BRACKET_OPEN);
      List<String> listBracketClose = oParser.getListParameter(PARAM_BRACKET_CLOSE);
      List<String> listFacets = oParser.getListParameter(PARAM_FACETS);
      String sOrderBy = oParser.getStringParameter(PARAM_ORDER_BY, "");
      String sDirection = oParser.getStringParameter(PARAM_ORDER_DIRECTION, "");
      
      String contentId = oParser.getStringParameter("contentId", "");
      
      // save D2cQuery in D2Config repository according to given parameters
      IDfId queryId = null;
      // Passing a null dollar resolver means the attribute names, values and full-text words are
      // saved exactly as posted.
      try {
         queryId = saveD2cQuery(context, listTypeName, bAllVersions, bIsFilter, isCaseSensitive, bIsPublic, bIsWizard, bOverwrite, bIsAsynchronous
               , sSearchName, sAsyncSearchName, sFullTextOperator, sFullTextWords, listFolderPath, listDisplaySettings
               , isDescend, listAttr, listOperator, listLogical, listValue, listBracketOpen, listBracketClose, listFacets, sOrderBy, sDirection,contentId
               , null);
      } catch (D2cQueryAlreadyExistException e) {
         // A name clash returns the success root with a "cause" attribute naming the exception
         // class. No id is set and no search is launched.
         NodeUtils.setAttribute(result, "cause", "com.emc.d2.api.exceptions.D2cQueryAlreadyExistException");
         return result;
      }
      
      // run search if requested
      if (ACTION_RUN.equalsIgnoreCase(sAction) && bIsAsynchronous) {
         ID2cQueryCommon tempQuery = launchSearch(context, queryId.getId(), sAsyncSearchName);
         if (tempQuery != null && ACTION_RUN.equalsIgnoreCase(sAction)){
            tempQuery.destroy();
         }    
         NodeUtils.setAttribute(result, "id", "");
      } else {
    	  String sQueryId = null;
    	  // Whenever the saved name is lastSearch, the client gets the fixed id node_last_search
    	  // instead of the object id. That covers every run and any save that chose that name.
    	  if (sSearchName.compareTo("lastSearch") == 0) {
			 sQueryId = "node_last_search";
		  } else {
		     sQueryId = queryId.getId();
		  }
		  NodeUtils.setAttribute(result, "id", sQueryId);
      }
      return result;
   }
   
   /**
    * Super function to save a D2cQuery object 
    * @throws UnsupportedEncodingException 
    */
   public static IDfId saveD2cQuery(D2fsContext context, List<String> listTypeName, boolean bAllVersions, boolean bIsFilter, boolean isCaseSensitive, boolean bIsPublic, boolean bIsWizard, boolean bOverwrite, boolean bIsAsynchronous,
         String sSearchName, String sAsyncSearchName, String sFullTextOperator, String sFullTextWords, List<String> listFolderPath, List<String> listDisplaySettings, 
         boolean isDescend, List<String> listAttr, List<String> listOperator, List<String> listLogical, List<String> listValue, List<String> listBracketOpen, List<String> listBracketClose, List<String> listFacets, String sOrderBy, String sDirection
           ,String contentId, D2DollarDataResolver oDollarResolver)
         throws D2FailureException, DfException, D2fsException, UnsupportedEncodingException  {
	    // Work happens in this order: bracket and logical checks, one where fragment per
	    // criterion, the folder clause, the full-text clause, defaults for columns and sort order,
	    // the length and async-limit checks, and finally the save. Each failed check raises a
	    // D2FailureException with a message key, and nothing is saved.
	    LOG.debug("sFullTextWords received=" + sFullTextWords);
      // get date floor syntax
      IDfSession session = context.getSession();
      // Only used for date values written as dollar jokers on single-valued attributes.
      String sDateFloor = getDateFloorSyntax(session);
      
      // get attribute name, operator and value and type name
      if (listTypeName == null || listTypeName.size() == 0) {
         // A new list is created here, so a null or empty caller list stays as it was. The saved
         // query then names dm_sysobject as its type.
         listTypeName = new ArrayList<String>();
         listTypeName.add(DfDocbaseConstants.DM_SYSOBJECT);
      }
      
      // Only the first type is used to look up attribute types and repeating flags, even when more
      // types are listed.
      String sTypeName = listTypeName.get(0); 
      
      // create dql where
      String sWhere = "";
      int iOpen = 0;
      int iClose = 0;
      
      // count opening and closing brackets
      for (int i = 0; i < listBracketOpen.size(); i++){
        // Each bracket entry may hold only whitespace and '(' characters, and its trimmed length
        // is added to the count. For example, " ((" adds 2.
        if (listBracketOpen.get(i) != null && listBracketOpen.get(i).length() > 0){
            if (!listBracketOpen.get(i).matches("[\\s(]*")){
               D2fsExceptionManager.throwD2FailureException(context, "dqlQueryInvalidBracketException", null);
            }
            iOpen += listBracketOpen.get(i).trim().length();
        }
      }
      
      for (int i = 0; i < listBracketClose.size(); i++){
         if (listBracketClose.get(i) != null && listBracketClose.get(i).length() > 0){
            // Closing entries follow the same rule, with ')' instead of '('.
            if (!listBracketClose.get(i).matches("[\\s)]*")){
               D2fsExceptionManager.throwD2FailureException(context, "dqlQueryInvalidBracketException", null);
            }
            iClose += listBracketClose.get(i).trim().length();
         }
      }
      
      if (iOpen != iClose){
         // Only the totals are compared. Brackets that balance in total are accepted even if a ')'
         // comes before its '('.
         D2fsExceptionManager.throwD2FailureException(context, "dqlQueryInvalidBracketException", null);
      }
      
      // if different logicals are used and no brackets are used - throw exception
      if (listLogical.contains("and") && listLogical.contains("or")){
         // When criteria mix "and" and "or", at least one opening bracket must appear somewhere so
         // the grouping is explicit. Where it appears is not checked.
         boolean hasBrackets = false;
         for (String bracket : listBracketOpen){
            if (bracket.indexOf('(') != -1){
               hasBrackets = true;
               break;
            }
         }
         if (!hasBrackets){
            D2fsExceptionManager.throwD2FailureException(context, "noBracketWithDifferentLogicalException", null);
         }
      }
      
      DateFormat oDateFormat = null;
      // REST clients send ISO-style timestamps with milliseconds and a zone offset. Other clients
      // send dates in the user's preferred input format from D2cPreferences.
      if (D2RestUtils.isD2RestRequest(context)){
        oDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZZ");
      } else {
         oDateFormat = 
            (D2cPreferences.getCachedInstance(context.getSession())).
            getD2DateFormat().getDateInputFormat();
      }
      
      SimpleDateFormat defaultDqlUTCDateTimeFormat = null; 
      // This format writes dates into the DQL DATE() literal. With the client time zone option on,
      // dates are written in UTC with the zone name added. Otherwise the JVM's default zone is
      // used.
      if(D2fsOptions.getInstance().isClientTimeZoneEnable()){ // set date format in UTC time zone
    	  TimeZone tzUTC = TimeZone.getTimeZone("UTC");
    	  defaultDqlUTCDateTimeFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss z"); 
    	  defaultDqlUTCDateTimeFormat.setTimeZone(tzUTC);
      }
      else{
    	  defaultDqlUTCDateTimeFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss"); 
      }
      
      // construct the dql related to standard fields
      for (int i = 0; i < listAttr.size(); i ++){
         
         // get attribute name
         String sAttr = listAttr.get(i);
         // The resolved name is written back into listAttr, so the saved criteria hold the
         // resolved attribute and not the dollar expression.
         if (oDollarResolver != null){
            sAttr = D2DollarReplace.getString(sAttr, oDollarResolver);
            listAttr.set(i, sAttr);
         }
         
         // get attribute operator
         String sOperator = "";
         // A missing operator stays empty, and the criterion is then skipped when the where clause
         // is built.
         if (listOperator.size() > i){
            sOperator = listOperator.get(i);
         }
         
         // get the logical, empty if not given
         String sLogical = "";
         if (listLogical.size() > i){
            sLogical = listLogical.get(i);
         }
         // throw exception if the logical is missing   
         if (i > 0 && !"and".equalsIgnoreCase(sLogical.trim()) && !"or".equalsIgnoreCase(sLogical.trim())){
            // Every criterion after the first needs "and" or "or", case-insensitive and trimmed.
            // The check runs before the empty-attribute test, so even a skipped criterion at
            // position 1 or later must carry a logical.
            D2fsExceptionManager.throwD2FailureException(context, "dqlQueryInvalidLogicalException", null);
         }
         
         // get the value
         String sValue = "";
         if (listValue.size() > i){
            sValue =  listValue.get(i);
         }
         if (oDollarResolver != null){
           sValue = D2DollarReplace.getString(sValue, oDollarResolver);
           // Like the attribute, the resolved value replaces the list entry that gets saved.
           listValue.set(i, sValue);
         }
         
         // get brackets if available
         String sBracketOpen = "";
         if (listBracketOpen.size() > i){
            sBracketOpen = listBracketOpen.get(i);
         }
         String sBracketClose = "";
         if (listBracketClose.size() > i){
            sBracketClose = listBracketClose.get(i);
         }
         
         // make a copy of value for DQL Joker in order to support
         // repeating date attribute
         String sDateValue = sValue;
         
         // if attribute not given, no search
         if (sAttr.length() != 0 && sOperator.length() != 0){
            
            // Both lookups use the first searched type, so an attribute must exist on that type to
            // get the right data type and repeating flag.
            boolean isRepeating = isAttrRepeating(session, sTypeName, sAttr);
            int iDataType = D2cQuery.getDataType(session, sTypeName, sAttr);
            
            // get data type
            boolean bIsDate = (iDataType == IDfType.DF_TIME);

            boolean bIsString = (iDataType == IDfType.DF_STRING);

            boolean bIsBoolean = (iDataType == IDfType.DF_BOOLEAN);
            
            // Only integer attributes count as numeric. Double, id and other types fall to the
            // last branch below, where their values are quoted like strings.
            boolean bIsNumeric = (iDataType == IDfType.DF_INTEGER);
            
            if (sValue == null){
               sValue = "";
            }
            // A joker is a value starting with "$" that does not start with "$value" or "$$". It
            // goes into the DQL raw, without quotes or UPPER. "$$" is an escape: "$$x" becomes
            // "$x" on the next line and is then quoted as the literal '$x'.
            boolean bIsDQLJoker = (sValue.startsWith("$") 
                  && !sValue.startsWith("$value") 
                  && !sValue.startsWith("$$"));
            
            if (sValue.startsWith("$$")){
               sValue = sValue.substring(1);
            }
            
           
            // to deal with repeating attributes:
            // if one value is first not repeating, then it is repeating and first must be repeating too
            // search for any (the first value)
            // first value and second value can be in or not in
            // first value and second value string can be null or not null
            // first value and second value is equal or not equal
            // first value and second value can be greater (smaller) than the other
            // third value and so on: . . . (no more dql)
            if (!"".equals(sWhere) && !"".equals(sLogical)){
              // The logical goes in only after an earlier criterion has added text. If the first
              // criteria were skipped, the first one actually added has no leading and/or.
              sWhere += " " + sLogical + " ";
            }
            
            // add open bracket
            if (sBracketOpen != null && sBracketOpen.length() > 0){
              sWhere += sBracketOpen;
            }            
            
            // if standard attrname is date, store the date as milliseconds
            if (bIsDate){
               // Parses the posted text and keeps the date as epoch milliseconds in the saved
               // criteria. For example, an instant one second after the epoch is stored as "1000".
               // If parsing gives no date, the value is left as it was.
               Date timedate ;
               if (oDateFormat != null) {
                 timedate = new DfTime(sDateValue, oDateFormat).getDate();
               } else {
                 timedate = DfUtilEx.getDfTime(sDateValue, context.getSessionLocale(), context.getClientTimeZoneId()).getDate(); 
               }
               if (timedate != null){
                  sValue = "" + timedate.getTime();
               }
               // Only the saved list gets the millisecond form. The DQL below is built from
               // sDateValue, which still holds the original text.
               if (i < listValue.size()){
                  listValue.set(i, sValue);
               }else{
                  listValue.add(sValue);
               }
               
            }//if (bIsDate)
            
            // empty string value - change operator equals to "is"
            if (bIsString && sValue.length() == 0){

               // An empty string compared with equals or notEquals becomes a null test: "is
               // NULLSTRING" or "isNot NULLSTRING".
               if (sOperator.equalsIgnoreCase("equals")){
                  sOperator = "is";
                  sValue = "NULLSTRING";
               }
               else if (sOperator.equalsIgnoreCase("notEquals")){
                  sOperator = "isNot";
                  sValue = "NULLSTRING";
               }
           }
            
            // if attribute is repeating, set is ANY
            if (isRepeating){
               
               // For repeating attributes the negation goes outside ANY. For example, notEquals
               // 'x' becomes "not any attr = 'x'", meaning no value equals x. Without this, "any
               // attr <> 'x'" would match any object that has some other value.
               if (sOperator.equalsIgnoreCase("notContains")){
                  sWhere += " not any";
                  sOperator = "contains";
               }
               else if (sOperator.equalsIgnoreCase("notEquals")){
                  sWhere += " not any";
                  sOperator = "equals";
               }
               else if ( sValue.equalsIgnoreCase("NULLSTRING") && sOperator.equalsIgnoreCase("is") ){
            	   // "is NULLSTRING" on a repeating attribute is prefixed with "not any". The
            	   // value then becomes "NOT NULLSTRING" at the quoting step below.
            	   sWhere += " not any";
               }
               else{
                  sWhere += " any";
               }
            
            }
            
            // if case sensitive is not chosen, change all string to uppercase
            if (!isCaseSensitive && bIsString && !sOperator.equalsIgnoreCase("is") && !sOperator.equalsIgnoreCase("isNot") && !bIsDQLJoker){
               // Case-insensitive string matching wraps the attribute in UPPER here and the value
               // in UPPER further down, so both sides compare in upper case. Null tests and jokers
               // are left as they are.
               sAttr = "UPPER("+ sAttr +")";
            }
            
            // if operator contains, add "%" in front and back of value
            if ((sOperator.equalsIgnoreCase("contains") || sOperator.equalsIgnoreCase("notContains"))
                  && !bIsDate) {
               // Contains wraps the value, so "abc" becomes "%abc%". It is quoted and upper-cased
               // later into UPPER('%abc%'). On an integer attribute, "%5%" then fails integer
               // parsing and raises dqlQueryWrongValueException.
               sValue = "%"+sValue+"%";
            }
            
            // if operator beginswith, add "%" at back of value
            if (sOperator.equalsIgnoreCase("beginWith") && !bIsDate) {
               sValue += "%";
            }
              
            // operator endWith
            if (sOperator.equalsIgnoreCase("endWith") && !bIsDate){
              sValue = "%"+sValue;
             }
            
             // add quote to string and date
            if (bIsDate) {
               // pattern operators are not allowed on dates
                  if (sOperator.equalsIgnoreCase("beginWith") || sOperator.equalsIgnoreCase("contains")
                        || sOperator.equalsIgnoreCase("endWith") || sOperator.equalsIgnoreCase("notContains"))
                  
                  {
                     // Dates skip the "%" wrapping above, so these pattern operators are rejected
                     // here with the attribute name in the message.
                     D2fsExceptionManager.throwD2FailureException(context, "dqlQueryWrongOperatorException", new String[]{sAttr});
                  }
               
               // The value is first read as epoch milliseconds, the form a previously saved
               // criterion holds, and otherwise parsed as text. It is then written as a DQL DATE
               // literal. For example, "0" in UTC mode gives DATE('01/01/1970 00:00:00
               // UTC','mm/dd/yyyy hh:mm:ss').
               if (sDateValue.length() != 0 && !sDateValue.startsWith("$")){
                  // check if this is java millisecond format
                  Date timedate = null;
                  
                  try {
                    timedate = new Date(Long.parseLong(sDateValue));
                  } catch (NumberFormatException ex) {

                    if (oDateFormat != null) {
                      timedate = new DfTime(sDateValue, oDateFormat).getDate();
                    } else {
                      timedate = DfUtilEx.getDfTime(sDateValue, context.getSessionLocale(), context.getClientTimeZoneId()).getDate();
                    }
                  }

                  // add date() qualifier
                  sValue = "DATE('" + defaultDqlUTCDateTimeFormat.format(timedate) + "','mm/dd/yyyy hh:mm:ss')";
                } else if (sDateValue.length() != 0 && sDateValue.startsWith("$") && !isRepeating){
                  // A joker date on a single-valued attribute is floored to the day. For example,
                  // "$abc" becomes DATEFLOOR_LOCAL(day,DATE(abc)) on servers that
                  // getDateFloorSyntax reports as 6.7 or later.
                  sValue = sDateFloor + "(day," + "DATE(" + sDateValue.substring(1) +"))";
                } else if (sDateValue.length() != 0 && sDateValue.startsWith("$") && isRepeating){
                  // A repeating attribute uses the joker date without the floor.
                  sValue = "DATE(" + sDateValue.substring(1) +")";
                } else {
                   // An empty date becomes a null test. equals turns into "is", and any other
                   // operator that is not is/isNot turns into "isNot". For example, isGreaterThan
                   // with no date becomes "isNot NULLDATE".
                   sValue = "NULLDATE";
                   if (!sOperator.equalsIgnoreCase("is") && !sOperator.equalsIgnoreCase("isNot")){
                      if (sOperator.equalsIgnoreCase("equals")){
                         sOperator = "is";
                      }
                      else{
                         sOperator = "isNot";
                      }
                   }
                   
                }
            }else if (bIsBoolean){ //if (bIsDate)
               
               // Booleans accept only equality and null tests. Any other operator raises
               // dqlQueryWrongOperatorException.
               if (!sOperator.equalsIgnoreCase("equals") && !sOperator.equalsIgnoreCase("notEquals") && 
                     !sOperator.equalsIgnoreCase("is") && !sOperator.equalsIgnoreCase("isNot") ){
                  
                     D2fsExceptionManager.throwD2FailureException(context, "dqlQueryWrongOperatorException", new String[]{sAttr});
               }
               if (sOperator.equalsIgnoreCase("is") || sOperator.equalsIgnoreCase("isNot"))
               {
                  sValue = "NULL";
               }
               else 
               {
                  // map t / f shortcuts to true / false
                  if (sValue.equalsIgnoreCase("t")) {
                     sValue = "true";
                  } else if (sValue.equalsIgnoreCase("f")) {
                     sValue = "false";
                  } else {
                     sValue = Boolean.toString(Boolean.valueOf(sValue).booleanValue());
                  }
               }
            // check if numeric
            }else if (bIsNumeric){
               // The operator names are compared case-sensitively here, unlike the other branches.
               if ( sOperator.equals("is") || sOperator.equals("isNot") ){
                   sValue = "NULLINT";                   
               }else{
	            try {
	            	// The parsed number is thrown away; this call only checks that the value is a
	            	// valid integer.
	            	Integer.parseInt(sValue);
	            }catch (NumberFormatException e){
	            	LOG.warn("Invalid integer value for attribute:" + sAttr);
	            	if (sValue.isEmpty()){
	            		// An empty integer value turns into "isGreaterThan -2147483647", so almost
	            		// every integer matches. The new value and operator are also written into
	            		// the saved lists.
	            		sValue = MIN_INT_STR_VALUE;
	            		sOperator = "isGreaterThan";
	            		LOG.warn(sOperator);
	            		if (listValue.size() == 0){
	            			listValue.add(sValue);
	            		}
	            		else{
	            			listValue.set(i, sValue);
	            		}
	            		if (listOperator.size() > i){
	                        listOperator.set(i, sOperator);
	                        LOG.warn(sOperator);
	                     }
	            	}
	            	else{
	            		// Any non-empty value that is not an integer, including one with added "%"
	            		// wildcards, is rejected.
	            		D2fsExceptionManager.throwD2FailureException(context, "dqlQueryWrongValueException", new String[]{sAttr});                	
	            	}
	            }
               }
            }
            else{
               if (sOperator.equalsIgnoreCase("is") || sOperator.equalsIgnoreCase("isNot"))
               {
                  sValue = "NULLSTRING";
               }
               
               // A "$value" expression is replaced by the first attribute name that
               // DfUtilEx.getDollarValueAttributes returns, and it goes in unquoted. If that call
               // returns nothing, the text stays as it is.
               if(sValue.startsWith("$value")){
                  List<String> listDollarValueAttr = DfUtilEx.getDollarValueAttributes(sValue);
                  if(listDollarValueAttr != null && listDollarValueAttr.size() > 0){
                     if(listDollarValueAttr.get(0) != null){
                        sValue = listDollarValueAttr.get(0);                                                
                     }
                  }
               } else if ( !sValue.startsWith("$") || !bIsDQLJoker) {// if not a DQL joker, add quote in front and back of string value
                  if (!sValue.equalsIgnoreCase("NULLSTRING")){
                     // Plain values are quoted with StringUtil.escapeQuote applied. NULLSTRING
                     // stays bare so it is read as the DQL null keyword.
                     sValue = "'"+StringUtil.escapeQuote(sValue)+"'";
                  }else if(isRepeating && sValue.equalsIgnoreCase("NULLSTRING") && sOperator.equalsIgnoreCase("is")) {
                	  sValue = "NOT NULLSTRING";
                  }                
               } else if (sValue.startsWith("$") && bIsDQLJoker) {
            	   // The leading "$" of a joker is removed, and the rest goes in raw. For example,
            	   // "$abc" becomes abc.
            	   sValue = sValue.substring(1);
               }            
            }
            
            
            // if case sensitive is not chosen, change all string to uppercase
            if (!isCaseSensitive && bIsString && !sOperator.equalsIgnoreCase("is") && !sOperator.equalsIgnoreCase("isNot") && !bIsDQLJoker){
               sValue = "UPPER("+ sValue +")";
            }
            
            // For repeating dates, the operator symbol follows the attribute with no space, after
            // the "any"/"not any" prefix added earlier. Less-than tests also require a non-null
            // entry, so a null date does not count as earlier than the value.
            if (bIsDate && isRepeating){
               
               if (sValue.equalsIgnoreCase("NULLDATE") ){
                   sWhere += " " + sAttr + " " + D2cQuery.getOperatorSymbol(sOperator) + " " + sValue;      
               }else if (sOperator.equalsIgnoreCase("isLessOrEqualsThan") || sOperator.equalsIgnoreCase("isLessThan")){
                  sWhere += " " + sAttr + D2cQuery.getOperatorSymbol(sOperator) + " " + sValue + " and any " + sAttr + " is not nulldate";
               }else{
                  
                  sWhere += " " + sAttr + D2cQuery.getOperatorSymbol(sOperator) + " " + sValue;
                  
               }
                     
            }// if (bIsDate)
            else if (bIsDate && !isRepeating){
              
               // Single-valued dates compare by whole day from value V. equals becomes attr >= V
               // and attr < V plus one day. isGreaterThan starts at V plus one day.
               // isLessOrEqualsThan stops before V plus one day. Each range test except notEquals
               // also excludes nulldate.
               if( sValue.equalsIgnoreCase("NULLDATE") ){
                  sWhere += " " + sAttr + " " + D2cQuery.getOperatorSymbol(sOperator) + " " + sValue;      
               }else if (sOperator.equalsIgnoreCase("isLessOrEqualsThan")){
                  sWhere += " (" + sAttr + " < DATEADD(day, 1, "+ sValue + ")" + " and " + sAttr + " is not nulldate)";
               }else if(sOperator.equalsIgnoreCase("isLessThan")){
                  sWhere += " (" + sAttr + " < " + sValue + " and " + sAttr + " is not nulldate)"; 
               }else if(sOperator.equalsIgnoreCase("isGreaterOrEqualsThan")){
                  sWhere += " (" + sAttr + " >= "+ sValue + " and " + sAttr + " is not nulldate)";
               }else if (sOperator.equalsIgnoreCase("isGreaterThan" )){
                  sWhere += " (" + sAttr + " >= DATEADD(day, 1, "  + sValue + ")" + " and " + sAttr +" is not nulldate)"; 
               }else if (sOperator.equalsIgnoreCase("equals")){
                  sWhere += " (" + sAttr + " >= "+ sValue + " and " + sAttr + " < " + "DATEADD(day, 1, "  + sValue + "))";
               }else if (sOperator.equalsIgnoreCase("notEquals")){
                  sWhere += " (" + sAttr + " < "+ sValue + " or " + sAttr + " >= " + "DATEADD(day, 1, " + sValue + "))"; 
               }
            }//else if (bIsDate)
            else{
               // check for dictionary values with LIKE and % sign
			   String prevValue = sValue;
			   // Only quoted wildcard values such as '%abc%' are escaped, so that special
			   // characters typed by the user match literally.
			   if (sValue.contains("'%") && sValue.contains("%'")) {
				   sValue = StringUtil.escapeCharacters(sValue);
			   }
			
			   // If escaping made the value longer, some character was escaped, so the ESCAPE
			   // clause is added to tell DQL which escape character was used.
			   if(prevValue.length() < sValue.length()){
				   // Incase search value has % symbol before or after the entered search value
				   sWhere += " " + sAttr + " " + D2cQuery.getOperatorSymbol(sOperator) + " " + sValue + " ESCAPE '\\'";
			    }
			   else{// existing search criteria
			      sWhere += " " + sAttr + " " + D2cQuery.getOperatorSymbol(sOperator) + " " +  sValue;
			    }
            }// else
           
            // add close bracket
            if (sBracketClose != null && sBracketClose.length() > 0){
                sWhere += sBracketClose;
            }
                        
         }//if (sAttr.length() != 0 && sOperator.length() != 0)
         
      }//for (int i = 0; i < listAttr.size(); i ++)
      
      // check folder and construct folder dql
      String sDQLFolder = "";
      // Each non-empty folder adds a folder() test, and the tests are joined with "or". Empty
      // entries are skipped; the service sends "" as a default.
      for ( int i = 0; i < listFolderPath.size(); i ++){
         // get folder path
         String sFolder = listFolderPath.get(i);
         // constrcut folder expression only if not empty - service is sending "" as default value
         if (sFolder.length() > 0){
            
            if (sDQLFolder.length() > 0){
               sDQLFolder += " or ";
            }
            
            if (isDescend){
              sDQLFolder += " (folder('" + StringUtil.escapeQuote(sFolder) + "', descend))";
            }else{
              
              sDQLFolder += " (folder('" + StringUtil.escapeQuote(sFolder) + "'))";
            }
         }
      }
      
      // append folder expression to the dql where  
      if (sDQLFolder.length() > 0){
         // The criteria and the folder tests are grouped separately and joined with "and". For
         // example, "a = 1" with folder /X gives "(a = 1) and ( (folder('/X')))".
         if (sWhere.length() > 0){
            sWhere = "("+sWhere+") and ("+sDQLFolder+")";
         }else{
            sWhere = "("+sDQLFolder+")";
         }
      }
      
      // retrieve fulltext criteria
      String sFullText = "";
      // The full-text clause is built only when both an operator and words are given. It stays
      // separate from the where clause and is saved as its own field.
      if (sFullTextOperator.length() > 0 && sFullTextWords.length() > 0){
         
         // dollar resolve on fulltext words
         if (oDollarResolver != null){
            sFullTextWords = D2DollarReplace.getString(sFullTextWords, oDollarResolver);
         }
         
         // case sensitive check
         if (!isCaseSensitive){
            // Lower-casing the words is how case-insensitive full-text search is done here. The
            // lowered words are also what gets saved, including as the previous search term.
            sFullTextWords = sFullTextWords.toLowerCase();
         }
         
         // based on fulltext operator DQL is built
         sFullText = "SEARCH DOCUMENT CONTAINS ";
         // without_words adds NOT before the AND-joined word list built below, giving SEARCH
         // DOCUMENT CONTAINS NOT 'a' and 'b'.
         if (sFullTextOperator.equalsIgnoreCase("without_words")){
            sFullText += "NOT ";
         }
           
         if (sFullTextOperator.equalsIgnoreCase("exact_phrase")){
            // Exact phrase puts the escaped words in double quotes inside single quotes, so the
            // indexer gets them as one phrase.
            sFullText += "'\""+StringUtil.escapeQuote(sFullTextWords)+"\"'";   
         }else if (sFullTextOperator.equalsIgnoreCase("any_words")){
            // When D2SearchConfig.isXploreInstalled returns true, the words are split on single
            // spaces and OR-joined: "a b" gives 'a' or 'b'. Otherwise the whole string is passed
            // as one quoted term.
            if (D2SearchConfig.isXploreInstalled(session)){
               String[] aWords = sFullTextWords.trim().split(" ");
               String sOR = "";
               for (int i = 0; i < aWords.length; i++){
                  if (sOR.length() > 0){
                     sOR += " or ";
                  }
                  sOR += "'"+StringUtil.escapeQuote(aWords[i])+"'";
               }
               sFullText += sOR;
            }else{
               sFullText += "'"+StringUtil.escapeQuote(sFullTextWords)+"'";
            }
         }else if (sFullTextOperator.equalsIgnoreCase("without_words") || sFullTextOperator.equalsIgnoreCase("all_words")){
            // all_words and without_words split on single spaces and AND-join the words: "a b"
            // gives 'a' and 'b'.
            String[] aWords = sFullTextWords.trim().split(" ");
            String sAND = ""; 
            for (int i = 0; i < aWords.length; i++){
               if (sAND.length() > 0){
                  sAND += " and ";
               }
               sAND += "'"+StringUtil.escapeQuote(aWords[i])+"'";
            }
            sFullText += sAND;
         }
         
      }//if (sFullTextOperator.length() > 0
      
      // if no result column selected - set result columns
      if (listDisplaySettings == null || listDisplaySettings.size() == 0){
         // With no columns chosen, the default list comes from AbstractSearch.getListColumns.
         listDisplaySettings = AbstractSearch.getListColumns(context);
      }
      
      // if the fulltext part is used and listDisplaySettings lacks the score, add score at position 2
      if (sFullTextWords != null && sFullTextWords.length() != 0 && !listDisplaySettings.contains("score")){
         // When full-text words are present, score is inserted as the second column, index 1,
         // unless it is already listed. The check looks only at the words, not the operator.
         listDisplaySettings.add(1,"score");
      }
      
      // if no order by - set as order by score if fulltext part is used
      if ((sOrderBy == null || sOrderBy.length() == 0) && sFullTextWords != null && sFullTextWords.length() != 0){
         // Full-text results are sorted by score, highest first, unless the client chose another
         // order.
         sOrderBy = "score";
         sDirection = "Desc";
      }
      
      // where clause longer than the condition attribute - throw exception too long query 
      IDfType oType = session.getType("d2c_query");
      // The limit is in UTF-8 bytes, not characters, so non-ASCII text fills it faster. For
      // example, ten two-byte characters take 20 bytes of the condition attribute's length.
      if( oType.getTypeAttrLength("condition") < sWhere.getBytes("UTF-8").length){
         D2fsExceptionManager.throwD2FailureException(context, "dqlQueryTooLongException", null);      
         
      }
      
      if (bIsAsynchronous) {
         boolean canSearchAsync = true;

         // If checking the limit throws any exception, the search is allowed. Only a clear false
         // from canPerformAsyncQuery blocks it.
         try {
            canSearchAsync = canPerformAsyncQuery(context, session, sAsyncSearchName);
         }
         catch (Exception e) {
            canSearchAsync = true;
         }

         if (!canSearchAsync){
         D2fsExceptionManager.throwD2FailureException(context, "tooManyAsyncSearchesException", null);
         }
      }
      
      // create previousSearchTerm based on fulltext words, which is used for lastSearch
      List<String> previousSearchTerm = new ArrayList<String>();
      // The list is empty unless full-text words were given. Those words are stored after dollar
      // resolution and any lower-casing.
      if (sFullTextWords.length() > 0){
         previousSearchTerm.add(sFullTextWords);
      }
      
      // save as D2cQuery with given name - if already exists throw exception 
      IDfId queryId = D2cQuery.saveD2QuerySearch(session, sSearchName, contentId,  listAttr, listOperator, listLogical, listValue, listBracketOpen, listBracketClose,
            listTypeName, bAllVersions, sWhere, sOrderBy, sDirection, sFullTextOperator, sFullTextWords, sFullText, listFolderPath, isDescend, bIsFilter,
            bOverwrite, bIsPublic, bIsWizard, isCaseSensitive, listDisplaySettings, listFacets, previousSearchTerm);
      return queryId;
   }
   
   /**
    * Calls the four-argument version with a null result map.
    */
   public static boolean canPerformAsyncQuery(D2fsContext context, IDfSession session, String sAsyncSearchName) throws DfException
   {
      Map<String, D2AsyncResult> asyncQueryResultMap = null;
      return canPerformAsyncQuery(context, session, sAsyncSearchName, asyncQueryResultMap);   
   }

   public static boolean canPerformAsyncQuery(D2fsContext context, IDfSession session, String sAsyncSearchName, Map<String, D2AsyncResult> asyncQueryResultMap) throws DfException
   {
      boolean canSearchAsync = true;

      // A configured maximum of 0 means there is no limit on asynchronous searches.
      int maxAsyncSearch = D2QueryConfig.getInstance(session).getAsyncSearchMax();

      if (maxAsyncSearch != 0){
         // At or above the limit, a search is still allowed if a result with the same name already
         // exists. launchSearch removes that result before starting, so the count does not grow.
         if (asyncQueryResultMap.size() >= maxAsyncSearch){
            String sAsyncSearchId = getIdFromAsyncResults(context, sAsyncSearchName, asyncQueryResultMap);
            if (sAsyncSearchId == null){
               canSearchAsync = false;
            }
            
         }
      }
      return canSearchAsync;
   }
   
   
   // Check for repeating attribute
   public static boolean isAttrRepeating(IDfSession session, String sDocumentType, String sAttributeName) throws DfException{
	  
	  boolean result = false;
      
      // An unknown type counts as not repeating, instead of raising an error.
      IDfType type = session.getType(sDocumentType);
      if (type == null){
         result = false; 
      }
      else{
    	  result = DfTypeUtil.isTypeAttrRepeating(type, sAttributeName);
      }
      return result;
   }
   
   
   /**
    * Loads the saved query by id, removes any earlier async result with the same name, and starts
    * a D2AsyncQuery on the query's DQL. It returns the loaded query object so the caller can
    * destroy it.
    */
   public static ID2cQueryCommon launchSearch(D2fsContext context, String queryId, String sAsyncSearchName) throws DfException, D2fsException
   {
      Map<String, D2AsyncResult> asyncQueryResultMap = null;
      
      ID2cQueryCommon result = null;
      // check if the map exists
      boolean queryMapExists = true;
      // The map starts null here, so a new empty HashMap is created and passed to the async query.
      if (asyncQueryResultMap == null){
         queryMapExists = false;
      }
      // if map doesn't exist create a new map
      if (!queryMapExists){
         asyncQueryResultMap = new HashMap<String, D2AsyncResult>();
      }
           
      // The cast requires the object with this id to implement ID2cQueryCommon. Otherwise a
      // ClassCastException is thrown.
      result = (ID2cQueryCommon) context.getSession().getObject(new DfId(queryId));
      
      String idToDelete = getIdFromAsyncResults(context, sAsyncSearchName, asyncQueryResultMap);
      if (idToDelete != null){
         asyncQueryResultMap.remove(idToDelete);
      }
      
      D2AsyncQuery d2QueryAsync = new D2AsyncQuery(context.getSession(), null, result, sAsyncSearchName, getDql(context, result), asyncQueryResultMap);
      // Attribute mapping and the user's date format come from the session and preferences, so the
      // async results use the same settings as a normal search.
      d2QueryAsync.setMapping(D2AttributeMappingCache.getMapping(context.getSession()));
      d2QueryAsync.setDateFormat(context.getPreferences().getD2DateFormat());
      // The DQL was fixed when the D2AsyncQuery was built, so changes to the saved object after
      // this point do not affect the running search.
      d2QueryAsync.execute(true);
      
      return result;
   }
   
   /**
    * Returns the id of the first result whose name equals sAsyncSearchName, case-sensitively. It
    * returns null if none matches, or if any exception occurs while looking, such as a null map or
    * a result with a null name.
    */
   public static String getIdFromAsyncResults(D2fsContext context, String sAsyncSearchName, Map<String, D2AsyncResult> asyncQueryResultMap)
   {
      String id = null;
      try {
         for (D2AsyncResult asyncResult : asyncQueryResultMap.values()) {
            if (asyncResult.getName().equals(sAsyncSearchName)) {
               id = asyncResult.getId();
               break;
            }
         }
      } catch (Exception ex) {
         id = null;
      }
      return id;
   }
   
   
   /**
    * Return the dql query for any ID2cQueryCommon
    * @param query
    * @return dql
    * @throws DfException
    * @throws D2fsException
    */
   public static String getDql(D2fsContext context, ID2cQueryCommon query) throws DfException, D2fsException {
      // Chooses the getDql variant by the query's interface: plain DQL, form, and otherwise the
      // criteria query with default list columns and the user's preferences. A null query gives
      // null.
      String result = null;
      if (query != null) {
         if (query instanceof ID2cQueryDql) {
            result = ((ID2cQueryDql) query).getDql();
         } else if (query instanceof ID2cQueryForm){
            result = ((ID2cQueryForm) query).getDql();
         } else {
            result = ((ID2cQuery) query).getDql(IColTypes.LIST_DEFAULT_ATTRIBUTES, context.getPreferences());
         }
      }
      return result;
   }
   
   /**
    * check server version
    * @return DATEFLOOR_LOCAL if server version 6.7 or greater 
    * Else return DATEFLOOR
    * @throws DfException
    */
   public static String getDateFloorSyntax(IDfSession session) throws DfException 
   {
	   String result;
	   // Version strings are compared as text. For example, "7.2" is greater than "6.7" and gets
	   // DATEFLOOR_LOCAL, while "6.5" gets DATEFLOOR.
	   if (session.getServerVersion().compareTo("6.7") >= 0){ // 6.7 or greater
		   result = "DATEFLOOR_LOCAL";
	   }
	   else{
		   result = "DATEFLOOR";
	   }
	   return result;
   }


}
