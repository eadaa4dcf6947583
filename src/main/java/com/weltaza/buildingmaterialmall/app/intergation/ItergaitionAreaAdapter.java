/*
 * Supplies a list with one text row per item, drawn from one of three lists chosen by type. Type 1
 * shows area names, type 2 mall short names, and type 3 distributor names. The constructor stores
 * its untyped list in the field for that type, so the list's element type must match type.
 */
package com.weltaza.buildingmaterialmall.app.intergation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.entity.IntergationAreaInfo;

import java.util.ArrayList;

public class ItergaitionAreaAdapter extends BaseAdapter{
    private Context mContext;
    private ArrayList<IntergationAreaInfo> area;
    private ArrayList<IntergationAreaInfo.MallListBean> mall;
    private ArrayList<IntergationAreaInfo.MallListBean.DistributorListBean> dis;

    private View view;
    private TextView tv;
    private int type;//1为全国各大城市，2为全市场，3为商家

    public ItergaitionAreaAdapter(Context context, ArrayList data, int type) {
        mContext = context;

        // A type outside 1 to 3 leaves every list null, and getCount then returns 0.
        if(type==1){
            area=data;
        }else if(type==2){
            mall=data;
        }else if(type==3){
            dis=data;
        }
        this.type=type;
    }

    @Override
    public int getCount() {
        if(type==1){
            return area.size();
        }else if(type==2){
            return mall.size();
        }else if(type==3){
            return dis.size();
        }

        return 0;
    }

    @Override
    public Object getItem(int i) {

        // This returns the position itself, not the data item.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        // A fresh row is inflated on every call rather than reusing the passed view. The fields
        // view and tv end up holding only the last row built.
        this.view= LayoutInflater.from(mContext).inflate(R.layout.intergation_area,null);
        tv=(TextView)this.view.findViewById(R.id.popup_text);
        if(type==1){
            tv.setText(area.get(i).getArea_name());
        }else if(type==2){
            tv.setText(mall.get(i).getMall_shortname());
        }else if(type==3){
            tv.setText(dis.get(i).getDis_name());
        }

        return this.view;
    }
}
