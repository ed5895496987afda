// Stand-in for skin-support's SkinCompatManager (not served by any registry), written from the app's calls:
// getInstance().loadSkin(name, null) and getInstance().restoreDefaultTheme(). App calls init(context) once.
package skin.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * Loads a skin pack, a resources-only apk shipped in the app's assets as {@code skins/<name>}, and tells the
 * open screens to take it. The choice is remembered and loaded again by {@link #init(Context)} at the next start.
 */
public class SkinCompatManager {

    private static final String TAG = "SkinCompatManager";
    private static final String PREFS = "skin_support";
    private static final String KEY_SKIN_NAME = "skin_name";
    private static final String ASSET_DIR = "skins/";

    public interface SkinLoaderListener {
        void onStart();

        void onSuccess();

        void onFailed(String errMsg);
    }

    /** A screen that re-applies the current skin to what it shows. */
    public interface SkinObserver {
        void updateSkin();
    }

    private static SkinCompatManager sInstance;

    private final Context mAppContext;
    private final List<SkinObserver> mObservers = new ArrayList<>();
    private String mSkinName = "";

    private SkinCompatManager(Context context) {
        mAppContext = context.getApplicationContext();
        SkinCompatResources.init(mAppContext);
    }

    /**
     * Called from the Application's onCreate: sets the manager up for that application and loads the skin chosen
     * last time, if any.
     */
    public static SkinCompatManager init(Context context) {
        if (sInstance == null || sInstance.mAppContext != context.getApplicationContext()) {
            sInstance = new SkinCompatManager(context);
            String saved = sInstance.getPrefs().getString(KEY_SKIN_NAME, "");
            if (!TextUtils.isEmpty(saved)) {
                sInstance.loadSkin(saved, null);
            }
        }
        return sInstance;
    }

    public static SkinCompatManager getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("SkinCompatManager.init(context) was not called");
        }
        return sInstance;
    }

    public void addObserver(SkinObserver observer) {
        mObservers.add(observer);
    }

    public void removeObserver(SkinObserver observer) {
        mObservers.remove(observer);
    }

    /**
     * Loads {@code assets/skins/<skinName>}. A pack that is missing or unreadable leaves the current skin as it
     * is and reports onFailed.
     */
    public void loadSkin(String skinName, SkinLoaderListener listener) {
        if (listener != null) {
            listener.onStart();
        }
        if (skinName.equals(mSkinName)) {
            if (listener != null) {
                listener.onSuccess();
            }
            return;
        }
        try {
            File file = copyAsset(skinName);
            PackageManager pm = mAppContext.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(file.getAbsolutePath(), 0);
            if (info == null) {
                throw new IllegalStateException("not a skin package: " + skinName);
            }
            info.applicationInfo.sourceDir = file.getAbsolutePath();
            info.applicationInfo.publicSourceDir = file.getAbsolutePath();
            Resources resources = pm.getResourcesForApplication(info.applicationInfo);
            SkinCompatResources.getInstance().setSkin(resources, info.packageName);
        } catch (Exception e) {
            Log.w(TAG, "skin " + skinName + " not loaded", e);
            if (listener != null) {
                listener.onFailed(String.valueOf(e.getMessage()));
            }
            return;
        }
        mSkinName = skinName;
        getPrefs().edit().putString(KEY_SKIN_NAME, skinName).apply();
        notifyUpdateSkin();
        if (listener != null) {
            listener.onSuccess();
        }
    }

    /** Drops the skin: the app's own resources are shown again. */
    public void restoreDefaultTheme() {
        if (mSkinName.isEmpty()) {
            return;
        }
        SkinCompatResources.getInstance().setSkin(null, null);
        mSkinName = "";
        getPrefs().edit().remove(KEY_SKIN_NAME).apply();
        notifyUpdateSkin();
    }

    private void notifyUpdateSkin() {
        for (SkinObserver observer : new ArrayList<>(mObservers)) {
            observer.updateSkin();
        }
    }

    private SharedPreferences getPrefs() {
        return mAppContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Copies the asset to a file of its own (written aside, then renamed, so an open pack is never rewritten). */
    private File copyAsset(String skinName) throws Exception {
        File dir = new File(mAppContext.getFilesDir(), "skins");
        dir.mkdirs();
        File file = new File(dir, skinName);
        File tmp = new File(dir, skinName + ".tmp");
        InputStream in = mAppContext.getAssets().open(ASSET_DIR + skinName);
        try {
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        if (!tmp.renameTo(file)) {
            throw new IllegalStateException("cannot write " + file);
        }
        return file;
    }
}
