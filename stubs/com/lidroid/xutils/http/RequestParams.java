// Stand-in for xUtils 2 RequestParams: headers, query-string and form-body parameters of a request.
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.message.BasicNameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    private final List<String[]> headers = new ArrayList<String[]>();
    private final List<String[]> queryParams = new ArrayList<String[]>();
    private final List<String[]> bodyParams = new ArrayList<String[]>();

    public void addHeader(String name, String value) {
        headers.add(new String[] {name, value});
    }

    public void addQueryStringParameter(String name, String value) {
        queryParams.add(new String[] {name, value});
    }

    public void addQueryStringParameter(List<NameValuePair> params) {
        for (NameValuePair p : params) {
            addQueryStringParameter(p.getName(), p.getValue());
        }
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[] {name, value});
    }

    public void addBodyParameter(List<NameValuePair> params) {
        for (NameValuePair p : params) {
            addBodyParameter(p.getName(), p.getValue());
        }
    }

    /** The form-encoded body, or null when no body parameter was added. */
    public HttpEntity getEntity() {
        if (bodyParams.isEmpty()) {
            return null;
        }
        try {
            return new ByteArrayEntity(encode(bodyParams).getBytes("UTF-8"),
                    ContentType.create("application/x-www-form-urlencoded", "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public List<String[]> getHeaders() {
        return headers;
    }

    public List<NameValuePair> getQueryStringParams() {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        for (String[] p : queryParams) {
            pairs.add(new BasicNameValuePair(p[0], p[1]));
        }
        return pairs;
    }

    public String getQueryString() {
        return encode(queryParams);
    }

    public String getBodyString() {
        return encode(bodyParams);
    }

    private static String encode(List<String[]> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (String[] p : params) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(p[0], "UTF-8")).append('=');
                if (p[1] != null) {
                    sb.append(URLEncoder.encode(p[1], "UTF-8"));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
