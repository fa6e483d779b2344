// Stand-in for the GDT (Guangdiantong) ad SDK's error value; the SDK is served by no registry.
package com.qq.e.comm.util;

public class AdError {
}
