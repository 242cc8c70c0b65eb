/*
 * Static helpers with no state of their own, used by the activities for input checks, the
 * connectivity check, the one-button message dialog and the list search box.
 */
package com.learning.quiz.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;
import android.view.Menu;
import android.widget.Filterable;

import androidx.appcompat.widget.SearchView;

import com.learning.quiz.R;

/**
 * Small helpers shared by the screens: text checks, the network check, the message dialog and
 * the search box of the list screens.
 */
public class Utility {

    public static boolean isNotNull(String text) {
        // Whitespace counts as empty, so "  " gives false, as does null.
        return text != null && text.trim().length() > 0;
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which is reported as
        // offline.
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static void alertDialogShow(Context context, String message) {
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.app_name))
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }

    /** Ten digits, nothing else. */
    public static boolean isValidMobile(String mobile) {
        // matches needs the whole string to fit, so "98765 43210" or "+919876543210" fail.
        return mobile.matches("\\d{10}");
    }

    public static boolean isValidEmail(String email) {
        // Uses the platform's EMAIL_ADDRESS pattern and requires the whole string to match it.
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /** Adds the search menu; each change of its text filters the adapter's rows. */
    public static SearchView addSearch(Activity activity, Menu menu, final Filterable adapter) {
        activity.getMenuInflater().inflate(R.menu.search_menu, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                adapter.getFilter().filter(query);
                // Returning false lets the SearchView carry on with its own default handling after
                // filtering.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                adapter.getFilter().filter(query);
                return false;
            }
        });
        return searchView;
    }
}
