/*
 * Declares a presenter class that has no fields or methods.
 */
package com.obrilix.homeandschoolteacher.talk;

public class MsgPresenter {
}
