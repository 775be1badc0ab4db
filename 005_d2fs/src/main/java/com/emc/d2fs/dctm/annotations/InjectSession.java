package com.emc.d2fs.dctm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Can only be applied to Methods.
 *<p>
 *Marks a method whose {@code IDfSession} arguments are injected.
 *</p>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface InjectSession {
    /**
     * Whether the injected sessions take part in a transaction
     */
    boolean transaction() default false;

    /**
     * How calls are redirected to other references.
     *
     * @see RedirectReferenceType
     */
    RedirectReferenceType redirectReference() default RedirectReferenceType.NONE;

    /**
     * Refreshes the references
     */
    boolean refreshReference() default false;
}
