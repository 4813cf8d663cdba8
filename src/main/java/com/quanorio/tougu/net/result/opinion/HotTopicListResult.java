package com.quanorio.tougu.net.result.opinion;

import com.quanorio.tougu.net.result.tougu.HotOpinionListBean;

/**
 * The answer of an opinion list request; stored in the caches as the HotOpinionListBean it is.
 */
public class HotTopicListResult extends HotOpinionListBean {
}
