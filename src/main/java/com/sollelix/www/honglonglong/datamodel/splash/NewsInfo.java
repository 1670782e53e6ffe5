/*
 * Public news-item fields plus one helper that builds the top-news display text, bolding the tag
 * when there is one.
 */
package com.sollelix.www.honglonglong.datamodel.splash;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;

import com.baimi.comlib.StringExt;

/**
 * 新闻
 */
public class NewsInfo {

    public String news_id;
    public String title;
    public String img;
    public String tag;
    public String update_time;
    public String url;
    public int type; //int    1竞价,2发布，3其他

    /**
     * When StringExt.isNullOrEmpty(tag) is false, the result is "tag | title" with bold covering
     * only the tag's characters. For example, tag "热" and title "A" give "热 | A", bold on index 0
     * to 1. Otherwise it returns the title alone, unstyled.
     */
    public SpannableString getTopNewsString(Context ctx) {
        if(! StringExt.isNullOrEmpty(tag)) {
            String temp = tag + " | " + title;
            SpannableString span = new SpannableString(temp);
            span.setSpan(new StyleSpan(Typeface.BOLD), 0, tag.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return span;
        }
        else
            return new SpannableString(title);
    }
}
