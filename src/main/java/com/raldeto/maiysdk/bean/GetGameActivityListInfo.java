/*
 * One page of activity or guide entries, each with an id, type and title, plus a banner and the
 * paging counters.
 */
package com.raldeto.maiysdk.bean;

import java.util.List;

/**
 * 活动/攻略列表（分页）与横幅
 */
public class GetGameActivityListInfo {
    private BannerBean banner;
    private List<ListDTO> list;
    private Pagination pagination;

    public BannerBean getBanner() {
        return banner;
    }

    public List<ListDTO> getList() {
        return list;
    }

    public Pagination getPagination() {
        return pagination;
    }

    /**
     * Entries keep type as a string; nothing here interprets it.
     */
    public static class ListDTO {
        private String id;
        private String type;
        private String title;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * Paging counters are plain ints, so any counter the parsed data lacks stays 0.
     */
    public static class Pagination {
        private int currentPage;
        private int perPage;
        private int totalCount;

        public int getCurrentPage() {
            return currentPage;
        }

        public int getPerPage() {
            return perPage;
        }

        public int getTotalCount() {
            return totalCount;
        }
    }
}
