/*
 * One static method forwards the JSON object to GsonHelp and returns its result, adding no checks
 * of its own.
 */
package com.lb.duoduo.common.utils;

import com.lb.duoduo.module.Entity.BaseToken;

import org.json.JSONObject;

/** 七牛上传凭证的解析，即 GsonHelp.ana_token。 */
public class TokenParser {

    public static BaseToken parseToken(JSONObject json) {
        return GsonHelp.ana_token(json);
    }
}
