/*
 * Shows an expert reply from a JSONObject: title, content and a circular avatar image loaded with
 * Glide. The check button dismisses the dialog and opens StewardWebActivity with the reply's url
 * plus the current user's id as a userId query parameter. The backdrop (stub) only dismisses it.
 */
package com.weltaza.buildingmaterialmall.app.home.dialog;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.weltaza.buildingmaterialmall.BuildingMaterialApp;
import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app_u_steward.home.StewardWebActivity;
import com.weltaza.buildingmaterialmall.widgets.TopDialog;
import com.weltaza.swissgearlibrary.glide.CircleTransform;

import org.json.JSONException;
import org.json.JSONObject;

public class LookAnswer extends TopDialog {
    private ImageView mHeaderPic;
    private TextView mTvTitle;
    private TextView mTvContent;
    JSONObject reply;

    public LookAnswer(@NonNull Context context,JSONObject reply) {
        super(context);
        // reply must be set before setData runs, because setData reads it at once.
        this.reply = reply;
        setData();
    }

    @Override
    public void setData() {
        mHeaderPic = ((ImageView) getView(R.id.header_pic));
        mTvTitle = (TextView) getView(R.id.tv_title);
        mTvContent = (TextView) getView(R.id.tv_content);

        // Any missing key throws JSONException and skips the rest of the block: without "title",
        // content and image stay unset. The listeners below are still attached.
        try {
            mTvTitle.setText(reply.getString("title"));
            mTvContent.setText(reply.getString("content"));
            Glide.with(mContext)
                    .load(reply.getString("image"))
                    .placeholder(R.mipmap.btn_tp)
                    .error(R.mipmap.btn_tp)
                    .transform(new CircleTransform(mContext))
                    .into(mHeaderPic);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getView(R.id.btn_check).setOnClickListener(view -> {
            try {
                dismiss();
                Intent intent = new Intent(mContext, StewardWebActivity.class);
                // The url is read at click time; if it is absent, the dialog is already dismissed
                // and no screen opens.
                intent.putExtra("url", disposeUrl(reply.getString("url")));
                mContext.startActivity(intent);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        getView(R.id.stub).setOnClickListener(view -> dismiss());
    }

    /**
     * Appends userId with ? or & depending on whether a query exists: "a/b" becomes
     * "a/b?userId=7", and "a/b?x=1" becomes "a/b?x=1&userId=7".
     */
    private String disposeUrl(String url) {
        if (!url.contains("?")) {
            url += "?userId=" + BuildingMaterialApp.getInstance().getUser_2().getId();
        } else {
            url += "&userId=" + BuildingMaterialApp.getInstance().getUser_2().getId();
        }
        return url;
    }

    @Override
    public int setLayoutResId() {
        return R.layout.dialog_look_answer;
    }
}
