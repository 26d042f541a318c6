/*
 * Drives RegisterActivity and LoginActivity through their real views under Robolectric against the
 * test backend from BackendTest, then checks what was posted, saved and opened. Fields are filled
 * through type, which clears any old error first, so each button press reports only the error from
 * that attempt. Replies arrive on Volley's threads, so the tests poll with waitFor or opened
 * before asserting.
 */
package com.jalnora.luckyrecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.jalnora.luckyrecharge.utils.UserSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Register and login, from the screens the user fills in. */
public class AccountTest extends BackendTest {

    @Test
    public void registerThenLogInAndLogInAgainByItself() {
        // Register, then log in, then check that a relaunched login screen moves straight on to
        // MainActivity because the login state was saved.
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        fillRegister(register, "ravikumar", "9876543210", "9123456789", "secret", "secret");
        register.findViewById(R.id.btnregister).performClick();
        assertEquals(LoginActivity.class.getName(), opened(register).getComponent().getClassName());
        assertEquals("Register Successfull", ShadowToast.getTextOfLatestToast());
        // The field names are the backend's: referalcode carries the referral number and action
        // carries action_insert.
        assertPosted("register.php", "username=ravikumar", "mobileno=9876543210", "referalcode=9123456789",
                "password=secret", "action=action_insert");

        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.et_login_mobileno, "9876543210");
        type(login, R.id.et_login_pass, "secret");
        login.findViewById(R.id.button_login).performClick();
        Intent main = opened(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertPosted("login.php", "mobileno=9876543210", "password=secret");
        // Login saves the flag, name, number and password under LoginPrefs, which the fragments
        // and later launches read.
        SharedPreferences prefs = login.getSharedPreferences("LoginPrefs", Context.MODE_PRIVATE);
        assertEquals("logged", prefs.getString("logged", ""));
        assertEquals("ravikumar", prefs.getString("username", ""));
        assertEquals("9876543210", prefs.getString("mobileno", ""));
        assertEquals("secret", prefs.getString("password", ""));
        assertEquals("ravikumar", UserSession.username);
        assertEquals("9876543210", UserSession.mobileNo);

        MainActivity drawer = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertEquals("ravikumar", text(drawer, R.id.txtusernamenavs));
        assertEquals("9876543210", text(drawer, R.id.txtmobilenavs));

        // No typing here: the saved "logged" value alone sends a fresh login screen on to
        // MainActivity.
        LoginActivity relaunched = Robolectric.setupActivity(LoginActivity.class);
        assertEquals(MainActivity.class.getName(), opened(relaunched).getComponent().getClassName());
    }

    @Test
    public void registerChecksFieldsInOrderAndRefusesTakenMobile() throws Exception {
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        // Each row leaves the earliest failing field wrong and checks its error, so the checks
        // must run in order: username, then mobile number, password and confirmation. A
        // four-character username and a five-digit number are too short, and in the last row a
        // mismatched confirmation is reported with the required message.
        String required = register.getString(R.string.error_field_required);
        assertRegisterError(register, R.id.etusername, required, "", "", "", "");
        assertRegisterError(register, R.id.etusername, "username to short", "ravi", "", "", "");
        assertRegisterError(register, R.id.etmobilenumber, required, "ravikumar", "", "", "");
        assertRegisterError(register, R.id.etmobilenumber, "mobile number is short", "ravikumar", "98765", "", "");
        assertRegisterError(register, R.id.etpassword, required, "ravikumar", "9876543210", "", "");
        assertRegisterError(register, R.id.etconfirmpassword, required, "ravikumar", "9876543210", "secret", "");
        assertRegisterError(register, R.id.etconfirmpassword, required, "ravikumar", "9876543210", "secret", "other");
        // Failed checks send nothing to the backend.
        assertTrue(backend.received.isEmpty());

        // The number is first registered straight with the backend and then tried again through
        // the screen; the rejection is the second request, its reply is shown as "User Alredy
        // Exists", and no screen opens.
        registerAndLogIn("9876543210");
        fillRegister(register, "someone", "9876543210", "", "pass12", "pass12");
        register.findViewById(R.id.btnregister).performClick();
        waitFor(() -> backend.received.size() == 2 && "User Alredy Exists".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(register).getNextStartedActivity());
    }

    @Test
    public void loginChecksFieldsAndShowsReplyMessage() throws Exception {
        registerAndLogIn("9876543210");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        // Login checks the mobile number first, empty and then five digits, and only then the
        // password.
        assertLoginError(login, R.id.et_login_mobileno, "please enter mobile no", "", "");
        assertLoginError(login, R.id.et_login_mobileno, "please enter valid mobile no", "98765", "");
        assertLoginError(login, R.id.et_login_pass, "please enter password", "9876543210", "");

        // The number typed in the last row is valid, so only the password changes; the backend's
        // message is shown as a toast and no screen opens.
        type(login, R.id.et_login_pass, "wrong");
        login.findViewById(R.id.button_login).performClick();
        waitFor(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void loginReplyThatIsNotJsonClosesProgressDialog() throws Exception {
        // An HTML body with status 200 cannot be parsed as JSON; the screen must still toast its
        // generic message and dismiss its progress dialog.
        replyToAll(200, "<html>Service unavailable</html>");
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.et_login_mobileno, "9876543210");
        type(login, R.id.et_login_pass, "secret");
        login.findViewById(R.id.button_login).performClick();
        waitFor(() -> "Something Want Wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void offlineNothingIsSent() {
        // Both screens refuse to send without a network, but differently: login shows the
        // connection dialog, register a toast, and the backend receives nothing.
        goOffline();
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.et_login_mobileno, "9876543210");
        type(login, R.id.et_login_pass, "secret");
        login.findViewById(R.id.button_login).performClick();
        assertEquals("Please connect to internet and try again", latestDialogMessage());

        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        fillRegister(register, "ravikumar", "9876543210", "", "secret", "secret");
        register.findViewById(R.id.btnregister).performClick();
        assertEquals("Please connected to internet and login", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.received.isEmpty());
    }

    private static void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        // Clearing the old error first stops an error left by an earlier row from being read as
        // this row's.
        field.setError(null);
        field.setText(text);
    }

    private static void fillRegister(RegisterActivity register, String username, String mobileNo,
                                     String referralCode, String password, String confirmPassword) {
        type(register, R.id.etusername, username);
        type(register, R.id.etmobilenumber, mobileNo);
        type(register, R.id.etreferralcode, referralCode);
        type(register, R.id.etpassword, password);
        type(register, R.id.etconfirmpassword, confirmPassword);
    }

    private static void assertRegisterError(RegisterActivity register, int field, String error, String username,
                                            String mobileNo, String password, String confirmPassword) {
        // An empty referral code passes validation, as the later registration with one shows, so
        // only the four checked fields vary.
        fillRegister(register, username, mobileNo, "", password, confirmPassword);
        register.findViewById(R.id.btnregister).performClick();
        // String.valueOf turns a missing error into "null", so a field without an error fails with
        // a readable message instead of a null pointer.
        assertEquals(error, String.valueOf(((EditText) register.findViewById(field)).getError()));
    }

    private static void assertLoginError(LoginActivity login, int field, String error, String mobileNo, String password) {
        type(login, R.id.et_login_mobileno, mobileNo);
        type(login, R.id.et_login_pass, password);
        login.findViewById(R.id.button_login).performClick();
        assertEquals(error, String.valueOf(((EditText) login.findViewById(field)).getError()));
    }
}
