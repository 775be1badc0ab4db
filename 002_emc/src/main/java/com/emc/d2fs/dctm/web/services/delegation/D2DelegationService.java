/*
 * Exposes three delegation operations, apply, undo and delete, which all follow the same path.
 * Each public method packs its arguments and a join point into an AspectJ around closure and hands
 * it to InjectSessionAspect.process. The aspect calls the closure's run method, which calls the
 * matching protected body method and boxes its boolean result. Each body merges the id and the
 * extra attributes into one parameter list, installs that list on the D2fsContext, and runs the
 * matching action against that context. The static join-point parts must be built by the static
 * initializer before any public method is called.
 */
package com.emc.d2fs.dctm.web.services.delegation;

import com.emc.d2fs.dctm.actions.delegation.ApplyDelegation;
import com.emc.d2fs.dctm.actions.delegation.DeleteDelegation;
import com.emc.d2fs.dctm.actions.delegation.UndoDelegation;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.aspects.InjectSessionAspect;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.interfaces.IDelegationService;
import com.emc.d2fs.models.attribute.Attribute;
import com.emc.d2fs.models.context.Context;
import com.emc.d2fs.utils.AttributeUtils;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class D2DelegationService extends D2fsAbstractService implements IDelegationService {
    /**
     * Static join-point parts, one for each public method (0 for apply, 1 for undo, 2 for delete),
     * filled once by ajc$preClinit and reused on every call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;

    static {
        // Runs when the class is initialised, so the join-point parts are already set when the
        // public methods pass them to Factory.makeJP.
        ajc$preClinit();
    }
    
    /**
     * Returns the result of applyDelegationBody, unboxed by Conversions.booleanValue. The session
     * handling around the body is left to InjectSessionAspect.
     */
    @InjectSession
    @Override
    public boolean applyDelegation(final Context context, final String id,
        final List<Attribute> attributes) throws Exception {
        try {
            // the body runs through InjectSessionAspect
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[] {context, id, attributes});
            // The closure state is laid out as service, context, id, attributes, join point.
            // ApplyDelegationClosure.run reads indexes 0 to 3 by position, so the order here and
            // the order there must stay in step.
            return Conversions.booleanValue(InjectSessionAspect.aspectOf().process(
                new ApplyDelegationClosure(new Object[] {this, context, id, attributes, joinPoint})
                    .linkClosureAndJoinPoint(69648)));
        } catch (Throwable t) {
            // Any Throwable, checked or not, leaves through rethrow unchanged, so callers see the
            // original exception rather than a wrapper.
            throw rethrow(t);
        }
    }
    
    /**
     * Returns true whenever the action returns without throwing, so failures surface only as
     * exceptions. The context must be a D2fsContext, otherwise the cast throws ClassCastException.
     */
    protected final boolean applyDelegationBody(final Context context, final String id,
        final List<Attribute> attributes) throws Exception {
        boolean ok = true;
        D2fsContext restContext = (D2fsContext) context;
        List<Attribute> parameters = new ArrayList<>();
        // A null id adds no id attribute. With id X and attributes a1 and a2, the list becomes
        // [id=X, a1, a2], with id first.
        if (id != null) {
            parameters.add(AttributeUtils.createAttribute("id", id));
        }
        if (attributes != null) {
            parameters.addAll(attributes);
        }
        // The merged list must be installed before executeAction, so the action runs against a
        // context that holds these parameters.
        restContext.setParameterParser(parameters);
        
        ApplyDelegation applyDelegation = new ApplyDelegation();
        applyDelegation.executeAction(restContext);
        
        return ok;
    }

    /**
     * Same path as applyDelegation, but it uses ajc$tjp_1 and UndoDelegationClosure.
     */
    @InjectSession
    @Override
    public boolean undoDelegation(final Context context, final String id,
        final List<Attribute> attributes) throws Exception {
        try {
            // the body runs through InjectSessionAspect
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, new Object[] {context, id, attributes});
            // Uses the same state layout as applyDelegation, which UndoDelegationClosure.run reads
            // by position.
            return Conversions.booleanValue(InjectSessionAspect.aspectOf().process(
                new UndoDelegationClosure(new Object[] {this, context, id, attributes, joinPoint})
                    .linkClosureAndJoinPoint(69648)));
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    /**
     * Uses the same merge as applyDelegationBody but runs UndoDelegation. If both id and
     * attributes are null, the installed list is empty.
     */
    protected final boolean undoDelegationBody(final Context context, final String id,
        final List<Attribute> attributes) throws Exception {
        boolean ok = true;
        D2fsContext restContext = (D2fsContext) context;
        List<Attribute> parameters = new ArrayList<>();
        if (id != null) {
            parameters.add(AttributeUtils.createAttribute("id", id));
        }
        if (attributes != null) {
            parameters.addAll(attributes);
        }
        restContext.setParameterParser(parameters);
        
        UndoDelegation undoDelegation = new UndoDelegation();
        undoDelegation.executeAction(restContext);
        
        return ok;
    }

    /**
     * Same path as applyDelegation, but it uses ajc$tjp_2 and DeleteDelegationClosure.
     */
    @InjectSession
    @Override
    public boolean deleteDelegation(final Context context, final String id,
        final List<Attribute> attributes) throws Exception {
        try {
            // the body runs through InjectSessionAspect
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, new Object[] {context, id, attributes});
            // Uses the same state layout as applyDelegation, which DeleteDelegationClosure.run
            // reads by position.
            return Conversions.booleanValue(InjectSessionAspect.aspectOf().process(
                new DeleteDelegationClosure(new Object[] {this, context, id, attributes, joinPoint})
                    .linkClosureAndJoinPoint(69648)));
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }
    
    /**
     * Uses the same merge as applyDelegationBody but runs DeleteDelegation, and returns true
     * unless the action throws.
     */
    protected final boolean deleteDelegationBody(final Context context, final String id,
        final List<Attribute> attributes) throws Exception {
        boolean ok = true;
        D2fsContext restContext = (D2fsContext) context;
        List<Attribute> parameters = new ArrayList<>();
        if (id != null) {
            parameters.add(AttributeUtils.createAttribute("id", id));
        }
        if (attributes != null) {
            parameters.addAll(attributes);
        }
        restContext.setParameterParser(parameters);
        
        DeleteDelegation deleteDelegation = new DeleteDelegation();
        deleteDelegation.executeAction(restContext);
        
        return ok;
    }
    
    /**
     * Registers one method-execution static part for each public method, giving its declared
     * modifiers, parameter types, parameter names, exception and return type, so the join points
     * passed to the aspect describe the right method.
     */
    private static void ajc$preClinit() {
        final Factory factory = new Factory("D2DelegationService.java", D2DelegationService.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
            factory.makeMethodSig("1", "applyDelegation", "com.emc.d2fs.dctm.web.services.delegation.D2DelegationService", "com.emc.d2fs.models.context.Context:java.lang.String:java.util.List", "context:id:attributes", "java.lang.Exception", "boolean"), 23);
    	ajc$tjp_1 = factory.makeSJP("method-execution",
            factory.makeMethodSig("1", "undoDelegation", "com.emc.d2fs.dctm.web.services.delegation.D2DelegationService", "com.emc.d2fs.models.context.Context:java.lang.String:java.util.List", "context:id:attributes", "java.lang.Exception", "boolean"), 39);
    	ajc$tjp_2 = factory.makeSJP("method-execution",
            factory.makeMethodSig("1", "deleteDelegation", "com.emc.d2fs.dctm.web.services.delegation.D2DelegationService", "com.emc.d2fs.models.context.Context:java.lang.String:java.util.List", "context:id:attributes", "java.lang.Exception", "boolean"), 55);
    }

    // rethrows any throwable without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to the type parameter is erased, so the throwable is thrown as it is, with no
        // checked-exception wrapping. The declared RuntimeException return type only lets callers
        // write throw rethrow(t).
        throw (T) thrown;
    }

    /**
     * Around closure for applyDelegation. Its run method ignores its args parameter and calls
     * applyDelegationBody with the arguments captured at construction, boxing the boolean for the
     * aspect.
     */
    private static final class ApplyDelegationClosure extends AroundClosure {
        ApplyDelegationClosure(Object[] state) {
            super(state);
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object run(Object[] args) throws Throwable {
            Object[] state = this.state;
            return Conversions.booleanObject(((D2DelegationService) state[0]).applyDelegationBody(
                (Context) state[1], (String) state[2], (List<Attribute>) state[3]));
        }
    }

    /**
     * Around closure for undoDelegation. It reads the captured state in the same positions as
     * ApplyDelegationClosure.
     */
    private static final class UndoDelegationClosure extends AroundClosure {
        UndoDelegationClosure(Object[] state) {
            super(state);
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object run(Object[] args) throws Throwable {
            Object[] state = this.state;
            return Conversions.booleanObject(((D2DelegationService) state[0]).undoDelegationBody(
                (Context) state[1], (String) state[2], (List<Attribute>) state[3]));
        }
    }

    /**
     * Around closure for deleteDelegation. It reads the captured state in the same positions as
     * ApplyDelegationClosure.
     */
    private static final class DeleteDelegationClosure extends AroundClosure {
        DeleteDelegationClosure(Object[] state) {
            super(state);
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object run(Object[] args) throws Throwable {
            Object[] state = this.state;
            return Conversions.booleanObject(((D2DelegationService) state[0]).deleteDelegationBody(
                (Context) state[1], (String) state[2], (List<Attribute>) state[3]));
        }
    }
}
