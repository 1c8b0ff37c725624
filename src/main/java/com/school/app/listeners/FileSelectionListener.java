package com.school.app.listeners;

import java.util.ArrayList;

/** Receives the paths of the files the user picked. */
public interface FileSelectionListener {
    void onFilesSelected(ArrayList<String> paths);
}
