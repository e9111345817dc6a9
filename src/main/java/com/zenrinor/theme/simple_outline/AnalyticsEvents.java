/*
 * String constants naming the analytics events for launcher install state, install clicks and
 * referrals.
 */
package com.zenrinor.theme.simple_outline;

public class AnalyticsEvents {
    public static final String EVENT_INSTALL_STATE = "launcher_install_state";
    public static final String EVENT_INSTALL_CLICK = "launcher_install_click";
    public static final String EVENT_REFERRAL = "launcher_referral";
}
