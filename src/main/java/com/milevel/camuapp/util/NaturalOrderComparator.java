/*
 * Compares strings so that runs of digits are ordered by numeric value rather than character by
 * character, for example "item2" before "item10". compare walks both strings in step, skipping
 * spaces and leading zeros, passes aligned digit runs to compareRight, and otherwise compares
 * single characters. charAt returns char 0 past the end, which acts as the end marker for both
 * loops. sortArray and sortMapByValue apply the comparison to arrays and to map values.
 */
package com.milevel.camuapp.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class NaturalOrderComparator implements Comparator {

    public static char charAt(String s, int i) {
        if (i >= s.length()) {
            return (char) 0;
        } else {
            return s.charAt(i);
        }
    }

    /**
     * Arrays.asList is backed by the input array, so sorting also reorders the caller's array in
     * place; the returned array is a separate copy.
     */
    public static String[] sortArray(String[] array){
        List sortList = Arrays.asList(array);
        Collections.sort(sortList, new NaturalOrderComparator());
        String[] sortedArray = new String[sortList.size()];
        for (int a = 0; a < sortList.size(); a++){
            sortedArray[a] = (String) sortList.get(a);
        }
        return sortedArray;
    }


    /**
     * If either side is null the result is 0, so null ties with everything; other objects are
     * compared by their toString text.
     */
    public int compare(Object a, Object b) {

        if (a == null || b == null) {
            return 0;
        }

        char ca, cb;

        int ia = 0, ib = 0;

        int nza = 0, nzb = 0;



        String left = a.toString();

        String right = b.toString();

        for (; ; ia++, ib++) {
            // The zero counters reset on each pass, so only the zeros skipped just before the
            // current position are counted.
            nza = nzb = 0;

            ca = charAt(left, ia);
            cb = charAt(right, ib);

            // find the next non-whitespace char in each string.
            while (Character.isSpaceChar(ca) || ca == '0') {
                // Zeros are skipped and counted, and a space resets the count; for example "0 07"
                // ends with nza equal to 1 before the 7.
                if (ca == '0') {
                    nza++;
                } else {
                    // Only count consecutive zeroes
                    nza = 0;
                }
                ca = charAt(left, ++ia);
            }

            while (Character.isSpaceChar(cb) || cb == '0') {
                if (cb == '0') {
                    nzb++;
                } else {
                    // Only count consecutive zeroes
                    nzb = 0;
                }
                cb = charAt(right, ++ib);
            }

            // process run of digits
            if (Character.isDigit(ca) && Character.isDigit(cb)) {
                int bias;

                // compareRight receives both remainders from the first digit onward; a nonzero
                // result decides the order. Trace "item2" and "item10": '2' against '1' sets bias
                // to +1, then the left run ends first, so -1 is returned and "item2" sorts first.
                if ((bias = compareRight(left.substring(ia), right.substring(ib))) != 0) {
                    return bias;
                }

            }



            // Because the counters reset on each pass, only zeros directly before the end count
            // here; for example "a0" against "a" returns 1.
            if (ca == 0 && cb == 0) {

                // The strings compare the same; leading zeroes break the tie.

                return nza - nzb;

            }

            // Other characters compare by char code, so case matters: 'B' (66) sorts before 'a'
            // (97).
            if (ca < cb) {
                return -1;

            } else if (ca > cb) {
                return +1;

            }


        }


    }


    /**
     * Scans two digit runs in step. The longer run wins, and runs of equal length are decided by
     * the first differing digit, kept in bias. For example, "123" against "129" returns -1 when
     * both runs end, and "99" against "100" returns -1 as soon as the left run ends.
     */
    public int compareRight(String a, String b)

    {

        int bias = 0, ia = 0, ib = 0;


        // run through the digits, strings of digits of unequal length

        // will compare bigger with smaller

        for (; ; ia++, ib++) {
            char ca = charAt(a, ia);

            char cb = charAt(b, ib);


            if (!Character.isDigit(ca)

                    && !Character.isDigit(cb)) {
                return bias;

            }

            // The left run ended first, so it has fewer digits and the smaller value, since
            // compare has already skipped leading zeros.
            if (!Character.isDigit(ca)) return -1;


            if (!Character.isDigit(cb)) return +1;


            if (ca < cb) {
                if (bias == 0) {
                    bias = -1;

                }

            } else if (ca > cb) {
                if (bias == 0)

                    bias = +1;

            } else if (ca == 0 && cb == 0) {
                return bias;

            }

        }

    }
    // orders map entries by their values in natural order
    public static Map<String, String> sortMapByValue(Map<String, String> unsortedMap) {

        // The entries are copied into a list for sorting, so the input map is left unmodified.
        List<Map.Entry<String, String>> list = new LinkedList<>(unsortedMap.entrySet());

        // Sorting the list based on values
        Collections.sort(list, new Comparator<Map.Entry<String, String>>() {
            @Override
            public int compare(Map.Entry<String, String> o1,
                               Map.Entry<String, String> o2) {
                // Null values compare equal to every other value, so their relative position
                // follows the sort's stable handling of ties.
                return new NaturalOrderComparator().compare(o1.getValue(), o2.getValue());
            }
        });
        // LinkedHashMap keeps insertion order, so iterating the returned map yields the entries
        // sorted by value.
        Map<String, String> sortedMap = new LinkedHashMap<String, String>();
        for (Map.Entry<String, String> entry : list) {
            sortedMap.put(entry.getKey(), entry.getValue());
        }

        return sortedMap;
    }
}
