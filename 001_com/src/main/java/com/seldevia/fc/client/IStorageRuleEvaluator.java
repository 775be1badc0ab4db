package com.seldevia.fc.client;

/**
 * Evaluates the rules of a storage allocation policy.
 */
public interface IStorageRuleEvaluator
{
}
