/*
 * Shows a bottom-anchored share dialog and starts a WeChat Moments share with the parameters and
 * API string it was created with. newInstance packs the map into a Parcelable entity inside the
 * fragment arguments, and onCreate unpacks it into the params and API fields. onCreateDialog
 * builds the full-width window and then binds the cards, whose Moments click hands both values to
 * ShareUtils. Completion is passed on through a static listener, so setWechatMomentsListener and
 * setShowWechatMoments must be called before the dialog is created.
 */
package cn.sharesdk.onekeyshare.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.utils.ShareUtils;

import java.util.HashMap;
import java.util.Map;

public class ShareSelectFragment extends DialogFragment {
    private CardView mOtherQZone;
    private CardView mOtherWechat;
    private CardView mOtherQq;
    private CardView mCanel;
    private Dialog dialog;
    /**
     * Static, so every instance shares one map; each onCreate with arguments replaces it, and
     * without arguments the map left by the last instance stays.
     */
    private static Map<String, Object> params = new HashMap<>();
    private String API;
    private CardView mOtherWechatMoments;
    private boolean showWechatMoments = false;
    private static boolean showQq ;
    /**
     * Static, so one listener serves all instances; the shown code only ever calls its onComplete.
     */
    private static WechatMomentsListener momentsListener;




    /**
     * Wraps the map in ShareDilogEntity under the key "params" and stores the API string under
     * "API", the keys onCreate reads back; every map value must be a String for parceling to
     * succeed.
     */
    public static ShareSelectFragment newInstance(Context context, Map<String, Object> params,String api){
        Bundle args = new Bundle();
        ShareDilogEntity shareDilogEntity = new ShareDilogEntity();
        shareDilogEntity.setParams(params);
        args.putParcelable("params",shareDilogEntity);
        args.putString("API",api);
        return (ShareSelectFragment) Fragment.instantiate(context,ShareSelectFragment.class.getName(),args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Arguments are null only if the fragment was built without newInstance; API then stays
        // null and params keeps its earlier contents.
        if (args != null){
            API = args.getString("API");
            ShareDilogEntity eneity = args.getParcelable("params");
            params = eneity.getParams();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The content view has to be set before initFragmentShareSelectView runs, because that
        // method looks up the cards with dialog.findViewById.
        dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//设置无标题
        dialog.setContentView(R.layout.fragment_share_select);//dialog布局
        dialog.setCanceledOnTouchOutside(true);//设置点击外部可以dismiss窗口
        //底部弹出，宽度铺满
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.AnimBottom);//加载动画
        // Bottom gravity with MATCH_PARENT width and WRAP_CONTENT height pins the dialog to the
        // screen bottom at full width and only as tall as its layout.
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wlp);
        initFragmentShareSelectView();

        return dialog;
    }

    private void initFragmentShareSelectView(){
        mOtherQq = (CardView) dialog.findViewById(R.id.other_qq);
        mOtherQq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                
            }
        });
        mOtherWechat = (CardView) dialog.findViewById(R.id.other_wechat);

        mOtherQZone = (CardView) dialog.findViewById(R.id.other_QZone);

        mOtherWechatMoments = (CardView) dialog.findViewById(R.id.other_wechat_moments);

        mCanel = (CardView) dialog.findViewById(R.id.cv_cancel);
        mCanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Dismisses the dialog before sharing, then sends the stored API and params to ShareUtils
        // for WechatMoments; only success reaches momentsListener, and errors and cancels are
        // dropped.
        mOtherWechatMoments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ShareUtils utils = new ShareUtils();
                utils.with(getContext()).setApi(API).setParams(params).setPlatform(WechatMoments.NAME).listener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        if(momentsListener != null){
                            momentsListener.onComplete();
                        }
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(Platform platform, int i) {

                    }
                }).toShare();
            }
        });
        // The flag is read once, while the dialog is built, so a later call to
        // setShowWechatMoments does not change a dialog that already exists.
        if(showWechatMoments){
            mOtherWechatMoments.setVisibility(View.VISIBLE);
        }else{
            mOtherWechatMoments.setVisibility(View.GONE);
        }
    }

    public void setShowWechatMoments(boolean showWechatMoments){
        this.showWechatMoments = showWechatMoments;
    }


    /**
     * Parcels the map as a count followed by key/value string pairs; for example,
     * {"title":"a","url":"b"} is written as 2, "title", "a", "url", "b".
     */
    static class ShareDilogEntity implements Parcelable {
        private Map<String,Object> param;

        public Map<String,Object> getParams() {
            return param;
        }

        public void setParams(Map<String,Object> params) {
            this.param = params;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(param.size());
            for (Map.Entry<String, Object> entry : param.entrySet()) {
                dest.writeString(entry.getKey());
                // Casting each value to String throws ClassCastException for any value of another
                // type.
                dest.writeString((String) entry.getValue());
            }
        }

        public ShareDilogEntity() {
        }

        /**
         * Reads the pairs back in the order writeToParcel wrote them, so every restored value is a
         * String.
         */
        protected ShareDilogEntity(Parcel in) {
            int size = in.readInt();
            param = new HashMap<String, Object>(size);
            for (int i = 0; i < size; i++) {
                String key = in.readString();
                String value = in.readString();
                param.put(key,value);
            }
        }

        public static final Parcelable.Creator<ShareDilogEntity> CREATOR = new Parcelable.Creator<ShareDilogEntity>() {
            @Override
            public ShareDilogEntity createFromParcel(Parcel source) {
                return new ShareDilogEntity(source);
            }

            @Override
            public ShareDilogEntity[] newArray(int size) {
                return new ShareDilogEntity[size];
            }
        };
    }

    public interface WechatMomentsListener{
        void onComplete();
        void onCancel();
    }

    /**
     * Stores the listener in a static field, which replaces the one set on any other instance.
     */
    public void setWechatMomentsListener(@NonNull WechatMomentsListener l){
        momentsListener = l;
    }
}
