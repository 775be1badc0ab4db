/*
 * Holds the target, arguments and join point of an intercepted getFile call so AspectJ around
 * advice can proceed into the static getFile body.
 */
package com.emc.d2fs.dctm.web.services.download;

import com.emc.d2fs.models.context.Context;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class D2DownloadService$AjcClosure11 extends AroundClosure
{

    public D2DownloadService$AjcClosure11(Object[] args)
    {
        super(args);
    }

    public Object run(Object args[])
    {
        Object state[] = super.state;
        // Slot 4 is stored boxed, and Conversions.intValue unboxes it to int.
        return D2DownloadService.getFile_aroundBody10((D2DownloadService)state[0], (Context)state[1], (String)state[2], (String)state[3], Conversions.intValue(state[4]), (String)state[5], (String)state[6], (JoinPoint)state[7]);
    }
}
