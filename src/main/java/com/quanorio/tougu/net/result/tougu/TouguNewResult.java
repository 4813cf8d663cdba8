package com.quanorio.tougu.net.result.tougu;

import com.quanorio.tougu.net.result.congenia.CongenialResult;

/**
 * A page of newly joined advisers; same shape as the other adviser pages.
 */
public class TouguNewResult extends CongenialResult {

}
