/* Stand-in for the unserved RxGalleryFinal photo picker: the RxJava subscriber that the app hands the picker to be given
 * the picked pictures (onNext → onEvent). Only the members the app calls. */
package cn.finalteam.rxgalleryfinal.rxbus;

import rx.Subscriber;

public abstract class RxBusResultSubscriber<T> extends Subscriber<T> {

    @Override
    public void onNext(T event) {
        onEvent(event);
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
    }

    protected abstract void onEvent(T event);
}
