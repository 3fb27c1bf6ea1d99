package com.cyleren.culturalcloud.utils;

import java.net.MalformedURLException;
import java.net.URL;

public class UrlUtil {

    /**
     * Makes a server path loadable: an absolute http(s) URL is kept, a relative path is put after the
     * origin (scheme://host:port) of the server the API talks to. null or empty gives "".
     */
    public static String wrap(String url) {
        if (url == null || url.isEmpty()) return "";
        if (url.startsWith("http://") || url.startsWith("https://")) return url;
        try {
            URL host = new URL(System.getProperty("culturalcloud.host_url", "http://www.app-server.example/api.php/"));
            String origin = host.getProtocol() + "://" + host.getHost() + (host.getPort() == -1 ? "" : ":" + host.getPort());
            return origin + (url.startsWith("/") ? url : "/" + url);
        } catch (MalformedURLException e) {
            return url;
        }
    }
}
