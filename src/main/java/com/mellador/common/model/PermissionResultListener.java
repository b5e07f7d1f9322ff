/*
 * Serializable class with three hooks, init, release and clear, each with an empty body.
 */
package com.mellador.common.model;

import java.io.Serializable;

public class PermissionResultListener implements Serializable {

    private static final long serialVersionUID = -7815761758426464431L;

    public void init() {}

    public void release() {}

    public void clear() {}
}
