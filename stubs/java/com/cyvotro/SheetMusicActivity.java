package com.cyvotro;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the sheet-music viewer's main screen. It opens the intent's MIDI file (an asset
 * when the data is file:///android_asset/..., else a content or file Uri) and shows the title
 * passed under MidiTitleID with what the file's chunks say: its format, its number of tracks and
 * how many notes its tracks start (note-on events with a velocity above 0). A file it cannot open
 * or read as MIDI shows "无法打开文件".
 */
public class SheetMusicActivity extends Activity {

    /** Intent extra: the title shown above the piece. */
    public static final String MidiTitleID = "MidiTitleID";

    private static final String ASSET_PREFIX = "/android_asset/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra(MidiTitleID);
        setTitle(title);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(32, 32, 32, 32);
        TextView titleView = new TextView(this);
        titleView.setTextSize(24);
        titleView.setText(title);
        layout.addView(titleView);

        int[] info;
        try {
            info = readMidi(readFile(getIntent().getData()));
        } catch (Exception e) {
            info = null;
        }
        if (info == null) {
            addLine(layout, "无法打开文件");
        } else {
            addLine(layout, "格式：" + info[0]);
            addLine(layout, "音轨数：" + info[1]);
            addLine(layout, "音符数：" + info[2]);
        }
        setContentView(layout);
    }

    private void addLine(LinearLayout layout, String text) {
        TextView line = new TextView(this);
        line.setTextSize(18);
        line.setText(text);
        layout.addView(line);
    }

    private byte[] readFile(Uri uri) throws IOException {
        InputStream in;
        String path = uri.getPath();
        if ("file".equals(uri.getScheme()) && path != null && path.startsWith(ASSET_PREFIX)) {
            in = getAssets().open(path.substring(ASSET_PREFIX.length()));
        } else {
            in = getContentResolver().openInputStream(uri);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** Returns {format, number of tracks, note-on count}, or null when the data is not MIDI. */
    static int[] readMidi(byte[] data) {
        Reader r = new Reader(data);
        if (!"MThd".equals(r.chunkId())) {
            return null;
        }
        int headerEnd = r.int32() + r.pos;
        int format = r.int16();
        int tracks = r.int16();
        r.pos = headerEnd;
        int notes = 0;
        while (r.pos + 8 <= data.length) {
            String id = r.chunkId();
            int end = r.int32() + r.pos;
            if ("MTrk".equals(id)) {
                notes += countNotes(r, end);
            }
            r.pos = end;
        }
        return new int[] { format, tracks, notes };
    }

    /** Counts note-on events with a velocity above 0 in a track's events, up to end. */
    private static int countNotes(Reader r, int end) {
        int notes = 0;
        int status = 0;
        while (r.pos < end) {
            r.varLen(); // delta time
            int b = r.data[r.pos] & 0xFF;
            if (b == 0xFF) {          // meta event: type, length, data
                r.pos += 2;
                int length = r.varLen();
                r.pos += length;
                continue;
            }
            if (b == 0xF0 || b == 0xF7) { // sysex: length, data
                r.pos += 1;
                int length = r.varLen();
                r.pos += length;
                continue;
            }
            if (b >= 0x80) {          // otherwise running status keeps the last one
                status = b;
                r.pos++;
            }
            int type = status & 0xF0;
            if (type == 0x90 && (r.data[r.pos + 1] & 0xFF) > 0) {
                notes++;
            }
            r.pos += (type == 0xC0 || type == 0xD0) ? 1 : 2;
        }
        return notes;
    }

    /** Big-endian reading of the file's bytes from pos. */
    private static final class Reader {
        final byte[] data;
        int pos;

        Reader(byte[] data) {
            this.data = data;
        }

        String chunkId() {
            String id = new String(data, pos, 4, StandardCharsets.US_ASCII);
            pos += 4;
            return id;
        }

        int int32() {
            int v = ((data[pos] & 0xFF) << 24) | ((data[pos + 1] & 0xFF) << 16)
                    | ((data[pos + 2] & 0xFF) << 8) | (data[pos + 3] & 0xFF);
            pos += 4;
            return v;
        }

        int int16() {
            int v = ((data[pos] & 0xFF) << 8) | (data[pos + 1] & 0xFF);
            pos += 2;
            return v;
        }

        int varLen() {
            int v = 0;
            int b;
            do {
                b = data[pos++] & 0xFF;
                v = (v << 7) | (b & 0x7F);
            } while ((b & 0x80) != 0);
            return v;
        }
    }
}
