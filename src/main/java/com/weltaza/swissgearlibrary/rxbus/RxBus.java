/*
 * Process-wide tag-based event bus that calls annotated methods by reflection. It keeps a
 * copy-on-write list of subscribers compared by identity. post walks that list, looks up each
 * class's cached @Subscribe methods and filters them by tag and parameter type. Each match is
 * invoked at once or handed to a main-thread Handler. A subscriber's exception is rethrown to the
 * posting thread and stops the rest of that post.
 */
package com.weltaza.swissgearlibrary.rxbus;

import android.os.Handler;
import android.os.Looper;

import com.weltaza.swissgearlibrary.rxbus.annotation.Subscribe;
import com.weltaza.swissgearlibrary.rxbus.annotation.Tag;
import com.weltaza.swissgearlibrary.rxbus.thread.EventThread;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 按标签分发的事件总线。
 * <p>
 * register(obj) 之后，post(tag, event) 会调用 obj 中所有标注了 {@link Subscribe} 且 tags 含该 tag、
 * 参数类型能接收 event 的 public 单参数方法。unregister(obj) 后不再收到事件。
 * {@link EventThread#MAIN_THREAD} 的方法在主线程执行(已在主线程发送时直接执行)，
 * {@link EventThread#IMMEDIATE} 的方法在发送线程立即执行。
 */
public class RxBus {
    /**
     * volatile so the double-checked lazy creation publishes a fully built bus.
     */
    private static volatile RxBus instance;

    /**
     * 已注册的对象，按注册顺序
     */
    private final List<Object> subscribers = new CopyOnWriteArrayList<>();
    /**
     * 每个类的接收方法
     */
    private final Map<Class<?>, List<Method>> methodCache = new ConcurrentHashMap<>();
    /**
     * Bound to the main looper, so runnables posted here run on the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private RxBus() {
    }

    public static RxBus get() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    public void register(Object object) {
        // Registering an object twice has no effect, so it is never called twice for one post.
        if (!containsSubscriber(object)) {
            subscribers.add(object);
        }
    }

    public void unregister(Object object) {
        // Removing during iteration is allowed here because a CopyOnWriteArrayList loop runs over
        // a snapshot.
        for (Object subscriber : subscribers) {
            if (subscriber == object) {
                subscribers.remove(subscriber);
            }
        }
    }

    public void post(String tag, Object event) {
        // Walks a snapshot of subscribers, so registering or unregistering during delivery does
        // not change this post.
        for (final Object subscriber : subscribers) {
            for (final Method method : subscribeMethods(subscriber.getClass())) {
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                // Index 0 always exists because subscribeMethods keeps only single-parameter
                // methods; a method with an empty tags list never matches.
                if (!hasTag(subscribe, tag) || !accepts(method.getParameterTypes()[0], event)) {
                    continue;
                }
                // A MAIN_THREAD method posted from the main thread falls to the else branch and
                // runs at once, like an IMMEDIATE one.
                if (subscribe.thread() == EventThread.MAIN_THREAD
                        && Looper.myLooper() != Looper.getMainLooper()) {
                    final Object payload = event;
                    // Delivery waits for a later main-loop turn, so it runs after the IMMEDIATE
                    // calls of the same post.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // 期间已注销的对象不再接收
                            if (containsSubscriber(subscriber)) {
                                invoke(subscriber, method, payload);
                            }
                        }
                    });
                } else {
                    invoke(subscriber, method, event);
                }
            }
        }
    }

    private boolean containsSubscriber(Object object) {
        for (Object subscriber : subscribers) {
            if (subscriber == object) {
                return true;
            }
        }
        return false;
    }

    private List<Method> subscribeMethods(Class<?> clazz) {
        List<Method> methods = methodCache.get(clazz);
        // Two threads may both miss the cache and build equal lists; the later put just replaces
        // the earlier one.
        if (methods == null) {
            methods = new ArrayList<>();
            // getMethods returns only public methods, inherited ones included, so private or
            // protected annotated methods are never found.
            for (Method method : clazz.getMethods()) {
                if (method.isAnnotationPresent(Subscribe.class) && method.getParameterTypes().length == 1) {
                    // 非public类(如内部类)中的public方法也能调用
                    method.setAccessible(true);
                    methods.add(method);
                }
            }
            methodCache.put(clazz, methods);
        }
        return methods;
    }

    private static boolean hasTag(Subscribe subscribe, String tag) {
        for (Tag t : subscribe.tags()) {
            if (t.value().equals(tag)) {
                return true;
            }
        }
        return false;
    }

    private static boolean accepts(Class<?> type, Object event) {
        // A null event matches any reference parameter but no primitive one, since null cannot be
        // unboxed.
        if (event == null) {
            return !type.isPrimitive();
        }
        // Primitive parameters are checked against their wrapper: an int parameter accepts an
        // Integer event but rejects a Long, as no widening is applied.
        return box(type).isInstance(event);
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        // char is the only primitive left at this point, since void cannot be a parameter type.
        return Character.class;
    }

    private static void invoke(Object subscriber, Method method, Object event) {
        try {
            method.invoke(subscriber, event);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException("RxBus cannot call " + method, e);
        } catch (InvocationTargetException e) {
            // Unwraps the subscriber's own exception so callers of post see the original
            // RuntimeException or Error; checked exceptions are wrapped once in RuntimeException.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        }
    }
}
