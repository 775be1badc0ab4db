/*
 * Package-private membership test that answers whether an attribute name belongs to the set.
 */
package com.seldevia.fc.client.search.impl.rater.config;

interface AttributeSet {

	public abstract boolean contains(String attrName);
}
