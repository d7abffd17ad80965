/*
 * Shows a non-cancelable alert built from an AlertConfig that is carried in the fragment
 * arguments. A missing title or message falls back to string resources, and a missing config gives
 * a plain error dialog instead. The positive button exists only for a valid URL. Its click opens a
 * browser, trying fixed packages in order and then any handler, and it dismisses the dialog unless
 * keepOpen is set.
 */
package jp.co.weltalin.android.yrequiredcondition.dialog

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.URLUtil
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import jp.co.weltalin.android.yrequiredcondition.R
import jp.co.weltalin.android.yrequiredcondition.config.AvailableAreaCheckConfiguration

/**
 * 利用可能エリア外を通知するダイアログを生成
 */
internal class AvailableAreaDialog : DialogFragment() {

    companion object {
        private const val KEY_AVAILABLE_AREA = "yrequiredcondition_available_area"

        fun newInstance(config: AvailableAreaCheckConfiguration.AlertConfig): AvailableAreaDialog {
            // The config is stored as a Parcelable under this key, and onCreateDialog reads it
            // back with the same key.
            val bundle = bundleOf(KEY_AVAILABLE_AREA to config)
            return AvailableAreaDialog().apply { arguments = bundle }
        }

        private fun tryStartActivity(packageName: String?, activity: Activity, intent: Intent): Boolean {
            try {
                // The same intent is reused across attempts, so a null or empty package clears the
                // package set by the previous attempt and lets the system pick any handler.
                if (packageName.isNullOrEmpty()) {
                    intent.setPackage(null)
                } else {
                    intent.setPackage(packageName)
                }
                activity.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                // Only ActivityNotFoundException is caught, which means no activity matched, so
                // the caller moves on to the next option.
                return false
            }
            return true
        }

        fun startBrowser(activity: Activity, url: String?) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))

            val browserList = listOf(
                "com.android.chrome",
                "org.mozilla.firefox",
                "com.microsoft.emmx",
                "com.sec.android.app.sbrowser",
                "com.android.browser"
            )
            // Packages are tried in list order. For example, with Chrome absent and Firefox
            // present, the second attempt succeeds and stops the loop.
            val result = startBrowserIfAvailable(activity, intent, browserList)

            if (!result) {
                // If no listed package handles the URL, any matching app is tried, and a failure
                // here is ignored.
                tryStartActivity(null, activity, intent)
            }
        }

        internal fun startBrowserIfAvailable(activity: Activity, intent: Intent, list: List<String>): Boolean {
            list.forEach {
                if (tryStartActivity(it, activity, intent)) {
                    return true
                }
            }
            return false
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val config = arguments?.getParcelable<AvailableAreaCheckConfiguration.AlertConfig>(KEY_AVAILABLE_AREA)
            ?: return createErrorDialog()

        val title = config.title ?: getString(R.string.yrequiredcondition_available_area_dialog_title)
        val message = config.message ?: getString(R.string.yrequiredcondition_available_area_dialog_message)

        // Together with the two dialog flags below, this stops back presses and outside touches
        // from closing the dialog.
        isCancelable = false

        val dialog = AlertDialog.Builder(activity).run {
            setTitle(title)
            setMessage(message)

            // isValidUrl is false for a null URL, so in that case the dialog has no button at all.
            if (URLUtil.isValidUrl(config.url)) {
                setPositiveButton(getString(R.string.yrequiredcondition_available_area_dialog_button), null)
            }
            create()
        }
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        // The button exists only once the dialog is shown. Replacing its click listener here
        // bypasses AlertDialog's automatic dismiss, which leaves dismissal to handleButtonClick.
        dialog.setOnShowListener {
            setupDialogButton(dialog, this, config, it)
        }
        return dialog
    }

    private fun setupDialogButton(
        dialog: AlertDialog,
        fragment: AvailableAreaDialog,
        config: AvailableAreaCheckConfiguration.AlertConfig,
        di: DialogInterface
    ) {
        val button = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
        button?.setOnClickListener {
            handleButtonClick(fragment, config, dialog, it)
        }
    }

    private fun handleButtonClick(
        fragment: AvailableAreaDialog,
        config: AvailableAreaCheckConfiguration.AlertConfig,
        dialog: AlertDialog,
        view: View
    ) {
        // When the fragment is detached, activity is null and no browser opens, but keepOpen still
        // decides whether the dialog is dismissed.
        fragment.activity?.let { activity ->
            startBrowser(activity, config.url)
        }

        if (config.keepOpen.not()) {
            dialog.dismiss()
        }
    }

    private fun createErrorDialog(): Dialog {
        // onCreateDialog returns this before isCancelable is set, so this dialog stays cancelable.
        return AlertDialog.Builder(activity)
            .setTitle(getString(R.string.yrequiredcondition_error_dialog_title))
            .setMessage(getString(R.string.yrequiredcondition_error_dialog_message))
            .create()
    }
}
