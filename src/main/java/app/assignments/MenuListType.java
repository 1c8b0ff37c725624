package app.assignments;

import app.portal.core.models.MenuItemData;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/** Gson type of the menu list; the owner is the task that parses it. */
public class MenuListType extends TypeToken<ArrayList<MenuItemData>> {
    public MenuListType(Object owner) {
    }
}
