/*
 * Puts either a MadAD or a CldAd behind one interface, so callers need not know which kind they
 * hold. Each factory sets just one delegate. The getters prefer madAD and fall back to nativeAD,
 * giving null or 0 when neither is set.
 */
package org.qq.mad.multi;

import android.content.Context;

import cld.ad.ad.CldAd;

import org.qq.mad.Defines;
import org.qq.mad.mad.MadAD;

public class MultiAD implements Defines {
    private MadAD madAD;
    private CldAd nativeAD;

    public static MultiAD onBuild(CldAd cldAd) {
        MultiAD multiAD = new MultiAD();
        multiAD.nativeAD = cldAd;
        return multiAD;
    }

    public static MultiAD onBuild(MadAD madAD) {
        MultiAD multiAD = new MultiAD();
        multiAD.madAD = madAD;
        return multiAD;
    }

    public String getTitle() {
        if (madAD != null) return madAD.getTitle();
        else return nativeAD != null ? nativeAD.getTitle() : null;
    }

    public String getImageUrl(int index) {
        if (madAD != null) return madAD.getImageUrl(index);
        else return nativeAD != null ? nativeAD.getImageUrl(index) : null;
    }

    public int getImageCount() {
        if (madAD != null) return madAD.getImageCount();
        else return nativeAD != null ? nativeAD.getImageCount() : 0;
    }

    public void doShow() {
        if (madAD != null) madAD.doShow();
        if (nativeAD != null) nativeAD.doShow();
    }

    /**
     * The click coordinates go only to the CldAd; MadAD needs just the context.
     */
    public void doClick(Context ctx, int clickX, int clickY) {
        if (madAD != null) madAD.doClick(ctx);
        if (nativeAD != null) nativeAD.doClick(ctx, clickX, clickY);
    }

    /**
     * MadAD has no close method, so only the CldAd is told.
     */
    public void doClose() {
        if (nativeAD != null) nativeAD.doClose();
    }

}
