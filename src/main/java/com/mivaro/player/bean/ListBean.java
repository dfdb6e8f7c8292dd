package com.mivaro.player.bean;

import java.util.List;

/**
 * One page of a program's episodes (PAGE_SERIES_LIST_URL).
 */
public class ListBean {

    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ListBean{code=" + code + ", page=" + (data == null ? null : data.current_page)
                + ", items=" + (data == null || data.list_series == null ? 0 : data.list_series.size()) + "}";
    }

    public static class DataBean {
        private int current_page;
        private int total_datas;
        private List<ListSeriesBean> list_series;

        public int getCurrent_page() {
            return current_page;
        }

        public int getTotal_datas() {
            return total_datas;
        }

        public List<ListSeriesBean> getList_series() {
            return list_series;
        }

        public static class ListSeriesBean {
            private int programId;
            private String tid;
            private String title;

            public int getProgramId() {
                return programId;
            }

            public String getTid() {
                return tid;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
