/*
 * Replays the calls file against the already launched Main: blank lines and lines starting with #
 * are skipped, and every other line is split on tabs and handed to call. After each call it runs
 * idle, waits 200 ms and runs idle again. It then prints only what changed since the last line: a
 * toast, a dialog, a started activity, and whether Main is finishing.
 */
package com.valvato;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;

import com.valvato.general.Basic;
import com.valvato.general.LuaBridge;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start example: launches the app as the launcher does, then plays the Lua scripts' part with
 * the calls in the file -Dcalls=FILE, one a line: METHOD TAB ARG TAB ARG..., a static method of
 * LuaBridge or Basic. Prints what each call sent back to Lua, the newest toast and dialog, and the
 * next activity started.
 */
public class RunApp extends AppBase {
    @Test
    public void run() throws Exception {
        Main main = start();
        System.out.println("started " + main.getClass().getName());
        String toast = null;
        Dialog dialog = null;
        // The whole file is read first, in UTF-8, so a malformed line stops the run only when its
        // turn comes.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            // The limit -1 keeps trailing empty fields, so "f\tx\t" gives three parts and matches
            // a two-parameter f called with x and "".
            String[] parts = line.split("\t", -1);
            System.out.println("> " + line.replace('\t', ' '));
            call(parts);
            idle();
            // The pause between the two idle calls gives work posted from other threads time to
            // reach the main looper before anything is checked.
            Thread.sleep(200);
            idle();
            // Compared by text, so a new toast that repeats the last printed text is not printed
            // again.
            if (ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(toast)) {
                toast = ShadowToast.getTextOfLatestToast();
                System.out.println("toast: " + toast);
            }
            // Compared by identity, so each new dialog object prints once, even if it shows the
            // same content.
            if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != dialog) {
                dialog = ShadowDialog.getLatestDialog();
                if (dialog instanceof AlertDialog) {
                    AlertDialog alert = (AlertDialog) dialog;
                    System.out.println("dialog: " + shadowOf(alert).getTitle() + " | " + shadowOf(alert).getMessage() + " | "
                            + alert.getButton(AlertDialog.BUTTON_POSITIVE).getText() + " | " + alert.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
                } else {
                    System.out.println("dialog: " + dialog.getClass().getName());
                }
            }
            // Robolectric's getNextStartedActivity removes the intent it returns, so each started
            // activity prints only once.
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next != null) {
                System.out.println("started: " + next.toUri(0));
            }
            // Checked after every line, so once Main is finishing this prints again after each
            // later call.
            if (main.isFinishing()) {
                System.out.println("Main finished");
            }
        }
    }

    /**
     * Picks the first public method whose name and parameter count match, looking in LuaBridge
     * before Basic; among overloads with the same arity, the order of getMethods decides. For
     * example "luaGetConfig\t\t7" becomes luaGetConfig("", 7).
     */
    private static void call(String[] parts) throws Exception {
        for (Class<?> owner : new Class<?>[] {LuaBridge.class, Basic.class}) {
            for (Method method : owner.getMethods()) {
                if (method.getName().equals(parts[0]) && method.getParameterCount() == parts.length - 1) {
                    Object[] args = new Object[parts.length - 1];
                    for (int i = 0; i < args.length; i++) {
                        // Only int parameters are converted, and a non-number throws
                        // NumberFormatException, which ends the run; every other parameter
                        // receives the raw String.
                        args[i] = method.getParameterTypes()[i] == int.class ? (Object) Integer.parseInt(parts[i + 1]) : parts[i + 1];
                    }
                    // The null receiver allows only static methods, and an exception thrown by the
                    // called method stops the run wrapped in InvocationTargetException.
                    method.invoke(null, args);
                    return;
                }
            }
        }
        // An unknown name or a wrong argument count is only reported, and the run goes on with the
        // next line.
        System.out.println("no such call: " + parts[0]);
    }
}
