// Stand-in for the xmiles anti-addiction SDK's obfuscated link callback antiaddictionsdk.api.g (not served by any registry).
package com.xmiles.antiaddictionsdk.api;

public interface g {
    /** The user agreement link was tapped. */
    void a();

    /** The privacy policy link was tapped. */
    void b();
}
