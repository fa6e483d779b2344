/*
 * Callbacks for an ad load: ads delivered, no ads available, or failure.
 */
package org.qq.mad.mad;

public interface MadADListener {
    void onLoaded(MadAD[] data);

    void onNone();

    void onError();
}
