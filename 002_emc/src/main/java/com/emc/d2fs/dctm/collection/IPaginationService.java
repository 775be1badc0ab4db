package com.emc.d2fs.dctm.collection;

/**
 * Lets a collection service declare whether it can return results in pages.
 */
public interface IPaginationService {

    /**
     * Returns true if the service supports pagination on retrieving the objects.
     *
     * @return true if pagination is supported
     */
    public boolean isPaginationSupported();
}
