/*
 * Stand-in for the game's native library (host side, Robolectric). The Shadow* classes in this
 * package take the place of every `native` method of the project: each call is recorded here with
 * its arguments and the thread it ran on, and answers with the value a run or test has set.
 */
package nativelib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class NativeLib {

	/** One native call: the method's name, its arguments and the name of the calling thread. */
	public static final class Call {
		public final String name;
		public final List<Object> args;
		public final String thread;

		Call(String name, Object[] args) {
			this.name = name;
			this.args = Arrays.asList(args);
			this.thread = Thread.currentThread().getName();
		}

		@Override
		public String toString() {
			return name + args + " on " + thread;
		}
	}

	private static final List<Call> calls = new ArrayList<Call>();
	/** The values the game answers with, by method name. */
	public static final Map<String, Object> answers = new ConcurrentHashMap<String, Object>();

	static Object call(String name, Object... args) {
		Call call = new Call(name, args);
		synchronized (calls) {
			calls.add(call);
			calls.notifyAll();
		}
		System.out.println("native " + call);
		return answers.get(name);
	}

	/** Every call so far, in order. */
	public static List<Call> calls() {
		synchronized (calls) {
			return new ArrayList<Call>(calls);
		}
	}

	/** The names of the calls so far, in order. */
	public static List<String> names() {
		List<String> names = new ArrayList<String>();
		for (Call call : calls()) {
			names.add(call.name);
		}
		return names;
	}

	/** The last call of that name, or null. */
	public static Call last(String name) {
		List<Call> all = calls();
		for (int i = all.size() - 1; i >= 0; i--) {
			if (all.get(i).name.equals(name)) {
				return all.get(i);
			}
		}
		return null;
	}

	/** Waits up to timeoutMs for a call of that name (calls may come from the GL thread). */
	public static Call await(String name, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		synchronized (calls) {
			while (true) {
				for (Call call : calls) {
					if (call.name.equals(name)) {
						return call;
					}
				}
				long left = end - System.currentTimeMillis();
				if (left <= 0) {
					return null;
				}
				calls.wait(left);
			}
		}
	}

	public static void reset() {
		synchronized (calls) {
			calls.clear();
		}
		answers.clear();
	}

	private NativeLib() {
	}
}
