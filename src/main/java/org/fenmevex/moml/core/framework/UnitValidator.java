/*
 * Checks the whole trimmed value against the type's pattern; null never matches.
 */
package org.fenmevex.moml.core.framework;

public final class UnitValidator {
	
	private UnitValidator() {
	}
	
	public static boolean isValid(UnitType type, String value) {
		return value != null && value.trim().matches(type.pattern);
	}
}
