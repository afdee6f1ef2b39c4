package com.brivania.metronome.ui.home.picker.beat

/**
 * Always returns 15 entries, for sub-beats 1 to 15. A note of 16 reuses the eighth-note images, so
 * 16 and 8 give the same list; any other note goes into the file name, e.g. note 4 gives
 * "xifen/xifen4_3_white.png" for entry 3.
 */
fun obtainNoteList(note: Int): List<BeatPickValue> {
    return if (note == 16) {
        (1..15).map {
            val normalAsset = "xifen/xifen8_${it}_white.png"
            val pickAsset = "xifen/xifen8_${it}_black.png"
            BeatPickValue(normalAsset, pickAsset)
        }
    } else {
        (1..15).map {
            val normalAsset = "xifen/xifen${note}_${it}_white.png"
            val pickAsset = "xifen/xifen${note}_${it}_black.png"
            BeatPickValue(normalAsset, pickAsset)
        }
    }
}

// Uses the note's own image set, as obtainNoteList does (16 reuses the eighth-note set).
fun obtainNoteAsset(note: Int, subBeat: Int): String {
    // subBeat is zero-based and the images are numbered from one, so note 8 with subBeat 0 maps
    // to "xifen8_1_white.png".
    val noteAsset = "xifen/xifen${if (note == 16) 8 else note}_${subBeat + 1}_white.png"

    return "file:///android_asset/$noteAsset"
}
