/*
 * Carries only the two ids of a deletion answer, as strings; each is null when the answer leaves
 * it out.
 */
package com.quanorio.tougu.module.comment.jsonbean;

import com.quanorio.tougu.net.result.TouguBaseResult;

import java.io.Serializable;

/**
 * Answer to deleting a comment or reply: the id deleted and the comment it hung under (equal to
 * id when a whole comment was deleted).
 */
public class DeleteCommentResult extends TouguBaseResult {

    private DeleteCommentData data;

    public DeleteCommentData getData() {
        return data;
    }

    /**
     * A fixed serialVersionUID makes the data Serializable, so it can travel as a Serializable
     * extra in an Intent or Bundle.
     */
    public static class DeleteCommentData implements Serializable {
        private static final long serialVersionUID = 1L;
        private String id;
        private String replyRootId;

        public String getId() {
            return id;
        }

        public String getReplyRootId() {
            return replyRootId;
        }
    }
}
