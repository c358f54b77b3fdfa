package cn.fendetra.angelguiderdoc.module

/**
 * Age, fees, statuses and shift codes are all strings. Compare codes as text, and parse the values
 * before doing arithmetic.
 */
class  ChargeBean {
    var patientName: String? = null  //病人名字
    var patientSource: String? = null       //病人来源 （A微信就诊 S普通挂号 B自助机挂号）
    var patientMobile: String? = null  //手机号
    var patientGender: String? = null //性别: 0:男 1:女
    var patientAge: String? = null //年龄
    var registerType: String? = null  //挂号类型（1初诊 2复诊 ）
    var departmentId: String? = null     //挂号科室id（修改挂号信息时需要传入的字段,和departmentName字段一种信息）
    var departmentName: String? = null     //便于展示数据的
    var doctorId: String? = null      //挂号医生id（修改挂号信息时需要传入的字段,和doctorName字段一种信息）
    var doctorName: String? = null          //便于展示数据的
    var expert: String? = null             //简介
    var drugFee: String? = null         //药品费:处方中所有药品费用总额
    var createDate: String? = null        //接诊时间   根据这个接诊时间手动计算等候时间
    var outpatientStatus: String? = null  //是否接诊,2 已接诊
    var id: String? = null                 //相当于挂号id和 患者id
    var registerDate: String? = null       //挂号时间
    var shiftPeriod: String? = null        //0上午1下午
    /**
     * Stored as a string, so the "greater than 2" test needs a numeric parse first.
     */
    var registerStatus: String? = null   //是否虚拟号源  大于2是虚拟
    var tag: Int? = null
    /**
     * This is nullable but defaults to false, and null means something different from false. Test
     * it with == true.
     */
    var isAngelGuideRegistration: Boolean? = false //用于区分是24小时挂号还是就诊--true 24小时挂号  false 就诊
    var serialNumber: String? = null       //排号
}
