package com.quanorio.tougu.net.result.newstock;

import com.quanorio.tougu.net.result.BaseResultWeb;

/**
 * The settings of one of the user's stock groups; its screens act on the answer code alone.
 */
public class GroupConfigResult extends BaseResultWeb {
}
