/*
 * Ties the coded response envelope to an AccountBean payload.
 */
package cn.fendetra.angelguiderdoc.http.response

import cn.fendetra.angelguiderdoc.module.AccountBean

class AccountBeanResponse : BaseApiResponse<AccountBean>()
