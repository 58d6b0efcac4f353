/*
 * Adds lifecycle hooks to LoadingFragment: initData runs once the view exists, and initListener
 * runs from initEvents. The fragment is registered with EventBus in onCreate and unregistered in
 * onDestroy.
 */
package com.frank.ffmpeg.base;

import android.os.Bundle;
import android.view.View;

import com.frank.ffmpeg.fragment.LoadingFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * A LoadingFragment with data and listener hooks. A subclass with @Subscribe methods is registered
 * with EventBus while it lives.
 */
public abstract class BaseFragment extends LoadingFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus register throws when the class has no @Subscribe methods, so it is only called
        // when subscribes finds one.
        if (subscribes()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void initEvents() {
        initListener();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private boolean subscribes() {
        // getDeclaredMethods sees only the concrete class's own methods, so @Subscribe methods
        // inherited from an intermediate class are not detected.
        for (Method method : getClass().getDeclaredMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                return true;
            }
        }
        return false;
    }

    protected abstract void initData();

    protected abstract void initListener();
}
