/*
 * Holds one node of a group tree: groupTreeNodes nests child nodes of the same type to any depth,
 * and treeCountVo carries that node's counters.
 */
package com.selrorex.ems.http.dto;

import java.util.List;

/**
 * EMS后台群组列表，包含子群组列表。
 */
public class BackendGroupDTO {
    private long                groupId        = 0;
    private long                parentGroupId  = 0;
    private String              groupName      = null;
    private String              groupType      = null;
    private TreeCountDTO        treeCountVo    = null;
    private List<BackendGroupDTO> groupTreeNodes = null;

    public long getGroupId() {
        return groupId;
    }

    public TreeCountDTO getTreeCountVo() {
        return treeCountVo;
    }

    /**
     * Returns null when no child list was set, so code walking the tree must check before
     * iterating.
     */
    public List<BackendGroupDTO> getGroupTreeNodes() {
        return groupTreeNodes;
    }
}
