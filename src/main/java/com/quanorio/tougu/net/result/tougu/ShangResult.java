package com.quanorio.tougu.net.result.tougu;

/**
 * The users who rewarded (打赏) an opinion, each with the url of its head image (without scheme).
 */
public class ShangResult {

    public static class ShangUsers {
        private String headImageUrl;

        public String getHeadImageUrl() {
            return headImageUrl;
        }
    }
}
