// Stand-in for the ConvenientBanner library's holder factory; the library is served by no registry.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H> {
    H createHolder();
}
