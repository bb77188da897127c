/*
 * Base callback that turns a response body into T. T is read from the subclass's generic
 * superclass, so callers must subclass with a concrete type argument, such as new ObjectRCB<Foo>()
 * {}; otherwise the cast throws.
 */
package com.alsavo.http.data;

import com.alsavo.http.NetCode;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** 请求回调: 返回的数据是 T 时 onSuccess, 出错时 onFail / onError */
public class ObjectRCB<T> {
    private String resultData;

    public String getResultData() {
        return resultData;
    }

    @SuppressWarnings("unchecked")
    public void onResponse(String data) {
        // The raw body is stored before parsing, so onSuccess and onFail can read it through
        // getResultData.
        resultData = data;
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        // String and Object targets skip parsing and receive the raw body.
        if (type == String.class || type == Object.class) {
            onSuccess((T) data);
            return;
        }
        T bean;
        try {
            if (data.trim().startsWith("{")) {
                JSONObject obj = new JSONObject(data);
                // A JSON object carrying ErrorCode or ErrorText is treated as a failure. The code
                // is decoded, so "12" gives 12 and "0x1F" gives 31, while a missing or non-numeric
                // code gives 0.
                if (obj.has("ErrorCode") || obj.has("ErrorText")) {
                    onFail(code(obj.optString("ErrorCode")), obj.optString("ErrorText"));
                    return;
                }
            }
            bean = new Gson().fromJson(data, type);
        } catch (Exception e) {
            // Any JSON or Gson failure is reported with code 0.
            onFail(0, "数据解析出错");
            return;
        }
        onSuccess(bean);
    }

    private static int code(String errorCode) {
        try {
            return Integer.decode(errorCode);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** DDHttp 收到 HTTP 错误时调用 */
    public void onHttpFail(int status, String message) {
        onFail(status, message);
    }

    protected void onSuccess(T t) {
    }

    protected void onFail(int code, String msg) {
    }

    public void onError(NetCode netCode) {
    }
}
