/*
 * Lists the address of each BuildingMode.BuildingInfo in the inherited list, one row per entry,
 * and reports a tapped row's index through the abstract setOnItemClickListener.
 */
package com.weltaza.buildingmaterialmall.widgets;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

import com.weltaza.buildingmaterialmall.app.common_activity.RecycleViewDialog;
import com.weltaza.buildingmaterialmall.entity.BuildingMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择服务工地(地址列表)，点击一行时调用 setOnItemClickListener(序号)
 */
public abstract class ServerSiteDialog extends RecycleViewDialog<BuildingMode.BuildingInfo> {

    public ServerSiteDialog(Context context, ArrayList<BuildingMode.BuildingInfo> list) {
        super(context, list);
    }

    @Override
    protected void initRecycler() {
        // Built in the same order as list, so a reported row index is also the index of the
        // matching BuildingInfo; later changes to list are not shown.
        List<String> addresses = new ArrayList<>();
        for (BuildingMode.BuildingInfo info : list) {
            addresses.add(info.getAddress());
        }
        recycle.setLayoutManager(new LinearLayoutManager(context));
        recycle.setAdapter(new TextRowAdapter(context, addresses, this::setOnItemClickListener));
    }

    public abstract void setOnItemClickListener(int position);
}
