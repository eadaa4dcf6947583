/* Stand-in for the unserved ConvenientBanner library (com.bigkoo): told which banner page was tapped, only the members the app calls. */
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    /** @param position the page's index in the list given to setPages */
    void onItemClick(int position);
}
