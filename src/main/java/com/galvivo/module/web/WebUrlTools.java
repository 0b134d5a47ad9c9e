/*
 * Static helpers for finding downloadable links in HTML. `checkSupportedUrl` decides what counts:
 * magnet, thunder and ed2k links, or http/https/ftp links ending in a listed media extension.
 * Links are extracted from `href` attributes and from a regex that comes either Base64-encoded
 * from server config or built from the same scheme list and a set of stop characters. A label is
 * derived from a link's ending or scheme, and a table entry is chosen from the link's MD5 string.
 */
package com.galvivo.module.web;

import android.text.TextUtils;
import android.util.Base64;

import com.galvivo.net.data.ConfigBtwebSetting;
import com.galvivo.utils.encrypt.Md5Utils;
import com.galvivo.utils.system.CommonUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebUrlTools {

    private static int[] hashTable = new int[] {-30410, -35584, -7667573, -5251806,
            -1048490, -5185306, -10496, -47872
    };

    public static List<String> extractHrefUrls(String script) {
        // Takes group 1, the text between the quotes, with nothing trimmed; only links passing
        // `checkSupportedUrl` are kept.
        return extractMatches(script, "href=\"([^\"]*)\"", 1, 0, 0);
    }

    public static List<String> extractSchemeUrls(String script) {
        String scripPattern = getConfiguredPattern();
        return extractMatches(script, TextUtils.isEmpty(scripPattern) ? buildUrlPattern() : scripPattern, 0, 1, 1);
    }

    /**
     * `idx` selects the group; `sc` and `ec` are the character counts cut from its start and end.
     * Any exception, such as a bad pattern or a match shorter than `sc` + `ec`, ends the scan
     * quietly and returns the links found so far.
     */
    public static List<String> extractMatches(String text, String pattern, int idx, int sc, int ec) {
        List<String> urls = new ArrayList<>();

        try {
            Pattern p = Pattern.compile(pattern);
            Matcher m = p.matcher(text);

            while (m.find()) {
                String url = m.group(idx);
                url = url.substring(sc, url.length() - ec);

                if(WebUrlTools.checkSupportedUrl(url) >= 0) {
                    // Magnet links are cut at the first `&`. Example: `magnet:?xt=urn:btih:X&dn=Y`
                    // becomes `magnet:?xt=urn:btih:X`.
                    if(url.startsWith("magnet")) {
                        String[] tmps = url.split("&");
                        if(url.length() > 0) {
                            url = tmps[0];
                        }
                    }

                    urls.add(url);
                }
            }
        } catch (Exception e) {
        }

        return urls;
    }


    /**
     * 从服务器下发的配置中获取URL匹配的正则
     * */
    private static String getConfiguredPattern() {
        ConfigBtwebSetting configBtwebSetting = ConfigBtwebSetting.load();
        // Returns null when the config, its list, or the list's first entry is missing or empty;
        // only the first entry is ever used.
        if(configBtwebSetting == null || configBtwebSetting.getSuperRegexList() == null || configBtwebSetting.getSuperRegexList().size() <= 0 || TextUtils.isEmpty((CharSequence) configBtwebSetting.getSuperRegexList().get(0))) {
            return null;
        }

        // The entry is Base64 text, and the decoded bytes become a string in the platform default
        // charset.
        return new String(Base64.decode(configBtwebSetting.getSuperRegexList().get(0), Base64.DEFAULT));
    }

    /**
     * 用于构造URL的分隔符
     * */
    private static String buildStopCharPattern() {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        // Joined inside brackets this gives a class of space, quote, `<`, `>`, newline, `;` and
        // `$`; inside a class, `$` is a literal dollar sign.
        String stopWords = " |\"|<|>|\n|;|$";
        String[] stopChars = stopWords.split("\\|");
        for (int i = 0; i < stopChars.length; i++) {
            sb.append(stopChars[i]);
        }
        sb.append("]");

        return sb.toString();
    }


    /**
     * 验证Url是否是支持的类型
     * */
    public static int checkSupportedUrl(String url) {
        // An empty string also ends at -1 further down, because it matches no scheme prefix.
        if(url == null || url == "") {
            return -1;
        }

        /*
        * 支持的协议类型
        * */
        boolean find = false;
        // The prefix test lower-cases the link, but the magnet, thunder and ed2k tests below are
        // case-sensitive. Such links written in upper case must therefore also end in a listed
        // extension to be accepted.
        String prefixes = "http://|https://|ftp://|magnet:|thunder://|ed2k://";
        String[] prefixList = prefixes.split("\\|");
        for(int i = 0; i < prefixList.length; i++) {
            find = url.toLowerCase().startsWith(prefixList[i]);
            if(find) {
                break;
            }
        }

        if(!find) {
            return -1;
        }

        // These three schemes are accepted whatever they end with; http, https and ftp links go on
        // to the extension check.
        if(url.startsWith("magnet")) {
            return 0;
        }

        if(url.startsWith("thunder")) {
            return 0;
        }

        if(url.startsWith("ed2k")) {
            return 0;
        }

        /*
        * 支持的类型
        * */
        String types = "mp4|mp3|rmvb|m3u8|torrent|avi|3gp|flv|mkv|swf|m4g|rm|wmv|mov";
        String[] typeList = types.split("\\|");
        for(int i = 0; i < typeList.length; i++) {
            if(url.toLowerCase().endsWith("."+typeList[i])) {
                return 0;
            }
        }

        return -1;
    }

    /**
     * 构造URL 的Pattern
     * */
    public static String buildUrlPattern() {
        String sepPattern = buildStopCharPattern();
        String urlStar = buildUrlCapturePattern();

        StringBuilder regularExp = new StringBuilder();
        String client = "http://|https://|ftp://|magnet:|thunder://|ed2k://";
        String[] clients = client.split("\\|");

        for(int i = 0; i < clients.length; i++) {
            // Each alternative is a stop character, the scheme, the shortest run of non-stop
            // characters, and a stop character. A link at the very start or end of the text, with
            // no stop character beside it, is not matched.
            String url_short = sepPattern + clients[i] + urlStar + sepPattern;
            regularExp.append(url_short);
            if(i != clients.length - 1) {
                regularExp.append("|");
            }
        }

        System.out.printf(regularExp.toString());

        return regularExp.toString();
    }

    private static String buildUrlCapturePattern() {
        StringBuilder sb = new StringBuilder();
        // The leading '^' negates the class, so the run stops only at a stop char.
        sb.append("([^");
        String stopWords = " |\"|<|>|\n|;|$";

        String[] stopChars = stopWords.split("\\|");

        for (int i = 0; i < stopChars.length; i++) {
            sb.append(stopChars[i]);
        }

        // The lazy `*?` ends the run at the first stop character. The group it opens is not used
        // by `extractSchemeUrls`, which reads group 0.
        sb.append("]*?)");

        return sb.toString();
    }

    public static int pickColorForUrl(String url) {
        if(TextUtils.isEmpty(url)) {
            return hashTable[0];
        }

        // The index is the first byte of the MD5 string modulo the table length of 8, and an empty
        // or null link gets entry 0. Example: a first character `a` (byte 97) gives 97 % 8 = 1.
        // For ASCII characters the byte is non-negative, and the same link always gets the same
        // entry.
        String mdUrl = Md5Utils.getMd5(url);

        byte[] bytes = mdUrl.getBytes();
        int idx = bytes[0] % hashTable.length;

        return hashTable[idx];
    }

    public static String getUrlType(String url) {
        String type = new String(url).toLowerCase();

        if(type.endsWith("mp4")) {
            return "MP4";
        }

        if(type.endsWith("mp3")) {
            return "MP3";
        }
        if(type.endsWith("rmvb")) {
            return "RMB";
        }

        if(CommonUtils.isM3u8(type)) {
            return "M3U";
        }

        if(type.endsWith("torrent")) {
            return "BT";
        }

        if(type.endsWith("avi")) {
            return "AVI";
        }
        if(type.endsWith("3gp")) {
            return "3GP";
        }
        if(type.endsWith("flv")) {
            return "FLV";
        }
        // The suffix is tested without a dot, so any link ending in the letters `ts`, such as
        // `.../posts`, is labelled `TS`.
        if(type.endsWith("ts")) {
            return "TS";
        }
        if(type.endsWith("mkv")) {
            return "MKV";
        }
        if(type.endsWith("swf")) {
            return "SWF";
        }
        if(type.endsWith("rm")) {
            return "RM";
        }
        if(type.endsWith("wmv")) {
            return "WMV";
        }

        if(type.endsWith("mov")) {
            return "MOV";
        }

        if(type.startsWith("thunder")) {
            return "TD";
        }

        if(type.startsWith("magnet")) {
            return "MG";
        }

        if(type.startsWith("ed2k")) {
            return "ED";
        }

        if(type.startsWith("ftp")) {
            return "FTP";
        }

        return "-";
    }
}
