package com.amap.api.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.services.cloud.CloudItemDetail;
import com.amap.api.services.cloud.CloudResult;
import com.amap.api.services.cloud.CloudSearch;
import com.amap.api.services.core.LatLonPoint;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/** Searches answer from what the server behind the proxy holds; location answers what a test fixed, else no fix. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AMapStandInTest {
    private HttpServer server;
    private final List<String> paths = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            paths.add(URLDecoder.decode(ex.getRequestURI().toString(), "UTF-8"));
            boolean known = ex.getRequestURI().getPath().equals("/datasearch/around");
            byte[] body = (known ? "{\"status\":1,\"datas\":[{\"_id\":\"7\"},{\"_id\":\"9\"}]}" : "none").getBytes("UTF-8");
            ex.sendResponseHeaders(known ? 200 : 404, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void stopServer() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        AMapLocationClient.setFixedLocation(null);
        server.stop(0);
    }

    private static void await(List<?> results) throws InterruptedException {
        for (int i = 0; i < 3000 && results.isEmpty(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    private List<Object[]> search(CloudSearch.SearchBound bound) throws Exception {
        final List<Object[]> results = new ArrayList<>();
        CloudSearch search = new CloudSearch(RuntimeEnvironment.getApplication());
        search.setOnCloudSearchListener(new CloudSearch.OnCloudSearchListener() {
            @Override
            public void onCloudSearched(CloudResult result, int rCode) {
                results.add(new Object[]{result, rCode});
            }

            @Override
            public void onCloudItemDetailSearched(CloudItemDetail detail, int rCode) {
            }
        });
        CloudSearch.Query query = new CloudSearch.Query("table1", "", bound);
        query.addFilterString("type", "school");
        query.addFilterString("", "");
        query.setPageNum(1);
        query.setPageSize(10);
        search.searchCloudAsyn(query);
        await(results);
        assertSame(query, ((CloudResult) results.get(0)[0]).getQuery());
        return results;
    }

    @Test
    public void cloudSearchAroundReadsTheServersRows() throws Exception {
        Object[] r = search(new CloudSearch.SearchBound(new LatLonPoint(39.9, 116.4), 10000)).get(0);
        assertEquals(1000, r[1]);
        CloudResult result = (CloudResult) r[0];
        assertEquals(2, result.getClouds().size());
        assertEquals("9", result.getClouds().get(1).getID());
        assertEquals("http://restapi.amap.example/datasearch/around?center=116.4,39.9&radius=10000&tableid=table1"
                + "&keywords=&filter=type:school&page=1&limit=10", paths.get(0));
    }

    @Test
    public void cloudSearchWithNoServerDataIsEmpty() throws Exception {
        Object[] r = search(new CloudSearch.SearchBound("北京市")).get(0);
        assertEquals(1000, r[1]);
        assertTrue(((CloudResult) r[0]).getClouds().isEmpty());
        assertTrue(paths.get(0), paths.get(0).startsWith("http://restapi.amap.example/datasearch/local?city=北京市&"));
    }

    @Test
    public void locationIsNoFixUnlessATestFixesOne() throws Exception {
        final List<AMapLocation> got = new ArrayList<>();
        AMapLocationClient client = new AMapLocationClient(RuntimeEnvironment.getApplication());
        client.setLocationListener(got::add);
        client.startLocation();
        await(got);
        assertEquals(13, got.get(0).getErrorCode());

        AMapLocation fixed = new AMapLocation("gps");
        fixed.setLatitude(31.2);
        fixed.setLongitude(121.5);
        fixed.setCity("上海市");
        AMapLocationClient.setFixedLocation(fixed);
        got.clear();
        client.startLocation();
        client.stopLocation();
        ShadowLooper.idleMainLooper();
        assertTrue(got.isEmpty());
        client.startLocation();
        await(got);
        assertEquals(AMapLocation.LOCATION_SUCCESS, got.get(0).getErrorCode());
        assertEquals("上海市", got.get(0).getCity());
        assertEquals(121.5, got.get(0).getLongitude(), 1e-9);
    }
}
