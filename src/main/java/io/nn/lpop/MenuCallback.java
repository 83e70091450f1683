package io.nn.lpop;

/** The menu editor's callback type; nothing calls one. */
public interface MenuCallback {
}
