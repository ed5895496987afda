// Stand-in for skin-support's SkinCompatResources (not served by any registry), written from the app's calls:
// getInstance().getColor(R.color.x) and getInstance().getDrawable(R.drawable.x).
package skin.support.content.res;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;

/**
 * Looks an app resource up by type and name in the loaded skin pack; when there is no skin, or the pack has no
 * such resource, the app's own resource is used.
 */
public class SkinCompatResources {

    private static SkinCompatResources sInstance;

    private final Resources mAppResources;
    private Resources mSkinResources;
    private String mSkinPackageName;

    private SkinCompatResources(Context context) {
        mAppResources = context.getResources();
    }

    /** Called by SkinCompatManager.init. */
    public static void init(Context context) {
        sInstance = new SkinCompatResources(context);
    }

    public static SkinCompatResources getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("SkinCompatManager.init(context) was not called");
        }
        return sInstance;
    }

    /** Called by SkinCompatManager: the pack's resources and package, or nulls for the app's own. */
    public void setSkin(Resources skinResources, String skinPackageName) {
        mSkinResources = skinResources;
        mSkinPackageName = skinPackageName;
    }

    public boolean isSkinLoaded() {
        return mSkinResources != null;
    }

    public int getColor(int resId) {
        int skinId = getSkinId(resId);
        if (skinId != 0) {
            return ResourcesCompat.getColor(mSkinResources, skinId, null);
        }
        return ResourcesCompat.getColor(mAppResources, resId, null);
    }

    public ColorStateList getColorStateList(int resId) {
        int skinId = getSkinId(resId);
        if (skinId != 0) {
            return ResourcesCompat.getColorStateList(mSkinResources, skinId, null);
        }
        return ResourcesCompat.getColorStateList(mAppResources, resId, null);
    }

    public Drawable getDrawable(int resId) {
        int skinId = getSkinId(resId);
        if (skinId != 0) {
            return ResourcesCompat.getDrawable(mSkinResources, skinId, null);
        }
        return ResourcesCompat.getDrawable(mAppResources, resId, null);
    }

    /** The id of the same type and name in the skin pack, 0 if none (framework ids are never skinned). */
    private int getSkinId(int resId) {
        if (mSkinResources == null || (resId >>> 24) != 0x7f) {
            return 0;
        }
        String name = mAppResources.getResourceEntryName(resId);
        String type = mAppResources.getResourceTypeName(resId);
        return mSkinResources.getIdentifier(name, type, mSkinPackageName);
    }
}
