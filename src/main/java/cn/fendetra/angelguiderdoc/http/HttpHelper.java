/*
 * Builds the app's REST calls on top of HttpRequest. Each method puts its arguments into
 * okhttpfinal RequestParams, as form parts or as a map body, and tags the request with a task key.
 * It then hands them to get, post or put with a URL from UrlConfig. HttpRequest.executeRequest
 * adds the current user's auth-token header to each request and runs it, and results come back
 * only through the callback. Exactly one instance is made by init; getInstance returns null until
 * then.
 */
package cn.fendetra.angelguiderdoc.http;

import cn.fendetra.angelguiderdoc.app.AngelGuiderApplication;
import cn.fendetra.angelguiderdoc.http.callback.ModuleBaseHttpRequestCallback;
import cn.fendetra.angelguiderdoc.http.response.AccountBeanResponse;
import cn.fendetra.angelguiderdoc.http.response.ChargeHistoryListResponse;
import cn.fendetra.angelguiderdoc.http.response.ChargeListResponse;
import cn.fendetra.angelguiderdoc.http.response.DepartmentListResponse;
import cn.fendetra.angelguiderdoc.http.response.DoctorListResponse;
import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.HttpCycleContext;
import cn.finalteam.okhttpfinal.RequestParams;
import cn.finalteam.toolsfinal.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class HttpHelper extends HttpRequest{

    /**
     * Null until init succeeds, and never replaced afterwards, because only init assigns it and it
     * refuses a second time.
     */
    private static HttpHelper okHttpHelper;

    /**
     * Protected so that instances come only from init; HttpRequest keeps the application to read
     * the login token on each request.
     */
    protected HttpHelper(AngelGuiderApplication application) {
        super(application);
    }

    /**
     * Synchronized, so two concurrent first calls cannot both see null and build two instances.
     * Any later call throws a bare Exception, so call it from exactly one place.
     */
    public static synchronized void init(AngelGuiderApplication application) throws Exception{
        if (okHttpHelper!=null){
            throw new Exception();
        } else {
            okHttpHelper = new HttpHelper(application);
        }
    }

    /**
     * Neither synchronized nor lazy: before init it returns null, and a caller that runs first
     * gets a NullPointerException on its first request method.
     */
    public static HttpHelper getInstance(){
        return okHttpHelper;
    }

    /**
     * 登录
     */
    public void postLogin(String user, String psw, String connName, ModuleBaseHttpRequestCallback<AccountBeanResponse> callBack){
        // The task key is the fixed string LOGIN, not a caller tag, so removeTask("LOGIN") cancels
        // a pending login.
        RequestParams params = new RequestParams(new HttpCycleContext() {
            @Override
            public String getHttpTaskKey() {
                return "LOGIN";
            }
        });
        Map<String,String> map = new HashMap<>();
        map.put("username", user);
        map.put("password", psw);
        // origin is the connector name with a fixed domain suffix appended. For example, connName
        // "east" gives "east.clinic.example", and a null connName gives "null.clinic.example".
        map.put("origin", connName + ".clinic.example");
        params.setRequestBody(map);
        post(UrlConfig.Companion.getLogin(), params, callBack);
    }

    /**
     * 添加患者
     * @param TAG
     * @param comment 备注
     * @param departmentId 科室ID
     * @param doctorId 医生ID
     * @param drugFee 药费
     * @param patientAge 年龄
     * @param patientGender 性别
     * @param patientMobile 电话
     * @param patientName 姓名
     * @param patientSource 来源
     * @param treatmentFee 治疗费
     * @param shiftPlanId 预约计划ID
     * @param regDepartmentId 预约科室
     * @param regDoctorId 预约医生
     * @param registerDate 预约挂号日期
     * @param shiftPeriodId 预约时间段
     * @param description 预约描述
     * @param hasBack 是否是预约流程过来的
     * @param callback callback
     */
    public void postAddPatient(final String TAG, String comment, String departmentId, String doctorId, String drugFee,
                               String patientAge, String patientGender, String patientMobile,
                               String patientName, String patientSource, String treatmentFee,
                               String shiftPlanId, String regDepartmentId, String regDoctorId,
                               String registerDate, String shiftPeriodId, String description, boolean hasBack,
                               BaseHttpRequestCallback callback){
        // TAG becomes the task key, so the calling screen can cancel this request and any others
        // with the same tag through removeTask(TAG).
        RequestParams params = new RequestParams(new HttpCycleContext() {
            @Override
            public String getHttpTaskKey() {
                return TAG;
            }
        });
        Map<String,String> map = new HashMap<>();
        map.put("comment", comment);
        map.put("departmentId", departmentId);
        map.put("doctorId", doctorId);
        map.put("drugFee", drugFee);
        map.put("patientAge", patientAge);
        map.put("patientGender", patientGender);
        map.put("patientMobile", patientMobile);
        map.put("patientName", patientName);
        map.put("patientSource", patientSource);
        map.put("treatmentFee", treatmentFee);

        // The six appointment keys are added only when hasBack is true. Otherwise they are left
        // out of the body entirely, not sent as null, whatever values were passed.
        if(hasBack){
            map.put("shiftPlanId", shiftPlanId);
            map.put("regDepartmentId", regDepartmentId);
            map.put("regDoctorId", regDoctorId);
            map.put("registerDate", registerDate);
            map.put("shiftPeriodId", shiftPeriodId);
            map.put("description", description);
        }

        params.setRequestBody(map);
        post(UrlConfig.Companion.getAddPatient(), params, callback);
    }

    /**
     * 收费
     * @param TAG  标示
     * @param comment 备注
     * @param departmentId 科室ID
     * @param doctorId 医生ID
     * @param drugFee 药费
     * @param treatmentFee 治疗费
     * @param registrationId 挂号ID
     * @param shiftPlanId 预约计划ID
     * @param regDepartmentId 预约科室
     * @param regDoctorId 预约医生
     * @param registerDate 预约挂号日期
     * @param shiftPeriodId 预约时间段
     * @param description 预约描述
     * @param hasBack 是否是预约流程过来的
     * @param isAngelGuideRegistration 是否是 AngelGuide 挂号
     * @param callback 回调
     */
    public void postChargePatient(final String TAG, String comment, String departmentId, String doctorId, String drugFee,
                               String treatmentFee, String registrationId,
                               String shiftPlanId, String regDepartmentId, String regDoctorId,
                               String registerDate, String shiftPeriodId, String description, boolean hasBack,
                               boolean isAngelGuideRegistration, BaseHttpRequestCallback callback){
        // TAG is used as the task key, the same way as in postAddPatient.
        RequestParams params = new RequestParams(new HttpCycleContext() {
            @Override
            public String getHttpTaskKey() {
                return TAG;
            }
        });
        // Unlike postAddPatient, this body is a String-to-Object map sent through
        // setRequestBodyObject, although every value put into it is still a String.
        Map<String,Object> map = new HashMap<>();
        map.put("comment", comment);
        map.put("departmentId", departmentId);
        map.put("doctorId", doctorId);
        map.put("drugFee", drugFee);
        map.put("registrationId", registrationId);
        map.put("treatmentFee", treatmentFee);

        // The appointment keys follow the same rule as in postAddPatient: present only when
        // hasBack is true.
        if(hasBack){
            map.put("shiftPlanId", shiftPlanId);
            map.put("regDepartmentId", regDepartmentId);
            map.put("regDoctorId", regDoctorId);
            map.put("registerDate", registerDate);
            map.put("shiftPeriodId", shiftPeriodId);
            map.put("description", description);
        }

        params.setRequestBodyObject(map);
        // The flag only chooses the endpoint, with the same body either way: AngelGuide
        // registrations go to the chargePatient URL and all others to chargeSelfPatient.
        if(isAngelGuideRegistration){
            post(UrlConfig.Companion.getChargePatient(), params, callback);
        } else {
            post(UrlConfig.Companion.getChargeSelfPatient(), params, callback);
        }
    }

    /**
     * A plain GET: only the task key and the auth-token header go with it.
     */
    public void getDepartmentList(final String TAG, ModuleBaseHttpRequestCallback<DepartmentListResponse> callback) {
        RequestParams params = new RequestParams(new HttpCycleContext() {
            @Override
            public String getHttpTaskKey() {
                return TAG;
            }
        });
        get(UrlConfig.Companion.getDepartmentList(), params, callback);
    }

    /**
     * 获取科室的医生列表
     */
    public void getDoctorList(final String TAG, String departmentId, ModuleBaseHttpRequestCallback<DoctorListResponse> callback){
        // Below, departmentId is substituted into the doctor-list URL template with String.format.
        // The template needs a placeholder for it, and a null id comes out as the text "null".
        RequestParams params = new RequestParams(new HttpCycleContext() {
            @Override
            public String getHttpTaskKey() {
                return TAG;
            }
        });
        get(String.format(UrlConfig.Companion.getDocList(), departmentId), params, callback);
    }

    /**
     * 获取收费完成列表
     */
    public void getChargeHistoryList(final String TAG, String nameOrMobile, int pageNo, int pageSize, ModuleBaseHttpRequestCallback<ChargeHistoryListResponse> callback){
        // The format arguments go in the order pageNo, pageSize, nameOrMobile and must match the
        // placeholders in the charge-history template.
        RequestParams params = new RequestParams(new HttpCycleContext() {
            @Override
            public String getHttpTaskKey() {
                // The search text goes only into the URL here. Unlike getChargeList, it is not
                // split into a name and a mobile number, and no form parts are added.
                return TAG;
            }
        });
        get(String.format(UrlConfig.Companion.getChargeHis(), pageNo, pageSize, nameOrMobile), params,  callback);
    }

    /**
     * 获取收费列表
     */
    public void getChargeList(final String TAG, String nameOrMobile, int pageNo, int pageSize, boolean ifToday, ModuleBaseHttpRequestCallback<ChargeListResponse> callback){
        // The paging and search values are sent twice: as form parts and in the formatted URL,
        // where the format arguments go in the order pageNo, pageSize, mobile, name.
        RequestParams params = new RequestParams(new HttpCycleContext() {
            @Override
            public String getHttpTaskKey() {
                return TAG;
            }
        });
        // Both start as empty strings, so a null or empty search sends an empty patientMobile and
        // patientName rather than leaving them out.
        String mobile = "";
        String name = "";
        // numeric input is treated as a mobile number, anything else as a name
        if (!StringUtils.isEmpty(nameOrMobile)) {
            try {
                // The parsed number is thrown away; only whether parsing succeeds decides. For
                // example, "13800000000", "12.5" and "1e3" all count as a mobile number, while
                // "abc" and "138-0000" throw and count as a name.
                Double.parseDouble(nameOrMobile);
                mobile = nameOrMobile;
            } catch (Exception e) {
                name = nameOrMobile;
            }
        }

        // The form key for pageNo is pageIndex; both values are added as ints.
        params.addFormDataPart("pageIndex", pageNo);
        params.addFormDataPart("pageSize", pageSize);
        params.addFormDataPart("patientMobile", mobile);
        params.addFormDataPart("patientName", name);

        // With ifToday, start and end are both today's date in yyyy-MM-dd in the device's default
        // time zone, so the range covers one calendar day. Without it, no date bounds are sent.
        if(ifToday){
            Date date = new Date();
            SimpleDateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");

            params.addFormDataPart("registerStartDate", dateFormat.format(date));
            params.addFormDataPart("registerEndDate", dateFormat.format(date));
        }

        get(String.format(UrlConfig.Companion.getChargeList(), pageNo, pageSize, mobile, name), params,  callback);
    }

    /**
     * get doc information
     */
    public void getDocUserInfo(final String TAG, BaseHttpRequestCallback callback){
        // Reads from the same docInfo URL that putAccountMessage writes to with PUT.
        RequestParams params = new RequestParams(new HttpCycleContext() {
            @Override
            public String getHttpTaskKey() {
                return TAG;
            }
        });
        get(UrlConfig.Companion.getDocInfo(), params, callback);
    }

    /**
     * modify doc information
     * 修改 doc 信息
     */
    @SuppressWarnings("unused")
    public void putAccountMessage(@NotNull final String tag,
                                  @NotNull String key,
                                  @NotNull String value,
                                  @NotNull BaseHttpRequestCallback callback) {
        RequestParams params = new RequestParams(new HttpCycleContext() {
            @Override
            public String getHttpTaskKey() {
                return tag;
            }
        });
        // Sends one field per call, with key as the form-part name. For example, key "nickname"
        // and value "A" send nickname=A.
        params.addFormDataPart(key, value);
        put(UrlConfig.Companion.getDocInfo(), params, callback);
    }

    /**
     * No RequestParams are passed, so executeRequest creates empty ones and only the auth-token
     * header goes with the request.
     */
    public void getQiniu(BaseHttpRequestCallback callback){
        get(UrlConfig.Companion.getQiniuToken(), callback);
    }

    /**
     * 更新个人信息
     * @param TAG  标签
     * @param docId DoctorID
     * @param key   键值
     * @param value value
     */
    public void putUserInfo(final String TAG, String docId, @NotNull final String key, @NotNull final String value,
                            @NotNull BaseHttpRequestCallback callback){
        RequestParams params = new RequestParams(new HttpCycleContext() {
            @Override
            public String getHttpTaskKey() {
                return TAG;
            }
        });
        Map<String, Object> map = new HashMap<>();
        // Nothing is sent, and the callback is never called, when docId is null, empty or the text
        // "null". A docId that is not an integer makes Integer.parseInt throw
        // NumberFormatException to the caller.
        if(!StringUtils.isEmpty(docId) && !docId.equals("null")){
            // doctorId is stored as an Integer, not as the String given, while the updated field
            // stays a String. For example, docId "42" with key "phone" gives doctorId 42 and phone
            // set to value.
            map.put("doctorId", Integer.parseInt(docId));
            map.put(key, value);

            params.setRequestBodyObject(map);
            // PUT goes to the modify-personal URL, not the docInfo URL that putAccountMessage
            // uses.
            put(UrlConfig.Companion.getModifyPersonal(), params, callback);
        }
    }

    /**
     * 获取预约的时间段
     */
    public void getShiftPeriods(@NotNull final String tag, @NotNull BaseHttpRequestCallback callback){
        // Only the task key and the auth-token header go with this GET.
        RequestParams params = new RequestParams(new HttpCycleContext() {
            @Override
            public String getHttpTaskKey() {
                return tag;
            }
        });

        get(UrlConfig.Companion.getShiftPeriods(), params ,callback);
    }

    public void getShiftPlans(@NotNull final String tag, String departmentId, String doctorId, String planDates
            , @NotNull BaseHttpRequestCallback callback){
        RequestParams params = new RequestParams(new HttpCycleContext() {
            @Override
            public String getHttpTaskKey() {
                return tag;
            }
        });
        // All three filters are always added as form parts, even when empty; planDates is passed
        // through as one string without parsing or formatting.
        params.addFormDataPart("departmentId", departmentId);
        params.addFormDataPart("doctorId", doctorId);
        params.addFormDataPart("planDates", planDates);

        get(UrlConfig.Companion.getShiftPlans(), params ,callback);
    }

    /**
     * Like getQiniu, this passes no params or tag; executeRequest supplies empty RequestParams
     * plus the auth-token header.
     */
    public void getVersionInfo(BaseHttpRequestCallback callback){
        get(UrlConfig.Companion.getVersionInfo(), callback);
    }

    /**
     * Same shape as getVersionInfo: a bare GET that carries only the auth-token header.
     */
    public void getConnectors(BaseHttpRequestCallback callback){
        get(UrlConfig.Companion.getConnectorList(), callback);
    }
}
