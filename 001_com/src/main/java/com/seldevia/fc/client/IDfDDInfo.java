package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.IDfProperties;

/**
 *         The IDfDDInfo interface represents a data-dictionary informations
 *         object
 */
public interface IDfDDInfo
{

    //server version of queries types
    public static final int DF_SERVER_40 = 0;
    /**
     * Server version codes used to choose the query form. They are ordered from 0 upward.
     */
    public static final int DF_SERVER_41 = 1;
    public static final int DF_SERVER_42 = 2;
    //property names
    public static final String DDTypeName = "type_name";
    /**
     * Column names used in data dictionary queries and as keys in the returned IDfProperties.
     */
    public static final String DDBusinessPolicyId = "business_policy_id";
    public static final String DDStateName = "state_name";
    public static final String DDNlsKey = "nls_key";
    /**
     * This is a query join fragment, not a column. The spaces around it are part of the value.
     */
    public static final String DDAnd = " and ";
    public static final String DDValConstraint =  "val_constraint";
    public static final String DDValConstraintDep =  "val_constraint_dep";
    public static final String DDValConstraintEnf =  "val_constraint_enf";
    public static final String DDValConstraintMsg = "val_constraint_msg";
    
    /**
     * Further data dictionary column and property names.
     */
    public static final String DDIgnoreConstraints =  "ignore_constraints";
    public static final String DDObjectId = "r_object_id";
    public static final String DDDataType = "data_type";
    public static final String DDAttrName = "attr_name";
    public static final String DDIsHidden = "is_hidden";
    public static final String DDIsRequired = "is_required";
    public static final String DDReadOnly = "read_only";
    public static final String DDNotNull = "not_null";
    public static final String DDLabelText = "label_text";
    public static final String DDCommentText = "comment_text";
    public static final String DDHelpText = "help_text";
    public static final String DDFormatPattern = "format_pattern";
    public static final String DDMapDisplayString= "map_display_string";
    public static final String DDMapDataString = "map_data_string";
    public static final String DDMapDescription = "map_description";
    public static final String DDCondValueAssist = "cond_value_assist";
    public static final String DDValueAssistDep = "value_assist_dep";
    public static final String DDValAssistDepUsr = "value_assist_dep_usr";
    
    /**
     * Property name for the locale used in data dictionary lookups.
     */
    public static final String DM_SESSION_DD_LOCALE = "DM_SESSION_DD_LOCALE";
    
    /**
     * method:	
     *			getAttrInfo		
     * description:
     *			Gets attribute info for a given type
     * @param  attr_name	
     * @return IDfProperties
     */
    public IDfProperties getAttrInfo(String attr_name) throws DfException;

    /**
     * method:	
     *			getTypeInfo		
     * description:
     *			Gets type info for a given type
     * @return IDfProperties
     */
    public IDfProperties getTypeInfo() throws DfException;

    /**
     * method:	
     *			getDDVersion		
     * description:
     *			 getting the dd object's version
     * @return int, the version
     */
    public int getDDVersion();
}
