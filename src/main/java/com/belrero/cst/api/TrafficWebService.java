/*
 * Queries a SOAP traffic gateway for a vehicle's violation records and registration details, keyed
 * by plate type, plate number and engine number. Both queries build an envelope with the escaped
 * inputs inside a CDATA query document and send it through postSoapRequest. They strip the UTF-8
 * XML declarations from the unescaped reply and walk it with an XmlPullParser. Violation codes are
 * enriched from the local exam table opened via DatabaseOpener, with abbreviated law names
 * expanded by expandLawTitles. The static appContext is set only by the constructor, so an
 * instance must be created before the static queryIllegalRecords runs.
 */
package com.belrero.cst.api;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.util.Xml;

import com.belrero.cst.util.DatabaseOpener;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class TrafficWebService {

    /**
     * Shared by all instances, so the context of the most recently constructed instance is the one
     * queryIllegalRecords uses for its database.
     */
    static Context appContext;

    public TrafficWebService(Context context) {
        this.appContext = context;
    }

    // 查询违章记录
    public static ArrayList<HashMap<String, String>> queryIllegalRecords(
            String hpzl, String hphm, String fdjh) {

        DatabaseOpener dbOpener = new DatabaseOpener(appContext);
        // Tags met before the first data element are written into this initial map, which is never
        // added to the list.
        HashMap<String, String> map = new HashMap<String, String>();
        ArrayList<HashMap<String, String>> listData = new ArrayList<HashMap<String, String>>();
        listData.clear();

        // Each input passes through escapeXml first, so a null argument becomes an empty element
        // instead of the text null.
        String soapstr = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ws=\"http://ws.gateway.example/\">"
                + "<soapenv:Header/>"
                + "<soapenv:Body>"
                + "<ws:APP_GetJTWF_INFO>"
                + "<QueryXmlDoc><![CDATA[<?xml version=\"1.0\" encoding=\"GBK\"?><root><QueryCondition><ip>127.0.0.1</ip><fdjh>"
                + escapeXml(fdjh) + "</fdjh><hpzl>" + escapeXml(hpzl) + "</hpzl><hphm>" + escapeXml(hphm)
                + "</hphm></QueryCondition></root>]]></QueryXmlDoc>"
                + "<key>YOUR_SERVICE_KEY</key>"
                + "</ws:APP_GetJTWF_INFO>"
                + "</soapenv:Body>"
                + "</soapenv:Envelope>";
        try {

            // A network error or non-200 status comes back as an empty string here, not as an
            // exception.
            String result = postSoapRequest(soapstr);
            // Every occurrence of this exact declaration is removed, because once the reply is
            // unescaped an inner declaration could sit mid-document, where the pull parser rejects
            // it; a declaration written with other case or quotes is left in place.
            result = result.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>",
                    "");
            Log.i("result=======", result);
            // type keeps the last clbj text and is not reset per record, so a record without clbj
            // is judged by the previous record's value.
            String currentTag = null, type = "";
            // 实例化pull
            XmlPullParser xmlPullParser = Xml.newPullParser();
            // 给出需要解析的xml文件
            Reader reader = new StringReader(result);
            xmlPullParser.setInput(reader);
            // 第一事件事件
            int eventType = xmlPullParser.getEventType();

            // 循环到文档解结束时中断循环
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        currentTag = xmlPullParser.getName(); // 当前标签
                        // Each data element starts a new map that the branches below fill until
                        // the matching end tag adds or drops it.
                        if (currentTag.equals("data"))
                            map = new HashMap<String, String>();
                        else if (currentTag.equals("fdjh"))
                            map.put("fdjh", xmlPullParser.nextText());
                        else if (currentTag.equals("fkje")) {
                            Log.i("fkje", currentTag);
                            Log.i("fkje", currentTag);
                            Log.i("fkje", currentTag);
                            Log.i("fkje", currentTag);
                            Log.i("fkje", currentTag);
                            Log.i("fkje", currentTag);
                            Log.i("fkje", currentTag);
                            map.put("fkje", xmlPullParser.nextText());
                        } else if (currentTag.equals("wfxw")) {
                            // The violation code read from wfxw is the key for the local exam
                            // table lookup below.
                            String code = xmlPullParser.nextText();
                            String wztl = "";
                            String wzmc = "";
                            String kcjf = "";
                            try {

                                SQLiteDatabase db = dbOpener.openDatabase();
                                Cursor cursor = db.rawQuery(
                                        "SELECT * FROM exam where code=?", new String[]{code});
                                cursor.moveToFirst();
                                int i = 0;
                                // Up to ten matching rows are read and each overwrites the
                                // previous values, so the last row read wins; with no match all
                                // three strings stay empty.
                                while (!cursor.isAfterLast() && i < 10) {
                                    // 条例
                                    wztl = cursor.getString(3);
                                    // 违章名称
                                    wzmc = cursor.getString(1);
                                    // 扣罚分数
                                    kcjf = cursor.getString(5);
                                    cursor.moveToNext();
                                    i++;
                                }
                                cursor.close();
                            } catch (Exception ex) {
                                // A database failure is only logged; the record is still stored
                                // with whatever strings had been read, possibly empty.
                                ex.printStackTrace();
                            }
                            // Clause text and violation name are joined before expansion, e.g.
                            // "《法》第九十条" plus "超速" becomes "《中华人民共和国道路交通安全法》第九十条超速".
                            wztl += wzmc;
                            wztl = expandLawTitles(wztl);

                            map.put("wztl", wztl);
                            map.put("kcjf", kcjf);

                        } else if (currentTag.equals("wfsj"))
                            map.put("wfsj", xmlPullParser.nextText());
                        else if (currentTag.equals("wfdz"))
                            map.put("wfdz", xmlPullParser.nextText());
                        else if (currentTag.equals("clbj"))
                            type = xmlPullParser.nextText();

                        break;
                    case XmlPullParser.END_TAG:
                        currentTag = xmlPullParser.getName(); // 当前标签
                        if (currentTag.equals("data")) {
                            // Only records whose clbj text is exactly "0" reach the result; all
                            // others are discarded with their map.
                            if(type.equals("0"))
                                listData.add(map);
                        }
                        else if (currentTag.equals("datas")) {
                            // On the closing datas tag a marker map {get=1} is inserted at index
                            // 0, so a list from a reply containing datas starts with that marker
                            // ahead of the records.
                            HashMap<String, String> mapData = new HashMap<>();
                            mapData.put("get", "1");
                            listData.add(0, mapData);
                        }
                        break;
                    default:
                        break;
                }
                eventType = xmlPullParser.next();
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse or network exception makes the result null, which callers can tell apart
            // from an empty list.
            listData = null;
        }

        return listData;

    }


    /**
     * Unlike queryIllegalRecords this is an instance method that uses no database; only four tags
     * are collected, and a repeated tag overwrites its earlier value.
     */
    public HashMap<String, String> queryVehicleInfo(String hpzl, String hphm, String fdjh) {

        HashMap<String, String> map = new HashMap<String, String>();
        String soapstr = "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:ws=\"http://ws.gateway.example/\">"
                + "<soapenv:Header/>"
                + "<soapenv:Body>"
                + "<ws:APP_GetJDC_INFO>"
                + "<QueryXmlDoc><![CDATA[<?xml version=\"1.0\" encoding=\"utf-8\"?><root><QueryCondition><ip>127.0.0.1</ip><hpzl>"
                + escapeXml(hpzl)
                + "</hpzl><fdjh>"
                + escapeXml(fdjh)
                + "</fdjh><hphm>"
                + escapeXml(hphm)
                + "</hphm></QueryCondition></root>]]></QueryXmlDoc>"
                + "<key>YOUR_SERVICE_KEY</key>"
                + "</ws:APP_GetJDC_INFO>"
                + "</soapenv:Body>"
                + "</soapenv:Envelope>";

        try {
            String result = postSoapRequest(soapstr);
            result = result.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>",
                    "");
            Log.i("result=======", result);
            String currentTag = null;
            // 实例化pull
            XmlPullParser xmlPullParser = Xml.newPullParser();
            // 给出需要解析的xml文件
            Reader reader = new StringReader(result);
            xmlPullParser.setInput(reader);

            // 第一事件事件
            int eventType = xmlPullParser.getEventType();
            // 循环到文档解结束时中断循环
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        currentTag = xmlPullParser.getName(); // 当前标签
                        if (currentTag.equals("fdjh"))
                            map.put("fdjh", xmlPullParser.nextText());
                        else if (currentTag.equals("csys"))
                            map.put("csys", xmlPullParser.nextText());
                        else if (currentTag.equals("clsbdh"))
                            map.put("clsbdh", xmlPullParser.nextText());
                        else if (currentTag.equals("yxqz"))
                            map.put("yxqz", xmlPullParser.nextText());
                        break;
                    default:
                        break;
                }
                eventType = xmlPullParser.next();
            }
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
            // null marks failure; a reply lacking all four tags yields an empty map instead.
            map = null;
        }

        return map;

    }

    /**
     * Posts one SOAP envelope to the URL held in the soap.url setting and returns the body decoded
     * as UTF-8 and passed through unescapeXml.
     */
    public static String postSoapRequest(String soapstr) throws Exception {
        String result = "";
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(
                    ApiClient.getSetting("soap.url"));
            urlConnection = (HttpURLConnection) url
                    .openConnection();
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setUseCaches(false);
            urlConnection.setDefaultUseCaches(false);
            urlConnection.setRequestProperty("Content-Type",
                    "text/xml; charset=utf-8");
            // Content-Length must be the UTF-8 byte count, not the char count: a plate number with
            // one Chinese character adds three bytes for that single char.
            byte[] buffer = soapstr.getBytes("UTF-8");
            urlConnection.setRequestProperty("Content-Length",
                    String.valueOf(buffer.length));
            urlConnection.setRequestMethod("POST");
            OutputStream outStream = urlConnection.getOutputStream();
            try {
                outStream.write(buffer);
                outStream.flush();
            } finally {
                // The request body is fully written and closed before getResponseCode, which is
                // what sends the request and reads the status.
                outStream.close();
            }
            // Any status other than 200 leaves result empty and reads no body.
            if (urlConnection.getResponseCode() == 200) {
                InputStream inputStream = urlConnection.getInputStream();
                try {
                    int length = 0;
                    java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
                    // Bytes are buffered one at a time and decoded only after the stream ends, so
                    // multi-byte UTF-8 characters are never split.
                    while (-1 != (length = inputStream.read())) {
                        bytes.write(length);
                    }
                    result = bytes.toString("UTF-8");
                    result = unescapeXml(result);
                } finally {
                    inputStream.close();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions are logged and swallowed, so callers receive an empty string rather than
            // a thrown exception.
            result = "";
        } finally {
            if (urlConnection != null) {
                // The connection is released on every path, success or failure.
                urlConnection.disconnect();
            }
        }

        return result;

    }

    private static String escapeXml(String str) {
        if (str == null) {
            return "";
        }
        // & is replaced first so the ampersands of entities added afterwards are not escaped
        // twice, e.g. a<b&c becomes a&lt;b&amp;c.
        return str.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    /**
     * XML解转义
     */
    public static String unescapeXml(String str) {
        // Only &lt;, &gt; and &quot; are decoded, while &amp; and &apos; stay as entities; this
        // turns an escaped inner document in the reply into real tags the pull parser reads as
        // elements.
        String tmp = str;
        tmp = tmp.replace("&lt;", "<");
        tmp = tmp.replace("&gt;", ">");
        tmp = tmp.replace("&quot;", "\"");
        return tmp;
    }

    /**
     * 追溯法律全称
     */
    public static String expandLawTitles(String wztl) {
        // 过滤查询结果 增加条例详细说明
        wztl = wztl.replace("《法》", "《中华人民共和国道路交通安全法》");
        // Every pattern includes its opening 《, so a short key never matches inside a longer one:
        // 《剧毒办法》 is untouched by the 《办法》 rule.
        wztl = wztl.replace("《条例》", "《中华人民共和国道路交通安全法实施条例》");
        // The inner title in this replacement uses < > rather than 《 》, so no later rule can match
        // inside it.
        wztl = wztl.replace("《办法》", "《湖南省实施<中华人民共和国道路交通安全法>办法》");
        wztl = wztl.replace("《规定》", "《道路交通安全违法行为处理程序规定》");
        wztl = wztl.replace("《剧毒办法》", "《剧毒化学品购买和运输许可证件管理办法》");
        wztl = wztl.replace("《事故处理规定》", "《道路交通事故处理程序规定》");
        wztl = wztl.replace("《驾驶证规定》", "《机动车驾驶证申领和使用规定》");
        wztl = wztl.replace("《机动车规定》", "《机动车登记规定》");
        wztl = wztl.replace("《高速条例》", "《湖南省高速公路条例》");
        wztl = wztl.replace("《停车场管理办法》", "《湖南省停车场管理办法》");
        wztl = wztl.replace("《长沙规定》", "《长沙市城市道路车辆通行若干规定》");
        return wztl;
    }

}
