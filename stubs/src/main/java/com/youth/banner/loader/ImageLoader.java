// Stand-in for the youth Banner library's image loader type (com.youth.banner.loader), written from the app's uses.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

/** Loads one banner image (the {@code path} given to setImages) into its page's ImageView. */
public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
