/*
 * Saves and loads a single account record as key=value text at a path fixed when the instance is
 * made. getInstance always returns a new object holding only that path, so instances share nothing
 * but the file itself. save writes account, password and extraInfo, replacing the whole file, and
 * readUserInfo builds a UserInfoProps from the account and password keys alone. Every I/O failure
 * is printed and absorbed, so neither method throws for one.
 */
package cn.draritro.sdk.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import android.content.Context;

import cn.draritro.sdk.entry.UserInfoProps;

/**
 * The last account, kept in a java.util.Properties file (kkk_user_info.properties in the app's
 * private files, which other apps can't read or plant).
 */
public class PropertiesFile {
	private static final String KEY_ACCOUNT = "account";
	private static final String KEY_PASSWORD = "password";
	private static final String KEY_EXTRA_INFO = "extraInfo";

	private final File file;

	private PropertiesFile(String path) {
		file = new File(path);
	}

	public static PropertiesFile getInstance(String path) {
		return new PropertiesFile(path);
	}

	public void save(UserInfoProps info, Context context) {
		Properties props = new Properties();
		// Properties.setProperty rejects null values, so each null field is stored as "" instead.
		props.setProperty(KEY_ACCOUNT, nullToEmpty(info.getAccount()));
		props.setProperty(KEY_PASSWORD, nullToEmpty(info.getPassword()));
		props.setProperty(KEY_EXTRA_INFO, nullToEmpty(info.getExtraInfo()));
		// getParentFile is null for a bare file name with no directory part, and then there is
		// nothing to create.
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		OutputStream out = null;
		try {
			// FileOutputStream truncates an existing file, so each save overwrites the last record
			// rather than adding to it.
			out = new FileOutputStream(file);
			props.store(out, null);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	/** @return the saved account, or null when the file is missing or holds no account */
	public UserInfoProps readUserInfo() {
		// isFile is false both for a missing path and for a directory, and both give null without
		// opening anything.
		if (!file.isFile()) {
			return null;
		}
		Properties props = new Properties();
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			props.load(in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
		String account = props.getProperty(KEY_ACCOUNT);
		// An account saved as null was written as "", so it reads back here as no account at all.
		if (StringUtil.isEmpty(account)) {
			return null;
		}
		// A file without a password key still gives an account, with "" as its password.
		return new UserInfoProps(account, props.getProperty(KEY_PASSWORD, ""));
	}

	private static String nullToEmpty(String value) {
		return value == null ? "" : value;
	}

	/**
	 * Errors from close are printed rather than thrown, so a failing close in a finally block
	 * never replaces the method's own result.
	 */
	private static void close(Closeable stream) {
		try {
			if (stream != null) {
				stream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
