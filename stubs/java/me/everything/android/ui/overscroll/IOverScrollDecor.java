/* Stand-in for the unserved overscroll-decor library (me.everything): the decorator returned by OverScrollDecoratorHelper, only the members the app calls. */
package me.everything.android.ui.overscroll;

public interface IOverScrollDecor {
    void setOverScrollUpdateListener(IOverScrollUpdateListener listener);
}
