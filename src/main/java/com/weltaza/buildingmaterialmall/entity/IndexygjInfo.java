/*
 * One steward service card on the home page, carrying the supervisor, the service count and text,
 * an image and a link to the service details. It repeats most fields of the steward feed entity,
 * adds img_url and name, and has no location or photo list.
 */
package com.weltaza.buildingmaterialmall.entity;

/**
 * 首页优管家服务卡片(services_list), 列表由 SPUtil 缓存
 */
public class IndexygjInfo {
    /**
     * Compared as a string, so checks must use equals.
     */
    private String type;// "1"/"10" 等服务类型
    private String jl_name;// 监理姓名
    private String jl_portrait;// 监理头像
    private String services_num;// 服务次数
    private String discription;
    private String img_url;
    private String name;
    private String type_name;
    private String create_time;
    private String view_service;// 服务详情链接

    public String getType() {
        return type;
    }

    public String getJl_name() {
        return jl_name;
    }

    public String getJl_portrait() {
        return jl_portrait;
    }

    public String getServices_num() {
        return services_num;
    }

    public String getDiscription() {
        return discription;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getName() {
        return name;
    }

    public String getType_name() {
        return type_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getView_service() {
        return view_service;
    }
}
