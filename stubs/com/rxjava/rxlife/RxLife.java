// Stand-in for RxLife (com.rxjava.rxlife): ends a stream when its page is destroyed; b also delivers on the main thread.
package com.rxjava.rxlife;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import io.reactivex.Flowable;
import io.reactivex.FlowableConverter;
import io.reactivex.Observable;
import io.reactivex.ObservableConverter;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.CompletableSubject;

public class RxLife {
    private static final Handler main = new Handler(Looper.getMainLooper());

    private static CompletableSubject destroyed(LifecycleOwner owner) {
        final CompletableSubject done = CompletableSubject.create();
        main.post(() -> owner.getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            public void onDestroy() {
                done.onComplete();
            }
        }));
        return done;
    }

    /**
     * Here a destroyed page completes the stream through takeUntil, unlike RxLife, which disposes
     * it on destroy with no onComplete.
     */
    public static <T> FlowableConverter<T, Flowable<T>> a(LifecycleOwner owner) {
        return upstream -> upstream.takeUntil(destroyed(owner).toFlowable());
    }

    public static <T> ObservableConverter<T, Observable<T>> b(LifecycleOwner owner) {
        return upstream -> upstream.observeOn(Schedulers.from(main::post)).takeUntil(destroyed(owner).toObservable());
    }
}
