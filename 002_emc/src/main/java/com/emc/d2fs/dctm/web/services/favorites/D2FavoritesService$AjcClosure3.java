package com.emc.d2fs.dctm.web.services.favorites;

import com.emc.d2fs.models.context.Context;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * Runs removeFromFavorites_aroundBody2 with the state array built in removeFromFavorites. The slot
 * order is this, context, listIds, join point.
 */
public class D2FavoritesService$AjcClosure3 extends AroundClosure
{
    public Object run(final Object[] values) {
        final Object[] state = this.state;
        // The primitive result is boxed because AroundClosure.run must return Object.
        return Conversions.booleanObject(D2FavoritesService.removeFromFavorites_aroundBody2((D2FavoritesService)state[0], (Context)state[1], (List)state[2], (JoinPoint)state[3]));
    }
    
    public D2FavoritesService$AjcClosure3(final Object[] state) {
        super(state);
    }
}
