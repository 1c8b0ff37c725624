package app.portal.core.listeners;

import app.portal.core.models.FavouriteItem;

/** Told when the user picks an entry of the home screen's menus. */
public interface MenuItemListener {
    void openMenuItem(FavouriteItem menuItem);
}
