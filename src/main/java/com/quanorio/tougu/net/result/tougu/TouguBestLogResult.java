/*
 * Keeps the CongenialResult shape unchanged under its own type name.
 */
package com.quanorio.tougu.net.result.tougu;

import com.quanorio.tougu.net.result.congenia.CongenialResult;

public class TouguBestLogResult extends CongenialResult {

}
