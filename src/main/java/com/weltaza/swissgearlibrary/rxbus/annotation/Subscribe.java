/*
 * Runtime-retained method annotation that RxBus reads by reflection to pick receivers by tag and
 * thread.
 */
package com.weltaza.swissgearlibrary.rxbus.annotation;

import com.weltaza.swissgearlibrary.rxbus.thread.EventThread;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记接收事件的方法：public、只有一个参数。
 * 对象经 RxBus.get().register(obj) 注册后，post(tag, event) 会送到 tags 中含该 tag 的方法。
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscribe {
    /**
     * With the default empty array the method matches no tag and never receives events.
     */
    Tag[] tags() default {};

    /**
     * 接收方法在哪个线程执行，默认在发送事件的线程
     */
    EventThread thread() default EventThread.IMMEDIATE;
}
