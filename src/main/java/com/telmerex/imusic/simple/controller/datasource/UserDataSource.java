/*
 * Maps a user JSON object onto a User and fetches response text over HTTP, using the same request
 * and stream-reading steps as the other data sources. cvdRequest builds a query string from the
 * parameter map and returns the decoded body only for status 200, otherwise null. Unlike the other
 * parsers, parseUserFromJSON keeps the object it started with when parsing fails.
 */
package com.telmerex.imusic.simple.controller.datasource;

import com.telmerex.imusic.simple.controller.model.User;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class UserDataSource {

    private String urlTest = "http://203.0.113.10:11891/webapi/Login?IMSI=3212&Timestamp=123456&ClientType=1&Version=v1.0.0&DeviceType=xt880&Source=1";

    /**
     * 解析对象
     *
     * @param json
     * @return
     */
    public User parseUserFromJSON(String json) {
        // The user exists before the try and the catch only logs. Bad JSON yields an empty User, a
        // missing key yields one filled up to that key, and callers never get null.
        User user = new User();
        try {
            JSONObject resultJson = new JSONObject(json);
            user.setUserId(resultJson.getString("UserId"));
            user.setBirthday(resultJson.getString("Birthday"));
            user.setHeadPortrait(resultJson.getString("HeadPortrait"));
            user.setInterest(resultJson.getString("Interest"));
            user.setUserPhoneNum(resultJson.getString("UserPhoneNum"));
            user.setSigning(resultJson.getString("Signing"));
            user.setCity(resultJson.getString("City"));
            user.setSex(resultJson.getString("Sex"));
            user.setThirdPartyId(resultJson.getString("ThirdPartyId"));
            user.setRemoteIP(resultJson.getString("RemoteIP"));
            user.setNickName(resultJson.getString("NickName"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user;
    }


    /**
     * @param path   连接路径
     * @param type   请求方式post或get
     * @param params 参数的map
     * @return
     * @throws Exception
     */
    public String cvdRequest(String path, String type,
                             Map<String, String> params) throws Exception {
        String paramsString = "";
        // A null or empty type becomes POST, and the result is upper-cased.
        String cvType = ((type == null || type.equals("")) ? "POST"
                : type).toUpperCase();
        if (params != null) {
            Set<String> key = params.keySet();
            Iterator<String> sum = key.iterator();
            while (sum.hasNext()) {
                String keyString = sum.next();
                String valueString = params.get(keyString);
                System.out.println("key:" + keyString + "  value:"
                        + params.get(keyString));
                // String.valueOf turns a null map value into the text "null", so {k: null} sends
                // k=null instead of failing.
                paramsString += keyString + "="
                        + URLEncoder.encode(String.valueOf(valueString), "UTF-8") + "&";
            }
            // Drops the last &. For example, {a: "1", b: "x&y"} in map order yields
            // path?a=1&b=x%26y.
            if (paramsString.length() > 0) {
                paramsString = paramsString.substring(0,
                        paramsString.length() - 1);
                path += "?" + paramsString;
            }
        }
        System.out.println("paramsString     " + paramsString);
        System.out.println("path     " + path);
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url
                .openConnection();
        try {
            conn.setConnectTimeout(5000);
            conn.setRequestMethod(cvType);
            // Only status 200 is read. The connection is disconnected in finally whether a body,
            // null or an exception leaves the try.
            if (conn.getResponseCode() == 200) {
                InputStream inputStream = conn.getInputStream();
                return coverString(inputStream, "UTF-8");
            }
            return null;
        } finally {
            conn.disconnect();
        }
    }


    /**
     * Decodes with the given charset and appends a newline after every line, so an empty stream
     * returns "" and a two-line body ends with "\n". Null means a null stream, an unknown charset
     * or a read error, and the stream is closed after reading.
     */
    public String coverString(InputStream is, String encode) {
        if (is != null) {
            try {
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(is, encode));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line + "\n");
                }
                return sb.toString();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
