/*
 * Stand-in for com.huawei.hiai.asr.authentication.util.AsrUtils (HiAI speech SDK part the tree
 * lacks): the loudness of a piece of audio.
 */
package com.huawei.hiai.asr.authentication.util;

public final class AsrUtils {
    private AsrUtils() {
    }

    /**
     * The energy of 16-bit little-endian PCM in dB (10 * log10 of the mean square sample), 0 for
     * silence or no samples.
     */
    public static float calcVolumeEnergy(byte[] pcm) {
        if (pcm == null || pcm.length < 2) {
            return 0f;
        }
        int count = pcm.length / 2;
        double sum = 0;
        for (int i = 0; i < count; i++) {
            short sample = (short) ((pcm[2 * i] & 0xFF) | (pcm[2 * i + 1] << 8));
            sum += (double) sample * sample;
        }
        double meanSquare = sum / count;
        return meanSquare < 1 ? 0f : (float) (10 * Math.log10(meanSquare));
    }
}
