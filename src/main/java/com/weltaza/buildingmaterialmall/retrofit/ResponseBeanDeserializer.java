/*
 * Builds a ResponseBean from a Gson object by re-parsing its text with org.json and copying the
 * error, message, status and data keys as strings; a lookup failure is printed and the partly
 * filled bean is still returned.
 */
package com.weltaza.buildingmaterialmall.retrofit;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseBeanDeserializer implements JsonDeserializer<ResponseBean> {

    @Override
    public ResponseBean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject rootObj = json.getAsJsonObject();
        JSONObject jsonObject = null;
        ResponseBean responseBean = new ResponseBean();
        try {
            jsonObject = new JSONObject(rootObj.toString());
            // Keys are read in this order, so if message is missing, error is already set while
            // status and data stay unset.
            responseBean.setError(jsonObject.getString("error"));
            responseBean.setMessage(jsonObject.getString("message"));
            responseBean.setStatus(jsonObject.getString("status"));
            responseBean.setData(jsonObject.getString("data"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return responseBean;
    }
}
