// Stand-in for AMap search SDK PoiSearch: a keyword search as GET /v3/place/text on the REST stand-in host; an absent answer is an empty result.
package com.amap.api.services.poisearch;

import android.content.Context;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.RestClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reply read: {"pois":[{"id","name","address","location":"lng,lat","pname","cityname","adname"}]}.
 */
public class PoiSearch {
    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String query;
        private final String ctgr;
        private final String city;
        private int pageNum;
        private int pageSize = 20;

        public Query(String query, String ctgr, String city) {
            this.query = query;
            this.ctgr = ctgr;
            this.city = city;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }
    }

    private final Query query;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        String url = "/v3/place/text?keywords=" + RestClient.enc(query.query) + "&types=" + RestClient.enc(query.ctgr)
                + "&city=" + RestClient.enc(query.city) + "&offset=" + query.pageSize + "&page=" + query.pageNum;
        RestClient.get(url, (reply, code) -> {
            ArrayList<PoiItem> pois = new ArrayList<>();
            JSONArray array = RestClient.array(reply, "pois");
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                if (o == null) {
                    continue;
                }
                PoiItem item = new PoiItem(o.optString("id"), RestClient.point(o.optString("location")),
                        o.optString("name"), o.optString("address"));
                item.setProvinceName(o.optString("pname"));
                item.setCityName(o.optString("cityname"));
                item.setAdName(o.optString("adname"));
                pois.add(item);
            }
            // A missing reply gives an empty list with code 1000 here, where the real SDK reports
            // an error code.
            if (listener != null) {
                listener.onPoiSearched(new PoiResult(query, pois), code);
            }
        });
    }
}
