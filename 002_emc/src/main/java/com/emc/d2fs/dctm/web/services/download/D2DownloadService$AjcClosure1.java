/*
 * Carries one intercepted checkinAndLifeCycle call on D2DownloadService so AspectJ around advice
 * can proceed into its body later. The constructor stores the call's slots, and run casts them
 * back to typed arguments.
 */
package com.emc.d2fs.dctm.web.services.download;

import com.emc.d2fs.models.context.Context;

import java.io.File;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class D2DownloadService$AjcClosure1 extends AroundClosure
{

    public D2DownloadService$AjcClosure1(Object[] args)
    {
        super(args);
    }

    public Object run(Object args[])
    {
        Object state[] = super.state;
        // Slot 0 is the target service and the last slot is the join point. Conversions unboxes
        // slot 4 to long and the Boolean slots to boolean.
        return D2DownloadService.checkinAndLifeCycle_aroundBody0((D2DownloadService)state[0], (Context)state[1], (String)state[2], (File)state[3], Conversions.longValue(state[4]), (String)state[5], (String)state[6], (String)state[7], Conversions.booleanValue(state[8]), Conversions.booleanValue(state[9]), Conversions.booleanValue(state[10]), Conversions.booleanValue(state[11]), Conversions.booleanValue(state[12]), (String)state[13], Conversions.booleanValue(state[14]), Conversions.booleanValue(state[15]), state[16], (JoinPoint)state[17]);
    }
}
