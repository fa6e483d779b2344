/*
 * Callback contract that receives the list of MultiAD items once they are ready.
 */
package org.qq.mad;

import java.util.List;

import org.qq.mad.multi.MultiAD;

public interface MultiADListener {
	public void onADReady(List<MultiAD> multiAD);
}
