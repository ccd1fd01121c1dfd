/*
 * Models one account: a key that is split at its first dot into a prefix and a suffix, a label
 * whose "home" prefix (in any case) marks a home account, and an optional description that is
 * shown in preference to the key suffix.
 */
package app.core;

import app.util.FileUtil;

public class Account {
	private String key;
	private boolean home = false;
	private String label;
	private String description = "";

	public Account() {
	}

	public Account(String key, String label) {
		this.key = key;
		this.label = label;
		home = label.toLowerCase().startsWith("home");
	}

	public Account(String key, String label, String description) {
		this(key, label);
		this.description = description;
	}

	public boolean isHome() {
		return home;
	}

	public String getKey() {
		return this.key;
	}

	public String getSanitizedKey() {
		return FileUtil.sanitizeName(key);
	}

	/**
	 * Splits at the first dot only, so "a.b.c" gives "b.c"; a key with no dot is returned whole.
	 */
	public static String afterDot(String key) {
		int l, i;
		l = key.length();
		for (i = 0; i < l; i++) {
			if (key.charAt(i) == '.') {
				return key.substring(i + 1, l);
			}
		}
		return key;
	}

	public String getKeySuffix() {
		return afterDot(this.key);
	}

	/**
	 * Works like afterDot but returns "" when there is no dot, so "abc" has an empty prefix and
	 * "a.b.c" gives "a".
	 */
	public static String beforeDot(String key) {
		int l, i;
		l = key.length();
		for (i = 0; i < l; i++) {
			if (key.charAt(i) == '.') {
				return key.substring(0, i);
			}
		}
		return "";
	}

	public String getKeyPrefix() {
		return beforeDot(this.key);
	}

	public String getLabel() {
		return label;
	}

	public boolean hasDescription() {
		if (description.length() > 0) {
			return true;
		}
		return false;
	}

	@Override
	public String toString() {
		// An empty description falls back to the key suffix.
		return hasDescription() ? description : getKeySuffix();
	}

}
