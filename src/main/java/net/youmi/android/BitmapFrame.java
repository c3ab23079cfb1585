/*
 * One decoded GIF frame bitmap, its delay, and the decoder that made it.
 */
package net.youmi.android;

import android.graphics.Bitmap;

class BitmapFrame {
    Bitmap bitmap;
    int delay;

    BitmapFrame(GifDecoder gifdecoder, Bitmap bitmap1, int i) {
        this.owner = gifdecoder;
        bitmap = bitmap1;
        delay = i;
    }

    final GifDecoder owner;
}
