/*
 * Replays an intercepted getDispatchDownloadUrl call for AspectJ around advice, forwarding the
 * captured service, context and arguments to the static body.
 */
package com.emc.d2fs.dctm.web.services.download;

import com.emc.d2fs.models.context.Context;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class D2DownloadService$AjcClosure43 extends AroundClosure
{

    public D2DownloadService$AjcClosure43(Object[] args)
    {
        super(args);
    }

    public Object run(Object args[])
    {
        Object state[] = super.state;
        // Slots 3 and 4 hold boxed booleans that Conversions.booleanValue unwraps. Slot 5 is the
        // list and slot 6 is the join point.
        return D2DownloadService.getDispatchDownloadUrl_aroundBody42((D2DownloadService)state[0], (Context)state[1], (String)state[2], Conversions.booleanValue(state[3]), Conversions.booleanValue(state[4]), (List)state[5], (JoinPoint)state[6]);
    }
}
