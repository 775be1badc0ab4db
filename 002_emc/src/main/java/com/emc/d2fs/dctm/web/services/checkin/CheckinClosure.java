/*
 * Wraps a pending checkin call for the session injection advice: run unpacks the captured state by
 * position (service, context, id, parameters, join point) and passes it to checkinBody.
 */
package com.emc.d2fs.dctm.web.services.checkin;

import com.emc.d2fs.models.checkin_parameters.CheckinParameters;
import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CheckinClosure extends AroundClosure {
    public Object run(Object[] args) throws Throwable {
        Object[] state = getState();
        return D2CheckinService.checkinBody((D2CheckinService)state[0], (Context)state[1], (String)state[2], (CheckinParameters)state[3], (JoinPoint)state[4]);
    }
    public CheckinClosure(Object[] state) {
        super(state);
    }
}
