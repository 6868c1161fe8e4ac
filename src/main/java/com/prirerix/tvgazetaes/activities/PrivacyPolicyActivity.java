package com.prirerix.tvgazetaes.activities;

import com.prirerix.tvgazetaes.R;

/**
 * Shows the privacy policy, linked from the login screen, the way the terms of use are shown.
 */
public class PrivacyPolicyActivity extends TermsOfUseActivity {

    public PrivacyPolicyActivity() {
        super(R.string.title_privacy_policy, R.string.text_privacy_policy);
    }
}
