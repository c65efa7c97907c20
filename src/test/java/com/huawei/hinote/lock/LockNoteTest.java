/*
 * Tests locking a note and opening a locked one, from the shelf menu and from the editor. Each
 * test begins with one stored note. secureDevice adds a screen lock, a signed-in account and the
 * answer the PIN check will give: 0 grants and 1 refuses, as the tests show. Outcomes are read
 * from the note lock table through isLocked and from which views are shown. The tests wait through
 * await wherever the app works on other threads or on the main looper.
 */
package com.huawei.hinote.lock;

import static com.huawei.hinote.common.aop.helper.ClickGuard.tap;
import static com.huawei.hinote.home.MainLooper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.coauth.fusion.FusionAuth;
import com.huawei.coauth.fusion.FusionAuthType;
import com.huawei.hinote.HomeActivity;
import com.huawei.hinote.R;
import com.huawei.hinote.common.application.ActivityStacker;
import com.huawei.hinote.data.AppDatabase;
import com.huawei.hinote.data.dao.note.NotesMainDaoImpl;
import com.huawei.hinote.data.entity.NoteMainEntity;
import com.huawei.hinote.data.sp.auth.PasswordValidityPeriodSp;
import com.huawei.hinote.data.sp.login.LoginInfoSp;
import com.huawei.hinote.data.utils.NoteDbUtils;
import com.huawei.hinote.edit.EditActivity;
import com.huawei.hinote.edit.utils.NoteCreateUtil;
import com.huawei.hinote.login.manager.LoginManager;
import com.huawei.hinote.noteshelf.view.NoteGridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LockNoteTest {
    /**
     * The note every test works on; its id links it to a lock row.
     */
    private NoteMainEntity note;

    @Before
    public void supportedDeviceWithANote() {
        ShadowSystemProperties.override("ro.product.brand", "HUAWEI");
        // Built with default fields and then stored, so the shelf lists it and the editor can open
        // it by id.
        note = NoteCreateUtil.createDefaultNote();
        note.setNoteTitle("diary");
        NotesMainDaoImpl.getInstance().addNote(note);
    }

    @After
    public void enrollNobody() {
        // Clears the PIN answer, so no test inherits an earlier one.
        FusionAuth.getInstance().setAnswer(null, 0);
    }

    /** A screen lock, a signed-in account the app has taken up, and the PIN check answering resultCode. */
    private static void secureDevice(int resultCode) {
        Application app = RuntimeEnvironment.getApplication();
        // Without a secure keyguard the app asks for a screen lock instead of authenticating,
        // which the settings test relies on.
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        shadowOf(app).grantPermissions("com.huawei.permission.coauth.USE_AUTH");
        AccountManager accounts = AccountManager.get(app);
        Account account = new Account("user@example.com", "com.huawei.hwid");
        // The account carries user data and a token before silentLogin runs, so the sign-in can
        // take it up.
        accounts.addAccountExplicitly(account, null, null);
        accounts.setUserData(account, "uid", "1001");
        accounts.setAuthToken(account, "accessToken", "token");
        LoginManager.getInstance().silentLogin();
        // Set last, so every lock or unlock attempt after this call gets resultCode.
        FusionAuth.getInstance().setAnswer(FusionAuthType.PIN, resultCode);
    }

    /** The note's card: it follows the shelf's quick-add card. */
    private static View noteCard(HomeActivity home) {
        RecyclerView list = ((NoteGridView) home.findViewById(R.id.note_book_grid_view)).getMainRecyclerView();
        // Taking the last child works only while the shelf holds this single note.
        return list.getChildAt(list.getChildCount() - 1);
    }

    /** Opens the home shelf and taps the note's menu item. */
    private static HomeActivity tapShelfMenu(int item) throws InterruptedException {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The shelf loads its cards asynchronously, so the test waits until the card exists and
        // its menu button shows.
        await(() -> noteCard(home) != null && noteCard(home).findViewById(R.id.grid_item_menu).isShown());
        tap(noteCard(home).findViewById(R.id.grid_item_menu));
        // The menu opens as a popup window, so the item is looked up in the popup's content view.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item));
        // A second of main looper time lets the work posted by the tap run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return home;
    }

    private boolean isLocked() {
        // A row in the note lock table for the note's id means the note is locked.
        return AppDatabase.getInstance().getNoteLockDao().getEntityByNoteId(note.getId()) != null;
    }

    @Test
    public void aGrantedAuthenticationLocksTheNoteFromTheShelf() throws Exception {
        secureDevice(0);
        HomeActivity home = tapShelfMenu(R.id.lock);
        assertTrue(isLocked());
        // The shelf refreshes after the lock is stored, so the icon is awaited rather than checked
        // at once.
        await(() -> noteCard(home).findViewById(R.id.iv_lock_status).isShown());
    }

    @Test
    public void aRefusedAuthenticationLeavesTheNoteAsItWas() throws Exception {
        secureDevice(1);
        tapShelfMenu(R.id.lock);
        // The answer was a refusal, so no lock row was written.
        assertFalse(isLocked());
    }

    @Test
    public void withoutAScreenLockTheAppLeadsToItsSettings() throws Exception {
        // There is no secureDevice call, so the keyguard reports no screen lock and the app shows
        // a dialog instead of authenticating.
        HomeActivity home = tapShelfMenu(R.id.lock);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button starts the system's screen lock setup, and the note stays unlocked.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals("com.android.settings.SETUP_LOCK_SCREEN", settings.getAction());
        assertFalse(isLocked());
    }

    @Test
    public void aLockedNoteOpensOnlyAfterAGrantedAuthentication() throws Exception {
        secureDevice(1);
        // Locked directly in the database, so the editor opens the note behind its lock mask.
        NoteDbUtils.lockNote(note, RuntimeEnvironment.getApplication());
        LoginInfoSp.getInstance().setIsAgreeContract(true);
        EditActivity editor = Robolectric.buildActivity(EditActivity.class,
            EditActivity.getStartIntent(RuntimeEnvironment.getApplication(), note.getId())).setup().get();
        View mask = editor.findViewById(R.id.ll_lock);
        View page = editor.findViewById(R.id.layout_editor);
        await(() -> mask.isShown() && !page.isShown());
        tap(mask.findViewById(R.id.hinote_lock_layout_unlock_button));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The first tap meets a refusal, so the mask stays.
        assertTrue(mask.isShown());
        // Switching the answer to granted lets the second tap open the page.
        FusionAuth.getInstance().setAnswer(FusionAuthType.PIN, 0);
        tap(mask.findViewById(R.id.hinote_lock_layout_unlock_button));
        await(() -> !mask.isShown() && page.isShown());
        // Opening a locked note for viewing keeps its lock row.
        assertTrue(isLocked());
    }

    @Test
    public void unlockOnTheShelfRemovesTheLockAfterAGrantedAuthentication() throws Exception {
        secureDevice(0);
        NoteDbUtils.lockNote(note, RuntimeEnvironment.getApplication());
        // On a locked note the same menu item removes the lock, here with a granted answer.
        tapShelfMenu(R.id.lock);
        assertFalse(isLocked());
    }

    /** a view a user can tap: shown, with room inside its window */
    private static boolean onScreen(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The top edge must lie above the root view's bottom: with a root 800 high, a view whose
        // top is at 820 counts as off screen even if shown.
        return view.isShown() && view.getWidth() > 0 && view.getHeight() > 0 && at[1] < view.getRootView().getHeight();
    }

    @Test
    public void aGrantedAuthenticationLocksTheNoteFromTheEditorsTitleBarMenu() throws Exception {
        secureDevice(0);
        LoginInfoSp.getInstance().setIsAgreeContract(true);
        EditActivity editor = Robolectric.buildActivity(EditActivity.class,
            EditActivity.getStartIntent(RuntimeEnvironment.getApplication(), note.getId())).setup().get();
        // A second of main looper time lets the editor finish loading before its title bar menu is
        // used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(editor.findViewById(R.id.more_hover));
        shadowOf(Looper.getMainLooper()).idle();
        View lock = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
            .findViewById(R.id.layout_lock_add_remove);
        // The lock item must be tappable, not merely present in a popup that pushes it out of the
        // window.
        assertTrue(onScreen(lock));
        tap(lock);
        await(this::isLocked);
    }

    @Test
    public void anUnlockedNoteIsLockedAgainWhenTheScreenGoesOff() throws Exception {
        // There is no secureDevice call here. With password validity enabled the note opens
        // without a check, and the screen off broadcast must bring the mask back.
        NoteDbUtils.lockNote(note, RuntimeEnvironment.getApplication());
        LoginInfoSp.getInstance().setIsAgreeContract(true);
        PasswordValidityPeriodSp.setPasswordValidityEnabled(RuntimeEnvironment.getApplication(), true);
        EditActivity editor = Robolectric.buildActivity(EditActivity.class,
            EditActivity.getStartIntent(RuntimeEnvironment.getApplication(), note.getId())).setup().get();
        View mask = editor.findViewById(R.id.ll_lock);
        await(() -> editor.findViewById(R.id.layout_editor).isShown() && !mask.isShown());
        // Sent through the application, so it reaches the receivers registered for screen off.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        await(mask::isShown);
    }

    @Test
    public void anUnlockedNoteIsLockedAgainAMinuteAfterTheAppWentToTheBackground() throws Exception {
        // The answer starts as a refusal and is switched to granted just before the tap that
        // unlocks.
        secureDevice(1);
        NoteDbUtils.lockNote(note, RuntimeEnvironment.getApplication());
        LoginInfoSp.getInstance().setIsAgreeContract(true);
        ActivityController<EditActivity> controller = Robolectric.buildActivity(EditActivity.class,
            EditActivity.getStartIntent(RuntimeEnvironment.getApplication(), note.getId())).setup();
        View mask = controller.get().findViewById(R.id.ll_lock);
        await(mask::isShown);
        FusionAuth.getInstance().setAnswer(FusionAuthType.PIN, 0);
        tap(mask.findViewById(R.id.hinote_lock_layout_unlock_button));
        await(() -> controller.get().findViewById(R.id.layout_editor).isShown() && !mask.isShown());
        // 20 s in the editor; the way back asks again, and this time nobody answers
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        // Refused from here on, so any check on the way back leaves the mask up.
        FusionAuth.getInstance().setAnswer(FusionAuthType.PIN, 1);
        controller.pause().stop();
        // the app's own timer runs on the wall clock: a minute in the background
        Thread.sleep(61_000);
        // as Android brings a stopped activity back: restarted, so that its next stop counts again
        controller.restart().resume();
        await(mask::isShown);
        controller.pause().stop();
        // After the last stop the app counts no activity in the foreground, so the pause and stop
        // calls balanced out.
        assertEquals(0, ActivityStacker.getInstance().getForegroundCount());
    }
}
