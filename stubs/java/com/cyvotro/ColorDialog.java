package com.cyvotro;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for the sheet-music viewer's colour picker: a row of colour squares. Tapping one tells
 * the listener that colour and closes the dialog.
 */
public class ColorDialog extends Dialog {

    private static final int[] COLORS = {
        Color.BLACK, Color.RED, Color.rgb(0xFF, 0x8C, 0x00), Color.YELLOW,
        Color.GREEN, Color.BLUE, Color.MAGENTA, Color.GRAY
    };

    private final ColorChangedListener listener;

    public ColorDialog(Context context, ColorChangedListener listener, int initialColor) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int color : COLORS) {
            row.addView(swatch(color));
        }
        setContentView(row);
    }

    private View swatch(int color) {
        View view = new View(getContext());
        int size = (int) (40 * getContext().getResources().getDisplayMetrics().density);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.setMargins(8, 8, 8, 8);
        view.setLayoutParams(params);
        view.setBackgroundColor(color);
        view.setOnClickListener(v -> {
            listener.colorChanged(color);
            dismiss();
        });
        return view;
    }
}
