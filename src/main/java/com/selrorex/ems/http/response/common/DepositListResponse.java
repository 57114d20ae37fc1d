/*
 * The unannotated data field receives the reply's array as a list of DepositModel.
 */
package com.selrorex.ems.http.response.common;

import com.selrorex.ems.http.response.BaseResponse;
import com.selrorex.ems.model.DepositModel;

import java.util.List;

public class DepositListResponse extends BaseResponse {

    public List<DepositModel> data;
}
