/*
 * Adds only the list of top-up records to the common reply.
 */
package com.galdelin.htx.response;

import com.galdelin.htx.bean.PayHistory;

import java.util.List;

/**
 * 充值记录列表
 */
public class Res_PayHistory extends Res_Base {
	List<PayHistory> result;

	public List<PayHistory> getResult() {
		return result;
	}
}
