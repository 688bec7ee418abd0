/*
 * Read-only data for one comment row: avatar, name, time, text.
 */
package com.obrilix.homeandschoolteacher.topical;

public interface CommentZambiaI {
    String getAvator();
    String getName();
    String getTime();
    String getContent();
}
