package com.cyvotro;

/** Stand-in for the sheet-music viewer's colour callback: told the colour chosen in a ColorDialog. */
public interface ColorChangedListener {
    void colorChanged(int color);
}
