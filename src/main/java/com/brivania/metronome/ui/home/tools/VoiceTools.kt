/*
 * Declares an empty class with no members or behavior.
 */
package com.brivania.metronome.ui.home.tools

class VoiceTools
