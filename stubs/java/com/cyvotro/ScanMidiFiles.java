package com.cyvotro;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

/**
 * Stand-in for the sheet-music viewer's file-system scan: in the background it walks the external
 * storage for files ending in ".mid" and hands them to AllSongsActivity.scanDone.
 */
public class ScanMidiFiles extends AsyncTask<Integer, Integer, ArrayList<FileUri>> {

    private AllSongsActivity activity;

    public void setActivity(AllSongsActivity activity) {
        this.activity = activity;
    }

    @Override
    protected ArrayList<FileUri> doInBackground(Integer... params) {
        ArrayList<FileUri> result = new ArrayList<FileUri>();
        scan(Environment.getExternalStorageDirectory(), result);
        return result;
    }

    private void scan(File dir, ArrayList<FileUri> result) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (isCancelled()) {
                return;
            }
            if (file.isDirectory()) {
                scan(file, result);
            } else if (file.getName().endsWith(".mid")) {
                result.add(new FileUri(Uri.fromFile(file), file.getName()));
            }
        }
    }

    @Override
    protected void onPostExecute(ArrayList<FileUri> result) {
        activity.scanDone(result);
    }
}
