/*
 * Checks how Cn2Spell turns text into pinyin and picks first letters, how SortListUtil orders
 * mixed Latin and Chinese names, and how ListContantsUtil.putNameIndexToMap records each group's
 * start position in the comparator's own pinyin map. It runs on the plain JVM with no Android
 * needed.
 */
package cn.fendetra.angelguiderdoc;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import cn.fendetra.angelguiderdoc.ui.ListContantsUtil;
import cn.fendetra.angelguiderdoc.utils.Cn2Spell;
import cn.fendetra.angelguiderdoc.utils.SortListUtil;

import static org.junit.Assert.assertEquals;

/** The pinyin rules the contact list groups and jumps by (plain JVM: no Android needed). */
public class PinyinRulesTest {

    @Test
    public void pinyinLettersOrderAndGroupPositions() {
        // Latin letters pass through unchanged, while Chinese characters become lower-case pinyin
        // without separators.
        assertEquals("zhangsanLi", Cn2Spell.getPinYin("张三Li"));
        // The vowel ü is written as v.
        assertEquals("lv", Cn2Spell.getPinYin("吕"));
        assertEquals("O", Cn2Spell.getPinYinFirstLetter("欧阳明"));
        // First letters are upper-cased; text that starts with a digit, and the empty string, both
        // give "#".
        assertEquals("B", Cn2Spell.getPinYinFirstLetter("bob"));
        assertEquals("#", Cn2Spell.getPinYinFirstLetter("3号床"));
        assertEquals("#", Cn2Spell.getPinYinFirstLetter(""));

        SortListUtil byPinyin = new SortListUtil();
        // Duplicates are kept; 阿明 (a) sorts after the Latin "A" entries, and 周杰 (zhou) sorts
        // before "Zoe".
        List<String> names = new ArrayList<>(Arrays.asList("Zoe", "周杰", "B", "阿明", "A", "bob", "A"));
        Collections.sort(names, byPinyin);
        assertEquals(Arrays.asList("A", "A", "阿明", "B", "bob", "周杰", "Zoe"), names);
        Map<String, String> positions = byPinyin.getPinyinMap();
        // The map from getPinyinMap is filled in place and holds positions as strings.
        ListContantsUtil.putNameIndexToMap(names, positions);
        // Group A starts at index 0 even though "A" appears twice, B starts at 3 after 阿明, and 周杰
        // maps to its own index 5.
        assertEquals("0", positions.get("A"));
        assertEquals("3", positions.get("B"));
        assertEquals("5", positions.get("周杰"));
    }
}
