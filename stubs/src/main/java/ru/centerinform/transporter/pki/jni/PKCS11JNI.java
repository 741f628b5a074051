/*
 * Stand-in for the vendor's JNI binding to a PKCS#11 library, which cannot be had here.
 * It has only the members the project calls and hands the work on to the JDK's PKCS#11
 * wrapper (module jdk.crypto.cryptoki).
 */
package ru.centerinform.transporter.pki.jni;

import java.io.IOException;

import sun.security.pkcs11.wrapper.CK_C_INITIALIZE_ARGS;
import sun.security.pkcs11.wrapper.PKCS11;
import sun.security.pkcs11.wrapper.PKCS11Exception;

public class PKCS11JNI {

    private final PKCS11 pkcs11;

    public PKCS11JNI(String library) throws IOException, PKCS11Exception {
        pkcs11 = PKCS11.getInstance(library, "C_GetFunctionList", null, false);
    }

    /** Loads the library and initializes it with the given C_Initialize flags. */
    public PKCS11JNI(String library, long flags) throws IOException, PKCS11Exception {
        CK_C_INITIALIZE_ARGS initArgs = new CK_C_INITIALIZE_ARGS();
        initArgs.flags = flags;
        pkcs11 = PKCS11.getInstance(library, "C_GetFunctionList", initArgs, false);
    }

    /** Returns the id of the first slot with a token of the given model, or -1. */
    public int findSlot(String model) throws PKCS11Exception {
        for (long slot : pkcs11.C_GetSlotList(true)) {
            if (new String(pkcs11.C_GetTokenInfo(slot).model).trim().equals(model)) {
                return (int) slot;
            }
        }
        return -1;
    }

    public void close() throws PKCS11Exception {
        pkcs11.C_Finalize(null);
    }
}
