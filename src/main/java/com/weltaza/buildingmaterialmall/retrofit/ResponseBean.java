/*
 * Plain holder for one API reply: four string fields filled by ResponseBeanDeserializer. data
 * stays raw JSON text that each caller parses into its own type.
 */
package com.weltaza.buildingmaterialmall.retrofit;

/**
 * 接口返回: {"error":…, "message":…, "status":…, "data":…}
 * 由 {@link ResponseBeanDeserializer} 逐项以字符串读入, data 是 JSON 文本, 调用方自行解析。
 */
public class ResponseBean<T> {
    private String error;
    private String message;
    private String status;
    /**
     * Raw JSON text. For example, UpdateManager hands it to Gson to get an UpdateAppInfo.
     */
    private String data;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Used for debug logging, such as the log line written by the update check.
        return "ResponseBean{" +
                "error='" + error + '\'' +
                ", message='" + message + '\'' +
                ", status='" + status + '\'' +
                ", data='" + data + '\'' +
                '}';
    }
}
