/* Stand-in for the unserved overscroll-decor library (me.everything): the over-scroll states passed to the update listener, only the members the app uses. */
package me.everything.android.ui.overscroll;

public interface IOverScrollState {
    /** Not over-scrolled. */
    int STATE_IDLE = 0;
    /** Dragged past the start edge (top). */
    int STATE_DRAG_START_SIDE = 1;
    /** Dragged past the end edge (bottom). */
    int STATE_DRAG_END_SIDE = 2;
    /** Released, springing back to the resting position. */
    int STATE_BOUNCE_BACK = 3;
}
