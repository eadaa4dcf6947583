/*
 * Describes one entry in the steward service feed: the person who served, the service text, where
 * it took place and the photos taken. Every field except the photo list is a plain string, so
 * numbers such as services_num and the coordinates reach callers unparsed. Only the photo item
 * implements Parcelable, so a row's images can be handed on in a Bundle without the rest of the
 * entity.
 */
package com.weltaza.buildingmaterialmall.app_u_steward.home.ben;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 优管家服务动态(get_ygj_index_services_list)。type "1"-"12" 决定条目样式和点击行为。
 */
public class StewardIndexServicesEntity {
    private String type;
    private String jl_name;// 管家/监理姓名
    private String jl_portrait;// 头像
    private String type_name;// 角色
    private String services_num;// 服务次数
    private String discription;
    /**
     * String.split takes a regex, so splitting this on the bar needs "\\|"; a bare "|" would split
     * between every character.
     */
    private String feel_uncertain;// 标签, 以 "|" 分隔
    private String create_time;
    /**
     * Coordinates arrive as text and must be parsed before numeric use; a missing value is null.
     */
    private String lat;
    private String lng;
    private String address;
    private String view_service;// 服务详情链接
    private List<ImgIdBean> img_id;// 图片

    public String getType() {
        return type;
    }

    public String getJl_name() {
        return jl_name;
    }

    public String getJl_portrait() {
        return jl_portrait;
    }

    public String getType_name() {
        return type_name;
    }

    public String getServices_num() {
        return services_num;
    }

    public String getDiscription() {
        return discription;
    }

    public String getFeel_uncertain() {
        return feel_uncertain;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getAddress() {
        return address;
    }

    public String getView_service() {
        return view_service;
    }

    public List<ImgIdBean> getImg_id() {
        return img_id;
    }

    /**
     * 服务图片, 以 ParcelableArrayList 传给看图对话框
     */
    public static class ImgIdBean implements Parcelable {
        private String img_url;
        private String name;
        private String money;

        public String getImg_url() {
            return img_url;
        }

        public String getName() {
            return name;
        }

        public String getMoney() {
            return money;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes img_url, then name, then money. The Parcel constructor reads them back in
            // that same order, so the two must change together.
            dest.writeString(this.img_url);
            dest.writeString(this.name);
            dest.writeString(this.money);
        }

        /**
         * The only constructor declared, so the class has no no-arg constructor.
         */
        protected ImgIdBean(Parcel in) {
            this.img_url = in.readString();
            this.name = in.readString();
            this.money = in.readString();
        }

        public static final Parcelable.Creator<ImgIdBean> CREATOR = new Parcelable.Creator<ImgIdBean>() {
            @Override
            public ImgIdBean createFromParcel(Parcel source) {
                return new ImgIdBean(source);
            }

            @Override
            public ImgIdBean[] newArray(int size) {
                return new ImgIdBean[size];
            }
        };
    }
}
