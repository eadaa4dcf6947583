/*
 * Process-wide event bus: post pushes any object into one shared subject, and toObservable gives
 * subscribers only the events of a given class that are posted after they subscribe.
 */
package com.weltaza.buildingmaterialmall.update;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

public class RxBus {
    private static volatile RxBus mInstance;
    public Subject<Object, Object> getBus() {
        return bus;
    }

    private final Subject<Object, Object> bus;

    private RxBus() {
        // Serialized so that posts from several threads reach subscribers one at a time.
        bus = new SerializedSubject<>(PublishSubject.create());
    }
    public static RxBus getDefault() {
        RxBus rxBus = mInstance;
        if (rxBus == null) {
            // Double-checked locking; the volatile field makes the published instance visible to
            // other threads.
            synchronized (RxBus.class) {
                rxBus = mInstance;
                if (mInstance == null) {
                    rxBus = new RxBus();
                    mInstance = rxBus;
                }
            }
        }
        return rxBus;
    }
    public void post(Object o) {
        bus.onNext(o);
    }
    public <T> Observable<T> toObservable(Class<T> cls) {
        return bus.ofType(cls);
    }

}
