/*
 * Callback interface with one method, onChange, that implementers run when notified.
 */
package com.zenvinor.danew.manager;

public interface CommentChangedListener {
    public void onChange();
}
