// Stand-in for skin-support's SkinCompatActivity (not served by any registry): an AppCompatActivity whose views
// take the loaded skin (the app's BaseActivity and LargeBookActivity extend it).
package skin.support.app;

import android.os.Bundle;
import android.support.v4.view.LayoutInflaterCompat;
import android.support.v7.app.AppCompatActivity;

import skin.support.SkinCompatManager;

public class SkinCompatActivity extends AppCompatActivity {

    private SkinCompatFactory mSkinFactory;

    private final SkinCompatManager.SkinObserver mSkinObserver = new SkinCompatManager.SkinObserver() {
        @Override
        public void updateSkin() {
            mSkinFactory.applySkin();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Installed before AppCompat's own factory, to which it hands every view first.
        mSkinFactory = new SkinCompatFactory(getDelegate());
        LayoutInflaterCompat.setFactory2(getLayoutInflater(), mSkinFactory);
        super.onCreate(savedInstanceState);
        SkinCompatManager.getInstance().addObserver(mSkinObserver);
    }

    @Override
    protected void onDestroy() {
        SkinCompatManager.getInstance().removeObserver(mSkinObserver);
        super.onDestroy();
    }
}
