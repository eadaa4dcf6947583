/* Stand-in for the unserved ConvenientBanner library (com.bigkoo): makes a new Holder for each banner page, only the members the app calls. */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
