// Stand-in for the core library desugaring class j$.util.Base64: delegates to java.util.Base64.
package j$.util;

public final class Base64 {

    private Base64() {
    }

    public static java.util.Base64.Encoder getEncoder() {
        return java.util.Base64.getEncoder();
    }

    public static java.util.Base64.Decoder getDecoder() {
        return java.util.Base64.getDecoder();
    }
}
