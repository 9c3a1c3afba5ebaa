/*
 * Converts an HTML string into a Spanned by calling Html.fromHtml with a CustomTagHandler. It
 * first strips newlines and renames b tags to customb. When a link listener is supplied, each
 * anchor whose attributes contain an article or gallery json path is rewritten into an
 * articlelinkN or gallerylinkN element, which the tag handler then makes clickable.
 */
package com.evrovia.spon_onetouch.data;

import android.text.Html;
import android.text.Spanned;

import com.evrovia.spon_onetouch.listeners.OnInternalLinkClickListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HTMLParser {

    private HTMLParser () { }

    public static Spanned parseHTML(String htmlString, OnInternalLinkClickListener onInternalLinkClickListener) {
        htmlString = htmlString
                .replace("\n","")
                .replace("<b>","<customb>")
                .replace("</b>","</customb>");

        if (onInternalLinkClickListener != null) {

            StringBuffer sb = new StringBuffer();
            // The non-greedy text group stops at the first closing anchor. For example, an anchor
            // with href "/artikel/a-42.json" around "Text" becomes articlelink42 tags around
            // "Text".
            Pattern pattern = Pattern.compile("<a([^>]*)>(.*?)</a>");
            Matcher matcher = pattern.matcher(htmlString);
            while(matcher.find()) {
                String link = matcher.group(1);
                String text = matcher.group(2);
                pattern = Pattern.compile("/artikel/a-([0-9]*).json");
                Matcher linkMatcher = pattern.matcher(link);
                if (linkMatcher.find()) {
                    String id = linkMatcher.group(1);
                    matcher.appendReplacement(sb, Matcher.quoteReplacement("<articlelink" + id + ">" + text + "</articlelink" + id + ">"));
                } else {
                    pattern = Pattern.compile("/fotostrecke/fotostrecke-([0-9]*).json");
                    linkMatcher = pattern.matcher(link);
                    if (linkMatcher.find()) {
                        String id = linkMatcher.group(1);
                        matcher.appendReplacement(sb, Matcher.quoteReplacement("<gallerylink" + id + ">" + text + "</gallerylink" + id + ">"));
                    }
                }
            }
            matcher.appendTail(sb);

            return Html.fromHtml(sb.toString(), null, new CustomTagHandler(onInternalLinkClickListener));
        } else {
            return Html.fromHtml(htmlString, null, new CustomTagHandler());
        }
    }

    /**
     * Parses without link handling, so anchors are left to Html.fromHtml's default treatment.
     */
    public static Spanned parseHTML(String htmlString) {
        return parseHTML(htmlString, null);
    }



}
