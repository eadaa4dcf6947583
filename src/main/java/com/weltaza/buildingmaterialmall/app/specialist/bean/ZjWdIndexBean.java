/*
 * Holds the expert Q&A home page response in four independent parts: banners, solve counts, entry
 * tags and the question feed. Nothing is computed here; each part is read through its getter, and
 * any part the response omits stays null, so callers must check before iterating.
 * ExpertProblemListBean is one shared shape for every feed row, so a row fills only the fields its
 * type uses and leaves the rest null or zero.
 */
package com.weltaza.buildingmaterialmall.app.specialist.bean;

import java.util.List;

/**
 * 专家问答首页(expert_problem_index)。各部分另由 SPUtil 缓存。
 */
public class ZjWdIndexBean {
    private List<BannerListBean> banner_list;
    private SolveInfoBean solve_info;
    private List<PageListBean> page_list;
    private List<ExpertProblemListBean> expert_problem_list;

    public List<BannerListBean> getBanner_list() {
        return banner_list;
    }

    public SolveInfoBean getSolve_info() {
        return solve_info;
    }

    public List<PageListBean> getPage_list() {
        return page_list;
    }

    public List<ExpertProblemListBean> getExpert_problem_list() {
        return expert_problem_list;
    }

    /**
     * 轮播图, type 0 打开链接
     */
    public static class BannerListBean {
        /**
         * A primitive int, so a missing type reads as 0 and falls into the open-link case.
         */
        private int type;
        private String link;
        private String img;

        public int getType() {
            return type;
        }

        public String getLink() {
            return link;
        }

        public String getImg() {
            return img;
        }
    }

    /**
     * 已解答问题数和已服务用户数
     */
    public static class SolveInfoBean {
        /**
         * Kept as a String while user_count is an int, so a missing problem_count is null but a
         * missing user_count is 0, and display code must handle the two differently.
         */
        private String problem_count;
        private int user_count;

        public String getProblem_count() {
            return problem_count;
        }

        public int getUser_count() {
            return user_count;
        }
    }

    /**
     * 入口标签, label 0 无角标, 1 热门, 2 新
     */
    public static class PageListBean {
        private String name;
        /**
         * Defaults to 0 when absent, which is the no-badge case.
         */
        private int label;
        private String link;

        public String getName() {
            return name;
        }

        public int getLabel() {
            return label;
        }

        public String getLink() {
            return link;
        }
    }

    /**
     * 问答列表项。type "1" 图文(按图片数分单图/多图), "2"/"3" 话题或视频, 其余类型见列表适配器。
     */
    public static class ExpertProblemListBean {
        /**
         * A String, so checks must compare with equals against "1", "2" and so on, not with ==.
         */
        private String type;
        private String title;
        private String avatar;
        private String description;
        private int zan;// 点赞数
        private int page_view;// 浏览数
        /**
         * For type "1" rows the size of this list decides between the single-image and multi-image
         * layouts; null and an empty list both leave no image to show.
         */
        private List<String> img;
        private ImagesBean images;// 广告图
        private List<TopicBean> topic;
        private List<ExpertListBean> expert_list;

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getDescription() {
            return description;
        }

        public int getZan() {
            return zan;
        }

        public int getPage_view() {
            return page_view;
        }

        public List<String> getImg() {
            return img;
        }

        public ImagesBean getImages() {
            return images;
        }

        public List<TopicBean> getTopic() {
            return topic;
        }

        public List<ExpertListBean> getExpert_list() {
            return expert_list;
        }

        public static class ImagesBean {
            private String img;
            private String link;

            public String getImg() {
                return img;
            }

            public String getLink() {
                return link;
            }
        }

        public static class TopicBean {
            private String title;

            public String getTitle() {
                return title;
            }
        }

        public static class ExpertListBean {
            private String expert_avatar;
            private String name;
            /**
             * Spelled as the response key is, and the field name is what maps it, so correcting
             * the spelling would leave it unfilled.
             */
            private String discription;

            public String getExpert_avatar() {
                return expert_avatar;
            }

            public String getName() {
                return name;
            }

            public String getDiscription() {
                return discription;
            }
        }
    }
}
