/*
 * Holds string constants: names of repository object types, names of attributes, and the label
 * CURRENT.
 */
package com.seldevia.fc.common;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * Names of repository types and attributes, and the symbolic version label of the current
 * version.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public final class DfDocbaseConstants
{
    /**
     * The private constructor keeps the class from being instantiated, since it holds only
     * constants.
     */
    private DfDocbaseConstants()
    {
    }

    /**
     * Object type names, each constant holding its lower-case name.
     */
    public static final String DM_SYSOBJECT = "dm_sysobject";
    public static final String DM_DOCUMENT = "dm_document";
    public static final String DM_FOLDER = "dm_folder";
    public static final String DM_CABINET = "dm_cabinet";
    public static final String DM_RELATION = "dm_relation";

    /**
     * The version label that always names the current version.
     */
    public static final String CURRENT = "CURRENT";

    /**
     * Attribute names begin here; R_OBJECT_ID has the same text as DfResultEntry.DEDUPL_ATTR, the
     * attribute by which results are de-duplicated.
     */
    public static final String R_OBJECT_ID = "r_object_id";
    public static final String R_OBJECT_TYPE = "r_object_type";
    public static final String OBJECT_NAME = "object_name";
    public static final String TITLE = "title";
    public static final String A_CONTENT_TYPE = "a_content_type";
    public static final String ACL_NAME = "acl_name";
    public static final String ACL_DOMAIN = "acl_domain";
    public static final String I_CHRONICLE_ID = "i_chronicle_id";
    public static final String I_FOLDER_ID = "i_folder_id";
    public static final String R_FOLDER_PATH = "r_folder_path";
    public static final String R_IS_VIRTUAL_DOC = "r_is_virtual_doc";
    public static final String R_LINK_CNT = "r_link_cnt";
    public static final String R_LOCK_OWNER = "r_lock_owner";
    public static final String R_VERSION_LABEL = "r_version_label";
    public static final String CHILD_ID = "child_id";
    public static final String RELATION_NAME = "relation_name";
}
