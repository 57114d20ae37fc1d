package com.selrorex.ems.http.response;

import com.selrorex.ems.http.dto.RuleDTO;
import com.selrorex.ems.model.PaginationModel;

import java.util.List;

/**
 * Paged rule list of a group: rules plus pagination info under "data".
 */
public class RuleListResponse extends BaseResponse {

    public Data data;

    public static class Data {

        public List<RuleDTO> list;
        public PaginationModel pagination;
    }
}
