/*
 * Wraps a native encoder library, loaded once when the class is first used, behind a lazily
 * created singleton. Every public method is synchronized on that one instance, so calls into the
 * native encoder through this class never run at the same time. init and destroy pass straight to
 * the native side. Input must be exactly 1280 bytes: encodePcm encodes it as two 640-byte halves
 * and joins the results behind a 4-byte big-endian length header, while encodeFrame encodes it
 * whole. Null or wrong-sized input yields an empty array.
 */
package com.huawei.hiai.asr;

public class AsrOpusTrans {
    private static volatile AsrOpusTrans instance;

    static {
        // A failed load is only logged, so the class still initializes; any later native call
        // would then throw UnsatisfiedLinkError.
        try {
            System.loadLibrary("asropus");
        } catch (UnsatisfiedLinkError unused) {
            AsrLog.e("AsrOpusTrans", "loadLibrary err");
        }
    }

    private AsrOpusTrans() {
    }

    // Big-endian 4-byte representation of the value
    private byte[] intToBytes(int value) {
        // Example: 1000 (0x000003E8) becomes {0x00, 0x00, 0x03, 0xE8}.
        byte highByte = (byte) ((value >> 24) & 255);
        byte secondByte = (byte) ((value >> 16) & 255);
        byte thirdByte = (byte) ((value >> 8) & 255);
        return new byte[]{highByte, secondByte, thirdByte, (byte) (value & 255)};
    }

    public static AsrOpusTrans getInstance() {
        // Double-checked locking; the volatile field makes the fully built instance visible to
        // other threads.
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
    private byte[] concatWithHeader(byte[] first, byte[] second) {
        // If either chunk is null or empty the result is empty, so a failed native encode of
        // either half drops the whole 1280-byte frame.
        if (first != null && first.length != 0 && second != null && second.length != 0) {
            // The header counts only the payload, not its own 4 bytes; for example, chunks of 60
            // and 58 bytes give a header of 118 and a 122-byte result.
            byte[] header = intToBytes(first.length + second.length);
            byte[][] parts = {header, first, second};
            byte[] result = new byte[header.length + first.length + second.length];
            int offset = 0;
            for (int index = 0; index < 3; index++) {
                byte[] part = parts[index];
                System.arraycopy(part, 0, result, offset, part.length);
                offset += part.length;
            }
            return result;
        }
        return new byte[0];
    }

    public synchronized byte[] encodePcm(byte[] pcm) {
        byte[] firstHalf;
        firstHalf = new byte[640];
        byte[] secondHalf = new byte[640];
        if (pcm != null) {
            // Any other length is rejected; each half is copied into a fresh buffer, so the native
            // encoder gets copies rather than the caller's array.
            if (pcm.length == 1280) {
                System.arraycopy(pcm, 0, firstHalf, 0, 640);
                System.arraycopy(pcm, 640, secondHalf, 0, 640);
                return concatWithHeader(nativeOpusEnc(firstHalf), nativeOpusEnc(secondHalf));
            }
        }
        return new byte[0];
    }

    public synchronized byte[] encodeFrame(byte[] pcm) {
        if (pcm == null || pcm.length != 1280) {
            return new byte[0];
        }
        byte[] frame = new byte[1280];
        System.arraycopy(pcm, 0, frame, 0, 1280);
        return nativeOpusEnc(frame);
    }

    public synchronized int destroy() {
        return nativeOpusDestroy();
    }

    private native int nativeOpusDestroy();

    private native byte[] nativeOpusEnc(byte[] pcm);

    private native int nativeOpusInit();
}
