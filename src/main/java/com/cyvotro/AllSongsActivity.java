package com.cyvotro;

import android.app.ListActivity;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/** 
 * @class AllSongsActivity 
 * This activity is used to choose which song to play from the available songs.  
 * The list of available songs is created as follows:
 *
 * - Any MIDI files known to the internal and external media providers are used.
 * - Any MIDI files in the assets/ subdirectory are used.
 *
 * The list can be filtered by name, and duplicate names are shown once.
 */
public class AllSongsActivity extends ListActivity implements TextWatcher  {

    /**
     * Holds the sorted, name-deduplicated list, which is kept across configuration changes through
     * onRetainNonConfigurationInstance.
     */
    ArrayList<FileUri> songlist;
    IconArrayAdapter<FileUri> adapter;
    EditText filterText;
    ScanMidiFiles scanner;

    /** On create, restore the cached list of midi files, if any */
    @Override
    public void onCreate(Bundle state) {
       super.onCreate(state);
       setContentView(R.layout.choose_song);
       setTitle("CyvoTro: Choose Song");

       // Non-null only when the activity is recreated after a configuration change, so the kept
       // list is reused without reloading.
       songlist = (ArrayList<FileUri>) getLastNonConfigurationInstance();
       if (songlist != null) {
           adapter = new IconArrayAdapter<FileUri>(this,
                           android.R.layout.simple_list_item_1, songlist);
           setListAdapter(adapter);
       }
     
    }

    /** On resume, if the list of songs is empty, load the MIDI files
     *  from the assets and the media providers.
     */
    @Override
    public void onResume() {
       super.onResume();
       // An empty list also triggers a reload, so a device with no songs reloads on every resume.
       if (songlist == null || songlist.size() == 0) {
           songlist = new ArrayList<FileUri>();
           loadAssetMidiFiles();
           loadMidiFilesFromProvider(MediaStore.Audio.Media.INTERNAL_CONTENT_URI);
           loadMidiFilesFromProvider(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);

           if (songlist.size() > 0) {
               // FileUri acts as its own Comparator, so any element can be passed. The size check
               // is needed because get(0) fails on an empty list.
               Collections.sort(songlist, songlist.get(0));
           }
           // Dropping duplicates by comparing each name with the previous one only works because
           // the list was just sorted. The first of each name is kept, e.g. [a, a, b] becomes [a,
           // b].
           ArrayList<FileUri> temp = songlist;
           songlist = new ArrayList<FileUri>();
           String lastName = "";
           for (FileUri fu : temp) {
               if (!fu.toString().equals(lastName)) {
                   songlist.add(fu);
               }
               lastName = fu.toString();
           }
           adapter = new IconArrayAdapter<FileUri>(this,
                         android.R.layout.simple_list_item_1, songlist);
           setListAdapter(adapter);
       }
       // This runs on every resume, even when the kept list was reused, so the listener added on
       // an earlier resume is removed first.
       filterText = findViewById(R.id.name_filter);
       filterText.removeTextChangedListener(this);
       filterText.addTextChangedListener(this);
       filterText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    /** Scan for MidiFiles from the file system.
     *  Scanning is done in the background, using an AsyncTask
     *  to prevent locking up the UI.
     */
    public void scanForSongs() {
        // Only one scan runs at a time, so a call made while a scan is running is ignored.
        if (scanner != null) {
            return;
        }
        scanner = new ScanMidiFiles();
        scanner.setActivity(this);
        scanner.execute(0);
    }
 
    /** The scan has finished. Sort the file list, and show them
     *  in the ListActivity.
     */
    public void scanDone(ArrayList<FileUri> result) {
        if ((songlist != null) && (result != null))  {
            // Scan results are merged into the current list and then get the same sort and dedupe
            // as onResume, so names stay unique.
            songlist.addAll(result);
            if (songlist.size() > 0) {
                Collections.sort(songlist, songlist.get(0));
            }
            ArrayList<FileUri> temp = songlist;
            songlist = new ArrayList<FileUri>();
            String lastName = "";
            for (FileUri fu : temp) {
                if (!fu.toString().equals(lastName)) {
                    songlist.add(fu);
                }
                lastName = fu.toString();
            }
            adapter = new IconArrayAdapter<FileUri>(this,
                        android.R.layout.simple_list_item_1, songlist);
            setListAdapter(adapter);
            // Clearing the scanner allows scanForSongs to start a new scan.
            scanner = null;
        }
    }
 
    /** Add the MIDI songs from the assets/ subdirectory
     *  to the songs list.  These are MIDI songs made available
     *  with this app.
     *
     *  To get a list of files in the assets/ subdirectory, we use the
     *  AssetManager.list() method.
     *
     *  The MIDI file Uri is "file:///android_asset/<filename>".
     */
    void loadAssetMidiFiles() {        
        String[] midifiles;
        AssetManager assets = getResources().getAssets();
        try {
            // Only the assets root is listed, so files in subdirectories are not found. The
            // extension match is case-sensitive, so ".MID" is skipped.
            midifiles = assets.list("");
            for (String file : midifiles) {
                if (!file.endsWith(".mid")) {
                    continue;
                }
                Uri uri = Uri.parse("file:///android_asset/" + file);
                FileUri mfile = new FileUri(uri, file);
                songlist.add(mfile);
            }
        }
        catch (IOException e) {
           // do nothing
        }
    }

    /** Load the midi files from the given content provider.
     *  For each file, add the file name and Uri to the songlist array.
     */
    private void loadMidiFilesFromProvider(Uri content) {
        String[] cols = { MediaStore.Audio.Media._ID, 
                          MediaStore.Audio.Media.TITLE,
                          MediaStore.Audio.Media.MIME_TYPE
                        };
        // This LIKE filter is broad. The endsWith check below narrows it to types ending in
        // "/midi" or "/mid".
        String selection = MediaStore.Audio.Media.MIME_TYPE + " LIKE '%mid%'";
        Cursor cursor = getContentResolver().query(content, cols, selection, 
                                                   null, null);
        if (cursor == null) {
           return;
        }
        // An empty result closes the cursor and leaves songlist untouched.
        if (!cursor.moveToFirst()) {
           cursor.close();
           return;
        }
        do {
           // Column indexes are looked up on each row, but they are the same for every row of this
           // cursor.
           int idColumn = cursor.getColumnIndex(MediaStore.Audio.Media._ID);
           int titleColumn = cursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
           int typeColumn = cursor.getColumnIndex(MediaStore.Audio.Media.MIME_TYPE);

           long id = cursor.getLong(idColumn);
           String title = cursor.getString(titleColumn);
           String type = cursor.getString(typeColumn);
           if (type.endsWith("/midi") ||
               type.endsWith("/mid") ) {
               // The item Uri is the provider Uri with the row id appended, e.g. id 42 gives
               // <content>/42.
               Uri uri = Uri.withAppendedPath(content, "" + id);
               FileUri mfile = new FileUri(uri, title);
               songlist.add(mfile);
           }
        } while (cursor.moveToNext());
        cursor.close();
    }



    /** When an item is clicked, open the file */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);

        // Any running scan is cancelled and forgotten before the song is opened.
        if (scanner != null) {
            scanner.cancel(true);
            scanner = null;
        }

        ListAdapter adapt = getListAdapter();
        // The item is read from the adapter, so a position in the filtered view maps to the right
        // FileUri.
        FileUri f = (FileUri) adapt.getItem(position);
        ChooseSongActivity.openFile(f);
    }


    /** When the text in the filter editText is changed,
     *  update the songlist filter.
     */
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Filtering happens inside the adapter, and songlist itself is not changed.
        adapter.getFilter().filter(s);
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void afterTextChanged(Editable s) {
    }
    

    /* When this activity is destroyed, save the cached songlist.
     * If this activity is re-created, we don't need to load all
     * the MIDI files again.
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
       // This list comes back through getLastNonConfigurationInstance in onCreate.
       return songlist;
    }
 
}
