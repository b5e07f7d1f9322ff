/*
 * Serializable model with no fields; both its constructor and reset do nothing.
 */
package com.mellador.common.model;

import java.io.Serializable;

public class EmptyModel implements Serializable {
    private static final long serialVersionUID = 7081763076308012258L;
    public EmptyModel() {}

    public void reset() {}
}
