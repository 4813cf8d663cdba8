package com.quanorio.tougu.activity;

/**
 * The adviser search that the adviser lists open from their search box (extras BINDLE_PARAM_TYPE
 * "adviser", an empty BINDLE_PARAM_KEYWORD, BINDLE_PARAM_SHOWSEARCHBAR true): the search screen
 * with its own search bar, SearchCongenialAndContentActivity, whose results include the advisers.
 */
public class SearchCongenialResultActivity extends SearchCongenialAndContentActivity {
}
