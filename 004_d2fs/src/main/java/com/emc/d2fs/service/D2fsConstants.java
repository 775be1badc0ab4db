/*
 * Holds the string keys used across the service as constants in one interface: node and object
 * type names, detail panel and component ids, menu and toolbar context names, request parameter
 * names, dialog names, locate kinds, facet keys and task action words. Nothing here runs. Each
 * value is a String literal, so it is a compile-time constant that the Java compiler copies into
 * every class that reads it, and a changed value reaches a caller only after that caller is
 * recompiled. Callers can name a field as D2fsConstants.X, or implement the interface and use the
 * name unqualified.
 */
package com.emc.d2fs.service;

/**
 * Every field is implicitly public, static and final because it is declared in an interface, and
 * there are no methods, so the interface works only as a namespace.
 */
public interface D2fsConstants {

	/**
	 * Some values keep capitals (Repository, Folder, Root) while others are lower case.
	 * String.equals is case-sensitive, so a caller comparing with equals needs the exact case
	 * shown.
	 */
	public static final String REPOSITORY = "Repository";
	public static final String FOLDER = "Folder";
	public static final String VD = "vd";
	public static final String PUBLISH = "publish";
	public static final String P2_PUBLISH = "p2_publish";

	public static final String NODE_FAVORITES = "node_favorites";
	public static final String ROOT = "Root";
	public static final String SPACE_CABINET = "space_cabinet";
	public static final String DMC_ROOM = "dmc_room";

	public static final String DISTRIBUTION_REPORT = "distribution_report";

	/**
	 * D2_FAVORITES and NODE_FAVORITES above hold different strings (d2_favorites and
	 * node_favorites), so they are not interchangeable keys.
	 */
	public static final String D2_FAVORITES = "d2_favorites";
	public static final String NODE_SEARCH = "node_search";
	public static final String NODE_CHECKOUT = "node_checkout";
	public static final String NODE_TEMP_SEARCH = "node_temp_search";
	public static final String NODE_LAST_SEARCH = "node_last_search";
	public static final String NODE_SAVED_SEARCHES = "node_saved_searches";
	public static final String NODE_SAVED_PUBLIC_SEARCHES = "node_saved_public_searches";
	/**
	 * NODE_FACET_VALUE through NODE_SELECTED_FACET_DEFINITION hold values starting with d2_, not
	 * node_, so a search for node_ values misses these five.
	 */
	public static final String NODE_FACET_VALUE = "d2_facet_value";
	public static final String NODE_SELECTED_FACET_VALUE = "d2_selected_facet_value";
	public static final String NODE_MORE_FACET_VALUES = "d2_more_facet_values";
	public static final String NODE_FACET_DEFINITION = "d2_facet_definition";
	public static final String NODE_SELECTED_FACET_DEFINITION = "d2_selected_facet_definition";
	public static final String NODE_ASYNC_SEARCHES = "node_async_searches";
	public static final String NODE_INBOX_TASKS = "node_inbox_tasks";
	public static final String NODE_INBOX_NOTIFICATIONS = "node_inbox_notifications";
	public static final String NODE_ADMIN_USERS = "node_admin_users";
	public static final String NODE_ADMIN_GROUPS = "node_admin_groups";
	public static final String NODE_ADMIN_DICTIONARIES = "node_admin_dictionaries";
	public static final String NODE_ADMIN_TAXONOMIES = "node_admin_taxonomies";

	public static final String NODE_DISTRIBUTION = "node_distribution";
	public static final String NODE_DELEGATIONS = "node_delegations";

	public static final String NODE_FACETS = "node_facets";

	/**
	 * These five have no public modifier, but interface fields are public anyway, so they are
	 * visible wherever the interface is. D2_QUERY_FORM_CONFIG's value spells queryform as one
	 * word.
	 */
	static final String D2C_QUERY = "d2c_query";
	static final String D2C_QUERY_WIZARD = "d2c_query_wizard";
	static final String D2C_QUERY_FORM = "d2c_query_form";
	static final String D2_QUERY_FORM_CONFIG = "d2_queryform_config";
	static final String D2C_QUERY_CATEGORY = "d2c_query_category";

	public static final String DMC_RPS_RETENTION_POLICY = "dmc_rps_retention_policy";
	public static final String DMC_RPS_RETENTION_MARKUP = "dmc_rps_retention_markup";

	public static final String VIEW_MODE_DETAILS = "details";
	public static final String VIEW_MODE_THUMBNAILS = "thumbnails";

	/**
	 * The first two check kinds are single lower-case words, while the last two join alternatives
	 * in camel case (folderOrDocument, folderOrVD). Callers must match that spelling exactly.
	 */
	public static final String CHECK_GROUP = "group";
	public static final String CHECK_FOLDER = "folder";
	public static final String CHECK_FOLDER_DOCUMENT = "folderOrDocument";
	public static final String CHECK_FOLDER_VD = "folderOrVD";

	/**
	 * The panel names here are capitalised plurals, but WORKFLOW_ID through NOTE_TEXT switch to
	 * camelCase or snake_case keys. The style of one value cannot be inferred from its neighbours.
	 */
	public static final String AUDITS = "Audits";
	public static final String HYPERLINKS = "Hyperlinks";
	public static final String LOCATIONS = "Locations";
	public static final String RELATIONS = "Relations";
	public static final String RENDITIONS = "Renditions";
	public static final String SNAPSHOTS = "Snapshots";
	public static final String VERSIONS = "Versions";
	public static final String RETENTIONS = "Retentions";
	public static final String MARKUPS = "Markups";
	public static final String WORKFLOW_DETAILS = "WorkflowDetails";
	public static final String WORKFLOW_NOTES = "WorkflowNotes";
	public static final String WORKFLOW_PERFORMERS = "WorkflowPerformers";
	public static final String WORKFLOW_ID = "workflowId";
	public static final String TASK_ID = "task_id";
	public static final String TASK_ACTION = "action";
	public static final String NEXT_TASK_IDS = "next_task_ids";
	public static final String NEXT_ACTIVITIES = "next_activities";
	public static final String NOTE_TEXT = "note_text";

	/* PREFIXES */
	/* COMPONENT PREFIXES */
	public static final String NODE_CABINETS = "node_cabinets";
	/**
	 * DETAIL_AUDITS is a prefix of DETAIL_AUDITS_EXTENDED. A startsWith test on detail_audits also
	 * matches detail_audits_extended, so any prefix check must test the longer value first.
	 */
	public static final String DETAIL_AUDITS = "detail_audits";
	public static final String DETAIL_AUDITS_EXTENDED = "detail_audits_extended";

	public static final String DETAIL_LOCATIONS = "detail_locations";
	public static final String DETAIL_RELATIONS = "detail_relations";
	public static final String DETAIL_RENDITIONS = "detail_renditions";
	public static final String DETAIL_RETENTIONS = "detail_retentions";
	public static final String DETAIL_MARKUPS = "detail_markups";

	public static final String SEARCH = "search";
	public static final String DEFAULT = "default";
	
	public static final String DETAIL_VERSIONS = "detail_versions";
	public static final String DETAIL_WORKFLOWS = "detail_workflows";
	public static final String DETAIL_WORKFLOW_NOTES = "detail_workflow_notes";
	public static final String DETAIL_WORKFLOW_PERFORMERS = "detail_workflow_performers";
	public static final String DETAIL_WORKFLOW_RELATIONS = "detail_workflow_relations";
	public static final String DETAIL_WORKFLOW_OVERVIEW = "detail_workflow_overview";
	public static final String DETAIL_WORKFLOW_ATTACHMENTS = "detail_workflow_attachments";
	public static final String DETAIL_SNAPSHOTS = "detail_snapshots";
	/**
	 * The value is detail_d2links and does not repeat the constant's name, so a search of the code
	 * by value must look for d2links.
	 */
	public static final String DETAIL_HYPERLINKS = "detail_d2links";
	public static final String DETAIL_WORKFLOW_SUPPORT_DOCS = "detail_workflow_support_docs";
	/* END COMPONENT PREFIXES */
	/* MENU PREFIXES */
	// regular menus
	public static final String DIALOG_TYPE_DIALOG = "dialog";
	/**
	 * These dialog type words and DIALOG_TYPE_DIALOG above are all lower case. They differ from
	 * the dialog names further down, which are capitalised and end in Dialog.
	 */
	public static final String DIALOG_TYPE_MESSAGE = "message";
	public static final String DIALOG_TYPE_RESULT = "result";
	public static final String DIALOG_TYPE_SILENT = "silent";

	public static final String MENU_PORTAL = "MenuPortal";
	public static final String MENU_TYPE = "menuType";

	public static final String MENU_CTX_MULTISEARCH = "MenuContextMultiSearch";

	/**
	 * MENU_CTX is a prefix of every other MenuContext value; for example, MenuContextVD starts
	 * with MenuContext. MENU_CTX_VD and MENU_CTX_PUBLISH are likewise prefixes of their Snapshot
	 * variants, so prefix tests need the longest value checked first.
	 */
	public static final String MENU_CTX = "MenuContext";
	public static final String MENU_CTX_VD = "MenuContextVD";
	public static final String MENU_CTX_VD_SNAPSHOT = "MenuContextVDSnapshot";
	public static final String MENU_CTX_PUBLISH = "MenuContextPublish";
	public static final String MENU_CTX_PUBLISH_SNAPSHOT = "MenuContextPublishSnapshot";

	public static final String MENU_CTX_DETAIL_LOCATIONS = "MenuContextDetailLocations";
	public static final String MENU_CTX_DETAIL_RELATIONS = "MenuContextDetailRelations";
	public static final String MENU_CTX_DETAIL_RENDITIONS = "MenuContextDetailRenditions";
	public static final String MENU_CTX_DETAIL_VERSIONS = "MenuContextDetailVersions";
	public static final String MENU_CTX_DETAIL_WORKFLOWS = "MenuContextDetailWorkflows";
	/**
	 * Unlike the other detail menus, this value has no Detail segment; it is
	 * MenuContextWorkflowOverview.
	 */
	public static final String MENU_CTX_DETAIL_WORKFLOWS_OVERVIEW = "MenuContextWorkflowOverview";
	public static final String MENU_CTX_DETAIL_SNAPSHOTS = "MenuContextDetailSnapshots";

	public static final String MENU_CTX_DISTRIBUTION = "MenuContextDistribution";
	public static final String MENU_CTX_TASKS_LIST = "MenuContextTasksList";
	public static final String MENU_CTX_DETAIL_WORKFLOW_DETAILS = "MenuContextDetailWorkflowDetails";
	
	public static final String MENU_CTX_DETAIL_HYPERLINKS = "MenuContextDetailHyperlinks";

	public static final String MENU_CTX_DELEGATION = "MenuContextDelegation";

	public static final String MENU_CTX_ADMIN_USERS = "MenuContextAdminUsers";
	public static final String MENU_CTX_ADMIN_GROUPS = "MenuContextAdminGroups";
	public static final String MENU_CTX_ADMIN_DICTIONARIES = "MenuContextAdminDictionaries";
	public static final String MENU_CTX_ADMIN_TAXONOMIES = "MenuContextAdminTaxonomies";

	// tree menus
	public static final String MENU_CTX_TREE_NODE_TASK = "MenuContextTreeNodeInboxTasks";
	/**
	 * The tree menu constant above has a value ending in InboxTasks, not in the TASK of its
	 * constant name.
	 */
	public static final String MENU_CTX_TREE_NODE_SEARCH = "MenuContextTreeNodeSearch";

	public static final String MENU_CTX_SAVE_SEARCH_DIALOG = "MenuContextSaveSearchDialog";

	/**
	 * All five TOOLBAR_CTX constants hold the same string, ToolbarContextDetailLocations. Code
	 * that receives the value cannot tell which constant produced it, and a switch cannot list two
	 * of them as case labels because Java rejects duplicate case constants.
	 */
	public static final String TOOLBAR_CTX_DETAIL_LOCATIONS = "ToolbarContextDetailLocations";
	public static final String TOOLBAR_CTX_VERSIONS = "ToolbarContextDetailLocations";
	public static final String TOOLBAR_CTX_RENDITIONS = "ToolbarContextDetailLocations";
	public static final String TOOLBAR_CTX_RELATIONS = "ToolbarContextDetailLocations";
	public static final String TOOLBAR_CTX_AUDITS = "ToolbarContextDetailLocations";
	/**
	 * TOOLBAR_DOCLIST and TOOLBAR_DOCGALLERY both equal ToolbarContext, which is also the start of
	 * ToolbarContextDetailLocations. A startsWith test on this value therefore matches the five
	 * constants above as well.
	 */
	public static final String TOOLBAR_DOCLIST = "ToolbarContext";
	public static final String TOOLBAR_DOCGALLERY = "ToolbarContext";

	/* END MENU PREFIXES */
	/* PARAM PREFIXES */
	public static final String PARAM_WIDGET_TYPE = "widgetType";
	/**
	 * The parameter names, PARAM_WIDGET_TYPE above included, are camelCase, unlike most lower-case
	 * snake_case keys in this interface.
	 */
	public static final String PARAM_CONTENT_PATH_ID = "contentPathId";
	public static final String PARAM_OVERRIDE_CONTENT_ID = "overrideContentId";
	public static final String PARAM_REFRESH_CONTENT_TYPE = "refreshContentType";

	/* DIALOGS PREFIXES */
	public static final String EXPORT_EXCEL = "xlsx";
	/**
	 * This value and EXPORT_EXCEL above are short lower-case words, not names ending in Dialog
	 * like the rest of this block.
	 */
	public static final String EXPORT_XLS = "xls";
	public static final String IMPORT = "ImportDialog";
	public static final String MULTI_IMPORT = "MultiImportDialog";
	public static final String FOLDER_IMPORT = "ImportFolderDialog";
	public static final String IMPORT_RENDITION = "ImportRenditionDialog";
	public static final String CREATE = "CreateDialog";
	public static final String IMPORT_ATTACHMENT = "ImportAttachmentDialog";
	public static final String PROPERTIES = "PropertiesDialog";
	public static final String D2WORKFLOW_LAUNCH = "D2WorkflowLaunchDialog";
	public static final String WORKFLOW_MANAGE_ATTACHMENTS = "WorkflowManageAttachmentsDialog";
	public static final String D2WORKFLOW_NOTE = "D2WorkflowNoteDialog";
	public static final String DISTRIBUTION_DIALOG = "DistributionDialog";
	public static final String TASK = "TaskDialog";
	public static final String TASK_PROPERTY = "TaskPropertyPageDialog";
	public static final String TASK_DELEGATE = "TaskDelegateDialog";
	public static final String TASK_PERFORMER = "TaskPerformerDialog";
	public static final String TASK_DELEGATE_WF_MANAGER = "TaskDelegateWfManagerDialog";
	public static final String SIGN_OFF = "SignOffDialog";
	public static final String QUERY_FORM = "QueryFormDialog";
	public static final String PREFERENCES = "PreferencesDialog";

	public static final String CHOOSE_TYPE = "ChooseTypeDialog";
	public static final String DESTROY = "DestroyDialog";
	public static final String CHANGE_STATE = "ChangeStateDialog";
	public static final String CHECKIN = "CheckinDialog";
	public static final String PERMISSIONS = "PermissionsDialog";
	public static final String CHANGE_PERMISSIONS = "ChangePermissionsDialog";
	public static final String PRINT = "PrintDialog";

	public static final String COMMENT = "CommentDialog";
	public static final String ANNOTATION_CONTROL = "AnnotationControlDialog";

	public static final String ADVANCED_SEARCH = "AdvancedSearchDialog";
	public static final String SAVE_SEARCH = "SaveSearchDialog";

	public static final String DM_USER_DIALOG = "DmUserDialog";
	public static final String DM_GROUP_DIALOG = "DmGroupDialog";
	public static final String ADMIN_DICTIONARY = "AdminDictionaryDialog";
	public static final String EXPORT_DICTIONARY = "ExportDictionaryDialog";
	public static final String IMPORT_DICTIONARY = "ImportDictionaryDialog";
	public static final String SAVE_VERSION_DICTIONARY = "SaveVersionDictionaryDialog";
	public static final String LOAD_VERSION_DICTIONARY = "LoadVersionDictionaryDialog";
	public static final String EXPORT_TAXONOMY = "ExportTaxonomyDialog";
	public static final String IMPORT_TAXONOMY = "ImportTaxonomyDialog";
	public static final String SAVE_VERSION_TAXONOMY = "SaveVersionTaxonomyDialog";
	public static final String LOAD_VERSION_TAXONOMY = "LoadVersionTaxonomyDialog";

	public static final String RELATION_CREATE = "RelationCreateDialog";

	public static final String MASS_UPDATE_DIALOG = "MassUpdateDialog";
	public static final String MASS_UPDATE_MODE_DIALOG = "MassUpdateModeDialog";

	public static final String SET_CHILD_BINDING_VERSIONS = "SetVDChildBindingVersionDialog";

	public static final String VD_INHERITED_TEMPLATES = "VdTemplateDialog";

	public static final String EXPORT_VALUES = "ExportValuesDialog";
	public static final String IMPORT_VALUES = "ImportValuesDialog";

	public static final String QUERY_CATEGORY = "QueryCategoryDialog";

	public static final String FORMATS_PSEUDO_DIALOG = "FormatsPseudoDialog";
	public static final String VD_SNAPSHOT_CREATE_DIALOG = "VDSnapshotCreateDialog";

	public static final String SENDMAIL = "SendmailDialog";
	public static final String CONTENT_SUBSCRIPTION = "ContentSubscriptionDialog";
	public static final String DELEGATION_DIALOG = "DelegationDialog";

	public static final String LOCATE_OBJECT_DIALOG = "LocateObjectDialog";
	public static final String REFERENCE = "ReferenceDialog";


	public static final String SHIFTPAGE_HYPERLINK = "ShiftpageHyperlinkDialog";
	public static final String HYPERLINK = "HyperlinkDialog";
	public static final String CHANGE_VERSION_HYPERLINK = "ChangeVersionHyperlinkDialog";
	
	
	/* PSEUDO ACTIONS PREFIXES */
	public static final String DM_FOLDER = "dm_folder";
	/**
	 * These pseudo action values are lower-case snake_case type names. They are plain strings, so
	 * the same text as DM_FOLDER elsewhere compares equal to it.
	 */
	public static final String D2C_WORKFLOW_TRACKER = "d2c_workflow_tracker";
	public static final String DM_ACTIVITY = "dm_activity";
	public static final String DM_AUDIT_ROW = "dm_audit_row";
	/**
	 * The locate kinds are short lower-case words (id, name, dql, path, version).
	 * LOCATE_LAST_SEARCH sits with them but its value has an underscore, last_search.
	 */
	public static final String LOCATE_TYPE_ID = "id";
	public static final String LOCATE_TYPE_NAME = "name";
	public static final String LOCATE_TYPE_DQL = "dql";
	public static final String LOCATE_TYPE_PATH = "path";
	public static final String LOCATE_TYPE_VERSION = "version";
	public static final String LOCATE_LAST_SEARCH = "last_search";
	/**
	 * FACET_RESET_ATTR_NAME's value ends with FACET_ATTR_NAME's value: reset_facet_attr_name
	 * contains facet_attr_name. An endsWith or contains test on the shorter key also matches the
	 * reset key.
	 */
	public static final String FACET_ATTR_NAME = "facet_attr_name";
	public static final String FACET_ATTR_VALUE = "facet_attr_value";
	public static final String FACET_RESET_ATTR_NAME = "reset_facet_attr_name";
	public static final String FACET_SEARCHED_TYPE = "searched_type";
	public static final String FACET_COUNT_INFO = "facet_count_info";
	public static final String TASKS_SEARCH_TERM = "tasks_search_term";
	
	/* END OF COMPONENT PREFIXES */
	/* OBJECTS SEPARATORS */

	public static final String SPACE_SUBSTITUTION = "_space_substitution_";
	/**
	 * Both marker values are words joined by underscores, and neither contains a space or a dot
	 * itself.
	 */
	public static final String DOT_SUBSTITUTION = "_dot_substitution_";

	/* OBJECTS SEPARATORS END */

	/* COMPONENTS NAMES */

	public static final String HOME_CABINET = "home_cabinet";
	/**
	 * Every favorites value starts with favorites_. FAVORITES_NODE's value, favorites_node, also
	 * ends each of the folders and documents values after one extra word, so a suffix test on
	 * _node matches all of them.
	 */
	public static final String FAVORITES_NODE = "favorites_node";
	public static final String FAVORITES_FOLDERS_NODE = "favorites_folders_node";
	public static final String FAVORITES_DOCUMENTS_NODE = "favorites_documents_node";
	public static final String FAVORITES_CHILD_NODE = "favorites_child_node";

	/**
	 * The value equals "start_path_" + HOME_CABINET, so it is the prefix start_path_ joined to
	 * home_cabinet.
	 */
	public static final String START_PATH_HOME_CABINET = "start_path_home_cabinet";

	public static final String D2_SMART_VIEW = "D2SmartView";
	public static final String D2_MOBILE = "D2Mobile";
	public static final String DQL_NODE = "node_dql";

	/* COMPONENTS NAMES END */

	public static final String CHECKIN_FINISH_CLICKED = "isCheckInAndFinishClicked";
	public static final String MODE_BEFORE_LINKED_STEP = "modeBeforeLinkedStep";
	public static final String ADD_RENDITION = "add-rendition";
	public static final String ABOUT_DIALOG = "AboutDialog";

	/**
	 * Task actions are upper-case words. TASK_DELEGATE_ACTION holds DELEGATE, while TASK_DELEGATE
	 * earlier holds the dialog name TaskDelegateDialog, so use this constant where the action word
	 * is needed.
	 */
	public static final String TASK_ACQUIRE = "ACQUIRE";
	public static final String TASK_FORWARD = "FORWARD";
	public static final String TASK_DELEGATE_ACTION = "DELEGATE";

	// facets sql_def
	public static final String SQL_DEF_RESULT_SET = "sql_def_result_set";

}
