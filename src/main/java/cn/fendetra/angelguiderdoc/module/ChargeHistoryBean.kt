package cn.fendetra.angelguiderdoc.module

/**
 * Unlike ChargeBean, these fields default to an empty string, so an unset value reads as "" rather
 * than null. They can still be set to null.
 */
class ChargeHistoryBean {
    var patientName: String? = ""       //病人名字
    var patientSource: String? = ""    //病人来源 （A微信就诊 S普通挂号 B自助机挂号）
    var patientMobile: String? = ""     //手机号
    var patientAge: String? = ""       //年龄
    var patientGender: String? = ""    //性别: 0:男 1:女
    var registerType: String? = ""      //挂号类型（1初诊 2复诊 ）
    var treatmentFee: String? = ""      //复诊费
    var agentMobile: String? = ""       //开单大夫手机号码
    var createDate: String? = ""          //接诊时间   根据这个接诊时间手动计算等候时间
    var regDepartmentName: String? = ""   //挂号科室名字
    var regDoctorName: String? = ""       //诊断医生姓名
    var departmentName: String? = ""      //开单科室名称
    var doctorName: String? = ""          //机构
    var drugFee: String? = ""            //药品费:处方中所有药品费用总额
    var serialNumber: String? = ""        //排号
    var registerDate: String? = ""        //挂号时间
    var shiftPeriod: String? = ""         //0上午1下午
    /**
     * The codes "1", "0" and "3" match by string comparison, not as numbers.
     */
    var chargeType: String? = ""        //支付类型 1现金  0微信  3组合支付
    var comment: String? = ""              //诊断
    var drugFeePercent: String? = ""
    var treatmentFeePercent: String? = ""
    var receptionFee: String? = ""
}
