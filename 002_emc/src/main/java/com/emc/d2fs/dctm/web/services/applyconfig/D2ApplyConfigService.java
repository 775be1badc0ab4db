/*
 * Applies configuration to a repository object by starting the core D2 method with the object's id
 * and three boolean flags, inside a session supplied by an around aspect. applyConfig packs its
 * arguments into a join point and a state array and hands an AjcClosure1 to InjectSessionAspect.
 * The closure unpacks the array and calls applyConfigImpl, which builds the argument map and
 * starts the method on the context's session. The static join-point part is built in the class
 * initializer, before any call can use it.
 */
package com.emc.d2fs.dctm.web.services.applyconfig;

import com.seldevia.fc.common.DfId;
import com.emc.d2.api.methods.D2CoreMethod;
import com.emc.d2.api.methods.D2Method;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.aspects.InjectSessionAspect;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.exceptions.D2fsException;
import com.emc.d2fs.interfaces.IApplyConfigService;
import com.emc.d2fs.models.context.Context;

import java.util.HashMap;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class D2ApplyConfigService
        extends D2fsAbstractService
        implements IApplyConfigService {

    /**
     * Describes the execution of applyConfig; it is set once by initJoinPoints and shared by every
     * instance, and makeJP reads it on each call.
     */
    private static JoinPoint.StaticPart applyConfigPart;

    static {
        initJoinPoints();
    }

    @InjectSession
    public void applyConfig(Context context, String objectId, boolean acl, boolean autolink, boolean naming)
            throws D2fsException {
        try {
            Object[] args = new Object[] { context, objectId, Conversions.booleanObject(acl),
                    Conversions.booleanObject(autolink), Conversions.booleanObject(naming) };
            JoinPoint joinPoint = Factory.makeJP(applyConfigPart, this, this, args);
            // AjcClosure1.run reads this array by position: the service at 0, then context,
            // objectId, the three boxed flags, and the join point at 6, so both sides must change
            // together.
            Object[] state = new Object[] { this, context, objectId, Conversions.booleanObject(acl),
                    Conversions.booleanObject(autolink), Conversions.booleanObject(naming), joinPoint };
            // let the session aspect wrap the actual method body
            InjectSessionAspect.aspectOf().process(
                    new AjcClosure1(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // Any Throwable from the aspect or the body, including a checked D2fsException, leaves
            // unchanged rather than wrapped.
            throw rethrow(thrown);
        }
    }

    static final void applyConfigImpl(D2ApplyConfigService instance, Context context, String objectId, boolean acl,
            boolean autolink, boolean naming, JoinPoint joinPoint) throws D2fsException {
        Map arguments = new HashMap();
        arguments.put("-id", new DfId(objectId));
        // The acl flag is passed under the "-security" option; the flags autobox to Boolean.
        arguments.put("-security", acl);
        arguments.put("-autolink", autolink);
        arguments.put("-naming", naming);

        try {
            // The cast to D2fsContext is inside the try, so a context of another type becomes a
            // ClassCastException that is wrapped below.
            D2Method.start((((D2fsContext)context).getSession()), D2CoreMethod.class, arguments);
        } catch (Exception ee) {
            // Every failure from starting the method, checked or unchecked, reaches the caller as
            // a D2fsException.
            throw new D2fsException(ee);
        }
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("D2ApplyConfigService.java", D2ApplyConfigService.class);
        // The parameter types, names, exception and return type repeat applyConfig's signature and
        // must be kept in step with it.
        applyConfigPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "applyConfig",
                "com.emc.d2fs.dctm.web.services.applyconfig.D2ApplyConfigService",
                "com.emc.d2fs.models.context.Context:java.lang.String:boolean:boolean:boolean",
                "context:objectId:acl:autolink:naming", "com.emc.d2fs.exceptions.D2fsException", "void"), 23);
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown as it is; the
        // RuntimeException return type only lets callers write "throw rethrow(...)".
        throw (T) thrown;
    }

    public static class AjcClosure1 extends AroundClosure {
        public AjcClosure1(Object[] args) {
            super(args);
        }

        /**
         * The args parameter is ignored; the values come from the state captured in applyConfig,
         * and null is returned because applyConfig is void.
         */
        public Object run(Object[] args) throws Throwable {
            boolean acl;
            boolean autolink;
            boolean naming;
            Object[] state = this.state;
            D2ApplyConfigService service = (D2ApplyConfigService)state[0];
            Context context = (Context)state[1];
            String objectId = (String)state[2];
            acl = Conversions.booleanValue(state[3]);
            autolink = Conversions.booleanValue(state[4]);
            naming = Conversions.booleanValue(state[5]);
            D2ApplyConfigService.applyConfigImpl(service, context, objectId, acl, autolink, naming, (JoinPoint)state[6]);
            return null;
        }
    }
}
