// Part of the skin-support stand-in: the layout-inflater factory behind SkinCompatActivity.
package skin.support.app;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AppCompatDelegate;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import skin.support.content.res.SkinCompatResources;

/**
 * Creates every inflated view (AppCompat's delegate first, then by class name) and remembers which app
 * resources it took for background, textColor, src, button and its compound drawables, so that
 * {@link #applySkin()} can set them again from the current skin.
 */
class SkinCompatFactory implements LayoutInflater.Factory2 {

    private static final String[] PREFIXES = {"android.widget.", "android.view.", "android.webkit."};
    private static final Map<String, Constructor<? extends View>> sConstructors = new HashMap<>();
    private static final int[] COMPOUND = {android.R.attr.drawableLeft, android.R.attr.drawableTop,
            android.R.attr.drawableRight, android.R.attr.drawableBottom};

    private final AppCompatDelegate mDelegate;
    private final List<SkinView> mSkinViews = new ArrayList<>();

    SkinCompatFactory(AppCompatDelegate delegate) {
        mDelegate = delegate;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        // Stock widgets come back here, from AppCompat's delegate or by reflection, unlike
        // skin-support, which inflates its own skin-aware subclasses such as SkinCompatTextView;
        // this stub instead records the attributes and sets them again from outside.
        View view = mDelegate.createView(parent, name, context, attrs);
        if (view == null && !"fragment".equals(name)) {
            view = createView(name, context, attrs);
        }
        if (view != null) {
            SkinView skinView = new SkinView(view, attrs);
            if (skinView.hasSkinAttrs()) {
                mSkinViews.add(skinView);
                if (SkinCompatResources.getInstance().isSkinLoaded()) {
                    skinView.apply();
                }
            }
        }
        return view;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return onCreateView(null, name, context, attrs);
    }

    void applySkin() {
        Iterator<SkinView> iterator = mSkinViews.iterator();
        while (iterator.hasNext()) {
            if (!iterator.next().apply()) {
                iterator.remove();
            }
        }
    }

    private static View createView(String name, Context context, AttributeSet attrs) {
        String[] names = name.indexOf('.') >= 0 ? new String[]{name}
                : new String[]{PREFIXES[0] + name, PREFIXES[1] + name, PREFIXES[2] + name};
        for (String className : names) {
            try {
                Constructor<? extends View> constructor = sConstructors.get(className);
                if (constructor == null) {
                    constructor = Class.forName(className, false, context.getClassLoader())
                            .asSubclass(View.class).getConstructor(Context.class, AttributeSet.class);
                    sConstructors.put(className, constructor);
                }
                return constructor.newInstance(context, attrs);
            } catch (ClassNotFoundException e) {
                // try the next prefix
            } catch (Exception e) {
                return null; // LayoutInflater creates it and reports the error itself
            }
        }
        return null;
    }

    /** One view and the app resource ids of its skinnable attributes (0 = not set by a resource). */
    private static class SkinView {
        private final WeakReference<View> mView;
        private int mBackground;
        private int mTextColor;
        private int mSrc;
        private int mButton;
        private final int[] mCompound = new int[4];

        SkinView(View view, AttributeSet attrs) {
            mView = new WeakReference<>(view);
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                int attr = attrs.getAttributeNameResource(i);
                // Only resource references written on the tag itself are read, so a value a view
                // takes from a style or theme is never re-skinned, whereas skin-support reads such
                // values through styled attributes as well.
                int resId = attrs.getAttributeResourceValue(i, 0);
                if (resId == 0) {
                    continue;
                }
                if (attr == android.R.attr.background) {
                    mBackground = resId;
                } else if (attr == android.R.attr.textColor) {
                    mTextColor = resId;
                } else if (attr == android.R.attr.src) {
                    mSrc = resId;
                } else if (attr == android.R.attr.button) {
                    mButton = resId;
                } else {
                    for (int j = 0; j < COMPOUND.length; j++) {
                        if (attr == COMPOUND[j]) {
                            mCompound[j] = resId;
                        }
                    }
                }
            }
        }

        boolean hasSkinAttrs() {
            return mBackground != 0 || mTextColor != 0 || mSrc != 0 || mButton != 0
                    || mCompound[0] != 0 || mCompound[1] != 0 || mCompound[2] != 0 || mCompound[3] != 0;
        }

        /** Sets the attributes from the current skin; false once the view is gone. */
        boolean apply() {
            View view = mView.get();
            if (view == null) {
                return false;
            }
            SkinCompatResources res = SkinCompatResources.getInstance();
            if (mBackground != 0) {
                view.setBackground(res.getDrawable(mBackground));
            }
            if (mTextColor != 0 && view instanceof TextView) {
                ((TextView) view).setTextColor(res.getColorStateList(mTextColor));
            }
            if (mSrc != 0 && view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(res.getDrawable(mSrc));
            }
            if (mButton != 0 && view instanceof CompoundButton) {
                ((CompoundButton) view).setButtonDrawable(res.getDrawable(mButton));
            }
            if (view instanceof TextView && (mCompound[0] | mCompound[1] | mCompound[2] | mCompound[3]) != 0) {
                TextView textView = (TextView) view;
                Drawable[] drawables = textView.getCompoundDrawables();
                for (int j = 0; j < 4; j++) {
                    if (mCompound[j] != 0) {
                        drawables[j] = res.getDrawable(mCompound[j]);
                    }
                }
                textView.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2],
                        drawables[3]);
            }
            return true;
        }
    }
}
