package com.fenbetix.app.mibbrowser.vacm;

import com.fenbetix.app.mibbrowser.BasePanel;
import com.fenbetix.app.mibbrowser.chart.Refreshable;
import com.fenbetix.snmp.Integer32;
import com.fenbetix.snmp.OctetString;
import com.fenbetix.protocol.snmp.Oid;
import com.fenbetix.snmp.SnmpPdu;
import com.fenbetix.snmp.VarBind2;
import java.nio.charset.StandardCharsets;
import java.util.List;

public class VacmPanel extends BasePanel implements Refreshable
{
	private static int[] flowState;

	/** Builds a SET PDU that destroys every access policy and security mapping of the given group. */
	static SnmpPdu buildDeleteGroupPdu(String groupName, List<AccessEntry> accessEntries, List<SecurityMapping> securityMappings)
	{
		// -93 is the SET request PDU type
		SnmpPdu pdu = new SnmpPdu(-93);
		if (accessEntries != null)
		{
			for (AccessEntry accessEntry : accessEntries)
			{
				// Only rows whose group name matches exactly are destroyed; groupName must be
				// non-null.
				if (!groupName.equals(accessEntry.groupName))
				{
					continue;
				}
				String index = accessIndex(accessEntry.groupName, accessEntry.contextPrefix,
					accessEntry.securityModel, accessEntry.securityLevel);
				// vacmAccessStatus = destroy(6)
				pdu.addVarBind(new VarBind2(".1.3.6.1.6.3.16.1.4.1.9" + index, new Integer32(6)));
			}
		}
		if (securityMappings != null)
		{
			for (SecurityMapping securityMapping : securityMappings)
			{
				if (!groupName.equals(securityMapping.groupName))
				{
					continue;
				}
				String index = securityToGroupIndex(securityMapping.securityModel, securityMapping.securityName);
				// vacmSecurityToGroupStatus = destroy(6)
				pdu.addVarBind(new VarBind2(".1.3.6.1.6.3.16.1.2.1.5" + index, new Integer32(6)));
			}
		}
		// Rejects a group with no matching rows so an empty SET is never built.
		if (pdu.getVarBindCount() == 0)
		{
			throw new IllegalArgumentException("No access policies or security mappings exist for this group.");
		}
		// The 512-binding cap is checked before the PDU is returned, so an oversized group delete
		// is rejected without any SET being sent and no rows change.
		if (pdu.getVarBindCount() > 512)
		{
			throw new IllegalArgumentException("Deleting this group requires more than 512 SET bindings. No rows were changed.");
		}
		return pdu;
	}

	/** Builds a SET PDU that creates a view tree family row. */
	static SnmpPdu buildCreateViewPdu(ViewEntry view)
	{
		String index = viewTreeIndex(view.viewName, view.subtree);
		SnmpPdu pdu = new SnmpPdu(-93);
		pdu.addVarBind(new VarBind2(".1.3.6.1.6.3.16.1.5.2.1.3" + index, new OctetString(maskToBytes(view.mask))));
		pdu.addVarBind(new VarBind2(".1.3.6.1.6.3.16.1.5.2.1.4" + index, new Integer32(view.type)));
		// storage type nonVolatile(3)
		pdu.addVarBind(new VarBind2(".1.3.6.1.6.3.16.1.5.2.1.5" + index, new Integer32(3)));
		// row status createAndGo(4)
		pdu.addVarBind(new VarBind2(".1.3.6.1.6.3.16.1.5.2.1.6" + index, new Integer32(4)));
		return pdu;
	}

	/** Builds a SET PDU that destroys a view tree family row. */
	static SnmpPdu buildDeleteViewPdu(String viewName, String subtree)
	{
		SnmpPdu pdu = new SnmpPdu(-93);
		pdu.addVarBind(new VarBind2(".1.3.6.1.6.3.16.1.5.2.1.6" + viewTreeIndex(viewName, subtree), new Integer32(6)));
		return pdu;
	}

	/** Trims an admin string and checks that it is present (unless allowed empty) and at most 32 UTF-8 bytes. */
	static String validateAdminString(String value, String label, boolean allowEmpty)
	{
		String trimmed = value == null ? "" : value.trim();
		// The 32 limit counts UTF-8 bytes, not characters, so "é" uses 2 of the 32.
		int length = trimmed.getBytes(StandardCharsets.UTF_8).length;
		if (!allowEmpty && length == 0)
		{
			throw new IllegalArgumentException(label + " is required.");
		}
		if (length > 32)
		{
			throw new IllegalArgumentException(label + " must be at most 32 UTF-8 bytes.");
		}
		return trimmed;
	}

	/** Validates a numeric subtree OID and returns it in canonical form. */
	static String normalizeSubtree(String subtree)
	{
		String oid = subtree == null ? "" : subtree.trim();
		if (!oid.matches("\\.?[0-9]+(?:\\.[0-9]+)*"))
		{
			throw new IllegalArgumentException("Enter a numeric subtree OID such as .1.3.6.1.");
		}
		if (!oid.startsWith("."))
		{
			oid = "." + oid;
		}
		for (String part : oid.substring(1).split("\\."))
		{
			try
			{
				// A long is used because sub-identifiers are unsigned 32-bit and may exceed
				// Integer.MAX_VALUE. Digit runs too long for a long also fail here and get the
				// same message.
				long value = Long.parseLong(part);
				if (value < 0L || value > 4294967295L)
				{
					throw new NumberFormatException();
				}
			}
			catch (NumberFormatException e)
			{
				throw new IllegalArgumentException("Every subtree OID sub-identifier must be between 0 and 4294967295.");
			}
		}
		try
		{
			return new Oid(oid).toString();
		}
		catch (RuntimeException e)
		{
			throw new IllegalArgumentException("Enter a valid numeric subtree OID.");
		}
	}

	/** Normalizes a view mask to "0x" followed by upper-case hex digits, or "" when empty. */
	static String normalizeMask(String mask)
	{
		String hex = mask == null ? "" : mask.trim();
		if (hex.startsWith("0x") || hex.startsWith("0X"))
		{
			hex = hex.substring(2);
		}
		hex = hex.replaceAll("[\\s:-]", "");
		if (hex.length() == 0)
		{
			return "";
		}
		// An odd digit count is rejected, so "0xF" fails while "ff:0a" becomes "0xFF0A".
		if (!hex.matches("[0-9a-fA-F]+") || (hex.length() & 1) != 0)
		{
			throw new IllegalArgumentException("Mask must contain complete hexadecimal bytes.");
		}
		// 32 hex digits make 16 bytes.
		if (hex.length() > 32)
		{
			throw new IllegalArgumentException("Mask must be at most 16 bytes.");
		}
		return "0x" + hex.toUpperCase();
	}

	/** Converts a view mask to its raw bytes. */
	static byte[] maskToBytes(String mask)
	{
		String normalized = normalizeMask(mask);
		// An empty mask yields a zero-length OctetString.
		if (normalized.length() == 0)
		{
			return new byte[0];
		}
		String hex = normalized.substring(2);
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++)
		{
			// The cast wraps values above 127, e.g. "FF" becomes -1.
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}

	/** Returns the message of the root cause, or its string form when it has no message. */
	static String vacmUpdateError(Exception e)
	{
		Throwable root = e;
		// Walks to the innermost cause, whose message is usually the most specific.
		while (root.getCause() != null)
		{
			root = root.getCause();
		}
		String message = root.getMessage();
		if (hasText(message))
		{
			return message;
		}
		return root.toString();
	}
}
