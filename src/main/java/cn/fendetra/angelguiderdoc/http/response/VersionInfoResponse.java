/*
 * API response whose payload is a single UpdateBean.
 */
package cn.fendetra.angelguiderdoc.http.response;

import cn.fendetra.angelguiderdoc.module.UpdateBean;

public class VersionInfoResponse extends BaseApiResponse<UpdateBean> {
}
