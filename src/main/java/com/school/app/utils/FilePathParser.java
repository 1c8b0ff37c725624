package com.school.app.utils;

/**
 * Splits a file path into its file name and extension, given the path and extension separators,
 * e.g. ("a/b/notes.pdf", '/', '.') gives "notes" and "pdf". A name without an extension separator
 * has the extension "".
 */
public class FilePathParser {
    private final String path;
    private final char pathSeparator;
    private final char extensionSeparator;

    public FilePathParser(String path, char pathSeparator, char extensionSeparator) {
        this.path = path;
        this.pathSeparator = pathSeparator;
        this.extensionSeparator = extensionSeparator;
    }

    /** The last part of the path, without its extension. */
    public String getFileName() {
        String name = path.substring(path.lastIndexOf(pathSeparator) + 1);
        int dot = name.lastIndexOf(extensionSeparator);
        return dot < 0 ? name : name.substring(0, dot);
    }

    /** The text after the last extension separator of the file name, or "" when it has none. */
    public String getExtension() {
        String name = path.substring(path.lastIndexOf(pathSeparator) + 1);
        int dot = name.lastIndexOf(extensionSeparator);
        return dot < 0 ? "" : name.substring(dot + 1);
    }
}
