package com.obrilix.homeandschoolteacher;

import com.obrilix.homeandschoolteacher.activity.MainActivity;
import com.obrilix.homeandschoolteacher.classmanager.ClassManagerNFragment;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/** Jobs S6-S13: main screen, side menu, personal centre, settings. */
public class MainScreenTest extends AppTest {

    @Test
    public void sideMenuOpensModule() throws Exception {
        MainActivity main = loginAsTeacher();
        ClassManagerNFragment f = openMenu(main, ClassManagerNFragment.class.getSimpleName());
        assertTrue(f.isVisible());
    }
}
