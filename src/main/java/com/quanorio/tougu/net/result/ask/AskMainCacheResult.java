package com.quanorio.tougu.net.result.ask;

import java.io.Serializable;
import java.util.List;

public class AskMainCacheResult implements Serializable {

    private static final long serialVersionUID = 3853154358138355819L;

    /**
     * Cached copy of the adviser items. The whole object is serializable only if
     * AskAdviserResult.Item is too.
     */
    public List<AskAdviserResult.Item> advisers;
    /**
     * Cached copy of the answer items; AskAnswerResult.Item is serializable too.
     */
    public List<AskAnswerResult.Item> answers;

}
