/*
 * A list of recommended games, each paired with one comment and that comment's id.
 */
package com.raldeto.maiysdk.bean;

import java.util.List;

/**
 * 推荐游戏
 */
public class RecommendedGamesBean {
    private List<ListDTO> list;

    public List<ListDTO> getList() {
        return list;
    }

    /**
     * When Gson parses this, as ApiClient does, keys must match the field names, so renaming a
     * field such as gamename stops it being filled.
     */
    public static class ListDTO {
        private String gameId;
        private String gamename;
        private String commentId;
        private String comment;

        public String getGameId() {
            return gameId;
        }

        public String getGamename() {
            return gamename;
        }

        public String getCommentId() {
            return commentId;
        }

        public String getComment() {
            return comment;
        }
    }
}
