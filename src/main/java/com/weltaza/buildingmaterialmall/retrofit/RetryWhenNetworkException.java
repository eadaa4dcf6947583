/*
 * Retry policy for RxJava 1 retryWhen. Each upstream error is paired with an attempt number.
 * Network-type errors start a delayed resubscribe; anything else ends the stream with that error.
 */
package com.weltaza.buildingmaterialmall.retrofit;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

/**
 * 网络异常时的重试策略, 用法: observable.retryWhen(new RetryWhenNetworkException())
 * 连接失败、超时等网络错误延时后重试几次, 其他错误直接传给订阅者。
 */
public class RetryWhenNetworkException implements Func1<Observable<? extends Throwable>, Observable<?>> {
    // 重试次数
    private int count = 3;
    // 每次重试前的延时(毫秒)
    private long delay = 1000;

    public RetryWhenNetworkException() {
    }

    @Override
    public Observable<?> call(Observable<? extends Throwable> errors) {
        // range(1, count + 1) numbers the errors 1 to 4. The fourth error fails index <= count and
        // is passed on, so at most three retries happen.
        return errors.zipWith(Observable.range(1, count + 1), new Func2<Throwable, Integer, Wrapper>() {
            @Override
            public Wrapper call(Throwable throwable, Integer index) {
                return new Wrapper(throwable, index);
            }
        }).flatMap(new Func1<Wrapper, Observable<?>>() {
            @Override
            public Observable<?> call(Wrapper wrapper) {
                Throwable throwable = wrapper.throwable;
                // ConnectException and SocketTimeoutException are both IOExceptions, so every
                // IOException counts as a network error here.
                boolean network = throwable instanceof ConnectException
                        || throwable instanceof SocketTimeoutException
                        || throwable instanceof IOException;
                if (network && wrapper.index <= count) {
                    // The wait grows linearly: 1000, 2000, then 3000 ms. The timer's single
                    // emission tells retryWhen to resubscribe.
                    return Observable.timer(delay * wrapper.index, TimeUnit.MILLISECONDS);
                }
                return Observable.error(throwable);
            }
        });
    }

    /**
     * Carries one error and its 1-based attempt number from the zip to the flatMap.
     */
    private static class Wrapper {
        private final Throwable throwable;
        private final int index;

        Wrapper(Throwable throwable, int index) {
            this.throwable = throwable;
            this.index = index;
        }
    }
}
