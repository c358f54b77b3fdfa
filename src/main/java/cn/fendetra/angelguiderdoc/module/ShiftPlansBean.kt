package cn.fendetra.angelguiderdoc.module

class ShiftPlansBean {
    var id: Int? = null//id
    var organizationId: Int? = null//机构id
    var shiftPeriodId: Int? = null//班时间段
    var departmentId: Int? = null//科室id
    var doctorId: Int? = null//us id
    var planDate: String? = null//排班日期
    var planCount: Int? = null//号源数量
    var actualCount: Int? = null//最终挂号数量,排挂号总数,但不包括轮序的那部分号数
    /**
     * Holds either a comma list like "1,2,3" or a single number. Splitting on commas handles both.
     */
    var times: String? = null//轮序，排挂号, 轮序 "1,2,3,4,5,6,7" 或 排号1
}
