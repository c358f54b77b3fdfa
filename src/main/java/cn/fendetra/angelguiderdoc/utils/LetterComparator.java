/*
 * Orders ConnectorsBean items by the upper-cased first character of getFirstLetter(), comparing
 * only that one character.
 */
package cn.fendetra.angelguiderdoc.utils;

import cn.fendetra.angelguiderdoc.module.ConnectorsBean;

import java.util.Comparator;

public class LetterComparator implements Comparator<ConnectorsBean> {
    @Override
    public int compare(ConnectorsBean lhs, ConnectorsBean rhs) {
        int result = 0;

        // A null on either side compares as equal (0) instead of throwing.
        if (lhs != null && rhs != null) {
            // An empty getFirstLetter() throws StringIndexOutOfBoundsException here; case is
            // folded, so "b" and "B" tie.
            String lhsSortLetters = (lhs.getFirstLetter().substring(0, 1)).toUpperCase();
            String rhsSortLetters = (rhs.getFirstLetter().substring(0, 1)).toUpperCase();

            if (lhsSortLetters != null && rhsSortLetters != null) {
                // Example: "b" against "A" gives "B".compareTo("A") = 1, so b sorts after A.
                result = lhsSortLetters.compareTo(rhsSortLetters);
            }
        }

        return result;
    }

}
