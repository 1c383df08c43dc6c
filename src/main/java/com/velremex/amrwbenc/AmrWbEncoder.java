/*
 * Declares static native init, encode and exit calls, plus a BitrateMode enum.
 */
package com.velremex.amrwbenc;

public class AmrWbEncoder {

    public static native void init();

    public static native int encode(int mode, short[] pcm, byte[] out, int mask);

    public static native void exit();

    static {
        // Loads the library once at class initialization, before any native call runs.
        System.loadLibrary("amr-wb-enc");
    }

    // mode参数
    public enum BitrateMode {
        MD66, MD885, MD1265, MD1425, MD1585, MD1825, MD1985, MD2305, MD2385, N_MODES
    }

}
