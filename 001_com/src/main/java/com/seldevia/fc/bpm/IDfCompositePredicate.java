package com.seldevia.fc.bpm;

import com.seldevia.fc.client.IDfPersistentObject;
import com.seldevia.fc.client.IDfPredicate;
import com.seldevia.fc.common.DfException;

/**
 * A complex predicate is a composition of other predicates, linked together
 * with boolean operators.
 */
public interface IDfCompositePredicate extends IDfPersistentObject, IDfPredicate
{
        /**
         * Get the number of predicates that compose this predicate.
         * @return the number of composite predicates
         */
        public int getPredicateCount() throws DfException;
        
        /**
         * Get one of the composite predicates
         * @param iIndex 0-based index of the sub-predicate to retrieve
         * @return the requested predicate
         */
        public IDfPredicate getPredicate(int iIndex) throws DfException;

	/**
	 * Add a composite IDfPredicate to this one.
	 * @param pPredicate predicate to be added
	 */
	public void addPredicate(IDfPredicate pPredicate) throws DfException;

	 /**
	 * Remove a composite predicate from this object. This is the undo
         * method for addPredicate().
         * @param pPredicate predicate to be removed
	 */
	public void removePredicate(IDfPredicate pPredicate) throws DfException;
}
