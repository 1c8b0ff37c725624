package app.assignments;

import app.portal.core.models.FavouriteItem;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/** Gson type of the favourite menu list; the owner is the task that parses it. */
public class FavouriteListType extends TypeToken<ArrayList<FavouriteItem>> {
    public FavouriteListType(Object owner) {
    }
}
