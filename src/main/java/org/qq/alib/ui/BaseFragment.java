package org.qq.alib.ui;

import android.support.v4.app.Fragment;

/**
 * 基类Fragment
 * MultiFragmentActivity 切换到本Fragment所在的选项卡时调用 onSelected
 */
public class BaseFragment extends Fragment {

    /**
     * 选项卡被选中时做的事，默认无动作
     */
    public void onSelected() {
    }
}
