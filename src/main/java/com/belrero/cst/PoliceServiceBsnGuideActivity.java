/*
 * Shows a service's business guide as a styled HTML page in a WebView. initData takes a
 * BsnGuideBean parcelable from the intent extras under "BsnGuideBean", or falls back to a fresh
 * bean, and hands it to loadGuide. loadGuide builds one HTML string from inline CSS and the bean's
 * fields, passing each field through valueOrEmpty so an empty field shows placeholder text. The
 * page is loaded as data rather than from a URL, and the WebView's JavaScript setting and default
 * zoom are then set, the zoom chosen by screen density.
 */
package com.belrero.cst;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.belrero.cst.bean.BsnGuideBean;
import com.belrero.cst.common.BaseActivity;

public class PoliceServiceBsnGuideActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_police_service_bsn_guide);
        initData();
    }

    private void initData() {
        setTitle("业务指南");
        Intent intent = getIntent();
        // This fresh bean is used only when the intent or its extras are absent, or carry no bean.
        BsnGuideBean bsnGuideBean = new BsnGuideBean();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
               // The key must match the one the launching screen used for putParcelable; a
               // different key yields null and the fallback bean is kept.
               BsnGuideBean passedBean = (BsnGuideBean)bundle.getParcelable("BsnGuideBean");
               if (passedBean != null) {
                   bsnGuideBean = passedBean;
               }
            }
        }
        loadGuide(bsnGuideBean);
    }

    /**
     * item must be non-null, and every getter used below must return a non-null string, because
     * valueOrEmpty calls length() on each value.
     */
    public void loadGuide(BsnGuideBean item) {

        WebView webView = (WebView) findViewById(R.id.web_view_guide);

        // The page has a heading from getSbusname followed by thirteen sections, each a bold label
        // paragraph and a value paragraph. Field values are joined into the markup as they are, so
        // any HTML tags inside them are rendered as markup. The viewport meta sizes the page to
        // the device width, and format-detection stops phone numbers from being turned into links.
        String htmlStr="<!DOCTYPE html><html>" +
                "<head>" +
                "<meta http-equiv='Content-Type' content='text/html; charset=utf-8'/>" +
                "<meta name='viewport' content='width=device-width, initial-scale=1.0'>" +
                "<meta name='format-detection' content='telephone=no'>" +
                "<title>业务指南</title>" +
                "<style>" +
                "html, body, div, span, applet, object, iframe, h1, h2, h3, h4, h5, h6, p, blockquote, pre, a, abbr, acronym, address, big, cite, code, del, dfn, em, img, ins, kbd, q, s, samp, small, strike, strong, sub, sup, tt, var," +
                "b, u, i, center, dl, dt, dd, ol, ul, li, fieldset, form, label, legend, table, caption, tbody, tfoot, thead, tr, th, td, article, aside, canvas, details, embed, figure, figcaption, footer, header, hgroup, menu, nav, output, ruby, section, summary," +
                "time, mark, audio, video {margin:0;padding:0;border:0;font-size:auto;}" +
                "article, aside, details, figcaption, figure, footer, header, hgroup, menu, nav, section {display:block;}" +
                "body {padding-top:16px;line-height:1;font:14px '\\\\5FAE\\\\8F6F\\\\96C5\\\\9ED1',Arial,'\\5B8B\\4F53'; -webkit-text-size-adjust:auto;}" +
                "ol, ul {list-style:none;}" +
                "blockquote, q {quotes:none;}" +
                "blockquote:before, blockquote:after, q:before, q:after {content:'';content:none;}" +
                ":focus {outline:0;}" +
                "table {border-collapse: collapse;border-spacing: 0;}" +
                "i,em{font-style:normal;}" +
                "img{border:0;vertical-align:middle}" +
                "p{word-wrap:break-word}" +
                "a{text-decoration:none;color:#333;}" +
                ".wrapper{min-width:300px;padding:20px 10px 10px 10px;overflow:hidden;position:relative;}" +
                ".wrapper2{min-width:300px;padding:10px 0px 10px 0px;overflow:hidden;position:relative;}" +
                ".centro{ background:#FFF}" +
                ".centro p{ padding:1em; line-height:2.5em; font-size:1em; color:#585858;}" +
                ".centro p span{ color:#60C200; font-weight:bold}" +
                ".red{ color:#FF7200}" +
                ".centro img{ width:auto}" +
                ".news{ padding:.5em 1em 1em 1em; background:#FFF }" +
                ".news h1{font-size: 22px;padding-bottom: 10px;border-left: 5px #4aba2f solid;padding-left: .6em;}" +
                ".new_t{  border-bottom: 2px solid #f0f0ed; clear:both; margin-bottom:2.5em}" +
                ".post-content {" +
                "margin: 7px 0 35px;" +
                "font-size: 16px;" +
                "}" +
                ".post-content p{line-height: 1.9;" +
                "font-weight: normal; margin-top: 18px;}" +
                ".tit{ color:#4ABA2F; font-weight:bold}" +
                "</style>" +
                "</head>" +
                "<body>" +
                "<div class='wrapper2'>" +
                "<div class='news'>" +
                "<div class='new_t'>" +
                "<h1> "+valueOrEmpty(item.getSbusname())+"</h1>" +
                "</div>" +
                "<div class='post-content'>" +
                "<p> " +
                "<font class='tit'>●办事依据： </font>" +
                " </p>" +
                "<p> " +
                valueOrEmpty(item.getWorkaccord())+" </p>" +
                "<p> " +
                "<font class='tit'>●决定机构</font>" +
                "</p>" +
                "<p> " +
                valueOrEmpty(item.getCheckorg())+"</p>" +
                "<p> " +
                "<font class='tit'> ●办事条件：</font>" +
                "</p>" +
                "<p> " +
                valueOrEmpty(item.getApplycondition())+"</p>" +
                "<p><font class='tit'>●申请材料：</font></p>" +
                "<p> " +
                valueOrEmpty(item.getApplymaster())+"</p>" +
                "<p> " +
                "<font class='tit'> ●办理流程：</font>" +
                "</p>" +
                "<p>"+valueOrEmpty(item.getApplyflow())+"</p>" +
                "<p> " +
                "<font class='tit'> ●办理时限：</font>" +
                "</p>" +
                "<p>"+valueOrEmpty(item.getLimittime())+"</p>" +
                "<p> " +
                "<font class='tit'> ●收费情况：</font>" +
                "</p>" +
                "<p>"+valueOrEmpty(item.getChargeaccord())+"</p>" +
                "<p> " +
                "<font class='tit'> ●监督检查：</font>" +
                "</p>" +
                "<p>"+valueOrEmpty(item.getWarncheck())+"</p>" +
                "<p> " +
                "<font class='tit'> ●咨询渠道：</font>" +
                "</p>" +
                "<p>"+valueOrEmpty(item.getContactway())+"</p>" +
                "<p> " +
                "<font class='tit'> ●责任追究：</font>" +
                "</p>" +
                "<p>"+valueOrEmpty(item.getCallaccount())+"</p>" +
                "<p> " +
                "<font class='tit'> ●办公时间：</font>" +
                "</p>" +
                "<p>"+valueOrEmpty(item.getDealtime())+"</p>" +
                "<p> " +
                "<font class='tit'> ●办事地点：</font>" +
                "</p>" +
                "<p>"+valueOrEmpty(item.getBusroute())+"</p>" +
                "<p> " +
                "<font class='tit'> ● 备注：</font>" +
                "</p>" +
                "<p>"+valueOrEmpty(item.getSrecord())+"</p>" +
                "</div>" +
                "</div>" +
                "</div>" +
                "</body>" +
                "</html>";

        // With a null base URL the page is treated as coming from about:blank; the "utf-8"
        // encoding matches the charset declared in the page's meta tag.
        webView.loadDataWithBaseURL(null, htmlStr, "text/html", "utf-8", null);

        // The generated page contains no scripts of its own, so the guide renders the same with
        // JavaScript off.
        webView.getSettings().setJavaScriptEnabled(false);
        webView.setWebChromeClient(new WebChromeClient());
        // The density picks the default zoom; for example 240 dpi (DENSITY_HIGH) gives FAR, 160
        // dpi (DENSITY_MEDIUM) gives MEDIUM, and any other value such as 320 or 120 gives CLOSE.
        int density = getResources().getDisplayMetrics().densityDpi;
        switch (density) {
            case DisplayMetrics.DENSITY_HIGH:
                webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
                break;
            default:
                webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
                break;
        }
    }

    /**
     * Replaces only a zero-length string with the placeholder; "" becomes "暂无", while " " or "abc"
     * is returned unchanged.
     */
    private String valueOrEmpty(String value) {
        if (value.length() == 0)
            return "暂无";
        return value;
    }
}
