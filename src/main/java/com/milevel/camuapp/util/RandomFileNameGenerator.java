/*
 * Builds a string of len letters, each drawn separately from the lowercase English alphabet. A len
 * of 0 gives an empty string.
 */
package com.milevel.camuapp.util;

import java.util.Random;

public class RandomFileNameGenerator {
    public static String generateVoiceFilename(int len){
        Random rnd = new Random();
        String chars = "abcdefghijklmnopqrstuvwxyz";
        StringBuilder sb = new StringBuilder(len);
        for( int i = 0; i < len; i++ )
            sb.append( chars.charAt( rnd.nextInt(chars.length()) ) );
        return sb.toString();
    }
}
