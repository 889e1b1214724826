/*
 * Checks Google Play for an app update and, when the caller's minimum priority is at least 4 and
 * Play allows it, starts the immediate update flow on the host activity. checkForAppUpdate
 * requests AppUpdateInfo, hands it to handleUpdateInfo and registers installStateListener, and the
 * host must forward onActivityResult, onResume and onDestroy. A cancelled flow shows a retry/close
 * dialog whose retry button calls checkForAppUpdate again. When Play reports the download as
 * DOWNLOADED, through the listener or the onResume check, an indefinite snackbar offers
 * completeUpdate to install it.
 */
package draravex.instamag.photo.collage.maker.grid.update;

import android.app.Activity;
import android.app.Dialog;
import android.content.IntentSender;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

import draravex.instamag.photo.collage.maker.grid.R;
import draravex.instamag.photo.collage.maker.grid.utils.Constants;

public class InAppUpdate {

    private final String tag = InAppUpdate.class.getSimpleName();
    /**
     * Tags the startUpdateFlowForResult request; onActivityResult ignores results that carry any
     * other code.
     */
    private final int requestCode = 500;
    private final Activity activity;
    private final AppUpdateManager appUpdateManager;
    /**
     * Supplied by the caller; handleUpdateInfo compares this value, not the priority Play reports,
     * against 4 to decide on an immediate update.
     */
    private final int minUpdatePriority;

    public InAppUpdate(Activity activity, int minUpdatePriority) {
        this.activity = activity;
        this.minUpdatePriority = minUpdatePriority;
        appUpdateManager = AppUpdateManagerFactory.create(this.activity);
    }

    /**
     * Retry/close prompt shown after the user backs out of the immediate flow. Retry runs the
     * whole check again; close finishes the host activity.
     */
    private void showUpdateDialog() {
        Dialog dialog;
        dialog = new Dialog(activity, R.style.CustomDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_update_app);
        dialog.setCancelable(true);
        // The back key may dismiss it, but a tap outside may not.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(dialog.getWindow().getAttributes());
            layoutParams.dimAmount = 0.75f;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(layoutParams);
        }
        // Skips show() when the activity is finishing, so no dialog window is added for an
        // activity that is going away.
        if (!dialog.isShowing() && !activity.isFinishing()) {
            dialog.show();
        }

        TextView yesBtn = dialog.findViewById(R.id.btnRetry);
        TextView noBtn = dialog.findViewById(R.id.btnClose);

        yesBtn.setOnClickListener(view -> {
            Constants.dismissWithCheck(dialog);
            checkForAppUpdate();
        });
        noBtn.setOnClickListener(view -> {
            Constants.dismissWithCheck(dialog);
            activity.finish();
        });
    }

    /**
     * Runs as the success callback of getAppUpdateInfo. Only UPDATE_AVAILABLE counts, and any
     * other availability value starts nothing. The staleness, priority and allowed-type values are
     * only logged.
     */
    private void handleUpdateInfo(AppUpdateInfo appUpdateInfo) {

        boolean isUpdateAvailable;

        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
            isUpdateAvailable = true;
        } else { //Update Not available or not Updatd
            isUpdateAvailable = false;
        }


        Log.d(tag, "checkForAppUpdate  : Days" + appUpdateInfo.clientVersionStalenessDays());

        Log.d(tag, "checkForAppUpdate : isUpdateAvailable : " + isUpdateAvailable);
        Log.d(tag, "checkForAppUpdate : updatePriority : " + appUpdateInfo.updatePriority());
        Log.d(tag, "checkForAppUpdate : isUpdateTypeAllowed : " + appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE));

        if (isUpdateAvailable) {
            try {
                // Example: minUpdatePriority 5 with IMMEDIATE allowed starts the flow, while 3
                // does nothing; no flexible flow is tried in either case.
                if (minUpdatePriority >= 4) {
                    if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE))
                        appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, activity, requestCode);
                }
            } catch (IntentSender.SendIntentException throwable) {
                // A failed launch of the Play intent is rethrown unchecked and is not caught in
                // this class.
                throw new RuntimeException(throwable);
            }
        }


    }

    /**
     * Kept in a field so checkForAppUpdate and onDestroy pass the same instance to register and
     * unregister.
     */
    InstallStateUpdatedListener installStateListener = this::onInstallStateChanged;

    private void onInstallStateChanged(InstallState state) {
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            showUpdateDownloadedSnackbar();
        }
    }

    /**
     * Applies the same DOWNLOADED check as onInstallStateChanged to the state fetched in onResume,
     * so the snackbar reappears when the user returns.
     */
    private void onInstallStatusChecked(AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
            showUpdateDownloadedSnackbar();
        }
    }

    /**
     * Snackbar action; the View argument is unused. completeUpdate asks Play to install the
     * downloaded update, which restarts the app.
     */
    private void completeUpdate(View ignored) {
        if (appUpdateManager != null) {
            appUpdateManager.completeUpdate();
        }
    }

    /**
     * Needs a view with id llMain in the activity's layout to anchor to. LENGTH_INDEFINITE keeps
     * the snackbar until its action is pressed or it is dismissed.
     */
    private void showUpdateDownloadedSnackbar() {
        Snackbar snackbar = Snackbar.make(activity.findViewById(R.id.llMain),
                "An update has just been downloaded.", Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("RESTART", this::completeUpdate);
        snackbar.show();
    }

    /**
     * Entry point. Each call registers installStateListener again, including calls from the retry
     * button and from onActivityResult.
     */
    public void checkForAppUpdate() {
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(this::handleUpdateInfo);
        appUpdateManager.registerListener(installStateListener);
    }

    public void onActivityResult(int requestCode, int resultCode) {
        if (requestCode == this.requestCode) {
            // RESULT_CANCELED: the user left the immediate flow, so the retry/close dialog is
            // shown. Other non-OK codes check again. RESULT_OK does nothing.
            if (resultCode == Activity.RESULT_CANCELED) {
                showUpdateDialog();
            } else if (resultCode != Activity.RESULT_OK) {
                checkForAppUpdate();
            }
        }
    }

    /**
     * Call from the host's onDestroy so the Play manager stops calling back into this activity.
     */
    public void onDestroy() {
        if (appUpdateManager != null) {
            appUpdateManager.unregisterListener(installStateListener);
        }
    }

    public void onResume() {
        if (appUpdateManager != null) {
            appUpdateManager
                    .getAppUpdateInfo()
                    .addOnSuccessListener(this::onInstallStatusChecked);
        }
    }
}
