/*
 * Holds one doctor's profile as nullable String fields that all start as null, with no logic of
 * their own. Coded values such as visible and roleId are text, so checks must compare against
 * strings like "1".
 */
package cn.fendetra.angelguiderdoc.module

class DoctorBean {
    var id: String? = null                         //us id
    var organizationId: String? = null             // 机构id
    var departmentId: String? = null                //科室id
    var departmentName: String? = null              //科室名
    var userName: String? = null                       //用户名
    var name: String? = null                          //名字
    var mobile: String? = null                         //手机号
    var gender: String? = null                        //性别
    var visible: String? = null                        //1=可用
    var status: String? = null
    var expert: String? = null                         //擅长
    var platformUserId: String? = null
    var birthday: String? = null                      //生日
    var createDate: String? = null
    var avatar: String? = null                         //头像
    var introduction: String? = null               //简介
    var jobTitleId: String? = null
    var roleId: String? = null                          //=1 医生
    /**
     * This is the display name for jobTitleId, but nothing here keeps the two consistent.
     */
    var jobTitleName: String? = null
    var major: String? = null
}
