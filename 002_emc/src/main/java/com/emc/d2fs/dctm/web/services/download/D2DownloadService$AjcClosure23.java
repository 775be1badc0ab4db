/*
 * Replays an intercepted getUploadUrls call, the variant without a list argument, so AspectJ
 * around advice can proceed into the static getUploadUrls_aroundBody22 body.
 */
package com.emc.d2fs.dctm.web.services.download;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class D2DownloadService$AjcClosure23 extends AroundClosure
{

    public D2DownloadService$AjcClosure23(Object[] args)
    {
        super(args);
    }

    public Object run(Object args[])
    {
        Object state[] = super.state;
        // Slot 5 is a boxed int unwrapped by Conversions.intValue. The other slots are cast
        // directly, so a slot of the wrong type fails with ClassCastException.
        return D2DownloadService.getUploadUrls_aroundBody22((D2DownloadService)state[0], (Context)state[1], (String)state[2], (String)state[3], (String)state[4], Conversions.intValue(state[5]), (String)state[6], (String)state[7], (String)state[8], (JoinPoint)state[9]);
    }
}
