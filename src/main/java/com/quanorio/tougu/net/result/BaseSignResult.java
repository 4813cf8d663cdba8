package com.quanorio.tougu.net.result;


/**
 * Answer to following or unfollowing an adviser: retCode 2 followed, 4 unfollowed; other codes change nothing.
 */
public class BaseSignResult extends TouguBaseResult {
}
