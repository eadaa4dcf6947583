/*
 * Small UI steps for the evaluate tests: waiting for a request, reading and typing text, tapping
 * stars, finding rows and confirming dialogs. The steps also write a JPEG for the photo picker and
 * choose the album in the photo chooser. Waits and looper runs come from AccountSteps, and call()
 * is meant to follow Backend.clearCalls().
 */
package com.weltaza.buildingmaterialmall.testsupport;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltaza.buildingmaterialmall.R;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

import mallserver.MallServer;

import static com.weltaza.buildingmaterialmall.testsupport.AccountSteps.waitFor;

/** Small steps shared by the evaluate area's tests (ratings, complaints, applications, rebate orders). */
public final class EvaluateSteps {
    private EvaluateSteps() {
    }

    /**
     * waits for the stand-in to receive the named interface (after Backend.clearCalls()), then lets the
     * reply reach the screen (main looper run for a short while), and returns the call.
     */
    public static MallServer.Call call(String name) {
        waitFor(name, () -> Backend.lastCall(name) != null);
        // After the request is recorded, the looper keeps running in 20 ms rounds for about 300 ms
        // so the reply can reach the screen.
        long end = System.currentTimeMillis() + 300;
        waitFor("the reply of " + name, () -> System.currentTimeMillis() > end);
        return Backend.lastCall(name);
    }

    public static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    public static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * setText bypasses the keyboard, though the view's text watchers still fire.
     */
    public static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** taps star n (1-5) of a RatingBarView */
    public static void rate(View bar, int n) {
        ((ViewGroup) bar).getChildAt(n - 1).performClick();
    }

    /** lays the list out and returns row i's view. */
    public static View row(RecyclerView list, int i) {
        // Unlike the full-height layout in DecorationSteps, this layout stops at 4000 px, so a row
        // that starts beyond that height may not be bound and comes back null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 4000);
        return list.getLayoutManager().findViewByPosition(i);
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static Dialog dialog() {
        AccountSteps.idle();
        return ShadowDialog.getLatestDialog();
    }

    /** taps the positive button of the latest AlertDialog. */
    public static void confirm() {
        // The cast fails if the latest dialog is not a support AlertDialog; the looper runs after
        // the click so the button's handler can finish its queued work.
        AlertDialog d = (AlertDialog) dialog();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AccountSteps.idle();
    }

    /** puts a small JPEG into the public Pictures folder (where the photo picker stand-in looks); newest last written. */
    public static File picture(String name) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The result of mkdirs is ignored; the folder may already exist.
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A 40x30 bitmap is compressed as a JPEG at quality 90; try-with-resources closes the
            // stream even when writing fails.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Stamping the current time makes the file just written the newest by modification time.
        f.setLastModified(System.currentTimeMillis());
        return f;
    }

    /** picks 相册 in the photo chooser ("SubmitOwner") that a tap on an add tile has just opened. */
    public static void chooseAlbum(FragmentActivity a) {
        // The looper runs first so the chooser's fragment transaction is committed; if no fragment
        // has the tag "SubmitOwner", the chained call throws.
        AccountSteps.idle();
        ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("SubmitOwner")).getDialog()
                .findViewById(R.id.tbn_photo_album).performClick();
    }
}
