/*
 * Unpacks bundled resources into a tree of subdirectories under a base directory the caller
 * supplies, adds a platform directory from that tree to a static path list held by ClassLoader,
 * and may write a generated file that points into the tree. A caller constructs an instance, hands
 * the base directory to a(File), optionally sets a path with a(String), and then calls a(). Many
 * library and platform calls go through the callN wrappers. Each wrapper links its target once
 * through the Go bootstrap and caches the call site, or the linkage error, in its own slot of
 * Linkage.cells. The static fields fileName, flag and registerPaths are shared by every instance.
 */
package es.zensavia.transport.key;

import bgc.odr.Handler;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.ConstantCallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.attribute.FileAttribute;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.SystemUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Instances carry mutable state (path, targetPath) that a() and the setters change without
 * synchronization; only the linkage cache below uses atomic operations.
 */
public class d{
	private static final Logger LOG = LoggerFactory.getLogger(d.class);
	/**
	 * Shared by all instances; a() uses it as the file name inside the platform directory when
	 * b.debugMode is false and the OS is not Linux, and the constructor can replace it.
	 */
	private static String fileName = b$f.F("");
	/**
	 * Boxed through call39 and passed as the second value substituted into the generated file's
	 * template.
	 */
	private static boolean flag = true;
	/**
	 * Resource names copied into every subdirectory; if the list is empty, a() still creates the
	 * subdirectories but copies nothing into them.
	 */
	private final List fileNames = new ArrayList();
	/**
	 * One outer-loop iteration of a() per entry, in array order, so four subdirectories are
	 * handled per run.
	 */
	private String[] names = new String[]{c$d.t(""), c$d.t(""), c$d.t(""), c$d.t("")};
	/**
	 * Stays null until a(File) is called; a() refuses to run while it is null, but b() does not
	 * check it.
	 */
	private File baseDir = null;
	/**
	 * Read once in the constructor through call1; a() uses it to choose between two platform
	 * directory names.
	 */
	private final String systemValue;
	/**
	 * Either the value given to a(String) or, when a() takes its write branch with b.debugMode
	 * false, a path that a() recomputes; a() normalizes it and substitutes it into the template.
	 */
	private String path;
	/**
	 * Static switch read by a(); while true, each run passes targetPath to registerPath.
	 */
	private static boolean registerPaths = true;
	/**
	 * Set by a() from call26 applied to the platform directory, then logged and, if registerPaths
	 * is set, registered.
	 */
	private String targetPath;
	/**
	 * Captured from SystemUtils.IS_OS_LINUX in the constructor; a() also reads
	 * SystemUtils.IS_OS_LINUX directly, which holds the same value.
	 */
	private final boolean isLinux;
	/**
	 * Field initializers run before the constructor body, so this call0 result exists before
	 * systemValue is assigned; a() compares it against fixed values to decide whether to write the
	 * output file.
	 */
	private final String tag = call0(c$d.t(""), c$d.t(""));

	/**
	 * Logs the environment once per instance. Assigning fileName changes static state, so
	 * instances created earlier also see the new file name.
	 */
	public d() {
		this.systemValue = call1(c$d.t(""));
		LOG.debug(c$d.t(""), this.systemValue);
		LOG.debug(c$d.t(""), SystemUtils.OS_NAME);
		// call2 and call3 receive primitive booleans and return Boolean objects, which the logger
		// then formats as placeholder arguments.
		LOG.debug(c$d.t(""), call2(SystemUtils.IS_OS_WINDOWS));
		LOG.debug(c$d.t(""), call3(SystemUtils.IS_OS_LINUX));
		this.isLinux = SystemUtils.IS_OS_LINUX;
		// b.useSlotMap is read at construction time, so changing it later has no effect until
		// another instance is constructed.
		if(b.useSlotMap) {
			fileName = c$d.t("");
		}

	}

	/**
	 * Runs the whole install in order: create the install directory and its subdirectories, copy
	 * each listed resource into each subdirectory, pick and register the platform directory, then
	 * maybe write the output file. The order matters because the platform directory and output
	 * file live inside installDir, which must be prepared first. IOException and
	 * ReflectiveOperationException are logged and rethrown wrapped in IllegalStateException; other
	 * failures propagate unchanged.
	 */
	public final void a() {
		// Precondition: a(File) must run first, otherwise every File below would resolve relative
		// to the working directory.
		if(this.baseDir == null) {
			throw new IllegalStateException(b$f.F(""));
		}

		try {
			File installDir = new File(this.baseDir, b$f.F(""));
			// call4 prepares installDir before any subdirectory is built under it; its boolean
			// result is ignored, so a failure there shows up only when later file operations fail.
			call4(installDir);
			String[] subDirs = this.names;
			int count = subDirs.length;

			for(int index = 0; index < count; ++index) {
				String subDirName = subDirs[index];
				File subDir = new File(installDir, subDirName);
				// call6 runs only when call5 returns false for the subdirectory, and its result is
				// also ignored.
				if(!call5(subDir)) {
					call6(subDir);
				}

				// Logged once per subdirectory, not once per copied file.
				if(this.isLinux) {
					LOG.info(b$f.F(""));
				}

				Iterator iterator = this.fileNames.iterator();

				while(iterator.hasNext()) {
					String source = (String)iterator.next();
					// The builder chain runs innermost first: a prefix, then subDirName (call10),
					// then a separator (call9), then the file name (call8), and call7 produces the
					// String. Each subdirectory therefore reads its own resource set, keyed by
					// subdirectory name.
					String resourceName = call7(call8(call9(call10(new StringBuilder(b$f.F("")), subDirName), b$f.F("")), source));
					URL resource;
					// A missing resource is not an error. It is logged at debug level and the loop
					// moves on to the next name.
					if((resource = findResource(d.class, resourceName)) == null) {
						LOG.debug(b$f.F(""), resourceName);
					} else {
						File target = new File(subDir, source);
						LOG.debug(b$f.F(""), source, subDir);
						// Commons IO creates any missing parent directories and overwrites an
						// existing target, so repeated runs replace earlier copies.
						FileUtils.copyURLToFile(resource, target);
						// The extra Linux step runs only when call11 accepts the copied file and
						// call12 accepts the source name against a fixed value.
						if(this.isLinux && call11(target) && call12(source, b$f.F(""))) {
							Path targetFilePath = call13(target);
							// The link name is the part of source before the first occurrence of a
							// fixed separator, followed by a fixed suffix. If the separator is
							// absent, substringBefore returns the whole source, so the suffix is
							// appended to the full name.
							String linkName = call14(call15(call16(new StringBuilder(), StringUtils.substringBefore(source, b$f.F(""))), b$f.F("")));
							Path linkPath = call17(new File(subDir, linkName));
							LOG.debug(call18(call19(new StringBuilder(b$f.F("")), linkPath)));
							// call20 runs on the link path before call21, and its result is
							// ignored. call21 then receives the link path, the copied file's path
							// and no file attributes.
							call20(linkPath);
							call21(linkPath, targetFilePath, new FileAttribute[0]);
						}
					}
				}
			}

			LOG.debug(b$f.F(""), this.systemValue);
			String platformDirName;
			// A null systemValue, or one that call22 accepts against a fixed value, selects the
			// second name; any other value selects the first.
			if(this.systemValue != null && !call22(this.systemValue, b$f.F(""))) {
				platformDirName = b$f.F("");
			} else {
				platformDirName = b$f.F("");
			}

			// On Linux a fixed suffix is appended to whichever name was chosen, so Linux uses its
			// own platform directory.
			if(SystemUtils.IS_OS_LINUX) {
				platformDirName = call23(call24(call25(new StringBuilder(), platformDirName), b$f.F("")));
			}

			File platformDir = new File(installDir, platformDirName);
			this.targetPath = call26(platformDir);
			LOG.debug(b$f.F(""), this.targetPath);
			// Runs before the output file is considered, so the path is registered even when no
			// file is written.
			if(registerPaths) {
				registerPath(this.targetPath);
			}

			// The output file sits directly in installDir, beside the subdirectories.
			File outputFile = new File(installDir, b$f.F(""));
			LOG.debug(call27(call28(new StringBuilder(b$f.F("")), this.tag)));
			// The file is written when call29 accepts tag, or when call30 rejects outputFile and
			// call31 accepts tag. Trace: with call29 false and call30 true, the else branch is
			// skipped whatever call31 says, and the only possible action is the debug message
			// below.
			if(!call29(b$f.F(""), this.tag) && (call30(outputFile) || !call31(b$f.F(""), this.tag))) {
				if(call32(b$f.F(""), this.tag)) {
					LOG.debug(b$f.F(""));
				}
			} else {
				// The template takes two substituted values: the path first and the boxed flag
				// second.
				String template = b$f.F("");
				// With b.debugMode true, path keeps whatever a(String) or an earlier run left in
				// it. If it was never set it is null, and StringUtils.replaceChars then returns
				// null.
				if(!b.debugMode) {
					this.path = call33(new File(platformDir, fileName));
				}

				// On Linux this assignment replaces the one above, so fileName is never used on
				// Linux.
				if(SystemUtils.IS_OS_LINUX && !b.debugMode) {
					this.path = call34(new File(platformDir, b$f.F("")));
				}

				// Backslashes become forward slashes; for example C:\x\y becomes C:/x/y, so the
				// template always receives one separator style.
				this.path = StringUtils.replaceChars(this.path, '\\', '/');
				// Commons Lang encodes versions such as 1.8 as 180; at that value or above, the
				// path is wrapped between a fixed prefix and a fixed suffix.
				if(SystemUtils.JAVA_VERSION_INT >= 180) {
					this.path = call35(call36(call37(new StringBuilder(b$f.F("")), this.path), b$f.F("")));
				}

				// call38 receives the template and the two values as one Object array, in the
				// order the template expects.
				String content = call38(template, new Object[]{this.path, call39(flag)});
				LOG.debug(b$f.F(""), call40(platformDir));
				// FileWriter(File) truncates an existing file, so each write replaces the previous
				// content entirely.
				FileWriter writer = new FileWriter(outputFile);
				// Records the failure from the write so that a later failure while closing can be
				// attached to it instead of replacing it.
				Throwable primary = null;

				try {
					try {
						// call41 turns the content into an object that is cast to byte[]. If it
						// returns anything else, the cast throws ClassCastException. IOUtils then
						// decodes the bytes with the named encoding onto the writer.
						IOUtils.write((byte[])call41(content, b$f.F("")), writer, b$f.F(""));
					} catch (Throwable failure) {
						primary = failure;
						throw failure;
					}
				} catch (Throwable failure) {
					// the writer is still closed before the failure is rethrown
					if(primary != null) {
						try {
							call42(writer);
						} catch (Throwable closeFailure) {
							// The close failure goes to call43 together with primary, and primary
							// is then rethrown by the line below, so the write failure stays the
							// one reported.
							call43(primary, closeFailure);
						}
					} else {
						call44(writer);
					}
					throw failure;
				}

				// On the success path the writer is handed to call45 once the write has finished.
				call45(writer);
			}
		} catch (IOException ioFailure) {
			// Covers IOException from copying, writing and closing; the stack trace is logged
			// before wrapping.
			LOG.error(b$f.F(""), ioFailure);
			throw new IllegalStateException(ioFailure);
		} catch (ReflectiveOperationException reflectionFailure) {
			// Only registerPath declares ReflectiveOperationException, so this branch reports
			// failures to read or replace the ClassLoader field.
			LOG.error(b$f.F(""), reflectionFailure);
			throw new IllegalStateException(reflectionFailure);
		}

	}

	// appends the path to a static String[] field of ClassLoader unless it is already there
	private static void registerPath(String pathToAdd) throws ReflectiveOperationException {
		// call47 looks up a declared field on ClassLoader by name, and call46 with true is applied
		// to it before it is read.
		Field pathsField = call47(ClassLoader.class, c$d.t(""));
		call46(pathsField, true);
		// The null receiver works for a static field. If the field holds null, paths.length throws
		// NullPointerException, which neither catch block in a() handles.
		String[] paths = (String[])call48(pathsField, null);
		int count = paths.length;

		// A linear scan; the first entry that call49 matches against pathToAdd ends the method
		// with nothing changed, so calling it twice with the same path adds it only once.
		for(int index = 0; index < count; ++index) {
			String existing = paths[index];
			if(call49(existing, pathToAdd)) {
				return;
			}
		}

		// call50 returns an array one slot longer than paths, which the cast treats as String[].
		// For example, three entries give a length of four, and the new path goes at index three.
		String[] extended = (String[])call50(paths, paths.length + 1);
		extended[extended.length - 1] = pathToAdd;
		// The longer array is written back into the static field, so later readers of that field
		// see the added path.
		call51(pathsField, null, extended);
	}

	/**
	 * Must be called before a(); b() also resolves against this value.
	 */
	public final void a(File baseDir) {
		this.baseDir = baseDir;
	}

	/**
	 * Its value survives only when a() does not recompute path, that is when b.debugMode is true
	 * or the output file is not written.
	 */
	public final void a(String path) {
		this.path = path;
	}

	/**
	 * Returns a file two fixed levels below baseDir. With baseDir still null, new File(null,
	 * child) resolves the child relative to the working directory.
	 */
	public final File b() {
		File folder = new File(this.baseDir, c$d.t(""));
		return new File(folder, c$d.t(""));
	}

	/**
	 * Looks up a resource relative to type and returns a URL whose stream handler is
	 * bgc.odr.Handler, so reading it, as FileUtils.copyURLToFile does, goes through that handler.
	 * Returns null when the lookup finds nothing.
	 */
	static URL findResource(Class type, String name) {
		try {
			// Runs on every lookup, before the resource is searched for.
			initialize();
			URL resource = call52(type, name);
			if(resource == null) {
				return null;
			}
			// The spec is a fixed prefix followed by call56 applied to the found URL. Passing a
			// null context together with an explicit handler makes the URL use that handler
			// instead of the protocol's default.
			return new URL(null, call53(call54(call55(new StringBuilder(), b$f.F("")), call56(resource))), new Handler());
		} catch (Throwable thrown) {
			// rethrow throws the original throwable unchanged, checked exceptions included; the
			// throw keyword only tells the compiler the method ends here.
			throw rethrow(thrown);
		}
	}

	/**
	 * Ensures a value looked up by a fixed key is in place before any resource lookup. If call57
	 * finds nothing, call58 stores a default. If a value exists but call59 rejects it, call61
	 * stores a new value built from call66's result followed by two fixed parts.
	 */
	private static void initialize() {
		if(call57(b$f.F("")) == null) {
			call58(b$f.F(""), b$f.F(""));
		} else if(!call59(call60(b$f.F("")), b$f.F(""))) {
			// The builder chain runs innermost first: call66's result, then two fixed parts, and
			// call62 produces the String passed to call61.
			call61(b$f.F(""), call62(call63(call64(call65(new StringBuilder(), call66(b$f.F(""))), b$f.F("")), b$f.F(""))));
		}
	}

	// bootstrap for the call sites: decodes the target descriptor with the key and binds the method
	private static Object Go(Object lookup, Object key, Object type, Object data) {
		MethodHandle handle;
		try {
			int state0 = 0;
			int state1 = 0;
			int state2 = 0;
			int state3 = 0;
			// The first eight key characters are packed into four 32-bit words, with the
			// lower-indexed character in the low half. For example, characters 0x41 then 0x42 give
			// 0x00420041. A key shorter than eight characters throws an index exception, which the
			// outer catch turns into BootstrapMethodError.
			int[] keyWords = new int[4];
			char[] keyChars;
			try {
				// Accepts either a char array or a String; a failed cast falls through to the
				// String conversion, and any other type fails there and ends in
				// BootstrapMethodError.
				keyChars = (char[])key;
			} catch (Exception notChars) {
				keyChars = ((String)key).toCharArray();
			}

			keyWords[0] = keyChars[1] << 16 | keyChars[0];
			keyWords[1] = keyChars[3] << 16 | keyChars[2];
			keyWords[2] = keyChars[5] << 16 | keyChars[4];
			keyWords[3] = keyChars[7] << 16 | keyChars[6];
			char[] chars;
			try {
				// A char[] argument is decoded in place, so the caller's array is changed; a
				// String argument yields a fresh copy.
				chars = (char[])data;
			} catch (Exception notChars) {
				chars = ((String)data).toCharArray();
			}

			int length = chars.length;

			// The four state words are never reset. Each block of eight characters, starting at
			// indices 0, 8, 16 and so on, first runs 48 more mixing rounds on the carried state.
			// Decoding must therefore start at index 0 and go in order, since each block's values
			// depend on every earlier block.
			for(int index = 0; index < length; ++index) {
				if(index % 8 == 0) {
					// Each round updates two pairs of states from each other, adding round % 4's
					// key word plus the round number. Additions wrap on overflow, and >> shifts
					// arithmetically, so signs carry into the high bits.
					for(int round = 0; round <= 47; ++round) {
						state1 += state0 + (state0 << 6 ^ state0 >> 8) + (keyWords[round % 4] + round);
						state0 += state1 + (state1 << 6 ^ state1 >> 8) + (keyWords[round % 4] + round);
						state3 += state2 + (state2 << 6 ^ state2 >> 8) + (keyWords[round % 4] + round);
						state2 += state3 + (state3 << 6 ^ state3 >> 8) + (keyWords[round % 4] + round);
					}
				}

				// Positions 0 and 4 use the high half of state0, 1 and 5 the low 16 bits of
				// state1, 2 and 6 the high half of state2, and 3 and 7 the low 16 bits of state3.
				// The states do not change inside a block, so each pair of positions XORs with the
				// same value.
				switch(index % 8) {
				case 0:
					chars[index] = (char)(state0 >> 16 ^ chars[index]);
					break;
				case 1:
					chars[index] = (char)(state1 ^ chars[index]);
					break;
				case 2:
					chars[index] = (char)(state2 >> 16 ^ chars[index]);
					break;
				case 3:
					chars[index] = (char)(state3 ^ chars[index]);
					break;
				case 4:
					chars[index] = (char)(state0 >> 16 ^ chars[index]);
					break;
				case 5:
					chars[index] = (char)(state1 ^ chars[index]);
					break;
				case 6:
					chars[index] = (char)(state2 >> 16 ^ chars[index]);
					break;
				case 7:
					chars[index] = (char)(state3 ^ chars[index]);
					break;
				// index % 8 is always between 0 and 7 for the non-negative loop index, so this
				// branch never runs.
				default:
					break;
				}
			}

			// layout: kind, owner length, owner, name length, name, method descriptor
			Class owner = Class.forName(new String(chars, 2, chars[1]));
			MethodHandle target;
			// chars[0] selects the lookup kind; every value other than the one matched below is
			// treated as an instance method.
			switch(chars[0]) {
			case '\u00b8':
				// 184 is the invokestatic opcode
				target = ((MethodHandles.Lookup)lookup).findStatic(owner, new String(chars, chars[1] + 3, chars[chars[1] + 2]), MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3, chars.length - (chars[1] + chars[chars[1] + 2] + 3)), d.class.getClassLoader()));
				break;
			default:
				// With owner length L and name length N, the name starts at L+3 and the descriptor
				// runs from L+N+3 to the end; with L = 16 and N = 4, the name is chars[19..22] and
				// the descriptor starts at 23. Descriptor types resolve through d's class loader.
				target = ((MethodHandles.Lookup)lookup).findVirtual(owner, new String(chars, chars[1] + 3, chars[chars[1] + 2]), MethodType.fromMethodDescriptorString(new String(chars, chars[1] + chars[chars[1] + 2] + 3, chars.length - (chars[1] + chars[chars[1] + 2] + 3)), d.class.getClassLoader()));
				break;
			}

			// asType adapts the found method to the exact type the call site asked for; if no
			// conversion exists, WrongMethodTypeException is thrown and caught below.
			handle = target.asType((MethodType)type);
		} catch (Exception failure) {
			// Only Exception is caught, so Errors such as linkage errors from Class.forName
			// propagate as they are. The BootstrapMethodError thrown here carries no cause, so the
			// original reason is lost.
			throw new BootstrapMethodError();
		}

		// A ConstantCallSite keeps this target for good, so each site is bound once.
		return new ConstantCallSite(handle);
	}

	// rethrows any throwable, checked ones included, without declaring it
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The unchecked cast to T is erased, so the original throwable leaves the method as it is;
		// no value is ever returned.
		throw (T)thrown;
	}

	/**
	 * Every callN wrapper follows this pattern with its own cell. The first call links through the
	 * bootstrap and stores the call site with Linkage.keep; if linking fails, the LinkageError is
	 * stored instead, so every later call rethrows the same error without retrying. invokeExact
	 * needs the argument and result types written here to match the stored MethodType exactly,
	 * here String from (Object, Object) as in methodType1. Changing one without the other fails
	 * with WrongMethodTypeException.
	 */
	private static String call0(Object arg0, Object arg1) {
		Linkage linked = Linkage.cells.get(0);
		if(linked == null) {
			try {
				// The arguments reach the bootstrap in the order lookup, name, type, data, which
				// Go receives as lookup, key, type and data.
				linked = Linkage.keep(0, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", methodType1(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(0, null, error);
			}
		}

		try {
			return (String)((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			// Linkage.pass throws its argument unchanged, so the cast to RuntimeException is never
			// evaluated and checked exceptions from the target pass through undeclared.
			throw (RuntimeException)Linkage.pass(thrown);
		}
	}

	/**
	 * Cell 1 holds the handle used by every wrapper to link its site. findStatic looks up a static
	 * method of d with four Object parameters returning Object, the same shape as Go.
	 */
	private static MethodHandle bootstrapHandle() {
		Linkage linked = Linkage.cells.get(1);
		if(linked == null) {
			try {
				linked = Linkage.keep(1, MethodHandles.lookup().findStatic(d.class, "", methodType0()), null);
			} catch (ReflectiveOperationException error) {
				// Reflective failures are converted by Linkage.failure into the matching
				// LinkageError before being cached, so callers see only Errors from this method.
				linked = Linkage.keep(1, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(1, null, error);
			}
		}

		return (MethodHandle)linked.get();
	}

	private static MethodType methodType0() {
		// The bootstrap's shape: four Object parameters returning Object, matching Go's
		// declaration.
		return MethodType.methodType(Object.class, new Class[]{Object.class, Object.class, Object.class, Object.class});
	}

	private static MethodType methodType1() {
		// Shared by call0, call58 and call61; each still links through its own cell.
		return MethodType.methodType(String.class, new Class[]{Object.class, Object.class});
	}

	private static String call1(Object arg0) {
		Linkage linked = Linkage.cells.get(2);
		if(linked == null) {
			try {
				// Cell 2; the result must be a String produced from one Object argument.
				linked = Linkage.keep(2, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", methodType2(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(2, null, error);
			}
		}

		try {
			return (String)((CallSite)linked.get()).getTarget().invokeExact(arg0);
		} catch (Throwable thrown) {
			throw (RuntimeException)Linkage.pass(thrown);
		}
	}

	private static MethodType methodType2() {
		// Shared by every wrapper that turns one Object into a String.
		return MethodType.methodType(String.class, new Class[]{Object.class});
	}

	private static Boolean call2(boolean arg0) {
		Linkage linked = Linkage.cells.get(3);
		if(linked == null) {
			try {
				// call2 and call3 share methodType3 but use cells 3 and 4, so each is linked and
				// cached on its own.
				linked = Linkage.keep(3, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", methodType3(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(3, null, error);
			}
		}

		try {
			return (Boolean)((CallSite)linked.get()).getTarget().invokeExact(arg0);
		} catch (Throwable thrown) {
			throw (RuntimeException)Linkage.pass(thrown);
		}
	}

	private static MethodType methodType3() {
		// The primitive boolean parameter type means the argument is passed without boxing, while
		// the result comes back as a Boolean object.
		return MethodType.methodType(Boolean.class, new Class[]{Boolean.TYPE});
	}

	private static Boolean call3(boolean arg0) {
		Linkage linked = Linkage.cells.get(4);
		if(linked == null) {
			try {
				linked = Linkage.keep(4, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", methodType3(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(4, null, error);
			}
		}

		try {
			return (Boolean)((CallSite)linked.get()).getTarget().invokeExact(arg0);
		} catch (Throwable thrown) {
			throw (RuntimeException)Linkage.pass(thrown);
		}
	}

	private static boolean call4(Object arg0) {
		Linkage linked = Linkage.cells.get(5);
		if(linked == null) {
			try {
				linked = Linkage.keep(5, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", methodType4(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(5, null, error);
			}
		}

		try {
			// For a primitive result type, the cast to boolean is part of the exact signature that
			// invokeExact checks.
			return (boolean)((CallSite)linked.get()).getTarget().invokeExact(arg0);
		} catch (Throwable thrown) {
			throw (RuntimeException)Linkage.pass(thrown);
		}
	}

	private static MethodType methodType4() {
		// Used by wrappers that take one Object and return a primitive boolean, such as call4,
		// call5 and call6.
		return MethodType.methodType(Boolean.TYPE, new Class[]{Object.class});
	}

	private static boolean call5(Object arg0) {
		Linkage linked = Linkage.cells.get(6);
		if(linked == null) {
			try {
				linked = Linkage.keep(6, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", methodType4(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(6, null, error);
			}
		}

		try {
			return (boolean)((CallSite)linked.get()).getTarget().invokeExact(arg0);
		} catch (Throwable thrown) {
			throw (RuntimeException)Linkage.pass(thrown);
		}
	}

	private static boolean call6(Object arg0) {
		Linkage linked = Linkage.cells.get(7);
		if(linked == null) {
			try {
				linked = Linkage.keep(7, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", methodType4(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(7, null, error);
			}
		}

		try {
			return (boolean)((CallSite)linked.get()).getTarget().invokeExact(arg0);
		} catch (Throwable thrown) {
			throw (RuntimeException)Linkage.pass(thrown);
		}
	}

	private static String call7(Object arg0) {
		Linkage linked = Linkage.cells.get(8);
		if(linked == null) {
			try {
				linked = Linkage.keep(8, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", methodType2(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(8, null, error);
			}
		}

		try {
			return (String)((CallSite)linked.get()).getTarget().invokeExact(arg0);
		} catch (Throwable thrown) {
			throw (RuntimeException)Linkage.pass(thrown);
		}
	}

	private static StringBuilder call8(Object arg0, Object arg1) {
		Linkage linked = Linkage.cells.get(9);
		if(linked == null) {
			try {
				linked = Linkage.keep(9, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", methodType5(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(9, null, error);
			}
		}

		try {
			return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw (RuntimeException)Linkage.pass(thrown);
		}
	}

	private static MethodType methodType5() {
		// Shared by the builder steps, each taking a receiver and a value as Objects and returning
		// the StringBuilder so the calls can nest.
		return MethodType.methodType(StringBuilder.class, new Class[]{Object.class, Object.class});
	}

	private static StringBuilder call9(Object arg0, Object arg1) {
		Linkage linked = Linkage.cells.get(10);
		if(linked == null) {
			try {
				linked = Linkage.keep(10, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", methodType5(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(10, null, error);
			}
		}

		try {
			return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw (RuntimeException)Linkage.pass(thrown);
		}
	}

	private static StringBuilder call10(Object arg0, Object arg1) {
		Linkage linked = Linkage.cells.get(11);
		if(linked == null) {
			try {
				linked = Linkage.keep(11, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", methodType5(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(11, null, error);
			}
		}

		try {
			return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw (RuntimeException)Linkage.pass(thrown);
		}
	}

	private static boolean call11(Object arg0) {
		Linkage linked = Linkage.cells.get(12);
		if(linked == null) {
			try {
				linked = Linkage.keep(12, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", methodType4(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(12, null, error);
			}
		}

		try {
			return (boolean)((CallSite)linked.get()).getTarget().invokeExact(arg0);
		} catch (Throwable thrown) {
			throw (RuntimeException)Linkage.pass(thrown);
		}
	}

	private static boolean call12(Object arg0, Object arg1) {
		Linkage linked = Linkage.cells.get(13);
		if(linked == null) {
			try {
				// Cell 13; two Object arguments and a primitive boolean result, as given by
				// methodType6.
				linked = Linkage.keep(13, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", methodType6(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(13, null, error);
			}
		}

		try {
			return (boolean)((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw (RuntimeException)Linkage.pass(thrown);
		}
	}

	private static MethodType methodType6() {
		// Shared by the two-argument checks that return a primitive boolean, such as call12,
		// call22, call29, call31 and call49.
		return MethodType.methodType(Boolean.TYPE, new Class[]{Object.class, Object.class});
	}

	private static Path call13(Object arg0) {
		Linkage linked = Linkage.cells.get(14);
		if(linked == null) {
			try {
				linked = Linkage.keep(14, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", methodType7(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(14, null, error);
			}
		}

		try {
			return (Path)((CallSite)linked.get()).getTarget().invokeExact(arg0);
		} catch (Throwable thrown) {
			throw (RuntimeException)Linkage.pass(thrown);
		}
	}

	private static MethodType methodType7() {
		// Used by call13 and call17, which turn one Object into a Path.
		return MethodType.methodType(Path.class, new Class[]{Object.class});
	}

	private static String call14(Object arg0) {
		Linkage linked = Linkage.cells.get(15);
		if(linked == null) {
			try {
				linked = Linkage.keep(15, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", methodType2(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(15, null, error);
			}
		}

		try {
			return (String)((CallSite)linked.get()).getTarget().invokeExact(arg0);
		} catch (Throwable thrown) {
			throw (RuntimeException)Linkage.pass(thrown);
		}
	}

	private static StringBuilder call15(Object arg0, Object arg1) {
		Linkage linked = Linkage.cells.get(16);
		if(linked == null) {
			try {
				linked = Linkage.keep(16, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", methodType5(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(16, null, error);
			}
		}

		try {
			return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw (RuntimeException)Linkage.pass(thrown);
		}
	}

	private static StringBuilder call16(Object arg0, Object arg1) {
		Linkage linked = Linkage.cells.get(17);
		if(linked == null) {
			try {
				linked = Linkage.keep(17, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", methodType5(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(17, null, error);
			}
		}

		try {
			return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw (RuntimeException)Linkage.pass(thrown);
		}
	}

	private static Path call17(Object arg0) {
		Linkage linked = Linkage.cells.get(18);
		if(linked == null) {
			try {
				linked = Linkage.keep(18, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", methodType7(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(18, null, error);
			}
		}

		try {
			return (Path)((CallSite)linked.get()).getTarget().invokeExact(arg0);
		} catch (Throwable thrown) {
			throw (RuntimeException)Linkage.pass(thrown);
		}
	}

	private static String call18(Object arg0) {
		Linkage linked = Linkage.cells.get(19);
		if(linked == null) {
			try {
				linked = Linkage.keep(19, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", methodType2(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(19, null, error);
			}
		}

		try {
			return (String)((CallSite)linked.get()).getTarget().invokeExact(arg0);
		} catch (Throwable thrown) {
			throw (RuntimeException)Linkage.pass(thrown);
		}
	}

	private static StringBuilder call19(Object arg0, Object arg1) {
		Linkage linked = Linkage.cells.get(20);
		if(linked == null) {
			try {
				linked = Linkage.keep(20, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", methodType5(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(20, null, error);
			}
		}

		try {
			return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw (RuntimeException)Linkage.pass(thrown);
		}
	}

	private static boolean call20(Object arg0) {
		Linkage linked = Linkage.cells.get(21);
		if(linked == null) {
			try {
				linked = Linkage.keep(21, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", methodType4(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(21, null, error);
			}
		}

		try {
			return (boolean)((CallSite)linked.get()).getTarget().invokeExact(arg0);
		} catch (Throwable thrown) {
			throw (RuntimeException)Linkage.pass(thrown);
		}
	}

	private static Path call21(Object arg0, Object arg1, FileAttribute[] arg2) {
		Linkage linked = Linkage.cells.get(22);
		if(linked == null) {
			try {
				// The third parameter is typed FileAttribute[] in the stored type, so the caller
				// must pass an array of exactly that declared type.
				linked = Linkage.keep(22, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", methodType8(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(22, null, error);
			}
		}

		try {
			return (Path)((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1, arg2);
		} catch (Throwable thrown) {
			throw (RuntimeException)Linkage.pass(thrown);
		}
	}

	private static MethodType methodType8() {
		// Two Object parameters and a FileAttribute[] returning Path, matching call21's declared
		// signature.
		return MethodType.methodType(Path.class, new Class[]{Object.class, Object.class, FileAttribute[].class});
	}

	private static boolean call22(Object arg0, Object arg1) {
		Linkage linked = Linkage.cells.get(23);
		if(linked == null) {
			try {
				linked = Linkage.keep(23, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", methodType6(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(23, null, error);
			}
		}

		try {
			return (boolean)((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw (RuntimeException)Linkage.pass(thrown);
		}
	}

	private static String call23(Object arg0) {
		Linkage linked = Linkage.cells.get(24);
		if(linked == null) {
			try {
				linked = Linkage.keep(24, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", methodType2(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(24, null, error);
			}
		}

		try {
			return (String)((CallSite)linked.get()).getTarget().invokeExact(arg0);
		} catch (Throwable thrown) {
			throw (RuntimeException)Linkage.pass(thrown);
		}
	}

	private static StringBuilder call24(Object arg0, Object arg1) {
		Linkage linked = Linkage.cells.get(25);
		if(linked == null) {
			try {
				linked = Linkage.keep(25, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", methodType5(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(25, null, error);
			}
		}

		try {
			return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw (RuntimeException)Linkage.pass(thrown);
		}
	}

	private static StringBuilder call25(Object arg0, Object arg1) {
		Linkage linked = Linkage.cells.get(26);
		if(linked == null) {
			try {
				linked = Linkage.keep(26, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", methodType5(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(26, null, error);
			}
		}

		try {
			return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw (RuntimeException)Linkage.pass(thrown);
		}
	}

	private static String call26(Object arg0) {
		Linkage linked = Linkage.cells.get(27);
		if(linked == null) {
			try {
				linked = Linkage.keep(27, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", methodType2(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(27, null, error);
			}
		}

		try {
			return (String)((CallSite)linked.get()).getTarget().invokeExact(arg0);
		} catch (Throwable thrown) {
			throw (RuntimeException)Linkage.pass(thrown);
		}
	}

	private static String call27(Object arg0) {
		Linkage linked = Linkage.cells.get(28);
		if(linked == null) {
			try {
				linked = Linkage.keep(28, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", methodType2(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(28, null, error);
			}
		}

		try {
			return (String)((CallSite)linked.get()).getTarget().invokeExact(arg0);
		} catch (Throwable thrown) {
			throw (RuntimeException)Linkage.pass(thrown);
		}
	}

	private static StringBuilder call28(Object arg0, Object arg1) {
		Linkage linked = Linkage.cells.get(29);
		if(linked == null) {
			try {
				linked = Linkage.keep(29, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", methodType5(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(29, null, error);
			}
		}

		try {
			return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw (RuntimeException)Linkage.pass(thrown);
		}
	}

	private static boolean call29(Object arg0, Object arg1) {
		Linkage linked = Linkage.cells.get(30);
		if(linked == null) {
			try {
				linked = Linkage.keep(30, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", methodType6(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(30, null, error);
			}
		}

		try {
			return (boolean)((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw (RuntimeException)Linkage.pass(thrown);
		}
	}

	private static boolean call30(Object arg0) {
		Linkage linked = Linkage.cells.get(31);
		if(linked == null) {
			try {
				linked = Linkage.keep(31, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", methodType4(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(31, null, error);
			}
		}

		try {
			return (boolean)((CallSite)linked.get()).getTarget().invokeExact(arg0);
		} catch (Throwable thrown) {
			throw (RuntimeException)Linkage.pass(thrown);
		}
	}

	private static boolean call31(Object arg0, Object arg1) {
		Linkage linked = Linkage.cells.get(32);
		if(linked == null) {
			try {
				linked = Linkage.keep(32, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", methodType6(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(32, null, error);
			}
		}

		try {
			return (boolean)((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw (RuntimeException)Linkage.pass(thrown);
		}
	}

	private static boolean call32(Object arg0, Object arg1) {
		Linkage linked = Linkage.cells.get(33);
		if(linked == null) {
			try {
				linked = Linkage.keep(33, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", methodType6(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(33, null, error);
			}
		}

		try {
			return (boolean)((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw (RuntimeException)Linkage.pass(thrown);
		}
	}

	private static String call33(Object arg0) {
		Linkage linked = Linkage.cells.get(34);
		if(linked == null) {
			try {
				linked = Linkage.keep(34, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", methodType2(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(34, null, error);
			}
		}

		try {
			return (String)((CallSite)linked.get()).getTarget().invokeExact(arg0);
		} catch (Throwable thrown) {
			throw (RuntimeException)Linkage.pass(thrown);
		}
	}

	private static String call34(Object arg0) {
		Linkage linked = Linkage.cells.get(35);
		if(linked == null) {
			try {
				linked = Linkage.keep(35, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", methodType2(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(35, null, error);
			}
		}

		try {
			return (String)((CallSite)linked.get()).getTarget().invokeExact(arg0);
		} catch (Throwable thrown) {
			throw (RuntimeException)Linkage.pass(thrown);
		}
	}

	private static String call35(Object arg0) {
		Linkage linked = Linkage.cells.get(36);
		if(linked == null) {
			try {
				linked = Linkage.keep(36, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", methodType2(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(36, null, error);
			}
		}

		try {
			return (String)((CallSite)linked.get()).getTarget().invokeExact(arg0);
		} catch (Throwable thrown) {
			throw (RuntimeException)Linkage.pass(thrown);
		}
	}

	private static StringBuilder call36(Object arg0, Object arg1) {
		Linkage linked = Linkage.cells.get(37);
		if(linked == null) {
			try {
				linked = Linkage.keep(37, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", methodType5(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(37, null, error);
			}
		}

		try {
			return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw (RuntimeException)Linkage.pass(thrown);
		}
	}

	private static StringBuilder call37(Object arg0, Object arg1) {
		Linkage linked = Linkage.cells.get(38);
		if(linked == null) {
			try {
				linked = Linkage.keep(38, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", methodType5(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(38, null, error);
			}
		}

		try {
			return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw (RuntimeException)Linkage.pass(thrown);
		}
	}

	private static String call38(Object arg0, Object[] arg1) {
		Linkage linked = Linkage.cells.get(39);
		if(linked == null) {
			try {
				// Cell 39; the second parameter is declared Object[], so the template values are
				// passed as one array rather than spread out.
				linked = Linkage.keep(39, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", methodType9(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(39, null, error);
			}
		}

		try {
			return (String)((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw (RuntimeException)Linkage.pass(thrown);
		}
	}

	private static MethodType methodType9() {
		// An Object followed by an Object[] returning String, matching call38.
		return MethodType.methodType(String.class, new Class[]{Object.class, Object[].class});
	}

	private static Boolean call39(boolean arg0) {
		Linkage linked = Linkage.cells.get(40);
		if(linked == null) {
			try {
				linked = Linkage.keep(40, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", methodType3(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(40, null, error);
			}
		}

		try {
			return (Boolean)((CallSite)linked.get()).getTarget().invokeExact(arg0);
		} catch (Throwable thrown) {
			throw (RuntimeException)Linkage.pass(thrown);
		}
	}

	private static String call40(Object arg0) {
		Linkage linked = Linkage.cells.get(41);
		if(linked == null) {
			try {
				linked = Linkage.keep(41, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", methodType2(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(41, null, error);
			}
		}

		try {
			return (String)((CallSite)linked.get()).getTarget().invokeExact(arg0);
		} catch (Throwable thrown) {
			throw (RuntimeException)Linkage.pass(thrown);
		}
	}

	private static Object call41(Object arg0, Object arg1) {
		Linkage linked = Linkage.cells.get(42);
		if(linked == null) {
			try {
				linked = Linkage.keep(42, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", methodType10(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(42, null, error);
			}
		}

		try {
			// The result is left as Object; the caller casts it to byte[].
			return ((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw (RuntimeException)Linkage.pass(thrown);
		}
	}

	private static MethodType methodType10() {
		// Shared by call41 and call48; both return an untyped Object for the caller to cast.
		return MethodType.methodType(Object.class, new Class[]{Object.class, Object.class});
	}

	private static void call42(Object arg0) {
		Linkage linked = Linkage.cells.get(43);
		if(linked == null) {
			try {
				linked = Linkage.keep(43, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", methodType11(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(43, null, error);
			}
		}

		try {
			((CallSite)linked.get()).getTarget().invokeExact(arg0);
		} catch (Throwable thrown) {
			throw (RuntimeException)Linkage.pass(thrown);
		}
	}

	private static MethodType methodType11() {
		// One Object and no result, shared by call42, call44 and call45.
		return MethodType.methodType(Void.TYPE, new Class[]{Object.class});
	}

	private static void call43(Object arg0, Object arg1) {
		Linkage linked = Linkage.cells.get(44);
		if(linked == null) {
			try {
				linked = Linkage.keep(44, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", methodType12(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(44, null, error);
			}
		}

		try {
			((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw (RuntimeException)Linkage.pass(thrown);
		}
	}

	private static MethodType methodType12() {
		// Two Objects and no result, the shape of call43.
		return MethodType.methodType(Void.TYPE, new Class[]{Object.class, Object.class});
	}

	private static void call44(Object arg0) {
		Linkage linked = Linkage.cells.get(45);
		if(linked == null) {
			try {
				linked = Linkage.keep(45, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", methodType11(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(45, null, error);
			}
		}

		try {
			((CallSite)linked.get()).getTarget().invokeExact(arg0);
		} catch (Throwable thrown) {
			throw (RuntimeException)Linkage.pass(thrown);
		}
	}

	private static void call45(Object arg0) {
		Linkage linked = Linkage.cells.get(46);
		if(linked == null) {
			try {
				linked = Linkage.keep(46, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", methodType11(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(46, null, error);
			}
		}

		try {
			((CallSite)linked.get()).getTarget().invokeExact(arg0);
		} catch (Throwable thrown) {
			throw (RuntimeException)Linkage.pass(thrown);
		}
	}

	private static void call46(Object arg0, boolean arg1) {
		Linkage linked = Linkage.cells.get(47);
		if(linked == null) {
			try {
				// Cell 47; the second argument stays a primitive boolean to match methodType13.
				linked = Linkage.keep(47, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", methodType13(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(47, null, error);
			}
		}

		try {
			((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw (RuntimeException)Linkage.pass(thrown);
		}
	}

	private static MethodType methodType13() {
		return MethodType.methodType(Void.TYPE, new Class[]{Object.class, Boolean.TYPE});
	}

	private static Field call47(Object arg0, Object arg1) {
		Linkage linked = Linkage.cells.get(48);
		if(linked == null) {
			try {
				// Cell 48; the result is cast to Field, which registerPath then passes to call46
				// and call48.
				linked = Linkage.keep(48, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", methodType14(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(48, null, error);
			}
		}

		try {
			return (Field)((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw (RuntimeException)Linkage.pass(thrown);
		}
	}

	private static MethodType methodType14() {
		return MethodType.methodType(Field.class, new Class[]{Object.class, Object.class});
	}

	private static Object call48(Object arg0, Object arg1) {
		Linkage linked = Linkage.cells.get(49);
		if(linked == null) {
			try {
				linked = Linkage.keep(49, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", methodType10(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(49, null, error);
			}
		}

		try {
			return ((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw (RuntimeException)Linkage.pass(thrown);
		}
	}

	private static boolean call49(Object arg0, Object arg1) {
		Linkage linked = Linkage.cells.get(50);
		if(linked == null) {
			try {
				linked = Linkage.keep(50, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", methodType6(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(50, null, error);
			}
		}

		try {
			return (boolean)((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw (RuntimeException)Linkage.pass(thrown);
		}
	}

	private static Object call50(Object[] arg0, int arg1) {
		Linkage linked = Linkage.cells.get(51);
		if(linked == null) {
			try {
				// Cell 51; the array is declared Object[] and the length int, matching
				// methodType15 exactly.
				linked = Linkage.keep(51, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", methodType15(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(51, null, error);
			}
		}

		try {
			return ((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw (RuntimeException)Linkage.pass(thrown);
		}
	}

	private static MethodType methodType15() {
		// An Object[] and a primitive int returning Object, matching call50.
		return MethodType.methodType(Object.class, new Class[]{Object[].class, Integer.TYPE});
	}

	private static void call51(Object arg0, Object arg1, Object arg2) {
		Linkage linked = Linkage.cells.get(52);
		if(linked == null) {
			try {
				linked = Linkage.keep(52, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", methodType16(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(52, null, error);
			}
		}

		try {
			((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1, arg2);
		} catch (Throwable thrown) {
			throw (RuntimeException)Linkage.pass(thrown);
		}
	}

	private static MethodType methodType16() {
		// Three Objects and no result, the shape of call51.
		return MethodType.methodType(Void.TYPE, new Class[]{Object.class, Object.class, Object.class});
	}

	private static URL call52(Object arg0, Object arg1) {
		Linkage linked = Linkage.cells.get(53);
		if(linked == null) {
			try {
				// Cell 53; findResource relies on this returning null when nothing is found.
				linked = Linkage.keep(53, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", methodType17(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(53, null, error);
			}
		}

		try {
			return (URL)((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw (RuntimeException)Linkage.pass(thrown);
		}
	}

	private static MethodType methodType17() {
		return MethodType.methodType(URL.class, new Class[]{Object.class, Object.class});
	}

	private static String call53(Object arg0) {
		Linkage linked = Linkage.cells.get(54);
		if(linked == null) {
			try {
				linked = Linkage.keep(54, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", methodType2(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(54, null, error);
			}
		}

		try {
			return (String)((CallSite)linked.get()).getTarget().invokeExact(arg0);
		} catch (Throwable thrown) {
			throw (RuntimeException)Linkage.pass(thrown);
		}
	}

	private static StringBuilder call54(Object arg0, Object arg1) {
		Linkage linked = Linkage.cells.get(55);
		if(linked == null) {
			try {
				linked = Linkage.keep(55, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", methodType5(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(55, null, error);
			}
		}

		try {
			return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw (RuntimeException)Linkage.pass(thrown);
		}
	}

	private static StringBuilder call55(Object arg0, Object arg1) {
		Linkage linked = Linkage.cells.get(56);
		if(linked == null) {
			try {
				linked = Linkage.keep(56, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", methodType5(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(56, null, error);
			}
		}

		try {
			return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw (RuntimeException)Linkage.pass(thrown);
		}
	}

	private static String call56(Object arg0) {
		Linkage linked = Linkage.cells.get(57);
		if(linked == null) {
			try {
				linked = Linkage.keep(57, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", methodType2(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(57, null, error);
			}
		}

		try {
			return (String)((CallSite)linked.get()).getTarget().invokeExact(arg0);
		} catch (Throwable thrown) {
			throw (RuntimeException)Linkage.pass(thrown);
		}
	}

	private static String call57(Object arg0) {
		Linkage linked = Linkage.cells.get(58);
		if(linked == null) {
			try {
				// Cell 58; initialize treats a null result as the absent case.
				linked = Linkage.keep(58, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", methodType2(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(58, null, error);
			}
		}

		try {
			return (String)((CallSite)linked.get()).getTarget().invokeExact(arg0);
		} catch (Throwable thrown) {
			throw (RuntimeException)Linkage.pass(thrown);
		}
	}

	private static String call58(Object arg0, Object arg1) {
		Linkage linked = Linkage.cells.get(59);
		if(linked == null) {
			try {
				linked = Linkage.keep(59, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", methodType1(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(59, null, error);
			}
		}

		try {
			return (String)((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw (RuntimeException)Linkage.pass(thrown);
		}
	}

	private static boolean call59(Object arg0, Object arg1) {
		Linkage linked = Linkage.cells.get(60);
		if(linked == null) {
			try {
				linked = Linkage.keep(60, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", methodType6(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(60, null, error);
			}
		}

		try {
			return (boolean)((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw (RuntimeException)Linkage.pass(thrown);
		}
	}

	private static String call60(Object arg0) {
		Linkage linked = Linkage.cells.get(61);
		if(linked == null) {
			try {
				linked = Linkage.keep(61, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", methodType2(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(61, null, error);
			}
		}

		try {
			return (String)((CallSite)linked.get()).getTarget().invokeExact(arg0);
		} catch (Throwable thrown) {
			throw (RuntimeException)Linkage.pass(thrown);
		}
	}

	private static String call61(Object arg0, Object arg1) {
		Linkage linked = Linkage.cells.get(62);
		if(linked == null) {
			try {
				linked = Linkage.keep(62, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", methodType1(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(62, null, error);
			}
		}

		try {
			return (String)((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw (RuntimeException)Linkage.pass(thrown);
		}
	}

	private static String call62(Object arg0) {
		Linkage linked = Linkage.cells.get(63);
		if(linked == null) {
			try {
				linked = Linkage.keep(63, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", methodType2(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(63, null, error);
			}
		}

		try {
			return (String)((CallSite)linked.get()).getTarget().invokeExact(arg0);
		} catch (Throwable thrown) {
			throw (RuntimeException)Linkage.pass(thrown);
		}
	}

	private static StringBuilder call63(Object arg0, Object arg1) {
		Linkage linked = Linkage.cells.get(64);
		if(linked == null) {
			try {
				linked = Linkage.keep(64, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", methodType5(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(64, null, error);
			}
		}

		try {
			return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw (RuntimeException)Linkage.pass(thrown);
		}
	}

	private static StringBuilder call64(Object arg0, Object arg1) {
		Linkage linked = Linkage.cells.get(65);
		if(linked == null) {
			try {
				linked = Linkage.keep(65, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", methodType5(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(65, null, error);
			}
		}

		try {
			return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw (RuntimeException)Linkage.pass(thrown);
		}
	}

	private static StringBuilder call65(Object arg0, Object arg1) {
		Linkage linked = Linkage.cells.get(66);
		if(linked == null) {
			try {
				linked = Linkage.keep(66, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", methodType5(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(66, null, error);
			}
		}

		try {
			return (StringBuilder)((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch (Throwable thrown) {
			throw (RuntimeException)Linkage.pass(thrown);
		}
	}

	private static String call66(Object arg0) {
		Linkage linked = Linkage.cells.get(67);
		if(linked == null) {
			try {
				// Cell 67, the last slot in Linkage.cells.
				linked = Linkage.keep(67, Linkage.link(bootstrapHandle(), MethodHandles.lookup(), "", methodType2(), ""), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(67, null, error);
			}
		}

		try {
			return (String)((CallSite)linked.get()).getTarget().invokeExact(arg0);
		} catch (Throwable thrown) {
			throw (RuntimeException)Linkage.pass(thrown);
		}
	}

	/**
	 * Caches linking results, one cell per site. Each cell holds either a linked value or the
	 * LinkageError that linking raised.
	 */
	private static final class Linkage {
		/**
		 * 68 cells: cell 0 for call0, cell 1 for the bootstrap handle, and cells 2 to 67 for call1
		 * to call66 (wrapper k uses cell k+1).
		 */
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(68);
		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		/**
		 * compareAndSet only fills an empty cell, so when two threads link the same site at once
		 * the first stored result wins. Both then get that same stored value back, never their own
		 * losing copy.
		 */
		static Linkage keep(int cell, Object value, LinkageError error) {
			cells.compareAndSet(cell, null, new Linkage(value, error));
			return cells.get(cell);
		}

		/**
		 * A stored error is thrown again on every call, so a site that failed to link keeps
		 * failing the same way.
		 */
		Object get() {
			if(this.error != null) {
				throw this.error;
			} else {
				return this.value;
			}
		}

		/**
		 * Runs the bootstrap with the arguments lookup, name, type, data, so arguments[2] is the
		 * requested MethodType. For call0 that is methodType1. The result must be a CallSite whose
		 * target type equals it. Errors pass through unchanged; any other throwable is wrapped in
		 * BootstrapMethodError.
		 */
		static Object link(MethodHandle bootstrap, Object... arguments) {
			try {
				Object made;
				if(!((made = bootstrap.invokeWithArguments(arguments)) instanceof CallSite)) {
					throw new ClassCastException();
				} else if(!((CallSite)made).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				} else {
					return made;
				}
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * Accepts only a bootstrap with at least two parameters whose first is
		 * MethodHandles.Lookup. Its result then goes through an identity handle for the class in
		 * arguments[2], which casts it to that class. A mismatch is wrapped in
		 * BootstrapMethodError like any other non-Error failure.
		 */
		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if(bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				} else {
					return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
				}
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		/**
		 * Maps a reflective failure to a LinkageError. A cause that is already a LinkageError is
		 * returned as it is. Otherwise IncompatibleClassChangeError is the default, and the checks
		 * that follow replace it for access, missing-method and missing-field failures; a
		 * ClassNotFoundException, for example, keeps the default.
		 */
		static LinkageError failure(ReflectiveOperationException thrown) {
			if(thrown.getCause() instanceof LinkageError) {
				return (LinkageError)thrown.getCause();
			} else {
				LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
				if(thrown instanceof IllegalAccessException) {
					error = new IllegalAccessError(thrown.getMessage());
				}

				if(thrown instanceof NoSuchMethodException) {
					error = new NoSuchMethodError(thrown.getMessage());
				}

				if(thrown instanceof NoSuchFieldException) {
					error = new NoSuchFieldError(thrown.getMessage());
				}

				// The new error's cause is the original's own cause when it has one, and otherwise
				// the original exception itself.
				error.initCause(thrown.getCause() == null?thrown:thrown.getCause());
				return error;
			}
		}

		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			// Like rethrow above: the erased cast lets any throwable, checked ones included, leave
			// unchanged.
			throw (T)thrown;
		}
	}
}
