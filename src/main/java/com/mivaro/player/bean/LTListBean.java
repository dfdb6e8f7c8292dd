package com.mivaro.player.bean;

import java.util.List;

/**
 * One page of a LeTing news category (AUDIO_MORE_CLASSIFICATION_LIST).
 */
public class LTListBean {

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

    public static class DataBean {
        private int current_page;
        private int total_datas;
        private List<ListProgramBean> list_program;

        public int getCurrent_page() {
            return current_page;
        }

        public int getTotal_datas() {
            return total_datas;
        }

        public List<ListProgramBean> getList_program() {
            return list_program;
        }

        public static class ListProgramBean {
            private int id;
            private String third_id;
            private String title;
            private String img;
            private String source_code;

            public int getId() {
                return id;
            }

            public String getThird_id() {
                return third_id;
            }

            public String getTitle() {
                return title;
            }

            public String getImg() {
                return img;
            }

            public String getSource_code() {
                return source_code;
            }
        }
    }
}
