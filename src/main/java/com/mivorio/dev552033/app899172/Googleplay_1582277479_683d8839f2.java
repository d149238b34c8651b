package com.mivorio.dev552033.app899172;

import android.content.Context;
import android.widget.Toast;

public class Googleplay_1582277479_683d8839f2
{
    public void runIntent(Context aContext)
    {
        String linkAddendum = aContext.getApplicationContext().getResources().getString(R.string.Googleplay_1582277479_683d8839f2_sublink);

        if (DeviceUtils.isAmazonDevice())
        {
            String amazonId = DeviceUtils.getAmazonId(linkAddendum);
            if (amazonId.length() > 0)
            {
                String uri = "amzn://apps/" + amazonId;
                String browserUri = "http://www.amazon.com/gp/mas/dl/" + amazonId;

                DeviceUtils.openLink(aContext, uri, browserUri);
            }
            else
            {
                Toast.makeText(aContext, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
            }
        }
        else if (DeviceUtils.isLegacyDevice())
        {
            // Attempt to open Google Play on device or fall back to Web browser
            String uri = DeviceUtils.resolveMarketId(aContext, linkAddendum);
            // A null or empty resolved link opens nothing and shows no message.
            if (uri != null && uri.equals("") == false)
            {
                DeviceUtils.openLink(aContext, uri, uri);
            }
        }
        else
        {
            String uri = "market://" + linkAddendum;
            String browserUri = "http://play.google.com/store/";
            // The "details?" and "developer?" suffixes get "apps/" inserted into the web base,
            // while "dev?" replaces the base with the https apps base. For example, "details?id=x"
            // ends as the store base followed by "apps/details?id=x".
            if (linkAddendum.startsWith("details?") || linkAddendum.startsWith("developer?"))
            {
                browserUri += "apps/";
            }
            else if (linkAddendum.startsWith("dev?"))
            {
                browserUri = "https://play.google.com/store/apps/";
            }
            browserUri += linkAddendum;

            DeviceUtils.openLink(aContext, uri, browserUri);
        }
    }
}
