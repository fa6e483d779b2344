/*
 * Gives this package the ad library's ID_TIME_COUNT array under its own name.
 */
package org.qq.mad;

public interface Defines {
	int[] ID_TIME_COUNT = cld.ad.Defines.ID_TIME_COUNT;
}
