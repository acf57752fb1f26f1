/*
 * Detects the Cocos runtime by loading its activity class by name; a ClassNotFoundException means
 * some other engine hosts the SDK.
 */
package com.garlavel;

/**
 * Tells which engine runtime hosts the SDK. The native (JNI) callbacks exist only on Cocos.
 */
public class IFPlatform {
    private static final String COCOS_RUNTIME_CLASS = "org.cocos2dx.lib.Cocos2dxActivity";

    public static boolean IsCocosPlatform() {
        try {
            Class.forName(COCOS_RUNTIME_CLASS);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
