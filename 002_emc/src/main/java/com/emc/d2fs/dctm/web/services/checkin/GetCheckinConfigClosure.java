/*
 * Wraps a pending getCheckinConfig call for the session injection advice: run unpacks the captured
 * state by position, unboxes force and calls getCheckinConfigBody, reading the captured state
 * rather than its args.
 */
package com.emc.d2fs.dctm.web.services.checkin;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class GetCheckinConfigClosure extends AroundClosure {
    public Object run(Object[] args) throws Throwable {
        Object[] state = getState();
        return D2CheckinService.getCheckinConfigBody((D2CheckinService)state[0], (Context)state[1], (String)state[2], Conversions.booleanValue(state[3]), (JoinPoint)state[4]);
    }
    public GetCheckinConfigClosure(Object[] state) {
        super(state);
    }
}
