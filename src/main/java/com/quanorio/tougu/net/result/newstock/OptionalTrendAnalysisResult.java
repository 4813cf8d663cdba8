package com.quanorio.tougu.net.result.newstock;

/**
 * The trend signals on the user's own stocks, in the same form as the lean-operation signals: a
 * page from a start on; nextStart is -1 after the last page; valid is false when the user has not
 * paid for the service (productSubId names it).
 */
public class OptionalTrendAnalysisResult extends OptionalLeanOperationResult {
}
