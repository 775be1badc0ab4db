package com.seldevia.fc.impl.util;

import com.seldevia.fc.common.DfException;

/**
 * To delay execution of some method.
 * This is such a common idiom used for delaying execution
 * of methods that lead to throwing exceptions, that it is
 * nice to have an explicit class defined and available.
 *
 */
public abstract class Functor
{

    /**
     * Evaluates the Functor.
     *  
     * @return An object that must ultimately be cast to some specific type.
     * @throws DfException - if the evaluation method throws the exception.
     */
    public abstract Object evaluate() throws DfException;

}
