/*
 * Stand-in for the China Mobile game billing and sign-in SDK (not rebuilt here): only the members
 * the game calls. Billing always answers unpaid (result code 2), sign-in answers "not logged in"
 * (status 0), exit asks through a dialog, and the music setting is on.
 */
package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class GameInterface {

    public interface IPayCallback {
        void onResult(int resultCode, String billingIndex, Object obj);
    }

    public interface ILoginCallback {
        void onResult(int status, String s, Object object);
    }

    public interface GameExitCallback {
        void onConfirmExit();

        void onCancelExit();
    }

    public static void initializeApp(Activity activity) {
    }

    public static boolean isMusicEnabled() {
        return true;
    }

    public static void setLoginListener(Activity activity, final ILoginCallback callback) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                callback.onResult(0, "not logged in", null);
            }
        });
    }

    public static void doBilling(Activity activity, boolean option1, boolean option2, String billingIndex,
                                 String data, IPayCallback callback) {
        callback.onResult(2, billingIndex, null);
    }

    public static void exit(final Activity activity, final GameExitCallback callback) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                new AlertDialog.Builder(activity)
                        .setMessage("Quit the game?")
                        .setPositiveButton("Quit", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                callback.onConfirmExit();
                            }
                        })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                callback.onCancelExit();
                            }
                        })
                        .show();
            }
        });
    }
}
