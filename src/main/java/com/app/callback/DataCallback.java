package com.app.callback;

import com.alibaba.fastjson.JSONObject;

/**
 * A callback that hands back a value and the raw reply it came from.
 */
public interface DataCallback {
    void weexCallback(String value, JSONObject data);
}
