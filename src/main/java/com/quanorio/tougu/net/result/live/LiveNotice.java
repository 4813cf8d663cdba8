/*
 * Serializable notice record of a time id, a notice id and the notice text; the boxed time and id
 * stay null until set.
 */
package com.quanorio.tougu.net.result.live;

import java.io.Serializable;

/**
 * 公告
 *
 */
public class LiveNotice implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 记录时间
     */
    public Long timeId;
    /**
     * 公告ID
     */
    public Integer noticeId;
    /**
     * 公告内容
     */
    public String noticeContent;
}
