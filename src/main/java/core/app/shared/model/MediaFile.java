package core.app.shared.model;

import java.io.Serializable;

/** A file or media item attached to a group conversation: its name and its path on the server. */
public class MediaFile implements Serializable {
    public String name;
    public String path;

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
