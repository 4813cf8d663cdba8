/*
 * Serializable record of a quoted entry: its author fields, raw content and a contentBuilder that
 * the convert methods of LiveItemData and LiveTopItem fill in.
 */
package com.quanorio.tougu.net.result.live;

import android.text.SpannableStringBuilder;

import java.io.Serializable;

public class LiveQuote implements Serializable {

    private static final long serialVersionUID = 1L;
    public Long timeId;
    public String userId;
    public String userName;
    public String headImage;
    public Integer conId;
    public boolean del;
    public String content;
    public SpannableStringBuilder contentBuilder;
}
