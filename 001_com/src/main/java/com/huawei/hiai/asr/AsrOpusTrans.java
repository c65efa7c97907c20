package com.huawei.hiai.asr;

/**
 * Singleton wrapper over the native encoder in the "asropus" library; every public entry point is
 * synchronized on the single instance, so native calls never overlap.
 */
public class AsrOpusTrans {
    private static volatile AsrOpusTrans instance;

    static {
        try {
            System.loadLibrary("asropus");
        } catch (UnsatisfiedLinkError unused) {
            // A load failure is only logged, so the class still loads and the error surfaces later
            // as UnsatisfiedLinkError on the first native call.
            AsrLog.e("AsrOpusTrans", "loadLibrary err");
        }
    }

    private AsrOpusTrans() {
    }

    // Big-endian 4-byte representation of the value
    private byte[] intToBytes(int i) {
        byte b = (byte) ((i >> 24) & 255);
        byte b2 = (byte) ((i >> 16) & 255);
        byte b3 = (byte) ((i >> 8) & 255);
        return new byte[]{b, b2, b3, (byte) (i & 255)};
    }

    public static AsrOpusTrans getInstance() {
        if (instance == null) {
            synchronized (AsrOpusTrans.class) {
                if (instance == null) {
                    instance = new AsrOpusTrans();
                }
            }
        }
        return instance;
    }

    public synchronized int init() {
        return nativeOpusInit();
    }

    // Prefixes the two encoded chunks with their combined length
    private byte[] concatWithHeader(byte[] bArr, byte[] bArr2) {
        if (bArr != null && bArr.length != 0 && bArr2 != null && bArr2.length != 0) {
            // The length counts only the two encoded payloads, not the 4-byte header, e.g. chunks
            // of 40 and 38 bytes give header 78 and 82 bytes in total.
            byte[] intToBytes = intToBytes(bArr.length + bArr2.length);
            byte[][] bArr3 = {intToBytes, bArr, bArr2};
            byte[] bArr4 = new byte[intToBytes.length + bArr.length + bArr2.length];
            int i = 0;
            for (int i2 = 0; i2 < 3; i2++) {
                byte[] bArr5 = bArr3[i2];
                System.arraycopy(bArr5, 0, bArr4, i, bArr5.length);
                i += bArr5.length;
            }
            return bArr4;
        }
        // An empty or null chunk from either encode call discards both and yields an empty array.
        return new byte[0];
    }

    /**
     * Accepts exactly 1280 bytes and encodes each 640-byte half separately; any other length or
     * null returns an empty array without touching the native side.
     */
    public synchronized byte[] encodePcm(byte[] bArr) {
        byte[] bArr2;
        bArr2 = new byte[640];
        byte[] bArr3 = new byte[640];
        if (bArr != null) {
            if (bArr.length == 1280) {
                System.arraycopy(bArr, 0, bArr2, 0, 640);
                System.arraycopy(bArr, 640, bArr3, 0, 640);
                return concatWithHeader(nativeOpusEnc(bArr2), nativeOpusEnc(bArr3));
            }
        }
        return new byte[0];
    }

    public synchronized byte[] encodeFrame(byte[] bArr) {
        if (bArr == null || bArr.length != 1280) {
            return new byte[0];
        }
        // Encodes the whole 1280-byte frame in one native call, passing a copy rather than the
        // caller's array.
        byte[] bArr2 = new byte[1280];
        System.arraycopy(bArr, 0, bArr2, 0, 1280);
        return nativeOpusEnc(bArr2);
    }

    public synchronized int destroy() {
        return nativeOpusDestroy();
    }

    private native int nativeOpusDestroy();

    private native byte[] nativeOpusEnc(byte[] bArr);

    private native int nativeOpusInit();
}
