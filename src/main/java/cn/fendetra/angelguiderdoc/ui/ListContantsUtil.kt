package cn.fendetra.angelguiderdoc.ui

object ListContantsUtil {

    /**
     * Puts each entry of the sorted list into map against its position in the list (as text), the
     * first position when an entry repeats, so a letter header maps to the row where its group
     * starts. Values already in map for those entries (SortListUtil's pinyin) are replaced.
     */
    @JvmStatic
    fun putNameIndexToMap(list: List<String?>, map: MutableMap<String?, String>) {
        for (i in list.indices.reversed()) {
            map[list[i]] = i.toString()
        }
    }
}
