/* Stand-in for the unserved overscroll-decor library (me.everything): listener told of every over-scroll offset change, only the members the app calls. */
package me.everything.android.ui.overscroll;

public interface IOverScrollUpdateListener {
    /**
     * @param state  one of the {@link IOverScrollState} values
     * @param offset the current over-scroll distance in pixels: positive past the top, negative
     *               past the bottom, 0 when back at rest
     */
    void onOverScrollUpdate(IOverScrollDecor decor, int state, float offset);
}
