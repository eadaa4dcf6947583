/*
 * Runtime-retained annotation holding one string. Its empty target list means it can only be used
 * as a member value inside another annotation.
 */
package com.weltaza.swissgearlibrary.rxbus.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 事件标签，用在 {@link Subscribe#tags()} 中
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface Tag {
    String value();
}
