/*
 * Marker interface for the chat view. It declares no methods.
 */
package com.obrilix.homeandschoolteacher.talk;

public interface IChatView {
}
