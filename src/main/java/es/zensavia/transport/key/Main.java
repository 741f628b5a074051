/*
 * Runs a fixed sequence of steps in `main`, and routes nearly every operation through a private
 * wrapper that links its target lazily the first time it is called. Each wrapper reads its slot in
 * `Linkage.cells`. On first use it calls `bootstrap` through `bootstrapHandle()` and caches either
 * the resulting `CallSite` or the `LinkageError`. It then calls the call site's target with
 * `invokeExact`. `bootstrap` turns an encoded char sequence into an owner class, a method name and
 * a descriptor, using a keystream derived from a key. The `holder` object created early in `main`
 * is shared by every later step, including the error path.
 */
package es.zensavia.transport.key;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Apart from constructing a `File` and several `StringBuilder`s and iterating a `List`, `main`
 * calls no method directly. Each operation goes through an `invokedynamicN` wrapper whose
 * parameter and return types must match, exactly, the call-site type that wrapper passes to
 * linking.
 */
public class Main {

    /**
     * Set once inside `main` from the `invokedynamic5` result and then passed to most later steps.
     * It stays null until that call returns.
     */
    private static b holder;

    /**
     * Steps run strictly in order, and each depends on `holder` having been set by the earlier
     * assignment. An `Exception` thrown by any step inside the try skips the rest and goes to the
     * catch block.
     */
    public static void main(String[] args) {
        // The result is discarded. This is the first call site linked, so it also triggers linking
        // of the shared bootstrap handle in cell 1.
        invokedynamic0(b$f.F(""),
                b$f.F(""));
        try {
            // Nested calls are evaluated innermost first: `invokedynamic4`, then `invokedynamic3`
            // with the new builder, then `invokedynamic2`, and finally `invokedynamic1`, which
            // receives `System.out` together with the result.
            invokedynamic1(System.out, invokedynamic2(
                    invokedynamic3(new StringBuilder(b$f.F("")),
                            invokedynamic4(b$f.F("")))));
            File file = new File(b$f.F(""));
            // The assignment inside the argument list stores `holder` before `invokedynamic6`
            // runs. Every later use of `holder`, including the one in the catch block, sees this
            // object.
            invokedynamic6(holder = invokedynamic5(), file);
            invokedynamic7(System.out, b$f.F(""));
            // The cast is needed because `invokedynamic8` declares `char[]` to match `type6()`
            // exactly. If the linked target returns anything else, a `ClassCastException` is
            // thrown here and handled by the catch.
            invokedynamic8(holder, (char[])
                    invokedynamic9(b$f.F("")));
            invokedynamic10(holder);
            invokedynamic11(System.out, invokedynamic12(
                    invokedynamic13(new StringBuilder(b$f.F("")),
                            invokedynamic14(holder))));
            invokedynamic15(System.out, invokedynamic16(holder));
            invokedynamic17(System.out,
                    b$f.F(""));
            invokedynamic18(System.out, "");
            invokedynamic19(System.out, "");
            // A raw `List`, so each element is handled only as `Object` in the loop below.
            List alias = invokedynamic20(holder);
            // `alias.size()` passes a primitive `int`, which matches the `int` parameter of
            // `invokedynamic23` and `Integer.TYPE` in `type11()`. A boxed value would not satisfy
            // `invokeExact`.
            invokedynamic21(System.out, invokedynamic22(
                    invokedynamic23(new StringBuilder(b$f.F("")), alias.size())));
            // The loop body runs once per list element. An empty list prints only the count line
            // above and skips straight to the calls after the loop.
            for (Object entry : alias) {
                // Each element goes in as the `Object` argument of `invokedynamic26`.
                invokedynamic24(System.out, invokedynamic25(
                        invokedynamic26(new StringBuilder(b$f.F("")), entry)));
                // The value appended here comes from `holder` through `invokedynamic30`, not from
                // `entry`.
                invokedynamic27(System.out, invokedynamic28(
                        invokedynamic29(new StringBuilder(b$f.F("")), invokedynamic30(holder))));
            }
            invokedynamic31(System.out, invokedynamic32(holder));
            invokedynamic33(holder);
        } catch (Exception e) {
            // Only `Exception` is caught. Errors such as `BootstrapMethodError` or a cached
            // `LinkageError` leave `main` uncaught, because `Linkage.pass` rethrows them
            // unchanged.
            invokedynamic34(e);
            // If the failure happened before `invokedynamic5` returned, `holder` is still null
            // here, and null is what gets passed.
            invokedynamic35(holder);
        }
    }

    /**
     * Decodes the target description from the key and the encoded data, then
     * resolves it as a static or virtual method on the decoded owner class.
     */
    private static Object bootstrap(Object lookup, Object key, Object type, Object data) {
        // The loop body runs at most once. `attempt` is set to 2 before any work, so a caught
        // failure `continue`s into a false loop test and falls through to the final throw.
        int attempt = 0;
        while (attempt == 0) {
            MethodHandle handle;
            try {
                attempt = 2;
                int state0 = 0;
                int state1 = 0;
                int state2 = 0;
                int state3 = 0;
                int[] keyWords = new int[4];
                int keyTries = 0;
                char[] keyChars;
                // the key comes either as a char array or as a string
                while (true) {
                    // This branch is reached only on the second pass, after the `char[]` cast
                    // failed. If `key` is not a `String` either, the `ClassCastException`
                    // propagates to the outer catch.
                    if (keyTries != 0) {
                        keyChars = ((String) key).toCharArray();
                        break;
                    }
                    try {
                        // `keyTries` is set before the cast so that, when the cast throws, the
                        // `continue` lands in the `String` branch instead of retrying the same
                        // cast.
                        keyTries = 2;
                        keyChars = (char[]) key;
                    } catch (Exception notChars) {
                        continue;
                    }
                    break;
                }
                // Packs the first eight key chars into four 32-bit words, with the odd-indexed
                // char in the high half. For example, chars `0x0061` then `0x0062` give
                // `0x00620061`. A key shorter than eight chars throws
                // `ArrayIndexOutOfBoundsException`, which ends in `BootstrapMethodError`.
                keyWords[0] = keyChars[1] << 16 | keyChars[0];
                keyWords[1] = keyChars[3] << 16 | keyChars[2];
                keyWords[2] = keyChars[5] << 16 | keyChars[4];
                keyWords[3] = keyChars[7] << 16 | keyChars[6];
                int dataTries = 0;
                char[] chars;
                // Same two-step cast as for the key. On the `char[]` path the caller's own array
                // is decoded in place. On the `String` path `toCharArray()` yields a fresh array,
                // so the string itself is untouched.
                while (true) {
                    if (dataTries != 0) {
                        chars = ((String) data).toCharArray();
                        break;
                    }
                    try {
                        dataTries += 2;
                        chars = (char[]) data;
                    } catch (Exception notChars) {
                        continue;
                    }
                    break;
                }
                int length = chars.length;
                for (int index = 0; index < length; index++) {
                    // refresh the keystream every eight characters
                    if (index % 8 == 0) {
                        // Runs 48 mixing rounds before every block of eight chars. The states are
                        // never reset, so each block's keystream depends on all earlier rounds.
                        // Tracing from zero with `keyWords[0] = 1`, round 0 gives `state1 = 1`,
                        // then `state0 = 1 + (64 ^ 0) + 1 = 66`.
                        for (int round = 0; round <= 47; round++) {
                            // Additions wrap on int overflow and `>>` is an arithmetic shift. Each
                            // round adds `keyWords[round % 4] + round`, so the key words repeat
                            // every four rounds, with the round number added.
                            state1 += state0 + (state0 << 6 ^ state0 >> 8) + (keyWords[round % 4] + round);
                            state0 += state1 + (state1 << 6 ^ state1 >> 8) + (keyWords[round % 4] + round);
                            state3 += state2 + (state2 << 6 ^ state2 >> 8) + (keyWords[round % 4] + round);
                            state2 += state3 + (state3 << 6 ^ state3 >> 8) + (keyWords[round % 4] + round);
                        }
                    }
                    // Each decoded char is the encoded char XOR one 16-bit slice of a state word.
                    // Even positions in the block take the high halves of `state0` and `state2`,
                    // and odd positions take the low halves of `state1` and `state3`.
                    switch (index % 8) {
                        case 0:
                            // `state0 >> 16`, narrowed to `char`, keeps exactly bits 16 to 31 of
                            // `state0`. Sign extension from the shift is cut off by the cast.
                            chars[index] = (char) (state0 >> 16 ^ chars[index]);
                            break;
                        case 1:
                            chars[index] = (char) (state1 ^ chars[index]);
                            break;
                        case 2:
                            chars[index] = (char) (state2 >> 16 ^ chars[index]);
                            break;
                        case 3:
                            chars[index] = (char) (state3 ^ chars[index]);
                            break;
                        case 4:
                            // Positions 4 to 7 reuse the same four slices as positions 0 to 3,
                            // because the states change only at the start of each block.
                            chars[index] = (char) (state0 >> 16 ^ chars[index]);
                            break;
                        case 5:
                            chars[index] = (char) (state1 ^ chars[index]);
                            break;
                        case 6:
                            chars[index] = (char) (state2 >> 16 ^ chars[index]);
                            break;
                        case 7:
                            chars[index] = (char) (state3 ^ chars[index]);
                            break;
                        // Unreachable, because `index` is never negative and `index % 8` is
                        // therefore always 0 to 7.
                        default:
                            break;
                    }
                }
                // `chars[1]` is the owner class name's length, and the name starts at position 2.
                // `Class.forName` loads and initializes the class through `Main`'s loader. An
                // unknown name throws `ClassNotFoundException`, which is caught below.
                Class owner = Class.forName(new String(chars, 2, chars[1]));
                MethodHandle found;
                // the first decoded char holds the invoke opcode
                switch (chars[0]) {
                    case '\u00b8':
                        // Field layout after the class name: `chars[chars[1] + 2]` holds the
                        // method name's length, and the name starts at `chars[1] + 3`. The
                        // descriptor runs from the end of the name to the end of the array. With a
                        // class name of length 3 and a method name of length 4, the name is
                        // `chars[6..10)` and the descriptor starts at index 10.
                        found = ((MethodHandles.Lookup) lookup)
                                .findStatic(owner, new String(chars, chars[1] + 3, chars[chars[1] + 2]),
                                MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3,
                                chars.length - (chars[1] + chars[chars[1] + 2] + 3)), Main.class.getClassLoader()));
                        break;
                    default:
                        // Any first char other than the static case resolves a virtual method. The
                        // receiver then becomes the handle's first parameter, so the call-site
                        // type must include it.
                        found = ((MethodHandles.Lookup) lookup)
                                .findVirtual(owner, new String(chars, chars[1] + 3, chars[chars[1] + 2]),
                                MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3,
                                chars.length - (chars[1] + chars[chars[1] + 2] + 3)), Main.class.getClassLoader()));
                        break;
                }
                // Adapts the resolved handle to the call-site type passed by `Linkage.site`, for
                // example from a concrete receiver type to `Object`. An impossible conversion
                // throws `WrongMethodTypeException`, which is caught below.
                handle = found.asType((MethodType) type);
            } catch (Exception failure) {
                // Any failure in decoding, lookup or adaptation ends here. The original exception
                // is dropped, and the caller sees a `BootstrapMethodError` with no cause.
                continue;
            }
            // The target of a `ConstantCallSite` never changes, so the cached site always calls
            // the same method.
            return new ConstantCallSite(handle);
        }
        throw new BootstrapMethodError();
    }

    private static String invokedynamic0(Object p0, Object p1) {
        // Cell 0 belongs to this call site alone. A null entry means it has not been linked yet,
        // which is why each call site is linked at most once.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // `site` forwards its varargs in order, so `bootstrap` receives the lookup as
                // `lookup`, the first string as `key`, `type1()` as `type` and the last string as
                // `data`.
                linked = Linkage.keep(0,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type1(),
                        ""),
                        null);
            } catch (LinkageError error) {
                // A linkage failure is cached just like a success. Every later call rethrows the
                // same error from `get()` instead of retrying.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // `invokeExact` requires the exact symbolic type `(Object, Object)String`. The
            // `(String)` cast is part of that type, which is why the wrapper declares `Object`
            // parameters.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // The `throw` satisfies the compiler. `pass` itself rethrows `thrown` unchanged,
            // whether checked or unchecked.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle to `Main`'s static four-`Object` bootstrap method. A lookup created
     * inside `Main` can reach private members of `Main`.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // `type0()` must equal `bootstrap`'s signature, `(Object, Object, Object,
                // Object)Object`, or `findStatic` throws `NoSuchMethodException`.
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(Main.class, "", type0()), null);
            } catch (ReflectiveOperationException error) {
                // Converts the checked reflective exception into a `LinkageError` so that it can
                // be stored and rethrown like any other linking failure.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // If linking failed, this throws the cached error on every call to any wrapper, since they
        // all need this handle.
        return (MethodHandle) linked.get();
    }

    /**
     * The bootstrap method's own type: four `Object` parameters and an `Object` result.
     */
    private static MethodType type0() {
        Class<?>[] parameters = {Object.class, Object.class, Object.class, Object.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Call-site type for two `Object` arguments and a `String` result, shared by any wrapper with
     * that shape.
     */
    private static MethodType type1() {
        Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * A `void` call site: `invokeExact` is used as a plain statement, which gives it a `void`
     * symbolic return type matching `type2()`.
     */
    private static void invokedynamic1(Object p0, Object p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type2(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Call-site type for two `Object` arguments and no result. Several wrappers share it while
     * keeping separate cells.
     */
    private static MethodType type2() {
        Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    private static String invokedynamic2(Object p0) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type3(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType type3() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking pattern, with a `StringBuilder` result. The return cast must match `type4()`
     * exactly.
     */
    private static StringBuilder invokedynamic3(Object p0, Object p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type4(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType type4() {
        Class<?>[] parameters = {Object.class, Object.class};
        return MethodType.methodType(StringBuilder.class, parameters);
    }

    private static String invokedynamic4(Object p0) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type3(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses cell 6, while `invokedynamic5` uses cell 7. Cell numbers follow the order in which the
     * wrappers are defined, not the digits in their names.
     */
    private static void invokedynamic6(Object p0, Object p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type2(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Takes no arguments. The call site's target is adapted to `()b`, so the handle is invoked
     * with an empty argument list.
     */
    private static b invokedynamic5() {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type5(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            // The `(b)` cast sets the symbolic return type that `invokeExact` checks against
            // `type5()`.
            return (b) ((CallSite) linked.get()).getTarget().invokeExact();
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType type5() {
        Class<?>[] parameters = {};
        return MethodType.methodType(b.class, parameters);
    }

    private static void invokedynamic7(Object p0, Object p1) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type2(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * The second parameter is declared `char[]`, not `Object`, because `type6()` names `char[]`
     * and `invokeExact` matches exactly.
     */
    private static void invokedynamic8(Object p0, char[] p1) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type6(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType type6() {
        Class<?>[] parameters = {Object.class, char[].class};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    /**
     * The seemingly redundant `(Object)` cast fixes the symbolic return type as `Object`, matching
     * `type7()`.
     */
    private static Object invokedynamic9(Object p0) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type7(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            // Without the `(Object)` cast, `invokeExact` would still see `Object` here, but the
            // explicit cast keeps the pattern uniform with the other wrappers.
            return (Object) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType type7() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * A one-argument `void` call site, used with `holder` as its only argument.
     */
    private static void invokedynamic10(Object p0) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type8(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType type8() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(Void.TYPE, parameters);
    }

    private static void invokedynamic11(Object p0, Object p1) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type2(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String invokedynamic12(Object p0) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type3(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static StringBuilder invokedynamic13(Object p0, Object p1) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type4(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Returns a `List`, but `main` passes the result on only as an `Object` argument.
     */
    private static List invokedynamic14(Object p0) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type9(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (List) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType type9() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(List.class, parameters);
    }

    private static void invokedynamic15(Object p0, Object p1) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type2(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * A null result passes the `X509Certificate` cast unchanged. A non-null result of another
     * class would fail inside `invokeExact` adaptation or at this cast.
     */
    private static X509Certificate invokedynamic16(Object p0) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type10(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (X509Certificate) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodType type10() {
        Class<?>[] parameters = {Object.class};
        return MethodType.methodType(X509Certificate.class, parameters);
    }

    private static void invokedynamic17(Object p0, Object p1) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type2(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static void invokedynamic18(Object p0, Object p1) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type2(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static void invokedynamic19(Object p0, Object p1) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type2(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static List invokedynamic20(Object p0) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type9(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (List) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static void invokedynamic21(Object p0, Object p1) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type2(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String invokedynamic22(Object p0) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type3(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * The `int` parameter keeps the primitive type through `invokeExact`. Passing an `Integer`
     * here would not match `type11()`.
     */
    private static StringBuilder invokedynamic23(Object p0, int p1) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type11(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(24, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * `Integer.TYPE` is the primitive `int` class, not `Integer`.
     */
    private static MethodType type11() {
        Class<?>[] parameters = {Object.class, Integer.TYPE};
        return MethodType.methodType(StringBuilder.class, parameters);
    }

    private static void invokedynamic24(Object p0, Object p1) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type2(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(25, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String invokedynamic25(Object p0) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type3(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static StringBuilder invokedynamic26(Object p0, Object p1) {
        Linkage linked = Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type4(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(27, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static void invokedynamic27(Object p0, Object p1) {
        Linkage linked = Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type2(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(28, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String invokedynamic28(Object p0) {
        Linkage linked = Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type3(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static StringBuilder invokedynamic29(Object p0, Object p1) {
        Linkage linked = Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type4(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(30, null, error);
            }
        }
        try {
            return (StringBuilder) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same shape as `invokedynamic16` and `invokedynamic32`, but with its own cell, so each of
     * these call sites is linked and cached separately.
     */
    private static X509Certificate invokedynamic30(Object p0) {
        Linkage linked = Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type10(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(31, null, error);
            }
        }
        try {
            return (X509Certificate) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static void invokedynamic31(Object p0, Object p1) {
        Linkage linked = Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type2(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(32, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static X509Certificate invokedynamic32(Object p0) {
        Linkage linked = Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage.keep(33,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type10(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(33, null, error);
            }
        }
        try {
            return (X509Certificate) ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Called last in the try block with `holder`. Like every wrapper, it links on first use.
     */
    private static void invokedynamic33(Object p0) {
        Linkage linked = Linkage.cells.get(34);
        if (linked == null) {
            try {
                linked = Linkage.keep(34,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type8(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(34, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Called from the catch block with the caught exception. If its own linking fails, that error
     * replaces the original exception as the one leaving `main`.
     */
    private static void invokedynamic34(Object p0) {
        Linkage linked = Linkage.cells.get(35);
        if (linked == null) {
            try {
                linked = Linkage.keep(35,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type8(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(35, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Called from the catch block with `holder`, after `invokedynamic34`.
     */
    private static void invokedynamic35(Object p0) {
        Linkage linked = Linkage.cells.get(36);
        if (linked == null) {
            try {
                linked = Linkage.keep(36,
                        Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", type8(),
                        ""),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(36, null, error);
            }
        }
        try {
            ((CallSite) linked.get()).getTarget().invokeExact(p0);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Caches, per call site, either the linked value or the error linking failed with.
     */
    private static final class Linkage {
        /**
         * There are 37 slots, indices 0 to 36. Cell 1 holds the bootstrap handle, and each other
         * index belongs to exactly one wrapper. An index past 36 throws
         * `IndexOutOfBoundsException`.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(37);
        /**
         * Either `value` is set and `error` is null, or `error` is set and `value` is null.
         * Entries are never replaced once stored.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first `compareAndSet` into an empty cell wins. Threads racing on the same cell
         * all return the stored entry, so every caller sees one shared call site or one shared
         * error.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the cached `LinkageError` instead of returning it, so a failed link keeps failing
         * the same way at every call.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Calls the bootstrap handle with the arguments spread out, in the same order as its
         * parameters. `arguments[2]` must be the requested `MethodType`.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                // Errors, including `BootstrapMethodError`, pass through unchanged so they are not
                // double-wrapped.
                throw error;
            } catch (Throwable thrown) {
                // Wraps checked and runtime exceptions from linking into a `LinkageError` subtype,
                // so callers can cache it in a `Linkage`.
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Accepts only a bootstrap handle whose first parameter is a `Lookup` and which
                // takes at least two parameters. Anything else fails with `BootstrapMethodError`.
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    // Runs the bootstrap handle, then passes its result through `identity` of the
                    // class at `arguments[2]`. `invoke` converts the result to that type, casting
                    // references and unboxing for primitives.
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective lookup failure to the matching `LinkageError`. If the cause is already
         * a `LinkageError`, it is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
                // Falls back to `IncompatibleClassChangeError`. The three checks below are for
                // unrelated exception classes, so at most one of them replaces the fallback. For
                // example, `NoSuchMethodException` becomes `NoSuchMethodError`.
                LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                // The new error's cause is the original exception's cause if it has one, otherwise
                // the exception itself, so the reflective detail is kept.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /** Rethrows any throwable without wrapping it. */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Because `T` is erased, the cast is never checked at run time, and `thrown`
            // propagates as is, even when it is a checked exception. The declared
            // `RuntimeException` return type exists only so callers can write `throw
            // Linkage.pass(...)`. No value is ever returned.
            throw (T) thrown;
        }
    }
}
