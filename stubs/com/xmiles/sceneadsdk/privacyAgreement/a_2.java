// Stand-in for the xmiles ad SDK's obfuscated privacy-agreement callback privacyAgreement.a_2 (not served by any registry).
package com.xmiles.sceneadsdk.privacyAgreement;

public interface a_2 {
    /** The user has agreed. */
    void a();

    /** The user has not agreed; the int is the SDK's reason code. */
    void a(int code);
}
