package app.portal.core.models;

/**
 * A row of the home screen's menu list. badgeKey names the stored badge count the row shows, if
 * any; visitorManagementFlag tells whether visitor management is on for the user.
 */
public class MenuItemData extends FavouriteItem {
    public String badgeKey;
    public int visitorManagementFlag;

    public String getBadgeKey() {
        return badgeKey;
    }

    public int getVisitorManagementFlag() {
        return visitorManagementFlag;
    }
}
