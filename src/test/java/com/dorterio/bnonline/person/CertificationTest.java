/*
 * Covers real-name certification from the profile screen and its cancellation.
 * certifyThroughTheApi calls the certification and current-user endpoints directly with the
 * signed-in token and caches the returned user, so a test can start from a certified account
 * without using the screen. The first test certifies one account that way, then signs up a second
 * account. It fills the second account's form from an ID photo and is blocked by the first
 * account's number through IdCardBoundDialog. It then succeeds with a new number. The second test
 * cancels a certification: an SMS code requested with a picture code, then a wrong and a right ID
 * number, then a final dialog.
 */
package com.dorterio.bnonline.person;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.dorterio.bnonline.Backend;
import com.dorterio.bnonline.MpApplication;
import com.dorterio.bnonline.R;
import com.dorterio.bnonline.person.activity.CancellationCertificateActivity;
import com.dorterio.bnonline.person.activity.CertificationActivity;
import com.dorterio.bnonline.person.activity.IdCardBoundDialog;
import com.dorterio.bnonline.person.vo.CertInfoRequest;
import com.dorterio.bnonline.retrofit.ApiClient;
import com.dorterio.bnonline.retrofit.ApiStores;
import com.dorterio.bnonline.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.dorterio.bnonline.person.Screens.closed;
import static com.dorterio.bnonline.person.Screens.dialog;
import static com.dorterio.bnonline.person.Screens.open;
import static com.dorterio.bnonline.person.Screens.profile;
import static com.dorterio.bnonline.person.Screens.started;
import static com.dorterio.bnonline.person.Screens.tap;
import static com.dorterio.bnonline.person.Screens.text;
import static com.dorterio.bnonline.person.Screens.toast;
import static com.dorterio.bnonline.person.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Real-name certification (CertificationActivity, from the profile) and its cancellation (CancellationCertificateActivity). */
@RunWith(RobolectricTestRunner.class)
public class CertificationTest {

    @Test
    public void certificationFilledByOcrIsSavedAndTheProfileShowsCertified() throws Exception {
        Screens.signUpFreshUser();
        // Certifies the first account so that its ID number is already in use; the test then goes
        // on as a second, newly signed-up user.
        String taken = certifyThroughTheApi();
        Screens.signUpFreshUser();
        Activity profile = profile();
        // A newly signed-up account starts uncertified.
        assertEquals("未认证", text(profile, R.id.person_shimirezhen));
        tap(profile.getWindow().getDecorView(), R.id.person_shimirezhen);
        CertificationActivity cert = open(profile);

        // quick fill: an ID card photo goes through upload and OCR
        tap(cert.getWindow().getDecorView(), R.id.person_fast);
        File photo = Screens.pickPhoto(cert);
        // Waits on the number field, then checks the name and document type filled from the same
        // recognition.
        Backend.loopUntil(() -> text(cert, R.id.cert_card_number).equals("440304200008157898"));
        Screens.untouched(photo);
        assertEquals("王强", text(cert, R.id.cert_name));
        assertEquals("身份证", text(cert, R.id.cert_type));

        // a number another account certified with: the bound-card dialog offers the service
        type(cert, R.id.cert_card_number, taken);
        tap(cert.getWindow().getDecorView(), R.id.toolbar_iv_right);
        // Submitting the other account's number shows IdCardBoundDialog instead of saving.
        IdCardBoundDialog bound = dialog(IdCardBoundDialog.class);
        tap(bound.getWindow().getDecorView(), R.id.tv_baixiaoda);
        Intent service = started(cert);
        assertEquals(WebViewActivity.class.getName(), service.getComponent().getClassName());
        // The service page is a WebViewActivity with is_service set; the false passed here is only
        // the default if the extra were missing.
        assertTrue(service.getBooleanExtra("is_service", false));

        // A number no account has used yet, so this submit succeeds.
        String idNo = Screens.newIdNumber();
        type(cert, R.id.cert_card_number, idNo);
        tap(cert.getWindow().getDecorView(), R.id.toolbar_iv_right);
        toast("实名认证成功");
        // After success the name field is disabled before the screen closes.
        assertFalse(cert.findViewById(R.id.cert_name).isEnabled());
        closed(cert);
        assertEquals("已认证", text(profile, R.id.person_shimirezhen));
        // Both the profile label and the cached user now report the certification.
        assertTrue(((MpApplication) profile.getApplication()).getUser_2().isRealCert());

        // reopened, the read-only screen shows the masked number whole
        tap(profile.getWindow().getDecorView(), R.id.person_shimirezhen);
        CertificationActivity certified = open(profile);
        // For an 18-character number the masked form keeps positions 0 to 2 and 14 to 17, with the
        // fixed asterisk groups in between.
        assertEquals(idNo.substring(0, 3) + " *** **** **** " + idNo.substring(14), text(certified, R.id.cert_card_number));
    }

    @Test
    public void cancellationChecksTheSmsCodeAndTheIdNumberThenTheProfileShowsUncertified() {
        String phone = Screens.signUpFreshUser();
        String idNo = certifyThroughTheApi();
        // Uses up the phone's SMS sends so that the code request needs a picture code, which is
        // answered below.
        Screens.useUpSmsSends(phone);
        // Starts the cancellation screen directly with the phone and the certified number as
        // extras.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CancellationCertificateActivity.class)
                .putExtra("user_mobile", phone).putExtra("card_no", idNo);
        Activity cancel = Robolectric.buildActivity(CancellationCertificateActivity.class, intent).setup().get();

        tap(cancel.getWindow().getDecorView(), R.id.btn_get_verify_code);
        Screens.answerPictureCode();
        toast("验证码已发送");
        // The code is read from the test server's last SMS to this phone, not from the screen.
        type(cancel, R.id.et_verify_code, Backend.server().lastSmsCode(phone));
        tap(cancel.getWindow().getDecorView(), R.id.btn_verify_unbind);
        // The ID number field appears only after the SMS code is accepted, and the same button
        // then submits the number.
        Backend.loopUntil(() -> cancel.findViewById(R.id.et_id_number).isShown());
        type(cancel, R.id.et_id_number, Screens.newIdNumber());
        tap(cancel.getWindow().getDecorView(), R.id.btn_verify_unbind);
        // Another valid number is refused with the mismatch toast, and the screen stays open for
        // the next try.
        toast("身份证号与认证信息不一致");
        type(cancel, R.id.et_id_number, idNo);
        tap(cancel.getWindow().getDecorView(), R.id.btn_verify_unbind);
        Backend.loopUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_unbind_notarize) != null);
        Dialog done = ShadowDialog.getLatestDialog();
        tap(done.getWindow().getDecorView(), R.id.tv_unbind_notarize);
        // Confirming the final dialog finishes the screen with RESULT_OK and clears certification
        // on the cached user.
        assertTrue(cancel.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cancel).getResultCode());
        assertFalse(((MpApplication) cancel.getApplication()).getUser_2().isRealCert());

        // A newly opened profile also shows the uncertified state.
        Activity profile = profile();
        assertEquals("未认证", text(profile, R.id.person_shimirezhen));
    }

    /** Certifies the signed-in user with a new ID number, as the certification screen would, and caches the user. */
    private static String certifyThroughTheApi() {
        MpApplication app = (MpApplication) RuntimeEnvironment.getApplication();
        // Bearer plus the access token is the form both endpoints below receive.
        String token = "Bearer " + app.getToken().accessToken;
        CertInfoRequest request = new CertInfoRequest();
        request.name = "赵六";
        request.cardType = "0";
        request.cardNo = Screens.newIdNumber();
        request.userCode = app.user.userCode;
        ApiStores api = ApiClient.retrofit().create(ApiStores.class);
        // blockingFirst waits for the response, so the certification is confirmed (data true)
        // before the user is reloaded.
        assertTrue(api.vipUserReal(token, Screens.json(request)).blockingFirst().data);
        // Reloads the current user so that the app's cached user matches the certified state on
        // the server.
        app.setUser(api.getCurrrentUserInfo(token).blockingFirst().data);
        // Clears toasts so that later toast checks start empty.
        ShadowToast.reset();
        return request.cardNo;
    }
}
