/*
 * Lets the user edit or reset the server base address kept in the default shared preferences.
 * onCreate fills the field with the stored value, or the default when none is stored, and wires
 * two buttons. Save normalizes the text, stores it and closes the screen. Reset removes the key so
 * the default applies again, and the screen stays open.
 */
package com.milevel.camuapp.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.milevel.camuapp.R;

/**
 * Settings reachable from the sign-in screen: the address of the institution's server
 * ("domainpref" in the default shared preferences, read by BootstrapApplication.getUrlServer on
 * every call; without it the app uses R.string.app_default_domain).
 */
public class SettingsActivity extends AppCompatActivity {

    /**
     * Public so other code reads and writes the same key; renaming this string would leave any
     * address already stored under the old name unread.
     */
    public static final String DOMAIN_PREF = "domainpref";

    private EditText editDomain;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(R.string.title_settings);
        }
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        editDomain = (EditText) findViewById(R.id.editDomain);
        // Because saveDomain refuses empty input, a stored value is never empty, so the field
        // always starts with either a saved address or the default.
        editDomain.setText(preferences.getString(DOMAIN_PREF, getString(R.string.app_default_domain)));
        ((TextView) findViewById(R.id.txtAppVersion)).setText(getString(R.string.label_version) + " 334");

        Button btnSave = (Button) findViewById(R.id.btnSaveSettings);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDomain();
            }
        });
        Button btnReset = (Button) findViewById(R.id.btnResetSettings);
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing the key rather than writing the default text means later reads fall
                // back to R.string.app_default_domain; unlike Save, the screen stays open.
                preferences.edit().remove(DOMAIN_PREF).apply();
                editDomain.setText(getString(R.string.app_default_domain));
                Toast.makeText(SettingsActivity.this, R.string.settings_saved, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Stores the address as a base URL: trimmed, without a trailing slash, https:// when no
     * scheme is given.
     */
    private void saveDomain() {
        String domain = editDomain.getText().toString().trim();
        if (TextUtils.isEmpty(domain)) {
            // Empty after trimming: the field shows an error, nothing is stored and the screen
            // stays open.
            editDomain.setError(getString(R.string.settings_server_required));
            return;
        }
        if (!domain.contains("://")) {
            domain = "https://" + domain;
        }
        // A loop rather than one strip, so every trailing slash goes and the stored base never
        // ends with "/".
        while (domain.endsWith("/")) {
            domain = domain.substring(0, domain.length() - 1);
        }
        preferences.edit().putString(DOMAIN_PREF, domain).apply();
        // Shows the normalized form so the user sees what was actually stored before the screen
        // closes.
        editDomain.setText(domain);
        Toast.makeText(this, R.string.settings_saved, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow closes the screen the same way Back does.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
