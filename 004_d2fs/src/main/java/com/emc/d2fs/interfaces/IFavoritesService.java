package com.emc.d2fs.interfaces;

import com.emc.d2fs.models.context.Context;

import java.util.List;

/**
 * The user's favorite objects.
 */
public interface IFavoritesService extends ID2fsService {

    /**
     * Adds the objects to the user's favorites.
     */
    boolean addToFavorites(Context context, List<String> listIds) throws Exception;

    /**
     * Removes the objects from the user's favorites.
     */
    boolean removeFromFavorites(Context context, List<String> listIds) throws Exception;

}
