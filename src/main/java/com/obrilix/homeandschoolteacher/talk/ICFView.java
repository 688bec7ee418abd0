/*
 * View contract: receives the contacts to show, or an error message.
 */
package com.obrilix.homeandschoolteacher.talk;

import java.util.List;

public interface ICFView {
    void init(List<XUser> allNeedUIContact);
    void showError(String msg);
}
