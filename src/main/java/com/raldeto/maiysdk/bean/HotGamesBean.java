/*
 * A banner plus a list of hot games, each with only an id and a name.
 */
package com.raldeto.maiysdk.bean;

import java.util.List;

/**
 * 热门游戏与横幅
 */
public class HotGamesBean {
    private BannerBean banner;
    private List<ListDTO> list;

    public BannerBean getBanner() {
        return banner;
    }

    public List<ListDTO> getList() {
        return list;
    }

    /**
     * The game id is held as a string, not a number.
     */
    public static class ListDTO {
        private String gameId;
        private String name;

        public String getGameId() {
            return gameId;
        }

        public String getName() {
            return name;
        }
    }
}
