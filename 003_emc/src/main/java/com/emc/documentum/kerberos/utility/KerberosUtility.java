package com.emc.documentum.kerberos.utility;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;

/**
 * Kerberos helpers for the web application: reads the Kerberos service token out of a SPNEGO
 * token (both in base64) and accepts it with the service principal of the application (Java GSS,
 * with the JAAS configuration of the process).
 */
public final class KerberosUtility {

	/**
	 * The Kerberos V5 mechanism OID, used both to recognise a raw Kerberos token and to create the
	 * acceptor credential.
	 */
	private static final String KRB5_MECHANISM = "1.2.840.113554.1.2.2";
	/**
	 * Every NTLM message starts with these eight bytes: "NTLMSSP" followed by a zero byte.
	 */
	private static final byte[] NTLM_SIGNATURE = "NTLMSSP\0".getBytes(StandardCharsets.US_ASCII);

	private KerberosUtility() {
	}

	/** @return true when the token (raw or in base64) is an NTLM token. */
	public static boolean isNTLMToken(byte[] token) {
		// The raw form is tried first. Only then is the token decoded as base64.
		if (startsWith(token, NTLM_SIGNATURE)) {
			return true;
		}
		try {
			// The MIME decoder skips line breaks and characters outside the base64 alphabet. Bad
			// padding throws, and that is read as "not NTLM".
			byte[] decoded = Base64.getMimeDecoder().decode(token);
			return startsWith(decoded, NTLM_SIGNATURE);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	private static boolean startsWith(byte[] data, byte[] prefix) {
		// Null data, or data shorter than the prefix, is never a match.
		return data != null && data.length >= prefix.length && Arrays.equals(Arrays.copyOf(data, prefix.length), prefix);
	}

	/**
	 * @return the Kerberos token (base64) that a SPNEGO NegTokenInit (base64) carries as its
	 *         mechToken; a token that is already a Kerberos token is returned as it is.
	 * @throws GSSException when the token holds no mechToken
	 */
	public static String getSTFromSpenegoToken(String spnegoToken) throws GSSException {
		byte[] data = Base64.getMimeDecoder().decode(spnegoToken);
		int[] pos = {0};
		// InitialContextToken: [APPLICATION 0] { thisMech OID, innerContextToken }
		if (data.length == 0 || (data[0] & 0xFF) != 0x60) {
			// A token that does not open with the [APPLICATION 0] tag, or an empty one, is refused
			// before any parsing.
			throw new GSSException(GSSException.DEFECTIVE_TOKEN, 0, "Not a SPNEGO token");
		}
		// Skips the outer tag and its length. That length is checked only against the data size.
		readHeader(data, pos);
		// Reads the header of the mechanism OID. Its tag byte is not checked.
		int oidLength = readHeader(data, pos);
		Oid mechanism;
		try {
			// Oid wants the whole DER encoding, so the slice reaches back over the tag byte, the
			// first length byte and any long-form length bytes. For example, length 9 starts 2
			// bytes back and length 200 (0x81 0xC8) starts 3 bytes back.
			mechanism = new Oid(Arrays.copyOfRange(data, pos[0] - 2 - lengthOfLength(oidLength), pos[0] + oidLength));
		} catch (GSSException e) {
			throw new GSSException(GSSException.DEFECTIVE_TOKEN, 0, "Bad mechanism in the token");
		}
		// Already a Kerberos initial token, so the input text is returned unchanged and not
		// re-encoded.
		if (mechanism.equals(new Oid(KRB5_MECHANISM))) {
			return spnegoToken;
		}
		// Moves past the OID bytes to the inner token.
		pos[0] += oidLength;
		// NegotiationToken: [0] NegTokenInit ::= SEQUENCE { [0] mechTypes, [1] reqFlags, [2] mechToken, ... }
		expect(data, pos, 0xA0);
		readHeader(data, pos);
		expect(data, pos, 0x30);
		// end marks where the NegTokenInit sequence stops, measured from just after its header.
		int end = readHeader(data, pos) + pos[0];
		while (pos[0] < end) {
			int tag = data[pos[0]] & 0xFF;
			pos[0]++;
			// readLength has already checked that this length fits in the remaining data.
			int length = readLength(data, pos);
			// Field [2] holds an OCTET STRING, and its content is the Kerberos token returned in
			// base64.
			if (tag == 0xA2) {
				expect(data, pos, 0x04);
				int tokenLength = readHeader(data, pos);
				return Base64.getEncoder().encodeToString(Arrays.copyOfRange(data, pos[0], pos[0] + tokenLength));
			}
			// Skips the other fields, such as [0] mechTypes and [1] reqFlags, by their length.
			pos[0] += length;
		}
		throw new GSSException(GSSException.DEFECTIVE_TOKEN, 0, "No mechToken in the SPNEGO token");
	}

	/**
	 * Accepts a Kerberos service token (base64) with the credential of a service principal.
	 * @return the credential that the client delegated (null when it delegated none)
	 */
	public static AcceptResult accept(String servicePrincipalName, String serviceToken) throws GSSException {
		GSSManager manager = GSSManager.getInstance();
		Oid krb5 = new Oid(KRB5_MECHANISM);
		GSSName serverName = manager.createName(servicePrincipalName, GSSName.NT_USER_NAME);
		// The credential is for accepting only, with no time limit, and is limited to the Kerberos
		// mechanism.
		GSSCredential serverCred = manager.createCredential(serverName, GSSCredential.INDEFINITE_LIFETIME, krb5,
			GSSCredential.ACCEPT_ONLY);
		GSSContext context = manager.createContext(serverCred);
		try {
			byte[] token = Base64.getMimeDecoder().decode(serviceToken);
			// Only one call is made. Any token it returns for the client is not kept.
			context.acceptSecContext(token, 0, token.length);
			// getDelegCred is asked only when the client set the delegation flag.
			GSSCredential delegated = context.getCredDelegState() ? context.getDelegCred() : null;
			return new AcceptResult(delegated);
		} finally {
			// The context is disposed even when decoding or acceptance throws.
			context.dispose();
		}
	}

	private static void expect(byte[] data, int[] pos, int tag) throws GSSException {
		if (pos[0] >= data.length || (data[pos[0]] & 0xFF) != tag) {
			throw new GSSException(GSSException.DEFECTIVE_TOKEN, 0, "Unexpected DER tag in the SPNEGO token");
		}
	}

	/** Skips a tag and reads its length. */
	private static int readHeader(byte[] data, int[] pos) throws GSSException {
		if (pos[0] >= data.length) {
			throw new GSSException(GSSException.DEFECTIVE_TOKEN, 0, "Truncated SPNEGO token");
		}
		// Moves past the tag byte without checking its value.
		pos[0]++;
		return readLength(data, pos);
	}

	private static int readLength(byte[] data, int[] pos) throws GSSException {
		if (pos[0] >= data.length) {
			throw new GSSException(GSSException.DEFECTIVE_TOKEN, 0, "Truncated SPNEGO token");
		}
		int first = data[pos[0]++] & 0xFF;
		// In the short form, a single byte below 0x80 is the length itself.
		if (first < 0x80) {
			return first;
		}
		// In the long form, the low seven bits count the length bytes that follow. More than 4
		// would not fit in an int. For example, 0x82 0x01 0x2C gives 300.
		int count = first & 0x7F;
		if (count > 4 || count > data.length - pos[0]) {
			throw new GSSException(GSSException.DEFECTIVE_TOKEN, 0, "Truncated SPNEGO token");
		}
		int length = 0;
		for (int i = 0; i < count; i++) {
			length = (length << 8) | (data[pos[0]++] & 0xFF);
		}
		// A negative result means a 4-byte length overflowed int. Bounding the length by the
		// remaining data keeps the later copies inside the array.
		if (length < 0 || length > data.length - pos[0]) {
			throw new GSSException(GSSException.DEFECTIVE_TOKEN, 0, "Bad length in the SPNEGO token");
		}
		return length;
	}

	/**
	 * Counts the long-form length bytes that follow the first length byte, and gives 0 for the
	 * short form. For example, 200 gives 1 and 300 gives 2.
	 */
	private static int lengthOfLength(int length) {
		if (length < 0x80) {
			return 0;
		}
		int count = 0;
		for (int value = length; value > 0; value >>= 8) {
			count++;
		}
		return count;
	}
}
