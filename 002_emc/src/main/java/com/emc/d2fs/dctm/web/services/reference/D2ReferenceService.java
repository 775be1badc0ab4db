/*
 * Creates references to a repository object inside a folder and decides whether a reference dialog
 * is needed. addReference loads the source object and the target folder through two separate
 * contexts and rejects either one that is itself a reference. It then adjusts the binding value
 * for the chosen binding rule and releases both contexts whether or not the call fails.
 * isDialogRequired puts the id into the context's parameters, evaluates the reference and
 * cabinet-or-folder conditions against it, and uses isOneNotCurrentVersion to check the first
 * sysobject's version.
 */
package com.emc.d2fs.dctm.web.services.reference;

import com.seldevia.fc.client.IDfFolder;
import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.emc.common.java.utils.StopWatch;
import com.emc.common.java.utils.StringUtil;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.annotations.RedirectReferenceType;
import com.emc.d2fs.dctm.ui.conditions.objects.IsReference;
import com.emc.d2fs.dctm.ui.conditions.typeparts.IsCabinetOrFolder;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.dctm.web.services.D2fsExceptionManager;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IReferenceService;
import com.emc.d2fs.models.context.Context;

/**
 * <p>
 * This service allow you to manage references. Available methods for references are:
 * </p>
 * <ul>
 * <li>addReference</li>
 * <li>isDialogRequired</li>
 * </ul>
 */
@SuppressWarnings({ "unused", "deprecation", "rawtypes" , "unchecked" })
public class D2ReferenceService extends D2fsAbstractService implements IReferenceService {

    // Binding value substituted in addReference when the rule is VERSION_LABEL and the caller gave
    // a null or empty value.
    public static final String     BINDING_VALUE_CURRENT  = "CURRENT";

    @InjectSession(redirectReference = RedirectReferenceType.NONE)
    @Override
    public String addReference(Context sourceContext, String strSourceId, Context targetContext, String strTargetFolderId, String bindingRule, String bindingValue) throws Exception
    {
        // Set by the catch block before the finally runs, so both contexts are released knowing
        // whether the call failed.
        boolean exception = false;
        // Holds the new reference's id on success and is returned as null when the source or
        // target is a reference and no exception escapes.
        String result = null;

        D2fsContext d2fsSourceContext = (D2fsContext) sourceContext;
        // The target gets its own context built from targetContext, so the folder may be read
        // through a different session than the source object.
        D2fsContext d2fsTargetContext = new D2fsContext(targetContext, false);

        // assemble objectid
        IDfId sourceId = new DfId(strSourceId);
        IDfId targetFolderId = new DfId(strTargetFolderId);

        try
        {
            IDfSysObject sourceObject = (IDfSysObject) d2fsSourceContext.getSession().getObject(sourceId);
            IDfFolder targetFolder = (IDfFolder) d2fsTargetContext.getSession().getObject(targetFolderId);

            // object is a reference? => cannot add reference to this object
            if (sourceObject.isReference() || targetFolder.isReference())
            {
                // The source is checked before the target, so when both are references the source
                // error is reported first.
                if (sourceObject.isReference())
                {
                    D2fsExceptionManager.throwD2FailureException(d2fsSourceContext, "createReferenceSourceError", null);
                }
                if (targetFolder.isReference())
                {
                    D2fsExceptionManager.throwD2FailureException(d2fsSourceContext, "createReferenceTargetError", null);
                }
            }
            else
            {
                LOG.debug("add reference from {} to {}", strSourceId, strTargetFolderId);

                // obtain id for bindingValue if applicable
                if ("EXACT_ID".equals(bindingRule))
                {
                    // exact ID: binding value is interpreted as the ID of the referenced object
                    // here we use the source id as the value
                    bindingValue = sourceId.getId().toString();
                }
                else if ("VERSION_LABEL".equals(bindingRule) && StringUtil.isNullOrEmpty(bindingValue))
                {
                    // version label: binding value is interpreted as an object attribute or version label
                    // if empty, use Current version
                    bindingValue = BINDING_VALUE_CURRENT;
                }

                // This logs the adjusted value. EXACT_ID logs the source id whatever value was
                // given, VERSION_LABEL with null or "" logs CURRENT, and every other case logs the
                // caller's value unchanged.
                LOG.debug("binding rule {} using value {}", bindingRule, bindingValue);

                // The reference is created in the folder identified by targetFolderId, and the id
                // of the new object is returned as a string.
                IDfId newObjectId = sourceObject.addReference(targetFolderId, bindingRule, bindingValue);

                result = newObjectId.toString();
                LOG.debug("add reference result={}", result);
            }
        }
        catch (Exception e)
        {
            exception = true;

            // re-throw
            throw e;
        }
        finally
        {
            // release
            d2fsSourceContext.release(exception, true);
            // Both contexts are released even when the source or target was rejected, and the flag
            // tells each release whether an exception escaped.
            d2fsTargetContext.release(exception, true);
        }

        return result;

    }

    // Returns true only when the object is neither a cabinet nor a folder and
    // isOneNotCurrentVersion finds no other id for its chronicle. A reference fails the first
    // condition check instead.
    @InjectSession(redirectReference = RedirectReferenceType.NONE)
    @Override
    public boolean isDialogRequired(Context context, String id) throws Exception
    {

        LOG.debug(" ==- isDialogRequired - Start Service implementation -== ");
        StopWatch stopWatch = new StopWatch(true);

        D2fsContext d2fsContext = (D2fsContext) context;

        // A null id leaves whatever id the context's parameters already hold, so the conditions
        // below test that object.
        if (id != null)
        {
            d2fsContext.getParameterParser().setParameter("id", id);
        }
        // ID is a reference => cannot add reference to this object
        IsReference isReference = new IsReference();

        if (isReference.isValid(d2fsContext, null))
        {
            D2fsExceptionManager.throwD2FailureException(d2fsContext, "createReferenceSourceError", null);
        }

        // dialog is required only for a current version that is not a cabinet or folder
        IsCabinetOrFolder isCabinetOrFolder = new IsCabinetOrFolder();
        // Short-circuit: for a cabinet or folder the version lookup is skipped and the result is
        // false. For example, a document whose chronicle lookup returns a different id gives true
        // && false = false.
        boolean result = !isCabinetOrFolder.isValid(d2fsContext, null) && !isOneNotCurrentVersion(d2fsContext);

        LOG.debug(" ==- isDialogRequired - End Service implementation in {} -== ", stopWatch);

        return result;
    }

    // Scans the context's objects in order and checks only the first one that is an IDfSysObject.
    // Null and non-sysobject entries are skipped, and with zero objects or no sysobject the result
    // is false.
    private boolean isOneNotCurrentVersion(D2fsContext d2fsContext) throws D2fsException, DfException
    {
        boolean result = false;
        IDfPersistentObject perObj = null;
        IDfSysObject sysObject = null;
        IDfSession session = d2fsContext.getSession();

        for (int i = 0; i < d2fsContext.getObjectCount(); i++)
        {
            perObj = d2fsContext.getObject(i);

            if (perObj != null && perObj instanceof IDfSysObject)
            {
                sysObject = (IDfSysObject) perObj;

                // Looks up an object by the same chronicle id. If its id differs from this
                // object's id, the object counts as not current.
                IDfPersistentObject thisObject = session.getObjectByQualification("dm_sysObject where i_chronicle_id = '" + sysObject.getChronicleId() + "'");

                if (!thisObject.getObjectId().equals(sysObject.getObjectId()))
                {
                    result = true;
                }
                // only the first sysobject is checked
                break;
            }
        }
        return result;
    }
    
}
