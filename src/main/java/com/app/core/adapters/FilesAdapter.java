/*
 * Shows the files attached to an item and picks a row layout from each file's extension. urlOf
 * turns a stored path into a full address, and getView inflates either a plain row that opens that
 * address in WebViewActivity or a media row. For media rows it stores the row's views on the
 * FilePathModelClass itself, so the play click drives the video view of the row it was built for.
 * Images load through Picasso, and videos show a stock thumbnail until tapped.
 */
package com.app.core.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalbenia.rbschool.R;
import com.dalbenia.rbschool.activity.WebViewActivity;
import com.dalbenia.rbschool.model.FilePathModelClass;
import com.dalbenia.rbschool.utils.MediaHolder;
import com.school.app.utils.FilePathParser;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The attached files of a module's item. A video row shows a thumbnail and a play icon and plays
 * the video in place when tapped; an image row shows the picture; any other file shows its name
 * and opens it in the web view, titled with the module.
 */
public class FilesAdapter extends BaseAdapter {
    /**
     * Entries are lower case to match the extension, which getView lowercases; anything in neither
     * list gets the plain file row.
     */
    static final List<String> VIDEOS = Arrays.asList("avi", "mp4", "m4p", "m4v", "wmv", "mov", "webm",
            "mpg", "mp2", "mpeg", "mpe", "mpv", "ogg", "flv", "mkv");
    static final List<String> IMAGES = Arrays.asList("png", "jpg", "jpeg", "heic", "heif");

    Context context;
    Activity activity;
    ArrayList<FilePathModelClass> files;
    String module;

    public FilesAdapter(Context context, Activity activity, ArrayList<FilePathModelClass> files, String module) {
        this.context = context;
        this.activity = activity;
        this.files = files;
        this.module = module;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /** The file's address: a path the portal stores is taken from the portal's address. */
    String urlOf(FilePathModelClass file) {
        String path = file.getFilePath();
        // Full addresses are kept; a relative path is joined to payonline_url with exactly one
        // slash, so "docs/a.pdf" and "/docs/a.pdf" both become the base plus "/docs/a.pdf".
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return context.getString(R.string.payonline_url) + "/" + (path.startsWith("/") ? path.substring(1) : path);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No convertView reuse: a fresh row is inflated on each call, since there are two row
        // layouts.
        final FilePathModelClass file = files.get(position);
        final String url = urlOf(file);
        String extension = new FilePathParser(file.getFilePath(), '/', '.').getExtension().toLowerCase();
        LayoutInflater inflater = LayoutInflater.from(activity);

        if (!VIDEOS.contains(extension) && !IMAGES.contains(extension)) {
            // The name is shown through Uri.decode, so a percent-encoded name such as
            // "my%20notes.pdf" reads as "my notes.pdf".
            View row = inflater.inflate(R.layout.row_attached_file, parent, false);
            ((TextView) row.findViewById(R.id.txv_file_name)).setText(Uri.decode(file.getFileName()));
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The address and the module name travel as the "URL" and "Title" extras.
                    activity.startActivity(new Intent(activity, WebViewActivity.class)
                            .putExtra("URL", url).putExtra("Title", module));
                }
            });
            return row;
        }

        View row = inflater.inflate(R.layout.row_attached_media, parent, false);
        ((TextView) row.findViewById(R.id.txv_file_name)).setText(Uri.decode(file.getFileName()));
        // The row's views are kept on the file model so the click handler below can reach them; a
        // later getView for the same file replaces them with the new row's views.
        file.thumbnail = (ImageView) row.findViewById(R.id.img_thumbnail);
        file.playIcon = (ImageView) row.findViewById(R.id.img_play);
        file.progressView = row.findViewById(R.id.fl_player);
        file.mediaHolder = (MediaHolder) row.findViewById(R.id.video_player);

        if (IMAGES.contains(extension)) {
            // Images show the nopicture placeholder until Picasso finishes loading, and they get
            // no play icon.
            Picasso.get().load(url).placeholder(R.drawable.nopicture).into(file.thumbnail);
            file.playIcon.setVisibility(View.GONE);
            return row;
        }
        file.thumbnail.setImageResource(R.drawable.video_thumbnail);
        // Thumbnail and play icon share one handler, which swaps them for the player frame and
        // starts the video from the same address.
        View.OnClickListener play = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                file.thumbnail.setVisibility(View.GONE);
                file.playIcon.setVisibility(View.GONE);
                file.progressView.setVisibility(View.VISIBLE);
                file.mediaHolder.setVideoURI(Uri.parse(url));
                file.mediaHolder.start();
            }
        };
        file.thumbnail.setOnClickListener(play);
        file.playIcon.setOnClickListener(play);
        return row;
    }
}
