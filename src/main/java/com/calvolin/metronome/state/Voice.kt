/*
 * Voice is a sealed class of eleven singleton objects, each pairing a display name with sample
 * paths for a low, mid and high tone and three mutable index slots that start at 0. obtainIndex
 * maps a Tone to the matching slot, and allVoices sets the order in which the objects are listed.
 */
package com.calvolin.metronome.state

// 这里增加一个新的声音
sealed class Voice private constructor(
    val name: String,
    val lowAsset: String,
    val midAsset: String,
    val highAsset: String,

    var lowIndex: Int = 0,
    var midIndex: Int = 0,
    var highIndex: Int = 0
) {
    /**
     * Returns the slot for the tone, or -1 for Tone.None; for example, Tone.Mid on a voice whose
     * midIndex was set to 7 gives 7, and a slot never set gives 0.
     */
    fun obtainIndex(tone: Tone): Int {
        return when (tone) {
            Tone.None -> -1
            Tone.Low -> lowIndex
            Tone.Mid -> midIndex
            Tone.High -> highIndex
        }
    }

    /**
     * Each voice lists its low, mid and high sample paths in that order, matching lowAsset,
     * midAsset and highAsset.
     */
    object DrumLight : Voice("轻鼓音", "wav/drum1_big.wav", "wav/drum2_big.wav", "wav/drum3_big.wav")
    object AllegroHeavy : Voice("重快板", "wav/b_3.wav", "wav/b_4.wav", "wav/b_5_big.wav")
    object PianoMid : Voice("中琴音", "wav/c_3.wav", "wav/c_4.wav", "wav/c_5_big.wav")
    object Telegraph : Voice("电报音", "wav/w1_big.wav", "wav/w2_big.wav", "wav/w3_big.wav")
    object DrumKit : Voice("架子鼓", "wav/tone16_1_big.wav", "wav/tone16_2_big.wav", "wav/tone16_3_big.wav")
    object DrumDynamic : Voice("动感鼓", "wav/a_0_big.wav", "wav/a_1_big.wav", "wav/a_2_big.wav")
    object PianoLight : Voice("轻琴音", "wav/b_0_big.wav", "wav/b_1_big.wav", "wav/b_2_big.wav")
    object Mechanical : Voice("机械", "wav/e_1.wav", "wav/e_2.wav", "wav/e_3_big.wav")
    object AllegroLight : Voice("轻快板", "wav/d_0.wav", "wav/d_1_big.wav", "wav/d_2_big.wav")
    object DongHeavy : Voice("重音咚", "wav/a_e1.wav", "wav/a_e2.wav", "wav/a_e3_big.wav")
    object DongLight : Voice("轻音咚", "wav/c_0_big.wav", "wav/c_1_big.wav", "wav/c_2_big.wav")
}

/**
 * Holds each Voice object exactly once, in an order unlike the declaration order; each object is a
 * singleton, so its index slots are shared wherever it is used.
 */
val allVoices = listOf(
    Voice.AllegroLight,      // 轻快板
    Voice.Mechanical,        // 机械

    Voice.DongHeavy,         // 重音咚
    Voice.AllegroHeavy,      // 重快板
    Voice.Telegraph,         // 电报音

    Voice.PianoLight,        // 轻琴音
    Voice.DongLight,         // 轻音咚
    Voice.PianoMid,          // 中琴音

    Voice.DrumDynamic,       // 动感鼓
    Voice.DrumLight,         // 轻鼓音
    Voice.DrumKit            // 架子鼓
)
