/*
 * Holds the string keys for external shares: object and relation type names, share-system names,
 * token names and search parameter names, plus one list of service names. The String fields are
 * compile-time constants copied into callers when they compile, so a changed value needs its
 * callers rebuilt. EXTERNAL_SHARE_SERVICES is instead a single List object, built when the
 * interface is initialised and shared by every reader.
 */
package com.emc.d2fs.service;

import java.util.Arrays;
import java.util.List;

public interface ExternalShareConstants {
	
	// ================================================================================
	//                           COMMON
	// ================================================================================
	
	public static final String EXTERNAL_SHARE_OBJECT ="external_share_object";
	public static final String EXTERNAL_SHARE_SYSTEM="external-share-system";
	public static final String SHARE_NAME="share-name";
	
	
	public static final String EXTERNAL_SHARE_RELATION = "sns_share_relation";
	// ================================================================================
	//                           EXTERNAL SHARES
	// ================================================================================
	
	public static final List<String> EXTERNAL_SHARE_SERVICES=Arrays.asList("core");
	
	/**
	 * EXTERNAL_SHARE_SERVICES comes from Arrays.asList, so its size is fixed: add or remove throws
	 * UnsupportedOperationException, while set changes the one list every user sees. Its only
	 * entry, core, equals EXTERNAL_SHARE_SYSTEM_CORE.
	 */
	public static final String EXTERNAL_SHARE_SYSTEM_ALL="all";
	public static final String EXTERNAL_SHARE_SYSTEM_CORE="core";
	public static final String EXTERNAL_SHARE_SYSTEM_CORE_RELATION = "sns_core_share";
	public static final String EXTERNAL_SHARE_SYSTEM_PENDING="pending";
	public static final String EXTERNAL_SHARE_SYSTEM_VERSION="version";
	
	public static final String DOCUMENTUM_CLIENT_TOKEN = "DOCUMENTUM-CLIENT-TOKEN";
	public static final String D2_CORE_ACCESS_TOKEN = "D2_CORE_ACCESS_TOKEN";
	public static final String D2_REST_ACCESS_TOKEN = "D2_REST_ACCESS_TOKEN";	
	
	// ================================================================================
	//                           SEARCH
	// ================================================================================
	public static final String EXTERNAL_SHARE_SEARCH_QUERY_PARAM="q";
	public static final String TARGET_EXT_SHARE_SYSTEMS="target-ext-share-systems";
	public static final String C2_OVERRIDE="c2Override";	
	
	public static final String SHARE_VERSION_ID = "share_version_id";
	
	
	
}
