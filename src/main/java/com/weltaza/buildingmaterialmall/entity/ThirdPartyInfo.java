/*
 * Profile data from a third-party sign-in, built through the setters and sent to the binding
 * screen as a Parcelable extra. writeToParcel and the Parcel constructor must handle the five
 * strings in the same order, and CREATOR rebuilds the object on the receiving side.
 */
package com.weltaza.buildingmaterialmall.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 第三方(微信/QQ)登录得到的用户信息, 以 "thirdPartyInfo" extra 传给绑定页
 */
public class ThirdPartyInfo implements Parcelable {
    private String id;// openId
    private String nickName;
    private String platform;// "wx" 或 "qq"
    private String avatar;
    private String unionid;// 仅微信

    /**
     * Fields not set stay null; writeString and readString carry a null through the parcel
     * unchanged.
     */
    public ThirdPartyInfo() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout and must match the reads in the Parcel constructor one
        // for one.
        dest.writeString(this.id);
        dest.writeString(this.nickName);
        dest.writeString(this.platform);
        dest.writeString(this.avatar);
        dest.writeString(this.unionid);
    }

    protected ThirdPartyInfo(Parcel in) {
        this.id = in.readString();
        this.nickName = in.readString();
        this.platform = in.readString();
        this.avatar = in.readString();
        this.unionid = in.readString();
    }

    /**
     * Must be a public static field named CREATOR; Android looks it up by that name when reading
     * the extra.
     */
    public static final Parcelable.Creator<ThirdPartyInfo> CREATOR = new Parcelable.Creator<ThirdPartyInfo>() {
        @Override
        public ThirdPartyInfo createFromParcel(Parcel source) {
            return new ThirdPartyInfo(source);
        }

        @Override
        public ThirdPartyInfo[] newArray(int size) {
            return new ThirdPartyInfo[size];
        }
    };
}
