// Stand-in for AMap search SDK CloudSearch: a cloud-table search as GET /datasearch/around or /datasearch/local on the REST stand-in host; an absent answer is an empty result.
package com.amap.api.services.cloud;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.RestClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * around: tableid, center=lng,lat, radius; local: tableid, city. Both: keywords, filter=k:v+k:v,
 * page, limit. Reply read: {"datas":[{"_id":..}]}.
 */
public class CloudSearch {
    public interface OnCloudSearchListener {
        void onCloudSearched(CloudResult result, int rCode);

        void onCloudItemDetailSearched(CloudItemDetail detail, int rCode);
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;
        private final String city;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radius = radiusInMeters;
            this.city = null;
        }

        public SearchBound(String city) {
            this.center = null;
            this.radius = 0;
            this.city = city;
        }
    }

    public static class Query {
        private final String tableId;
        private final String query;
        private final SearchBound bound;
        private final StringBuilder filter = new StringBuilder();
        private int pageNum = 1;
        private int pageSize = 20;

        public Query(String tableId, String query, SearchBound bound) throws AMapException {
            if (tableId == null || tableId.isEmpty() || bound == null) {
                throw new AMapException("无效的参数 - IllegalArgumentException");
            }
            this.tableId = tableId;
            this.query = query;
            this.bound = bound;
        }

        public void addFilterString(String key, String value) {
            if (key == null || key.isEmpty() || value == null || value.isEmpty()) {
                return;
            }
            filter.append(filter.length() == 0 ? "" : "+").append(key).append(':').append(value);
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }
    }

    private OnCloudSearchListener listener;

    public CloudSearch(Context context) {
    }

    public void setOnCloudSearchListener(OnCloudSearchListener listener) {
        this.listener = listener;
    }

    public void searchCloudAsyn(final Query query) {
        SearchBound b = query.bound;
        String url = (b.center != null
                ? "/datasearch/around?center=" + RestClient.lonLat(b.center) + "&radius=" + b.radius
                : "/datasearch/local?city=" + RestClient.enc(b.city))
                + "&tableid=" + RestClient.enc(query.tableId) + "&keywords=" + RestClient.enc(query.query)
                + "&filter=" + RestClient.enc(query.filter.toString()) + "&page=" + query.pageNum
                + "&limit=" + query.pageSize;
        RestClient.get(url, (reply, code) -> {
            ArrayList<CloudItem> items = new ArrayList<>();
            JSONArray array = RestClient.array(reply, "datas");
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                if (o != null) {
                    // Only each row's _id is kept, whereas the real CloudItem also carries the
                    // row's title, location and custom fields.
                    items.add(new CloudItem(o.optString("_id")));
                }
            }
            // An absent reply reaches here as an empty list with code 1000, where the real SDK
            // would report an error code.
            if (listener != null) {
                listener.onCloudSearched(new CloudResult(query, items), code);
            }
        });
    }
}
