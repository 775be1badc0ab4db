/*
 * Runs one lifecycle action (attach, detach, promote, demote, suspend or resume) on a single
 * repository object and returns that object's id. handleOperation packs its arguments into an
 * AroundClosure for InjectSessionAspect, and the closure's run calls the static body. The body
 * loads the attributes into the context and resolves the operation name by reflection to a static
 * action method. It then commits any open transaction, loads the first object and invokes the
 * action. Finally it starts D2CoreMethod for the object and refetches it. Failures are reported as
 * D2fsException, either wrapping a cause or carrying a localized message.
 */
package com.emc.d2fs.dctm.web.services.lifecycle;

import com.seldevia.fc.client.IDfSession;
import com.seldevia.fc.client.IDfSysObject;
import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.DfId;
import com.seldevia.fc.common.IDfId;
import com.emc.common.dctm.exceptions.C6ObjectNotFoundException;
import com.emc.common.java.bundles.MultiResourceBundle;
import com.emc.common.java.utils.StopWatch;
import com.emc.d2.api.methods.D2CoreMethod;
import com.emc.d2.api.methods.D2Method;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.annotations.RedirectReferenceType;
import com.emc.d2fs.dctm.aspects.InjectSessionAspect;
import com.emc.d2fs.dctm.lifecycle.ID2LifeCycle;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IDctmLifeCycleService;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.models.lifecycle.LifeCycleResult;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Document Lifecycle services.
 */
public class DctmLifeCycleService extends D2fsAbstractService implements IDctmLifeCycleService {

    /**
     * Logger.
     */
    private static final Logger LOG = LoggerFactory.getLogger(DctmLifeCycleService.class);

    /**
     * Parameter name that attach reads for the id of the policy to attach.
     */
    public static final String PARAM_POLICY_ID = "policyId";

    /**
     * Bundle name, looked up together with ID2LifeCycle, for the localized not-found message.
     */
    private static final String DICTIONARY_BUNDLE = "LifeCycleServices";

    /**
     * Key in that bundle, used both when the lookup throws C6ObjectNotFoundException and when it
     * returns null.
     */
    public static final String C6_OBJECT_NOT_FOUND_EXCEPTION = "C6ObjectNotFoundException";

    /**
     * Static part for handleOperation, set once by ajc$preClinit from the static block below.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    @Override
    @InjectSession(redirectReference = RedirectReferenceType.SOURCE, refreshReference = true)
    public LifeCycleResult handleOperation(final Context context, final String docId, final String operation, final List<Attribute> attributes) throws Exception {
        try {
            final Object[] args = new Object[] {context, docId, operation, attributes};
            final JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, args);
            final InjectSessionAspect aspect = InjectSessionAspect.aspectOf();
            // The index order must match the casts in AjcClosure1.run; the annotation's redirect
            // and refresh settings are for the aspect and are not read in this class.
            final Object[] state = new Object[] {this, context, docId, operation, attributes, point};
            return (LifeCycleResult) aspect.process(new AjcClosure1(state)
                    .linkClosureAndJoinPoint(69648));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final LifeCycleResult handleOperation_aroundBody0(final DctmLifeCycleService ajc$this, final Context context,
            final String docId, final String operation, final List attributes, final JoinPoint point) {
        try {
            LOG.info(" ==- {} - Start Service implementation -== ", operation);

            // Checked before the toLowerCase call below, which would otherwise fail with a
            // NullPointerException.
            if (operation == null) {
                throw new D2fsException("DCTM Lifecycle Operation is required");
            }

            final D2fsContext d2fsContext = (D2fsContext) context;
            // The attributes become the context's parameters; docId is written afterwards, so when
            // given it is the last value set for "id".
            d2fsContext.setParameterParser(attributes);
            if (docId != null) {
                d2fsContext.getParameterParser().setParameter("id", docId);
            }

            // These are the exact parameter types an action method must have; in this class only
            // the six static action methods declare them.
            @SuppressWarnings("rawtypes") final Class [] parameters = new Class[] {D2fsContext.class, IDfSysObject.class};

            try {
                // The operation name selects one of the static operation methods below
                final java.lang.reflect.Method method = DctmLifeCycleService.class.getDeclaredMethod(operation.toLowerCase(), parameters);
                final StopWatch stopWatch = new StopWatch(true);

                final IDfSession session = d2fsContext.getSession();
                final MultiResourceBundle dictionary = d2fsContext.getDictionaryBundle(ID2LifeCycle.class, DICTIONARY_BUNDLE);

                // Any pending transaction is committed first, so the earlier work is saved before
                // the lifecycle change and D2CoreMethod run.
                if (session.getSessionManager().isTransactionActive()) {
                    session.getSessionManager().commitTransaction();
                }

                IDfSysObject sysObject = null;
                try {
                    // Only the first object is used, even when the parameters name more than one.
                    sysObject = (IDfSysObject) d2fsContext.getFirstObject();
                } catch (C6ObjectNotFoundException e) {
                    throw new D2fsException(dictionary.getString(C6_OBJECT_NOT_FOUND_EXCEPTION));
                }

                if (sysObject == null) {
                    throw new D2fsException(dictionary.getString(C6_OBJECT_NOT_FOUND_EXCEPTION));
                }

                final Object[] paramArs = new Object[] {d2fsContext, sysObject};

                try {
                    // The receiver is null because every action method is static; the protected
                    // methods are reachable because the call comes from their own class.
                    method.invoke(null, paramArs);
                } catch (InvocationTargetException e) {
                    // The reflection wrapper is removed, so the D2fsException carries the action's
                    // own DfException or D2fsException as its cause.
                    throw new D2fsException(e.getCause());
                }

                final Map<String, Object> arguments = new HashMap<String, Object>();
                // Reached only after the action succeeds; D2CoreMethod gets the object's id under
                // "-id".
                arguments.put("-id", sysObject.getObjectId());
                D2Method.start(session, D2CoreMethod.class, arguments);

                // Refreshes the object from the repository before its id is read for the result.
                sysObject.fetch(null);

                final LifeCycleResult result = new LifeCycleResult();
                result.setId(sysObject.getObjectId().toString());
                // Always set to true on success.
                result.setHasNewLocation(true);

                LOG.info(" ==- {} - End Service implementation in {} -==", operation, stopWatch);
                return result;
            } catch (NoSuchMethodException e) {
                // Raised when no action method matches the lowercased operation name.
                throw new D2fsException(e);
            }
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Attaches the policy given by the policyId parameter to the given object.
     * 
     * @param d2fsContext
     * @param sysObject
     * @throws D2fsException
     * @throws DfException
     */
    protected static void attach(final D2fsContext d2fsContext, final IDfSysObject sysObject) throws D2fsException, DfException {
        // The policyId parameter must hold an id string; the last two attachPolicy arguments are
        // passed as empty strings.
        final IDfId policyId = new DfId(d2fsContext.getParameterParser().getStringParameter(PARAM_POLICY_ID));
        sysObject.attachPolicy(policyId, "", "");
    }

    /**
     * Detaches policy from the given object.
     * 
     * @param d2fsContext
     * @param sysObject
     * @throws D2fsException
     * @throws DfException
     */
    protected static void detach(final D2fsContext d2fsContext, final IDfSysObject sysObject) throws D2fsException, DfException {
        // The context is unused; it is kept only so the method matches the reflected signature.
        sysObject.detachPolicy();
    }

    /**
     * Promotes life cycle policy on the given object.
     * 
     * @param d2fsContext
     * @param sysObject
     * @throws D2fsException
     * @throws DfException
     */
    protected static void promote(final D2fsContext d2fsContext, final IDfSysObject sysObject) throws D2fsException, DfException {
        // Passes null and false for the remaining arguments; the context is unused here as well.
        sysObject.promote(null, false, false);
    }

    /**
     * Demotes life cycle policy on the given object.
     * 
     * @param d2fsContext
     * @param sysObject
     * @throws D2fsException
     * @throws DfException
     */
    protected static void demote(final D2fsContext d2fsContext, final IDfSysObject sysObject) throws D2fsException, DfException {
        // Passes null and false; the context is unused.
        sysObject.demote(null, false);
    }

    /**
     * Suspends life cycle policy on the given object.
     * 
     * @param d2fsContext
     * @param sysObject
     * @throws D2fsException
     * @throws DfException
     */
    protected static void suspend(final D2fsContext d2fsContext, final IDfSysObject sysObject) throws D2fsException, DfException {
        // Passes null and false flags, as promote does.
        sysObject.suspend(null, false, false);
    }

    /**
     * Resumes life cycle policy on the given object.
     * 
     * @param d2fsContext
     * @param sysObject
     * @throws D2fsException
     * @throws DfException
     */
    protected static void resume(final D2fsContext d2fsContext, final IDfSysObject sysObject) throws D2fsException, DfException {
        // Passes null and three false flags; the context is unused.
        sysObject.resume(null, false, false, false);
    }

    private static void ajc$preClinit() {
        final Factory factory = new Factory("DctmLifeCycleService.java", DctmLifeCycleService.class);
        // A single method-execution static part that describes handleOperation's signature for
        // JoinPoint creation.
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "handleOperation",
                "com.emc.d2fs.dctm.web.services.lifecycle.DctmLifeCycleService",
                "com.emc.d2fs.models.context.Context:java.lang.String:java.lang.String:java.util.List",
                "context:docId:operation:attributes", "java.lang.Exception",
                "com.emc.d2fs.models.lifecycle.LifeCycleResult"), 67);
    }

    /**
     * Rethrows any throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(final Throwable thrown) throws T {
        // With T inferred as RuntimeException by callers, checked throwables such as DfException
        // escape without wrapping.
        throw (T) thrown;
    }

    public static class AjcClosure1 extends AroundClosure
    {
        public Object run(final Object[] values) {
            final Object[] state = this.state;
            // The values argument is ignored; the body is called with the array captured at
            // construction, and its LifeCycleResult is returned as an Object for the aspect.
            return DctmLifeCycleService.handleOperation_aroundBody0((DctmLifeCycleService)state[0], (Context)state[1], (String)state[2], (String)state[3], (List)state[4], (JoinPoint)state[5]);
        }

        public AjcClosure1(final Object[] state) {
            super(state);
        }
    }
}
