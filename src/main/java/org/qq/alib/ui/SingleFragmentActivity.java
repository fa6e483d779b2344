/*
 * Activity that hosts one fragment: in onCreate it takes the fragment from mainFragment() and
 * loads it as root into the container named by fragmentLayout().
 */
package org.qq.alib.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * 单一Fragment
 */

public abstract class SingleFragmentActivity<T extends BaseFragment> extends BaseBarActivity {
    //主F
    private T mainFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainFragment = mainFragment();
        loadRootFragment(fragmentLayout(), mainFragment);
    }

    public abstract T mainFragment();
    public abstract int fragmentLayout();
}
