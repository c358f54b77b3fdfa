/*
 * Holds one account's profile as mutable fields with no logic of their own. Every field except
 * isCustomerService is a nullable String that starts as null, and coded values such as gender and
 * status stay as text.
 */
package cn.fendetra.angelguiderdoc.module

class AccountBean {
    var id: String? = null                      //id
    var organizationId: String? = null          //医院id
    var organizationDomain: String? = null      //医院域名
    var name: String? = null                    //用户姓名
    var mobile: String? = null                  //用户手机号
    /**
     * The code is text, so checks must compare with "0" or "1", not with numbers.
     */
    var gender: String? = null                  //性别:0、男；1，女
    var status: String? = null                  //用户状态：0，未获取；1，已获取
    /**
     * This is non-null and defaults to false, so an unset value reads the same as having no
     * permission.
     */
    var isCustomerService: Boolean = false   //是否有大腕权限：true,有；false,无
    var departmentId: String? = null            //科室id
    var doctorId: String? = null                //大腕id  用于关联his系统
    var visible: String? = null                 //是否有效
    var platformUserId: String? = null            //号易测用户id
    var birthday: String? = null                //生日
    var createDate: String? = null              //创建时间
    var avatar: String? = null                   //头像
    var introduction: String? = null            //简介
    var jobTitleId: String? = null              //职称
    var major: String? = null                   //专科
    var token: String? = null
}
