/*
 * Builds each endpoint URL from the shared base URL when the companion object loads. Placeholders
 * such as %s and %d are left for callers to fill with String.format before sending. A base URL
 * change therefore needs a fresh process, because these strings are not rebuilt.
 */
package cn.fendetra.angelguiderdoc.http

open class UrlConfig: APIConfigBase() {
    companion object {
        val login = "${APIConfigBase.HTTP_BASE_URL}/api/mobile/user/login"
        /**
         * %s takes the department id, so formatting with 5 gives a URL ending in departmentId=5.
         */
        var docList = "${APIConfigBase.HTTP_BASE_URL}/api/doctors?departmentId=%s"
        var departmentList = "${APIConfigBase.HTTP_BASE_URL}/api/departments"
        var chargeList = "${APIConfigBase.HTTP_BASE_URL}/api/allRegistrations"
        /**
         * The arguments go in order: page index and page size as integers, then a name-or-mobile
         * string.
         */
        var chargeHis = "${APIConfigBase.HTTP_BASE_URL}/api/mobile/medicalOrders?&pageIndex=%d&pageSize=%d&patientNameOrMobile=%s"
        var addPatient = "${APIConfigBase.HTTP_BASE_URL}/api/patientMedicalSeries"
        var chargeSelfPatient = "${APIConfigBase.HTTP_BASE_URL}/api/chargeSelfIncrementRegistration"
        var chargePatient = "${APIConfigBase.HTTP_BASE_URL}/api/chargeAngelGuideRegistration"
        var docInfo = "${APIConfigBase.HTTP_BASE_URL}/api/mobile/user/doctorInfo"
        var qiniuToken = "${APIConfigBase.HTTP_BASE_URL}/api/qiniu/token"
        /**
         * Same URL as docInfo.
         */
        var modifyPersonal = "${APIConfigBase.HTTP_BASE_URL}/api/mobile/user/doctorInfo"
        var versionInfo = "${APIConfigBase.HTTP_BASE_URL}/api/mobile/b/versionInfo"
        var shiftPeriods = "${APIConfigBase.HTTP_BASE_URL}/api/shiftPeriods"
        var shiftPlans = "${APIConfigBase.HTTP_BASE_URL}/api/shiftPlans"
        var connectorList = "${APIConfigBase.HTTP_BASE_URL}/api/mobile/doctorMedicalPatients"
    }
}
