/*
 * Handles the Play Store install-referrer broadcast. It URL-decodes the referrer extra, takes
 * utm_source and utm_content from its key=value pairs, and builds packageName_source_content, with
 * each missing part defaulting to nature. The result, capped at 126 characters, is passed to
 * com.b.a.a_2.a, and any exception along the way is swallowed.
 */
package com.zenrinor.theme.simple_outline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class GooglePlayInstallBroadcastReceiver extends BroadcastReceiver
{
    private static final String TAG = "GPInstallReceiver";
    /**
     * Set on every onReceive before buildCampaignName reads it.
     */
    private Context context;

    private String buildCampaignName(String referrer) {
        String defaultCampaign = context.getPackageName() + "_nature_nature";
        // A null or empty referrer returns package_nature_nature unchanged.
        if (referrer != null && referrer.length()!=0) {
            String decodedReferrer = referrer;
            try {
                decodedReferrer = URLDecoder.decode(referrer, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                Log.w(TAG,"fail decoder gp install params");
                return defaultCampaign;
            }

            String[] pairs = decodedReferrer.split("&");
            String source = "nature";
            String content = "nature";
            for (String pair:pairs){
                // Pairs without an = are skipped; a later duplicate key overwrites an earlier one;
                // for a=b=c only b is kept. Example: utm_source=theme&utm_content=pink in package
                // p gives p_theme_pink.
                String[] keyValue = pair.split("=");
                if (keyValue.length < 2) {
                    continue;
                }
                switch (keyValue[0]) {
                    case "utm_source":
                        source = keyValue[1];
                        break;
                    case "utm_content":
                        content = keyValue[1];
                        break;
                }
            }
            StringBuffer campaignName = new StringBuffer(context.getPackageName()).append("_").append(source).append("_").append(content);
            defaultCampaign = campaignName.toString();
            // Names of 126 characters or more are cut to their first 126.
            if (defaultCampaign != null && defaultCampaign.length() >= 126) {
                defaultCampaign = defaultCampaign.substring(0, 126);
            }

        }
        return defaultCampaign;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        this.context = context;
        String action = intent.getAction();

        if (action.equals("com.android.vending.INSTALL_REFERRER"))
        {
            try
            {
                String campaignName = buildCampaignName(intent.getStringExtra("referrer"));
                com.b.a.a_2.a(campaignName);
            }
            catch (Exception e)
            {

            }

        }
    }


}
