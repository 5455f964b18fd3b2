package com.calderex.rcms.msf;

/**
 * Describes a form to be opened by a {@link FormContext}: the class of its
 * {@link BaseFormPanel}, whether only one instance of it may exist, its
 * parameters and the function the user needs permission for. When the form
 * is closed, its result is stored here.
 */
public class Form {
    private String className;
    private boolean singleInstance;
    private Parameters parameters;
    private String functionId;
    private Object result;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public boolean isSingleInstance() {
        return singleInstance;
    }

    public void setSingleInstance(boolean singleInstance) {
        this.singleInstance = singleInstance;
    }

    public Parameters getParameters() {
        return parameters;
    }

    public void setParameters(Parameters parameters) {
        this.parameters = parameters;
    }

    public String getFunctionId() {
        return functionId;
    }

    public void setFunctionId(String functionId) {
        this.functionId = functionId;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}
