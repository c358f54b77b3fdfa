/*
 * Department record whose four fields are all nullable strings, each null by default.
 */
package cn.fendetra.angelguiderdoc.module

class DepartmentBean {
    var id: String? = null             //id
    var name: String? = null           //科室名称
    var visible: String? = null        //是否可用
    var regToDepartment: String? = null    //挂号科室的id
}
