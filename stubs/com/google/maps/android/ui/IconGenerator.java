// Stand-in for android-maps-utils' IconGenerator (the real one belongs with the real map, absent
// here): draws a round marker icon of one colour with a short text in the middle.
package com.google.maps.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class IconGenerator {

    private final float density;
    private int color = Color.WHITE;

    public IconGenerator(Context context) {
        this.density = context.getResources().getDisplayMetrics().density;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public Bitmap makeIcon(CharSequence text) {
        int size = Math.max(1, Math.round(40 * density));
        Bitmap icon = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(icon);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(14 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(text.toString(), size / 2f, size / 2f - (paint.descent() + paint.ascent()) / 2f, paint);
        return icon;
    }
}
