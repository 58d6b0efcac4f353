// Stand-in for RxLife's ObservableLife (RxLife is not served here): subscribes the upstream and
// disposes it when the owner's lifecycle reaches ON_DESTROY; a destroyed owner is not subscribed.
package com.rxjava.rxlife;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;

public final class ObservableLife<T> {
    private final Observable<T> upstream;
    private final LifecycleOwner owner;

    ObservableLife(Observable<T> upstream, LifecycleOwner owner) {
        this.upstream = upstream;
        this.owner = owner;
    }

    /**
     * Subscribes on the main thread, where the lifecycle is observed; the subscription ends with
     * the owner's ON_DESTROY, and the lifecycle observer with the subscription.
     */
    public void subscribe(Observer<? super T> observer) {
        runOnMain(() -> {
            Lifecycle lifecycle = owner.getLifecycle();
            if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
                return;
            }
            LifecycleEventObserver[] watcher = new LifecycleEventObserver[1];
            upstream.doOnSubscribe(subscription -> {
                        watcher[0] = (source, event) -> {
                            if (event == Lifecycle.Event.ON_DESTROY) {
                                subscription.dispose();
                            }
                        };
                        lifecycle.addObserver(watcher[0]);
                    })
                    .doFinally(() -> runOnMain(() -> lifecycle.removeObserver(watcher[0])))
                    .subscribe(observer);
        });
    }

    private static void runOnMain(Runnable action) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            action.run();
        } else {
            new Handler(Looper.getMainLooper()).post(action);
        }
    }
}
