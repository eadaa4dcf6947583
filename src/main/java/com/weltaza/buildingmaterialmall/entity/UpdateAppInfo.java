/*
 * Download address and version name of a newer build; read-only once filled, with no version
 * comparison done here.
 */
package com.weltaza.buildingmaterialmall.entity;

/**
 * 新版本信息, 由 SPUtil 以 "updteAppInfo" 保存, 供下载服务读取
 */
public class UpdateAppInfo {
    private String packet_name;// 安装包下载地址(含 "download/")
    private String version_name;

    public String getPacket_name() {
        return packet_name;
    }

    public String getVersion_name() {
        return version_name;
    }
}
