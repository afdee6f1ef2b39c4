package com.cyvotro;

import android.net.Uri;

import java.util.Comparator;

/**
 * Stand-in for the sheet-music viewer's song entry: a MIDI file's Uri and its display name. The
 * list shows it by its name (toString), and it is its own Comparator, sorting by name.
 */
public class FileUri implements Comparator<FileUri> {

    private final Uri uri;
    private final String displayName;

    public FileUri(Uri uri, String displayName) {
        this.uri = uri;
        this.displayName = displayName;
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public String toString() {
        return displayName;
    }

    @Override
    public int compare(FileUri f1, FileUri f2) {
        return f1.displayName.compareToIgnoreCase(f2.displayName);
    }
}
