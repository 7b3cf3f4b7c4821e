// Stand-in for the DMS library's Password, which is not to be had. Its encrypted form here is
// only the Base64 of the password's UTF-8 bytes.
package com.dratetro.dms.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class Password {
	private final String mEncryptedPassword;

	/** An empty password. */
	public Password() {
		this("", false);
	}

	public Password(String password, boolean alreadyEncrypted) {
		mEncryptedPassword = (password == null || alreadyEncrypted) ? password
				: Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8));
	}

	public String getEncryptedPassword() {
		return mEncryptedPassword;
	}
}
