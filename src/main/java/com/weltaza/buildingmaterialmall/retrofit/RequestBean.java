/*
 * Builds the JSON text sent for every call. JsonMsg's field names method and params become the
 * JSON keys, so renaming them changes what the server receives.
 */
package com.weltaza.buildingmaterialmall.retrofit;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;

/**
 * 请求体。所有接口都通过 materialMall/management_interface 的 json_msg 字段发送
 * {@link JsonMsg#toJson()} 生成的信封: {"method":"接口名","params":{...}}
 */
public class RequestBean {

    /**
     * 一次接口调用: 接口名 + 参数
     */
    public static class JsonMsg {
        /**
         * HTML escaping is off, so characters such as < > & = in params are written literally
         * rather than as Unicode escapes. A null params field is left out by Gson's default.
         */
        private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

        private String method;
        private Map<String, Object> params;

        public JsonMsg(String interfaceName, Map<String, Object> params) {
            this.method = interfaceName;
            this.params = params;
        }

        /**
         * @return {"method":"接口名","params":{...}}, 参数中的列表和对象按 Gson 序列化
         */
        public String toJson() {
            return GSON.toJson(this);
        }
    }
}
