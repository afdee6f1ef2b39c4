package com.cyvotro;

import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the sheet-music viewer's song chooser: only its openFile, which opens the chosen
 * file in SheetMusicActivity. The caller passes no context, so the intent is started from the
 * application as a new task.
 */
public class ChooseSongActivity {

    public static void openFile(FileUri file) {
        Context context = ActivityThread.currentApplication();
        Intent intent = new Intent(Intent.ACTION_VIEW, file.getUri(), context,
                SheetMusicActivity.class);
        intent.putExtra(SheetMusicActivity.MidiTitleID, file.toString());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
