/*
 * Html.TagHandler that turns the custom tags written by HTMLParser into spans while Html.fromHtml
 * builds the text. On an opening tag it leaves a zero-length marker span at the current end of the
 * output. On the closing tag it finds the latest marker of the same span class, removes it and, if
 * text was written in between, sets a real span over that range. customb becomes a bold Verdana
 * typeface span, while articlelinkN and gallerylinkN become clickable spans that report id N, but
 * only when a listener was given.
 */
package com.evrovia.spon_onetouch.data;

import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.View;

import com.evrovia.spon_onetouch.enums.InternalLinkType;
import com.evrovia.spon_onetouch.events.InternalLinkClickEvent;
import com.evrovia.spon_onetouch.gui.CustomTypefaceSpan;
import com.evrovia.spon_onetouch.gui.LayoutManager;
import com.evrovia.spon_onetouch.listeners.OnInternalLinkClickListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.XMLReader;

public class CustomTagHandler implements Html.TagHandler {

    /**
     * Null when the no-argument constructor is used, which makes the link tags fall through
     * unhandled.
     */
    private OnInternalLinkClickListener onInternalLinkClickListener;

    public CustomTagHandler(OnInternalLinkClickListener onInternalLinkClickListener) {
        this.onInternalLinkClickListener = onInternalLinkClickListener;
    }

    public CustomTagHandler(){}

    @Override
    public void handleTag(boolean opening, final String tag, Editable output, XMLReader xmlReader) {
        if (tag.equalsIgnoreCase("customb") || tag.equals("customb")) {
            final int len = output.length();
            if (opening) {
                // A span whose start equals its end and whose flags are SPAN_MARK_MARK records
                // where the bold run begins; getLast finds it again by this flag.
                output.setSpan(new CustomTypefaceSpan(LayoutManager.INSTANCE.getFontVerdanaBold()), len, len, Spannable.SPAN_MARK_MARK);
            } else {
                Object obj = getLast(output, CustomTypefaceSpan.class);
                int where = output.getSpanStart(obj);

                output.removeSpan(obj);

                // An empty element with no text between its tags gets no span at all.
                if (where != len) {
                    output.setSpan(new CustomTypefaceSpan(LayoutManager.INSTANCE.getFontVerdanaBold()), where, len,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        } else if (tag.contains("articlelink") && onInternalLinkClickListener != null) {
            // The id is everything after "articlelink" in the tag name; for example,
            // "articlelink123" yields "123". It is parsed to an int only when the link is clicked.
            Pattern pattern = Pattern.compile("articlelink(.*)");
            Matcher matcher = pattern.matcher(tag);
            if (matcher.find()) {
                final String id = matcher.group(1);
                final int len = output.length();
                if (opening) {
                    ClickableSpan span = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            onInternalLinkClickListener.onInternalLinkClick(new InternalLinkClickEvent(this, InternalLinkType.ARTICLE, Integer.valueOf(id)));
                        }
                    };
                    // Zero-length marker at the opening position; the closing tag replaces it with
                    // the real span.
                    output.setSpan(span, len, len, Spannable.SPAN_MARK_MARK);
                } else {
                    Object obj = getLast(output, ClickableSpan.class);
                    int where = output.getSpanStart(obj);

                    output.removeSpan(obj);

                    if (where != len) {
                        // The final span is a fresh ClickableSpan carrying the same id, covering
                        // the range from the marker's start to the current end with exclusive
                        // bounds.
                        ClickableSpan span = new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                onInternalLinkClickListener.onInternalLinkClick(new InternalLinkClickEvent(this, InternalLinkType.ARTICLE, Integer.valueOf(id)));
                            }
                        };
                        output.setSpan(span, where, len,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        } else if (tag.contains("gallerylink") && onInternalLinkClickListener != null) {
            // Same marker scheme as article links, but the click reports InternalLinkType.GALLERY.
            Pattern pattern = Pattern.compile("gallerylink(.*)");
            Matcher matcher = pattern.matcher(tag);
            if (matcher.find()) {
                final String id = matcher.group(1);
                final int len = output.length();
                if (opening) {
                    ClickableSpan span = new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            onInternalLinkClickListener.onInternalLinkClick(new InternalLinkClickEvent(this, InternalLinkType.GALLERY, Integer.valueOf(id)));
                        }
                    };
                    output.setSpan(span, len, len, Spannable.SPAN_MARK_MARK);
                } else {
                    Object obj = getLast(output, ClickableSpan.class);
                    int where = output.getSpanStart(obj);

                    output.removeSpan(obj);

                    if (where != len) {
                        ClickableSpan span = new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                onInternalLinkClickListener.onInternalLinkClick(new InternalLinkClickEvent(this, InternalLinkType.GALLERY, Integer.valueOf(id)));
                            }
                        };
                        output.setSpan(span, where, len,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
    }

    /**
     * Returns the last span of the given class whose flags are exactly SPAN_MARK_MARK, or null if
     * there is none. Finished spans carry SPAN_EXCLUSIVE_EXCLUSIVE, so only open markers can
     * match.
     */
    private Object getLast(Editable text, Class<?> kind) {
        Object[] objs = text.getSpans(0, text.length(), kind);

        // If this is invoked after text processed
        if (objs.length == 0) return null;

        // Counts i down from the array length to 1, so objs[i - 1] visits indices from last to
        // first.
        for (int i = objs.length; i > 0; i--) {
            if (text.getSpanFlags(objs[i - 1]) == Spannable.SPAN_MARK_MARK) {
                return objs[i - 1];
            }
        }
        return null;
    }
}
