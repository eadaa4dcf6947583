/*
 * Holds one construction-team review: the person and company it covers, and a star_list of four
 * stages, each with text and scores. star_list and every stage are created eagerly, so a fresh
 * object can take setter calls on any stage without null checks. Each stage type extends
 * StageBean, so the four stages share fields and accessors and differ only in the key that maps to
 * them.
 */
package com.weltaza.buildingmaterialmall.entity;

import com.google.gson.annotations.SerializedName;

/**
 * 施工队评价(pj_sgdz_detail 读取, star_list 原样随 pj_sgdz_save 提交)。
 * 新建的对象已带有四个评分项, 表单可直接写入。
 */
public class ConstructionEntity {
    private String baoming_id;
    private String name;
    private String phone;
    private String company_name;
    /**
     * Built eagerly, so getStar_list on a new object is never null.
     */
    private StarListBean star_list = new StarListBean();

    /**
     * The only top-level setter; the class has no getter for baoming_id.
     */
    public void setBaoming_id(String baoming_id) {
        this.baoming_id = baoming_id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getCompany_name() {
        return company_name;
    }

    public StarListBean getStar_list() {
        return star_list;
    }

    /**
     * 四个评价阶段, JSON 键为 "1" 到 "4"
     */
    public static class StarListBean {
        /**
         * The annotation maps the JSON key to this field; without it the field name _$1 would be
         * used as the key.
         */
        @SerializedName("1")
        private _$1Bean _$1 = new _$1Bean();
        @SerializedName("2")
        private _$2Bean _$2 = new _$2Bean();
        @SerializedName("3")
        private _$3Bean _$3 = new _$3Bean();
        @SerializedName("4")
        private _$4Bean _$4 = new _$4Bean();

        public _$1Bean get_$1() {
            return _$1;
        }

        public _$2Bean get_$2() {
            return _$2;
        }

        public _$3Bean get_$3() {
            return _$3;
        }

        public _$4Bean get_$4() {
            return _$4;
        }

        /**
         * 一个阶段的评价内容和四项评分(技术、质量、进度、管理)
         */
        public static class StageBean {
            private String content;
            /**
             * Scores are strings, not ints, so whatever is written goes out as text unchanged.
             */
            private String score_1;
            private String score_2;
            private String score_3;
            private String score_4;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getScore_1() {
                return score_1;
            }

            public void setScore_1(String score_1) {
                this.score_1 = score_1;
            }

            public String getScore_2() {
                return score_2;
            }

            public void setScore_2(String score_2) {
                this.score_2 = score_2;
            }

            public String getScore_3() {
                return score_3;
            }

            public void setScore_3(String score_3) {
                this.score_3 = score_3;
            }

            public String getScore_4() {
                return score_4;
            }

            public void setScore_4(String score_4) {
                this.score_4 = score_4;
            }
        }

        /**
         * Empty subclass that gives stage 1 its own type while reusing every StageBean field.
         */
        public static class _$1Bean extends StageBean {
        }

        public static class _$2Bean extends StageBean {
        }

        public static class _$3Bean extends StageBean {
        }

        public static class _$4Bean extends StageBean {
        }
    }
}
