package com.seldevia.fc.client;

import com.seldevia.fc.common.DfException;
import com.seldevia.fc.common.impl.documentation.Visibility;
import com.seldevia.fc.common.impl.documentation.VisibilityType;

/**
 * For testing a condition on a given Object and returning the result as a boolean value
 * (<code>true</code> if the condition passes, <code>false</code> if it does not).
 * For example, an {@link IDfPredicate} might test a folder object to see if there are any documents in the folder.
 */
@Visibility(visibility = VisibilityType.PUBLIC)
public interface IDfPredicate {

    /**
     * Evaluates the predicate (or condition) for the given object.
     *
     * @param object The object to be used for testing.
     * @return <code>true</code> if the object satisfies the predicate; <code>false</code> otherwise.
     * @throws DfException
     */
    boolean test(Object object) throws DfException;
}
