// Stand-in for TakePhoto's CropOptions (not served by any registry): the crop wanted by
// CustomHelper.TakePhoto(.., crop=true). The stand-in camera/album does not crop.
package com.jph.takephoto.model;

public class CropOptions {

    private int mAspectX;
    private int mAspectY;

    public static class Builder {
        private final CropOptions mOptions = new CropOptions();

        public Builder setAspectX(int aspectX) {
            mOptions.mAspectX = aspectX;
            return this;
        }

        public Builder setAspectY(int aspectY) {
            mOptions.mAspectY = aspectY;
            return this;
        }

        public CropOptions create() {
            return mOptions;
        }
    }
}
