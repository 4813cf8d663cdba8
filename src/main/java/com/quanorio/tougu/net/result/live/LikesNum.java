/*
 * Serializable holder of a like flag, false by default, and a boxed like count that stays null
 * until set.
 */
package com.quanorio.tougu.net.result.live;

import java.io.Serializable;

public class LikesNum implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 额外服务状态
     */
    public boolean likesState;
    /**
     *服务点赞
     */
    public Integer likesNum;
}
