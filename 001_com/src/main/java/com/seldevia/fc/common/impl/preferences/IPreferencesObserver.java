package com.seldevia.fc.common.impl.preferences;

/**
 * Told when preferences change; preferenceName is the one that changed, null for all of them.
 */
public interface IPreferencesObserver
{
    /**
     * With a null preferenceName, every value may have changed and should be read again.
     */
    public void update(TypedPreferences preferences, String preferenceName);
}
