/*
 * Declares an empty interface with no methods, so it places no contract on implementers.
 */
package com.obrilix.homeandschoolteacher.talk;

public interface IMsgView {
}
