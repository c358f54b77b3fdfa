/*
 * API response whose payload is a list of ConnectorsBean entries.
 */
package cn.fendetra.angelguiderdoc.http.response;

import cn.fendetra.angelguiderdoc.module.ConnectorsBean;

import java.util.List;

public class ContactResponse extends BaseApiResponse<List<ConnectorsBean>> {
}
