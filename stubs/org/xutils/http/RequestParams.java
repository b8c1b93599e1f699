// Stand-in for xUtils 3 RequestParams: here only a list of headers, which the app copies into WebView requests.
package org.xutils.http;

import org.xutils.common.util.KeyValue;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    private final List<KeyValue> headers = new ArrayList<KeyValue>();

    public void addHeader(String name, String value) {
        headers.add(new KeyValue(name, value));
    }

    public List<KeyValue> getHeaders() {
        return headers;
    }
}
