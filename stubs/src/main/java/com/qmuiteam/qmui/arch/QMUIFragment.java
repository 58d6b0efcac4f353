// Stand-in for QMUI's arch module (QMUIFragment), which is not served here: a plain androidx
// Fragment whose subclasses build their view in the no-argument onCreateView().
package com.qmuiteam.qmui.arch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class QMUIFragment extends Fragment {

    /** Builds and returns the fragment's root view. */
    protected abstract View onCreateView();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return onCreateView();
    }
}
