/*
 * Declares the contract for an exception type in this library: a table of int error codes, and
 * accessors for message, message id, thread info, stack-trace text, linked exceptions, properties,
 * error code and arguments. The interface holds no state and no implementation, so implementers
 * decide how these values are stored and how getNextException, getTailException and getCount
 * relate to one another. Every constant is a compile-time constant, so its value is inlined into
 * the callers that use it, and changing a value takes effect there only after those callers are
 * recompiled.
 */
package com.seldevia.fc.common;

import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
* Interface representing an IDfException
*/
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfException
{
    /**
     * The two NOTDFC codes, 0 and 1, lie below the lowest DFC code, 0xff, so neither shares a
     * value with any DFC code declared here.
     */
    public static final int DM_NOTDFC_E_EXTERNAL = 0;
    public static final int DM_NOTDFC_E_JAVA = 1;

    /**
     * Apart from 0xff, codes whose names share a prefix sit in one hex block; for example, the
     * DM_DFCSESS_ codes lie in 0x400 to 0x405.
     */
    public static final int DM_DFC_E_UNDEFINED = 0xff;
    public static final int DM_DFC_E_SERVER = 0x100;
    /**
     * The 0x2xx block first runs 0x200 to 0x207, then continues from 0x220 with the type-mismatch
     * and attribute codes.
     */
    public static final int DM_DFC_E_NOT_SUPPORTED = 0x200;
    public static final int DM_DFC_E_BAD_VALUE = 0x201;
    public static final int DM_DFC_E_CLASS_NOT_FOUND = 0x202;
    public static final int DM_DFC_E_BAD_CLASS = 0x203;
    public static final int DM_DFC_E_INIT_ERROR = 0x204;
    public static final int DM_DFC_E_INIT_DMCL = 0x205;
    public static final int DM_DFC_E_BAD_INDEX = 0x206;
    public static final int DM_DFC_E_NOT_SUPPORTED_BY_SERVER = 0x207;

    /**
     * The base type-mismatch code is followed by variants for add (0x221), get (0x222) and
     * comparison (0x223).
     */
    public static final int DM_DFC_E_TYPE_MISMATCH = 0x220;

    public static final int DM_DFC_E_TYPE_MISMATCH_ADD = 0x221;

    public static final int DM_DFC_E_TYPE_MISMATCH_GET = 0x222;

    public static final int DM_DFC_E_TYPE_MISMATCH_COMP = 0x223;

    /**
     * Codes 0x224 to 0x228 each name the argument type that was expected: id, string, list,
     * boolean or integer.
     */
    public static final int DM_DFC_EXCEPTION_ILLEGAL_ARGUMENT_IDFID_EXPECTED = 0x224;


    public static final int DM_DFC_EXCEPTION_ILLEGAL_ARGUMENT_STRING_EXPECTED = 0x225;


    public static final int DM_DFC_EXCEPTION_ILLEGAL_ARGUMENT_IDFLIST_EXPECTED = 0x226;


    public static final int DM_DFC_EXCEPTION_ILLEGAL_ARGUMENT_BOOLEAN_EXPECTED = 0x227;


    public static final int DM_DFC_EXCEPTION_ILLEGAL_ARGUMENT_INTEGER_EXPECTED = 0x228;

    public static final int DM_DFC_EXCEPTION_SYS_OBJECT_ALREADY_EXISTS = 0x229;

    public static final int DM_DFC_EXCEPTION_CANNOT_CHANGE_OBJECT_TYPE = 0x230;

    public static final int DM_DFC_EXCEPTION_CANNOT_CHANGE_LOCK_STATUS = 0x231;

    public static final int DM_DFC_EXCEPTION_CANNOT_CHANGE_VIRTUAL_DOC_STATUS = 0x232;

    public static final int DM_DFC_EXCEPTION_CANNOT_CHANGE_REFERENCE_STATUS = 0x233;

    public static final int DM_DFC_EXCEPTION_CANNOT_CHANGE_FROZEN_ASSEMBLY_STATUS = 0x234;

    public static final int DM_DFC_EXCEPTION_CANNOT_CHANGE_LINK_CNT = 0x235;

    public static final int DM_DFC_EXCEPTION_CANNOT_CHANGE_OBJECT_ID = 0x236;

    public static final int DM_DFC_EXCEPTION_CANNOT_CHANGE_CHRONICLE_ID = 0x237;

    public static final int DM_DFC_EXCEPTION_CANNOT_CHANGE_VERSION_LABELS = 0x238;

    public static final int DM_DFC_EXCEPTION_REPEATING_ATTRIBUTE_NOT_SET = 0x239;


    /**
     * The run continues at 0x240 after 0x239, so values 0x23A to 0x23F are not declared in this
     * interface.
     */
    public static final int DM_DFC_EXCEPTION_MANDATORY_ATTRIBUTES_MISSING = 0x240;

    public static final int DM_DFC_EXCEPTION_OBJECT_TYPE_MISMATCH = 0x241;

    public static final int DM_DFC_EXCEPTION_OBJECT_ID_MISMATCH = 0x242;

    public static final int DM_DFC_EXCEPTION_CANNOT_CHANGE_CONTENT_SIZE = 0x243;

    public static final int DM_DFC_EXCEPTION_CANNOT_CHANGE_ASSEMBLED_FROM_ID = 0x244;

    public static final int DM_DFC_EXCEPTION_CANNOT_CHANGE_REPLICA_STATUS = 0x245;

    public static final int DM_DFC_E_NOT_SUPPORTED_FOR_MODIFYING_SYSOBJECT_ATTRS = 0x246;

    public static final int DM_DFC_E_NOT_SUPPORTED_FOR_SETTING_SYSOBJECT_ATTRIBUTE = 0x247;

    public static final int DM_DFC_E_NOT_SUPPORTED_FOR_GETTING_SYSOBJECT_ATTRIBUTE = 0x248;

    public static final int DM_DFC_E_OBJECT_DISCONNECTED = 0x248;

    public static final int DM_DFC_E_OBJECT_NOT_INITIALIZED = 0x249;

    public static final int DM_DFC_E_UNKNOWN_OBJECT_TYPE = 0x250;

    public static final int DM_DFC_EXCEPTION_CANNOT_CHANGE_IMMUTABLE_ATTRIBUTE = 0x251;

    public static final int DM_DFC_EXCEPTION_CANNOT_CHANGE_INTERNAL_ATTRIBUTE = 0x252;

    public static final int DM_DFC_EXCEPTION_CANNOT_CHANGE_ATTRIBUTE = 0x253;

    public static final int DM_DFC_E_PATH_NOT_FOUND = 0x254;

    public static final int DM_DFC_E_CONVERTED_EXCEPTION = 0x255;

    public static final int DM_DFC_E_TYPE_NOT_FOUND = 0x256;

    public static final int DM_DFC_E_RD_NO_SAVED_CONTENT = 0x257;

    public static final int DM_DFC_E_RD_STORE_NOT_RETENTION_ENABLED = 0x258;

    public static final int DM_DFC_E_NOT_PROGRAMMATIC = 0x257;


    /**
     * This is the only code in the 0x3xx block.
     */
    public static final int DM_DFCRM_E_OBJCARR_ERROR = 0x300;

    /**
     * Session codes run from 0x400 to 0x406.
     */
    public static final int DM_DFCSESS_E_DISCONNECTED = 0x400;
    public static final int DM_DFCSESS_E_ILLEGAL_OP = 0x401;
    public static final int DM_DFCSESS_E_FAILED = 0x402;
    public static final int DM_DFCSESS_E_FAILED_EX = 0x403;
    public static final int DM_DFCSESS_E_BAD_ADOPT_SESSID = 0x405;
    /**
     * This code does not carry the DFCSESS prefix, yet its value, 0x406, places it in the session
     * block.
     */
    public static final int DM_DFC_E_INVALID_OPER_ON_MANAGED_SESSION = 0x406;

    /**
     * Collection codes use 0x500 and 0x501, and the workflow codes that follow start at 0x520.
     */
    public static final int DM_DFCCOLL_E_BAD_STATE = 0x500;
    public static final int DM_DFCCOLL_E_BAD_QUERY_TYPE = 0x501;

    public static final int DM_DFCWF_E_APPEND_NOTE = 0x520;
    public static final int DM_DFCWF_E_USER_LIMIT = 0x522;
    public static final int DM_DFCWF_E_NO_USER = 0x523;
    public static final int DM_DFCWF_E_NO_OBJECT = 0x524;
    public static final int DM_DFCWF_E_START_FAILED = 0x525;
    public static final int DM_DFCWF_E_INVALID_GROUP = 0x526;
    public static final int DM_DFCWF_E_MISSING_TEMPLATE = 0x527;
    public static final int DM_DFCWF_E_BAD_OBJECT = 0x528;
    public static final int DM_DFCWF_E_BAD_TEMPLATE = 0x529;

    /**
     * The two alias codes, 0x540 and 0x541, form their own small group in the 0x5xx block.
     */
    public static final int DM_DFCBP_E_ALIAS_ALREADY_EXISTS = 0x540;
    public static final int DM_DFCBP_E_ALIAS_NOT_EXIST = 0x541;

    public static final int DM_DFCCTXTMGR_E_GETCONTEXT = 0x580;

    /**
     * In the validation block, 0x600 is the general code, 0x61x codes concern attribute rules and
     * 0x63x codes concern object rules.
     */
    public static final int DM_VALIDATION_E_ERROR = 0x600;
    public static final int DM_VALIDATION_E_ATTR_RULES = 0x610;
    public static final int DM_VALIDATION_E_USE_VALUE_ASST = 0x611;
    public static final int DM_VALIDATION_E_EXCESS_LEN = 0x612;
    public static final int DM_VALIDATION_E_DATATYPE = 0x613;
    public static final int DM_VALIDATION_E_FORMAT = 0x614;
    public static final int DM_VALIDATION_E_EXPR = 0x615;
    public static final int DM_VALIDATION_E_ATTR_RULES_NO_VAL = 0x616;
    public static final int DM_VALIDATION_E_OBJ_RULES = 0x630;
    public static final int DM_VALIDATION_E_OBJ_NULL_DATA = 0x631;
    public static final int DM_VALIDATION_E_OBJ_EXPR = 0x632;

    /**
     * Codes 0x700 to 0x703 form the DFCQB group.
     */
    public static final int DM_DFCQB_FILE_ERROR = 0x700;
    public static final int DM_DFCQB_NO_PATH_SPECIFIED = 0x701;
    public static final int DM_DFCQB_BAD_TIME_PATTERN = 0x702;
    public static final int DM_DFCQB_INTERNAL_ERROR = 0x703;

    /**
     * The constants below are not kept in value order: 0x800 is declared after 0x900.
     */
    public static final int DM_TEMPVDM_E_ERROR = 0x900;



    public static final int DFC_E_BAD_FULL_FORMAT = 0x800;
    /**
     * Codes 0xB00 to 0xB09 concern files and 0xB0a to 0xB0d concern directories; unlike the rest
     * of the table, these use camel-case names.
     */
    public static final int errorNoPermissionToDetectExistanceOfFile = 0xB00;
    public static final int errorFileDoesNotExist = 0xB01;
    public static final int errorFileIsActuallyADirectory = 0xB02;
    public static final int errorNoPermissionToOpenFileWithReadAccess = 0xB03;
    public static final int errorReadingFile = 0xB04;
    public static final int errorCorruptedFile = 0xB05;
    public static final int errorNoPermissionToOpenExistingFileWithWriteAccess = 0xB06;
    public static final int errorWritingToExistingFile = 0xB07;
    public static final int errorNoPermissionToCreateFile = 0xB08;
    public static final int errorWritingToNewFile = 0xB09;
    public static final int errorNoPermissionToDetectExistanceOfDirectory = 0xB0a;
    public static final int errorDirectoryDoesNotExist = 0xB0b;
    public static final int errorDirectoryIsActuallyAFile = 0xB0c;
    public static final int errorNoPermissionToCreateDirectory = 0xB0d;


    /**
     * In the 0xCxx block, 0xC00 is the general rule-validation code, RF_ codes take 0xC01 to 0xC05
     * and RL_ codes take 0xC06 to 0xC09.
     */
    public static final int DM_DFCSP_RULE_VALIDATION_ERROR = 0xC00;

    public static final int DM_DFCSP_RF_NO_ATTRIBUTE = 0xC01;

    public static final int DM_DFCSP_RF_NO_DATA_TYPE = 0xC02;

    public static final int DM_DFCSP_RF_NO_RELATION_OP = 0xC03;

    public static final int DM_DFCSP_RF_NO_VALUE = 0xC04;

    public static final int DM_DFCSP_RF_TYPE_OP_MISMATCH = 0xC05;

    public static final int DM_DFCSP_RL_NO_FACTORS = 0xC06;

    public static final int DM_DFCSP_RL_NO_STORAGE = 0xC07;

    public static final int DM_DFCSP_RL_NO_LOGIC_OP = 0xC08;

    public static final int DM_DFCSP_RL_FACTORS_OPS_MISMATCH = 0xC09;

    public static final int DM_DFCSP_NO_RULES = 0xC10;

    public static final int DM_DFCSP_INVALID_CUSTOM_RULE = 0xC11;

    /**
     * The policy-level codes use 0xC20 to 0xC23, and the general storage-policy code uses 0xC30.
     */
    public static final int DM_DFCSP_RELATION_EXISTS_ERROR = 0xC20;

    public static final int DM_DFCSP_STORAGE_POLICY_NOT_SAVED_ERROR = 0xC21;

    public static final int DM_DFCSP_NOT_SUBTYPE_OF_SYSOBJECT_ERROR = 0xC22;

    public static final int DM_DFCSP_RULES_NOT_RENDERED_ERROR = 0xC23;



    public static final int DM_DFCSP_STORAGE_POLICY_ERROR = 0xC30;



    /**
     * Parse failures use 0xE00 and 0xE01, and evaluation failures use 0xE10 and 0xE11.
     */
    public static final int DM_EXPR_E_PARSE = 0xE00;
    public static final int DM_EXPR_E_PARSE_LOAD_FAIL = 0xE01;
    public static final int DM_EXPR_E_EVALUATE = 0xE10;
    public static final int DM_EXPR_E_EVALUATOR_LOAD_FAIL = 0xE11;


    /**
     * This DFC_EXCEPTION code takes 0xE12, the next value after the expression codes in the 0xExx
     * block.
     */
    public static final int DM_DFC_EXCEPTION_CANNOT_CHANGE_OWN_XPRIVILEGE = 0xE12;

    /**
     * This method is public even without the modifier, because every interface method is
     * implicitly public.
     */
    void setMessage(String str);

    public String getMessage();

    public String getMessageId();

    public String getThreadInfo();

    /**
     * The return type is IDfException, so one instance can refer to another of the same type; how
     * far getCount and getTailException follow such links is left to implementers.
     */
    public IDfException getNextException();

    public String getStackTraceAsString();

    public int getCount();

    public IDfException getTailException();

    /**
     * The result type is the typed name-to-value store declared as IDfProperties in this package.
     */
    public IDfProperties getProperties();

    /**
     * The signature accepts any int, not only the constants declared above.
     */
    public void setErrorCode(int errorCode);

    public int getErrorCode();

    /**
     * Arguments come back as an untyped Object array, so callers must check or cast each element.
     */
    public Object[] getArguments();
}
