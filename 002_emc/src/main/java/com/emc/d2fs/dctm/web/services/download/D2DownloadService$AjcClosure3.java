/*
 * Replays an intercepted checkin call on D2DownloadService for AspectJ around advice. It reads the
 * same eighteen-slot state layout as the checkinAndLifeCycle closure but forwards to
 * checkin_aroundBody2.
 */
package com.emc.d2fs.dctm.web.services.download;

import com.emc.d2fs.models.context.Context;

import java.io.File;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class D2DownloadService$AjcClosure3 extends AroundClosure
{

    public D2DownloadService$AjcClosure3(Object[] args)
    {
        super(args);
    }

    public Object run(Object args[])
    {
        Object state[] = super.state;
        // Slot 4 is unboxed to long, and slots 8 to 12, 14 and 15 are unboxed to boolean. Slot 16
        // is passed on as a plain Object without a cast.
        return D2DownloadService.checkin_aroundBody2((D2DownloadService)state[0], (Context)state[1], (String)state[2], (File)state[3], Conversions.longValue(state[4]), (String)state[5], (String)state[6], (String)state[7], Conversions.booleanValue(state[8]), Conversions.booleanValue(state[9]), Conversions.booleanValue(state[10]), Conversions.booleanValue(state[11]), Conversions.booleanValue(state[12]), (String)state[13], Conversions.booleanValue(state[14]), Conversions.booleanValue(state[15]), state[16], (JoinPoint)state[17]);
    }
}
