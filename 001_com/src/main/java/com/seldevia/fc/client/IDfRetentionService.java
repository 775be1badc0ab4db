/*
 * Exposes the retention service's single entry point, its retainer factory.
 */
package com.seldevia.fc.client;

public interface IDfRetentionService
{
    public abstract IDfRetainerFactory getRetainerFactory();
}
