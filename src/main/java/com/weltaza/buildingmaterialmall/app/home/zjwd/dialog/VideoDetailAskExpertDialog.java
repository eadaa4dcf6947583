/*
 * Builds a full-width dialog fixed to the bottom of the screen, where the user types a question
 * and attaches images shown in a horizontal list. The constructor first inflates the layout and
 * wires the text watcher, then builds the image adapter on an empty list, because the adapter
 * needs the RecyclerView found during inflation. Callers attach the add, release, delete and
 * preview listeners and push the chosen images through setRecData. While there is text, the ask
 * icon is hidden and the input switches between a one-line and a taller multi-line layout based on
 * its line count. Closing the dialog always hides the keyboard first.
 */
package com.weltaza.buildingmaterialmall.app.home.zjwd.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;

import com.weltaza.buildingmaterialmall.R;
import com.weltaza.buildingmaterialmall.app.home.zjwd.adapter.VideoDetailImageAdapter;
import com.weltaza.buildingmaterialmall.utils.ControlSpacingUtil;
import com.weltaza.buildingmaterialmall.utils.KeybordS;

import java.util.ArrayList;
import java.util.List;

public class VideoDetailAskExpertDialog extends Dialog {
    private Context mContext;
    private View mContentVew;
    private ImageView mIvAsk;
    private TextView mTvRelease;
    private EditText mEditAsk;
    private ImageView mIvAdd;
    private RecyclerView mRcaImage;
    private List<MediaBean> mPhotoInfoes = new ArrayList<>();
    private VideoDetailImageAdapter mAdapter;
    /**
     * The order matters: init creates mRcaImage and the other views that initRecAdapter and the
     * key handler use later.
     */
    public VideoDetailAskExpertDialog(@NonNull Context context) {
        super(context, R.style.ask_to_expert_dialog_style);
        this.mContext = context;
        init(context);
        initRecAdapter();
    }

    private void init(@NonNull Context context) {
        setCanceledOnTouchOutside(true);
        initContentView(context);
        setContentView(mContentVew);
        // This runs after setContentView, so the content view already carries layout params whose
        // width can be changed.
        setDialogWidth(context);
        mEditAsk.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // With text present, the icon is hidden and the size depends on line count. With
                // empty text, the icon comes back, padding drops to zero and the left margin
                // returns to 8, as set during inflation.
                if (editable.length() > 0) {
                    mIvAsk.setVisibility(View.GONE);
                    setControlByEditAskLineCount();
                } else {
                    mIvAsk.setVisibility(View.VISIBLE);
                    ControlSpacingUtil.setControlPadding(mEditAsk, 0, 0, 0, 0);
                    ControlSpacingUtil.setControlMarign(mEditAsk, 8, 0, 0, 0);
                }
            }
        });
    }

    private void initRecAdapter() {
        // The images scroll sideways in one row. The adapter starts on mPhotoInfoes, which is
        // empty until setRecData replaces the list.
        mRcaImage.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new VideoDetailImageAdapter(mContext, mPhotoInfoes);
        mRcaImage.setAdapter(mAdapter);
    }

    public void setDialogWidth(@NonNull Context context) {
        ViewGroup.LayoutParams layoutParams = mContentVew.getLayoutParams();
        // The width becomes the screen width in pixels, so the dialog fills the screen
        // horizontally whatever the style sets.
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        mContentVew.setLayoutParams(layoutParams);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
    }

    @Override
    public void dismiss() {
        // The keyboard is closed before the dialog goes away, and this covers every route that
        // calls dismiss, including the back-key handler.
        KeybordS.closeKeybord(mEditAsk, mContext);
        super.dismiss();
    }

    public void setControlByEditAskLineCount() {
        // Posting to the EditText defers the check until the new text is laid out, so getLineCount
        // is current. Example: text wrapping to 2 lines gives height 92, padding 12 on every side,
        // an add-icon top margin of 36, a list top margin of 16 and top alignment. One line gives
        // height 31, horizontal padding 12, margins 12 and 10, and vertical centring.
        mEditAsk.post(() -> {
            if (mEditAsk.getLineCount() > 1) {
                ControlSpacingUtil.setControlSize(mEditAsk, 0, 92);
                ControlSpacingUtil.setControlPadding(mEditAsk, 12, 12, 12, 12);
                ControlSpacingUtil.setControlMarign(mIvAdd, 0, 36, 0, 0);
                ControlSpacingUtil.setControlMarign(mRcaImage, 0, 16, 0, 0);
                mEditAsk.setGravity(Gravity.TOP | Gravity.LEFT);
            } else {
                ControlSpacingUtil.setControlSize(mEditAsk, 0, 31);
                ControlSpacingUtil.setControlMarign(mIvAdd, 0, 12, 0, 0);
                ControlSpacingUtil.setControlPadding(mEditAsk, 12, 0, 12, 0);
                ControlSpacingUtil.setControlMarign(mRcaImage, 0, 10, 0, 0);
                mEditAsk.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            }
        });
    }
    private void initContentView(@NonNull Context context) {
        // Inflated with no parent, so its width is fixed later in setDialogWidth.
        mContentVew = LayoutInflater.from(context).inflate(R.layout.dialog_ask_to_expert, null);
        mEditAsk = (EditText) mContentVew.findViewById(R.id.edit_problem);
        mIvAsk = (ImageView) mContentVew.findViewById(R.id.iv_ask);
        mIvAdd = (ImageView) mContentVew.findViewById(R.id.iv_add_image);
        mRcaImage = (RecyclerView) mContentVew.findViewById(R.id.rcl_ask_images);
        mTvRelease = (TextView) mContentVew.findViewById(R.id.tv_release);
        // These starting values match the one-line branch of setControlByEditAskLineCount (list
        // margin 10, add margin 12, height 31, centred vertically) and the empty-text margin of 8,
        // so typing the first character changes no layout.
        ControlSpacingUtil.setControlMarign(mRcaImage, 0, 10, 0, 0);
        // The height is set in a posted task, like the later resizes, so it is applied after the
        // view is attached.
        mEditAsk.post(() -> {
            ControlSpacingUtil.setControlSize(mEditAsk, 0, 31);
        });

        ControlSpacingUtil.setControlMarign(mIvAdd, 0, 12, 0, 0);
        mEditAsk.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        ControlSpacingUtil.setControlMarign(mEditAsk, 8, 0, 0, 0);
        setCanceledOnTouchOutside(true);
        setOnKeyListener((dialogInterface, i, keyEvent) -> {
            // A repeat count of zero ignores auto-repeated events from a held key. The dialog is
            // dismissed here only when the trimmed text is blank and no image is attached.
            // Returning false passes the key on to the dialog's default handling.
            if (i == KeyEvent.KEYCODE_BACK && keyEvent
                    .getRepeatCount() == 0) {
                String content = mEditAsk.getText().toString().trim();
                // The list is read through the adapter, not from mPhotoInfoes, because setRecData
                // replaces the adapter's list.
                List<MediaBean> data = mAdapter.getData();
                if (TextUtils.isEmpty(content) && data.size() == 0) {
                    dismiss();
                }
            }
            return false;
        });

    }
    /**
     * Hands the list to the adapter, which keeps it by reference and redraws all rows.
     */
    public void setRecData(List<MediaBean> data) {
        mAdapter.setData(data);
    }
    public View getContentVew() {
        return mContentVew;
    }

    public EditText getEditAsk() {
        return mEditAsk;
    }

    public void setIvAddClickListener(View.OnClickListener listener) {
        mIvAdd.setOnClickListener(listener);
    }

    public void setReleaseClickListener(View.OnClickListener listener) {
        mTvRelease.setOnClickListener(listener);
    }
    public void setIvDeleteClickListener(VideoDetailImageAdapter.IvDeleteOnClickListener listener) {
        mAdapter.setIvDeleteOnClickListener(listener);
    }
    public void setIvPreViewClickListener(VideoDetailImageAdapter.IvPreViewOnClickListener listener) {
        mAdapter.setIvPareViewOnClickListener(listener);
    }

    public VideoDetailImageAdapter getAdapter() {
        return mAdapter;
    }
}
