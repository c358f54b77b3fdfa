package cn.fendetra.angelguiderdoc.utils

import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType

/**
 * 汉字转拼音
 */
object Cn2Spell {

    private val format = HanyuPinyinOutputFormat().apply {
        caseType = HanyuPinyinCaseType.LOWERCASE
        toneType = HanyuPinyinToneType.WITHOUT_TONE
        vCharType = HanyuPinyinVCharType.WITH_V
    }

    /**
     * Each Chinese character becomes its first pinyin reading in lower case, without tone; any
     * other character is kept as it is: "张三Li" gives "zhangsanLi". Null gives "".
     */
    @JvmStatic
    fun getPinYin(text: String?): String {
        val sb = StringBuilder()
        text?.forEach { c ->
            val readings = PinyinHelper.toHanyuPinyinStringArray(c, format)
            if (readings != null && readings.isNotEmpty()) sb.append(readings[0]) else sb.append(c)
        }
        return sb.toString()
    }

    /**
     * The upper-case first letter of getPinYin(text): "张三" gives "Z", "alice" gives "A". "#" when
     * text is empty or does not start with a letter A–Z.
     */
    @JvmStatic
    fun getPinYinFirstLetter(text: String?): String {
        val first = getPinYin(text).firstOrNull()?.uppercaseChar()
        return if (first != null && first in 'A'..'Z') first.toString() else "#"
    }
}
