/*
 * Holds one message string; the generic constructor casts its argument to String, so a non-string
 * argument throws ClassCastException.
 */
package com.weltaza.buildingmaterialmall.retrofit;

public class MessageBase<T> {
    String message;

    public MessageBase(T t) {
        this.message = (String) t;
    }

    public MessageBase() {
    }

    @Override
    public String toString() {
        return "MessageBase{" +
                "message='" + message + '\'' +
                '}';
    }


}
