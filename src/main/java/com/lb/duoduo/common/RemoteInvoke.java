/*
 * Wraps the app's backend calls in static methods that build xUtils RequestParams, send them
 * through a shared GET or POST helper, and report each outcome to an Android Handler as a Message.
 * Most endpoint methods start from getBasicRequestHead for device headers, or from
 * getAuthRequestHead, which adds a timestamp and a signed authentication header; a few use bare
 * RequestParams with no headers. The get and post helpers key each reply by the address plus its
 * encoded parameters and store it in preferences. That stored JSON is replayed when the device is
 * offline or a request times out. downloadFile streams a file into a folder on external storage
 * and reports its progress through numbered messages.
 */
package com.lb.duoduo.common;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.lb.duoduo.common.utils.CommonUtil;
import com.lb.duoduo.common.utils.DBHelper;
import com.lb.duoduo.common.utils.InputStreamUtils;
import com.lb.duoduo.common.utils.PreferenceUtil;
import com.lb.duoduo.common.utils.StringUtil;
import com.lb.duoduo.config.AppConfig;
import com.lb.duoduo.model.bean.UserBean;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 后台接口远程调用
 */
public class RemoteInvoke {
    /**
     * Operating-system version header value. It is filled on the first header build from
     * preferences, or from a fixed fallback when nothing is stored, and is then kept for the life
     * of the process. A later change to the stored preference is therefore not picked up.
     */
    private static String osversion;
    /**
     * Device-name header value, resolved the same way as osversion: the in-memory value first,
     * then preferences, then a fixed fallback string.
     */
    private static String devicename;
    /**
     * Device-token header value. It has no fallback, so while preferences hold nothing it stays
     * empty and is looked up again on every header build.
     */
    private static String devicetoken;
    /**
     * Signing secret for the authentication header. getAuthRequestHead reads it lazily from
     * preferences and reuses it once it is non-empty.
     */
    private static String secret;

    /**
     * Value of Message.what that get uses when the server answers with a code other than 0 or
     * 1001. post reports those same codes as the negated respondint instead.
     */
    public static final int ERROR_CODE_DECODE_ERROR = -10000;

    /**
     * Adds the device headers to params and returns that same object, creating a new one when
     * params is null. Endpoints that run before login start here, and getAuthRequestHead builds on
     * top of it.
     */
    static RequestParams getBasicRequestHead(RequestParams params) {
        if (params == null) {
            params = new RequestParams();
        }
        params.addHeader("appversion", AppConfig.APPVERSION);
        params.addHeader("osname", "android");
        // The preference is read only while the cached field is empty. Once the fallback is chosen
        // it sticks for the process, even if a real version is stored later.
        if (StringUtil.isEmpty(osversion)) {
            if (StringUtil.isEmpty(PreferenceUtil.getString("osversion"))) {
                osversion = "4.2.3";
            } else {
                osversion = PreferenceUtil.getString("osversion");
            }
        }
        params.addHeader("osversion", osversion);

        // Same three-step resolution as osversion, with its own fixed fallback name.
        if (StringUtil.isEmpty(devicename)) {
            if (StringUtil.isEmpty(PreferenceUtil.getString("devicename"))) {
                devicename = "htc";
            } else {
                devicename = PreferenceUtil.getString("devicename");
            }
        }
        params.addHeader("devicename", devicename);
        // deviceid is the fixed platform string on every call, not a per-device value.
        params.addHeader("deviceid", "android");

        // There is no default here: whatever preferences hold is sent as the header value.
        if (StringUtil.isEmpty(devicetoken)) {
            devicetoken = PreferenceUtil.getString("devicetoken");
        }
        params.addHeader("devicetoken", devicetoken);

        // The User-Agent is overridden with a fixed app string on every request built here.
        params.addHeader("User-Agent", "duoduo");
        return params;
    }

    /**
     * Builds the headers for logged-in calls: the device headers, a millisecond timestamp, and an
     * authentication header that signs the user's password with the timestamp and the secret. With
     * no user in memory or in the database, the result carries only the device headers and the
     * timestamp. It returns null when the digest cannot be computed.
     */
    public static RequestParams getAuthRequestHead() {
        RequestParams params = new RequestParams();
        getBasicRequestHead(params);
        // The same string is both sent as a header and hashed into the token. The server can then
        // rebuild the digest from the header values and its own copies of the password and secret.
        String timestamp = System.currentTimeMillis() + "";
        params.addHeader("timestamp", timestamp);

        // 内存中没有用户时从数据库读取，仍没有则不加认证头
        UserBean userBean;
        if (SysApplication.userBean == null) {
            userBean = DBHelper.findUser2();
            if (null == userBean) {
                // Returning here still sends the timestamp header, so logged-out callers reach the
                // server unsigned instead of failing on the device.
                return params;
            }
        } else {
            userBean = SysApplication.userBean;
        }
        // Loaded once; an empty stored value leaves the field empty, so it is looked up again on
        // the next authenticated call.
        if (StringUtil.isEmpty(secret)) {
            secret = PreferenceUtil.getString("2+1_secret");
        }
        // The three parts are joined with no separators. For example, password "abc", timestamp
        // "1000" and secret "k" hash the string "abc1000k".
        String localToken = CommonUtil.getMD5(userBean.user_pwd + timestamp + secret);
        if (localToken != null) {
            // The header value has three space-separated fields: user 12 at timestamp 1000 gives
            // "12 <digest> 1000".
            String temp = userBean.user_id + " " + localToken + " " + timestamp;
            params.addHeader("authentication", temp);
        } else {
            // Callers receive null in this case. addCalendarNotice and getDiscussList check for
            // null before adding body parameters.
            params = null;
        }
        return params;
    }

    /**
     * Sends a GET when the network is up and maps the JSON reply to a Message for mHandler. When
     * offline, it replays the JSON last stored under the same cache key. Each path that reports
     * anything sends the single Message obtained below, and sends it at most once.
     */
    private static void get(final Handler mHandler, final String apiCode, final RequestParams params,
            final int respondint, final String identifier) {
        // 获取默认的配置参数
        HttpUtils http = new HttpUtils();
        // Both the socket timeout and the connection timeout are five seconds. A timeout is what
        // sends onFailure to the stored copy instead of the generic error.
        http.configSoTimeout(5000);
        // 超时时间设定
        http.configTimeout(5000);
        // 以接口地址加请求参数作为缓存的键
        String api = "";
        // The cache key is the address, then "?" plus the encoded body when an entity exists, then
        // each query pair. An exception while reading the entity leaves api at whatever was built
        // before the failure.
        try {
            if (params != null) {
                if (params.getEntity() != null) {
                    // The entity content is the encoded form body, so two calls with different
                    // body values get different keys.
                    api = apiCode
                            + ((params != null) ? ("?" + InputStreamUtils.InputStreamTOString(params.getEntity()
                                    .getContent())) : "");
                } else {
                    api = apiCode;
                }
            } else {
                api = apiCode;
            }
            // Example: address A with pairs notice_id=5 and action=1 and no entity becomes
            // A?notice_id=5&action=1. The first pair gets "?" only because the key has none yet.
            if (params != null && params.getQueryStringParams() != null) {
                for (NameValuePair pair : params.getQueryStringParams()) {
                    api += (api.indexOf('?') < 0 ? "?" : "&") + pair.getName() + "=" + pair.getValue();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A final copy is needed so the anonymous callback below can read the key after this
        // method returns.
        final String finalApi = api;
        // 使缓存用户每次都能访问服务器
        HttpUtils.sHttpCache.clear();
        // Obtained before the branch, so the live callback and the offline path fill the same
        // Message. It comes from mHandler, so mHandler must be non-null at this point.
        final Message msg = mHandler.obtainMessage();
        // True means the device reports a connection. False skips the request entirely and answers
        // from preferences.
        if (judgeGetJsonByNetOrMemory(api, 0)) {
            // The request goes to apiCode with params; the longer api string serves only as the
            // cache key.
            http.send(HttpRequest.HttpMethod.GET, apiCode, params, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // A null responseInfo sends nothing, so the handler hears nothing for that
                    // call.
                    if (responseInfo != null) {
                        try {
                            // 将返回的json串存放入sharepreference中
                            saveJson(responseInfo.result, System.currentTimeMillis(), finalApi);
                            JSONObject data = new JSONObject(responseInfo.result);
                            // Example with respondint 3: code 0 gives what 3 and the whole
                            // JSONObject as obj. Code 1001 gives what -3, the server msg and arg1
                            // 1001. Code 2 gives what ERROR_CODE_DECODE_ERROR, the msg and arg1 2.
                            if (data.getInt("code") == 0) {
                                msg.what = respondint;
                                msg.obj = data;
                            } else if (data.getInt("code") == 1001) {
                                msg.what = -respondint;
                                msg.obj = data.getString("msg");
                                msg.arg1 = data.getInt("code");
                            } else {
                                msg.what = ERROR_CODE_DECODE_ERROR;
                                msg.obj = data.getString("msg");
                                msg.arg1 = data.getInt("code");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            msg.what = -respondint;
                            msg.obj = responseInfo.result;
                        } finally {
                            // The finally block makes sure the handler hears back even when
                            // parsing throws.
                            mHandler.sendMessage(msg);
                        }
                    }
                }

                @Override
                public void onFailure(HttpException error, String msg1) {
                    // With no failure text, the caller gets the generic network-failure string and
                    // no stored data.
                    if (StringUtil.isEmpty(msg1)) {
                        msg.what = -respondint;
                        msg.obj = "网络连接失败，请稍后再试！";
                        mHandler.sendMessage(msg);
                    } else {
                        // Timeouts are recognised only by exception class names inside the failure
                        // text. Any other failure skips the stored copy.
                        if (msg1.contains("ConnectTimeoutException") || msg1.contains("SocketTimeoutException")) {
                            // 超时则使用缓存的结果
                            String resultString = PreferenceUtil.getString(finalApi);
                            try {
                                JSONObject data = new JSONObject(resultString);
                                // A stored reply with code 0 is delivered exactly like a fresh
                                // success, so callers cannot tell it came from the cache.
                                if (data.getInt("code") == 0) {
                                    msg.what = respondint;
                                    msg.obj = data;
                                } else {
                                    msg.what = -respondint;
                                    msg.obj = data.getString("msg");
                                    msg.arg1 = data.optInt("code");
                                }
                            } catch (Exception e) {
                                JSONObject data = new JSONObject();
                                msg.what = -respondint;
                                msg.obj = "网络连接失败，请稍后再试！";
                                msg.arg1 = data.optInt("code");
                                e.printStackTrace();
                            } finally {
                                mHandler.sendMessage(msg);
                            }

                        } else {
                            // Any other failure text reports the generic string without consulting
                            // the stored copy.
                            msg.what = -respondint;
                            msg.obj = "网络连接失败，请稍后再试！";
                            mHandler.sendMessage(msg);
                        }
                    }
                }
            });
        } else {
            // Offline path: no request is made, and the Message is built on the calling thread
            // from the stored copy.
            if (mHandler != null) {

                // This reads by api, the same string that finalApi copies, so online and offline
                // paths share one stored entry.
                String resultString = PreferenceUtil.getString(api);
                // Only a non-null stored string produces a message. With nothing stored under this
                // key, no Message is sent.
                if (resultString != null) {
                    JSONObject data;
                    try {
                        data = new JSONObject(resultString);
                        // Same mapping as the timeout fallback: code 0 succeeds, and any other
                        // code goes out as the negated respondint with its msg and code.
                        if (data.getInt("code") == 0) {
                            msg.what = respondint;
                            msg.obj = data;
                        } else {
                            msg.what = -respondint;
                            msg.obj = data.getString("msg");
                            msg.arg1 = data.optInt("code");
                        }
                    } catch (JSONException e) {
                        // An unparsable stored string ends as the generic failure text with arg1
                        // 0.
                        data = new JSONObject();
                        msg.what = -respondint;
                        msg.obj = "网络连接失败，请稍后再试！";
                        msg.arg1 = data.optInt("code");
                        e.printStackTrace();
                    } finally {
                        mHandler.sendMessage(msg);
                    }
                }

            }

        }

    }

    /**
     * Follows the same flow as get, with three differences. Query-string pairs are not added to
     * the cache key. The shared HttpUtils cache is not cleared. Every non-zero server code, 1001
     * included, is reported as the negated respondint.
     */
    private static void post(final Handler mHandler, final String apiCode, final RequestParams params,
            final int respondint, final String identifier) {
        // 获取默认的配置参数
        HttpUtils http = new HttpUtils();
        http.configSoTimeout(5000);
        // 超时时间设定
        http.configTimeout(5000);
        // 以接口地址加请求参数作为缓存的键
        String api = "";
        try {
            if (params != null) {
                if (params.getEntity() != null) {
                    // Only the body entity extends the key here. Query-string pairs never reach
                    // it, so calls that differ only in query values share a key unless their
                    // entities differ.
                    api = apiCode
                            + ((params != null) ? ("?" + InputStreamUtils.InputStreamTOString(params.getEntity()
                                    .getContent())) : "");
                } else {
                    api = apiCode;
                }
            } else {
                api = apiCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        final String finalApi = api;
        // As in get, one Message is obtained up front and filled by whichever path runs; mHandler
        // must be non-null here.
        final Message msg = mHandler.obtainMessage();
        // False sends nothing over the network and answers from the stored copy below.
        if (judgeGetJsonByNetOrMemory(api, 0)) {
            http.send(HttpRequest.HttpMethod.POST, apiCode, params, new RequestCallBack<String>() {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {

                    if (responseInfo != null) {

                        JSONObject data = null;

                        try {
                            // 将返回的json串存放入sharepreference中
                            saveJson(responseInfo.result, System.currentTimeMillis(), finalApi);
                            data = new JSONObject(responseInfo.result);
                            // On code 0, obj ends as the whole response object, not just its data
                            // field, because the second assignment wins.
                            if (data.getInt("code") == 0) {
                                msg.what = respondint;
                                msg.obj = data.opt("data");
                                msg.obj = data;
                            } else if (data.getInt("code") == 1001) {
                                msg.what = -respondint;
                                msg.obj = data.getString("msg");
                                msg.arg1 = data.getInt("code");
                            } else {
                                msg.what = -respondint;
                                msg.obj = data.getString("msg");
                                msg.arg1 = data.getInt("code");
                            }

                        } catch (JSONException e) {
                            // JSON errors deliver the raw body with the negated respondint and
                            // leave arg1 unset.
                            e.printStackTrace();
                            msg.what = -respondint;
                            msg.obj = responseInfo.result;
                        } finally {
                            mHandler.sendMessage(msg);
                        }

                    }
                }

                @Override
                public void onFailure(HttpException httpException, String msg1) {

                    // Same failure handling as get: empty text, a timeout with or without a usable
                    // stored copy, and any other failure each send one Message.
                    if (StringUtil.isEmpty(msg1)) {
                        msg.what = -respondint;
                        msg.obj = "网络连接失败，请稍后再试！";
                        mHandler.sendMessage(msg);
                    } else {
                        if (msg1.contains("ConnectTimeoutException") || msg1.contains("SocketTimeoutException")) {
                            // 超时则使用缓存的结果
                            String resultString = PreferenceUtil.getString(finalApi);
                            try {
                                JSONObject data = new JSONObject(resultString);
                                // A stored code-0 reply on timeout is indistinguishable from a
                                // fresh success for the caller.
                                if (data.getInt("code") == 0) {
                                    msg.what = respondint;
                                    msg.obj = data;
                                } else {
                                    msg.what = -respondint;
                                    msg.obj = data.getString("msg");
                                    msg.arg1 = data.optInt("code");
                                }
                            } catch (Exception e) {
                                // arg1 becomes 0 here, as in get.
                                JSONObject data = new JSONObject();
                                msg.what = -respondint;
                                msg.obj = "网络连接失败，请稍后再试！";
                                msg.arg1 = data.optInt("code");
                                e.printStackTrace();
                            } finally {
                                mHandler.sendMessage(msg);
                            }

                        } else {
                            msg.what = -respondint;
                            msg.obj = "网络连接失败，请稍后再试！";
                            mHandler.sendMessage(msg);
                        }
                    }
                }
            });
        } else {
            // Offline replay as in get, keyed by api. With nothing stored, the caller receives no
            // Message.
            if (mHandler != null) {
                String resultString = PreferenceUtil.getString(api);
                if (resultString != null) {
                    JSONObject data;
                    try {
                        data = new JSONObject(resultString);
                        if (data.getInt("code") == 0) {
                            msg.what = respondint;
                            msg.obj = data;
                        } else {
                            msg.what = -respondint;
                            msg.obj = data.getString("msg");
                            msg.arg1 = data.optInt("code");
                        }
                    } catch (JSONException e) {
                        data = new JSONObject();
                        msg.what = -respondint;
                        msg.obj = "网络连接失败，请稍后再试！";
                        e.printStackTrace();
                    } finally {
                        mHandler.sendMessage(msg);
                    }
                }
            }
        }
    }

    /**
     * 以接口地址为键缓存返回的json串
     */
    public static void saveJson(String jsonStr, long localDate, String key) {
        // Writes jsonStr under key, replacing any earlier copy, so only the most recent reply per
        // key is kept.
        PreferenceUtil.putString(key, jsonStr);
    }

    /**
     * 判断是通过网络还是从缓存获取json：网络可用时返回true
     */
    public static boolean judgeGetJsonByNetOrMemory(String api, int delayTime) {
        // The answer depends only on whether the application context reports a connection: true
        // sends the request, false serves the stored copy.
        long nowDate = System.currentTimeMillis();
        return CommonUtil.isNetworkConnected(SysApplication.mContext);
    }

    /**
     * 获取秘钥(需要设备信息请求头：osname,osversion,devicename,deviceid)
     * 
     * @param mHandler
     * @param respondint
     */
    public static void init(final Handler mHandler, int respondint) {
        // Uses device headers only, since this call runs before any login. As a GET with no
        // parameters, its cache key is just the address.
        String url = "http://www.school-app.example/api/index/get_startup";
        RequestParams params = getBasicRequestHead(null);
        get(mHandler, url, params, respondint, "获取秘钥");
    }

    /**
     * 请求验证码(需要设备信息请求头：osname,osversion,devicename,deviceid)
     * 
     * @param mHandler
     * @param respondint
     */
    public static void send_sms_code(final Handler mHandler, int respondint, final String m) {
        // The digest is sent in the query string together with m, so both values also form part of
        // the cache key.
        String url = "http://www.school-app.example/api/user/send_sms_code";
        RequestParams params = getBasicRequestHead(null);
        // s is the MD5 of the stored secret followed by m; for example, secret "k" and m "1" hash
        // "k1". The secret is read fresh from preferences, not from the static field.
        String mm = PreferenceUtil.getString("2+1_secret") + m;
        String s = CommonUtil.getMD5(mm);
        // When the digest is null, no request is made and mHandler receives nothing.
        if (s != null) {
            params.addQueryStringParameter("s", s);
            params.addQueryStringParameter("m", m);
            get(mHandler, url, params, respondint, "获取验证码");
        }
    }

    /**
     * 绑定设备唯一标识 （需要设备信息请求头：osname,osversion,devicename,deviceid)
     * 
     * @param mHandler
     * @param respondint
     */
    public static void user_auth(final Handler mHandler, int respondint, final String m, final String p) {
        // m and p go in the form body with device headers only, and the body text becomes part of
        // the cache key.
        String url = "http://www.school-app.example/api/user/user_auth";
        RequestParams params = getBasicRequestHead(null);
        params.addBodyParameter("m", m);
        params.addBodyParameter("p", p);
        post(mHandler, url, params, respondint, "绑定设备唯一标识");
    }

    /**
     * 绑定设备唯一标识 （需要设备信息请求头：osname,osversion,devicename,deviceid)
     * 
     * @param mHandler
     * @param respondint
     */
    public static void user_auth2(final Handler mHandler, int respondint, final String m, final String p) {
        // Same body and headers as user_auth, sent to the second variant of the endpoint.
        String url = "http://www.school-app.example/api/user/user_auth2";
        RequestParams params = getBasicRequestHead(null);
        params.addBodyParameter("m", m);
        params.addBodyParameter("p", p);
        post(mHandler, url, params, respondint, "绑定设备唯一标识2");
    }

    /**
     * 登陆获取token
     * 
     * @param mHandler
     * @param respondint
     * @param m
     * @param p
     * @param c
     */
    public static void loginV2(final Handler mHandler, int respondint, String m, String p, String c) {
        // m, p and c are posted with device headers only. Because the key includes the body, an
        // offline call replays the last answer stored for the same three values.
        String url = "http://www.school-app.example/api/user/loginv2";
        RequestParams params = getBasicRequestHead(null);
        params.addBodyParameter("m", m);
        params.addBodyParameter("p", p);
        params.addBodyParameter("c", c);
        post(mHandler, url, params, respondint, "登录V2");
    }

    /**
     * 登陆获取token版本3
     * 
     * @param mHandler
     * @param respondint
     */
    public static void loginV3(final Handler mHandler, int respondint, String m, String p, String c) {
        // Same parameters and headers as loginV2; the different address keeps its stored reply
        // separate.
        String url = "http://www.school-app.example/api/user/loginv3";
        RequestParams params = getBasicRequestHead(null);
        params.addBodyParameter("m", m);
        params.addBodyParameter("p", p);
        params.addBodyParameter("c", c);
        post(mHandler, url, params, respondint, "登录V3");
    }

    /**
     * 切换账号后台登陆
     * 
     * @param mHandler
     * @param respondint
     */
    public static void loginbg(final Handler mHandler, int respondint, String m, String p, String c) {
        // Same body and headers as loginV2, posted to the background-login address with its own
        // stored entry.
        String url = "http://www.school-app.example/api/user/loginbg";
        RequestParams params = getBasicRequestHead(null);
        params.addBodyParameter("m", m);
        params.addBodyParameter("p", p);
        params.addBodyParameter("c", c);
        post(mHandler, url, params, respondint, "切换账号，后台登陆！");
    }

    /**
     * 获取是否强制更新
     * 
     * @param mHandler
     * @param respondint
     */
    public static void indexUpgrade(final Handler mHandler, int respondint) {
        // GET with device headers only, so the upgrade check works before login.
        String url = "http://www.school-app.example/api/index/upgrade";
        RequestParams params = getBasicRequestHead(null);
        get(mHandler, url, params, respondint, "获取是否强制更新");
    }

    /**
     * 登陆送红包
     * 
     * @param mHandler
     * @param respondint
     */
    public static void sign_in(final Handler mHandler, int respondint) {
        String url = "http://www.school-app.example/api/red/sign_in";
        // Authenticated POST with no parameters, so its cache key is the bare address.
        RequestParams params = getAuthRequestHead();
        post(mHandler, url, params, respondint, "登录送红包");
    }

    /**
     * 点广告送红包
     * 
     * @param mHandler
     * @param respondint
     */
    public static void click_advert(final Handler mHandler, int respondint, String give_type, String advert_id) {
        String url = "http://www.school-app.example/api/red/click_advert";
        // Both values go in the body, so each combination of give_type and advert_id has its own
        // stored reply.
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("give_type", give_type);
        params.addBodyParameter("advert_id", advert_id);
        post(mHandler, url, params, respondint, "点广告送红包");
    }

    /**
     * 首页信息
     * 
     * @param mHandler
     * @param respondint
     */
    public static void index_index(final Handler mHandler, int respondint, String school_id, String class_id,
            String is_detail) {
        String url = "http://www.school-app.example/api/api/index/index";
        // Bare RequestParams: no device or authentication headers are sent. The three values go in
        // the query string of a POST, so they do not reach the cache key.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("school_id", school_id);
        params.addQueryStringParameter("class_id", class_id);
        params.addQueryStringParameter("is_detail", is_detail);
        post(mHandler, url, params, respondint, "首页信息");
    }

    /**
     * 获取所在班级
     * 
     * @param mHandler
     * @param respondint
     */
    public static void get_classes(final Handler mHandler, int respondint) {
        String url = "http://www.school-app.example/api/user/get_classes";
        // Authenticated POST with no parameters; its stored reply is keyed by the address alone.
        RequestParams params = getAuthRequestHead();
        post(mHandler, url, params, respondint, "获取所在班级");
    }

    /**
     * 获取家长的宝宝
     * 
     * @param mHandler
     * @param respondint
     */
    public static void get_baby(Handler mHandler, int respondint) {
        String url = "http://www.school-app.example/api/user/get_baby";
        // Same shape as get_classes: authenticated, no parameters, keyed by the address.
        RequestParams params = getAuthRequestHead();
        post(mHandler, url, params, respondint, "获取家长的孩子");
    }

    /**
     * 注册
     * 
     * @param mHandler
     * @param respondint
     */
    public static void register(final Handler mHandler, int respondint, String p, String m, String s, String g) {
        String url = "http://www.school-app.example/api/user/register";
        // Four body values with device headers only, since registration happens before any
        // authentication exists.
        RequestParams params = getBasicRequestHead(null);
        params.addBodyParameter("m", m);
        params.addBodyParameter("p", p);
        params.addBodyParameter("s", s);
        params.addBodyParameter("g", g);
        post(mHandler, url, params, respondint, "注册");
    }

    /**
     * 重置验证码
     * 
     * @param mHandler
     * @param respondint
     */
    public static void send_sms_reset(Handler mHandler, int respondint, String m, String s) {
        String url = "http://www.school-app.example/api/user/send_sms_reset";
        RequestParams params = getBasicRequestHead(null);
        // This local variable shadows the static secret. The value is read straight from
        // preferences on each call, unlike getAuthRequestHead, which caches it.
        String secret = PreferenceUtil.getString("2+1_secret");
        String tempValidate = secret + m;
        String cMD5 = CommonUtil.getMD5(tempValidate);
        // When the digest is null, the request still goes out, but with neither m nor s in the
        // body.
        if (cMD5 != null) {
            params.addBodyParameter("m", m);
            params.addBodyParameter("s", cMD5);
        }
        post(mHandler, url, params, respondint, "重置验证码");
    }

    /**
     * 忘记密码
     * 
     * @param mHandler
     * @param respondint
     */
    public static void reset_passwd(final Handler mHandler, int respondint, String m, String p, String s) {
        String url = "http://www.school-app.example/api/user/reset_passwd";
        // m, p and s go in the body with device headers only.
        RequestParams params = getBasicRequestHead(null);
        params.addBodyParameter("m", m);
        params.addBodyParameter("p", p);
        params.addBodyParameter("s", s);
        post(mHandler, url, params, respondint, "忘记密码");
    }

    /**
     * @param mHandler
     * @param respondint
     * @param m
     * @param validate
     */
    public static void register_validate(Handler mHandler, int respondint, String m, String validate) {
        String url = "http://www.school-app.example/api/user/register_validate";
        RequestParams params = getBasicRequestHead(null);
        // The m argument is sent under the user_id name.
        params.addBodyParameter("user_id", m);
        params.addBodyParameter("validate", validate);
        post(mHandler, url, params, respondint, "激活");
    }

    /**
     * @param mHandler
     * @param respondint
     * @param school_id
     */
    public static void get_banners(final Handler mHandler, int respondint, String school_id) {
        String url = "http://www.school-app.example/api/index/get_banners";
        // Authenticated POST with school_id in the body.
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("school_id", school_id);
        post(mHandler, url, params, respondint, "获取banners");
    }

    /**
     * @param mHandler
     * @param respondint
     * @param school_id
     */
    public static void get_introduce_cat(Handler mHandler, int respondint, String school_id) {
        String url = "http://www.school-app.example/api/school/get_introduce_cat";
        RequestParams params = getAuthRequestHead();
        // Appending an empty string turns a null school_id into the text "null" rather than
        // dropping the field.
        params.addBodyParameter("school_id", school_id + "");
        post(mHandler, url, params, respondint, "获取学校分类介绍");
    }

    /**
     * @param mHandler
     * @param respondint
     * @param school_id
     * @param cat
     */
    public static void get_school_desc_comments(final Handler mHandler, int respondint, String school_id, String cat) {
        String url = "http://www.school-app.example/api/school/get_desc_comments";
        // Both values ride in the query string of an authenticated GET, and cat is sent under the
        // page name. Each page therefore gets its own cache key.
        RequestParams params = getAuthRequestHead();
        params.addQueryStringParameter("school_id", school_id);
        params.addQueryStringParameter("page", cat);
        get(mHandler, url, params, respondint, "获取学校介绍评论");
    }

    /**
     * @param mHandler
     * @param respondint
     * @param school_id
     * @param content
     */
    public static void add_school_desc_comments(final Handler mHandler, int respondint, String school_id,
            String content) {
        String url = "http://www.school-app.example/api/school/add_desc_comment";
        // Authenticated POST of school_id and content; the body also keys the stored reply.
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("school_id", school_id);
        params.addBodyParameter("content", content);
        post(mHandler, url, params, respondint, "评论学校介绍");
    }

    /**
     * Posts school_id, content and is_hidden with authentication headers. As in get_introduce_cat,
     * a null school_id is sent as the text "null".
     */
    public static void user_parent_voice(final Handler mHandler, int respondint, String school_id, String content,
            String is_hidden) {
        String url = "http://www.school-app.example/api/user/parent_voice";
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("school_id", school_id + "");
        params.addBodyParameter("content", content);
        params.addBodyParameter("is_hidden", is_hidden);
        post(mHandler, url, params, respondint, "");
    }

    /**
     * @param mHandler
     * @param respondint
     * @param class_id
     * @param notice_id
     * @param action
     */
    public static void notice_log(final Handler mHandler, int respondint, String class_id, String notice_id,
            String action) {
        String url = "http://www.school-app.example/api/notice/log";
        // class_id, notice_id and action go in the body of an authenticated POST.
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("class_id", class_id);
        params.addBodyParameter("notice_id", notice_id);

        params.addBodyParameter("action", action);
        post(mHandler, url, params, respondint, "通知日志");
    }

    /**
     * @param mHandler
     * @param respondint
     * @param type
     * @param class_id
     * @param school_id
     * @param limit
     * @param page
     */
    public static void notice_list(final Handler mHandler, int respondint, final String type, String class_id,
            String school_id, String limit, String page) {
        String url = "http://www.school-app.example/api/notice/list";
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("type", type);
        params.addBodyParameter("class_id", class_id);
        params.addBodyParameter("school_id", school_id);
        // A null limit or page is left out, so it neither reaches the server nor changes the cache
        // key.
        if (limit != null) {
            params.addBodyParameter("limit", limit);
        }
        if (page != null) {
            params.addBodyParameter("page", page);
        }
        post(mHandler, url, params, respondint, "获取通知列表");
    }

    /**
     * @param mHandler
     * @param respondint
     * @param notice_id
     */
    public static void get_confirm_cnt(Handler mHandler, int respondint, String notice_id) {
        String url = "http://www.school-app.example/api/notice/get_confirm_cnt";
        // GET with notice_id in the query string, so the stored reply differs per notice.
        RequestParams params = getAuthRequestHead();
        params.addQueryStringParameter("notice_id", notice_id);
        get(mHandler, url, params, respondint, "获取确认类通知人数");
    }

    /**
     * @param mHandler
     * @param respondint
     * @param notice_id
     */
    public static void get_read_cnt(Handler mHandler, int respondint, String notice_id) {
        String url = "http://www.school-app.example/api/notice/get_read_cnt";
        // Same shape as get_confirm_cnt, aimed at the read-count address.
        RequestParams params = getAuthRequestHead();
        params.addQueryStringParameter("notice_id", notice_id);
        get(mHandler, url, params, respondint, "获取阅读类通知人数");
    }

    /**
     * @param mHandler
     * @param respondint
     * @param notice_id
     * @param action
     */
    public static void get_confirmed(Handler mHandler, int respondint, String notice_id, String action) {
        String url = "http://www.school-app.example/api/notice/get_confirmed";
        RequestParams params = getAuthRequestHead();
        // notice_id and action both go in the query string, and so into the cache key.
        params.addQueryStringParameter("notice_id", notice_id);
        params.addQueryStringParameter("action", action);
        get(mHandler, url, params, respondint, "获取已确认/已阅读的用户信息");
    }

    /**
     * Authenticated GET with notice_id and action as query pairs, built the same way as
     * get_confirmed.
     */
    public static void get_unoption(Handler mHandler, int respondint, String notice_id, String action) {
        String url = "http://www.school-app.example/api/notice/get_unoption";
        RequestParams params = getAuthRequestHead();
        params.addQueryStringParameter("notice_id", notice_id);
        params.addQueryStringParameter("action", action);
        get(mHandler, url, params, respondint, "获取未操作的通知");
    }

    /**
     * @param mHandler
     * @param respondint
     * @param is_detail
     * @param user_id
     */
    public static void get_baby_tree_index_list(Handler mHandler, int respondint, String is_detail, String user_id) {
        String url = "http://www.school-app.example/api/share/get_baby_tree_index_list";
        // No headers at all, only query pairs, so this works without login. is_detail and user_id
        // select the stored copy.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("is_detail", is_detail);
        params.addQueryStringParameter("user_id", user_id);
        get(mHandler, url, params, respondint, "获取首页成长树");
    }

    /**
     * @param mHandler
     * @param respondint
     * @param msg_type
     * @param redirect_id
     */
    public static void get_content(Handler mHandler, int respondint, String msg_type, String redirect_id) {
        String url = "http://www.school-app.example/api/index/get_content";
        // Authenticated GET; msg_type and redirect_id select both the server record and the cache
        // key.
        RequestParams params = getAuthRequestHead();
        params.addQueryStringParameter("msg_type", msg_type);
        params.addQueryStringParameter("redirect_id", redirect_id);
        get(mHandler, url, params, respondint, "获取消息详情");
    }

    /**
     * @param mHandler
     * @param respondint
     * @param class_id
     * @param school_id
     * @param title
     * @param content
     * @param is_confirm
     * @param valid_time
     */
    public static void notice_add(final Handler mHandler, int respondint, String class_id, String school_id,
            String title, String content, String is_confirm, String valid_time) {
        String url = "http://www.school-app.example/api/notice/add";
        // Six form fields on an authenticated POST; any change in them gives a new cache key.
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("class_id", class_id);
        params.addBodyParameter("school_id", school_id);
        params.addBodyParameter("title", title);
        params.addBodyParameter("content", content);
        params.addBodyParameter("is_confirm", is_confirm);
        params.addBodyParameter("valid_time", valid_time);
        post(mHandler, url, params, respondint, "获取已确认/已阅读的用户信息");
    }

    /**
     * @param mHandler
     * @param respondint
     * @param is_my
     * @param page
     */
    public static void get_class_share_list(Handler mHandler, int respondint, String is_my, String page) {
        String url = "http://www.school-app.example/api/share/get_class_share_list";
        // page and is_my go in the body, so each page is stored separately.
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("page", page);
        params.addBodyParameter("is_my", is_my);
        post(mHandler, url, params, respondint, "获取班级分享列表");
    }

    /**
     * @param mHandler
     * @param respondint
     * @param limit
     * @param is_detail
     */
    public static void get_class_share_index_list(Handler mHandler, int respondint, String limit, String is_detail) {
        String url = "http://www.school-app.example/api/share/get_class_share_index_list";
        // limit and is_detail go in the body of an authenticated POST.
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("limit", limit);
        params.addBodyParameter("is_detail", is_detail);
        post(mHandler, url, params, respondint, "获取班级分享列表");
    }

    /**
     * @param mHandler
     * @param respondint
     */
    public static void get_activity_index(final Handler mHandler, int respondint) {
        String url = "http://www.school-app.example/api/activity/get_index";
        // Authenticated POST with no parameters, keyed by the address.
        RequestParams params = getAuthRequestHead();
        post(mHandler, url, params, respondint, "首页活动");
    }

    /**
     * @param mHandler
     * @param respondint
     */
    public static void activity_detail(final Handler mHandler, int respondint, String act_id) {
        String url = "http://www.school-app.example/api/activity/detail";
        // act_id in the body selects the activity and its stored reply.
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("act_id", act_id);
        post(mHandler, url, params, respondint, "活动详情");
    }

    /**
     * @param mHandler
     * @param respondint
     */
    public static void activity_join(final Handler mHandler, int respondint, String act_id) {
        String url = "http://www.school-app.example/api/activity/join";
        // Same single-field body as activity_detail, posted to the join address.
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("act_id", act_id);
        post(mHandler, url, params, respondint, "参加活动");
    }

    /**
     * @param mHandler
     * @param respondint
     */
    public static void activity_index(final Handler mHandler, int respondint, String page, String area) {
        String url = "http://www.school-app.example/api/activity/index";
        // page and area go in the body, so each page and area pair is stored separately.
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("page", page);
        params.addBodyParameter("area", area);
        post(mHandler, url, params, respondint, "活动分页");
    }

    /**
     * @param mHandler
     * @param respondint
     */
    public static void activity_add(final Handler mHandler, int respondint, String area, String title, String desc,
            String province_id, String city_id, String area_id, String img_key, String people_limit, String end_time) {
        String url = "http://www.school-app.example/api/activity/add";
        // Nine form fields on an authenticated POST; the whole encoded body forms the cache key.
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("area", area);
        params.addBodyParameter("title", title);
        params.addBodyParameter("desc", desc);
        params.addBodyParameter("province_id", province_id);
        params.addBodyParameter("city_id", city_id);
        params.addBodyParameter("area_id", area_id);
        params.addBodyParameter("img_key", img_key);
        params.addBodyParameter("people_limit", people_limit);
        params.addBodyParameter("end_time", end_time);

        post(mHandler, url, params, respondint, "添加活动");
    }

    /**
     * @param mHandler
     * @param respondint
     */
    public static void get_ryun_token(final Handler mHandler, int respondint) {
        String url = "http://www.school-app.example/api/index/get_ryun_token";
        // Authenticated POST with no parameters; the reply is keyed by the address.
        RequestParams params = getAuthRequestHead();

        post(mHandler, url, params, respondint, "获取融云token");
    }

    /**
     * @param mHandler
     * @param respondint
     */
    public static void get_friends(final Handler mHandler, int respondint, String is_apply, String indentfy) {
        String url = "http://www.school-app.example/api/user/get_friends";
        // Only is_apply goes in the body; indentfy is passed on to post as its last argument.
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("is_apply", is_apply);
        post(mHandler, url, params, respondint, indentfy);
    }

    /**
     * @param mHandler
     * @param respondint
     */
    public static void apply_bind_friend(final Handler mHandler, int respondint, String id) {
        String url = "http://www.school-app.example/api/user/apply_bind_friend";
        // The id argument is sent under the friend_id name.
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("friend_id", id);
        post(mHandler, url, params, respondint, "接受好友申请");
    }

    /**
     * @param mHandler
     * @param respondint
     * @param group_id
     */
    public static void get_group_config(final Handler mHandler, int respondint, String group_id, String type) {
        String url = "http://www.school-app.example/api/rong/get_group_config";
        // group_id and type go in the body of an authenticated POST.
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("group_id", group_id);
        params.addBodyParameter("type", type);
        post(mHandler, url, params, respondint, "获取讨论组信息");
    }

    /**
     * @param mHandler
     * @param respondint
     * @param group_id
     * @param type
     * @param field
     * @param value
     */
    public static void rong_edit_group(final Handler mHandler, int respondint, String group_id, String type,
            String field, String value) {
        String url = "http://www.school-app.example/api/rong/edit_group";
        // Four form fields (group_id, type, field, value) on an authenticated POST.
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("group_id", group_id);
        params.addBodyParameter("type", type);
        params.addBodyParameter("field", field);
        params.addBodyParameter("value", value);
        post(mHandler, url, params, respondint, "编辑群组信息");
    }

    /**
     * @param mHandler
     * @param respondint
     */
    public static void rong_index(final Handler mHandler, int respondint) {
        String url = "http://www.school-app.example/api/rong/index";
        // Authenticated POST with no parameters.
        RequestParams params = getAuthRequestHead();
        post(mHandler, url, params, respondint, "班级圈列表");
    }

    /**
     * @param mHandler
     * @param respondint
     * @param group_id
     */
    public static void rong_del(final Handler mHandler, int respondint, String group_id) {
        String url = "http://www.school-app.example/api/rong/del";
        // group_id in the body of an authenticated POST.
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("group_id", group_id);
        post(mHandler, url, params, respondint, "退出群组");
    }

    /**
     * @param mHandler
     * @param respondint
     * @param group_id
     * @param filter_status
     */
    public static void rong_filter(final Handler mHandler, int respondint, String group_id, String filter_status) {
        String url = "http://www.school-app.example/api/rong/filter";
        // group_id and filter_status go in the body.
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("group_id", group_id);
        params.addBodyParameter("filter_status", filter_status);
        post(mHandler, url, params, respondint, "过滤群组消息");
    }

    /**
     * @param mHandler
     * @param respondint
     */
    public static void get_admin_share_index(final Handler mHandler, int respondint, String school_id) {
        String url = "http://www.school-app.example/api/share/get_admin_share_index";
        // Bare RequestParams with no headers; school_id is the only query pair and cache-key
        // suffix.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("school_id", school_id);
        get(mHandler, url, params, respondint, "官方分享首页");
    }

    /**
     * @param mHandler
     * @param respondint
     * @param class_share_id
     * @param content
     */
    public static void class_share_comment_add(Handler mHandler, int respondint, int class_share_id, String content) {
        String url = "http://www.school-app.example/api/share/class_share_comment_add";
        RequestParams params = getAuthRequestHead();
        // The int id is turned into text for the form body.
        params.addBodyParameter("class_share_id", class_share_id + "");
        params.addBodyParameter("content", content);
        post(mHandler, url, params, respondint, "班级分享评论增加");
    }

    /**
     * @param mHandler
     * @param respondint
     * @param class_id
     * @param content
     * @param imgs
     * @param is_action
     */
    public static void class_share_add(Handler mHandler, int respondint, String class_id, String content, String imgs,
            String is_action) {
        String url = "http://www.school-app.example/api/share/class_share_add2";
        // Four form fields on an authenticated POST.
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("class_id", class_id);
        params.addBodyParameter("content", content);
        params.addBodyParameter("imgs", imgs);
        params.addBodyParameter("is_action", is_action);
        post(mHandler, url, params, respondint, "班级分享-添加");
    }

    /**
     * @param mHandler
     * @param respondint
     * @param secret
     * @param num
     * @param timestamp
     */
    public static void get_image_upload_token(Handler mHandler, int respondint, String secret, String num,
            String timestamp) {
        String url = "http://www.school-app.example/api/qiniu/get_image_upload_token";
        // No headers; the caller's secret, num and timestamp go in the query string. Every new
        // timestamp therefore produces a new cache key.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("secret", secret);
        params.addQueryStringParameter("num", num);
        params.addQueryStringParameter("timestamp", timestamp);
        get(mHandler, url, params, respondint, "获取七牛上传token");
    }

    /**
     * @param mHandler
     * @param respondint
     * @param event_title
     * @param event_time
     * @param source
     * @param content
     * @param imgs
     * @param class_share_id
     */
    public static void baby_tree_add(Handler mHandler, int respondint, String event_title, String event_time,
            String source, String content, String imgs, String class_share_id) {
        String url = "http://www.school-app.example/api/share/baby_tree_add";
        // Six form fields on an authenticated POST.
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("event_title", event_title);
        params.addBodyParameter("event_time", event_time);
        params.addBodyParameter("source", source);
        params.addBodyParameter("content", content);
        params.addBodyParameter("imgs", imgs);
        params.addBodyParameter("class_share_id", class_share_id);
        post(mHandler, url, params, respondint, "成长树-添加");
    }

    /**
     * @param mHandler
     * @param respondint
     * @param school_id
     * @param page
     */
    public static void get_admin_share_list(Handler mHandler, int respondint, String school_id, String page) {
        String url = "http://www.school-app.example/api/share/get_admin_share_list";
        // No headers; school_id and page are query pairs of a GET, so each page is stored
        // separately.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("school_id", school_id);
        params.addQueryStringParameter("page", page);
        get(mHandler, url, params, respondint, "官方分享-列表");
    }

    /**
     * @param mHandler
     * @param respondint
     * @param class_share_id
     */
    public static void del_class_share(Handler mHandler, int respondint, String class_share_id) {
        String url = "http://www.school-app.example/api/share/del_class_share";
        // class_share_id in the body of an authenticated POST.
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("class_share_id", class_share_id);
        post(mHandler, url, params, respondint, "班级分享-删除");
    }

    /**
     * @param mHandler
     * @param respondint
     * @param class_share_id
     */
    public static void share_to_baby_tree(Handler mHandler, int respondint, String class_share_id) {
        String url = "http://www.school-app.example/api/share/share_to_baby_tree";
        // Same single-field body as del_class_share, posted to the baby-tree address.
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("class_share_id", class_share_id);
        post(mHandler, url, params, respondint, "班级分享收藏到成长树");
    }

    /**
     * @param mHandler
     * @param respondint
     * @param user_id
     * @param page
     */
    public static void get_baby_tree_list(Handler mHandler, int respondint, String user_id, String page) {
        String url = "http://www.school-app.example/api/share/get_baby_tree_list";
        // No headers; user_id and page are query pairs and key the stored reply.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("user_id", user_id);
        params.addQueryStringParameter("page", page);
        get(mHandler, url, params, respondint, "获取成长树-列表");
    }

    /**
     * @param mHandler
     * @param respondint
     * @param baby_tree_id
     * @param content
     */
    public static void baby_tree_comment_add(Handler mHandler, int respondint, String baby_tree_id, String content) {
        String url = "http://www.school-app.example/api/share/baby_tree_comment_add";
        // baby_tree_id and content go in the body.
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("baby_tree_id", baby_tree_id);
        params.addBodyParameter("content", content);
        post(mHandler, url, params, respondint, "成长树评论-添加");
    }

    /**
     * @param mHandler
     * @param respondint
     * @param baby_tree_id
     */
    public static void del_baby_tree(Handler mHandler, int respondint, String baby_tree_id) {
        String url = "http://www.school-app.example/api/share/del_baby_tree";
        // baby_tree_id in the body of an authenticated POST.
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("baby_tree_id", baby_tree_id);
        post(mHandler, url, params, respondint, "成长树-删除");
    }

    /**
     * @param mHandler
     * @param respondint
     * @param class_id
     * @param page
     */
    public static void get_class_gallery_list(Handler mHandler, int respondint, String class_id, String page) {
        String url = "http://www.school-app.example/api/class/get_class_gallery_list";
        // No headers; class_id and page are query pairs of a GET.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("class_id", class_id);
        params.addQueryStringParameter("page", page);
        get(mHandler, url, params, respondint, "获取班级相册");
    }

    /**
     * @param mHandler
     * @param respondint
     * @param event_title
     * @param event_time
     * @param source
     * @param content
     * @param class_id
     * @param imgs
     */
    public static void class_gallery_add(Handler mHandler, int respondint, String event_title, String event_time,
            String source, String content, String class_id, String imgs) {
        String url = "http://www.school-app.example/api/class/class_gallery_add";
        // Six form fields on an authenticated POST.
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("event_title", event_title);
        params.addBodyParameter("event_time", event_time);
        params.addBodyParameter("source", source);
        params.addBodyParameter("content", content);
        params.addBodyParameter("class_id", class_id);
        params.addBodyParameter("imgs", imgs);
        post(mHandler, url, params, respondint, "增加班级相册");
    }

    /**
     * @param mHandler
     * @param respondint
     * @param event_title
     * @param event_time
     * @param source
     * @param content
     * @param class_id
     * @param imgs
     */
    public static void class_gallery_add2(Handler mHandler, int respondint, String event_title, String event_time,
            String source, String content, String class_id, String imgs) {
        String url = "http://www.school-app.example/api/class/class_gallery_add2";
        // Same six fields as class_gallery_add, posted to the second variant with a separate
        // stored entry.
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("event_title", event_title);
        params.addBodyParameter("event_time", event_time);
        params.addBodyParameter("source", source);
        params.addBodyParameter("content", content);
        params.addBodyParameter("class_id", class_id);
        params.addBodyParameter("imgs", imgs);
        post(mHandler, url, params, respondint, "增加班级相册");
    }

    /**
     * @param mHandler
     * @param respondint
     * @param key
     */
    public static void update_background(Handler mHandler, int respondint, String key) {
        String url = "http://www.school-app.example/api/user/update_background";
        // The key argument goes in the body under the key name.
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("key", key);
        post(mHandler, url, params, respondint, "修改分享社与个人中心背景");
    }

    /**
     * @param mHandler
     * @param respondint
     * @param key
     */
    public static void update_icon(Handler mHandler, int respondint, String key) {
        String url = "http://www.school-app.example/api/user/update_icon";
        // Same single-field body as update_background, posted to the icon address.
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("key", key);
        post(mHandler, url, params, respondint, "修改修改个人头像");
    }

    /**
     * @param mHandler
     * @param respondint
     * @param friend_user_id
     * @param school_id
     */
    public static void bind_friend(Handler mHandler, int respondint, String friend_user_id, String school_id) {
        String url = "http://www.school-app.example/api/user/bind_friend";
        // friend_user_id and school_id go in the body.
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("friend_user_id", friend_user_id);
        params.addBodyParameter("school_id", school_id);
        post(mHandler, url, params, respondint, "申请加入好友");
    }

    /**
     * @param mHandler
     * @param respondint
     * @param user_id
     * @param validate
     */
    public static void get_other_center(Handler mHandler, int respondint, String user_id, String validate) {
        String url = "http://www.school-app.example/api/user/get_other_center";
        // user_id and validate go in the body of an authenticated POST.
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("validate", validate);
        post(mHandler, url, params, respondint, "获取用户的个人中心数据");
    }

    /**
     * @param mHandler
     * @param respondint
     * @param user_id
     */
    public static void other_center(Handler mHandler, int respondint, String user_id) {
        String url = "http://www.school-app.example/api/user/othercenter";
        // Only user_id is posted, to a different address from get_other_center.
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("user_id", user_id);
        post(mHandler, url, params, respondint, "获取新用户的个人中心数据");
    }

    /**
     * @param mHandler
     * @param respondint
     * @param user_id
     * @param validate
     */
    public static void get_user(Handler mHandler, int respondint, String user_id, String validate) {
        String url = "http://www.school-app.example/api/user/get_user";
        // user_id and validate go in the body.
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("validate", validate);
        post(mHandler, url, params, respondint, "获取用户动态信息");
    }

    /**
     * @param mHandler
     * @param respondint
     * @param comment_id
     */
    public static void del_class_share_comment(Handler mHandler, int respondint, String comment_id) {
        String url = "http://www.school-app.example/api/share/del_class_share_comment";
        // comment_id in the body of an authenticated POST.
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("comment_id", comment_id);
        post(mHandler, url, params, respondint, "班级分享评论-删除");
    }

    /**
     * @param mHandler
     * @param respondint
     * @param comment_id
     */
    public static void del_baby_tree_comment(Handler mHandler, int respondint, String comment_id) {
        String url = "http://www.school-app.example/api/share/del_baby_tree_comment";
        // Same shape as del_class_share_comment, aimed at baby-tree comments.
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("comment_id", comment_id);
        post(mHandler, url, params, respondint, "删除成长树评论");
    }

    /**
     * @param mHandler
     * @param respondint
     * @param class_gallery_id
     */
    public static void del_class_gallery(Handler mHandler, int respondint, String class_gallery_id) {
        String url = "http://www.school-app.example/api/class/del_class_gallery";
        // class_gallery_id in the body.
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("class_gallery_id", class_gallery_id);
        post(mHandler, url, params, respondint, "班级相册删除");
    }

    /**
     * @param mHandler
     * @param respondint
     * @param class_id
     * @param school_id
     */
    public static void notice(Handler mHandler, int respondint, String class_id, String school_id) {
        String url = "http://www.school-app.example/api/index/notice";
        // class_id and school_id go in the body.
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("class_id", class_id);
        params.addBodyParameter("school_id", school_id);
        post(mHandler, url, params, respondint, "获取首页通知");
    }

    /**
     * @param mHandler
     * @param respondint
     */
    public static void class_share(Handler mHandler, int respondint) {
        String url = "http://www.school-app.example/api/index/class_share";
        // Authenticated POST with no parameters; each of the following home-page calls has the
        // same shape with its own address.
        RequestParams params = getAuthRequestHead();
        post(mHandler, url, params, respondint, "获取首页班级分享");
    }

    /**
     * @param mHandler
     * @param respondint
     */
    public static void activity(Handler mHandler, int respondint) {
        String url = "http://www.school-app.example/api/index/crazy_activity";
        // Authenticated POST with no parameters.
        RequestParams params = getAuthRequestHead();
        post(mHandler, url, params, respondint, "获取首页疯狂玩伴");
    }

    /**
     * @param mHandler
     * @param respondint
     */
    public static void baby_tree(Handler mHandler, int respondint) {
        String url = "http://www.school-app.example/api/index/baby_tree";
        // Authenticated POST with no parameters.
        RequestParams params = getAuthRequestHead();
        post(mHandler, url, params, respondint, "获取首页成长树");
    }

    /**
     * @param mHandler
     * @param respondint
     */
    public static void class_gallery(Handler mHandler, int respondint) {
        String url = "http://www.school-app.example/api/index/class_gallery";
        // Authenticated POST with no parameters.
        RequestParams params = getAuthRequestHead();
        post(mHandler, url, params, respondint, "获取首页班级相册");
    }

    /**
     * @param mHandler
     * @param respondint
     * @param op_password
     * @param p_password
     */
    public static void update_passwd(Handler mHandler, int respondint, String op_password, String p_password) {
        String url = "http://www.school-app.example/api/user/update_passwd";
        RequestParams params = getAuthRequestHead();
        // The two passwords are sent under the op and p names.
        params.addBodyParameter("op", op_password);
        params.addBodyParameter("p", p_password);
        post(mHandler, url, params, respondint, "个人中心密码重置");
    }

    /**
     * @param mHandler
     * @param respondint
     * @param parent_user_id
     * @param content
     */
    public static void edit_desc(Handler mHandler, int respondint, String parent_user_id, String content) {
        String url = "http://www.school-app.example/api/user/edit_desc";
        RequestParams params = getAuthRequestHead();
        // parent_user_id and content go in the body.
        params.addBodyParameter("parent_user_id", parent_user_id);
        params.addBodyParameter("content", content);
        post(mHandler, url, params, respondint, "修改学生备注-个人中心");
    }

    /**
     * @param mHandler
     * @param respondint
     */
    public static void get_class_market_list(Handler mHandler, int respondint, String page) {
        String url = "http://www.school-app.example/api/product/index";
        // page is a query pair of an authenticated GET, so each page is stored separately.
        RequestParams params = getAuthRequestHead();
        params.addQueryStringParameter("page", page);
        get(mHandler, url, params, respondint, "");
    }

    /**
     * httpget或httppost方式
     * 
     * @param mHandler
     * @param url
     *            URL地址
     * @param httpGet
     *            是否用get方式
     * @param respondint
     * @param extraParams
     */
    public static void request(Handler mHandler, String url, int respondint, List<NameValuePair> extraParams,
            boolean httpGet) {

        // url is appended as is, so a value such as "/notice/list" becomes the base plus
        // "/notice/list".
        String urlPre = "http://www.school-app.example/api";
        RequestParams params = getAuthRequestHead();
        // For GET the pairs go in the query string and into the cache key. For POST they go in the
        // form body, which is read into the key through the entity.
        if (httpGet) {
            if (extraParams != null) {
                params.addQueryStringParameter(extraParams);
            }
            get(mHandler, urlPre + url, params, respondint, "");
        } else {
            if (extraParams != null) {
                params.addBodyParameter(extraParams);
            }
            post(mHandler, urlPre + url, params, respondint, "");
        }

    }

    public static void request(Handler mHandler, String url, int respondint, List<NameValuePair> extraParmas) {
        // Defaults to POST.
        request(mHandler, url, respondint, extraParmas, false);
    }

    /**
     * @param mHandler
     * @param respondint
     */
    public static void crazy_get_index(Handler mHandler, int respondint) {
        String url = "http://www.school-app.example/api/crazy/get_index";
        RequestParams params = getAuthRequestHead();
        // Authenticated POST with no parameters.
        post(mHandler, url, params, respondint, "获取首页疯狂玩伴热门" + " ");
    }

    /**
     * @param mHandler
     * @param respondint
     * @param area
     * @param page
     * @param identfy
     */
    public static void crazy_get_list(Handler mHandler, int respondint, String area, String page, String identfy) {
        String url = "http://www.school-app.example/api/crazy/get_list";
        // area and page go in the body; identfy is passed through to post.
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("area", area);
        params.addBodyParameter("page", page);
        post(mHandler, url, params, respondint, identfy);
    }

    /**
     * @param mHandler
     * @param respondint
     * @param type
     * @param page
     * @param identfy
     */
    public static void crazy_get_my_list(Handler mHandler, int respondint, String type, String page, String identfy) {
        String url = "http://www.school-app.example/api/crazy/get_my_list";
        // type and page go in the body.
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("type", type);
        params.addBodyParameter("page", page);
        post(mHandler, url, params, respondint, identfy);
    }

    /**
     * @param mHandler
     * @param respondint
     * @param type
     * @param page
     * @param identfy
     */
    public static void crazy_get_friend_list(Handler mHandler, int respondint, String type, String page,
            String identfy) {
        String url = "http://www.school-app.example/api/crazy/get_friend_list";
        // type and page go in the body of an authenticated POST.
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("type", type);
        params.addBodyParameter("page", page);
        post(mHandler, url, params, respondint, identfy);
    }

    /**
     * @param mHandler
     * @param respondint
     * @param page
     * @param identfy
     */
    public static void crazy_get_index_hot(Handler mHandler, int respondint, String page, String identfy) {
        String url = "http://www.school-app.example/api/crazy/get_index_hot";
        // page in the body; identfy is passed through to post.
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("page", page);
        post(mHandler, url, params, respondint, identfy);
    }

    /**
     * @param mHandler
     * @param respondint
     * @param page
     * @param identfy
     */
    public static void crazy_get_index_month(Handler mHandler, int respondint, String page, String identfy) {
        String url = "http://www.school-app.example/api/crazy/get_index_month";
        // Same shape as crazy_get_index_hot, aimed at the monthly list.
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("page", page);
        post(mHandler, url, params, respondint, identfy);
    }

    /**
     * @param mHandler
     * @param respondint
     * @param page
     */
    public static void crazy_get_history(Handler mHandler, int respondint, String page) {
        String url = "http://www.school-app.example/api/crazy/get_history";
        // page in the body of an authenticated POST.
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("page", page);
        post(mHandler, url, params, respondint, "历史");
    }

    /**
     * @param mHandler
     * @param respondint
     * @param type
     * @param query
     * @param page
     */
    public static void crazy_seach(Handler mHandler, int respondint, String type, String query, String page) {
        String url = "http://www.school-app.example/api/crazy/search";
        // type, query and page go in the body, so each search term is stored separately.
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("type", type);
        params.addBodyParameter("query", query);
        params.addBodyParameter("page", page);
        post(mHandler, url, params, respondint, "搜索");
    }

    /**
     * @param mHandler
     * @param respondint
     * @param area
     * @param title
     * @param desc
     * @param img_key
     * @param people_limit
     * @param start_time
     * @param end_time
     * @param sign_end_time
     * @param to
     * @param tips
     */
    public static void crazy_add(Handler mHandler, int respondint, String area, String title, String desc,
            String img_key, String people_limit, String start_time, String end_time, String sign_end_time, String to,
            String tips) {
        String url = "http://www.school-app.example/api/crazy/add";
        // Ten form fields on an authenticated POST.
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("area", area);
        params.addBodyParameter("title", title);
        params.addBodyParameter("desc", desc);
        params.addBodyParameter("img_key", img_key);
        params.addBodyParameter("people_limit", people_limit);
        params.addBodyParameter("start_time", start_time);
        params.addBodyParameter("end_time", end_time);
        params.addBodyParameter("sign_end_time", sign_end_time);
        params.addBodyParameter("to", to);
        params.addBodyParameter("tips", tips);
        post(mHandler, url, params, respondint, "添加crazy");
    }

    /**
     * @param mHandler
     * @param respondint
     * @param act_id
     */
    public static void crazy_get_detail(Handler mHandler, int respondint, String act_id) {
        String url = "http://www.school-app.example/api/crazy/get_detail";
        // act_id in the body.
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("act_id", act_id);
        post(mHandler, url, params, respondint, "活动详情");
    }

    /**
     * @param mHandler
     * @param respondint
     * @param act_id
     * @param page
     */
    public static void crazy_get_comments(Handler mHandler, int respondint, String act_id, String page) {
        String url = "http://www.school-app.example/api/crazy/get_comments";
        // act_id and page go in the body.
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("act_id", act_id);
        params.addBodyParameter("page", page);
        post(mHandler, url, params, respondint, "活动评论");
    }

    /**
     * @param mHandler
     * @param respondint
     * @param act_id
     * @param content
     */
    public static void crazy_add_comments(Handler mHandler, int respondint, String act_id, String content) {
        String url = "http://www.school-app.example/api/crazy/add_comments";
        // act_id and content go in the body.
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("act_id", act_id);
        params.addBodyParameter("content", content);
        post(mHandler, url, params, respondint, "添加活动评论");
    }

    /**
     * @param mHandler
     * @param respondint
     * @param act_id
     */
    public static void crazy_join_discuss(Handler mHandler, int respondint, String act_id) {
        String url = "http://www.school-app.example/api/crazy/join_discuss";
        // act_id in the body of an authenticated POST.
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("act_id", act_id);
        post(mHandler, url, params, respondint, "活动-加入讨论组");
    }

    /**
     * @param mHandler
     * @param respondint
     * @param act_id
     */
    public static void crazy_join(Handler mHandler, int respondint, String act_id) {
        String url = "http://www.school-app.example/api/crazy/join";
        // act_id in the body.
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("act_id", act_id);
        post(mHandler, url, params, respondint, "活动-报名");
    }

    /**
     * @param mHandler
     * @param respondint
     * @param comment_id
     * @param content
     * @param by_user_id
     */
    public static void crazy_add_comments_reply(Handler mHandler, int respondint, String comment_id, String content,
            String by_user_id) {
        String url = "http://www.school-app.example/api/crazy/add_comments_reply";
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("comment_id", comment_id);
        params.addBodyParameter("content", content);
        // by_user_id is optional; when null it is left out of the body and the cache key.
        if (by_user_id != null) {
            params.addBodyParameter("by_user_id", by_user_id);
        }
        post(mHandler, url, params, respondint, "添加活动评论的回复");
    }

    /**
     * @param mHandler
     * @param respondint
     * @param act_id
     */
    public static void crazy_like(Handler mHandler, int respondint, String act_id) {
        String url = "http://www.school-app.example/api/crazy/like";
        // act_id in the body.
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("act_id", act_id);
        post(mHandler, url, params, respondint, "活动-添加喜欢");
    }

    /**
     * @param mHandler
     * @param respondint
     * @param act_id
     */
    public static void crazy_unlike(Handler mHandler, int respondint, String act_id) {
        String url = "http://www.school-app.example/api/crazy/unlike";
        // Same shape as crazy_like, posted to the unlike address.
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("act_id", act_id);
        post(mHandler, url, params, respondint, "活动-取消喜欢");
    }

    /**
     * @param mHandler
     * @param respondint
     * @param comment_id
     */
    public static void crazy_del_comment(Handler mHandler, int respondint, String comment_id) {
        String url = "http://www.school-app.example/api/crazy/del_comment";
        // comment_id in the body.
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("comment_id", comment_id);
        post(mHandler, url, params, respondint, "删除评论");
    }

    /**
     * @param mHandler
     * @param respondint
     * @param replay_id
     */
    public static void crazy_del_comment_replay(Handler mHandler, int respondint, String replay_id) {
        String url = "http://www.school-app.example/api/crazy/del_comment_replay";
        // replay_id in the body.
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("replay_id", replay_id);
        post(mHandler, url, params, respondint, "删除评论回复");
    }

    /**
     * @param mHandler
     * @param respondint
     * @param type
     * @param start_time
     * @param end_time
     * @param desc
     */
    public static void leave_add(Handler mHandler, int respondint, String type, String start_time, String end_time,
            String desc) {
        String url = "http://www.school-app.example/api/leave/add";
        // Four form fields on an authenticated POST.
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("type", type);
        params.addBodyParameter("start_time", start_time);
        params.addBodyParameter("end_time", end_time);
        params.addBodyParameter("desc", desc);
        post(mHandler, url, params, respondint, "请假");
    }

    /**
     * @param mHandler
     * @param respondint
     * @param class_id
     * @param page
     */
    public static void leave_list(Handler mHandler, int respondint, String class_id, String page) {
        String url = "http://www.school-app.example/api/leave/list";
        // class_id and page go in the body.
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("class_id", class_id);
        params.addBodyParameter("page", page);
        post(mHandler, url, params, respondint, "请假-列表");
    }

    /**
     * @param mHandler
     * @param respondint
     * @param key
     */
    public static void update_student_icon(Handler mHandler, int respondint, String key) {
        String url = "http://www.school-app.example/api/user/update_student_icon";
        // key in the body.
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("key", key);
        post(mHandler, url, params, respondint, "修改宝宝头像");
    }

    /**
     * @param mHandler
     * @param respondint
     * @param act
     */
    public static void baby_tree_control(Handler mHandler, int respondint, String act) {
        String url = "http://www.school-app.example/api/user/baby_tree_control";
        // act in the body.
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("act", act);
        post(mHandler, url, params, respondint, "成长树设置");
    }

    /**
     * @param mHandler
     * @param respondint
     * @param user_id
     * @param page
     */
    public static void get_class_share_list_general(Handler mHandler, int respondint, String user_id, String page) {
        String url = "http://www.school-app.example/api/share/get_class_share_list_general";
        // user_id and page go in the body.
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("user_id", user_id);
        params.addBodyParameter("page", page);
        post(mHandler, url, params, respondint, "获取班级分享-列表-查过任意人");
    }

    /**
     * @param mHandler
     * @param respondint
     * @param act_id
     * @param page
     */
    public static void crazy_get_join_people_all(Handler mHandler, int respondint, String act_id, String page) {
        String url = "http://www.school-app.example/api/crazy/get_join_people_all";
        // act_id and page go in the body.
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("act_id", act_id);
        params.addBodyParameter("page", page);
        post(mHandler, url, params, respondint, "参加活动人-列表");
    }

    /**
     * 获得班级成员
     * 
     * @param mHandler
     * @param respondint
     * @param class_id
     */
    public static void sns_class_members(Handler mHandler, int respondint, String class_id) {
        String url = "http://www.school-app.example/api/class/members";
        // class_id in the body.
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("class_id", class_id);
        post(mHandler, url, params, respondint, "获得班级成员");
    }

    /**
     * 获得学生详情
     * 
     * @param mHandler
     * @param respondint
     * @param student_id
     */
    public static void sns_get_student_detail(Handler mHandler, int respondint, String student_id) {
        String url = "http://www.school-app.example/api/user/get_student_detail";
        // student_id in the body.
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("student_id", student_id);
        post(mHandler, url, params, respondint, "获得学生详情");
    }

    /**
     * 获得食谱
     * 
     * @param respondint
     * @param mHandler
     * @param class_id
     * @param school_id
     */
    public static void sns_get_student_detail(Handler mHandler, int respondint, String school_id, String class_id) {
        // This overload takes school_id and class_id and sends them as query pairs of an
        // authenticated GET, to a different address from the one-id version above.
        String url = "http://www.school-app.example/api/school/get_food_list";
        RequestParams params = getAuthRequestHead();
        params.addQueryStringParameter("school_id", school_id);
        params.addQueryStringParameter("class_id", class_id);

        get(mHandler, url, params, respondint, "食谱");
    }

    /**
     * 获取日程列表
     * 
     * @param mHandler
     * @param respondint
     * @param week
     * @param class_id
     */
    public static void getSnsStudentTimeList(Handler mHandler, int respondint, String week, String class_id) {
        // class_id and week go in the body, so each week is stored separately.
        String url = "http://www.school-app.example/api/rest/list";
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("class_id", class_id);
        params.addBodyParameter("week", week);
        post(mHandler, url, params, respondint, "日程");
    }

    /**
     * 删除日程条目
     * 
     * @param mHandler
     * @param respondint
     * @param id
     */
    public static void deleteSnsStudentTimeList(Handler mHandler, int respondint, String id) {
        String url = "http://www.school-app.example/api/rest/del";
        RequestParams params = getAuthRequestHead();
        // The id argument is sent under the rest_id name.
        params.addBodyParameter("rest_id", id);
        post(mHandler, url, params, respondint, "删除日程条目");
    }

    /**
     * Posts seven form fields (type, icon, start_time, end_time, class_id, week, desc) with
     * authentication headers.
     */
    public static void addSnsStudentTimeItem(Handler mHandler, int respondint, String type, String icon,
            String start_time, String end_time, String class_id, String week, String desc) {
        String url = "http://www.school-app.example/api/rest/add";
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("type", type);
        params.addBodyParameter("icon", icon);
        params.addBodyParameter("start_time", start_time);
        params.addBodyParameter("end_time", end_time);
        params.addBodyParameter("class_id", class_id);
        params.addBodyParameter("week", week);
        params.addBodyParameter("desc", desc);
        post(mHandler, url, params, respondint, "添加作息");
    }

    /**
     * Posts class_id and date with authentication headers, so each date has its own stored reply.
     */
    public static void getCalendarNotice(Handler mHandler, int respondint, String class_id, String date) {
        String url = "http://www.school-app.example/api/remind/index";
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("class_id", class_id);
        params.addBodyParameter("date", date);
        post(mHandler, url, params, respondint, "获取日历提醒");
    }

    /**
     * Posts class_id, date, title and content. It checks for a null header set first and, in that
     * case, passes null params on to post.
     */
    public static void addCalendarNotice(Handler mHandler, int respondint, String class_id, String title,
            String content, String date) {
        String url = "http://www.school-app.example/api/remind/add";
        RequestParams params = getAuthRequestHead();
        if (params != null) {
            params.addBodyParameter("class_id", class_id);
            params.addBodyParameter("date", date);
            params.addBodyParameter("title", title);
            params.addBodyParameter("content", content);
        }
        post(mHandler, url, params, respondint, "添加日历提醒");
    }

    /**
     * Posts time and class_id with authentication headers.
     */
    public static void attence_index(Handler mHandler, int respondint, String class_id, String time) {
        String url = "http://www.school-app.example/api/attence/index";
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("time", time);
        params.addBodyParameter("class_id", class_id);
        post(mHandler, url, params, respondint, "考勤-初始状态");
    }

    /**
     * Posts type, class_id, student_ids and time with authentication headers.
     */
    public static void attence_opt(Handler mHandler, int respondint, String type, String class_id, String student_ids,
            String time) {
        String url = "http://www.school-app.example/api/attence/opt";
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("type", type);
        params.addBodyParameter("class_id", class_id);
        params.addBodyParameter("student_ids", student_ids);
        params.addBodyParameter("time", time);
        post(mHandler, url, params, respondint, "考勤-未出勤、出勤");
    }

    /**
     * Posts class_id and date with authentication headers.
     */
    public static void attence_look(Handler mHandler, int respondint, String class_id, String date) {
        String url = "http://www.school-app.example/api/attence/look";
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("class_id", class_id);
        params.addBodyParameter("date", date);
        post(mHandler, url, params, respondint, "考勤查看");
    }

    /**
     * 添加的好友列表
     * 
     * @param mHandler
     * @param respondint
     */
    public static void get_friends_list(Handler mHandler, int respondint, String class_id) {
        String url = "http://www.school-app.example/api/user/get_friends_list";
        RequestParams params = getAuthRequestHead();
        // class_id in the body.
        params.addBodyParameter("class_id", class_id);
        post(mHandler, url, params, respondint, "添加的好友列表");
    }

    /**
     * 获取疯狂玩伴群信息
     * 
     * @param mHandler
     * @param respondint
     */
    public static void getCrazyList(Handler mHandler, int respondint) {
        String url = "http://www.school-app.example/api/user/get_my_crazy_list";
        RequestParams params = getAuthRequestHead();
        // Authenticated POST with no parameters.
        post(mHandler, url, params, respondint, "获取疯狂玩伴群信息");
    }

    /**
     * 获取讨论组列表
     * 
     * @param mHandler
     * @param respondint
     */
    public static void getDiscussList(Handler mHandler, int respondint, String user_id) {
        String url = "http://www.school-app.example/api/rong/discuss_list";
        RequestParams params = getAuthRequestHead();
        // user_id is added only when the header set is not null.
        if (params != null) {
            params.addBodyParameter("user_id", user_id);
        }

        post(mHandler, url, params, respondint, "获取讨论组列表");
    }

    /**
     * 获取班级通讯录
     * 
     * @param mHandler
     * @param respondint
     */
    public static void getClassOutLook(Handler mHandler, int respondint, String class_id) {
        String url = "http://www.school-app.example/api/user/class_outlook";
        RequestParams params = getAuthRequestHead();
        // class_id in the body.
        params.addBodyParameter("class_id", class_id);
        post(mHandler, url, params, respondint, "班级通讯录");
    }

    /**
     * 获取本班老师的信息
     * 
     * @param mHandler
     * @param respondint
     */
    public static void class_teacher(Handler mHandler, int respondint, String class_id) {
        String url = "http://www.school-app.example/api/user/class_teacher";
        RequestParams params = getAuthRequestHead();
        // class_id in the body.
        params.addBodyParameter("class_id", class_id);
        post(mHandler, url, params, respondint, "获取本班老师信息");
    }

    /**
     * 获取宝宝家长信息
     * 
     * @param mHandler
     * @param respondint
     */
    public static void class_parent(Handler mHandler, int respondint, String class_id) {
        String url = "http://www.school-app.example/api/user/class_parent";
        RequestParams params = getAuthRequestHead();
        // class_id in the body.
        params.addBodyParameter("class_id", class_id);
        post(mHandler, url, params, respondint, "获取宝宝家长信息");
    }

    /**
     * 获取班级群详情信息
     * 
     * @param mHandler
     * @param respondint
     */
    public static void class_teacher_parent(Handler mHandler, int respondint, String class_id) {
        String url = "http://www.school-app.example/api/user/class_teacher_parent";
        RequestParams params = getAuthRequestHead();
        // class_id in the body.
        params.addBodyParameter("class_id", class_id);
        post(mHandler, url, params, respondint, "获取班级群详情信息");
    }

    /**
     * 获取当前班级信息
     * 
     * @param mHandler
     * @param respondint
     */
    public static void user_get_class(Handler mHandler, int respondint, String class_id) {
        String url = "http://www.school-app.example/api/user/get_class";
        RequestParams params = getAuthRequestHead();
        // class_id in the body.
        params.addBodyParameter("class_id", class_id);
        post(mHandler, url, params, respondint, "获取当前班级信息");
    }

    /**
     * 提交建议意见
     * 
     * @param mHandler
     * @param respondint
     */
    public static void api_index_report(Handler mHandler, int respondint, String content, String type) {
        String url = "http://www.school-app.example/api/index/report";
        RequestParams params = getAuthRequestHead();
        // content and type go in the body.
        params.addBodyParameter("content", content);
        params.addBodyParameter("type", type);
        post(mHandler, url, params, respondint, "提交建议意见");
    }

    /**
     * 讨论组添加成员，创建
     * 
     * @param mHandler
     * @param respondint
     */
    public static void rong_discuss_add(Handler mHandler, int respondint, String discuss_id, String user_id) {
        String url = "http://www.school-app.example/api/rong/discuss_add";
        RequestParams params = getAuthRequestHead();
        // discuss_id and user_id go in the body.
        params.addBodyParameter("discuss_id", discuss_id);
        params.addBodyParameter("user_id", user_id);
        post(mHandler, url, params, respondint, "讨论组添加成员，创建");
    }

    /**
     * 退出讨论组
     * 
     * @param mHandler
     * @param respondint
     */
    public static void rong_discuss_del(Handler mHandler, int respondint, String discuss_id, String user_id) {
        String url = "http://www.school-app.example/api/rong/discuss_del";
        RequestParams params = getAuthRequestHead();
        // Same fields as rong_discuss_add, posted to the removal address.
        params.addBodyParameter("discuss_id", discuss_id);
        params.addBodyParameter("user_id", user_id);
        post(mHandler, url, params, respondint, "退出讨论组");
    }

    /**
     * 常见问题
     * 
     * @param mHandler
     * @param respondint
     */
    public static void index_faq(Handler mHandler, int respondint) {
        String url = "http://www.school-app.example/api/index/faq";
        // Authenticated POST with no parameters.
        RequestParams params = getAuthRequestHead();
        post(mHandler, url, params, respondint, "常见问题");
    }

    /**
     * 更改宝宝性别
     * 
     * @param mHandler
     * @param respondint
     * @param sex
     */
    public static void user_update_sex(Handler mHandler, int respondint, String sex) {
        String url = "http://www.school-app.example/api/user/update_sex";
        RequestParams params = getAuthRequestHead();
        // sex in the body.
        params.addBodyParameter("sex", sex);
        post(mHandler, url, params, respondint, "更改宝宝性别");
    }

    /**
     * 更改宝宝出生年
     * 
     * @param mHandler
     * @param respondint
     * @param birthday
     */
    public static void user_update_birthday(Handler mHandler, int respondint, String birthday) {
        String url = "http://www.school-app.example/api/user/update_birthday";
        RequestParams params = getAuthRequestHead();
        // birthday in the body.
        params.addBodyParameter("birthday", birthday);
        post(mHandler, url, params, respondint, "更改宝宝出生年");
    }

    /**
     * 打卡列表
     * 
     * @param mHandler
     * @param respondint
     */
    public static void attence_card_list(Handler mHandler, int respondint, String student_id) {
        String url = "http://www.school-app.example/api/attence/card_list";
        RequestParams params = getAuthRequestHead();
        // student_id in the body.
        params.addBodyParameter("student_id", student_id);
        post(mHandler, url, params, respondint, "打卡-列表");
    }

    /**
     * 打卡列表
     * 
     * @param mHandler
     * @param respondint
     */
    public static void attence_card_list_teacher(Handler mHandler, int respondint) {
        String url = "http://www.school-app.example/api/attence/card_list_teacher";
        // Authenticated POST with no parameters.
        RequestParams params = getAuthRequestHead();
        post(mHandler, url, params, respondint, "打卡-列表-老师");
    }

    /**
     * 已邀请亲属列表
     * 
     * @param mHandler
     * @param respondint
     */
    public static void invite_index(Handler mHandler, int respondint, String student_id) {
        String url = "http://www.school-app.example/api/invite/index";
        RequestParams params = getAuthRequestHead();
        // student_id in the body.
        params.addBodyParameter("student_id", student_id);
        post(mHandler, url, params, respondint, "已邀请亲属列表");
    }

    /**
     * @param mHandler
     * @param respondint
     */
    public static void invite_family_name(Handler mHandler, int respondint) {
        String url = "http://www.school-app.example/api/invite/family_name";
        // GET with device headers only and no parameters, so the reply is keyed by the address.
        RequestParams params = getBasicRequestHead(null);
        get(mHandler, url, params, respondint, "亲属关系名称列表");
    }

    /**
     * 邀请家属发送验证码
     * 
     * @param mHandler
     * @param respondint
     * @param m
     * @param id
     */
    public static void invite_sms(Handler mHandler, int respondint, String m, String id) {
        String url = "http://www.school-app.example/api/invite/sms";
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("m", m);
        params.addBodyParameter("id", id);
        // validate is the MD5 of the database user's secret followed by m. This reads
        // DBHelper.findUser, not the static secret field.
        String validate = CommonUtil.getMD5(DBHelper.findUser().secret + m);
        params.addBodyParameter("validate", validate);
        post(mHandler, url, params, respondint, "邀请家属发送验证码");
    }

    /**
     * 邀请亲属加入
     * 
     * @param mHandler
     * @param respondint
     * @param m
     * @param p
     * @param sms_code
     * @param id
     */
    public static void invite_add(Handler mHandler, int respondint, String m, String p, String sms_code, String id) {
        String url = "http://www.school-app.example/api/invite/add";
        RequestParams params = getAuthRequestHead();
        // Four form fields (m, p, sms_code, id) on an authenticated POST.
        params.addBodyParameter("m", m);
        params.addBodyParameter("p", p);
        params.addBodyParameter("sms_code", sms_code);
        params.addBodyParameter("id", id);
        post(mHandler, url, params, respondint, "邀请亲属加入");
    }

    /**
     * 文件列表
     * 
     * @param mHandler
     * @param respondint
     * @param page
     * @param school_id
     */
    public static void doc_index(Handler mHandler, int respondint, String page, String school_id) {
        String url = "http://www.school-app.example/api/doc/index";
        RequestParams params = getAuthRequestHead();
        // page and school_id go in the body.
        params.addBodyParameter("page", page);
        params.addBodyParameter("school_id", school_id);
        post(mHandler, url, params, respondint, "文件列表");
    }

    /**
     * 分享点赞
     * 
     * @param mHandler
     * @param respondint
     * @param class_share_id
     */
    public static void class_share_zan_add(Handler mHandler, int respondint, String class_share_id) {
        String url = "http://www.school-app.example/api/share/class_share_zan_add";
        RequestParams params = getAuthRequestHead();
        // class_share_id in the body.
        params.addBodyParameter("class_share_id", class_share_id);
        post(mHandler, url, params, respondint, "分享点赞");
    }

    /**
     * 用户中心-邀请家属-电话
     * 
     * @param mHandler
     * @param respondint
     * @param mobile
     * @param sms_code
     * @param invite_id_return
     */
    public static void invite_member_phone(Handler mHandler, int respondint, String mobile, String sms_code,
            String invite_id_return) {
        String url = "http://www.school-app.example/api/invite/sms_phone";
        RequestParams params = getAuthRequestHead();
        // mobile goes out as m, sms_code as validate, and invite_id_return as id.
        params.addBodyParameter("m", mobile);
        params.addBodyParameter("validate", sms_code);
        params.addBodyParameter("id", invite_id_return);
        post(mHandler, url, params, respondint, "用户中心-邀请家属-电话");
    }

    /**
     * 注册-发送验证码-电话
     * 
     * @param mHandler
     * @param respondint
     * @param m
     * @param s
     */
    public static void user_send_smsphone_code(Handler mHandler, int respondint, String m, String s) {
        String url = "http://www.school-app.example/api/user/send_smsphone_code";
        // Device headers only; m and s are query pairs, so they also form the cache key.
        RequestParams params = getBasicRequestHead(null);
        params.addQueryStringParameter("m", m);
        params.addQueryStringParameter("s", s);
        get(mHandler, url, params, respondint, "注册-发送验证码-电话");
    }

    /**
     * 密码重置-重置验证码
     * 
     * @param mHandler
     * @param respondint
     * @param m
     */
    public static void send_sms_reset_phone(Handler mHandler, int respondint, String m, String s) {
        String url = "http://www.school-app.example/api/user/send_sms_reset_phone";
        // Unlike send_sms_reset, this uses authentication headers and takes s from the caller.
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("m", m);
        params.addBodyParameter("s", s);
        post(mHandler, url, params, respondint, "密码重置-发送验证码--电话");
    }

    /**
     * 全屏广告
     * 
     * @param mHandler
     * @param respondint
     */
    public static void adv_index(Handler mHandler, int respondint, String province_id, String city_id, String area_id,
            String school_id, String position) {
        String url = "http://www.school-app.example/api/adv/index";
        RequestParams params = getAuthRequestHead();
        // Five location and position fields on an authenticated POST.
        params.addBodyParameter("province_id", province_id);
        params.addBodyParameter("city_id", city_id);
        params.addBodyParameter("area_id", area_id);
        params.addBodyParameter("school_id", school_id);
        params.addBodyParameter("position", position);
        post(mHandler, url, params, respondint, "全屏广告");
    }

    /**
     * 记录广告观看次数日志
     * 
     * @param mHandler
     * @param respondint
     * @param json
     */
    public static void adv_log(Handler mHandler, int respondint, String json) {
        String url = "http://www.school-app.example/api/adv/log";
        RequestParams params = getAuthRequestHead();
        // The json string goes in the body as a single field.
        params.addBodyParameter("json", json);
        post(mHandler, url, params, respondint, "记录广告观看次数日志");
    }

    /**
     * 记录广告观看点击与停留时间
     * 
     * @param mHandler
     * @param respondint
     * @param json
     */
    public static void adv_log_remain(Handler mHandler, int respondint, String json) {
        String url = "http://www.school-app.example/api/adv/log_remain";
        RequestParams params = getAuthRequestHead();
        // Same single json field as adv_log, posted to the log_remain address.
        params.addBodyParameter("json", json);
        post(mHandler, url, params, respondint, "记录广告观看点击与停留时间");
    }

    /**
     * 请求 get_ryun_token2 接口
     * 
     * @param mHandler
     * @param respondint
     * @param uid
     */
    public static void adv_log_lalala(Handler mHandler, int respondint, String uid) {
        String url = "http://www.school-app.example/api/index/get_ryun_token2";
        RequestParams params = getAuthRequestHead();
        // uid in the body of an authenticated POST.
        params.addBodyParameter("uid", uid);
        post(mHandler, url, params, respondint, "记录广告观看点击与停留时间");
    }

    /**
     * 社会化注册
     * 
     * @param mHandler
     * @param respondint
     */
    public static void user_public_register(Handler mHandler, int respondint, String m, String p, String province_name,
            String city_name, String area_name, String student_name, String student_sex, String student_birthday,
            String parent_identity, String c) {
        String url = "http://www.school-app.example/api/user/public_register";
        // Uses the authenticated header set; with no stored user it carries device headers and
        // timestamp only.
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("m", m);
        params.addBodyParameter("p", p);
        params.addBodyParameter("province_name", province_name);
        params.addBodyParameter("city_name", city_name);
        params.addBodyParameter("area_name", area_name);
        params.addBodyParameter("student_name", student_name);
        params.addBodyParameter("student_sex", student_sex);
        params.addBodyParameter("student_birthday", student_birthday);
        params.addBodyParameter("parent_identity", parent_identity);
        params.addBodyParameter("c", c);
        post(mHandler, url, params, respondint, "社会化注册");
    }

    /**
     * 社会化注册-验证手机号
     * 
     * @param mHandler
     * @param respondint
     */
    public static void user_public_register_check_mobile(Handler mHandler, int respondint, String m, String p,
            String code, String c) {
        String url = "http://www.school-app.example/api/user/public_register_check_mobile";
        // m, p, code and c go in the body.
        RequestParams params = getAuthRequestHead();
        params.addBodyParameter("m", m);
        params.addBodyParameter("p", p);
        params.addBodyParameter("code", code);
        params.addBodyParameter("c", c);
        post(mHandler, url, params, respondint, "社会化注册-验证手机号");
    }

    /**
     * 开放注册-发送验证码
     * 
     * @param mHandler
     * @param respondint
     */
    public static void user_send_reg_sms_code(Handler mHandler, int respondint, String m, String s) {
        String url = "http://www.school-app.example/api/user/send_reg_sms_code";
        // Device headers only; m and s are query pairs of a GET.
        RequestParams params = getBasicRequestHead(null);
        params.addQueryStringParameter("m", m);
        params.addQueryStringParameter("s", s);
        get(mHandler, url, params, respondint, "开放注册-发送验证码");
    }

    /**
     * 开放注册-发送验证码-电话
     * 
     * @param mHandler
     * @param respondint
     */
    public static void user_send_reg_smsphone_code(Handler mHandler, int respondint, String m, String s) {
        String url = "http://www.school-app.example/api/user/send_reg_smsphone_code";
        // Same shape as user_send_reg_sms_code, aimed at the phone variant.
        RequestParams params = getBasicRequestHead(null);
        params.addQueryStringParameter("m", m);
        params.addQueryStringParameter("s", s);
        get(mHandler, url, params, respondint, "开放注册-发送验证码-电话");
    }

    /**
     * 获取互动交流分享根据下发时间显示按钮
     * 
     * @param mHandler
     * @param respondint
     */
    public static void share_show_action_button(Handler mHandler, int respondint) {
        String url = "http://www.school-app.example/api/share/show_action_button";
        // Authenticated POST with no parameters.
        RequestParams params = getAuthRequestHead();
        post(mHandler, url, params, respondint, "发布交流分享根据下发时间显示按钮");
    }

    /**
     * 班级相册-添加相册
     * 
     * @param mHandler
     * @param respondint
     * @param class_gallery_id
     * @param imgs
     */
    public static void class_class_gallery_add_img(Handler mHandler, int respondint, String class_gallery_id,
            String imgs) {
        String url = "http://www.school-app.example/api/class/class_gallery_add_img";
        RequestParams params = getAuthRequestHead();
        // class_gallery_id and imgs go in the body.
        params.addBodyParameter("class_gallery_id", class_gallery_id);
        params.addBodyParameter("imgs", imgs);
        post(mHandler, url, params, respondint, "班级相册-添加相册");
    }

    /**
     * 下载文件
     * 
     * @param mHandler
     * @param url
     * @param fileName
     * @param attachId
     * @param fileManage
     */
    public static void downloadFile(final Handler mHandler, String url, String fileName, final int attachId,
            String fileManage) {
        // 创建应用目录
        File appDir = new File(Environment.getExternalStorageDirectory(), "笨笨乐园");
        // Creates only the last path level, under the external storage root.
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        HttpUtils http = new HttpUtils();
        // Allows up to three concurrent download threads for this HttpUtils instance.
        http.configRequestThreadPoolSize(3);
        // Any fileManage other than the exact marker replaces fileName with text taken from url.
        // For example, "…/get?id=3&name=a.pdf" gives "get?id=3&name=a.pdf" after the last slash,
        // then "name=a.pdf" after the last ampersand.
        if (!fileManage.equals("fileManage")) {
            fileName = url.substring(url.lastIndexOf('/') + 1);
            fileName = fileName.substring(fileName.lastIndexOf('&') + 1);
        }
        File downloadDir = appDir;
        File target = new File(downloadDir, fileName);
        // Names that resolve outside the folder, such as "../x", are rejected with message 7 and
        // no attachId, and nothing is downloaded.
        if (!isInsideDir(downloadDir, target)) {
            Message msgg = mHandler.obtainMessage();
            msgg.what = 7;
            msgg.obj = "文件名无效";
            mHandler.sendMessage(msgg);
            return;
        }
        http.download(url, target.getPath(), true, // 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
                true, // 如果从请求返回信息中获取到文件名，下载完成后自动重命名。
                new RequestCallBack<File>() {

                    @Override
                    public void onStart() {
                        Message msg = mHandler.obtainMessage();
                        // Message 3 marks the start; arg2 carries attachId so the handler can tell
                        // concurrent downloads apart.
                        msg.what = 3;
                        msg.arg2 = attachId;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        LogUtils.e(attachId + "");
                        // Message 4 is sent while no bytes have arrived yet; it carries no
                        // percentage.
                        if (current == 0) {
                            Message msg = mHandler.obtainMessage();
                            msg.what = 4;
                            msg.arg2 = attachId;
                            mHandler.sendMessage(msg);
                        } else {
                            Message msg = mHandler.obtainMessage();
                            msg.what = 5;
                            // Percentage of bytes received, computed in long before the cast to
                            // int; for example, 512 of 2048 gives 25.
                            msg.arg1 = (int) ((100 * current) / total);
                            msg.arg2 = attachId;
                            mHandler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        LogUtils.e("onSuccess");
                        Message msg = mHandler.obtainMessage();
                        // Message 6 carries the downloaded File as obj.
                        msg.what = 6;
                        msg.arg2 = attachId;
                        msg.obj = responseInfo.result;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // The failure text is shown as a toast and also sent as message 7 with
                        // attachId.
                        StringUtil.showToast(msg);
                        LogUtils.e("onFailure:" + msg);

                        Message msgg = mHandler.obtainMessage();
                        msgg.what = 7;
                        msgg.obj = msg;
                        msgg.arg2 = attachId;
                        mHandler.sendMessage(msgg);
                    }
                });
    }

    /**
     * Checks whether file lies under dir once both paths are canonical, so that "..", "." and
     * symbolic links are resolved before comparing.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String dirPath = dir.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // Appending the separator stops a sibling such as "/a/bc" from matching the directory
            // "/a/b".
            return filePath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside the folder, so the download is
            // refused.
            return false;
        }
    }
}
