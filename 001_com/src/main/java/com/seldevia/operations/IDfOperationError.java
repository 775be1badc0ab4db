/*
 * Declares the error record an operation passes around: the operation, the node being processed,
 * an integer code, a message and an exception. IDfOperation.getErrors lists these after execute
 * returns false, and IDfOperation.logError accepts one. IDfOperationMonitor.reportError and
 * getYesNoAnswer each receive one and answer ABORT or CONTINUE, or YES or NO. Severity is not part
 * of this record; IDfOperation.reportError takes it as a separate argument. The code constants
 * fall into five hex blocks, 0x03E8 to 0x044A, 0x1001 to 0x1003, 0x1388 to 0x138B, 0x2001 to
 * 0x2010 and 0x2328 to 0x2329, and no value is repeated.
 */
package com.seldevia.operations;

import com.seldevia.fc.common.IDfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * IDfOperationError interface represents an error which occurs during operation execution.
 * Operation step can use IDfOperationError, in conjunction with IDfOperationMonitor
 * interface, to report an error to the user interface. Having done this, a step can
 * subsequently determine whether to abort the operation or continue.
 * 
 * @see IDfOperation
 * @see IDfOperationStep
 * @see IDfOperationMonitor
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public abstract interface IDfOperationError
{
	/**
	 * error codes
	 * 
	 */
	public static final int OBJECT_LOCKED_BY_OTHER_USER         = 0x03E8;
	/**
	 * Interface fields are implicitly static final, and these int values are compile-time
	 * constants copied into every class that reads them, so changing a value means recompiling
	 * those classes too. This block rises by one from 0x03E8, decimal 1000. No constant is 0,
	 * which getErrorCode returns when an error has no specific code.
	 */
	public static final int COULD_NOT_LOCK_OBJECT               = 0x03E9;
	public static final int ERROR_ADDING_CHECKOUT_ITEM          = 0x03EA;
	public static final int OVERWRITE_EXISTING_FILE             = 0x03EB;
	public static final int DOCUMENT_HAS_NO_CONTENT             = 0x03EC;
	public static final int COULD_NOT_GET_CONTENT_FILE          = 0x03ED;
	public static final int COULD_NOT_ADD_AS_LOCAL_COPY         = 0x03EE;
	public static final int COULD_NOT_PATCH_REFERENCES          = 0x03EF;
	public static final int COULD_NOT_UNLOCK_OBJECT             = 0x03F0;
	public static final int COULD_NOT_DELETE_LOCAL_FILE         = 0x03F1;
	public static final int COULD_NOT_CREATE_OBJECT_IMPORT      = 0x03F2;
	public static final int ERROR_DURING_SETFILE                = 0x03F3;
	public static final int COULD_NOT_SAVE_NEW_IMPORT_OBJECT    = 0x03F4;
	public static final int COULD_NOT_CHECKIN_OBJECT            = 0x03F5;
	public static final int ERROR_DURING_REG_UPDATE_CHECKIN     = 0x03F6;
	public static final int COULD_NOT_COPY_OBJECT               = 0x03F7;
	public static final int COULD_NOT_LINK_TO_DESTINATION_FOLDER= 0x03F8;
	public static final int COULD_NOT_RENAME_OBJECT             = 0x03F9;
	public static final int COULD_NOT_FIX_RELATIONSHIPS         = 0x03FA;
	public static final int COULD_NOT_DELETE_OBJECT             = 0x03FB;
	public static final int ERROR_COMPLETING_DELETION           = 0x03FC;
	public static final int ERROR_NOT_ALL_CD_REFS_PATCHED       = 0x03FD;
	public static final int FOLDER_NAME_COLLISION               = 0x03FE;
	/**
	 * The sequence resumes at 0x0401, leaving 0x03FF and 0x0400 unassigned to any constant here.
	 */
	public static final int CD_SCAN_NODE_EXCEPTION_OCCURED      = 0x0401;
	public static final int INBOUND_CONTAINMENT_FIXUP_FAILED    = 0x0402;
    public static final int INBOUND_RELATION_FIXUP_FAILED       = 0x0403;
    public static final int ERROR_APPLYING_CD_DETECTED_ATTRS    = 0x0404;
    public static final int CANT_ADD_COMPOUND_TO_VIRTUAL_CHILDREN = 0x0405;
    public static final int SOURCE_FOLDER_NOT_SPECIFIED  = 0x0406;
    public static final int COULD_NOT_UNLINK_FROM_SOURCE_FOLDER = 0x0407;
    /**
     * This value, 0x0408, differs from CANNOT_MOVE_OBJECT_ACROSS_DOCBASES at 0x043F, so a test
     * against one of the two does not match the other despite the similar names.
     */
    public static final int COULD_NOT_MOVE_OBJECT_ACROSS_DOCBASE = 0x0408;
    public static final int NO_PERMISSION_TO_DELETE_OBJECT = 0x0409;
    public static final int COULD_NOT_DELETE_CHECKED_OUT_OBJECT    = 0x040A;
    public static final int OPERATION_ABORTED = 0x040B;
    public static final int NO_READ_PERMISSION_ON_SOURCE_OBJECT  = 0x040C;
    public static final int NO_WRITE_PERMISSION_ON_DESTINATION_FOLDER = 0x040D    ;
    public static final int OBJECT_TYPE_NOT_PRESENT_IN_DEST_FOLDER_DOCBASE = 0x040E;
    /**
     * 0x040F is skipped between OBJECT_TYPE_NOT_PRESENT_IN_DEST_FOLDER_DOCBASE and this constant.
     */
    public static final int CANNOT_COPY_NEW_OBJECT_UNTIL_CHECKEDIN= 0x0410     ;
    public static final int COULD_NOT_ATTACH_LIFECYCLE            = 0x0411         ;    
    /**
     * 0x0412 is likewise left unassigned.
     */
    public static final int COULD_NOT_APPLY_XML_APPLICATION       = 0x0413;
    public static final int UNABLE_TO_FIND_DTD_FOR_XML_APPLICATION= 0x0414;
    public static final int OBJECT_LOCKED_BY_USER_PREVIOUSLY       = 0x0415;
    public static final int INCORRECT_INPUT_OBJECT_FOR_TRANSFORMATION = 0x0416;
    /**
     * From 0x0417 to 0x0422 the codes come in adjacent pairs: the lower one names the input
     * object, and the next states the same condition without it, as with 0x041B and 0x041C.
     */
    public static final int TRANSFORMATION_NOT_SPECIFIED_FOR_INPUT_OBJECT = 0x0417;
    public static final int TRANSFORMATION_NOT_SPECIFIED = 0x0418;
    public static final int INCORRECT_TRANSFORMATION_FOR_INPUT_OBJECT = 0x0419;
    public static final int INCORRECT_TRANSFORMATION = 0x041A;
    public static final int TRANSFORMATION_DESTINATION_NOT_SPECIFIED_FOR_INPUT = 0x041B;
    public static final int TRANSFORMATION_DESTINATION_NOT_SPECIFIED = 0x041C;
    public static final int INCORRECT_TRANSFORMATION_DESTINATION_FOR_INPUT = 0x041D;
    public static final int INCORRECT_TRANSFORMATION_DESTINATION = 0x041E;
    public static final int OUTPUT_FORMAT_FOR_TRANSFORMATION_NOT_SPECIFIED_FOR_INPUT = 0x041F;
    public static final int OUTPUT_FORMAT_FOR_TRANSFORMATION_NOT_SPECIFIED = 0x0420;
    public static final int OUTPUT_FORMAT_SPECIFIED_FOR_TRANSFORMATION_NOT_IN_DOCBASE_FOR_INPUT = 0x0421;
    public static final int OUTPUT_FORMAT_SPECIFIED_FOR_TRANSFORMATION_NOT_IN_DOCBASE = 0x0422;
    public static final int MALFORMED_FILE_URL                    =  0x0423;
     /**
      * 0x0424 to 0x0427 are unassigned; numbering restarts at 0x0428 and then runs without gaps to
      * 0x044A.
      */
     public static final int CANNOT_CHECKIN_CHILD_UNTIL_PARENT_CHECKEDIN =0x0428;
     public static final int CANNOT_CREATE_CHILD_LINK_RELATIONSHIP =0x0429;
     public static final int WILL_OVERWRITE_EXISTING_FILE = 0x042A;
     public static final int BUSINESS_POLICY_FOLDER_DOES_NOT_EXIST=0x042B;
     public static final int BAD_RELATIVE_FOLDER_PATH_SPECIFIED_IN_XML_CONFIGURATION=0x042C;
     public static final int CANNOT_CHECKIN_INLINE_DESCENDENT_CHILD = 0x042D;
     public static final int PRE_TRANSFORMATION_FAILED = 0x042E;
     public static final int CANNOT_FIND_XML_APP = 0x042F;
     public static final int CANNOT_COMPLETE_CANCELCHECKOUT = 0x0430;
     public static final int RETAIN_LOCK_NOT_SUPPORTED_IN_COMPOUND_DOCUMENT =0x0431;
     public static final int UNABLE_TO_LOCATE_XML_APPLICATION_FOLDER = 0x0432;
     public static final int UNABLE_TO_LOCATE_XML_CONFIG = 0x0433;
     public static final int UNABLE_TO_READ_XML_CONFIG = 0x0434;
     public static final int INVALID_DRL_SPEC_FOR_FOLDER=0x0435;
     public static final int INVALID_XML_ENCODING=0x0436;
     public static final int CANNOT_DELETE_FOLDER=0x0437;
     public static final int CANNOT_LOCATE_BUSINESS_POLICY_IN_FOLDER=0x0438;
     public static final int RESOURCE_FORK_NOT_AVAILABLE_IN_DOCBASE  = 0x0439;
     public static final int RESOURCE_FORK_IS_REQUIRED = 0x043A;
     public static final int INSUFFICIENT_PRIVILEGE_TO_OBTAIN_LOCK = 0x043B;
     public static final int OBJECT_ID_IN_XML_NOT_CHECKED_OUT = 0x043C;
     public static final int CANNOT_CHECKIN_REF_OBJ_SOURCE_OBJ_NOT_CHECKED_OUT=0x043D;
     public static final int CANNOT_MOVE_OBJECT                = 0x043E;
     public static final int CANNOT_MOVE_OBJECT_ACROSS_DOCBASES = 0x043F;
     /**
      * The three move-related codes 0x043E, 0x043F and 0x0440 are consecutive, while
      * SOURCE_FOLDER_NOT_SPECIFIED and COULD_NOT_UNLINK_FROM_SOURCE_FOLDER sit earlier at 0x0406
      * and 0x0407.
      */
     public static final int DESTINATION_FOLDER_FOR_MOVE_OPER_NOT_SPECIFIED = 0x0440;
     public static final int CONTENT_TEMPORARILY_UNAVAILABLE = 0x0441;
     public static final int CANNOT_COPY_CHILD_NO_PARENT_FOLDER = 0x0442;
     public static final int CANNOT_SEND_PREDICTIVE_CACHING_MESSAGE = 0x0443;
     public static final int DMS_NOT_FOUND = 0x0444;
     public static final int MESSAGE_TRANSFER_ERROR = 0x0445;
     public static final int OBJECT_CONTAIN_REFERENCES_WAS_LOCKED_BY_USER_PREVIOUSLY = 0x0446;
     public static final int DRL_FOLDER_DOES_NOT_EXIST = 0x0447;
     public static final int INCORRECT_DESTINATION_FOLDER_SPECIFIED= 0x0448;
     public static final int CANNOT_CANCEL_CHILD_UNTIL_PARENT_CANCELLED = 0x0449;
     /**
      * 0x044A ends the first block; a code appended to it would take 0x044B, the first value past
      * the block that no constant here uses.
      */
     public static final int CANNOT_CANCEL_INLINE_DESCENDENT_CHILD = 0x044A;
    /**
     * The second block starts at 0x1001, well clear of the first, and holds three codes.
     */
    public static final int MISSING_LINK_ERROR                   = 0x1001;
    public static final int INVALID_DRL                          = 0x1002;
    public static final int FILE_MISSING                         = 0x1003;

    /**
     * The third block starts at 0x1388, decimal 5000, and runs to 0x138B; these four are the only
     * codes between the 0x1000 and 0x2000 ranges.
     */
    public static final int CROSS_DOCBASE_COPY_OF_ASSEMBLY_NOT_SUPPORTED =0x1388;
    public static final int OBJECT_ID_IN_XML_DOES_NOT_MATCH_SYSOBJECT         =0x1389;
    public static final int CANNOT_COPY_WORKFLOW_OBJECT_OR_ACTIVITY=0x138A;
    public static final int CANNOT_CHECKIN_OBJECT_THAT_IS_A_DRL=0x138B;

	/**
	 * The fourth block starts at 0x2001 and runs without gaps to 0x2010.
	 */
	public static final int VALIDATION_ERROR_OCCURRED = 0x2001;
	public static final int VALIDATION_PARSE_WARNING = 0x2002;
	public static final int VALIDATION_PARSE_ERROR = 0x2003;
	public static final int VALIDATION_PARSE_FATAL_ERROR = 0x2004;
	public static final int COULD_NOT_PARSE_CONTENT = 0x2005;
	public static final int VALIDATION_ERROR_FROM_DATA_DICTIONARY = 0x2006;
	public static final int FATAL_SAX_EXCEPTION_OCCURED = 0x2007;
    public static final int CD_SCAN_CONTENT_FILE_NOT_FOUND       = 0x2008;
    public static final int CD_SCAN_CONTENT_FILE_NOT_READABLE    = 0x2009;
    /**
     * Hex digits are case-insensitive in Java, so 0x200a equals 0x200A and follows 0x2009
     * directly.
     */
    public static final int CHECK_OUT_NOT_SUPPORTED_FOR_XML_ASSEMBLY    = 0x200a;
    public static final int CHECK_IN_NOT_SUPPORTED_FOR_XML_ASSEMBLY   = 0x200b;
    public static final int SOURCE_FOLDER_TO_BE_COPIED_AND_DEST_FOLDER_COULD_NOT_BE_SAME=0x200c;
    public static final int MUST_INCLUDE_DESCENDENTS_WITH_SCHEMA_DOCUMENT=0x200d;
    public static final int ADDING_VIRTUAL_DOCUMENT_NOT_SUPPORTED=0x200e;
    public static final int SESSION_REQUIRED_FOR_IMPORT_OPERATION=0x200f;
    public static final int FORCE_DELETE_IS_NOT_SUPPORTED_FOR_MULTIPLE_VERSIONS=0x2010;

	/**
	 * The last block starts at 0x2328, decimal 9000; OPERATION_NOT_SUPPORTED_FOR_FORMAT takes the
	 * next value, 0x2329.
	 */
	public static final int OPERATION_NOT_SUPPORTED_FOR_TYPE = 0x2328;
        
        /**
         * Operation is not supported for the format.
         */
        
        public static final int OPERATION_NOT_SUPPORTED_FOR_FORMAT = 0x2329;
        
	/**
	 * @return operation associated with the error
	 */
	public abstract IDfOperation getOperation();

	/**
	 * @return node that was being processed when error occurred or null
	 */
	public abstract IDfOperationNode getNode();

	/**
	 * @return integer error code or 0 if no specific code is associated with the errors.
	 */
	public abstract int getErrorCode();

	/**
	 * @return user-specific description of the occurred error or null
	 */
	public abstract String getMessage();

	/**
	 * @return IDfException object stack if it was reported by the operation method/step.
	 */
	public abstract IDfException getException();
}
