/*
 * Drives the app's launch flow under Robolectric. Each test starts an activity, reads the intent
 * that activity fired with next, and starts the target from that intent, so the screens run one
 * after another. The consent screen's Agree and Cancel decide whether the flow goes on to
 * highlights, home or the editor, or stops there. Stored consent is read back through LoginUtils
 * and LoginInfoSp. The agreement tests point the protocol domain property at an
 * AgreementServerStandIn and reuse the first-start test to reach an agreed state. They then
 * publish new agreements and wait on the main looper until the change flag moves.
 */
package com.huawei.hinote;

import static com.huawei.hinote.common.aop.helper.ClickGuard.tap;
import static com.huawei.hinote.home.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.huawei.hinote.common.dialog.AgreementServerStandIn;
import com.huawei.hinote.data.CurrentVersionNote;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.sp.login.LoginInfoSp;
import com.huawei.hinote.edit.EditActivity;
import com.huawei.hinote.login.LoginUtils;
import com.huawei.hinote.login.view.ContractActivity;
import com.huawei.hinote.login.view.HighlightsActivity;
import com.huawei.hinote.noteshelf.NoteBookHomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class HomeLauncherActivityTest {
    /**
     * Runs before every test, so any code that checks the brand system property sees the
     * overridden value.
     */
    @Before
    public void supportedDevice() {
        ShadowSystemProperties.override("ro.product.brand", "HUAWEI");
    }

    /**
     * setup() runs create, start and resume, so the activity's launch logic has already run, and
     * may have finished the activity, by the time it is returned.
     */
    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * getNextStartedActivity takes the next queued intent off the activity's shadow, so two calls
     * on one activity read two launches. If nothing was started, the call returns null and
     * getComponent throws a NullPointerException rather than failing the assertion.
     */
    private static Intent next(Activity activity, Class<?> expected) {
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void firstStartAgreeGoesOnThroughHighlightsAndSecondStartSkipsConsent() {
        // On a first start the launcher only routes: it finishes itself and hands off to the
        // consent screen.
        Activity launcher = start(HomeLauncherActivity.class, null);
        assertTrue(launcher.isFinishing());
        ContractActivity consent = start(ContractActivity.class, next(launcher, ContractActivity.class));
        tap(consent.findViewById(R.id.agree_view));
        // Agreeing must store valid consent before the highlights screen is started.
        assertTrue(LoginUtils.isContractAcceptedAndVersionValid());
        HighlightsActivity highlights = start(HighlightsActivity.class, next(consent, HighlightsActivity.class));
        highlights.findViewById(R.id.highlights_start).performClick();
        next(highlights, HomeActivity.class);
        // A second launcher start, with consent already stored, goes straight to home and shows no
        // consent screen.
        next(start(HomeLauncherActivity.class, null), HomeActivity.class);
    }

    @Test
    public void homeHostsTheShelf() {
        HomeActivity home = start(HomeActivity.class, null);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.home_fragment)
                instanceof NoteBookHomeFragment);
    }

    @Test
    public void disagreeFinishesAndStoresNothing() {
        ContractActivity consent = start(ContractActivity.class,
                next(start(HomeLauncherActivity.class, null), ContractActivity.class));
        // Cancel must finish the consent screen, start nothing and store no consent.
        tap(consent.findViewById(R.id.cancel_view));
        assertTrue(consent.isFinishing());
        assertFalse(LoginUtils.isContractAcceptedAndVersionValid());
        assertNull(Shadows.shadowOf(consent).getNextStartedActivity());
    }

    @Test
    public void quickNoteOpensTheEditorForHandwritingAfterConsent() {
        // With true, the launcher intent takes the quick-note path: after consent it opens the
        // editor with the handwriting action instead of highlights.
        Intent quickNote = HomeLauncherActivity.createIntent(RuntimeEnvironment.getApplication(), true);
        ContractActivity consent = start(ContractActivity.class,
                next(start(HomeLauncherActivity.class, quickNote), ContractActivity.class));
        tap(consent.findViewById(R.id.agree_view));
        assertEquals("android.huawei.intent.action.hinote.handwriting", next(consent, EditActivity.class).getAction());
    }

    @Test
    public void aNewAgreementPublishedAfterTheUserAgreedIsAskedForOnceInTheNextNoteOpened() throws Exception {
        // Try-with-resources closes the agreement server, and the finally block clears the domain
        // property, so later tests do not reach a closed server.
        try (AgreementServerStandIn agreements = new AgreementServerStandIn()) {
            System.setProperty("hinote.protocol.domain", agreements.domain());
            firstStartAgreeGoesOnThroughHighlightsAndSecondStartSkipsConsent();
            // the consent screen's Agree kept the versions published then, which the next start's check finds unchanged
            LoginInfoSp login = LoginInfoSp.getInstance();
            // The versions are stored asynchronously, so the test polls the main looper until both
            // read "2".
            await(() -> "2".equals(login.getProtocolVersion()) && "2".equals(login.getPrivacyVersion()));
            assertFalse(login.isProtocolChange());
            // Publishes a newer agreement on the server. Nothing changes locally until the
            // launcher's next start checks the server.
            agreements.publish(901, 20250101L);

            next(start(HomeLauncherActivity.class, null), HomeActivity.class);
            // The launcher still goes home, and the change flag is set later, so the test waits
            // for it.
            await(login::isProtocolChange);
            NoteMainEntity note = CurrentVersionNote.make("agreement-note");
            NotesMainDaoImpl.getInstance().addNote(note);
            start(EditActivity.class, EditActivity.getStartIntent(RuntimeEnvironment.getApplication(), note.getId()));
            // Opening a note is where the update dialog appears. The test waits until the latest
            // dialog contains the protocol update text view.
            await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_protocol_update_info) != null);
            // Agreeing in the dialog must store protocol version "3".
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            await(() -> "3".equals(login.getProtocolVersion()));
            // agreed: the next note asks nothing; the privacy statement, not asked in this region, keeps its version
            assertFalse(login.isProtocolChange());
            assertEquals("2", login.getPrivacyVersion());
        } finally {
            System.clearProperty("hinote.protocol.domain");
        }
    }

    @Test
    public void aPrivacyStatementPublishedAsVersionTenAfterTheUserAgreedToTwoMarksTheProtocolChanged() throws Exception {
        try (AgreementServerStandIn agreements = new AgreementServerStandIn()) {
            System.setProperty("hinote.protocol.domain", agreements.domain());
            firstStartAgreeGoesOnThroughHighlightsAndSecondStartSkipsConsent();
            LoginInfoSp login = LoginInfoSp.getInstance();
            await(() -> "2".equals(login.getPrivacyVersion()));
            // Publishes the same agreement eight times, with successive values for the second
            // argument. The next launcher start must then raise the change flag.
            for (long date = 20250101L; date <= 20250108L; date++) {
                agreements.publish(10416, date);
            }

            next(start(HomeLauncherActivity.class, null), HomeActivity.class);
            await(login::isProtocolChange);
        } finally {
            System.clearProperty("hinote.protocol.domain");
        }
    }
}
