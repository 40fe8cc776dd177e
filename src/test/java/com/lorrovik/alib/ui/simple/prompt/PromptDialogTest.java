/*
 * Checks the one-button prompt and the yes/no prompt: their text, that an outside tap or, when
 * told, the back key can't close them, and the no-more-show key. When the box is ticked, the
 * button pressed is remembered under the key. A later dialog with that key calls the matching
 * listener at once and is never added.
 */
package com.lorrovik.alib.ui.simple.prompt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorrovik.alib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PromptDialogTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final int[] calls = new int[2]; // confirms, cancels
    private final OnDialogConfirmListener confirm = () -> calls[0]++;
    private final OnDialogCancelListener cancel = () -> calls[1]++;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Back is dispatched as a key-up to the dialog's window, which is where a dialog acts on it.
     */
    private static void back(PromptYNDialog dialog) {
        dialog.getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
    }

    @Test
    public void yesConfirmsClosesAndATickedBoxConfirmsLaterShowsWithoutShowing() {
        PromptDialog dialog = PromptDialog.get().title("标题").prompt("内容").yesText("好的")
                .noMoreShow("tip").callback(confirm);
        dialog.show(activity);
        idle();
        View root = dialog.getView();
        assertEquals("标题", text(root, R.id.title_tv));
        assertEquals("内容", text(root, R.id.content_tv));
        assertEquals("好的", text(root, R.id.yes_bt));
        // The box appears because noMoreShow gave a key.
        assertEquals(View.VISIBLE, root.findViewById(R.id.no_more_cb).getVisibility());

        ((ViewGroup) root).getChildAt(0).performClick(); // the prompt turns tapping outside off
        idle();
        assertTrue(dialog.getDialog().isShowing());

        // Ticked before pressing yes, so the confirm is stored under tip.
        root.findViewById(R.id.no_more_cb).performClick();
        root.findViewById(R.id.yes_bt).performClick();
        idle();
        assertEquals(1, calls[0]);
        assertFalse(dialog.isAdded());

        PromptDialog later = PromptDialog.get().noMoreShow("tip").callback(confirm);
        later.show(activity);
        idle();
        // Counted again without the dialog being shown: the stored answer for tip replays confirm.
        assertEquals(2, calls[0]);
        assertFalse(later.isAdded());
    }

    @Test
    public void yesNoRemembersTheChoiceAndHonoursTheBackSetting() {
        // Two callback calls, one per listener type, set the listeners for both buttons.
        PromptYNDialog dialog = PromptYNDialog.get().prompt("删除？").noText("不要").noMoreShow("del")
                .backToDismiss(false).callback(confirm).callback(cancel);
        dialog.show(activity);
        idle();
        View root = dialog.getView();
        // No title was given, so the default title shows.
        assertEquals("提示", text(root, R.id.title_tv));
        assertEquals("不要", text(root, R.id.no_bt));
        back(dialog);
        // backToDismiss(false) keeps the dialog up after back.
        assertTrue(dialog.getDialog().isShowing());

        root.findViewById(R.id.no_more_cb).performClick();
        root.findViewById(R.id.no_bt).performClick();
        idle();
        assertEquals(1, calls[1]);
        assertFalse(dialog.isAdded());

        PromptYNDialog.get().noMoreShow("del").callback(confirm).callback(cancel).show(activity);
        idle();
        // The stored answer for del is no, so only cancel replays and confirms stays 0.
        assertEquals(2, calls[1]);
        assertEquals(0, calls[0]);

        PromptYNDialog unticked = PromptYNDialog.get().callback(confirm);
        unticked.show(activity);
        idle();
        back(unticked); // back dismisses by default
        assertFalse(unticked.isAdded());
        // Dismissing with back doesn't count as a confirm.
        assertEquals(0, calls[0]);
    }
}
