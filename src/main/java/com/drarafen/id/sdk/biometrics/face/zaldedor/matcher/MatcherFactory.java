/*
 * Lazily builds one process-wide Matcher, licensed with the given key and set to the highest
 * matching security level and extreme template reliability. getMatcher uses double-checked locking
 * on a volatile field, so concurrent first callers create it only once. Later calls return the
 * cached instance and ignore their context and key.
 */
package com.drarafen.id.sdk.biometrics.face.zaldedor.matcher;

import android.content.Context;

import com.zaldedor.sdk.licensing.LicenseActivationException;
import com.zaldedor.sdk.matcher.Matcher;
import com.zaldedor.sdk.matcher.MatcherConfigurationManager;
import com.zaldedor.sdk.matcher.MatcherException;
import com.zaldedor.sdk.matcher.MatcherLicenseManager;
import com.zaldedor.sdk.matcher.MatchingSecurityLevel;
import com.zaldedor.sdk.matcher.TemplateReliability;

public class MatcherFactory {

  private static volatile Matcher instance = null;

  private static Matcher createMatcher(Context context, String userKey)
      throws LicenseActivationException, MatcherException {
    final MatcherLicenseManager licenseManager = new MatcherLicenseManager(userKey, context);
    MatcherConfigurationManager configurationManager = new MatcherConfigurationManager();
    configurationManager.setMatchingSecurityLevel(MatchingSecurityLevel.HighestSecurityLevel);
    configurationManager.setTemplateReliability(TemplateReliability.ExtremeTemplateReliability);
    configurationManager.setMatcherLicenseManager(licenseManager);
    return new Matcher(configurationManager);
  }

  public static Matcher getMatcher(Context context, String userKey)
      throws LicenseActivationException, MatcherException {
    // Double-Checked Locking
    if (instance == null) {
      synchronized (Matcher.class) {
        if (instance == null) {
          // If createMatcher throws, instance stays null and the next call tries again.
          instance = createMatcher(context, userKey);
        }
      }
    }
    return instance;
  }
}
