/*
 * Sorts ConnectorsBean entries with LetterComparator in the way the contacts page does. It checks
 * that a letter header, which has no name, comes before the contacts with that letter, and that
 * letters compare without regard to case.
 */
package cn.fendetra.angelguiderdoc;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.fendetra.angelguiderdoc.module.ConnectorsBean;
import cn.fendetra.angelguiderdoc.utils.LetterComparator;

import static org.junit.Assert.assertEquals;

public class LetterComparatorTest {

    private static ConnectorsBean bean(String name, String letter) {
        ConnectorsBean b = new ConnectorsBean();
        b.setName(name);
        b.setFirstLetter(letter);
        return b;
    }

    /** The contacts page adds the letter headers (no name) before the contacts, then sorts. */
    @Test
    public void sortsByFirstLetterIgnoringCaseAndKeepsHeadersFirst() {
        // The headers come first and in reverse order; "Ab" sorts after the plain "A" header, and
        // "b" groups with "B".
        List<ConnectorsBean> list = new ArrayList<>(Arrays.asList(bean(null, "L"), bean(null, "B"), bean(null, "A"),
                bean("李娜", "L"), bean("bob", "b"), bean("Anna", "Ab")));
        Collections.sort(list, new LetterComparator());
        List<String> order = new ArrayList<>();
        // Headers are recognised by their null name and listed by their letter.
        for (ConnectorsBean b : list) order.add(b.getName() == null ? b.getFirstLetter() : b.getName());
        assertEquals(Arrays.asList("A", "Anna", "B", "bob", "L", "李娜"), order);
        // A null first argument compares as equal to a header instead of throwing.
        assertEquals(0, new LetterComparator().compare(null, bean(null, "A")));
    }
}
