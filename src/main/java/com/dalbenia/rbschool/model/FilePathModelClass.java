package com.dalbenia.rbschool.model;

import android.view.View;
import android.widget.ImageView;

import com.dalbenia.rbschool.utils.MediaHolder;

/**
 * One attached file as the files lists show it. A media row, once shown, keeps its views here
 * (player, thumbnail, play icon and the view shown while playing), so the screen can stop it.
 */
public class FilePathModelClass {
    public String fileName;
    public String filePath;
    public String fileExtension;
    public String fileType;
    public String displayName;

    public MediaHolder mediaHolder;
    public ImageView thumbnail;
    public ImageView playIcon;
    public View progressView;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setFileExtension(String fileExtension) {
        this.fileExtension = fileExtension;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public MediaHolder getMediaHolder() {
        return mediaHolder;
    }

    public ImageView getThumbnail() {
        return thumbnail;
    }

    public ImageView getPlayIcon() {
        return playIcon;
    }

    public View getProgressView() {
        return progressView;
    }
}
