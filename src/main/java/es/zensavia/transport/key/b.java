/*
 * Opens a PKCS#11 token as a Java key store and exposes the private key, certificate and chain it
 * holds to the rest of the program. load reads a provider configuration file and takes the native
 * library path from it. It can append a slot number found by probing the token, then builds and
 * registers a SunPKCS11 provider, loads the store, picks an alias, fetches the key material and
 * installs a key manager. close logs out, removes the provider and, on Windows, finalizes the
 * native library. Most library calls go through small private static wrappers; each links a call
 * site once through a bootstrap method handle, caches it in its own slot of Linkage.cells and then
 * calls its target with invokeExact. Instance fields are filled by load, so the getters return the
 * values of the last successful load, and setters for the file, alias and passwords take effect
 * only on the next load.
 */
package es.zensavia.transport.key;

import java.io.File;
import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.math.BigInteger;
import java.security.AuthProvider;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManager;
import javax.security.auth.login.LoginException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.SystemUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.centerinform.transporter.pki.jni.PKCS11JNI;

import sun.security.pkcs11.SunPKCS11;
import sun.security.pkcs11.wrapper.CK_TOKEN_INFO;
import sun.security.pkcs11.wrapper.PKCS11;

/**
 * Keeps the state of one token session in instance fields that load and close overwrite without
 * any locking, so callers that share an instance across threads must order those calls themselves;
 * the static flags below are shared by every instance.
 */
public class b {

    private static final Logger LOG = LoggerFactory.getLogger(b.class);

    /**
     * Default configuration path, computed when the instance is created; setConfigFile replaces it
     * and must run before load, since load reads this field once near its start.
     */
    private File configFile = new File(c$d.t(""));
    private KeyStore keyStore;
    /**
     * The value from toPassword is cast to char[], so the target linked in cell 0 must return a
     * char array or instance creation fails with ClassCastException.
     */
    private char[] storePassword = (char[]) toPassword(c$d.t(""));
    /**
     * Refers to the same array object as storePassword, not a copy, so setStorePassword alone
     * leaves keyPassword pointing at the original array.
     */
    private char[] keyPassword = storePassword;
    /**
     * Null means load picks an alias itself from the store's entries; a non-null value set through
     * setAlias is used as it stands, without checking that the store contains it.
     */
    private String alias = null;
    private PrivateKey privateKey;
    private X509Certificate certificate;
    /**
     * Cache for getEncodedCertificate; load clears it before refilling, so it never outlives the
     * certificate it was computed from.
     */
    private String encodedCertificate;
    private X509Certificate[] certificateChain;
    /**
     * Set by load and cleared by close; close only attempts a logout while this is non-null, so a
     * second close call skips the logout step.
     */
    private Provider provider;
    /**
     * When true, load hands the key manager built from this instance to installKeyManagers; when
     * false, the manager is still created but not passed on.
     */
    private boolean useKeyManagers = true;
    /**
     * Filled from capture group 1 of the library pattern; when a later configuration doesn't
     * match, the value from the earlier load (or null) stays in place.
     */
    private String pkcs11Library;
    /**
     * Shared by all instances; it controls both whether load appends a slot number to the
     * configuration and whether close resets the token on Windows.
     */
    public static boolean useSlotMap = true;
    /**
     * Chooses between probing slots with the SunPKCS11 wrapper classes and probing through
     * PKCS11JNI, both in load and in resetToken.
     */
    private static boolean useSunPkcs11 = true;
    public static boolean debugMode = true;
    // Maps a detected slot id to the slot value written into the provider configuration
    private Map slotMap;

    /**
     * Kept private so instances come from getInstance or from the package constructor that takes a
     * byte.
     */
    private b() {
    }

    /**
     * Returns whatever the call site in cell 2 produces, cast to b; this method builds no instance
     * itself.
     */
    public static b getInstance() {
        return getInstance0();
    }

    /**
     * Order matters: the slot number must be appended before the provider is configured, the store
     * must be loaded before aliases are listed, and the alias must be settled before the key,
     * certificate and chain are fetched. Checked security and I/O failures come out as
     * IllegalStateException, while a missing certificate and any runtime exception pass through
     * unchanged.
     */
    public final void load() {
        LOG.debug(c$d.t(""));

        // Rebuilt on every load, so entries never pile up across reloads.
        slotMap = new HashMap();
        // Each entry turns a detected slot id into the slot value written to the configuration;
        // for example, a detected id 0x2FFFF whose key matches the second entry is written as the
        // value built from 1, while an id such as 5 with no entry is written as 5.
        slotMap.put(boxLong(0x1FFFF), boxLong3(0x0));
        slotMap.put(boxLong2(0x2FFFF), boxLong5(0x1));
        slotMap.put(boxLong4(0x3FFFF), boxLong7(0x2));
        slotMap.put(boxLong6(0x6), boxLong8(0x0));

        try {
            // The path is only logged; the file is read through the File object itself on the next
            // step.
            String filePath = getPath(configFile);
            LOG.debug(c$d.t(""),
                    filePath);

            // Uses the commons-io overload without a charset, so the platform default encoding
            // applies; a missing or unreadable file raises IOException, which the catch below
            // wraps.
            String pkcs11Config = FileUtils.readFileToString(configFile);
            LOG.trace(pkcs11Config);

            // Capture group 1 of this pattern is taken as the native library path, which
            // findSlotId, slotIndexFromJni and resetToken all rely on.
            Pattern libNamePattern = compile(c$d.t(""));
            Matcher libNameMatcher = matcher0(libNamePattern, pkcs11Config);

            // On no match only a warning is logged; if pkcs11Library is still null, slot probing
            // below then throws IllegalStateException, which the catch clause does not wrap
            // because it is a runtime exception.
            if (!find(libNameMatcher)) {
                LOG.warn(c$d.t(""));
            } else {
                pkcs11Library = group(libNameMatcher, 1);
                LOG.debug(c$d.t(""),
                        pkcs11Library);
            }

            // The detected slot is appended even when probing found nothing, in which case the
            // value written is 0.
            if (useSlotMap) {
                long slotId;
                if (useSunPkcs11) {
                    slotId = this.findSlotId();
                } else {
                    // The int index is widened to long here, so it runs through the same map
                    // lookup and negative check as a SunPKCS11 result.
                    slotId = this.slotIndexFromJni();
                }

                // The lookup happens before the negative check, but a result for a negative id is
                // ignored because the first branch wins.
                Long slotMapResult = (Long) slotMap.get(boxLong9(slotId));
                // findSlotId returns -1 when no token model matches, and this turns that into slot
                // 0; for example -1 is written as 0, not looked up.
                if (slotId < 0) {
                    slotId = 0;
                } else if (slotMapResult != null) {
                    LOG.debug(c$d.t(""), boxLong10(slotId), slotMapResult);
                    slotId = unboxLong(slotMapResult);
                }


                // Evaluated inside out: the extra text is appended first, then the slot number,
                // then the builder is turned back into the configuration string.
                pkcs11Config = toStringOf(appendLong(append(new StringBuilder(pkcs11Config),
                        c$d.t("")),
                        slotId));
            }

            LOG.debug(c$d.t(""),
                    pkcs11Config);

            // The "--" prefix makes SunPKCS11.configure treat the argument as inline configuration
            // text rather than a file name; configure returns a new provider, which is why the
            // result, and not the empty instance, is kept.
            SunPKCS11 provider = (SunPKCS11) new SunPKCS11().configure("--" + pkcs11Config);
            // The int result of registration is not used.
            registerProvider(provider);
            // Stored so close can log out of and remove this same provider.
            this.provider = provider;

            keyStore = getKeyStore(c$d.t(""));
            // The store is loaded with a null stream and the store password, so with a token store
            // the contents come from the provider, not from a file.
            load(keyStore,
                    null,
                    storePassword);

            List aliases = listAliases();
            // Auto-selection runs only when no alias was set and the store lists at least one
            // entry; with an empty store and no alias set, alias stays null and is passed on as
            // null.
            if (alias == null && aliases.size() > 0) {
                alias = findAlias(aliases);
            }
            LOG.debug(c$d.t(""),
                    alias);


            // The result is cast to PrivateKey; a ClassCastException here is a runtime exception
            // and escapes the catch clause below unwrapped.
            privateKey = (PrivateKey) getKey(keyStore,
                    alias,
                    keyPassword);

            // True only on the first load of this instance, since certificate is still null then;
            // it makes the full certificate go to the info log the first time and to the debug log
            // on reloads.
            boolean keyInfoOutput = certificate == null;
            certificate = (X509Certificate) getCertificate(keyStore,
                    alias);
            // Thrown directly, not wrapped, because the catch below only handles
            // GeneralSecurityException and IOException.
            if (certificate == null) {
                throw new IllegalArgumentException(c$d.t(""));
            }

            // The serial number is passed with radix 16, so the logged value is hexadecimal.
            LOG.info(c$d.t(""),
                    toStringRadix(getSerialNumber(certificate), 16));
            if (keyInfoOutput) {
                LOG.info(c$d.t(""),
                        certificate);
            } else {
                LOG.debug(c$d.t(""),
                        certificate);
            }

            certificateChain = (X509Certificate[]) getCertificateChain(keyStore,
                    alias);

            // The key manager gets this instance, so it sees whatever key and chain later loads
            // put into the fields.
            KeyManager km = new a(this);
            if (useKeyManagers) {
                installKeyManagers(new KeyManager[]{km});
            }

            // Clearing the cache first forces getEncodedCertificate to encode the certificate just
            // loaded instead of returning the previous load's value.
            encodedCertificate = null;
            encodedCertificate = getEncodedCertificate();

            LOG.debug(c$d.t(""));
        } catch (GeneralSecurityException | IOException e) {
            LOG.debug(c$d.t(""));
            // Keeps the original exception as the cause, so callers see the underlying security or
            // file error.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Null until the first successful load; after a failed reload it can still hold the previous
     * certificate, since the field is only overwritten once the new lookup succeeds.
     */
    public final X509Certificate getCertificate() {
        return certificate;
    }

    /**
     * Holds the chain from the last load; it is fetched after the certificate and key, so a
     * failure earlier in load leaves the previous chain in place.
     */
    public final X509Certificate[] getCertificateChain() {
        return certificateChain;
    }

    /**
     * Computed on the first call after each load and reused until the next load clears it.
     */
    public final String getEncodedCertificate() {
        if (encodedCertificate == null) {
            encodedCertificate = es.zensavia.transport.util.b.a(certificate, c$d.t(""));
        }
        return encodedCertificate;
    }

    /**
     * Set from the store during load; a failed key lookup throws before this field changes.
     */
    public final PrivateKey getPrivateKey() {
        return privateKey;
    }

    /**
     * Only affects the next load; keyPassword keeps its own reference, so call setKeyPassword too
     * if the key uses the new value.
     */
    public final void setStorePassword(char[] storePassword) {
        this.storePassword = storePassword;
    }

    /**
     * Used only when load fetches the private key; the store password is sent separately when the
     * store is loaded.
     */
    public final void setKeyPassword(char[] keyPassword) {
        this.keyPassword = keyPassword;
    }


    /**
     * Copies the store's alias enumeration into a new list in enumeration order; it reads the
     * keyStore field, so it needs a load to have run first.
     */
    public final List listAliases() {
        Enumeration aliases = aliases(keyStore);
        List aliasList = new ArrayList();
        while (aliases.hasMoreElements()) {
            aliasList.add(aliases.nextElement());
        }

        return aliasList;
    }

    /**
     * Either the alias given through setAlias or the one load chose automatically.
     */
    public final String getAlias() {
        return alias;
    }

    /**
     * Needs a non-empty list. It builds two parallel arrays where index i holds an alias and the
     * certificate the store returns for it, hands them to a helper that returns a set of aliases,
     * looks up certificates again for those, and lets a second helper pick one.
     */
    @SuppressWarnings("unchecked")
    private String findAlias(List aliases) {
        // load only calls this with a non-empty list, so this check matters for other callers.
        if (aliases.isEmpty()) {
            throw new IllegalStateException(c$d.t(""));
        }

        // Both arrays have the same length and order, so each certificate stays matched to its
        // alias when passed on together.
        X509Certificate[] chain = new X509Certificate[aliases.size()];
        String[] aliasesArray = new String[aliases.size()];
        for (int i = 0; i < aliases.size(); i++) {
            String alias = (String) aliases.get(i);
            aliasesArray[i] = alias;
            chain[i] = (X509Certificate) getCertificate2(keyStore,
                    alias);
        }

        // The certificates for the returned aliases are fetched again from the store, so the
        // second array always matches the returned list index by index.
        String[] prunedAliases = es.zensavia.transport.util.b.b(aliasesArray, chain);

        X509Certificate[] prunedChain = new X509Certificate[prunedAliases.length];
        for (int i = 0; i < prunedAliases.length; i++) {
            prunedChain[i] = (X509Certificate) getCertificate3(keyStore,
                    prunedAliases[i]);
        }

        String pickedAlias = es.zensavia.transport.util.b.a(prunedAliases, prunedChain);
        // A null pick is turned into IllegalStateException, so load never continues with an
        // unresolved alias from this path.
        if (pickedAlias == null) {
            throw new IllegalStateException(c$d.t(""));
        }

        return pickedAlias;
    }

    /**
     * Passing null restores automatic selection on the next load; a non-null name is used without
     * being checked against the store.
     */
    public final void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * Takes effect on the next load, which reads the file anew each time.
     */
    public final void setConfigFile(File configFile) {
        this.configFile = configFile;
    }

    /**
     * The finally block means the Windows token reset runs even if removing the provider throws.
     */
    public final void close() {
        try {
            try {
                // SunPKCS11 extends AuthProvider, so the provider stored by load can be cast
                // safely here.
                if (provider != null) {
                    AuthProvider authProvider = (AuthProvider) provider;
                    logout(authProvider);
                }

            } catch (LoginException e) {
                // A failed logout is only logged, so the provider is still removed afterwards.
                LOG.info(b$f.F(""), e);
            }


            // The provider is removed by name, not by the stored object.
            removeProvider(b$f.F(""));
            // Clearing the field makes a repeated close skip the logout.
            provider = null;
        } finally {

            // Runs only when slot mapping is enabled and the JVM runs on Windows.
            if (useSlotMap && SystemUtils.IS_OS_WINDOWS) {
                resetToken();
            }

        }
    }

    /**
     * Returns the id of the first slot with a present token whose model equals a fixed string, 0
     * for one particular library name without opening it, and -1 when no slot matches. Exceptions
     * inside the scan come back as IllegalStateException with the cause attached.
     */
    private long findSlotId() {
        LOG.debug(b$f.F(""));

        // Thrown outside the try block, so it reaches load unwrapped.
        if (pkcs11Library == null) {
            throw new IllegalStateException(b$f.F(""));
        }

        // The library path is lower-cased before comparing, so this check ignores letter case in
        // the configured path.
        if (equals(lowerCase(pkcs11Library), b$f.F(""))) {
            LOG.debug(b$f.F(""));
            return 0;
        }

        try {
            String functionListName = b$f.F("");
            // The false flag and null third argument are passed as they stand to the linked
            // connect target; the returned PKCS11 object is used only for this scan.
            PKCS11 p = connect(pkcs11Library, functionListName, null, false);
            // The true flag is passed to the slot-list call and its result cast to long[]; slots
            // are visited in the order of that array.
            for (long slotId : ((long[]) getSlotList(p, true))) {
                CK_TOKEN_INFO tokenInfo = getTokenInfo(p, slotId);
                // Built from the model char array of the token info, so any padding it carries
                // stays in the string the comparison below sees.
                String model = newString(tokenInfo.model);
                LOG.info(b$f.F(""), boxLong11(slotId), model);
                // Slots with an empty model are skipped but still logged above.
                if (StringUtils.isEmpty(model)) {
                    continue;
                }
                // The first match wins, so when two slots hold matching tokens the earlier one in
                // the list is returned.
                if (equals2(model, b$f.F(""))) {
                    return slotId;
                }
            }

            // load turns -1 into slot 0.
            return -1;
        } catch (Exception e) {
            // Catches Exception, including checked exceptions rethrown by the wrappers through
            // Linkage.pass, but not Errors such as a cached LinkageError.
            throw new IllegalStateException(b$f.F(""), e);
        }
    }

    /**
     * Returns the slot index that PKCS11JNI's lookup gives for a fixed string. It has the same
     * library precondition as findSlotId, and its failures are wrapped the same way.
     */
    private int slotIndexFromJni() {
        LOG.debug(c$d.t(""));

        if (pkcs11Library == null) {
            throw new IllegalStateException(c$d.t(""));
        }

        try {
            // A new PKCS11JNI instance is made for each call; it is not stored anywhere.
            int slotIndex = findSlot(new PKCS11JNI(pkcs11Library), c$d.t(""));

            return slotIndex;
        } catch (Exception e) {
            throw new IllegalStateException(c$d.t(""), e);
        }
    }

    /**
     * Never throws: a missing library path is logged and skipped, and any Exception during the
     * reset is logged and swallowed, so close always completes this step.
     */
    private void resetToken() {
        LOG.info(b$f.F(""));
        // This covers close being called before any load has found a library path.
        if (pkcs11Library == null) {
            LOG.error(b$f.F(""));
            return;
        }
        try {
            if (useSunPkcs11) {
                LOG.info(b$f.F(""));
                // The true flag and null arguments differ from the ones findSlotId uses, and this
                // call goes through its own cell, 47, not cell 40.
                PKCS11 p = connect2(pkcs11Library, null, null, true);
                // The second argument is passed as null to the linked target.
                finalizeToken(p, null);
            } else {
                LOG.info(b$f.F(""));
                // The 0L argument selects the two-argument PKCS11JNI constructor, unlike the
                // one-argument form used for slot lookup.
                PKCS11JNI p = new PKCS11JNI(pkcs11Library, 0L);
                close(p);
            }
            LOG.info(b$f.F(""));
        } catch (Exception e) {
            LOG.error(b$f.F(""), e);
        }
    }

    /**
     * The byte argument is ignored; this package-visible constructor only delegates to the private
     * one.
     */
    b(byte unused) {
        this();
    }

    // Bootstrap method for the call sites below: the owner class, member name and descriptor are
    // decoded from the last bootstrap argument with a key taken from the call site name.
    private static Object xF(Object lookup, Object name, Object type, Object encoded) {
        // Any exception during decoding or lookup becomes a BootstrapMethodError without a cause,
        // so failures show up at the first call through the wrapper that links this site.
        MethodHandle target;
        try {
            // Accepts the name as either a char array or a String; a ClassCastException from the
            // first cast sends a String to toCharArray, which yields a fresh array.
            char[] nameChars;
            try {
                nameChars = (char[]) name;
            } catch (Exception e) {
                nameChars = ((String) name).toCharArray();
            }
            // Requires at least eight characters in the name. Each int packs two characters, the
            // higher-indexed one in the upper 16 bits: a pair 0x0041, 0x0042 at indexes 0 and 1
            // gives key[0] = 0x00420041.
            int[] key = new int[4];
            key[0] = nameChars[1] << 16 | nameChars[0];
            key[1] = nameChars[3] << 16 | nameChars[2];
            key[2] = nameChars[5] << 16 | nameChars[4];
            key[3] = nameChars[7] << 16 | nameChars[6];

            // A char array passed in is decoded in place and so changed for its owner, while a
            // String is copied first by toCharArray.
            char[] data;
            try {
                data = (char[]) encoded;
            } catch (Exception e) {
                data = ((String) encoded).toCharArray();
            }

            // These four accumulators carry across the whole loop and are never reset, so
            // characters must be decoded in order from index 0; a segment cannot be decoded on its
            // own.
            int first = 0;
            int second = 0;
            int third = 0;
            int fourth = 0;
            int length = data.length;
            for (int index = 0; index < length; index++) {
                // Every eighth character, starting at index 0, triggers 48 mixing rounds before
                // that character is used, so one round batch serves indexes 0 to 7, the next 8 to
                // 15, and so on.
                if (index % 8 == 0) {
                    for (int round = 0; round <= 47; round++) {
                        // Each round feeds one accumulator of a pair into the other through shifts
                        // and adds the key word for round % 4 plus the round number; the int
                        // arithmetic wraps on overflow.
                        second += first + (first << 6 ^ first >> 8) + (key[round % 4] + round);
                        first += second + (second << 6 ^ second >> 8) + (key[round % 4] + round);
                        fourth += third + (third << 6 ^ third >> 8) + (key[round % 4] + round);
                        third += fourth + (fourth << 6 ^ fourth >> 8) + (key[round % 4] + round);
                    }
                }
                // Index % 8 picks the accumulator: for example index 13 gives 5 and uses the low
                // 16 bits of second, while index 2 uses the high 16 bits of third.
                switch (index % 8) {
                    case 0:
                    case 4:
                        // The char cast keeps only the low 16 bits of the XOR, which is why first
                        // and third are shifted right by 16 to use their upper halves.
                        data[index] = (char) (first >> 16 ^ data[index]);
                        break;
                    case 1:
                    case 5:
                        data[index] = (char) (second ^ data[index]);
                        break;
                    case 2:
                    case 6:
                        data[index] = (char) (third >> 16 ^ data[index]);
                        break;
                    case 3:
                    case 7:
                        data[index] = (char) (fourth ^ data[index]);
                        break;
                    default:
                        break;
                }
            }

            // After decoding, data[0] tags the kind of lookup and data[1] is the owner class name
            // length n, with the name at indexes 2 to n+1; data[n+2] is the member name length m,
            // the member name follows, and the descriptor runs from n+m+3 to the end. For example
            // n = 16 and m = 7 put the name length at 18, the name at 19 to 25 and the descriptor
            // from 26.
            Class<?> owner = Class.forName(new String(data, 2, data[1]));
            MethodHandle handle;
            // 0xB8 is the invokestatic opcode
            if (data[0] == '\u00b8') {
                // The descriptor is resolved with b's class loader, so every type it names must be
                // visible to that loader.
                handle = ((MethodHandles.Lookup) lookup)
                        .findStatic(owner, new String(data, data[1] + 3, data[data[1] + 2]),
                                MethodType.fromMethodDescriptorString(new String(data, data[1] + data[data[1] + 2] + 3,
                                        data.length - (data[1] + data[data[1] + 2] + 3)), b.class.getClassLoader()));
            } else {
                handle = ((MethodHandles.Lookup) lookup)
                        .findVirtual(owner, new String(data, data[1] + 3, data[data[1] + 2]),
                                MethodType.fromMethodDescriptorString(new String(data, data[1] + data[data[1] + 2] + 3,
                                        data.length - (data[1] + data[data[1] + 2] + 3)), b.class.getClassLoader()));
            }
            // asType adapts the exact target to the call site's requested type, which is the
            // MethodType each wrapper supplies; Linkage.link then checks that the two types match.
            target = handle.asType((MethodType) type);
        } catch (Exception e) {
            throw new BootstrapMethodError();
        }
        // A constant call site binds the target once; later calls through the cached cell reuse it
        // without relinking.
        return new ConstantCallSite(target);
    }

    /**
     * Cell 0, typed (Object)Object by signature1; it runs during field initialization, so every
     * new instance goes through it. A linking failure is stored in the cell and rethrown on each
     * later call.
     */
    private static Object toPassword(Object password) {
        Linkage linked = Linkage.cells.get(0);
        // Several threads can find the cell empty and all link; Linkage.keep stores only the first
        // result and returns the stored one to every caller.
        if (linked == null) {
            try {
                linked = Linkage.keep(0,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature1(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0,
                        null,
                        error);
            }
        }
        try {
            // invokeExact needs the call's static type to match the target exactly, here
            // (Object)Object; changing the parameter or return type of this wrapper without
            // changing signature1 makes the call throw WrongMethodTypeException at run time.
            return ((CallSite) linked.get()).getTarget()
                    .invokeExact(
                            password);
        } catch (Throwable throwable) {
            // Linkage.pass rethrows the original throwable unchanged, including checked exceptions
            // that this method does not declare.
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 1 caches a handle to a static method of b looked up with signature0, four Object
     * parameters and an Object result, the same shape as xF. Every wrapper calls this only while
     * its own cell is empty, so the lookup runs at most once per successful link.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                                .findStatic(b.class,
                                        "",
                                        signature0()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError by
                // Linkage.failure and cached, so every wrapper linked afterwards rethrows that
                // same error.
                linked = Linkage.keep(1,
                        null,
                        Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1,
                        null,
                        error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The bootstrap type: a lookup, a name, a requested type and an encoded payload, all passed as
     * Object.
     */
    private static MethodType signature0() {
        Class[] parameterTypes = new Class[]{Object.class,
                Object.class,
                Object.class,
                Object.class};
        return MethodType.methodType(Object.class,
                parameterTypes);
    }

    /**
     * Shared by cell 0 and cell 22; both have this exact type but link separately.
     */
    private static MethodType signature1() {
        Class[] parameterTypes = new Class[]{Object.class};
        return MethodType.methodType(Object.class,
                parameterTypes);
    }

    /**
     * Cell 2; the target's result is cast to b, so it must return an instance of this class.
     */
    private static b getInstance0() {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature2(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2,
                        null,
                        error);
            }
        }
        try {
            return (b) ((CallSite) linked.get()).getTarget()
                    .invokeExact();
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * A no-argument type returning b, used only by cell 2.
     */
    private static MethodType signature2() {
        return MethodType.methodType(b.class);
    }

    /**
     * Cell 3, one of the wrappers typed (long)Long by signature3; each of these has its own cell
     * and linked target. load calls it for the first slotMap key, from 0x1FFFF.
     */
    private static Long boxLong(long l) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3,
                        null,
                        error);
            }
        }
        // The primitive long parameter must stay primitive, since signature3 declares Long.TYPE;
        // passing a boxed value would not match invokeExact.
        try {
            return (Long) ((CallSite) linked.get()).getTarget()
                    .invokeExact(
                            l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Long.TYPE is the primitive long class, and the result type is the boxed Long class.
     */
    private static MethodType signature3() {
        Class[] parameterTypes = new Class[]{Long.TYPE};
        return MethodType.methodType(Long.class,
                parameterTypes);
    }

    /**
     * Cell 4, used by load for the value of the first slotMap entry, built from 0.
     */
    private static Long boxLong3(long l) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4,
                        null,
                        error);
            }
        }
        try {
            return (Long) ((CallSite) linked.get()).getTarget()
                    .invokeExact(
                            l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 5, used by load for the second slotMap key, built from 0x2FFFF.
     */
    private static Long boxLong2(long l) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5,
                        null,
                        error);
            }
        }
        try {
            return (Long) ((CallSite) linked.get()).getTarget()
                    .invokeExact(
                            l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 6, used by load for the value of the second slotMap entry, built from 1.
     */
    private static Long boxLong5(long l) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6,
                        null,
                        error);
            }
        }
        try {
            return (Long) ((CallSite) linked.get()).getTarget()
                    .invokeExact(
                            l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 7, used by load for the third slotMap key, built from 0x3FFFF.
     */
    private static Long boxLong4(long l) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7,
                        null,
                        error);
            }
        }
        try {
            return (Long) ((CallSite) linked.get()).getTarget()
                    .invokeExact(
                            l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 8, used by load for the value of the third slotMap entry, built from 2.
     */
    private static Long boxLong7(long l) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8,
                        null,
                        error);
            }
        }
        try {
            return (Long) ((CallSite) linked.get()).getTarget()
                    .invokeExact(
                            l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 9, used by load for the fourth slotMap key, built from 6.
     */
    private static Long boxLong6(long l) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9,
                        null,
                        error);
            }
        }
        try {
            return (Long) ((CallSite) linked.get()).getTarget()
                    .invokeExact(
                            l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 10, used by load for the value of the fourth entry, built from 0; it links separately
     * from cell 4 even though the argument is the same.
     */
    private static Long boxLong8(long l) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10,
                        null,
                        error);
            }
        }
        try {
            return (Long) ((CallSite) linked.get()).getTarget()
                    .invokeExact(
                            l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 11, typed (Object)String by signature4; load passes configFile and only logs the
     * result.
     */
    private static String getPath(Object object) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature4(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11,
                        null,
                        error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget()
                    .invokeExact(
                            object);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Shared by cells 11, 19 and 38, which link separately despite the same type.
     */
    private static MethodType signature4() {
        Class[] parameterTypes = new Class[]{Object.class};
        return MethodType.methodType(String.class,
                parameterTypes);
    }

    /**
     * Cell 12, typed (Object)boolean; load passes the matcher and branches on the result, and the
     * primitive boolean cast is what matches Boolean.TYPE.
     */
    private static boolean find(Object object) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature5(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12,
                        null,
                        error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget()
                    .invokeExact(
                            object);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Boolean.TYPE is the primitive boolean class, so the result is unboxed.
     */
    private static MethodType signature5() {
        Class[] parameterTypes = new Class[]{Object.class};
        return MethodType.methodType(Boolean.TYPE,
                parameterTypes);
    }

    /**
     * Cell 13; load passes the compiled pattern first and the configuration text second, and the
     * result is cast to Matcher.
     */
    private static Matcher matcher0(Object object,
                                    Object object2) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature6(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13,
                        null,
                        error);
            }
        }
        try {
            return (Matcher) ((CallSite) linked.get()).getTarget()
                    .invokeExact(
                            object,
                            object2);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Two Object parameters and a Matcher result, used only by cell 13.
     */
    private static MethodType signature6() {
        Class[] parameterTypes = new Class[]{Object.class,
                Object.class};
        return MethodType.methodType(Matcher.class,
                parameterTypes);
    }

    /**
     * Cell 14; load passes the pattern text and casts the result to Pattern.
     */
    private static Pattern compile(Object object) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature7(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14,
                        null,
                        error);
            }
        }
        try {
            return (Pattern) ((CallSite) linked.get()).getTarget()
                    .invokeExact(
                            object);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * One Object parameter and a Pattern result, used only by cell 14.
     */
    private static MethodType signature7() {
        Class[] parameterTypes = new Class[]{Object.class};
        return MethodType.methodType(Pattern.class,
                parameterTypes);
    }

    /**
     * Cell 15; load passes the matcher and group number 1, and the int stays primitive to match
     * Integer.TYPE in signature8.
     */
    private static String group(Object object,
                                int n) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature8(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15,
                        null,
                        error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget()
                    .invokeExact(
                            object,
                            n);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Shared by cells 15 and 28; both take an Object and a primitive int and return String.
     */
    private static MethodType signature8() {
        Class[] parameterTypes = new Class[]{Object.class,
                Integer.TYPE};
        return MethodType.methodType(String.class,
                parameterTypes);
    }

    /**
     * Cell 16; load uses its result as the slotMap lookup key, so a hit needs it to equal, by
     * equals and hashCode, a key made in cells 3, 5, 7 or 9.
     */
    private static Long boxLong9(long l) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16,
                        null,
                        error);
            }
        }
        try {
            return (Long) ((CallSite) linked.get()).getTarget()
                    .invokeExact(
                            l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 17; its result is only passed to the debug log.
     */
    private static Long boxLong10(long l) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17,
                        null,
                        error);
            }
        }
        try {
            return (Long) ((CallSite) linked.get()).getTarget()
                    .invokeExact(
                            l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 18, typed (Object)long; load passes the mapped Long and uses the primitive result as
     * the new slot id.
     */
    private static long unboxLong(Object object) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature9(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18,
                        null,
                        error);
            }
        }
        try {
            return (long) ((CallSite) linked.get()).getTarget()
                    .invokeExact(
                            object);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * The result is the primitive long class, so the value arrives unboxed.
     */
    private static MethodType signature9() {
        Class[] parameterTypes = new Class[]{Object.class};
        return MethodType.methodType(Long.TYPE,
                parameterTypes);
    }

    /**
     * Cell 19; load passes the builder holding the extended configuration and uses the string
     * result as the new configuration.
     */
    private static String toStringOf(Object object) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature4(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19,
                        null,
                        error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget()
                    .invokeExact(
                            object);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 20; load passes the builder and the final slot id, and the result is cast to
     * StringBuilder for the next call.
     */
    private static StringBuilder appendLong(Object object,
                                            long l) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature10(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20,
                        null,
                        error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget()
                    .invokeExact(
                            object,
                            l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Object and primitive long in, StringBuilder out; used only by cell 20.
     */
    private static MethodType signature10() {
        Class[] parameterTypes = new Class[]{Object.class,
                Long.TYPE};
        return MethodType.methodType(StringBuilder.class,
                parameterTypes);
    }

    /**
     * Cell 21; load passes a new builder holding the configuration and a string to add, and its
     * result feeds cell 20.
     */
    private static StringBuilder append(Object object,
                                        Object object2) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature11(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21,
                        null,
                        error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget()
                    .invokeExact(
                            object,
                            object2);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Two Object parameters and a StringBuilder result, used only by cell 21.
     */
    private static MethodType signature11() {
        Class[] parameterTypes = new Class[]{Object.class,
                Object.class};
        return MethodType.methodType(StringBuilder.class,
                parameterTypes);
    }

    /**
     * Cell 22, with the same (Object)Object type as cell 0 but its own cell and target.
     */
    private static Object toBytes(Object object) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature1(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22,
                        null,
                        error);
            }
        }
        try {
            return ((CallSite) linked.get()).getTarget()
                    .invokeExact(
                            object);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 23; load passes the newly configured provider, and the int result is discarded.
     */
    private static int registerProvider(Object object) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature12(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23,
                        null,
                        error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget()
                    .invokeExact(
                            object);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * One Object parameter and a primitive int result; used only by cell 23.
     */
    private static MethodType signature12() {
        Class[] parameterTypes = new Class[]{Object.class};
        return MethodType.methodType(Integer.TYPE,
                parameterTypes);
    }

    /**
     * Cell 24. The throws clause lets load name GeneralSecurityException in its multi-catch; at
     * run time Linkage.pass can deliver such an exception from the target without any declaration.
     */
    private static KeyStore getKeyStore(Object object) throws GeneralSecurityException {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature13(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24,
                        null,
                        error);
            }
        }
        try {
            return (KeyStore) ((CallSite) linked.get()).getTarget()
                    .invokeExact(
                            object);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * One Object parameter and a KeyStore result, used only by cell 24.
     */
    private static MethodType signature13() {
        Class[] parameterTypes = new Class[]{Object.class};
        return MethodType.methodType(KeyStore.class,
                parameterTypes);
    }

    /**
     * Cell 25, a static three-argument overload told apart from the instance load by its
     * parameters. Because the call is a statement, invokeExact is typed as returning void here,
     * matching Void.TYPE in signature14.
     */
    private static void load(Object object,
                             Object object2,
                             char[] cArray) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature14(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25,
                        null,
                        error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget()
                    .invokeExact(
                            object,
                            object2,
                            cArray);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * The char[] parameter is an exact array type, so the password must be passed as char[] and
     * not as Object.
     */
    private static MethodType signature14() {
        Class[] parameterTypes = new Class[]{Object.class,
                Object.class,
                char[].class};
        return MethodType.methodType(Void.TYPE,
                parameterTypes);
    }

    /**
     * Cell 26; load passes the store, the alias and keyPassword. Checked exceptions from the
     * target pass through Linkage.pass and are still caught by load's multi-catch when they are
     * GeneralSecurityException or IOException.
     */
    private static Key getKey(Object object,
                              Object object2,
                              char[] cArray) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature15(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26,
                        null,
                        error);
            }
        }
        try {
            return (Key) ((CallSite) linked.get()).getTarget()
                    .invokeExact(
                            object,
                            object2,
                            cArray);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Object, Object and char[] in, Key out; used only by cell 26.
     */
    private static MethodType signature15() {
        Class[] parameterTypes = new Class[]{Object.class,
                Object.class,
                char[].class};
        return MethodType.methodType(Key.class,
                parameterTypes);
    }

    /**
     * Cell 27, a static overload told apart from the instance getCertificate by its parameters;
     * load passes the store and alias and treats a null result as an error.
     */
    private static Certificate getCertificate(Object object,
                                              Object object2) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature16(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27,
                        null,
                        error);
            }
        }
        try {
            return (Certificate) ((CallSite) linked.get()).getTarget()
                    .invokeExact(
                            object,
                            object2);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Shared by cells 27, 33 and 34, each linked on its own.
     */
    private static MethodType signature16() {
        Class[] parameterTypes = new Class[]{Object.class,
                Object.class};
        return MethodType.methodType(Certificate.class,
                parameterTypes);
    }

    /**
     * Cell 28; load passes the certificate's serial number and radix 16 and only logs the string.
     */
    private static String toStringRadix(Object object,
                                        int n) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature8(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28,
                        null,
                        error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget()
                    .invokeExact(
                            object,
                            n);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 29; load passes the certificate and gets a BigInteger back to format.
     */
    private static BigInteger getSerialNumber(Object object) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature17(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29,
                        null,
                        error);
            }
        }
        try {
            return (BigInteger) ((CallSite) linked.get()).getTarget()
                    .invokeExact(
                            object);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * One Object parameter and a BigInteger result, used only by cell 29.
     */
    private static MethodType signature17() {
        Class[] parameterTypes = new Class[]{Object.class};
        return MethodType.methodType(BigInteger.class,
                parameterTypes);
    }

    /**
     * Cell 30; the result is typed Object and load casts it to X509Certificate[].
     */
    private static Object getCertificateChain(Object object,
                                              Object object2) {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature18(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(30,
                        null,
                        error);
            }
        }
        try {
            return ((CallSite) linked.get()).getTarget()
                    .invokeExact(
                            object,
                            object2);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Two Object parameters and an Object result, used only by cell 30.
     */
    private static MethodType signature18() {
        Class[] parameterTypes = new Class[]{Object.class,
                Object.class};
        return MethodType.methodType(Object.class,
                parameterTypes);
    }

    /**
     * Cell 31; the parameter is exactly KeyManager[] to match signature19, and load passes a
     * one-element array.
     */
    private static void installKeyManagers(KeyManager[] keyManagerArray) {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature19(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(31,
                        null,
                        error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget()
                    .invokeExact(
                            keyManagerArray);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * The only wrapper type with a KeyManager[] parameter; it returns void.
     */
    private static MethodType signature19() {
        Class[] parameterTypes = new Class[]{KeyManager[].class};
        return MethodType.methodType(Void.TYPE,
                parameterTypes);
    }

    /**
     * Cell 32; listAliases passes the store and reads the Enumeration result to the end.
     */
    private static Enumeration aliases(Object object) {
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature20(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(32,
                        null,
                        error);
            }
        }
        try {
            return (Enumeration) ((CallSite) linked.get()).getTarget()
                    .invokeExact(
                            object);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * One Object parameter and an Enumeration result, used only by cell 32.
     */
    private static MethodType signature20() {
        Class[] parameterTypes = new Class[]{Object.class};
        return MethodType.methodType(Enumeration.class,
                parameterTypes);
    }

    /**
     * Cell 33; findAlias uses it for the certificate of every listed alias.
     */
    private static Certificate getCertificate2(Object object,
                                               Object object2) {
        Linkage linked = Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage.keep(33,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature16(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(33,
                        null,
                        error);
            }
        }
        try {
            return (Certificate) ((CallSite) linked.get()).getTarget()
                    .invokeExact(
                            object,
                            object2);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 34; findAlias uses it for the certificates of the returned alias set.
     */
    private static Certificate getCertificate3(Object object,
                                               Object object2) {
        Linkage linked = Linkage.cells.get(34);
        if (linked == null) {
            try {
                linked = Linkage.keep(34,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature16(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(34,
                        null,
                        error);
            }
        }
        try {
            return (Certificate) ((CallSite) linked.get()).getTarget()
                    .invokeExact(
                            object,
                            object2);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 35. The LoginException clause is what lets close catch that exception; the target's
     * exception reaches it through Linkage.pass.
     */
    private static void logout(Object object) throws LoginException {
        Linkage linked = Linkage.cells.get(35);
        if (linked == null) {
            try {
                linked = Linkage.keep(35,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature21(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(35,
                        null,
                        error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget()
                    .invokeExact(
                            object);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Shared by cells 35, 36 and 48, one Object parameter and void result.
     */
    private static MethodType signature21() {
        Class[] parameterTypes = new Class[]{Object.class};
        return MethodType.methodType(Void.TYPE,
                parameterTypes);
    }

    /**
     * Cell 36; close passes a provider name, and its exceptions are not caught in close, so they
     * pass after the finally block runs.
     */
    private static void removeProvider(Object object) {
        Linkage linked = Linkage.cells.get(36);
        if (linked == null) {
            try {
                linked = Linkage.keep(36,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature21(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(36,
                        null,
                        error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget()
                    .invokeExact(
                            object);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 37; findSlotId passes the lower-cased library path and a fixed string and branches on
     * the boolean.
     */
    private static boolean equals(Object object,
                                  Object object2) {
        Linkage linked = Linkage.cells.get(37);
        if (linked == null) {
            try {
                linked = Linkage.keep(37,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature22(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(37,
                        null,
                        error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget()
                    .invokeExact(
                            object,
                            object2);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Two Object parameters and a primitive boolean result, shared by cells 37 and 44.
     */
    private static MethodType signature22() {
        Class[] parameterTypes = new Class[]{Object.class,
                Object.class};
        return MethodType.methodType(Boolean.TYPE,
                parameterTypes);
    }

    /**
     * Cell 38; findSlotId passes the library path and compares the result.
     */
    private static String lowerCase(Object object) {
        Linkage linked = Linkage.cells.get(38);
        if (linked == null) {
            try {
                linked = Linkage.keep(38,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature4(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(38,
                        null,
                        error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget()
                    .invokeExact(
                            object);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 39; findSlotId passes the PKCS11 object and true, and casts the Object result to
     * long[].
     */
    private static Object getSlotList(Object object,
                                      boolean bl) {
        Linkage linked = Linkage.cells.get(39);
        if (linked == null) {
            try {
                linked = Linkage.keep(39,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature23(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(39,
                        null,
                        error);
            }
        }
        try {
            return ((CallSite) linked.get()).getTarget()
                    .invokeExact(
                            object,
                            bl);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Object and primitive boolean in, Object out; used only by cell 39.
     */
    private static MethodType signature23() {
        Class[] parameterTypes = new Class[]{Object.class,
                Boolean.TYPE};
        return MethodType.methodType(Object.class,
                parameterTypes);
    }

    /**
     * Cell 40; findSlotId passes the library path, a name, null and false and uses the PKCS11
     * result for the scan.
     */
    private static PKCS11 connect(Object object,
                                  Object object2,
                                  Object object3,
                                  boolean bl) {
        Linkage linked = Linkage.cells.get(40);
        if (linked == null) {
            try {
                linked = Linkage.keep(40,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature24(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(40,
                        null,
                        error);
            }
        }
        try {
            return (PKCS11) ((CallSite) linked.get()).getTarget()
                    .invokeExact(
                            object,
                            object2,
                            object3,
                            bl);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Shared by cells 40 and 47, three Objects and a primitive boolean in, PKCS11 out.
     */
    private static MethodType signature24() {
        Class[] parameterTypes = new Class[]{Object.class,
                Object.class,
                Object.class,
                Boolean.TYPE};
        return MethodType.methodType(PKCS11.class,
                parameterTypes);
    }

    /**
     * Cell 41; findSlotId passes the model char array and the parameter is exactly char[] to match
     * signature25.
     */
    private static String newString(char[] cArray) {
        Linkage linked = Linkage.cells.get(41);
        if (linked == null) {
            try {
                linked = Linkage.keep(41,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature25(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(41,
                        null,
                        error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget()
                    .invokeExact(
                            cArray);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * A char[] parameter and a String result, used only by cell 41.
     */
    private static MethodType signature25() {
        Class[] parameterTypes = new Class[]{char[].class};
        return MethodType.methodType(String.class,
                parameterTypes);
    }

    /**
     * Cell 42; findSlotId passes the PKCS11 object and a slot id and reads the model field of the
     * result.
     */
    private static CK_TOKEN_INFO getTokenInfo(Object object,
                                              long l) {
        Linkage linked = Linkage.cells.get(42);
        if (linked == null) {
            try {
                linked = Linkage.keep(42,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature26(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(42,
                        null,
                        error);
            }
        }
        try {
            return (CK_TOKEN_INFO) ((CallSite) linked.get()).getTarget()
                    .invokeExact(
                            object,
                            l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Object and primitive long in, CK_TOKEN_INFO out; used only by cell 42.
     */
    private static MethodType signature26() {
        Class[] parameterTypes = new Class[]{Object.class,
                Long.TYPE};
        return MethodType.methodType(CK_TOKEN_INFO.class,
                parameterTypes);
    }

    /**
     * Cell 43; its result is only passed to the info log next to the model.
     */
    private static Long boxLong11(long l) {
        Linkage linked = Linkage.cells.get(43);
        if (linked == null) {
            try {
                linked = Linkage.keep(43,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature3(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(43,
                        null,
                        error);
            }
        }
        try {
            return (Long) ((CallSite) linked.get()).getTarget()
                    .invokeExact(
                            l);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 44; findSlotId compares the token model with a fixed string here, linked separately
     * from cell 37.
     */
    private static boolean equals2(Object object,
                                   Object object2) {
        Linkage linked = Linkage.cells.get(44);
        if (linked == null) {
            try {
                linked = Linkage.keep(44,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature22(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(44,
                        null,
                        error);
            }
        }
        try {
            return (boolean) ((CallSite) linked.get()).getTarget()
                    .invokeExact(
                            object,
                            object2);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 45; slotIndexFromJni passes a PKCS11JNI instance and a string and returns the primitive
     * int result.
     */
    private static int findSlot(Object object,
                                Object object2) {
        Linkage linked = Linkage.cells.get(45);
        if (linked == null) {
            try {
                linked = Linkage.keep(45,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature27(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(45,
                        null,
                        error);
            }
        }
        try {
            return (int) ((CallSite) linked.get()).getTarget()
                    .invokeExact(
                            object,
                            object2);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Two Object parameters and a primitive int result, used only by cell 45.
     */
    private static MethodType signature27() {
        Class[] parameterTypes = new Class[]{Object.class,
                Object.class};
        return MethodType.methodType(Integer.TYPE,
                parameterTypes);
    }

    /**
     * Cell 46; resetToken passes the PKCS11 object and null as the second argument.
     */
    private static void finalizeToken(Object object,
                                      Object object2) {
        Linkage linked = Linkage.cells.get(46);
        if (linked == null) {
            try {
                linked = Linkage.keep(46,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature28(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(46,
                        null,
                        error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget()
                    .invokeExact(
                            object,
                            object2);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Two Object parameters and a void result, used only by cell 46.
     */
    private static MethodType signature28() {
        Class[] parameterTypes = new Class[]{Object.class,
                Object.class};
        return MethodType.methodType(Void.TYPE,
                parameterTypes);
    }

    /**
     * Cell 47, the same type as cell 40 but a separate link; resetToken calls it with the library
     * path, two nulls and true.
     */
    private static PKCS11 connect2(Object object,
                                   Object object2,
                                   Object object3,
                                   boolean bl) {
        Linkage linked = Linkage.cells.get(47);
        if (linked == null) {
            try {
                linked = Linkage.keep(47,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature24(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(47,
                        null,
                        error);
            }
        }
        try {
            return (PKCS11) ((CallSite) linked.get()).getTarget()
                    .invokeExact(
                            object,
                            object2,
                            object3,
                            bl);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 48, a static one-argument overload told apart from the instance close by its parameter;
     * resetToken passes the PKCS11JNI instance.
     */
    private static void close(Object object) {
        Linkage linked = Linkage.cells.get(48);
        if (linked == null) {
            try {
                linked = Linkage.keep(48,
                        Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", signature21(), ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(48,
                        null,
                        error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget()
                    .invokeExact(
                            object);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * One cached link result, either a value or the LinkageError raised while linking it; the
     * static cells array holds one per wrapper, indexed by the number each wrapper passes.
     */
    private static final class Linkage {
        /**
         * An index stays null until its wrapper first links, and after that it keeps the first
         * stored result for the life of the class.
         */
        static final AtomicReferenceArray<Linkage> cells;
        final Object value;
        final LinkageError error;

        Linkage(Object valueOrNull,
                LinkageError errorOrNull) {
            this.value = valueOrNull;
            this.error = errorOrNull;
        }

        /**
         * compareAndSet from null means only the first thread to finish linking stores its result;
         * the others throw away what they built.
         */
        static Linkage keep(int cellIndex,
                            Object resultValue,
                            LinkageError linkageError) {
            cells.compareAndSet(cellIndex,
                    null,
                    new Linkage(resultValue,
                            linkageError));
            // Returns what the cell holds, not the object built here, so a thread that lost the
            // race still uses the winner's call site.
            return cells.get(cellIndex);
        }

        /**
         * A stored error is rethrown on every call, so a failed link is never retried for that
         * cell.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static {
            // The size must exceed the highest index any wrapper uses, 48 here; a new wrapper with
            // a higher index needs a larger array.
            cells = new AtomicReferenceArray<>(49);
        }

        /**
         * Calls the bootstrap with the lookup, name, requested type and payload, then checks that
         * the result is a CallSite whose target type equals the requested MethodType at args[2].
         */
        static Object link(MethodHandle bootstrap,
                           Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget()
                        .type()
                        .equals(
                                args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error error) {
                // Errors from the bootstrap, such as BootstrapMethodError from xF, pass unchanged
                // so callers can store them as the cell's error.
                throw error;
            } catch (Throwable throwable) {
                // Any other throwable is wrapped in BootstrapMethodError so callers only need to
                // handle LinkageError.
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap whose first of at least two parameters is a Lookup; its result goes
         * through an identity handle of the class in args[2], which must be a Class here, unlike
         * link, where args[2] is a MethodType.
         */
        static Object constant(MethodHandle bootstrap,
                               Object... args) {
            try {
                if (bootstrap.type()
                                .parameterCount() < 2
                        || bootstrap.type()
                        .parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Keeps a LinkageError that is already the cause; otherwise the exception type picks the
         * error, with IncompatibleClassChangeError as the default.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            // The cause is the exception's own cause when it has one, otherwise the exception
            // itself, so the original detail stays reachable.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * The unchecked cast is erased, so the original throwable is thrown as it is, checked or
         * not; callers write throw in front only so the compiler sees the path end, since this
         * never returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
