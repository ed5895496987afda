// Stand-in for the AutoLayout library's AutoUtils (com.zhy.autolayout), written from the app's calls.
package com.zhy.autolayout.utils;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Scales sizes given in design pixels to this screen: widths by screen width / design width,
 * heights by screen height / design height. The design size comes from the application's manifest
 * meta-data {@code design_width} and {@code design_height} (integers, in px).
 */
public class AutoUtils {

    public static final String META_DESIGN_WIDTH = "design_width";
    public static final String META_DESIGN_HEIGHT = "design_height";

    /** Views already scaled (rows and tabs are recycled; each is scaled once). */
    private static final Set<View> SCALED = Collections.newSetFromMap(new WeakHashMap<View, Boolean>());
    private static final Map<Application, int[]> DESIGN_SIZES = new WeakHashMap<>();

    /** {@code val} design px along the width, in screen px. */
    public static int getPercentWidthSize(int val) {
        return (int) ((long) val * screen().widthPixels / designSize()[0]);
    }

    /** {@code val} design px along the height, in screen px. */
    public static int getPercentHeightSize(int val) {
        return (int) ((long) val * screen().heightPixels / designSize()[1]);
    }

    /** Like {@link #getPercentHeightSize}, rounded up. */
    public static int getPercentHeightSizeBigger(int val) {
        long scaled = (long) val * screen().heightPixels;
        int design = designSize()[1];
        return (int) ((scaled + design - 1) / design);
    }

    /** Scales the layout width and height (those &gt; 0) of {@code view} and its descendants, once per view. */
    public static void autoSize(View view) {
        scale(view, false);
    }

    /** As {@link #autoSize}, and also padding, margins and text size. */
    public static void auto(View view) {
        scale(view, true);
    }

    private static void scale(View view, boolean all) {
        if (SCALED.add(view)) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if (lp != null) {
                if (lp.width > 0) {
                    lp.width = getPercentWidthSize(lp.width);
                }
                if (lp.height > 0) {
                    lp.height = getPercentHeightSize(lp.height);
                }
                if (all && lp instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                    mlp.leftMargin = getPercentWidthSize(mlp.leftMargin);
                    mlp.rightMargin = getPercentWidthSize(mlp.rightMargin);
                    mlp.topMargin = getPercentHeightSize(mlp.topMargin);
                    mlp.bottomMargin = getPercentHeightSize(mlp.bottomMargin);
                }
                view.setLayoutParams(lp);
            }
            if (all) {
                view.setPadding(getPercentWidthSize(view.getPaddingLeft()),
                        getPercentHeightSize(view.getPaddingTop()),
                        getPercentWidthSize(view.getPaddingRight()),
                        getPercentHeightSize(view.getPaddingBottom()));
                if (view instanceof TextView) {
                    TextView textView = (TextView) view;
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                            getPercentWidthSize(Math.round(textView.getTextSize())));
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                scale(group.getChildAt(i), all);
            }
        }
    }

    private static DisplayMetrics screen() {
        return app().getResources().getDisplayMetrics();
    }

    /** {design width, design height} from the manifest meta-data. */
    private static int[] designSize() {
        Application app = app();
        int[] size = DESIGN_SIZES.get(app);
        if (size == null) {
            Bundle meta;
            try {
                ApplicationInfo info = app.getPackageManager()
                        .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
                meta = info.metaData;
            } catch (PackageManager.NameNotFoundException e) {
                meta = null;
            }
            if (meta == null || meta.getInt(META_DESIGN_WIDTH) <= 0 || meta.getInt(META_DESIGN_HEIGHT) <= 0) {
                throw new IllegalStateException("AndroidManifest.xml needs <meta-data android:name=\""
                        + META_DESIGN_WIDTH + "\"/\"" + META_DESIGN_HEIGHT + "\" android:value=\"...\"/>");
            }
            size = new int[]{meta.getInt(META_DESIGN_WIDTH), meta.getInt(META_DESIGN_HEIGHT)};
            DESIGN_SIZES.put(app, size);
        }
        return size;
    }

    /** The running application, as the framework's ActivityThread knows it. */
    private static Application app() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application", e);
        }
    }
}
