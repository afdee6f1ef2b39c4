package com.cyvotro;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

/** @class ColorPreference    Color preference button
 *
 * The ColorPreference is a preference button, which has
 * a different color, and when the button is clicked, it pops up
 * a ColorDialog to choose a new color.
 */
public class ColorPreference extends Preference implements ColorChangedListener {
       /**
        * 0 means no color has been chosen yet, and onBindViewHolder then leaves the widget
        * background alone.
        */
       private int color;
       private View colorview;
       private Context context;

       public ColorPreference(Context c) {
          super(c);
          context = c;
	  setWidgetLayoutResource(R.layout.color_preference);
       }

       public void setColor(int newcolor) {
          color = newcolor;
          // The widget view exists only after binding. Before that the color is stored and applied
          // on bind.
          if (colorview != null) {
             colorview.setBackgroundColor(color);
          }
       }

       @Override
       public void onBindViewHolder(@NonNull PreferenceViewHolder holder){
         super.onBindViewHolder(holder);
         colorview = holder.findViewById(R.id.color_preference_widget);
         // A color of 0 is skipped, so it never replaces the widget's default background.
         if (color != 0) { colorview.setBackgroundColor(color); }
       }

       @Override
       protected void onClick() {
           ColorDialog dialog = new ColorDialog(context, this, color);
           dialog.show();
       }

       public void colorChanged(int newcolor) {
           color = newcolor;
           // Unlike setColor, this assumes colorview has already been bound.
           colorview.setBackgroundColor(color);
       }

       public int getColor() { return color; }
}
