/*
 * Holds a user's function menu as a tree: each node has an id, a name and a parent id, and
 * descentMenu nests child nodes of the same type to any depth. The fields are read-only.
 * descentMenu is null when a node has no child list, so code walking the tree must check it.
 */
package com.selrorex.ems.http.dto;

import java.util.List;

/**
 * 用户功能列表
 */
public class UserFunctionDTO {

    private String functionId;
    private String functionName;
    private String parentId;
    private List<UserFunctionDTO> descentMenu;

    public String getFunctionId() {
        return functionId;
    }

    public String getParentId() {
        return parentId;
    }

    public String getFunctionName() {
        return functionName;
    }

    public List<UserFunctionDTO> getDescentMenu() {
        return descentMenu;
    }
}
