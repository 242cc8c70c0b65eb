package com.learning.quiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.learning.quiz.activity.LoginActivity;

import org.junit.Test;

public class StartAndLoginTest extends AppTestBase {

    @Test
    public void launcherStartsLoginScreenInTheApp() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SkillShiksha);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.learning.quiz");
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());

        LoginActivity login = open(LoginActivity.class, launch);
        for (int id : new int[]{R.id.edt_username, R.id.edt_password, R.id.activity_main_btn_login,
                R.id.activity_main_btn_signup, R.id.forget_password}) {
            assertEquals(View.VISIBLE, login.findViewById(id).getVisibility());
        }
    }
}
