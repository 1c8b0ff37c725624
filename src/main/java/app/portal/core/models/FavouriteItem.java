package app.portal.core.models;

/**
 * An entry of the home screen's menus, as the school service sends it: its title, and where it
 * leads (a target screen, a web URL or an intent URL).
 */
public class FavouriteItem {
    public String title;
    public String target;
    public String webUrl;
    public String intentUrl;

    public String getTitle() {
        return title;
    }

    public String getTarget() {
        return target;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getIntentUrl() {
        return intentUrl;
    }
}
