/*
 * Event carrying one Bitmap in the public mBitmap field.
 */
package cn.fendetra.angelguiderdoc.event;

import android.graphics.Bitmap;

public class AlbumEvent {

    public Bitmap mBitmap;

    public AlbumEvent(Bitmap bitmap) {
        mBitmap = bitmap;
    }
}
