/*
 * Same as the list form, but data holds a single DepositModel object.
 */
package com.selrorex.ems.http.response.common;

import com.selrorex.ems.http.response.BaseResponse;
import com.selrorex.ems.model.DepositModel;

public class DepositResponse extends BaseResponse {

    public DepositModel data;
}
