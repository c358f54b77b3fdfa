package cn.fendetra.angelguiderdoc.utils

/**
 * Orders strings by their pinyin, ignoring case, so "阿明" (aming) sorts between "A" and "B"; equal
 * pinyin falls back to the strings themselves. Each string's pinyin is worked out once and kept in
 * pinyinMap.
 */
class SortListUtil : Comparator<String?> {

    val pinyinMap = HashMap<String?, String>()

    override fun compare(lhs: String?, rhs: String?): Int {
        val byPinyin = pinyinOf(lhs).compareTo(pinyinOf(rhs), ignoreCase = true)
        return if (byPinyin != 0) byPinyin else (lhs ?: "").compareTo(rhs ?: "")
    }

    private fun pinyinOf(s: String?): String = pinyinMap.getOrPut(s) { Cn2Spell.getPinYin(s) }
}
