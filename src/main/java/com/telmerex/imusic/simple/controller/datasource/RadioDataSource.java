/*
 * Turns a JSON radio description, including its embedded track list, into a Radio holding Music
 * entries, and fetches response text over HTTP. cvdRequest appends encoded parameters to the URL,
 * keeps only a 200 response, and hands its stream to coverString, which joins the lines with
 * newlines. parseRadioFromJSON does not call the request methods, so callers pass it text they
 * fetched themselves.
 */
package com.telmerex.imusic.simple.controller.datasource;

import com.telmerex.imusic.simple.controller.model.Music;
import com.telmerex.imusic.simple.controller.model.Radio;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class RadioDataSource {

    /**
     * Returns null when a key is missing or has the wrong type, or the text is not JSON.
     */
    public Radio parseRadioFromJSON(String json) {
        // The radio is created inside the try and reset to null in the catch, so a partly filled
        // object never escapes.
        Radio radio = null;
        try {
            radio = new Radio();
            JSONObject resultJson = new JSONObject(json);
            radio.setRadioId(resultJson.getString("RadioId"));
            // Type, ListSize and TotalPlayListSize are read as ints and NewFlag as a boolean, so a
            // value that cannot be read as that kind fails the whole parse.
            radio.setType(resultJson.getInt("Type"));
            radio.setTitle(resultJson.getString("Title"));
            radio.setImage(resultJson.getString("Image"));
            radio.setCreator(resultJson.getString("Creator"));
            radio.setAnnotation(resultJson.getString("Annotation"));
            radio.setSinger(resultJson.getString("Singer"));
            radio.setInfo(resultJson.getString("Info"));
            radio.setListSize(resultJson.getInt("ListSize"));
            // The server key TotalPlayListSize feeds the radio's total list size setter even
            // though the names differ.
            radio.setTotalRadioListSize(resultJson
                    .getInt("TotalPlayListSize"));
            radio.setNewFlag(resultJson.getBoolean("NewFlag"));

            // PlayList is required. An empty array gives an empty list, while one bad entry sets
            // the whole result to null rather than skipping that track.
            JSONArray playList = resultJson.getJSONArray("PlayList");

            ArrayList<Music> muscis = new ArrayList<Music>();
            // Entries keep their array order. Each track also carries SerialNum, which the
            // single-track parser in MusicDataSource does not read.
            for (int i = 0; i < playList.length(); i++) {
                Music music = new Music();
                JSONObject obj = playList.getJSONObject(i);
                music.setTrackId(obj.getString("TrackId"));
                music.setSerialNum(obj.getInt("SerialNum"));
                music.setTitle(obj.getString("Title"));
                music.setLocation(obj.getString("Location"));
                music.setLrc(obj.getString("LRC"));
                music.setCreator(obj.getString("Creator"));
                music.setAnnotaion(obj.getString("Annotation"));
                music.setInfo(obj.getString("Info"));
                music.setImage(obj.getString("Image"));
                music.setAlbum(obj.getString("Album"));
                music.setAllImageUrl(obj.getString("AllImageUrl"));
                music.setStyle(obj.getString("Style"));
                music.setContentId(obj.getString("ContentId"));
                music.setSource(obj.getString("Source"));
                music.setResultType(obj.getString("ResultType"));
                muscis.add(music);
            }
            radio.setPlayList(muscis);
        } catch (Exception e) {
            e.printStackTrace();
            radio = null;
        }
        return radio;
    }


    public String cvdRequest(String path, String type,
                             Map<String, String> params) throws Exception {
        String paramsString = "";
        // A missing or empty type means POST, and the value is upper-cased before
        // setRequestMethod, so "get" becomes GET.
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
                paramsString += keyString + "=" + URLEncoder.encode(valueString, "UTF-8") + "&";
            }
            // The loop leaves one trailing &, which is removed here. For example, {id: "7"} turns
            // path into path?id=7, and an empty map leaves the path untouched.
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
            // A non-200 status returns null without reading the body. The disconnect in finally
            // runs for the body path, the null path, and exceptions from the connection.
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
     * Each line gets a trailing newline, so a one-line body "x" returns "x\n". Null comes back for
     * a null stream or when decoding or reading fails, and the stream is closed either way.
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
