package com.emc.d2fs.dctm.rest.services;

import java.util.Arrays;
import java.util.List;

/**
 * 
 * D2fsConstants class to maintain all constants used with D2FS
 * 
 */
public class D2fsRestConstants {

	/**
	 * Holds constants only; it is never instantiated.
	 */
	private D2fsRestConstants() {
	}
	
    // Date Interval Grouping for Facets	
	public static final List<String> 	RELATIVE_DATE_GROUPS = 
		Arrays.asList("TODAY", "YESTERDAY","THIS_WEEK","THIS_MONTH",
                "LAST_MONTH","THIS_YEAR","LAST_YEAR","OLDER");
	
    /**
     * Request parameter for a comma-separated attribute list read by getFavoritesAttributes on
     * REST requests.
     */
    public static final String          KEY_MANDATORY_ATTRS                 = "MANDATORY_ATTRS";
	/**
	 * Several keys here are not final, so readers see whatever value was last assigned.
	 */
	public static String 				FACET_EXPRESSION_SET 				= "facet-expression-set";
	public static String 				SAVED_SEARCH_ALL_LEVELS				= "SAVED_SEARCH_ALL_LEVELS";
	public static String 				FACET_DATE_GROUP					= "FACET_DATE_GROUP";
	public static String 				FACET_DATE_GROUP_RELATIVE_DATE 		= "FACET_DATE_GROUP_RELATIVE_DATE";
	
	// REST Constants
	public static String				USER_ARG1_D2FS_REST_CONTEXT			= "D2REST";
	/**
	 * Boolean request parameter read by D2RestUtils.isD2RestRequest; absent means not a REST
	 * request.
	 */
	public static String				D2FS_REST_CONTEXT 					= "D2FS_REST_CONTEXT";
	/**
	 * List parameter whose names appendD2RestMandatoryColumns adds to the column list.
	 */
	public static final String          REST_MANDATORY_ATTRIBUTES_KEY       = "rest_mandatory_attributes";
	
	/**
	 * Read only when D2FS_REST_CONTEXT is true.
	 */
	public static String				D2FS_REST_DOCLIST_FACETS			= "D2FS_REST_DOCLIST_FACETS";
	public static String 				D2FS_REST_DQL_DOCLIST				= "D2FS_REST_DQL_DOCLIST";
	/**
	 * The list must be non-empty for isDoclistFacetsIdsEnabled to return true.
	 */
	public static String				D2FS_REST_FACETSOBJECTIDLIST 		= "D2FS_REST_FACETSOBJECTIDLIST";
	public static String 				D2FS_REST_FOLDERID					= "D2FS_REST_FOLDERID";
	public static String				D2FS_REST_SHOW_ALL_VERSION			= "D2FS_REST_SHOW_ALL_VERSION";
	public static String				D2FS_REST_EVALUATE_MENUS			= "D2FS_REST_EVALUATE_MENUS";
    public static String                D2FS_REST_PRIVATE_SESSION           = "D2FS_REST_PRIVATE_SESSION";

	
    /**
     * With SimpleDateFormat, ZZ renders an RFC 822 offset such as +0000.
     */
    public static final String 			D2REST_ISODATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZZ";
    
    /**
     * XXX renders an ISO 8601 offset: "Z" for UTC, otherwise a form like +01:00.
     */
    public static final String          D2REST_ISODATE_FORMAT_ALTERNATE = "yyyy-MM-dd'T'HH:mm:ss.SSSXXX";

	public static String 				D2FS_CUSTOM_FILTER_PROP_NAME 		= "D2FS_CUSTOM_FILTER_PROP_NAME";
	public static String 				D2FS_SIGN_OFF_PASSWORD_ENCRYPTED 	= "D2FS_SIGN_OFF_PASSWORD_ENCRYPTED";
	
    // The global variable for keeping track of client details 
    public static final String  D2_REST_CLIENT                = "d2_rest_client";

  /**
   * This constant is used for keeping track of whether the Contains operator filter is supported
   * Value should be true, if contains operator filters are not supported (for instance if 
   * AIS is not set up) and false otherwise. Based on this parameter, certain filters (like contains
   * de-disable themselves)
   */
	public static final String D2FS_REST_CONTAINS_FILTER = "D2FS_REST_CONTAINS_FILTER";
	
	/**
	 * Constants for O2 Plugin Extracted Properties
	 */
    public static final String          O2_EXTRACTED_PROPERTIES                 = "o2_extracted_properties";
	public static final String          O2_PLUGIN_DATE_FORMAT                 = "dd/MM/yyyy hh:mm:ss";
    
	/**
     * Constants for SmartView Edit
     */
    public static final String 			D2_MOBILE 				 = "D2Mobile";
    public static final String 			D2_SMART_VIEW 			 = "D2SmartView";
	public static final String 			DOWNLOAD_LCATION_VIEW  = "download_location_view";
	public static final String 			DOWNLOAD_LOCATION_CHECKOUT ="download_location_checkout";
	public static final String			SV_BROWSER_PLUGIN_MODE = "sv_browser_plugin_mode";
	public static final String			SV_ACCESSIBLE_COMPLIANT = "sv_accessible_compliant";
	public static final String			IS_FOLDER_BEFORE_FILE = "is_folder_before_file";
	public static final String			INSERT_BEFORE_NODE_RELATION_ID = "INSERT_BEFORE_NODE_RELATION_ID";
	
	// Used for smartview's Desktop version
	public static final String 			BINDING_VERSIONS 		 = "binding-versions";
	public static final String 			MOBILE 					 = "mobile";
	public static final String 			DESKTOP 				 = "desktop";
	public static final String			RELATION_ID				= "relation_id";
	public static final String			EXPAND_ALL				= "expand-all";
	
	/**
	 * "|" is a regex metacharacter and must be escaped before passing it to String.split.
	 */
	public static final String			MULTI_PARAMS_DELIMITER	= "|";
	
	public static final String			C2_OVERRIDE				= "c2_override";
	
	// --- Parent Child Relationship constants
	public static final String			PARENT_ID 				 =   "parent_id";
	public static final String			COMPONENT_ID 			 = 	 "component_id";
	public static final String			VERSION_LABEL 			 =   "version_label";
	public static final String			ORDER_NO			 	  =  "order_no";
	public static final String 			ASYNC_OBJECT_ID	= 	"async_object_id";

	public static final String 			RETAIN_LOCK_ON_OLD_VERSION ="retain-lock-on-old-version";
	public static final String 			INCLUDE_AUTH_TOKENS					= "include-auth-tokens";
	
	//Constants for REST REST_EDIT and REST_REMOVE
	
	public static final String 			IS_REST_FORWADED_REQUEST = "IS_REST_FORWADED_REQUEST";
	public static final String 			D2FS_REST_SINGLE_OBJECT_DOC_LIST = "D2FS_REST_SINGLE_OBJECT_DOC_LIST";
	
	public static final String 			D2_REST_WORKFLOW_WORKING_DOCUMENT_TYPE  = "WORKING";
	public static final String 			D2_REST_WORKFLOW_SUPPORTING_DOCUMENT_TYPE  = "SUPPORTING";
	
	public static final String INCLUDE_D2CONFIG = "include_d2config";
	// Workflow task attachments constants
	public static final String includeNotesCount = "includeNotesCount";
	public static final String includeSupportingDocumentsCount = "includeSupportingDocumentsCount";
	
	// Dctm shortcuts
	public static final String	R_OBJECT_ID	= "r_object_id"; 
	public static final String	USER_NAME	= "user_name"; 
	public static final String	USER_ADDRESS = "user_address";
	public static final String	USER_GROUP = "r_is_group";
	public static final String ALIAS_INPUT_LIST = "alias_input_list"; 
	
	public static String			D2FS_REST_ADD_MULTIPLE_RELN_ATTRIBUTE = "D2FS_REST_ADD_MULTIPLE_RELN_ATTRIBUTE";
	
	// parameter for client's request
	public static final String 			TASK_ACTION						 = "task_action";
}
