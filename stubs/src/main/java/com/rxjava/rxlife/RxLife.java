// Stand-in for the RxLife library, which is not served here: ties an RxJava subscription to a
// LifecycleOwner so it is disposed when the owner is destroyed.
package com.rxjava.rxlife;

import androidx.lifecycle.LifecycleOwner;

public final class RxLife {
    private RxLife() {
    }

    /** Converter for Observable.to(...), bound to the owner's lifecycle. */
    public static <T> RxConverter<T> to(LifecycleOwner owner) {
        return new RxConverter<>(owner);
    }
}
