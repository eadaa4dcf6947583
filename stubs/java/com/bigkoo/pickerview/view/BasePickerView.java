/* Stand-in for the unserved Android-PickerView library (com.bigkoo): a bottom panel shown over the activity's content, only the members the app calls. */
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Subclasses put their views into {@link #contentContainer}; {@link #show()} adds the panel over
 * the activity's content (android.R.id.content) on a dimmed background and {@link #dismiss()}
 * removes it.
 */
public class BasePickerView {

    protected Context context;
    protected ViewGroup contentContainer;
    private final ViewGroup rootView;
    private final ViewGroup decorView;

    public BasePickerView(Context context) {
        this.context = context;
        decorView = (ViewGroup) findActivity(context).getWindow().getDecorView().findViewById(android.R.id.content);
        rootView = new FrameLayout(context);
        rootView.setBackgroundColor(Color.parseColor("#60000000"));
        rootView.setClickable(true);
        rootView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        contentContainer = new FrameLayout(context);
        rootView.addView(contentContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    private static Activity findActivity(Context context) {
        while (!(context instanceof Activity) && context instanceof ContextWrapper) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }

    public View findViewById(int id) {
        return contentContainer.findViewById(id);
    }

    public void show() {
        if (isShowing()) {
            return;
        }
        // The panel is added at once here; the library slides it in with an animation.
        decorView.addView(rootView);
    }

    public boolean isShowing() {
        return rootView.getParent() != null;
    }

    public void dismiss() {
        // The panel is removed at once, so isShowing is false right after; the library removes it
        // only when its slide-out animation ends.
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    /** When cancelable, a tap on the dimmed area outside the panel dismisses it. */
    public BasePickerView setCancelable(boolean isCancelable) {
        if (isCancelable) {
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else {
            rootView.setOnClickListener(null);
            rootView.setClickable(true);
        }
        return this;
    }
}
