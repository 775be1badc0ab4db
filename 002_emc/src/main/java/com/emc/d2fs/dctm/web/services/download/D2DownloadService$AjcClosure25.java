/*
 * Replays an intercepted getUploadUrls call, the overload that also takes a list, for AspectJ
 * around advice. It feeds the captured slots to the static getUploadUrls_aroundBody24 body.
 */
package com.emc.d2fs.dctm.web.services.download;

import com.emc.d2fs.models.context.Context;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class D2DownloadService$AjcClosure25 extends AroundClosure
{

    public D2DownloadService$AjcClosure25(Object[] args)
    {
        super(args);
    }

    public Object run(Object args[])
    {
        Object state[] = super.state;
        // Slot 5 holds a boxed int that Conversions.intValue unwraps. Slot 9 is the extra list and
        // slot 10 is the join point.
        return D2DownloadService.getUploadUrls_aroundBody24((D2DownloadService)state[0], (Context)state[1], (String)state[2], (String)state[3], (String)state[4], Conversions.intValue(state[5]), (String)state[6], (String)state[7], (String)state[8], (List)state[9], (JoinPoint)state[10]);
    }
}
