package com.belsanex.SurahAsSajda;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.Html;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.TextView;

// Factory helper to construct the About dialog with version/build info and hidden Andromo
// UI sections
final class AboutDialogs {
    /**
     * Returns a dialog that has been created but not shown, so the caller must call show(). The
     * title is formatted from the app name.
     */
    static AlertDialog createAboutDialog(Context context) {
        String title = context.getString(R.string.about_dialog_title, context.getString(R.string.app_name));
        // The themed context is used both to inflate the view and to build the dialog, so the
        // content and the dialog frame share the AboutDialog style.
        Context themedContext = new ContextThemeWrapper(context, R.style.AboutDialog);
        View aboutView = View.inflate(themedContext, R.layout.about_dialog, null);

        TextView versionView = (TextView) aboutView.findViewById(R.id.app_version);
        if (versionView != null) {
            // The version and developer lines go through Html.fromHtml, so their format resources
            // and arguments may carry markup. The developer line is also switched to VISIBLE.
            String versionText = context.getString(R.string.about_dialog_app_version, getAppVersion(context));
            versionView.setText(Html.fromHtml(versionText));
        }

        TextView developerView = (TextView) aboutView.findViewById(R.id.app_developer);
        if (developerView != null) {
            String developerText = context.getString(R.string.about_dialog_developed_by, "<b>Sample Developer</b>");
            developerView.setText(Html.fromHtml(developerText));
            developerView.setVisibility(View.VISIBLE);
        }

        TextView buildView = (TextView) aboutView.findViewById(R.id.build_version);
        if (buildView != null) {
            String buildText = context.getString(R.string.about_dialog_build_version, "4.6.2/336");
            buildView.setText(buildText);
        }

        TextView copyrightView = (TextView) aboutView.findViewById(R.id.copyright);
        if (copyrightView != null) {
            String copyrightText = context.getString(R.string.about_dialog_copyright, "2016");
            copyrightView.setText(copyrightText);
        }

        View separator = aboutView.findViewById(R.id.about_separator);
        if (separator != null) {
            separator.setVisibility(View.VISIBLE);
        }

        View andromoHeader = aboutView.findViewById(R.id.about_andromo);
        if (andromoHeader != null) {
            andromoHeader.setVisibility(View.GONE);
        }

        View logo = aboutView.findViewById(R.id.andromo_logo);
        if (logo != null) {
            logo.setVisibility(View.GONE);
        }

        View banner = aboutView.findViewById(R.id.andromo_banner);
        if (banner != null) {
            banner.setVisibility(View.GONE);
        }

        TextView customText = (TextView) aboutView.findViewById(R.id.custom_text);
        if (customText != null) {
            customText.setVisibility(View.GONE);
        }

        Analytics.isEnabled();
        View analyticsNotice = aboutView.findViewById(R.id.analytics_notice);
        if (analyticsNotice != null) {
            analyticsNotice.setVisibility(View.GONE);
        }

        return new AlertDialog.Builder(themedContext)
                .setTitle(title)
                .setView(aboutView)
                .setPositiveButton(android.R.string.ok, null)
                .setIcon(R.drawable.ic_launcher_icon)
                .create();
    }

    /**
     * Reads versionName of the app's own package. If getPackageInfo throws NameNotFoundException,
     * the exception is swallowed and the empty string is returned, so the version line shows its
     * format with an empty value.
     */
    private static String getAppVersion(Context context) {
        String versionName = "";
        try {
            versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }
}
