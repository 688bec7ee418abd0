package com.obrilix.teapar.entity;

/**
 * A function (module) of the slide menu that the server grants the teacher.
 */
public class Function {
    private String functionId;
    private String functionName;
    /** code of the module, e.g. "school-mobile-banjiguanli" */
    private String functionCode;
    /** address of a web (H5) function, empty for a native module */
    private String functionUrl;

    public String getFunctionId() {
        return functionId;
    }

    public void setFunctionId(String functionId) {
        this.functionId = functionId;
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public String getFunctionCode() {
        return functionCode;
    }

    public void setFunctionCode(String functionCode) {
        this.functionCode = functionCode;
    }

    public String getFunctionUrl() {
        return functionUrl;
    }

    public void setFunctionUrl(String functionUrl) {
        this.functionUrl = functionUrl;
    }
}
