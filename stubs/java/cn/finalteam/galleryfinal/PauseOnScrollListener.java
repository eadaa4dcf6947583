/* Stand-in for the unserved GalleryFinal photo picker: pauses image loading while the picker's grid scrolls or flings, as
 * chosen (the app supplies a Glide one). The stand-in picker has no grid, so it is only kept in the CoreConfig. */
package cn.finalteam.galleryfinal;

import android.app.Activity;
import android.content.Context;
import android.widget.AbsListView;

public abstract class PauseOnScrollListener implements AbsListView.OnScrollListener {
    private final boolean pauseOnScroll;
    private final boolean pauseOnFling;

    public PauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling) {
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
    }

    /** The activity the picker was set up from (the CoreConfig's context), or null. */
    public Activity getActivity() {
        CoreConfig config = GalleryFinal.getCoreConfig();
        Context context = config == null ? null : config.getContext();
        return context instanceof Activity ? (Activity) context : null;
    }

    public abstract void resume();

    public abstract void pause();

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_IDLE:
                resume();
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                if (pauseOnScroll) pause();
                break;
            case SCROLL_STATE_FLING:
                if (pauseOnFling) pause();
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
