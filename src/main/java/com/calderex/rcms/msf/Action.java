package com.calderex.rcms.msf;

/**
 * Describes an action to be performed by a {@link FormContext}: the class of
 * its {@link BaseAction} and its parameters. After the action has been
 * performed, its result is stored here.
 */
public class Action {
    private String className;
    private Parameters parameters;
    private Object result;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public Parameters getParameters() {
        return parameters;
    }

    public void setParameters(Parameters parameters) {
        this.parameters = parameters;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}
