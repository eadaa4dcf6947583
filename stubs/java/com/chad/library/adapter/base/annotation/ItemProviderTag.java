/* Stand-in for the unserved BaseRecyclerViewAdapterHelper library (com.chad): names an item provider's row layout and view type, only the members the app uses. */
package com.chad.library.adapter.base.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ItemProviderTag {
    int layout();

    int viewType();
}
