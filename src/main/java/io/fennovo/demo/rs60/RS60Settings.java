/*
 * Reads a ring scanner's trigger timeout, prefix and suffix over ringManager, shows them for
 * editing, and writes them back. onCreate starts SystemSyncThread, which builds a SystemEntity and
 * hands it to setSystemSetting. That method keeps a clone as the baseline and then fills the
 * views. The views write each edit straight into mSystemEntity. The send button or a back press
 * with changes starts SystemSendThread, which sends timeout, prefix and suffix in that order.
 * isDiffSystem compares the edited entity with the baseline.
 */
package io.fennovo.demo.rs60;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.google.android.material.textfield.TextInputEditText;

import ex.dev.sdk.ring.RingManager;
import io.fennovo.demo.R;
import io.fennovo.demo.base.RS60BaseActivity;

public class RS60Settings extends RS60BaseActivity {

    /**
     * Printable ASCII bounds, from space (32) to tilde (126), given to InputFilterRange for both
     * the prefix and suffix fields.
     */
    private static final int PREFIX_SUFFIX_ASCII_MIN = 32;
    private static final int PREFIX_SUFFIX_ASCII_MAX = 126;

    /**
     * mSystemEntity holds the live edits, and mPrevSystemEntity holds the values last read from or
     * sent to the ring. Both stay null until SystemSyncThread finishes, so the views are not
     * filled before then.
     */
    private SystemEntity mSystemEntity;
    private SystemEntity mPrevSystemEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_rs60_settings);
        initView();
        setTitle(getString(R.string.rs60_system_setting));
        // Reading from the ring runs off the UI thread, and the views are filled only once it
        // calls setSystemSetting.
        SystemSyncThread syncThread = new SystemSyncThread();
        syncThread.start();
    }

    private void initView() {
        View sendButton = findViewById(R.id.btn_send);
        // The send button passes false, so after a successful send the screen finishes without
        // setting a result.
        sendButton.setOnClickListener(view -> {
            SystemSendThread sendThread = new SystemSendThread(false);
            sendThread.start();
        });
    }

    private void initViewData() {
        // setSystemSetting is reached from SystemSyncThread, so view setup is posted to the UI
        // thread.
        runOnUiThread(() -> {
            initViewTriggerTimeout();
            initViewPrefix();
            initViewSuffix();
        });
    }

    private void initViewTriggerTimeout() {
        Spinner triggerSpinner = findViewById(R.id.spinner_trigger);
        // Builds ten labels for 1 to 10 seconds. Spinner position i stands for i + 1 seconds, so a
        // stored timeout of 3 selects position 2.
        String[] timeOutItems = new String[10];
        for (int i = 0; i < timeOutItems.length; i++) {
            timeOutItems[i] = String.format(getString(R.string.sec), (i + 1));
        }
        ArrayAdapter<String> triggerAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, timeOutItems);

        triggerSpinner.setAdapter(triggerAdapter);
        triggerSpinner.setSelection(mSystemEntity.getTrigger_timeout() - 1);

        triggerSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {
                // Maps the position back to seconds, for example position 9 to 10 seconds.
                mSystemEntity.setTrigger_timeout(i + 1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    private void initViewPrefix() {
        TextInputEditText prefixEditText = findViewById(R.id.text_prefix);

        if (mSystemEntity.getPrefix() != null) {
            prefixEditText.setText(String.valueOf(mPrevSystemEntity.getPrefix()));
        }

        // Limits input to 10 characters, each within the printable ASCII range above.
        prefixEditText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(10),
                new InputFilterRange(PREFIX_SUFFIX_ASCII_MIN, PREFIX_SUFFIX_ASCII_MAX),
        });

        prefixEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Every keystroke overwrites the prefix in the live entity, so there is no
                // separate save step before sending.
                String prefix = charSequence.toString();
                mSystemEntity.setPrefix(prefix);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    private void initViewSuffix() {
        TextInputEditText suffixEditText = findViewById(R.id.text_suffix);

        if (mSystemEntity.getSuffix() != null) {
            suffixEditText.setText(String.valueOf(mPrevSystemEntity.getSuffix()));
        }

        suffixEditText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(10),
                new InputFilterRange(PREFIX_SUFFIX_ASCII_MIN, PREFIX_SUFFIX_ASCII_MAX),
        });

        suffixEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Same per-keystroke update as the prefix, applied to the suffix.
                String suffix = charSequence.toString();
                mSystemEntity.setSuffix(suffix);
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (isDiffSystem()) { // send first when back button pressed
            // true makes SystemSendThread set RESULT_OK after a successful send. With no changes,
            // the screen closes at once.
            SystemSendThread sendThread = new SystemSendThread(true);
            sendThread.start();
        } else {
            setResult();
        }
    }

    /**
     * Sets RESULT_OK and closes the screen. Both worker threads call this when the ring is not
     * connected.
     */
    private void setResult() {
        setResult(RESULT_OK);
        finish();
    }

    private void setSystemSetting(SystemEntity systemEntity) {
        mSystemEntity = systemEntity;
        try {
            // The clone becomes the baseline, so later edits to mSystemEntity do not change it.
            mPrevSystemEntity = (SystemEntity) systemEntity.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        initViewData();
    }

    /**
     * Checks the timeout first, then the prefix, then the suffix. Prefix and suffix are compared
     * ignoring case, and null and empty count as the same. For example, an edited prefix "ab"
     * against "AB" is unchanged, while an empty prefix against a baseline "#" is a change.
     */
    private boolean isDiffSystem() {
        if (mSystemEntity.getTrigger_timeout() != mPrevSystemEntity.getTrigger_timeout()) {
            return true;
        } else if (mSystemEntity.getPrefix() != null && !mSystemEntity.getPrefix().isEmpty()) {
            if (!mSystemEntity.getPrefix().equalsIgnoreCase(mPrevSystemEntity.getPrefix())) {
                return true;
            }
        } else if (mPrevSystemEntity.getPrefix() != null && !mPrevSystemEntity.getPrefix().isEmpty()) {
            return true;
        }

        // The prefixes match: the suffixes decide.
        if (mSystemEntity.getSuffix() != null && !mSystemEntity.getSuffix().isEmpty()) {
            // A suffix "x" against a null baseline returns true, because equalsIgnoreCase(null) is
            // false.
            return !mSystemEntity.getSuffix().equalsIgnoreCase(mPrevSystemEntity.getSuffix());
        } else if (mPrevSystemEntity.getSuffix() != null && !mPrevSystemEntity.getSuffix().isEmpty()) {
            return true;
        }

        return false;
    }

    private class SystemSyncThread extends Thread {
        @Override
        public void run() {
            // Any state other than connected ends the screen without reading settings.
            if (ringManager.getState() != RingManager.BLUETOOTH_STATE_CONNECTED) {
                setResult();
            } else {
                showProgress(getString(R.string.rs60_system_sync));

                SystemEntity systemEntity = new SystemEntity();

                // A negative value is not copied, so the entity keeps its own default timeout.
                int triggerTimeout = ringManager.getScanTriggerTimeout();
                if (triggerTimeout > -1) {
                    systemEntity.setTrigger_timeout(triggerTimeout);
                }

                String prefix = ringManager.getScanPrefixLabel();
                if (prefix != null) {
                    systemEntity.setPrefix(prefix);
                }

                String suffix = ringManager.getScanSuffixLabel();
                if (suffix != null) {
                    systemEntity.setSuffix(suffix);
                }

                hideProgress();
                // Runs on this worker thread, and setSystemSetting then posts the view setup to
                // the UI thread.
                setSystemSetting(systemEntity);
            }
        }
    }

    private class SystemSendThread extends Thread {
        /**
         * true when started from onBackPressed, which decides whether RESULT_OK is set before
         * finishing.
         */
        private boolean isBackPressed;

        public SystemSendThread(boolean isBackPressed) {
            this.isBackPressed = isBackPressed;
        }

        @Override
        public void run() {
            // Any state other than connected ends the screen without sending.
            if (ringManager.getState() != RingManager.BLUETOOTH_STATE_CONNECTED) {
                setResult();
            } else {
                showProgress(getString(R.string.rs60_send_setting));

                // Trigger Timeout(scan time out). range: 1 ~ 10sec
                int triggerTimeout = mSystemEntity.getTrigger_timeout();
                // Any nonzero return stops the send. Values sent earlier stay applied on the ring,
                // and later ones are not sent.
                if (ringManager.setScanTriggerTimeout(triggerTimeout) != 0) {
                    hideProgress();
                    showToast(getString(R.string.rs60_trigger_failed), true);
                    return;
                }

                // Prefix. range: (ASCII)32: ' ' ~ 126: '~'
                String prefix = mSystemEntity.getPrefix();
                if (ringManager.setScanPrefixLabel(prefix) != 0) {
                    hideProgress();
                    showToast(getString(R.string.rs60_prefix_failed), true);
                    return;
                }

                // Suffix. range: (ASCII)32: ' ' ~ 126: '~'
                String suffix = mSystemEntity.getSuffix();
                int ret = ringManager.setScanSuffixLabel(suffix);

                hideProgress();
                if (ret == 0) {
                    showToast(getString(R.string.success), true);
                    // The baseline now refers to the same object as the live entity rather than a
                    // copy.
                    mPrevSystemEntity = mSystemEntity;
                    if (isBackPressed) {
                        setResult();
                    }
                    finish();
                } else {
                    showToast(getString(R.string.rs60_suffix_failed), true);
                }
            }
        }
    }

}
