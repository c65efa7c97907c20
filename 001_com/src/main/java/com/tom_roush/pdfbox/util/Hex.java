package com.tom_roush.pdfbox.util;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Upper-case hexadecimal encoding helpers.
 */
public final class Hex
{
    /**
     * Digit table for the byte-producing encoders; indexed by a nibble, so any index from 0 to 15
     * is valid.
     */
    private static final byte[] a =
    {
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

    /**
     * Same digits as chars for the char-producing encoders; kept apart so neither path needs a
     * cast per digit.
     */
    private static final char[] b =
    {
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

    /**
     * Encodes every byte as two hex digit bytes.
     */
    public static byte[] a(byte[] array)
    {
        // Output is exactly twice the input; an empty array gives an empty result, and a null
        // array throws.
        byte[] result = new byte[array.length * 2];

        for (int i = 0; i < array.length; i++)
        {
            // High nibble first, so 0x3F encodes as '3','F'.
            result[2 * i] = (byte) a[d(array[i])];
            result[2 * i + 1] = (byte) a[e(array[i])];
        }

        return result;
    }

    /**
     * Encodes a short as four hex digits.
     */
    public static char[] b(short s)
    {
        char[] result = new char[4];

        // The mask after each shift keeps sign extension from a negative short out of the index;
        // (short)-1 gives "FFFF".
        result[0] = (char) b[(s >> 12) & 0xf];
        result[1] = (char) b[(s >> 8) & 0xf];
        result[2] = (char) b[(s >> 4) & 0xf];
        result[3] = (char) b[(s & 0xf)];

        return result;
    }

    /**
     * Encodes every char of the string as four hex digits.
     */
    public static char[] c(String s)
    {
        char[] result = new char[s.length() * 4];

        for (int i = 0, j = 0; i < s.length(); i++, j += 4)
        {
            char c = s.charAt(i);

            // Each UTF-16 unit gives four digits, most significant first, so 'A' (0x41) becomes
            // "0041"; a surrogate pair gives eight.
            result[j] = (char) b[(c >> 12) & 0xf];
            result[j + 1] = (char) b[(c >> 8) & 0xf];
            result[j + 2] = (char) b[(c >> 4) & 0xf];
            result[j + 3] = (char) b[(c & 0xf)];
        }

        return result;
    }

    // high nibble of the byte
    private static int d(byte by)
    {
        // Masking before the shift drops the sign bits of a negative byte, so the result stays
        // within 0..15.
        return (by & 0x00F0) >> 4;
    }

    // low nibble of the byte
    private static int e(byte by)
    {
        return (by & 0x000F);
    }

    /**
     * Writes one byte as two hex digits.
     */
    public static void f(byte byv, OutputStream stream) throws IOException
    {
        // Two single-byte writes per input byte; a failing stream may leave only the first digit
        // written.
        stream.write(a[Hex.d(byv)]);
        stream.write(a[Hex.e(byv)]);
    }

    /**
     * Writes every byte as two hex digits.
     */
    public static void g(byte[] bys, OutputStream stream) throws IOException
    {
        for (byte aByte : bys)
        {
            f(aByte, stream);
        }
    }

    /**
     * Not instantiable; all members are static.
     */
    private Hex()
    {
        super();
    }
}
