package com.quanorio.tougu.net.result.live;

import com.quanorio.tougu.net.result.LiveBaseResult;

/**
 * An adviser's past live sessions, as kept with the adviser's home data (AdviserHomeBean); no
 * screen reads its contents.
 */
public class LiveHistoryResult extends LiveBaseResult {
}
