package com.obrilix.homeandschoolteacher.bean;

import com.obrilix.teapar.entity.FunctionNode;

/**
 * An entry of the school-affairs (OA) grid.
 */
public class OAProject {
    /** icon resource */
    private int drawable;
    private String projectName;
    private Integer systemid;
    /** the server menu node behind the entry */
    private FunctionNode functionNode;

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public Integer getSystemid() {
        return systemid;
    }

    public void setSystemid(Integer systemid) {
        this.systemid = systemid;
    }

    public FunctionNode getFunctionNode() {
        return functionNode;
    }

    public void setFunctionNode(FunctionNode functionNode) {
        this.functionNode = functionNode;
    }
}
