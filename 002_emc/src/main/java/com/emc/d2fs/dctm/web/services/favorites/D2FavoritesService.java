/*
 * Adds objects to favorites by subscribing to each listed object and removes them by
 * unsubscribing, with each public method sent through InjectSessionAspect. A public method packs
 * itself, its arguments and a JoinPoint into a state array. It then passes an AroundClosure over
 * that array to the aspect's process method. The closure's run unpacks the array and calls the
 * matching static body. Each body stores the id list as the context's "id" list parameter and then
 * asks the context for objects by index.
 */
package com.emc.d2fs.dctm.web.services.favorites;

import com.seldevia.fc.client.IDfSysObject;
import com.emc.common.dctm.objects.DfSubscriptionEx;
import com.emc.d2fs.dctm.annotations.InjectSession;
import com.emc.d2fs.dctm.aspects.InjectSessionAspect;
import com.emc.d2fs.dctm.web.services.D2fsAbstractService;
import com.emc.d2fs.dctm.web.services.D2fsContext;
import com.emc.d2fs.interfaces.IFavoritesService;
import com.emc.d2fs.models.context.Context;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

public class D2FavoritesService extends D2fsAbstractService implements IFavoritesService {

    /**
     * Static join point parts for the two public methods, set once by ajc$preClinit and read on
     * every call to build a JoinPoint.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;

    static {
        // Runs at class initialization, so both static parts are set before either public method
        // can read them.
        ajc$preClinit();
    }
    
    @Override
    @InjectSession
    public boolean addToFavorites(final Context context, final List<String> listIds) throws Exception {
        try {
            // The JoinPoint holds this service as both this and target, plus both arguments, for
            // the aspect to inspect.
            final JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, context, listIds);
            final InjectSessionAspect aspect = InjectSessionAspect.aspectOf();
            // The index order (service, context, listIds, point) must match the casts in
            // AjcClosure1.run, or the closure fails with a ClassCastException.
            final Object[] state = new Object[] {this, context, listIds, point};
            // The aspect returns the closure's boxed Boolean, which is unboxed here; any throwable
            // from the aspect or the body reaches the catch below.
            return Conversions.booleanValue(aspect.process(new AjcClosure1(state)
                    .linkClosureAndJoinPoint(69648)));
        } catch (Throwable undeclared$) {
            // Checked exceptions pass through unwrapped even though only Exception is declared.
            throw rethrow$(undeclared$);
        }
    }
    
    @Override
    @InjectSession
    public boolean removeFromFavorites(final Context context, final List<String> listIds) throws Exception {
        try {
            final JoinPoint point = Factory.makeJP(ajc$tjp_1, this, this, context, listIds);
            final InjectSessionAspect aspect = InjectSessionAspect.aspectOf();
            final Object[] state = new Object[] {this, context, listIds, point};
            // Same packing as addToFavorites, but with the removal static part and AjcClosure3.
            return Conversions.booleanValue(aspect.process(new AjcClosure3(state)
                    .linkClosureAndJoinPoint(69648)));
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    static final boolean addToFavorites_aroundBody0(final D2FavoritesService ajc$this, final Context context,
            final List listIds, final JoinPoint point) {
        try {
    	final D2fsContext d2fsContext = (D2fsContext) context;
    	// The ids are stored under "id" before any lookup by index; an empty list skips the loop
    	// and still returns true.
    	d2fsContext.getParameterParser().setListParameter("id", listIds);
        for (int i = 0; i < listIds.size(); i++) {
            final IDfSysObject object = (IDfSysObject) d2fsContext.getObject(i);
            // Indexes with no object are skipped instead of failing the whole call.
            if (object != null) {
                DfSubscriptionEx.subscribe(object);
            }
        }
        // True is returned whenever nothing throws, even if every lookup gave null.
        return true;
        } catch (Throwable undeclared$) {
            // DfException and D2fsException pass through unchanged, as in the public methods.
            throw rethrow$(undeclared$);
        }
    }

    static final boolean removeFromFavorites_aroundBody2(final D2FavoritesService ajc$this, final Context context,
            final List listIds, final JoinPoint point) {
        try {
    	final D2fsContext d2fsContext = (D2fsContext) context;
    	d2fsContext.getParameterParser().setListParameter("id", listIds);
        for (int i = 0; i < listIds.size(); i++) {
            final IDfSysObject object = (IDfSysObject) d2fsContext.getObject(i);
            if (object != null) {
                // Mirrors addToFavorites, but removes the subscription instead.
                DfSubscriptionEx.unsubscribe(object);
            }
        }
        return true;
        } catch (Throwable undeclared$) {
            throw rethrow$(undeclared$);
        }
    }

    private static void ajc$preClinit() {
        // Builds one method-execution static part for each public method from its modifiers, name,
        // parameter types and names, exception and return type.
        final Factory factory = new Factory("D2FavoritesService.java", D2FavoritesService.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "addToFavorites",
                "com.emc.d2fs.dctm.web.services.favorites.D2FavoritesService",
                "com.emc.d2fs.models.context.Context:java.util.List", "context:listIds", "java.lang.Exception",
                "boolean"), 44);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "removeFromFavorites",
                "com.emc.d2fs.dctm.web.services.favorites.D2FavoritesService",
                "com.emc.d2fs.models.context.Context:java.util.List", "context:listIds", "java.lang.Exception",
                "boolean"), 62);
    }

    /**
     * Rethrows any throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(final Throwable thrown) throws T {
        // With T inferred as RuntimeException at each call site, the cast lets any throwable
        // escape unchecked; the RuntimeException return type only lets callers write throw
        // rethrow$(...) so their code path ends.
        throw (T) thrown;
    }

    public static class AjcClosure1 extends AroundClosure
    {
        /**
         * The values argument is ignored; the call uses only the state array given to the
         * constructor, and the boolean result is boxed for the aspect.
         */
        public Object run(final Object[] values) {
            final Object[] state = this.state;
            return Conversions.booleanObject(D2FavoritesService.addToFavorites_aroundBody0((D2FavoritesService)state[0], (Context)state[1], (List)state[2], (JoinPoint)state[3]));
        }

        public AjcClosure1(final Object[] state) {
            super(state);
        }
    }

    public static class AjcClosure3 extends AroundClosure
    {
        public Object run(final Object[] values) {
            final Object[] state = this.state;
            // Same unpacking as AjcClosure1, but calls the removal body.
            return Conversions.booleanObject(D2FavoritesService.removeFromFavorites_aroundBody2((D2FavoritesService)state[0], (Context)state[1], (List)state[2], (JoinPoint)state[3]));
        }

        public AjcClosure3(final Object[] state) {
            super(state);
        }
    }
}
