/*
 * Turns the text form of a signature back into its points.
 */
package com.calderex.device.scd.data;

import java.util.StringTokenizer;

/**
 * Creates signatures from their text form.
 */
public class SCDSignatureFactory {
    private SCDSignatureFactory() {
    }

    /**
     * Reads a signature written by {@link SCDSignature#getStringRepresentation()}.
     */
    public static SCDSignature createSCDSignature(String representation) {
        StringTokenizer points = new StringTokenizer(representation, ";");
        // The array size comes from the token count; StringTokenizer skips empty tokens, so an
        // empty string yields a signature with no points.
        SCDPoint[] result = new SCDPoint[points.countTokens()];
        for (int i = 0; i < result.length; i++) {
            StringTokenizer values = new StringTokenizer(points.nextToken(), ",");
            // Each token needs three comma-separated integers, x, y and position; fewer throw
            // NoSuchElementException and non-numbers throw NumberFormatException.
            result[i] = new SCDPoint(Integer.parseInt(values.nextToken().trim()),
                Integer.parseInt(values.nextToken().trim()), Integer.parseInt(values.nextToken().trim()));
        }
        return new SCDSignature(result);
    }
}
