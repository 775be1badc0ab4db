/*
 * Turns a server message, given as a message id with arguments, into a DfException or one of its
 * more specific subclasses, and decides whether a message should raise an exception at all.
 * newException tests the id against fixed id lists in a set order and builds the first matching
 * kind, falling back to a plain DfException. isWorthyOfException first consults a static table of
 * per-id overrides and otherwise goes by the numeric message type, deferring to the global
 * preferences for type 2.
 */
package com.seldevia.fc.client.impl.docbase;

import com.seldevia.fc.client.DfAuthenticationException;
import com.seldevia.fc.client.DfIdNotFoundException;
import com.seldevia.fc.client.DfOutOfServerSessionsException;
import com.seldevia.fc.client.DfRestrictedAccessException;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.DfPreferences;
import com.seldevia.fc.common.IDfId;
import com.seldevia.fc.common.impl.MessageHelper;

import java.util.HashMap;
import java.util.Map;

public final class DocbaseExceptionMapper {
    /**
     * create an exception given a message ID and its arguments.
     */
    public static DfException newException(String messageID, Object[] arguments) {
        // Wraps the id and arguments in a MessageHelper and delegates, so both overloads classify
        // messages the same way.
        return newException(new MessageHelper(messageID, arguments));
    }

    public static DfException newException(MessageHelper messageHelper) {
        String messageId = messageHelper.getMessageId();
        // Checks run in this order and the first match wins; the session-limit exception is built
        // without the message.
        if (messageId.equals("DM_SESSION_E_MAX_SESSIONS_EXCEEDED"))
            return new DfOutOfServerSessionsException();
        if (isIdNotFoundException(messageId)) {
            // The first message argument's string form is parsed as the object id, so these
            // messages need at least one argument.
            IDfId objectId = new DfId(messageHelper.getArguments()[0]
                    .toString());
            // The full message travels with the exception as a nested DfException.
            return new DfIdNotFoundException(objectId, new DfException(
                    messageHelper));
        }
        if (isAuthenticationException(messageId))
            return new DfAuthenticationException(messageHelper);
        if (isRestrictedAccessException(messageId))
            return new DfRestrictedAccessException(messageHelper);
        else
            return new DfException(messageHelper);
    }

    private static boolean isIdNotFoundException(String messageId) {
        if (messageId.equals("DM_SESSION_W_FETCH_FAILED"))
            return true;
        // Substring match: any id containing CANT_FETCH_INVALID_ID anywhere counts, unlike the
        // exact matches used elsewhere in this class.
        if (messageId.indexOf("CANT_FETCH_INVALID_ID") >= 0)
            return true;
        return false;
    }

    private static boolean isAuthenticationException(String messageId) {
        if (messageId.equals("DM_SESSION_E_NT_UNIFIED_LOGON_FAILED"))
            return true;
        if (messageId.equals("DM_SESSION_E_LDAP_AUTHENTICATION_FAILED"))
            return true;
        if (messageId.equals("DM_SESSION_E_AUTH_FAIL"))
            return true;
        if (messageId.equals("DM_SESSION_E_AUTH_PLUGIN_AUTH_FAIL")) {
            return true;
        }

        if (messageId.equals("DM_SESSION_E_INLINE_AUTHENTICATION_FAILED"))
            return true;
        if (messageId.equals("DM_SESSION_E_LDAP_AUTH_FAILED")) {
            return true;
        }
        // A password-expired message is classified as an authentication failure here, but the
        // override table maps this id to false, so isWorthyOfException returns false for it.
        if (messageId.equals("DM_SESSION_E_PASSWORD_EXPIRED")) {
            return true;
        }

        return false;
    }

    private static boolean isRestrictedAccessException(String messageId) {
        if (messageId.equals("DM_SESSION_E_RESTRICTED_ACCESS"))
            return true;
        return false;
    }

    public static boolean isWorthyOfException(String messageID, int messageType) {
        // A listed id returns its stored value whatever messageType is; a null id finds no entry
        // and falls through to the type rules.
        Boolean exceptionWorthiness = s_exceptionWorthiness.get(messageID);
        if (exceptionWorthiness != null)
            return exceptionWorthiness.booleanValue();
        // Without an override, type 3 or higher gives true, 1 or lower gives false, and exactly 2
        // defers to the preference.
        if (messageType > 2)
            return true;
        if (messageType < 2)
            return false;
        // Level 2 throws only when the preferences ask for warnings to be thrown
        return DfPreferences.getInstance().shouldThrowWarnings();
    }

    /**
     * Per-id overrides consulted before the message type; only the static block below writes to
     * this map.
     */
    private static final Map<String, Boolean> s_exceptionWorthiness = new HashMap<String, Boolean>();

    static {
        s_exceptionWorthiness.put("DM_ACL_E_CANT_FETCH_ACL",
                Boolean.FALSE);

        s_exceptionWorthiness.put("DM_SESSION_E_PASSWORD_EXPIRED",
                Boolean.FALSE);

        s_exceptionWorthiness.put("DM_SYSOBJECT_W_NOT_PRUNED",
                Boolean.FALSE);

        s_exceptionWorthiness.put("DM_OBJECT_W_GET_ATTR_LENGTH_ERROR",
                Boolean.FALSE);

        s_exceptionWorthiness.put("DM_QUERY_W_NOT_A_FOLDER_PATH",
                Boolean.FALSE);

        s_exceptionWorthiness.put("DM_OBJECT_W_SET_ATTR_STRING_TOO_LONG",
                Boolean.FALSE);

        s_exceptionWorthiness.put("DM_XFRM_W_NO_CONVERT_LOC_DEFINED",
                Boolean.FALSE);

        s_exceptionWorthiness.put("DM_SESSION_W_TRANSACTION_FAILURE",
                Boolean.TRUE);

        s_exceptionWorthiness.put("DM_SESSION_W_ROLLBACK_FAILURE",
                Boolean.TRUE);

        s_exceptionWorthiness.put("DM_SESSION_W_CANT_BEGIN_TRANSACTION",
                Boolean.TRUE);

        s_exceptionWorthiness.put("DM_SESSION_W_FETCH_FAILED",
                Boolean.TRUE);

        s_exceptionWorthiness.put("DM_SYSOBJECT_W_FOLDER_DEFACL", Boolean.TRUE);

        s_exceptionWorthiness.put("DM_QUERY_I_MODIFY_ATTR_NO", Boolean.TRUE);
    }
}
