package com.obrilix.teapar.entity;

import com.cloud.common.entity.MenuInter;

import java.util.List;

/**
 * A node of the server's menu tree (school affairs, analysis reports).
 */
public class FunctionNode implements MenuInter {
    /** code of the node, e.g. "xiaowu-qingjiaguanli" */
    private String nodeKey;
    private String nodeName;
    /** relative address of the node's web page */
    private String nodeUrl;
    private String iconUrl;
    /** "#RRGGBB" or null */
    private String textColor;
    /** "teaApp" marks a node the app adds itself */
    private String createUser;
    private List<FunctionNode> childrenList;

    /**
     * The placeholder node the app appends (created by "teaApp") shows "coming soon".
     */
    @Override
    public boolean showComingSoon() {
        return "teaApp".equals(createUser);
    }

    @Override
    public String getName() {
        return nodeName;
    }

    public String getNodeKey() {
        return nodeKey;
    }

    public void setNodeKey(String nodeKey) {
        this.nodeKey = nodeKey;
    }

    public String getNodeName() {
        return nodeName;
    }

    public void setNodeName(String nodeName) {
        this.nodeName = nodeName;
    }

    public String getNodeUrl() {
        return nodeUrl;
    }

    public void setNodeUrl(String nodeUrl) {
        this.nodeUrl = nodeUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getCreateUser() {
        return createUser;
    }

    public void setCreateUser(String createUser) {
        this.createUser = createUser;
    }

    public List<FunctionNode> getChildrenList() {
        return childrenList;
    }

    public void setChildrenList(List<FunctionNode> childrenList) {
        this.childrenList = childrenList;
    }
}
