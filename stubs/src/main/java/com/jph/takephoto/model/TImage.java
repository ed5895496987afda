// Stand-in for TakePhoto's TImage (not served by any registry): one picture taken; RegisterActivity reads
// getCompressPath().
package com.jph.takephoto.model;

public class TImage {

    private final String mOriginalPath;
    private String mCompressPath;

    private TImage(String originalPath) {
        mOriginalPath = originalPath;
    }

    public static TImage of(String path) {
        return new TImage(path);
    }

    public String getOriginalPath() {
        return mOriginalPath;
    }

    public String getCompressPath() {
        return mCompressPath;
    }

    public void setCompressPath(String compressPath) {
        mCompressPath = compressPath;
    }
}
