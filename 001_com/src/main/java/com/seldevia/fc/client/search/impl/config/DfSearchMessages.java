/*
 * Maps each search message id to its English text; "{0}" marks where an argument goes.
 */
package com.seldevia.fc.client.search.impl.config;

import java.util.ListResourceBundle;
import java.util.ResourceBundle;

/**
 * The texts of the search exceptions' message ids, registered with DfException when the first
 * search exception class loads.
 */
public class DfSearchMessages extends ListResourceBundle
{
    public static ResourceBundle getResourceBundle()
    {
        return s_bundle;
    }

    protected Object[][] getContents()
    {
        // Builds a new array on each call; ListResourceBundle reads it on the first lookup and
        // keeps its own table after that.
        return new Object[][] {
            { "ECIS_CONFIGURATION", "The search configuration is not valid." },
            { "UNSUPPORTED_QUERY_FORMAT", "The query format is not supported." },
            { "UNSUPPORTED_QUERY_FORMAT2", "The query format is not supported: {0}" },
            { "QUERY_GENERATION_EXCEPTION", "The query could not be generated." },
            { "SEARCH_LOGIN", "Login to the search source failed." },
            { "UNREACHABLE_LOCATION", "The search location cannot be reached." },
        };
    }

    /**
     * A single instance is created when the class loads and is returned to every caller of
     * getResourceBundle.
     */
    private static final ResourceBundle s_bundle = new DfSearchMessages();
}
