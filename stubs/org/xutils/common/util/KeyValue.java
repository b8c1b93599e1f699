// Stand-in for xUtils 3 KeyValue: one name/value pair of a RequestParams.
package org.xutils.common.util;

public class KeyValue {
    public final String key;
    public final Object value;

    public KeyValue(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
