package com.seldevia.fc.common.impl.documentation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks how widely a type of the client library is meant to be used.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface Visibility
{
    /**
     * Class retention keeps the mark in class files but hides it from reflection at run time.
     */
    VisibilityType visibility();
}
