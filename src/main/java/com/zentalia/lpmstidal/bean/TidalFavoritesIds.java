package com.zentalia.lpmstidal.bean;

import java.util.List;

/**
 * The ids of the user's favorites, one list a type as the API names them.
 */
public class TidalFavoritesIds {
    private List<String> TRACK;

    public List<String> getTRACK() {
        return TRACK;
    }
}
