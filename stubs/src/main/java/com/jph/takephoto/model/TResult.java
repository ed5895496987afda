// Stand-in for TakePhoto's TResult (not served by any registry): RegisterActivity reads
// getImages().get(0).getCompressPath().
package com.jph.takephoto.model;

import java.util.ArrayList;

public class TResult {

    private final ArrayList<TImage> mImages = new ArrayList<>();

    public static TResult of(TImage image) {
        TResult result = new TResult();
        result.mImages.add(image);
        return result;
    }

    public ArrayList<TImage> getImages() {
        return mImages;
    }
}
